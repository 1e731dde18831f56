/*
 * Runs posted tasks one after another, in posting order, on a single background HandlerThread held
 * in a static field. The thread is started on the first call to post, and every later task is
 * queued on that thread's Looper.
 */
package com.xiaomi.onetrack.storage.executor;

import app.crypto.strings.StringDecoder2;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundExecutor {
    private static final String tag = StringDecoder2.decryptString(new byte[]{}, 174);
    private static String threadName = StringDecoder2.decryptString(new byte[]{}, 209);
    private static Handler handler;


    /**
     * The second null check inside the lock means two threads that call post together still create
     * only one thread.
     */
    private static void ensureHandler() {
        if (handler == null) {
            synchronized (BackgroundExecutor.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable task) {
        ensureHandler();
        // A slow task holds up every task posted after it.
        handler.post(task);
    }
}
