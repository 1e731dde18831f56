package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for SafeDK's logger (an ad-SDK monitoring tool that can't be had here): a debug log line. */
public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
