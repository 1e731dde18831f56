// Stand-in for the Xiaomi ad mediation SDK's splash (vendor SDK, not available here): a placeholder
// in the config's splash container that has a skip button and dismisses itself after StandInAd.VIDEO_MS.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

public class MMAdSplash {
    private final Activity activity;
    private final String placementId;
    private View view;

    public interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onError(MMAdError error);
    }

    public MMAdSplash(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                StandInAd.remove(view);
                listener.onAdDismissed();
            }
        };
        StandInAd.later(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandInAd.checkPlacement(placementId);
                ViewGroup container = config.container;
                if (error == null && container == null) {
                    error = new MMAdError(MMAdError.RENDER_FAILED, "no splash container");
                }
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                view = StandInAd.view(activity, Color.rgb(0xfb, 0x8c, 0x00), "Splash ad", new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        StandInAd.cancel(end);
                        StandInAd.remove(view);
                        listener.onAdSkip();
                    }
                });
                container.addView(view, new FrameLayout.LayoutParams(-1, -1));
                listener.onAdShow();
                StandInAd.later(end, StandInAd.VIDEO_MS);
            }
        }, StandInAd.LOAD_DELAY_MS);
    }
}
