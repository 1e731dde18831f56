// Stand-in for the Xiaomi ad mediation SDK's loaded full-screen interstitial (vendor SDK, not
// available here): a placeholder over the whole activity whose video "plays" for StandInAd.VIDEO_MS.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;
    private View view;
    private boolean complete;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);
    }

    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            complete = true;
            listener.onAdVideoComplete(MMFullScreenInterstitialAd.this);
        }
    };

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final MMFullScreenInterstitialAd ad = this;
        view = StandInAd.view(activity, Color.rgb(0x8e, 0x24, 0xaa), "Interstitial ad", new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(ad);
            }
        }, new Runnable() {
            @Override
            public void run() {
                StandInAd.cancel(videoEnd);
                StandInAd.remove(view);
                view = null;
                if (!complete) listener.onAdVideoSkipped(ad);
                listener.onAdClosed(ad);
            }
        });
        if (!StandInAd.cover(activity, view)) {
            view = null;
            listener.onAdRenderFail(this, MMAdError.RENDER_FAILED, "no activity to show in");
            return;
        }
        listener.onAdShown(this);
        StandInAd.later(videoEnd, StandInAd.VIDEO_MS);
    }

    public void onDestroy() {
        StandInAd.cancel(videoEnd);
        StandInAd.remove(view);
        view = null;
    }
}
