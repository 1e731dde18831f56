/*
 * Meant to be run repeatedly: each run checks the current Activity and logs only when its front
 * state changes, and after setStopped(true) the next run cancels the stored future.
 */
package app.monitor;

import android.app.Activity;

import java.util.concurrent.ScheduledFuture;

import app.asset.loader.AppLog;
import app.sdk.host.AppContext;

/**
 * Watches, on its schedule, whether the game's activity is in front while the channel's sign-in runs,
 * and logs each change; once stopped it cancels its schedule.
 */
public class ForegroundMonitor implements Runnable {
    private static final String TAG = "ForegroundMonitor";

    private ScheduledFuture<?> task;
    private volatile boolean stopped;
    /**
     * null until the first check, so the first run always logs.
     */
    private Boolean inFront;

    public void setTask(ScheduledFuture<?> task) {
        this.task = task;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        if (stopped) {
            if (task != null) {
                // false lets a run already in progress finish.
                task.cancel(false);
            }
            return;
        }
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // Counts as in front only when an Activity is present, not finishing and holding window
        // focus.
        boolean front = activity != null && !activity.isFinishing() && activity.hasWindowFocus();
        if (inFront == null || inFront != front) {
            inFront = front;
            AppLog.logDebug(TAG, "game in front: " + front);
        }
    }
}
