/*
 * Decodes, in doWork, the file whose path memoryCache holds for key, and posts the bitmap to the
 * main thread through DeliverBitmapRunnable. Failures call the callback's onError directly, from
 * the thread running doWork.
 */
package app.image.cache;

import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import task.PriorityTask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class LoadFromDiskTask extends PriorityTask {

    public final ImageLoader imageLoader;
    public final String key;
    public final ImageLoader.LoadCallback callback;

    public LoadFromDiskTask(ImageLoader loader, String key, ImageLoader.LoadCallback callback) {
        this.imageLoader = loader; this.key = key; this.callback = callback;
    }

    @Override
    public void doWork() {
        // The path is looked up in memoryCache again at each use rather than kept in a local.
        File systemFile = new File(this.imageLoader.memoryCache.get(this.key));

        if (systemFile.exists()) {
            try {
                AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 207), StringDecoder2.decryptString(new byte[0], 234) + this.imageLoader.memoryCache.get(this.key));
                Bitmap bitmap = BitmapFactory.decodeFile(this.imageLoader.memoryCache.get(this.key));
                AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 9), StringDecoder.decryptString(new byte[0], 97) + (bitmap == null));
                // If decoding returned null, getByteCount throws NullPointerException here, and
                // the catch below sends onError. So the null check that follows is only reached
                // with a bitmap.
                AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 201), StringDecoder2.decryptString(new byte[0], 100) + bitmap.getByteCount() + StringDecoder2.decryptString(new byte[0], 146) + ImageLoader.formatBytes(bitmap.getByteCount()));

                if (bitmap != null) {
                    ThreadUtil.getMainHandler().post(new DeliverBitmapRunnable(this, bitmap));
                }
            } catch (Throwable th) {
                this.callback.onError(this.key, StringDecoder.decryptString(new byte[0], 22));
                th.printStackTrace();
            }
        } else {
            // The cached path no longer points to an existing file.
            this.callback.onError(this.key, StringDecoder.decryptString(new byte[0], 216));
        }
    }
}
