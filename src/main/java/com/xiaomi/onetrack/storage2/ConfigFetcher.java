/*
 * Fetches a remote configuration over HTTP, stores it through ConfigStorage and derives a map of
 * positive level-to-value pairs from it. scheduleFetch posts a ConfigFetchTask to TaskExecutor,
 * fetchIfDue runs requestConfig only when shouldFetch agrees, and forceFetch skips that check.
 * requestConfig builds a parameter map, posts it, and hands the response to applyResponse.
 * applyResponse saves the data section, clears the shared intervalCache so the next getIntervals
 * call reparses the stored config, and schedules the next fetch one to two days ahead.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.ConfigStorage;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ServerConfig;
import com.xiaomi.onetrack.util.SwitchUtil;
import task.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher {

    /**
     * applyResponse never schedules further ahead than this, so shouldFetch treats a stored
     * next-fetch time beyond it as due.
     */
    private static final long TWO_DAYS_MILLIS = 172800000L; // 2 * 24 * 3600 * 1000

    /**
     * Static cache shared by getIntervals, which fills it, and applyResponse, which clears it; the
     * concurrent map lets those two run on different threads.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalCache = new ConcurrentHashMap<>();

    private static final String configTag = StringDecoder2.decryptString(new byte[]{}, 200);
    public static final String CONFIG_URL_KEY = StringDecoder.decryptString(new byte[]{}, 51);
    private static final String configFileKey = StringDecoder.decryptString(new byte[]{}, 175);
    private static final String configUrlKey = StringDecoder.decryptString(new byte[]{}, 209);
    private static final String configKey = StringDecoder.decryptString(new byte[]{}, 1);

    public static void scheduleFetch() {
        TaskExecutor.getInstance().post(new ConfigFetchTask());
    }

    public static void fetchIfDue() {
        if (shouldFetch()) {
            requestConfig();
        } else {
            Logger.debug(StringDecoder2.decryptString(new byte[]{}, 73), StringDecoder.decryptString(new byte[]{}, 39));
        }
    }

    public static Map<Integer, Integer> getIntervals() {
        try {
            // A non-empty cache means the stored config was already parsed, and the live map
            // itself is returned.
            if (!intervalCache.isEmpty()) {
                return intervalCache;
            }

            String storedConfig = ConfigStorage.getConfig();
            if (!TextUtils.isEmpty(storedConfig)) {
                // If the array key is absent, optJSONArray gives null and the length call below
                // throws, which the catch turns into a fallback to the defaults.
                JSONArray configArray = new JSONObject(storedConfig)
                        .optJSONArray(StringDecoder2.decryptString(new byte[]{}, 32));

                for (int index = 0; index < configArray.length(); index++) {
                    JSONObject rule = configArray.getJSONObject(index);
                    int eventLevel = rule.optInt(StringDecoder2.decryptString(new byte[]{}, 98));
                    int capacity = rule.optInt(StringDecoder.decryptString(new byte[]{}, 242));

                    // optInt yields 0 for missing or non-numeric fields, so such rules are skipped
                    // along with negative ones.
                    if (eventLevel > 0 && capacity > 0) {
                        intervalCache.put(eventLevel, capacity);
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(StringDecoder2.decryptString(new byte[]{}, 193), StringDecoder.decryptString(new byte[]{}, 223) + e.toString());
        }

        // The defaults are rebuilt on each call and never cached, so a later call retries parsing;
        // if parsing failed partway, the entries added before the failure are returned instead.
        return intervalCache.isEmpty() ? defaultIntervals() : intervalCache;
    }

    public static void forceFetch() {
        requestConfig();
    }

    private static boolean shouldFetch() {
        // Without a network connection, nothing is fetched, even if no config is stored.
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.info(StringDecoder.decryptString(new byte[]{}, 138), StringDecoder.decryptString(new byte[]{}, 185));
            return false;
        }

        // With no stored config, a fetch happens regardless of the schedule.
        if (TextUtils.isEmpty(ConfigStorage.getConfig())) {
            return true;
        }

        long nextFetchTime = ConfigStorage.getNextFetchTime();
        // Example: with now at 1000, a stored time of 500 is past, so it is due; a stored time
        // three days after now exceeds the two-day bound, so it is also due.
        return nextFetchTime < System.currentTimeMillis() || nextFetchTime - System.currentTimeMillis() > TWO_DAYS_MILLIS;
    }

    private static void requestConfig() {
        // When this switch is disabled, requestConfig returns before any request, so forceFetch
        // does nothing too.
        if (SwitchUtil.isDisabled(StringDecoder.decryptString(new byte[]{}, 232))) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        try {


            Context appContext = AppContext.getContext();

            params.put(StringDecoder.decryptString(new byte[]{}, 22), OaidManager.getInstance().getOaid(appContext));
            params.put(StringDecoder.decryptString(new byte[]{}, 210), SwitchUtil.getVersionName());
            params.put(StringDecoder.decryptString(new byte[]{}, 134), SwitchUtil.getModel());
            params.put(StringDecoder2.decryptString(new byte[]{}, 187), SwitchUtil.isInternational() ? StringDecoder.decryptString(new byte[]{}, 239) : StringDecoder2.decryptString(new byte[]{}, 210));
            params.put(StringDecoder2.decryptString(new byte[]{}, 35), StringDecoder.decryptString(new byte[]{}, 232));
            params.put(StringDecoder.decryptString(new byte[]{}, 70), AppContext.getAppId());
            params.put(StringDecoder2.decryptString(new byte[]{}, 169), SwitchUtil.getRegion());
            params.put(StringDecoder2.decryptString(new byte[]{}, 220), DeviceUtil.getDeviceId2());
            params.put(StringDecoder2.decryptString(new byte[]{}, 107), SwitchUtil.getBuildChannel());
            params.put(StringDecoder2.decryptString(new byte[]{}, 83), StringDecoder.decryptString(new byte[]{}, 123));
            String serverUrl = ServerConfig.getInstance().getConfigUrl();
            String response = HttpHelper.post(serverUrl, params, true);

            Logger.debug(StringDecoder.decryptString(new byte[]{}, 146),
                    StringDecoder2.decryptString(new byte[]{}, 52) + serverUrl +
                            StringDecoder2.decryptString(new byte[]{}, 107)
                            + response);

            // Reached only when the post did not throw IOException; that exception is logged and
            // leaves the stored config and schedule untouched.
            applyResponse(response);

        } catch (IOException e) {


            Logger.debug(StringDecoder2.decryptString(new byte[]{}, 11),
                    StringDecoder2.decryptString(new byte[]{}, 212) + e.toString());
        }
    }

    private static HashMap<Integer, Integer> defaultIntervals() {
        HashMap<Integer, Integer> map = new HashMap<>();
        // Fallback levels 1, 2 and 3, used when the stored config yields no valid rule.
        map.put(1, 1000);
        map.put(2, 15000);
        map.put(3, 900000);
        return map;
    }

    private static void applyResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when the status key is missing, so a response without it is handled
            // like one reporting 0.
            if (json.optInt(StringDecoder.decryptString(new byte[]{}, 218)) == 0) {
                String tag = json.optString(StringDecoder2.decryptString(new byte[]{}, 172));
                JSONObject data = json.optJSONObject(StringDecoder.decryptString(new byte[]{}, 241));
                // Without a data object, the stored config and tag stay as they were, but the next
                // fetch time below is still pushed forward.
                if (data != null) {
                    JSONObject controls = data.optJSONObject(StringDecoder2.decryptString(new byte[]{}, 16));
                    if (controls != null) {
                        ServerConfig.getInstance().updateConfig(controls);
                    }
                    String configContent = data.toString();
                    ConfigStorage.saveConfig(configContent);
                    // Cleared after saving, so the next getIntervals call rebuilds the cache from
                    // the new config instead of returning old entries.
                    intervalCache.clear();
                    ConfigStorage.saveConfigTag(tag);
                }

                // next fetch between one and two days from now
                ConfigStorage.setNextFetchTime(System.currentTimeMillis() + 86400000L + (new Random()).nextInt(86400000));
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, so an unparsable response changes no
            // stored state and the old schedule still decides the next fetch.
            Logger.debug(StringDecoder2.decryptString(new byte[]{}, 67),
                    StringDecoder2.decryptString(new byte[]{}, 29) + e.toString());
        }
    }
}
