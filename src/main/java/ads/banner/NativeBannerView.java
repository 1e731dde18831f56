/*
 * Reuses the default card's views as a strip 60 dp high across the bottom of the screen, with the
 * media and the title laid side by side. All of this is applied when isReady is asked, which
 * always answers true.
 */
package ads.banner;

import app.ad.view.AdContentImpl;
import toast.DensityUtils;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/** A native ad as a strip at the bottom of the screen: media on the left, title beside it. */
public class NativeBannerView extends NativeDefaultView {

    public NativeBannerView(@NonNull Context context, AdContentImpl adContent) {
        super(context, adContent);
    }

    @Override
    public boolean isReady() {
        // The 60 dp height is turned into pixels for this screen.
        int height = DensityUtils.dpToPx(getContext(), 60);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        mediaLayout.setScreenOrientation(LinearLayout.HORIZONTAL);
        mediaLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        // A zero width with a weight of 1 lets the title take whatever width the media leaves.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1f));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);
        return true;
    }
}
