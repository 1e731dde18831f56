// Stand-in for the Xiaomi ad mediation SDK's self-render (feed) ad (vendor SDK, not available here):
// fixed placeholder texts, no images, a plain coloured view as its video, and registerView wiring
// the app's views to the click and show callbacks.
package com.xiaomi.ad.mediation.feedad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.internal.StandInAd;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {
    private boolean destroyed;

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdShown(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public interface FeedAdVideoListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoLoaded(int duration);

        void onProgressUpdate(long current, long duration);

        void onVideoError(MMAdError error);
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getCTAText() {
        return "Open";
    }

    public String getBrand() {
        return "Stand-in";
    }

    public String getTitle() {
        return "Stand-in feed ad";
    }

    public String getDescription() {
        return "A placeholder ad";
    }

    public MMAdImage getIcon() {
        return new MMAdImage("");
    }

    public List<MMAdImage> getImageList() {
        return new ArrayList<>();
    }

    public View getVideoView(Activity activity) {
        return StandInAd.view(activity, Color.rgb(0x5e, 0x35, 0xb1), "Feed ad video", null, null);
    }

    public void registerView(Activity activity, ViewGroup container, ViewGroup customContainer, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams logoParams,
                             final FeedAdInteractionListener listener, final FeedAdVideoListener videoListener) {
        if (destroyed) {
            listener.onAdError(this, new MMAdError(MMAdError.RENDER_FAILED, "the ad was destroyed"));
            return;
        }
        final MMFeedAd ad = this;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(ad);
            }
        };
        for (List<View> views : java.util.Arrays.asList(clickViews, creativeViews)) {
            if (views == null) continue;
            for (View v : views) {
                if (v != null) v.setOnClickListener(click);
            }
        }
        listener.onAdShown(this);
        if (videoListener != null) {
            // Unlike a real video ad, the video listener only ever gets onVideoLoaded with
            // VIDEO_MS and then onVideoStart; no progress, pause or completion follows.
            videoListener.onVideoLoaded((int) StandInAd.VIDEO_MS);
            videoListener.onVideoStart();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
