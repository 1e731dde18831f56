/*
 * Runs the config fetch at most once per RetryHandler. The handler's started flag is flipped from
 * false to true atomically, so only the first run on that handler calls fetchIfDue.
 */
package com.xiaomi.onetrack.storage3;

import com.xiaomi.onetrack.storage2.ConfigFetcher;

/** On the first network check of the process, fetches the global config (with the retry intervals) if due. */
public class StartTask implements Runnable {
    public final RetryHandler handler;

    public StartTask(RetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // compareAndSet lets only one of several racing runs win; every later run sees true and
        // does nothing, whatever the fetch decided.
        if (RetryHandler.getStarted(handler).compareAndSet(false, true)) {
            ConfigFetcher.fetchIfDue();
        }
    }
}
