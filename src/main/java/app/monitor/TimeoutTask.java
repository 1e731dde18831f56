/*
 * The five-second limit is counted from the first run, not from construction, and a run that finds
 * the task stopped returns at once.
 */
package app.monitor;

import java.util.concurrent.ScheduledFuture;

/**
 * A task run again and again on a schedule that waits for something: it stops when it is cancelled
 * (what it waited for happened) or when its time is up, then cancels its schedule and tells its
 * listener once.
 */
public class TimeoutTask implements Runnable {
    public static final long TIMEOUT_MILLIS = 5000L;

    private ScheduledFuture<?> future;
    private volatile boolean cancelled;
    private StopListener listener;
    private long startedAt;
    private boolean stopped;

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setListener(StopListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void run() {
        if (stopped) {
            return;
        }
        long now = System.currentTimeMillis();
        // 0 marks not yet run; example: with a first run at t, the task stops on the first run at
        // or after t + 5000 unless it is cancelled earlier.
        if (startedAt == 0) {
            startedAt = now;
        }
        if (!cancelled && now - startedAt < TIMEOUT_MILLIS) {
            return;
        }
        // Set before the cancel and the callback, and run is synchronized, so the listener is
        // called at most once.
        stopped = true;
        if (future != null) {
            future.cancel(false);
        }
        if (listener != null) {
            listener.onStop();
        }
    }
}
