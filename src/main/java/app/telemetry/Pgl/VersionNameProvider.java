/*
 * Handler returning the host package's versionName, or an empty string if the lookup throws; a
 * package with no version name yields null instead.
 */
package app.telemetry.Pgl;

import app.sdk.host.AppContext;

import android.content.Context;

public final class VersionNameProvider extends Handlers.Handler {
    @Override

    public Object handle(int i, long l, String s, Object o) throws Throwable {
        Context ctx = AppContext.getInstance().getContext();
        String name = "";
        try {
            name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Throwable ignored) {
        }
        return name;
    }
}
