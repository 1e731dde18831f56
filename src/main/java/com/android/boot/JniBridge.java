/*
 * Declares the callbacks that native game code invokes on its Activity: tracking events with one
 * or two values, toasts, keyed calls, timed plaques and ad results carried as AdEvent.
 */
package com.android.boot;

import sdk.core.game.AdEvent;

/** The calls the game's native code makes into its Activity (after registerCallBack), and the ad results. */
public interface JniBridge {
    void onTJ(String eventName, String keyValue);

    void onTJ1(String eventName, String key, String value);

    void isDrop(String fKey);

    void onToast(String msg);

    void onJniCall(String fKey);

    void onJniCallMsg(String fKey, int var2);

    void onJniCallPlaque(String msg, int time);

    void onJniCallCloseMsg(String fKey);

    void AdResultCall(boolean isSuccess, AdEvent data);

    void adevent(AdEvent data);
}
