// Stand-in for the Xiaomi ad mediation SDK's banner loader (vendor SDK, not available here).
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    private final String placementId;

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> list);

        void onBannerAdLoadError(MMAdError error);
    }

    public MMAdBanner(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        // No network request, unlike the real SDK: after LOAD_DELAY_MS one banner always loads
        // unless the placement id is empty.
        StandInAd.later(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandInAd.checkPlacement(placementId);
                if (error != null) {
                    listener.onBannerAdLoadError(error);
                } else {
                    listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config)));
                }
            }
        }, StandInAd.LOAD_DELAY_MS);
    }
}
