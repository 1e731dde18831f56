/*
 * Handles a received broadcast intent off the caller's thread. If its action matches either of two
 * expected actions, it logs the event, picks an upload policy and asks both UploadManager and
 * UploadScheduler to start uploading; any other action is ignored.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.Intent;

import com.xiaomi.onetrack.upload.UploadScheduler;
import com.xiaomi.onetrack.util.Logger;

public class IntentActionTask implements Runnable {
    public final EventCacheReceiver handler;
    public final Intent intent;

    public IntentActionTask(EventCacheReceiver handler, Intent intent) {
        this.handler = handler;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = intent.getAction();
        if (action.equals(StringDecoder2.decryptString(
                new byte[]{}, 141)) || action.equals(StringDecoder2.decryptString(
                new byte[]{}, 208))) {
            Logger.i(StringDecoder.decode(
                    new byte[]{}, 167), StringDecoder.decode(
                    new byte[]{}, 227));

            // Policy defaults to 2 and drops to 0 only for the matching action below; it is passed
            // unchanged as the first argument of scheduleUpload.
            int policy = 2;
            if (action.equals(StringDecoder.decode(
                    new byte[]{}, 209))) {
                policy = 0;
            }
            // The UploadManager is scheduled first, then UploadScheduler is asked for an upload,
            // so both paths are triggered for the same intent.
            UploadManager.getInstance().scheduleUpload(policy, false);
            UploadScheduler.getInstance().requestUpload();
        }
    }
}
