/*
 * Every broadcast it receives becomes one empty message, what code 10, on the handler that
 * UploadScheduler exposes. The work then runs on that handler's thread, not inside onReceive.
 */
package com.xiaomi.onetrack.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the scheduler's action to its handler, which pings the queue once the network is up. */
public class UploadReceiver extends BroadcastReceiver {
    /**
     * The what code of the posted message, by which the scheduler's handler tells this request
     * apart.
     */
    private static final int MSG_UPLOAD = 10;
    public final UploadScheduler scheduler;

    public UploadReceiver(UploadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadScheduler.getHandler(scheduler).sendEmptyMessage(MSG_UPLOAD);
    }
}
