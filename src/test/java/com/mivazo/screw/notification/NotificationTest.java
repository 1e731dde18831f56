/*
 * Tests the static Notification helper that schedules and cancels the game's local notifications.
 * It takes its context from UnityPlayer.currentActivity, so setUp points that at a fresh activity.
 * schedule sets an ELAPSED_REALTIME_WAKEUP alarm the given number of seconds ahead; sending the
 * alarm's PendingIntent posts a notification with the given id, title and text on CHANNEL_ID, and
 * cancel removes both the alarm and the notification. Robolectric's AlarmManager and
 * NotificationManager shadows record what happens.
 */
package com.mivazo.screw.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The game's local notifications: scheduled, posted when the alarm fires, cancelled. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Activity game;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set for every test, so no test sees the previous test's activity.
        UnityPlayer.currentActivity = game;
        alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() throws Exception {
        // Arguments: id 7, a delay of 60 seconds, title, text and icon resource name.
        Notification.schedule(7, 60, "Energy full", "Come back and play", "age_level_1");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 60 seconds become 60000 ms added to elapsedRealtime; Robolectric's clock does not
        // advance between the call and the check, so exact equality holds.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
        // Nothing is posted until the alarm fires.
        assertNull(shadowOf(notifications).getNotification(7));

        // send runs the alarm's PendingIntent, and idling the main looper delivers it so the
        // notification is posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Notification posted = shadowOf(notifications).getNotification(7);
        assertNotNull(posted);
        assertEquals("Energy full", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Come back and play", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals(Notification.CHANNEL_ID, posted.getChannelId());

        // Cancelling by the same id removes the posted notification.
        Notification.cancel(7);
        assertNull(shadowOf(notifications).getNotification(7));
    }

    @Test
    public void cancelStopsAPendingAlarmAndAnUnknownIconSchedulesNothing() {
        Notification.schedule(8, 30, "Gift ready", "Open the game", "age_level_2");
        Notification.cancel(8);
        // Cancelling before the alarm fires also removes the alarm itself.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // An icon name with no matching resource schedules no alarm at all.
        Notification.schedule(9, 30, "Gift ready", "Open the game", "no_such_icon");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
