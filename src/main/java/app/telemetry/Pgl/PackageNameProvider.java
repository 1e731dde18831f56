/*
 * Handler that returns the host application's package name, or an empty string when no context is
 * available.
 */
package app.telemetry.Pgl;

import app.sdk.host.AppContext;

import android.content.Context;

public final class PackageNameProvider extends Handlers.Handler {
    @Override

    public Object handle(int i, long l, String s, Object o) throws Throwable {
        Context ctx = AppContext.getInstance().getContext();
        return ctx != null ? ctx.getPackageName() : "";
    }
}
