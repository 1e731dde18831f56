/*
 * A Handler bound to the main looper, held as a lazy singleton through EventBusHolder, that passes
 * each message it receives to every registered listener. Listeners are added directly to the
 * public Vector. handleMessage runs on the main thread and dispatches only when at least one
 * listener is registered; otherwise it logs an error.
 */
package app.bus;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

/**
 * A singleton which implements an event bus
 */
public class MessageBus extends Handler {
    public static final String TAG = MessageBus.class.getSimpleName();

    public Vector<MessageListener> listeners = new Vector<>();

    public interface MessageListener {
        void onMessage(Message message);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (this.listenerCount() > 0) {
            this.dispatch(msg);
        } else {
            Log.e(TAG, StringDecoder.decryptString(new byte[]{}, 15));
        }
    }

    public synchronized int listenerCount() {
        return this.listeners.size();
    }

    public final void dispatch(Message message) {
        // The copy to an array lets listeners add or remove themselves during dispatch without
        // breaking the loop.
        Object[] list = this.listeners.toArray();
        // The loop runs from last to first, so the most recently added listener hears each message
        // first.
        for (int i = list.length - 1; i >= 0; i -= 1) {
            ((MessageListener) list[i]).onMessage(message);
        }
    }

    public MessageBus() {
        // Binding to the main looper makes messages sent from any thread arrive on the UI thread.
        super(Looper.getMainLooper());

        Log.e(TAG, StringDecoder2.decryptString(new byte[]{}, 194));
    }

    public static MessageBus getInstance() {
        return EventBusHolder.getInstance();
    }

    /**
     * A holder for the singleton
     */
    public static class EventBusHolder {
        /**
         * The holder class is initialized on the first getInstance call, so construction is
         * deferred and made thread-safe by the rules of class initialization.
         */
        public static final MessageBus INSTANCE = new MessageBus();

        public static MessageBus getInstance() {
            return EventBusHolder.INSTANCE;
        }
    }
}
