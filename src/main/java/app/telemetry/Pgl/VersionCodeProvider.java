/*
 * Handler returning the host package's versionCode as a decimal string, or "-1" when the package
 * lookup throws.
 */
package app.telemetry.Pgl;

import app.sdk.host.AppContext;

import android.content.Context;

public final class VersionCodeProvider extends Handlers.Handler {
    @Override

    public Object handle(int i, long l, String s, Object o) throws Throwable {
        Context ctx = AppContext.getInstance().getContext();
        int code = -1;
        try {
            // Flags 0 requests no extra package data; only the int versionCode field is read.
            code = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Throwable ignored) {
        }
        String message = (String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{}) + code;
        return String.valueOf(code);
    }
}
