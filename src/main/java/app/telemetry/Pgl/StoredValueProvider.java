/*
 * Handler returning the result of ValueStorage.read on the singleton storage for the host context,
 * ignoring its own arguments.
 */
package app.telemetry.Pgl;

import app.sdk.host.AppContext;

import android.content.Context;

public final class StoredValueProvider extends Handlers.Handler {
    @Override

    public Object handle(int i, long j, String s, Object obj) throws Throwable {
        Context ctx = AppContext.getInstance().getContext();
        return ValueStorage.getInstance(ctx).read();
    }
}
