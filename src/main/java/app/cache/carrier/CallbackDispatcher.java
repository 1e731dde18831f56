/*
 * Keeps one process-wide list of task listeners behind a lazily created singleton. Callers
 * register with addListener and then hand results to dispatch, which calls each non-null listener
 * with either onSuccess or onError, depending on the result code.
 */
package app.cache.carrier;

import app.cache.callback.event.CacheTaskListener;
import app.cache.request.LabelCount;

import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackDispatcher {


    public static CallbackDispatcher instance;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two first callers from each building one.
     */
    public static CallbackDispatcher getInstance() {

        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }

        return instance;

    }

    /**
     * Copy-on-write, so dispatch walks a snapshot and a listener added during a dispatch is first
     * called on the next result.
     */
    public CopyOnWriteArrayList<CacheTaskListener> listeners = new CopyOnWriteArrayList<>();

    /** The game's listener for the channel login's outcome. */
    public void addListener(CacheTaskListener listener) {
        listeners.add(listener);
    }

    public void onResult(LabelCount result) {
    }

    public void dispatch(LabelCount result) {
        if (result == null) {
            return;
        }
        for (final CacheTaskListener listener : listeners) {
            if (listener != null) {
                // result codes 0 and 2 are reported as success, anything else as an error
                if (result.resultCode == 0 || result.resultCode == 2) {
                    listener.onSuccess();
                } else {
                    // Errors always carry the fixed code -1 with the result's label as the
                    // message; for example, resultCode 1 calls onError(-1, label).
                    listener.onError(-1, result.label);
                }
            }
        }
    }
}
