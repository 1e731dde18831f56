/*
 * Converts dp lengths to whole pixels using the display density, and takes a number of thousandths
 * of a length.
 */
package toast;

import android.content.Context;

/** dp to pixels, and parts of a length. */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, plus 0.5 is 26.75, which truncates to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The given thousandths of a length. */
    public static int percentOf(int length, float thousandths) {
        // The cast truncates toward zero: percentOf(1080, 333) is 359640 / 1000 = 359.64, which
        // gives 359.
        return (int) (length * thousandths / 1000f);
    }
}
