/*
 * Runs posted tasks one at a time on a single lazily created background HandlerThread. Each post
 * and the first creation log the calling thread's id.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class LogThread {
    private static final String tag = StringDecoder2.decryptString(new byte[]{}, 177);
    private static Handler handler;
    private static String threadName =
            StringDecoder2.decryptString(new byte[]{}, 136);


    public static void initHandler() {
        // Double-checked locking: the inner null check stops a caller that lost a race on the
        // first post from starting a second thread.
        if (handler == null) {
            synchronized (LogThread.class) {
                if (handler == null) {
                    Log.d(StringDecoder.decryptString(new byte[]{}, 150),
                            StringDecoder.decryptString(new byte[]{}, 74) + Thread.currentThread().getId());
                    HandlerThread thread = new HandlerThread(threadName);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        Log.d(StringDecoder2.decryptString(new byte[]{}, 83),
                StringDecoder2.decryptString(new byte[]{}, 164) + Thread.currentThread().getId());
        // post initializes on demand, so callers need no separate setup call before posting.
        initHandler();
        handler.post(runnable);
    }
}
