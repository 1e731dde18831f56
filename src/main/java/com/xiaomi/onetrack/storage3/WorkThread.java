/*
 * Runs posted work in order on its own lazily created HandlerThread, separate from the log thread,
 * so tasks posted here never queue behind log tasks.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkThread {
    private static final String tag = StringDecoder.decryptString(new byte[]{}, 216);
    private static Handler handler;
    private static String threadName =
            StringDecoder2.decryptString(new byte[]{}, 137);

    private static void initHandler() {
        // Double-checked creation on first post; nothing here ever quits the thread once started.
        if (handler == null) {
            synchronized (WorkThread.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(threadName);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        initHandler();
        handler.post(runnable);
    }


}
