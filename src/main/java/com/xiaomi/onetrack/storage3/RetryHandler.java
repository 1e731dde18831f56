/*
 * Uploads queued events by priority on a looper. Each priority message carries its priority as
 * msg.what. When an upload fails, the handler switches to a single retry message whose delay
 * doubles up to a cap. While that retry is pending, schedule() ignores per-priority requests until
 * a retry upload succeeds. The constructor registers a NetworkReceiver bound to this handler, so
 * its callbacks share the handler's thread.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.storage2.ReportConfig;
import com.xiaomi.onetrack.util.Logger;
import task.TaskExecutor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

public class RetryHandler extends Handler {
    private static final String TAG = null;
    private static final int MIN_DELAY = 5000;
    private static final int MEDIUM_DELAY = 15000;
    private static final int LONG_DELAY = 1200000;
    /**
     * This code is kept apart from the priority codes 0 to 2 so that handleMessage can tell a
     * backoff retry from a priority upload.
     */
    private final int retryMessage;

    private final int baseDelay;

    private final int maxDelay;

    /**
     * The backoff delay is in milliseconds and starts at 10000. A successful retry resets it to
     * 10000. It is changed only from handleMessage, on the looper thread.
     */
    private int currentDelay;
    private AtomicBoolean started;
    private BroadcastReceiver receiver;

    public RetryHandler(Looper looper) {
        super(looper);
        this.retryMessage = 1000;
        this.baseDelay = 10000;
        this.maxDelay = LONG_DELAY;
        this.currentDelay = 10000;
        this.started = new AtomicBoolean(false);
        this.receiver = new NetworkReceiver(this);
        this.registerReceiver(AppContext.getContext());
    }

    public static AtomicBoolean getStarted(RetryHandler handler) {
        return handler.started;
    }

    private void scheduleRetry() {
        // A retry always uploads priority 2, whichever priority failed first.
        if (UploadManager.getInstance().uploadEvents(2)) {
            this.currentDelay = 10000;
            Logger.log(StringDecoder.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 101));
        } else {
            // This clears any other queued retry so that only one stays pending.
            this.removeMessages(retryMessage);

            // exponential backoff, capped at maxDelay
            this.currentDelay *= 2;
            // Starting from 10000, repeated failures give 20000, 40000 and so on up to 640000. The
            // next value, 1280000, is cut to 1200000, and the cap also keeps the int from
            // overflowing.
            if (this.currentDelay > maxDelay) {
                currentDelay = maxDelay;
            }

            Logger.log(StringDecoder2.decode(new byte[]{}, 3), StringDecoder2.decode(new byte[]{}, 71) + currentDelay);

            this.sendEmptyMessageDelayed(retryMessage, currentDelay);
        }

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // When this combination of ReportConfig checks fails, the message is only logged and
        // dropped, with no rescheduling.
        if (!ReportConfig.isEnabled() && ReportConfig.isConnected() && !ReportConfig.isPaused()) {
            int priority = msg.what;
            if (priority == retryMessage) {
                scheduleRetry();
            } else {
                boolean success = UploadManager.getInstance().uploadEvents(priority);

                Logger.log(StringDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 138) + success + StringDecoder.decode(new byte[]{}, 50) + priority);

                if (!success) {
                    Logger.log(StringDecoder2.decode(new byte[]{}, 223), StringDecoder2.decode(new byte[]{}, 123));
                    // A failed priority upload starts the retry chain only once. The first retry
                    // waits the current delay, not a doubled one.
                    if (!this.hasMessages(this.retryMessage)) {
                        this.sendEmptyMessageDelayed(this.retryMessage, (long) this.currentDelay);
                        Logger.log(StringDecoder2.decode(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 180) + this.currentDelay);
                    }
                }
            }
        } else {
            Logger.log(StringDecoder.decode(new byte[]{}, 4), StringDecoder2.decode(new byte[]{}, 239) + ReportConfig.isEnabled() + StringDecoder.decode(new byte[]{}, 122) + ReportConfig.isConnected() + StringDecoder2.decode(new byte[]{}, 58) + ReportConfig.isPaused());
        }

    }

    public void schedule(int event, boolean force) {
        // While a retry is pending, priority requests are logged and ignored, so only the retry
        // path drives uploads.
        if (this.hasMessages(this.retryMessage)) {
            Logger.log(StringDecoder2.decode(new byte[]{}, 178), StringDecoder2.decode(new byte[]{}, 162) + event);
        } else {
            // A forced request replaces any queued message for this priority and sends it at once.
            // An unforced one keeps an existing message and its timing.
            if (force) {
                this.removeMessages(event);
            }

            if (!this.hasMessages(event)) {
                long delay;
                if (force) {
                    delay = 0L;
                } else {
                    delay = ReportConfig.getRetryInterval(event);
                }

                Logger.log(StringDecoder.decode(new byte[]{}, 184), StringDecoder.decode(new byte[]{}, 246) + event + StringDecoder.decode(new byte[]{}, 161) + delay);
                this.sendDelayed(event, delay);
            }
        }

    }

    private void registerReceiver(Context context) {
        if (context != null) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(StringDecoder.decode(new byte[]{}, 35));
                // Passing this handler as the scheduler runs the receiver's callbacks on this
                // looper. A null context or a failed registration leaves the receiver
                // unregistered.
                context.registerReceiver(this.receiver, intentFilter, null, this);
            } catch (Exception e) {
                Logger.log(StringDecoder2.decode(new byte[]{}, 237), StringDecoder.decode(new byte[]{}, 54) + e);
            }
        }

    }

    private void sendDelayed(int what, long delay) {
        // Removing first keeps at most one queued message per code.
        this.removeMessages(what);
        Logger.log(StringDecoder.decode(new byte[]{}, 243), StringDecoder2.decode(new byte[]{}, 35) + what + StringDecoder.decode(new byte[]{}, 251) + delay);
        this.sendEmptyMessageDelayed(what, delay);
    }

    public void runInBackground() {
        // The start task is handed to the shared executor instead of running on the caller's
        // thread.
        TaskExecutor.getInstance().post(new StartTask(this));
    }
}
