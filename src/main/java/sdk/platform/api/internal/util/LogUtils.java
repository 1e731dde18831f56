/*
 * Passes the tag and message straight to AppLog.logInfo, so every line from here is logged at info
 * level.
 */
package sdk.platform.api.internal.util;

import app.asset.loader.AppLog;

/** The platform screens' log lines, into the app's log. */
public class LogUtils {

    public static void log(String tag, String message) {
        AppLog.logInfo(tag, message);
    }
}
