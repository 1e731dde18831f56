/*
 * Says where an ad view goes: either the whole screen of an activity, or a pixel box on it. In
 * both cases the view ends up under the container BannerManager keeps for the ad's type.
 * DualCardView subclasses it to lay cards out in its own row.
 */
package ads.adapter.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import toast.ViewUtils;

/**
 * Where an ad is shown: an activity, and either the whole of its screen (views go into the
 * containers {@link BannerManager} keeps per ad type) or a box of it given in pixels.
 */
public class AdHost {
    private final Activity activity;
    private final int x, y, width, height;
    private FrameLayout box;

    public AdHost(Activity activity) {
        this(activity, 0, 0, -1, -1);
    }

    /** A host that keeps the ad inside the box at (x, y) of the given size. */
    public AdHost(Activity activity, int x, int y, int width, int height) {
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Puts an ad's view on screen; the type picks the container. */
    public void attachView(View view, String type) {
        ViewGroup parent;
        // A negative width, which is what the one-argument constructor gives, means the view goes
        // straight into the type's full-screen container.
        if (width < 0) {
            parent = BannerManager.getInstance().findContainer(activity, type);
        } else {
            // The box is made again once it has been taken off screen, for example when its
            // container was dropped with the activity's views.
            if (box == null || box.getParent() == null) {
                box = new FrameLayout(activity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                lp.leftMargin = x;
                lp.topMargin = y;
                BannerManager.getInstance().findContainer(activity, type).addView(box, lp);
            }
            parent = box;
        }
        if (parent == null) {
            throw new IllegalStateException("no screen to show the ad on");
        }
        // An Android view can have only one parent, and addView throws otherwise, so the view is
        // first detached from any earlier host.
        ViewUtils.removeFromParent(view);
        parent.addView(view);
    }
}
