package com.xiaomi.onetrack.api;

/** Receives the entries of the local log, one call each. */
public interface LogCallback {
    /**
     * Called once per log entry, with its action and data.
     */
    void onLog(String action, String data);
}
