/*
 * Wraps the Umeng game analytics SDK in static methods. initialize configures the SDK once per
 * process and registers a crash client. The track methods build a parameter map and send it
 * through MobclickAgent. Each map starts with device identifiers from DeviceInfo, adding the OAID
 * and id-source entries only when they are non-empty. Duration and page events also record the
 * milliseconds since initialize, so initialize should run first. trackError skips the SDK and goes
 * to the registered promo callback as a crash upload.
 */
package app.analytics.umeng;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;
import app.sdk.host.StatsReporter;
import app.bus.registry.ServiceRegistry;
import app.asset.loader.AppLog;
import app.asset.loader.DeviceUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.device.info.DeviceInfo;
import com.uc.crashsdk.export.ICrashClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import crash.CrashReportClient;

import java.util.HashMap;
import java.util.Map;

public class UmengAnalytics {

    /**
     * The key is decoded once, when the class is initialized.
     */
    public static final String LOG_TAG = StringDecoder2.decryptString(new byte[]{}, 211);

    /**
     * initialize sets this, and buildDurationParams uses it as the reference point for the
     * elapsed-milliseconds entry.
     */
    private static long launchTimeMillis;
    private static boolean initialized = false;

    private static String accountId = "";

    public static void initialize(Context context) {
        // The flag is set before any SDK call, so an exception later in this method still blocks a
        // second attempt.
        if (initialized) return;
        initialized = true;

        launchTimeMillis = System.currentTimeMillis();

        UMGameAgent.init(context);

        String umengAppKey = DeviceUtils.readSystemProperty(context, StringDecoder2.decryptString(new byte[]{}, 105));
        String channel = DeviceUtils.readSystemProperty(context, StringDecoder2.decryptString(new byte[]{}, 62));
        String deviceId = DeviceInfo.getDeviceId();

        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 240), StringDecoder2.decryptString(new byte[]{}, 85) + deviceId);

        UMConfigure.init(context, umengAppKey, deviceId,
                1, channel);

        UMConfigure.setLogEnabled(true);
        UMConfigure.setProcessEvent(true);
        // LEGACY_MANUAL mode turns off automatic page collection, so pages are reported only
        // through explicit calls such as trackPage.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        // This runs last and catches its own errors, so a crash-client failure cannot stop
        // initialize after the SDK is configured.
        initCrashClient();
    }

    /**
     * When the host has no application context, nothing is sent. A non-null map is sent together
     * with buildEventParams output (identifiers plus the caller's entries). A null map is sent as
     * a bare event with no parameters.
     */
    public static void trackEvent(String eventName, Map<String, Object> params) {
        Log.i(StringDecoder.decryptString(new byte[]{}, 225), StringDecoder2.decryptString(new byte[]{}, 216) + eventName + StringDecoder2.decryptString(new byte[]{}, 238) + params);
        Context appContext = AppContext.getInstance().getAppContext();
        if (appContext != null) {
            if (params != null) {
                MobclickAgent.onEventObject(appContext, eventName, buildEventParams(params));
            } else {
                MobclickAgent.onEvent(appContext, eventName);
            }
        }
    }

    /**
     * Caller entries are copied after the identifier entries, so a caller key that matches one of
     * them replaces that identifier's value. A null map yields only the identifiers.
     */
    public static HashMap<String, Object> buildEventParams(Map<String, Object> commonParams) {
        HashMap<String, Object> sendParams = new HashMap<>();
        sendParams.put(StringDecoder.decryptString(new byte[]{}, 38), DeviceInfo.getLibraryId());
        if (!TextUtils.isEmpty(DeviceInfo.getCachedOaid()))
            sendParams.put(StringDecoder2.decryptString(new byte[]{}, 172), DeviceInfo.getCachedOaid());
        if (!TextUtils.isEmpty(DeviceInfo.getIdSource()))
            sendParams.put(StringDecoder2.decryptString(new byte[]{}, 162), DeviceInfo.getIdSource());
        sendParams.put(StringDecoder2.decryptString(new byte[]{}, 145), DeviceInfo.getSecureIdB());
        if (commonParams != null)
            for (String key : commonParams.keySet()) {
                Object value = commonParams.get(key);
                sendParams.put(key, value);
            }
        return sendParams;
    }

    /**
     * Starts from buildCommonParams(null) and adds the milliseconds since initialize. A
     * durationSeconds of 0 means measure now: the seconds since StatsReporter.getStartTime(),
     * using integer division, so a start 12,500 ms ago gives 12.
     */
    private static HashMap<String, Object> buildDurationParams(String eventName, int durationSeconds) {
        HashMap<String, Object> params = buildCommonParams(null);
        int elapsedMillis = (int) (System.currentTimeMillis() - launchTimeMillis);
        // A negative difference, for example after the clock is set back, is stored as 0.
        int elapsed = elapsedMillis < 0 ? 0 : elapsedMillis;
        params.put(StringDecoder.decryptString(new byte[]{}, 44), Integer.valueOf(elapsed));
        if (durationSeconds == 0) {
            durationSeconds = (int) (System.currentTimeMillis() - StatsReporter.getStartTime()) / 1000;
        }
        // 超过 40 秒按 40 记录
        if (durationSeconds > 40) {
            // The cap applies only above 40: 57 s stores 40 as an Integer and as the String "40",
            // plus a third fixed entry, while exactly 40 s takes the else branch unchanged.
            params.put(StringDecoder2.decryptString(new byte[]{}, 2), Integer.valueOf(40));
            params.put(StringDecoder.decryptString(new byte[]{}, 1), "" + 40);
            params.put(StringDecoder.decryptString(new byte[]{}, 172), StringDecoder2.decryptString(new byte[]{}, 239));
        } else {
            params.put(StringDecoder2.decryptString(new byte[]{}, 251), Integer.valueOf(durationSeconds));
            params.put(StringDecoder.decryptString(new byte[]{}, 99), durationSeconds + "");
        }
        return params;
    }

    /**
     * Loads a class whose name is decoded at runtime and calls its static method that takes an
     * ICrashClient, passing a new CrashReportClient. Catching Throwable also covers a missing
     * class or method and linkage errors. Any failure is printed and logged, and initialize
     * carries on.
     */
    private static void initCrashClient() {
        try {
            CrashReportClient crashReportClient = new CrashReportClient();
            // 通过反射注册崩溃回调
            Class crashApiClass = Class.forName(StringDecoder2.decryptString(new byte[]{}, 38));
            // Passing null as the target works only because the looked-up method is static.
            crashApiClass.getMethod(StringDecoder2.decryptString(new byte[]{}, 102), ICrashClient.class).invoke(null, crashReportClient);
            AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 201), StringDecoder2.decryptString(new byte[]{}, 20));
        } catch (Throwable e) {
            e.printStackTrace();
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 226), StringDecoder2.decryptString(new byte[]{}, 82) + e);
        }
    }

    /**
     * Passing 0 makes buildDurationParams measure the time from StatsReporter's start time.
     */
    public static void trackDuration(String eventName, int durationSeconds) {
        Log.i(StringDecoder2.decryptString(new byte[]{}, 252), StringDecoder.decryptString(new byte[]{}, 140) + eventName);
        trackEvent(eventName, buildDurationParams(eventName, durationSeconds));
    }

    /**
     * Has the same layout as buildEventParams but takes String values. A null map adds no caller
     * entries, and caller keys overwrite matching identifier keys.
     */
    public static HashMap<String, Object> buildCommonParams(Map<String, String> commonParams) {
        HashMap<String, Object> sendParams = new HashMap<>();
        sendParams.put(StringDecoder.decryptString(new byte[]{}, 213), DeviceInfo.getLibraryId());
        if (!TextUtils.isEmpty(DeviceInfo.getCachedOaid()))
            sendParams.put(StringDecoder.decryptString(new byte[]{}, 66), DeviceInfo.getCachedOaid());
        if (!TextUtils.isEmpty(DeviceInfo.getIdSource()))
            sendParams.put(StringDecoder.decryptString(new byte[]{}, 0), DeviceInfo.getIdSource());
        sendParams.put(StringDecoder2.decryptString(new byte[]{}, 238), DeviceInfo.getSecureIdB());
        if (commonParams != null)
            for (String key : commonParams.keySet()) {
                String value = commonParams.get(key);
                sendParams.put(key, value);
            }
        return sendParams;
    }

    /**
     * When the name equals one decoded constant, accountId is first replaced with the Wi-Fi SSID
     * from DeviceInfo. Every page is then sent as a duration event measured from StatsReporter's
     * start time.
     */
    public static void trackPage(String eventName) {
        if (StringDecoder2.decryptString(new byte[]{}, 29).equals(eventName)) {
            accountId = DeviceInfo.getWifiSsid();
        }
        trackEvent(eventName, buildDurationParams(eventName, 0));
    }

    /**
     * Extras are merged after the duration entries, so an extra with the same key overrides a
     * computed value. Null extras send the duration entries alone.
     */
    public static void trackEventWithExtras(String eventName, Map<String, Object> extras) {
        HashMap<String, Object> params = buildDurationParams(eventName, 0);
        if (extras != null) {
            params.putAll(extras);
        }
        trackEvent(eventName, params);
    }

    /**
     * When ServiceRegistry holds a promo callback, the message goes out as a crash upload with one
     * fixed extra entry. With no callback, only the debug log line is written.
     */
    public static void trackError(String message) {
        Log.d(StringDecoder.decryptString(new byte[]{}, 162), StringDecoder.decryptString(new byte[]{}, 79) + message);
        if (ServiceRegistry.promoCallback != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(StringDecoder2.decryptString(new byte[]{}, 251), message);
            params.put(StringDecoder2.decryptString(new byte[]{}, 58), StringDecoder2.decryptString(new byte[]{}, 35));
            ServiceRegistry.promoCallback.crashUpload(StringDecoder2.decryptString(new byte[]{}, 191), params);
        }
    }
}
