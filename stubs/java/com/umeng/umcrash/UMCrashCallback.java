package com.umeng.umcrash;

/** Stand-in for the callback of Umeng's crash SDK (not served here) that adds the app's info to a crash log. */
public interface UMCrashCallback {
    String onCallback();
}
