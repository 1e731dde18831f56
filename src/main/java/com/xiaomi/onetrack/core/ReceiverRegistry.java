/*
 * Wires ActionReceiver to the system. init creates the single instance on the first call that
 * finds it null, and later calls do nothing. Its constructor posts a ReceiverInitTask to
 * TaskExecutor instead of doing the work on the caller's thread. register adds two decoded actions
 * to a new filter and registers the one shared static ActionReceiver with the given context.
 */
package com.xiaomi.onetrack.core;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import task.TaskExecutor;

public class ReceiverRegistry {
    private final static String LOG_TAG = StringDecoder.decode(new byte[]{},
            199);
    private static ReceiverRegistry instance;
    private static BroadcastReceiver receiver = new ActionReceiver();

    private ReceiverRegistry(Context context) {
        // The posted task receives the application context rather than the context that was passed
        // in.
        Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().post(new ReceiverInitTask(this, appContext));
    }

    public static void init(Context context) {

        if (instance == null) {
            instance = new ReceiverRegistry(context);
        }
    }

    public static void register(Context context) {
        registerActions(context);
    }

    private static void registerActions(Context context) {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(StringDecoder2.decode(new byte[]{}, 250));

        intentFilter.addAction(StringDecoder.decode(new byte[]{}, 42));

        context.registerReceiver(receiver, intentFilter);
    }
}
