/*
 * An immutable result of reading one page: the events as JSON, a count, their row ids and a
 * last-page flag.
 */
package com.xiaomi.onetrack.storage3;

import java.util.ArrayList;

import org.json.JSONArray;

/** One page of the event cache to upload: the events, their row ids, and whether it is the last page. */
public class EventBatch {
    public final JSONArray data;
    public final int count;
    public final ArrayList<Long> ids;
    public final boolean isLast;

    public EventBatch(JSONArray data, int count, ArrayList<Long> ids, boolean isLast) {
        this.data = data;
        this.count = count;
        this.ids = ids;
        this.isLast = isLast;
    }
}
