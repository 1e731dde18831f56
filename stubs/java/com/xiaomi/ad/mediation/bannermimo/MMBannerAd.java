// Stand-in for the Xiaomi ad mediation SDK's loaded banner (vendor SDK, not available here): shows a
// placeholder strip in the config's banner container.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

public class MMBannerAd {
    private final MMAdConfig config;

    public interface AdBannerActionListener {
        void onAdClicked();

        void onAdRenderFail(int code, String message);

        void onAdShow();

        void onAdDismissed();
    }

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        if (config.container == null || config.activity == null) {
            listener.onAdRenderFail(MMAdError.RENDER_FAILED, "no banner container");
            return;
        }
        final View[] shown = new View[1];
        shown[0] = StandInAd.view(config.activity, Color.rgb(0x1e, 0x88, 0xe5), "Banner ad", new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                StandInAd.remove(shown[0]);
                listener.onAdDismissed();
            }
        });
        int height = config.viewHeight > 0 ? config.viewHeight : -2;
        config.container.addView(shown[0], new FrameLayout.LayoutParams(-1, height));
        listener.onAdShow();
    }
}
