/*
 * A Runnable that turns one event into an EventBatch and writes each of its records to the event
 * database.
 */
package com.xiaomi.onetrack.storage;

import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.storage.model.EventBatch;
import com.xiaomi.onetrack.storage.model.EventRecord;

import java.util.List;

/** Queues the tracking URLs an event carries, one row each. */
public class EventInsertTask implements Runnable {
    public final EventDatabase database;
    public final EventPayload event;

    public EventInsertTask(EventDatabase database, EventPayload event) {
        this.database = database;
        this.event = event;
    }

    @Override
    public void run() {
        // The payload goes in as its string form.
        EventBatch batch = new EventBatch(event.getEventName(), event.getCategory(), event.getSource(),
                event.getPayload().toString());
        List<EventRecord> records = batch.getEvents();
        // A batch without records writes nothing.
        if (records != null) {
            for (EventRecord record : records) {
                // A static insert that takes the database, called once per record in list order.
                EventDatabase.insertEvent(database, record);
            }
        }
    }
}
