/*
 * Single-method callback whose onFinish signals that a start-up step has completed.
 */
package app.cache.callback2;

/** Told when a start-up step has finished. */
public interface CacheFinishListener {
    void onFinish();
}
