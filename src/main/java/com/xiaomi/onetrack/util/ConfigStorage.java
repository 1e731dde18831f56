/*
 * Static getters and setters over one private SharedPreferences file. Each call fetches the
 * preferences from the app context again, so nothing is cached here. String getters give "" and
 * long getters give 0 when the key was never written. Writes go through apply, which updates
 * memory at once and writes to disk later, except setLocalKey, which uses commit.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.onetrack.core.AppContext;

/** The tracking part's own values, kept in one SharedPreferences file. */
public class ConfigStorage {
    private static final String FILE = "onetrack_storage";
    private static final String KEY_SERVER_KEY = "server_key";
    private static final String KEY_LAST_REQUEST = "last_request_time";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_CONFIG_TAG = "config_tag";
    private static final String KEY_NEXT_FETCH = "next_fetch_time";
    private static final String KEY_EVENT_TIME = "event_time";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_LOCAL_KEY = "local_key";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Each put opens its own editor, so two puts are two separate writes, never one atomic change.
     */
    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** The server key blob of the key exchange, as encrypted by the key store. */
    public static String readConfig() {
        // Stored under the server_key key; "" means nothing has been saved yet.
        return prefs().getString(KEY_SERVER_KEY, "");
    }

    public static void writeConfig(String value) {
        put(KEY_SERVER_KEY, value);
    }

    public static void setLastRequestTime(long time) {
        put(KEY_LAST_REQUEST, time);
    }

    /** The global config the config fetch saved. */
    public static String getConfig() {
        return prefs().getString(KEY_CONFIG, "");
    }

    public static void saveConfig(String config) {
        put(KEY_CONFIG, config);
    }

    public static void saveConfigTag(String tag) {
        put(KEY_CONFIG_TAG, tag);
    }

    public static long getNextFetchTime() {
        // 0 when nothing was saved, which is earlier than any real clock time.
        return prefs().getLong(KEY_NEXT_FETCH, 0L);
    }

    public static void setNextFetchTime(long time) {
        put(KEY_NEXT_FETCH, time);
    }

    /** The time of the last stored event of the marked source, sent with each event. */
    public static void updateTimestamp(long time) {
        put(KEY_EVENT_TIME, time);
    }

    public static long getDisplayValue() {
        // Reads the same event_time key that updateTimestamp writes, so it gives the last time
        // written there, or 0.
        return prefs().getLong(KEY_EVENT_TIME, 0L);
    }

    public static String getAccountName() {
        return prefs().getString(KEY_ACCOUNT_NAME, "");
    }

    public static String getAccountType() {
        return prefs().getString(KEY_ACCOUNT_TYPE, "");
    }

    /** The per-install key of the local cache and log, Base64. */
    public static String getLocalKey() {
        return prefs().getString(KEY_LOCAL_KEY, "");
    }

    public static void setLocalKey(String key) {
        // commit blocks until the value is on disk, so the key is stored before this returns,
        // unlike the apply writes above.
        prefs().edit().putString(KEY_LOCAL_KEY, key).commit();
    }
}
