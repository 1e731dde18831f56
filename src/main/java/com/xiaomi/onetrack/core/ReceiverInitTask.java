/*
 * A Runnable that registers the receivers for the stored context when a worker runs it.
 */
package com.xiaomi.onetrack.core;

import android.content.Context;

/** Registers the action receiver off the main thread. */
public class ReceiverInitTask implements Runnable {
    public final ReceiverRegistry registry;
    public final Context context;

    public ReceiverInitTask(ReceiverRegistry registry, Context context) {
        this.registry = registry;
        this.context = context;
    }

    @Override
    public void run() {
        // Calls the static register, so only the context is used.
        ReceiverRegistry.register(context);
    }
}
