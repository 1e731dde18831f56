// Stand-in for the Xiaomi ad mediation SDK's loaded reward video (vendor SDK, not available here):
// a placeholder over the whole activity; the reward comes once the video has played
// StandInAd.VIDEO_MS, and closing it before then is a skip.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

public class MMRewardVideoAd {
    private final MMAdConfig config;
    private RewardVideoAdInteractionListener listener;
    private View view;
    private boolean complete;
    private boolean destroyed;

    public interface RewardVideoAdInteractionListener {
        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdShown(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);
    }

    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            complete = true;
            listener.onAdVideoComplete(MMRewardVideoAd.this);
            listener.onAdReward(MMRewardVideoAd.this, new MMAdReward(config.rewardCount, config.rewardName));
        }
    };

    MMRewardVideoAd(MMAdConfig config) {
        this.config = config;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        if (destroyed || view != null) {
            listener.onAdError(this, new MMAdError(MMAdError.RENDER_FAILED, "the ad was already shown"));
            return;
        }
        view = StandInAd.view(activity, Color.rgb(0x43, 0xa0, 0x47), "Reward video ad", new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(ad);
            }
        }, new Runnable() {
            @Override
            public void run() {
                StandInAd.cancel(videoEnd);
                StandInAd.remove(view);
                if (!complete) listener.onAdVideoSkipped(ad);
                listener.onAdClosed(ad);
            }
        });
        if (!StandInAd.cover(activity, view)) {
            listener.onAdError(this, new MMAdError(MMAdError.RENDER_FAILED, "no activity to show in"));
            return;
        }
        listener.onAdShown(this);
        StandInAd.later(videoEnd, StandInAd.VIDEO_MS);
    }

    public void destroy() {
        destroyed = true;
        StandInAd.cancel(videoEnd);
        StandInAd.remove(view);
    }
}
