/*
 * Looks up the platform's status_bar_height dimension by name and returns it in pixels.
 */
package app.asset.loader;

import android.content.Context;

/** Sizes that the system's resources give. */
public class ResourceDimens {

    /** The height of the status bar, or 0 when the system has none. */
    public static int getResourceDimensionPixelSize(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is absent, so that case returns 0 without a
        // lookup.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
