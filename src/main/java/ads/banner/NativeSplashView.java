/*
 * Stretches the default card over the whole screen. The media box takes all the height that the
 * title and logo leave.
 */
package ads.banner;

import app.ad.view.AdContentImpl;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/** A native ad as a splash over the whole screen; its close button skips it. */
public class NativeSplashView extends NativeDefaultView {

    public NativeSplashView(@NonNull Context context, AdContentImpl adContent) {
        super(context, adContent);
    }

    @Override
    public boolean isReady() {
        // With a ratio of 0, a height of 0 and a weight of 1, the media box takes the height left
        // in the column.
        mediaLayout.setRatio(0f);
        mediaLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, 0, 1f));
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return true;
    }
}
