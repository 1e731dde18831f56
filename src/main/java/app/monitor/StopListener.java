/*
 * Single callback invoked after TimeoutTask has cancelled its schedule.
 */
package app.monitor;

/** Told once when a {@link TimeoutTask} stops. */
public interface StopListener {
    void onStop();
}
