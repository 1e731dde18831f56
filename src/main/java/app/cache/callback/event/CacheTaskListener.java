/*
 * Receives a channel task's result: onSuccess, or onError with a code and a message.
 */
package app.cache.callback.event;

/** Told the outcome of a channel task (the login): success, or an error with its code and label. */
public interface CacheTaskListener {
    void onSuccess();

    void onError(int code, String message);
}
