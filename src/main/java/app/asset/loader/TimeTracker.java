/*
 * One shared instance records elapsedRealtime when the class initializes, and elapsed times are
 * measured from that point.
 */
package app.asset.loader;

import android.os.SystemClock;

/** Time since the app started. */
public class TimeTracker {
    private static final TimeTracker sharedInstance = new TimeTracker();
    private final long start = SystemClock.elapsedRealtime();

    public static TimeTracker getSharedInstance() {
        return sharedInstance;
    }

    public long getElapsedMillis() {
        return SystemClock.elapsedRealtime() - start;
    }

    public int getElapsedSeconds() {
        // Integer division truncates, so 1999 ms gives 1 second.
        return (int) (getElapsedMillis() / 1000);
    }
}
