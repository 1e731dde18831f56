// Stand-in for the Xiaomi ad mediation SDK's template ad loader (vendor SDK, not available here).
package com.xiaomi.ad.mediation.template;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {
    private final Activity activity;
    private final String placementId;

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> list);

        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        // Unlike the SDK, which asks its ad servers, this stub just answers the placement error or
        // one local ad after a fixed delay.
        StandInAd.later(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandInAd.checkPlacement(placementId);
                if (error != null) {
                    listener.onTemplateAdLoadError(error);
                } else {
                    listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(activity, config)));
                }
            }
        }, StandInAd.LOAD_DELAY_MS);
    }
}
