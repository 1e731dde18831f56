// Stand-in for the Xiaomi ad mediation SDK's full-screen interstitial loader (vendor SDK, not available here).
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

public class MMAdFullScreenInterstitial {
    private final String placementId;

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    public MMAdFullScreenInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        // No network request, unlike the real SDK: an ad loads after LOAD_DELAY_MS unless the
        // placement id is empty.
        StandInAd.later(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandInAd.checkPlacement(placementId);
                if (error != null) {
                    listener.onFullScreenInterstitialAdLoadError(error);
                } else {
                    listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
                }
            }
        }, StandInAd.LOAD_DELAY_MS);
    }
}
