/*
 * Handler returning whether the host application is marked debuggable in its ApplicationInfo
 * flags; a missing context, missing info or any thrown error yields false.
 */
package app.telemetry.Pgl;

import app.sdk.host.AppContext;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugFlagChecker extends Handlers.Handler {
    @Override
    public Object handle(int i, long l, String s, Object o) throws Throwable {
        Boolean func_result = false;
        try {
            Context myContext = AppContext.getInstance().getContext();
            if (myContext != null) {
                // getApplicationInfo is called twice; a null from the first call short-circuits
                // before the flag test.
                func_result = myContext.getApplicationInfo() != null && (myContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Throwable e) {
            func_result = false;
        }
        return func_result;
    }
}
