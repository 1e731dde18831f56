package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent (its SDK reaches Umeng's servers, which can't be had here): the
 * members the app calls. Each call is logged and kept in {@link #calls}, so a run can show what was sent.
 */
public class MobclickAgent {
    public enum PageMode { LEGACY_MANUAL }

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Unlike Umeng's agent, nothing is queued or uploaded: every call becomes only one string in
     * calls and one log line, and the Context and page mode never change what happens.
     */
    private static void keep(String call) {
        calls.add(call);
        Log.i("MobclickAgent", call);
    }

    public static void setPageCollectionMode(PageMode mode) {
        keep("setPageCollectionMode " + mode);
    }

    public static void onEvent(Context context, String eventId) {
        keep("onEvent " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        keep("onEventObject " + eventId + " " + params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        keep("onEventValue " + eventId + " " + params + " " + value);
    }

    public static void setFirstLaunchEvent(Context context, List<String> events) {
        keep("setFirstLaunchEvent " + events);
    }

    public static void onResume(Context context) {
        keep("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        keep("onPause " + context.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        keep("onKillProcess");
    }

    public static void onPageStart(String page) {
        keep("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        keep("onPageEnd " + page);
    }

    public static void onProfileSignIn(String userId) {
        keep("onProfileSignIn " + userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        keep("onProfileSignIn " + provider + " " + userId);
    }

    public static void onProfileSignOff() {
        keep("onProfileSignOff");
    }
}
