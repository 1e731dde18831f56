/*
 * Detaches a view from whatever group holds it, and treats a screen of the large size class or
 * above as a tablet.
 */
package toast;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

/** Small view helpers. */
public class ViewUtils {

    public static void removeFromParent(View view) {
        // A null view, or one with no parent (its parent is then null and fails the instanceof),
        // is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout, so both large and xlarge screens
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
