/*
 * Handler that reads the current count from the Counter singleton for the host context and returns
 * it as a decimal string, or "-1" when reading throws.
 */
package app.telemetry.Pgl;

import app.sdk.host.AppContext;

import android.content.Context;

import java.util.Objects;

public final class CounterProvider extends Handlers.Handler {
    @Override

    public Object handle(int i, long l, String s, Object o) throws Throwable {
        Context ctx = AppContext.getInstance().getContext();
        Counter counter = Counter.getInstance(ctx);
        Objects.requireNonNull(counter);
        int value;
        try {
            // Reads under the counter's own monitor, so this waits while any other code holds that
            // lock.
            synchronized (counter) {
                value = counter.getCount();
            }
        } catch (Exception ignored) {
            value = -1;
        }
        return "" + value;
    }
}
