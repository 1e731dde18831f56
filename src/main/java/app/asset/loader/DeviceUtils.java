/*
 * Static Android helpers that read application meta-data from the manifest through PackageManager,
 * make an activity's window immersive and full screen, and compute a rounded aspect ratio.
 * readSystemProperty and getChannel both delegate to the meta-data lookup, so they read the same
 * manifest entries.
 */
package app.asset.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/** Values from the app's manifest meta-data, window set-up and size arithmetic. */
public class DeviceUtils {

    /** A meta-data value of the application, or "" when it has none. */
    public static String getStringValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns whatever type the manifest held; an integer 5, for example,
            // becomes "5" through String.valueOf.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception maps to the same "" result as a missing key.
            return "";
        }
    }

    public static String readSystemProperty(Context context, String key) {
        return getStringValue(context, key);
    }

    public static String getChannel(Context context, String key) {
        return getStringValue(context, key);
    }

    /** Full screen, with the navigation bar hidden until swiped in. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing the hide
        // flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The larger side over the smaller, rounded to the given number of decimals. */
    public static double aspectRatio(double a, double b, int decimals) {
        // The order of a and b doesn't matter. For 1920 and 1080 the ratio is 1.777…; with 2
        // decimals the scale is 100, 177.78 rounds to 178, and the result is 1.78.
        double ratio = Math.max(a, b) / Math.min(a, b);
        double scale = Math.pow(10, decimals);
        return Math.round(ratio * scale) / scale;
    }
}
