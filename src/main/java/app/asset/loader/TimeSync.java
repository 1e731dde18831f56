/*
 * syncTime records a wall-clock reading paired with an elapsedRealtime reading on the shared
 * instance. The current time is that reading plus the monotonic time elapsed since, and before any
 * sync it is the plain device clock.
 */
package app.asset.loader;

import android.os.SystemClock;

import java.util.Date;

/** Wall-clock time measured from one synced point on the monotonic clock, so that changes to the device clock don't move it. */
public class TimeSync {
    private static final TimeSync instance = new TimeSync();
    public boolean synced;
    private long baseTime;
    private long baseElapsed;

    public static TimeSync getInstance() {
        return instance;
    }

    public void syncTime() {
        baseTime = System.currentTimeMillis();
        baseElapsed = SystemClock.elapsedRealtime();
        synced = true;
    }

    public Date getCurrentTime() {
        if (!synced) {
            return new Date();
        }
        // Synced at 1,000,000 ms wall time, a call 5,000 ms later returns 1,005,000, whatever
        // changes the device clock had in between.
        return new Date(baseTime + getElapsedRealtime());
    }

    /** Milliseconds since the sync. */
    public long getElapsedRealtime() {
        return synced ? SystemClock.elapsedRealtime() - baseElapsed : 0;
    }
}
