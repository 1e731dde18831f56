/*
 * Runs on a network change: it posts a start task through the owner's retry handler, then, if the
 * device reports a connection, queues an upload message for each priority 0, 1 and 2 after that
 * priority's configured retry interval.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.storage2.ReportConfig;
import com.xiaomi.onetrack.util.Logger;

public class RetryCheckTask implements Runnable {
    public final NetworkReceiver owner;

    public RetryCheckTask(NetworkReceiver receiver) {
        this.owner = receiver;
    }

    @Override
    public void run() {
        // This runs before the connectivity check and outside the try, so the start task is queued
        // even when offline or when the check throws.
        this.owner.retryHandler.runInBackground();
        try {
           boolean isNetworkConnected = NetworkUtils.isNetworkConnected();
            Logger.log(StringDecoder.decode(new byte[]{-117, -5, -105, -8, -103, -3, -87, -64, -83, -56, -70}, 222), StringDecoder.decode(new byte[]{}, 163) + isNetworkConnected);
            if (isNetworkConnected) {
                int[] events = new int[]{0, 1, 2};
                int count = events.length;
                for(int i = 0; i < count; ++i) {
                    int event = events[i];
                    int delay = ReportConfig.getRetryInterval(event);
                    // Skipping priorities that already have a pending message keeps repeated
                    // network callbacks from stacking duplicate uploads.
                    if (!this.owner.retryHandler.hasMessages(event)) {
                        this.owner.retryHandler.sendEmptyMessageDelayed(event, (long)delay);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(StringDecoder2.decode(new byte[]{}, 245), StringDecoder2.decode(new byte[]{}, 178) + e);
        }

    }

}
