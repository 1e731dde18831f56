/*
 * Holds an event and its source so the log write can be queued as a Runnable and done later, on
 * whichever thread runs it, by LocalLogStore.writeEntry.
 */
package com.xiaomi.onetrack.storage3;

/** Appends one entry to the local log. */
public class WriteEntryTask implements Runnable {
    public final String event;
    public final String source;

    public WriteEntryTask(String event, String source) {
        this.event = event;
        this.source = source;
    }

    @Override
    public void run() {
        LocalLogStore.writeEntry(event, source);
    }
}
