package app.telemetry.Pgl;

import android.content.Context;

public final class StoredValueProvider extends Handlers.Handler {
    @Override

    public Object handle(int i, long j, String s, Object obj) throws Throwable {
        Context ctx = ContextHolder.getInstance().getContext();
        return ValueStorage.getInstance(ctx).read();
    }
}
