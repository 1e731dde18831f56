// Stand-in for the Xiaomi ad mediation SDK's self-render (feed) ad loader (vendor SDK, not available here).
package com.xiaomi.ad.mediation.feedad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    private final String placementId;

    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> list);
    }

    public MMAdFeed(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void load(final MMAdConfig config, final FeedAdListener listener) {
        // No network request, unlike the real SDK: adCount placeholders load, and at least one
        // when adCount is zero or below.
        StandInAd.later(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandInAd.checkPlacement(placementId);
                if (error != null) {
                    listener.onFeedAdLoadError(error);
                    return;
                }
                List<MMFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, config.adCount); i++) {
                    ads.add(new MMFeedAd());
                }
                listener.onFeedAdLoaded(ads);
            }
        }, StandInAd.LOAD_DELAY_MS);
    }
}
