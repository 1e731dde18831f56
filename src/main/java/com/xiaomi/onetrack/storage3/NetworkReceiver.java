/*
 * Each broadcast this receiver gets is handled by building one RetryCheckTask around the receiver
 * and running it at once, inside onReceive, on the thread that delivered the broadcast.
 */
package com.xiaomi.onetrack.storage3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On a network change, re-arms the pending uploads (runs on the retry handler's thread). */
public class NetworkReceiver extends BroadcastReceiver {
    public final RetryHandler retryHandler;

    public NetworkReceiver(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new RetryCheckTask(this).run();
    }
}
