package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Umeng's common SDK set-up (the real SDK reaches Umeng's servers, which can't be had
 * here): the members the app calls, with the arguments in the order its callers give them. Each call is
 * logged and kept in {@link #calls}, so a run can show it.
 */
public class UMConfigure {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Unlike Umeng's set-up, these calls start and send nothing, and setLogEnabled does not switch
     * this logging.
     */
    private static void keep(String call) {
        calls.add(call);
        Log.i("UMConfigure", call);
    }

    public static void preInit(Context context, String channel, String deviceId) {
        keep("preInit " + channel + " " + deviceId);
    }

    public static void init(Context context, String appKey, String deviceId, int deviceType, String channel) {
        keep("init " + appKey + " " + deviceId + " " + deviceType + " " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        keep("setLogEnabled " + enabled);
    }

    public static void setProcessEvent(boolean enabled) {
        keep("setProcessEvent " + enabled);
    }
}
