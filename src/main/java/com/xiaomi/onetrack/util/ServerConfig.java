/*
 * Lazily created singleton. It builds the three endpoint addresses from the base in the app
 * config, and it keeps the server's switch object both in memory and in its own SharedPreferences
 * file, so switches survive a restart. The constructor reads the saved switches once, updateConfig
 * replaces them in memory and on disk, and isSwitchOn reads the in-memory copy.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;

import org.json.JSONObject;

import app.asset.loader.ConfigManager;

/**
 * The tracking server: its address is the config.xml key {@link #SERVER_KEY} (the stand-in server in
 * stubs/ prints the one to put there), and the switches it sent with the global config.
 */
public class ServerConfig {
    public static final String SERVER_KEY = "onetrackServer";
    private static final String PATH_UPLOAD = "/track";
    private static final String PATH_KEY = "/key";
    private static final String PATH_CONFIG = "/config";
    private static final String PREFS = "onetrack_controls";
    private static final String KEY_CONTROLS = "controls";
    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ServerConfig instance;
    private JSONObject controls;

    public static ServerConfig getInstance() {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }
        return instance;
    }

    private ServerConfig() {
        // Runs once per process. Missing or unreadable saved text gives an empty object, so every
        // switch then reads false.
        controls = parse(prefs().getString(KEY_CONTROLS, ""));
    }

    private static android.content.SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONObject parse(String text) {
        try {
            return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private String base() {
        // Read on every call, so a change in the app config shows up in the next address built; a
        // base B gives B/track, B/key and B/config.
        return ConfigManager.getInstance(AppContext.getContext()).getValue(SERVER_KEY);
    }

    /** Where the event batches go. */
    public String getUrl() {
        return base() + PATH_UPLOAD;
    }

    /** The key exchange. */
    public String getServerUrl() {
        return base() + PATH_KEY;
    }

    /** The global and the per-event config. */
    public String getConfigUrl() {
        return base() + PATH_CONFIG;
    }

    /** Keeps the switches the server sent. */
    public synchronized void updateConfig(JSONObject newControls) {
        // newControls must not be null, since toString is called on it next. The memory copy
        // changes at once, and the disk copy is written later by apply.
        controls = newControls;
        prefs().edit().putString(KEY_CONTROLS, newControls.toString()).apply();
    }

    public synchronized boolean isSwitchOn(String name) {
        // optBoolean also accepts the strings "true" and "false"; an absent key or any other value
        // gives false.
        return controls.optBoolean(name, false);
    }
}
