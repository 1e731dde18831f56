package app.telemetry.Pgl;

import android.content.Context;

public final class Flusher extends Handlers.Handler {
    @Override
    public Object handle(int i, long l, String s, Object o) throws Throwable {
        Context context = ContextHolder.getInstance().getContext();
        ValueStorage storage = ValueStorage.getInstance(context);
        storage.flush();
        return null;
    }
}
