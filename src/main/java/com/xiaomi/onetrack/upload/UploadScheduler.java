/*
 * Runs event uploads on a dedicated background thread owned by a lazily created singleton. The
 * constructor starts a HandlerThread, binds a SchedulerHandler to its looper and registers a
 * broadcast receiver with the application context. A message with code 0 runs UploadHelper.upload
 * on that thread. MSG_UPLOAD (10) only checks connectivity and, if the device is online, queues a
 * code 0 message one second later. requestUpload goes through schedule, which delays by
 * ReportConfig's retry interval and keeps at most one pending message per code.
 */
package com.xiaomi.onetrack.upload;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.storage2.ReportConfig;
import com.xiaomi.onetrack.util.Logger;

// 客户端负责上传事件
public class UploadScheduler {
    private static final String TAG = null;
    private static final int MSG_UPLOAD = 10;
    private BroadcastReceiver receiver;
    private SchedulerHandler handler;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed scheduler.
     */
    private volatile static UploadScheduler instance = null;

    private UploadScheduler() {
        receiver = new UploadReceiver(this);
        HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{}, 16));
        thread.start();
        handler = new SchedulerHandler(thread.getLooper());
        // Registration comes last, after the handler exists; if AppContext has no context yet, no
        // receiver is registered.
        registerReceiver(AppContext.getContext());
    }

    public static SchedulerHandler getHandler(UploadScheduler scheduler) {
        return scheduler.handler;
    }

    public void requestUpload() {
        // Code 0 is what handleMessage treats as "run upload", so this ends in UploadHelper.upload
        // after the configured delay.
        handler.schedule(0);
    }

    public static UploadScheduler getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each building a scheduler and its thread.
        if (instance == null) {
            synchronized (UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }
        return instance;
    }

    private void registerReceiver(Context context) {
        // Registration failures are logged and swallowed, so construction still completes without
        // a receiver.
        if (context == null) return;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(new byte[]{}, 58));
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger.log(StringDecoder.decode(new byte[]{}, 65),
                    StringDecoder.decode(new byte[]{}, 45) + e);
        }
    }

    /**
     * 上传任务调度，基于Handler实现
     */
    public static final class SchedulerHandler extends Handler {

        public SchedulerHandler(Looper looper) {
            super(looper);
        }
        // 判断是否有未完成的上传任务，有则取消本次任务
        public void schedule(int requestCode) {
            // If a message with this code is already queued, the new request is dropped rather
            // than restarting the timer, so repeated calls do not push back a pending upload.
            if (!hasMessages(requestCode)) {
                // The delay is looked up per request code; for example, a retry interval of 5000
                // for code 0 runs the upload about five seconds later.
                long interval = ReportConfig.getRetryInterval(requestCode);
                Logger.log(StringDecoder.decode(new byte[]{}, 139),
                        StringDecoder.decode(new byte[]{}, 200) + requestCode
                        + StringDecoder.decode(new byte[]{}, 94) + interval);
                sendDelayed(requestCode, interval);
            } else {
                Logger.log(StringDecoder.decode(new byte[]{}, 63),
                        StringDecoder2.decode(new byte[]{}, 208) + requestCode);
            }
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.log(StringDecoder.decode(new byte[]{}, 250),
                    StringDecoder.decode(new byte[]{}, 219) + msg.what);
            // Any code other than 10 falls to the else branch and triggers an upload, including
            // the code 0 sent by schedule.
            if (msg.what == MSG_UPLOAD) {
                boolean net = NetworkUtils.isNetworkConnected();
                Logger.log(StringDecoder.decode(new byte[]{}, 12),
                        StringDecoder.decode(new byte[]{}, 161) + net);
                if (net) {
                    // When online, this is turned into a code 0 message after 1000 ms; when
                    // offline it is ignored, and canUpload checks connectivity again before
                    // uploading.
                    sendDelayed(0, 1000L);
                }
            } else {
                UploadHelper.upload();
            }
        }

        public void cancelAll() {
            // Passing null clears every pending message and callback on this handler; the
            // background thread itself keeps running.
            removeCallbacksAndMessages(null);
        }

        private void sendDelayed(int what, long delay) {
            // Removing pending messages with the same code first keeps at most one queued per
            // code, so this later call replaces any earlier timer.
            removeMessages(what);
            Logger.log(StringDecoder.decode(new byte[]{}, 177),
                    StringDecoder2.decode(new byte[]{}, 88) + what
                    + StringDecoder.decode(new byte[]{}, 30) + delay);
            sendEmptyMessageDelayed(what, delay);
        }

    }
}
