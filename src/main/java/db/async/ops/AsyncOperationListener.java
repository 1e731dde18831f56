/*
 * A callback with one method, given the finished operation; a failure shows through isFailed and
 * throwable on it.
 */
package db.async.ops;

/** Told of each operation the executor has completed, failed or not. */
public interface AsyncOperationListener {
    void onAsyncOperationCompleted(AsyncOperation operation);
}
