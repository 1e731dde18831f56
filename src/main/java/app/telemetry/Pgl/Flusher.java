/*
 * Handler that makes the ValueStorage singleton for the host context flush, then returns null; its
 * arguments are ignored.
 */
package app.telemetry.Pgl;

import app.sdk.host.AppContext;

import android.content.Context;

public final class Flusher extends Handlers.Handler {
    @Override
    public Object handle(int i, long l, String s, Object o) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        ValueStorage storage = ValueStorage.getInstance(context);
        storage.flush();
        return null;
    }
}
