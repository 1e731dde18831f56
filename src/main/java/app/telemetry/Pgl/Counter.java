/*
 * Keeps a launch counter in the private "pgl" preferences file; each getCount call increments and
 * saves it, so the first call ever returns 1.
 */
package app.telemetry.Pgl;

import android.content.Context;
import android.content.SharedPreferences;

/** A count kept across starts: each read counts one more. */
public final class Counter {
    private static Counter instance;
    private final SharedPreferences prefs;

    private Counter(Context context) {
        prefs = context.getSharedPreferences("pgl", Context.MODE_PRIVATE);
    }

    public static synchronized Counter getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton keeps no Activity alive.
            instance = new Counter(context.getApplicationContext());
        }
        return instance;
    }

    public int getCount() {
        int count = prefs.getInt("count", 0) + 1;
        // apply writes in the background, so the new count is returned before it reaches disk.
        prefs.edit().putInt("count", count).apply();
        return count;
    }
}
