/*
 * Posts Runnables to the main looper through one Handler that is made lazily.
 */
package app.asset.loader;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread, now or after a delay. */
public class ThreadUtil {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs at once and synchronously; from any other thread it is
        // queued, and the call returns before the task runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        // Always queued, even from the main thread, and run no sooner than delayMillis later.
        getMainHandler().postDelayed(runnable, delayMillis);
    }
}
