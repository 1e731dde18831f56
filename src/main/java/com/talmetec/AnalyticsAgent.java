/*
 * Reports analytics events to Umeng. event() chooses a label for some event names, copies the
 * caller's params with numeric conversion, adds device identifiers from DeviceInfo, and reports
 * one or two Umeng events whose names are built from the label. init starts UmengAnalytics, the
 * pay overloads forward to UMGameAgent, and the lifecycle hooks and the two short event overloads
 * do nothing. Every key, name and log text is a decoded string.
 */
package com.talmetec;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.codec.literal.TextDecoder;
import app.analytics.umeng.UmengAnalytics;
import app.asset.loader.AppLog;
import app.ad.core.AnalyticsBase;
import com.device.info.DeviceInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class AnalyticsAgent extends AnalyticsBase {
    private static final String channelName;
    @Override
    public void event(Context context, String event, HashMap<String, String> params) {
        AppLog.logNotice(StringDecoder.decode(new byte[]{}, 115), TextDecoder.decode(new byte[]{}, 209) + event);
        HashMap eventParams = new HashMap<>();
        // The label stays empty unless event matches one of the six names below, and only an empty
        // label sends the event under its own name.
        String eventLabel = "";
        // event is dereferenced here, so a null event name throws before anything is reported.
        if(event.equals(StringDecoder.decode(new byte[]{}, 70))){
            eventLabel = StringDecoder.decode(new byte[]{}, 167);
        }else if(event.equals(TextDecoder.decode(new byte[]{}, 151))){
            eventLabel = TextDecoder.decode(new byte[]{}, 207);
        }else if(event.equals(TextDecoder.decode(new byte[]{}, 142))){
            eventLabel = StringDecoder.decode(new byte[]{}, 50);
        }else if(event.equals(StringDecoder.decode(new byte[]{}, 222))){
            eventLabel = TextDecoder.decode(new byte[]{}, 83);
        }else if (event.equals(StringDecoder.decode(new byte[]{}, 81))) {
            eventLabel = StringDecoder.decode(new byte[]{}, 194);
        } else  if (event.equals(StringDecoder.decode(new byte[]{}, 212))) {
            eventLabel = StringDecoder.decode(new byte[]{}, 44);
        }

        String value;
        // params must not be null. Entries under one decoded key are skipped and never copied.
        for (String key : params.keySet()) {
            if (TextDecoder.decode(new byte[]{}, 127).equals(key)) {
                continue;
            }
            value = params.get(key);
            // For keys containing a decoded marker, a non-empty value is parsed as an Integer. For
            // example, "42" becomes 42, while "4.2" fails the parse and is kept as the string
            // "4.2".
            if (key.contains(TextDecoder.decode(new byte[]{}, 24)) && !TextUtils.isEmpty(value)) {
                try {
                    eventParams.put(key, Integer.valueOf(value));
                } catch (Exception e) {
                    eventParams.put(key, value);
                }
            } else {
                eventParams.put(key, value);
            }
        }

        // Device identifiers are added after the copy, so they overwrite any caller param with the
        // same key. The OAID and the ID source are added only when non-empty.
        eventParams.put(StringDecoder.decode(new byte[]{}, 253), DeviceInfo.getSecureIdB());
        eventParams.put(TextDecoder.decode(new byte[]{}, 123), DeviceInfo.getLibraryId());
        eventParams.put(TextDecoder.decode(new byte[]{}, 172), DeviceInfo.getCachedHashId());
        if (!TextUtils.isEmpty(DeviceInfo.getCachedOaid())) {
            eventParams.put(TextDecoder.decode(new byte[]{}, 169), DeviceInfo.getCachedOaid());
        }

        if (!TextUtils.isEmpty(DeviceInfo.getIdSource())) {
            eventParams.put(TextDecoder.decode(new byte[]{}, 32), DeviceInfo.getIdSource());
        }

        AppLog.logNotice(TextDecoder.decode(new byte[]{}, 34), TextDecoder.decode(new byte[]{}, 97) + event + TextDecoder.decode(new byte[]{}, 7) + eventLabel + TextDecoder.decode(new byte[]{}, 213) + eventParams.toString());
        // The Umeng map is built once and sent with every onEventObject call below.
        HashMap umengParams = UmengAnalytics.buildEventParams(eventParams);
        String label;
        if (eventLabel.length() > 0) {
            // For three event names the event is reported twice: once under a name built from one
            // param plus the label, and again by the call below.
            if (event.equals(TextDecoder.decode(new byte[]{}, 182)) || event.equals(StringDecoder.decode(new byte[]{}, 12)) || event.equals(StringDecoder.decode(new byte[]{}, 231))) {
                MobclickAgent.onEventObject(context, TextDecoder.decode(new byte[]{}, 75) + params.get(TextDecoder.decode(new byte[]{}, 42)) + StringDecoder.decode(new byte[]{}, 49) + eventLabel, umengParams);
            }

            // If this param is missing, label is null and string concatenation writes "null" into
            // the event name, unless the check below replaces it.
            label = params.get(TextDecoder.decode(new byte[]{}, 176));
            // When the chosen label contains a decoded substring, the param value is replaced by a
            // fixed decoded string.
            if (eventLabel.contains(StringDecoder.decode(new byte[]{}, 88))) {
                label = StringDecoder.decode(new byte[]{}, 235);
            }

            MobclickAgent.onEventObject(context, TextDecoder.decode(new byte[]{}, 21) + params.get(StringDecoder.decode(new byte[]{}, 34)) + StringDecoder.decode(new byte[]{}, 168) + label + StringDecoder.decode(new byte[]{}, 114) + eventLabel, umengParams);
        } else {
            // Events with no label go to Umeng under their original name.
            MobclickAgent.onEventObject(context, event, umengParams);
        }

    }

    /**
     * Returns true without checking the result of UmengAnalytics.initialize.
     */
    @Override
    public boolean init(Context context) {
        AppLog.logNotice(TextDecoder.decode(new byte[]{}, 169), TextDecoder.decode(new byte[]{}, 51));
        UmengAnalytics.initialize(context);
        return true;
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pay(double amount, double coin_remain, int gameVirtualCount) {
        UMGameAgent.pay(amount, coin_remain, gameVirtualCount);
    }

    @Override
    public void pay(double amount, String payPoints, int p, double unit, int gameVirtualCount) {
        UMGameAgent.pay(amount, payPoints, p, unit, gameVirtualCount);
    }

    @Override
    public void event(Context context, String key, String value) {
    }

    @Override
    public void event(Context context, String key) {
    }

    static {
        // channelName is final and set only here, so it is always null.
        channelName = null;
    }
}
