/*
 * Posted to the main thread by LoadFromDiskTask, this passes the decoded bitmap and the task's key
 * to the task's callback.
 */
package app.image.cache;

import android.graphics.Bitmap;

/* Hands the bitmap loaded from disk to the task's callback */
public class DeliverBitmapRunnable implements Runnable {
    public final LoadFromDiskTask loadTask;
    public final Bitmap bitmap;

    public DeliverBitmapRunnable(LoadFromDiskTask task, Bitmap bitmap) {
        this.loadTask = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            this.loadTask.callback.onSuccess(this.loadTask.key, this.bitmap);
        } catch (Throwable th) {
            // A callback that throws is only logged.
            th.printStackTrace();
        }
    }
}
