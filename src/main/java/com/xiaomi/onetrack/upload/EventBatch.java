/*
 * Immutable holder of one page read from the queue. The caller passes count on its own, and
 * nothing here derives it from events.size(), so the two are only as consistent as the caller
 * makes them.
 */
package com.xiaomi.onetrack.upload;

import com.xiaomi.onetrack.storage.model.EventRecord;

import java.util.ArrayList;

/** One page of queued tracking URLs, and whether it is the last page. */
public class EventBatch {
    public final int count;
    public final ArrayList<EventRecord> events;
    public final boolean isLast;

    public EventBatch(int count, ArrayList<EventRecord> events, boolean isLast) {
        this.count = count;
        this.events = events;
        this.isLast = isLast;
    }
}
