/*
 * Static helpers that turn an event name, with or without parameters, into a string-keyed map and
 * hand it to the AnalyticsDispatcher singleton together with the Application from AppContext. In
 * reportEvent, one specific event name gets four values read from ConfigManager; every other name
 * is dispatched without parameters. Each entry point catches Throwable and prints it instead of
 * rethrowing.
 */
package com.obvara;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;
import com.talmetec.dispatch.AnalyticsDispatcher;
import com.config.ConfigManager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 事件上报
 */
public final class EventTracker {

    private static boolean flag = false;

    private EventTracker() {
    }

    public static void checkFlag(){
        // Reads the flag without acting on it
        boolean b = flag;
    }

    public static void reportEvent(String event) {
        try {
            // Only the one matching event name is enriched; any other name falls through to the
            // parameterless dispatch below.
            if (TextUtils.equals(event, StringDecoder2.decryptString(new byte[]{} ,205))) {
                HashMap<String, String> params = new HashMap<>();
                // Each config lookup has its own guard, and a failure in any of the first three
                // returns before dispatch, so the event is dropped instead of being sent with
                // partial parameters.
                try {
                    params.put(StringDecoder2.decryptString(new byte[]{} ,140), ConfigManager.getValue(StringDecoder.decode(new byte[]{}, 59)));
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    return;
                }
                try {
                    params.put(StringDecoder.decode(new byte[]{}, 174), ConfigManager.getValue(StringDecoder2.decryptString(new byte[]{} ,25)));
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    return;
                }
                try {
                    params.put(StringDecoder2.decryptString(new byte[]{} ,194), ConfigManager.getValue(StringDecoder.decode(new byte[]{}, 242)));
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    return;
                }
                try {
                    params.put(StringDecoder.decode(new byte[]{}, 26), ConfigManager.getValue(StringDecoder2.decryptString(new byte[]{} ,99)));
                    // Dispatch sits inside the fourth guard, so a failure reading the fourth value
                    // also skips the send; the return after it keeps the event from being sent a
                    // second time without parameters.
                    AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getApplication(), event, params);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                return;
            }
            AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getApplication(), event);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void reportEventWithParams(String event, Map<String, ?> params) {
        try {
            HashMap<String, String> appParams = new HashMap<>();
            if (null != params) {
                Set<String> sets = params.keySet();
                // Each value is turned into a string by concatenation, so an Integer 3 becomes "3"
                // and a null value becomes "null".
                for (String key : sets) {
                    appParams.put(key, "" + params.get(key));
                }
            }
            AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getApplication(), event, appParams);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void reportEventMap(String event, HashMap<String, String> params) {
        try {
            // The given map is passed on as it is, without a copy or a null check.
            AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getApplication(), event, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
