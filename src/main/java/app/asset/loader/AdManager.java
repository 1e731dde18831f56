/*
 * Gives the screen measures that banner layouts are based on, read from the display metrics or the
 * window manager.
 */
package app.asset.loader;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

/** Screen sizes that the ads are laid out by. */
public class AdManager {

    public static Display getScreenInfo(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    /** Width and height of the screen in pixels. */
    public static IntPair getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new IntPair(metrics.widthPixels, metrics.heightPixels);
    }

    /** The banner's width (the screen's shorter side) and the most it may take (the screen's width). */
    public static IntPair getBannerSize(Context context) {
        IntPair screen = getScreenSize(context);
        // The screen's width and height are compared each time, so this follows rotation. A 1920
        // by 1080 landscape screen gives (1080, 1920), and a 1080 by 1920 portrait screen gives
        // (1080, 1080).
        return new IntPair(Math.min(screen.getFirst(), screen.getSecond()), screen.getFirst());
    }
}
