/*
 * Static logging helpers that forward each message, with an android.util.Log priority, to the
 * LogManager singleton; only logError passes a throwable, and the others pass null.
 */
package app.asset.loader;

import android.util.Log;

import java.util.List;

import logger.LogManager;

/** The app's log calls, handed to {@link LogManager} with their priority. */
public class AppLog {

    public static void logVerbose(String tag, String message) {
        LogManager.getInstance().log(Log.VERBOSE, tag, message, null);
    }

    public static void logDebug(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logInfo(String tag, String message) {
        LogManager.getInstance().log(Log.INFO, tag, message, null);
    }

    /**
     * Notices are sent at Log.WARN priority.
     */
    public static void logNotice(String tag, String message) {
        LogManager.getInstance().log(Log.WARN, tag, message, null);
    }

    public static void logError(String tag, String message, Throwable t) {
        LogManager.getInstance().log(Log.ERROR, tag, message, t);
    }

    public static void logList(List<String> items) {
        // String.valueOf turns a null list into "null" instead of throwing, and the line is logged
        // under this class's simple name.
        logDebug(AppLog.class.getSimpleName(), String.valueOf(items));
    }
}
