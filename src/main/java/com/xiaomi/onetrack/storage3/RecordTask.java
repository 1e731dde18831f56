/*
 * Stores one event in the EventCache and also hands it to EventDatabase's async insert, then logs
 * its source and payload and schedules an upload using the event's priority as the policy. Any
 * exception is logged and the event is not retried.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.onetrack.storage.EventDatabase;
import com.xiaomi.onetrack.util.Logger;

/**
 * 事件入库task
 */
public class RecordTask implements Runnable {
    public final EventCache store;
    public final com.xiaomi.onetrack.core.EventPayload event;

    public RecordTask(EventCache store, com.xiaomi.onetrack.core.EventPayload event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // The cache insert comes first; if it throws, the database insert and the upload
            // scheduling are both skipped.
            EventCache.insert(store, event);
            EventDatabase.getInstance().insertEventsAsync(event);

            Logger.i(StringDecoder2.decryptString(
                    new byte[]{}, 88), StringDecoder2.decryptString(
                    new byte[]{}, 217)
                    + event.getSource() + StringDecoder.decode(
                    new byte[]{}, 19) + event.getPayload().toString());

            // Priority is passed unchanged as the scheduleUpload policy, the same parameter
            // IntentActionTask sets to 0 or 2.
            int policy = event.getPriority();

            UploadManager.getInstance().scheduleUpload(policy, false);
        } catch (Exception e) {
            Logger.e(StringDecoder.decode(
                    new byte[]{}, 207), StringDecoder2.decryptString(
                    new byte[]{}, 242), e);
        }
    }
}
