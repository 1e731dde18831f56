package com.mivazo.screw.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class Notification
{
    public final static String CHANNEL_ID = "reminder";
    public final static String CHANNEL_NAME = "Updates & Reminders";
    public final static String CHANNEL_DESCRIPTION = "Update & Reminder";

    public final static String INTENT_ACTION = "com.mivazo.screw.notification.SHOW_NOTIFICATION";
    public final static String INTENT_CATEGORY = "com.mivazo.screw.notification.DEFAULT";
    public final static String EXTRA_TITLE = "com.mivazo.screw.notification.EXTRA_TITLE";
    public final static String EXTRA_MESSAGE = "com.mivazo.screw.notification.EXTRA_MESSAGE";
    public final static String EXTRA_CODE = "com.mivazo.screw.notification.EXTRA_CODE";
    public final static String EXTRA_ICON = "com.mivazo.screw.notification.EXTRA_ICON";
    public final static String EXTRA_LARGE_ICON = "com.mivazo.screw.notification.EXTRA_LARGE_ICON";

    /**
     * Must rebuild a PendingIntent equal to the one made in schedule, with the same request code,
     * action, data Uri, category and component. Intent matching ignores extras, so the id has to
     * live in the Uri. Cancelling an id that was never scheduled does nothing.
     */
    public static void cancel(int notification_id) {
        // App's context
        Activity activity = UnityPlayer.currentActivity;

        // Persistent notification intent, with extras
        Intent notification_intent = getPersistentNotificationIntent(notification_id);

        // Cancellation PendingIntent
        PendingIntent pending_intent = PendingIntent.getBroadcast(activity, notification_id, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Inject dependencies
        AlarmManager alarm_manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notification_manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancel notifications
        alarm_manager.cancel(pending_intent);
        // Also removes a notification already on screen, because DoNotify posts with EXTRA_CODE,
        // which equals this id.
        notification_manager.cancel(notification_id);
    }

    /**
     * alarm_intent must carry extras; getExtras returns null when there are none. EXTRA_TITLE may
     * be absent, and then the title and ticker are null.
     */
    public static void DoNotify(Context context, Intent alarm_intent) throws ClassNotFoundException {
        // Alarm intent extras
        Bundle bundle = alarm_intent.getExtras();

        // Intent to show on notification tap/click
        // Make the app's activity the notification pending intent's Class
        Intent notification_intent = new Intent(context, Class.forName(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName()));
        // Request code 0 is shared by every notification, so every tap opens the same launch
        // activity.
        PendingIntent content_intent = PendingIntent.getActivity(context, 0, notification_intent, PendingIntent.FLAG_IMMUTABLE);

        // Just log an error, do not notify, if EXTRA_ICON is not set
        if (bundle.getInt(EXTRA_ICON) == 0) {
            Log.e("Notification","DoNotify: Invalid small icon");
            return;
        } else { // else create the notification
            // Inject dependencies
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            // Populate builder
            builder.setContentTitle(bundle.getString(EXTRA_TITLE))
                .setContentText(bundle.getString(EXTRA_MESSAGE))
                .setTicker(bundle.getString(EXTRA_TITLE))
                .setSmallIcon(bundle.getInt(EXTRA_ICON))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString(EXTRA_MESSAGE)))
                .setContentIntent(content_intent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    ;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later the channel must already exist, or the notification is not shown;
                // schedule creates it before setting any alarm.
                builder.setChannelId(CHANNEL_ID);
            }

            // Optional large icon for the content view, on the right
            if (bundle.containsKey(EXTRA_LARGE_ICON)) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bundle.getInt(EXTRA_LARGE_ICON));
                builder.setLargeIcon(bitmap);
            }

            // Create/build the notification
            android.app.Notification notification = builder.build();

            // Inject dependencies
            NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Show the notification
            // The id can be used to update/cancel the notification
            notification_manager.notify(bundle.getInt(EXTRA_CODE), notification);
        }

        // Turn on the screen for a few seconds
        PowerManager power_manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The 2000 ms timeout releases the lock by itself, so there is no release call. This needs
        // the WAKE_LOCK permission.
        power_manager.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "abc123").acquire(2000L);
    }

    // Uri builder, helper
    public static Uri getNotificationUri(int notification_id) {
        // Puts the id into the Intent data so intents for different ids stay distinct, e.g. id 7
        // gives "screw:notification?code=7".
        return new Uri.Builder()
                .scheme("screw")
                .path("notification")
                .query("code=" + String.valueOf(notification_id))
                .build();
    }

    /**
     * Uses the current Unity activity, so it needs a live activity. schedule and cancel both rely
     * on it to build matching intents.
     */
    public static Intent getPersistentNotificationIntent(int id) {
        // App's context
        Activity activity = UnityPlayer.currentActivity;

        Intent notification = new Intent(INTENT_ACTION, getNotificationUri(id), activity, AlarmReceiver.class);
        notification.addCategory(INTENT_CATEGORY);
        return notification;
    }

    /**
     * Does nothing below O. Creating an existing channel id again is allowed, but importance set
     * earlier is kept. A null or empty description leaves it unset.
     */
    public static void createNotificationChannel(Context context, String channel_id, String channel_name, String channel_description) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel object with the unique ID
            NotificationChannel channel = new NotificationChannel(
                    channel_id,
                    channel_name,
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel
            if (channel_description != null && channel_description.length() > 0) {
                channel.setDescription(channel_description);
            }

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Large icon 0 means no large icon.
     */
    public static void schedule(
            final int notification_id_and_code,
            final int seconds,
            final String title,
            final String message,
            final int small_icon_id
    ) {
        schedule(notification_id_and_code, seconds, title, message, small_icon_id, 0);
    }

    public static void schedule(final int notification_id_and_code,
                                final int seconds,
                                final String title,
                                final String message,
                                final int small_icon_id,
                                final int large_icon_id
    ) {

        // App's context
        Activity activity = UnityPlayer.currentActivity;

        // Create the channel
        createNotificationChannel(activity, CHANNEL_ID, CHANNEL_NAME, null);

        // Persistent notification intent, extras added below
        Intent notification_intent = getPersistentNotificationIntent(notification_id_and_code);
        // Optional Title field
        if (title != null && title.length() > 0) {
            notification_intent.putExtra(EXTRA_TITLE, title);
        }
        // Mandatory Message field
        notification_intent.putExtra(EXTRA_MESSAGE, message);
        // Mandatory ID, and Code fields
        notification_intent.putExtra(EXTRA_CODE, notification_id_and_code);
        // Mandatory small icon
        notification_intent.putExtra(EXTRA_ICON, small_icon_id);
        // Optional large icon
        if (large_icon_id != 0) {
            notification_intent.putExtra(EXTRA_LARGE_ICON, large_icon_id);
        }

        // Inject dependencies
        AlarmManager alarm_manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // AlarmReceiver and cancellation PendingIntents, both have the same requestcode so they can match, so the alarm can be cancelled
        PendingIntent pending_intent = PendingIntent.getBroadcast(activity, notification_id_and_code, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The product is computed in int, so keep seconds at or below 2,147,483 (about 24.8 days);
        // larger values wrap before widening to long. Elapsed realtime keeps counting through
        // sleep and ignores wall-clock changes, but alarms do not survive a reboot.
        long future_time_millis = SystemClock.elapsedRealtime() + seconds * 1000;

        // From KitKat, set() is inexact, so setExact is used. From M, setExactAndAllowWhileIdle
        // lets the alarm fire during Doze.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            alarm_manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, future_time_millis, pending_intent);
        } else if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            alarm_manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, future_time_millis, pending_intent);
        } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alarm_manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, future_time_millis, pending_intent);
        }
    }

    public static void schedule(final int notification_id_and_code,
                                final int seconds,
                                final String title,
                                final String message,
                                final String small_icon_name
    ) {
        schedule(notification_id_and_code, seconds, title, message, small_icon_name, null);
    }

    /**
     * getIdentifier returns 0 for an unknown drawable name; then nothing is scheduled. An unknown
     * large icon name also gives 0, so that icon is simply left out.
     */
    public static void schedule(final int notification_id_and_code,
                                final int seconds,
                                final String title,
                                final String message,
                                final String small_icon_name,
                                final String large_icon_name
    ) {
        // App's context
        Activity activity = UnityPlayer.currentActivity;

        // Small icon drawable's id
        // The drawable's resource .png have to match the name used in the string
        int small_icon_id = activity.getResources().getIdentifier(small_icon_name, "drawable", activity.getPackageName());
        // Just log an error, do not notify, if small_icon_id is 0 (invalid id)
        if (small_icon_id == 0) {
            Log.e("Notification", "schedule: Invalid small icon");
        } else {
            // Large icon drawable's id
            // The drawable's resource .png have to match the name used in the string
            int large_icon_id = large_icon_name == null ? 0 : activity.getResources().getIdentifier(large_icon_name, "drawable", activity.getPackageName());

            // Notify with extras
            schedule(notification_id_and_code, seconds, title, message, small_icon_id, large_icon_id);
        }
    }
}
