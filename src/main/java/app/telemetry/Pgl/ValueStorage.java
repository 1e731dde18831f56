/*
 * Holds one pending value in memory and writes it to the "pgl" preferences under "value" on flush.
 * read returns the last flushed value, or "" if none was ever written. All access is synchronized
 * on the single instance.
 */
package app.telemetry.Pgl;

import android.content.Context;
import android.content.SharedPreferences;

/** The value that native code hands over ({@link ValueLog#record}): stored by flush, read back later. */
public final class ValueStorage {
    private static ValueStorage instance;
    private final SharedPreferences prefs;
    /**
     * Only the newest put survives; null means nothing waits to be written.
     */
    private String pending;

    private ValueStorage(Context context) {
        prefs = context.getSharedPreferences("pgl", Context.MODE_PRIVATE);
    }

    public static synchronized ValueStorage getInstance(Context context) {
        if (instance == null) {
            instance = new ValueStorage(context.getApplicationContext());
        }
        return instance;
    }

    synchronized void put(String value) {
        pending = value;
    }

    public synchronized void flush() {
        if (pending != null) {
            prefs.edit().putString("value", pending).apply();
            // Cleared after writing, so a second flush with no new put writes nothing.
            pending = null;
        }
    }

    public synchronized String read() {
        // A value that has been put but not yet flushed is not seen here.
        return prefs.getString("value", "");
    }
}
