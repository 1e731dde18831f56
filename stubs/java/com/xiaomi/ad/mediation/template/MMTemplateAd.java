// Stand-in for the Xiaomi ad mediation SDK's loaded template ad (vendor SDK, not available here): the
// SDK renders it into the config's template container as a placeholder.
package com.xiaomi.ad.mediation.template;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

public class MMTemplateAd {
    private final Activity activity;
    private final MMAdConfig config;
    private View view;

    public interface TemplateAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdLoaded();

        void onAdDismissed();

        void onAdRenderFailed();

        void onAdClicked();
    }

    MMTemplateAd(Activity activity, MMAdConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        if (config.container == null) {
            listener.onAdRenderFailed();
            return;
        }
        // Unlike the SDK, which renders the loaded ad's creative, this stub fills the container
        // with a plain coloured placeholder view.
        view = StandInAd.view(activity, Color.rgb(0x00, 0x89, 0x7b), "Template ad", new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                StandInAd.remove(view);
                listener.onAdDismissed();
            }
        });
        config.container.addView(view, new FrameLayout.LayoutParams(-1, -1));
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public void destroy() {
        StandInAd.remove(view);
    }
}
