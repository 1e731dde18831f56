/*
 * Writes messages through AppLog at info level with the fixed tag "Logger".
 */
package com.android.boot;

import app.asset.loader.AppLog;

/** The game activity's own log lines, under the tag "Logger". */
public class Logger {

    public static void log(String msg) {
        AppLog.logInfo("Logger", msg);
    }
}
