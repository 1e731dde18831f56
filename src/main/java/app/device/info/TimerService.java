/*
 * Keeps one self-rescheduling Runnable: start posts it after a minute, each run flushes
 * ReportQueue and posts itself again, and stop ends the cycle with a final flush.
 */
package app.device.info;

import app.asset.loader.ThreadUtil;
import app.database.ReportQueue;

/** Sends the queued events every minute while the report runs, and once more when it stops. */
public class TimerService implements Runnable {
    private static final long INTERVAL_MS = 60000;
    public static TimerService instance;
    private boolean running;

    public static synchronized TimerService getInstance() {
        if (instance == null) {
            instance = new TimerService();
        }
        return instance;
    }

    public synchronized void start() {
        // This guard makes repeated start calls leave only one pending run.
        if (!running) {
            running = true;
            ThreadUtil.runDelayed(this, INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        running = false;
        // Removes the pending run from the main handler, so the cycle ends even before running
        // would be checked.
        ThreadUtil.getMainHandler().removeCallbacks(this);
        ReportQueue.getInstance().flushCache();
    }

    @Override
    public synchronized void run() {
        if (running) {
            ReportQueue.getInstance().flushCache();
            ThreadUtil.runDelayed(this, INTERVAL_MS);
        }
    }
}
