/*
 * A broadcast receiver that hands each intent to WorkThread and returns at once.
 */
package com.xiaomi.onetrack.storage3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Schedules the uploads on the actions the event cache registers for. */
public class EventCacheReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The work runs off onReceive's thread, in an IntentActionTask given this receiver and the
        // intent.
        WorkThread.post(new IntentActionTask(this, intent));
    }
}
