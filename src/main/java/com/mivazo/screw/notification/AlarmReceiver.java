/*
 * Hands each received intent to Notification.DoNotify; a ClassNotFoundException from it is logged
 * under "Notification", and no notification is posted.
 */
package com.mivazo.screw.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Gets the alarm that Notification.schedule set, and posts its notification. */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Notification.DoNotify(context, intent);
        } catch (ClassNotFoundException e) {
            Log.e("Notification", "AlarmReceiver: no launch activity", e);
        }
    }
}
