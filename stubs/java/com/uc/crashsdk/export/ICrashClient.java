package com.uc.crashsdk.export;

import java.io.File;

/** Stand-in for the client interface of the UC crash SDK (not served here) that an app registers for crash callbacks. */
public interface ICrashClient {
    void onAddCrashStats(String info, int user, int total);

    void onCrashRestarting(boolean isUserRequested);

    String onGetCallbackInfo(String callbackId, boolean throwable);

    void onLogGenerated(File logFile, String info);

    File onBeforeUploadLog(File logFile);

    void onClientProcessLogGenerated(String processName, File logFile, String info);
}
