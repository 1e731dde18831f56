/*
 * Thin wrappers over android.util.Log. Every method ends in Log.d, Log.i, Log.w or Log.e with the
 * tag and message it was given. log, debug and logDebug log at debug level, info at info, warn at
 * warn, and error and logError at error.
 */
package com.xiaomi.onetrack.util;

import android.util.Log;

/** The tracking part's log: each level goes to android.util.Log; the debug flag is off in a release. */
public class Logger {
    public static boolean DEBUG = false;
    /**
     * Each of these copies DEBUG's value once, when the class loads; assigning DEBUG later does
     * not change them.
     */
    public static boolean debugMode = DEBUG;
    public static boolean debugEnabled = DEBUG;
    public static boolean isDebug = DEBUG;
    public static boolean enabled = DEBUG;
    private static final String PREFIX = "OneTrack-";

    /**
     * Prefixes the name, so tag("Upload") gives "OneTrack-Upload".
     */
    public static String tag(String name) {
        return PREFIX + name;
    }

    /**
     * Same result as tag.
     */
    public static String formatTag(String name) {
        return tag(name);
    }

    /**
     * Debug level, the same as d.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * debug, logDebug and log all reach Log.d.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
