/*
 * Logs the value under the class's simple name and passes it to the app-wide ValueStorage, where
 * it waits for the next flush and replaces any value still pending.
 */
package app.telemetry.Pgl;

import app.asset.loader.AppLog;
import app.sdk.host.AppContext;

/** Logs a value that native code hands over and keeps it for {@link ValueStorage#flush}. */
public final class ValueLog {
    private ValueLog() {
    }

    public static void record(String value) {
        AppLog.logInfo(ValueLog.class.getSimpleName(), value);
        ValueStorage.getInstance(AppContext.getInstance().getAppContext()).put(value);
    }
}
