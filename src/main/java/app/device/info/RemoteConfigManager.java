/*
 * Fetches event rules on a background thread and answers, from the last rules fetched, whether an
 * event is allowed, only counted or sent directly. Before any successful fetch all events are
 * allowed, none is counted and none is direct; countEvent keeps its tallies in MmkvStore.
 */
package app.device.info;

import app.asset.loader.AppLog;
import app.asset.loader.MmkvStore;
import app.device.AppConfig;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The report server's event rules (GET {server}/config, a JSON object): "allowed", the events let
 * through where reporting is restricted (none given: all); "lists", events only counted here, each with
 * its list type; "direct", events sent at once instead of queued.
 */
public class RemoteConfigManager {
    private static final String TAG = "RemoteConfig";
    public static RemoteConfigManager instance;

    /**
     * null means no restriction; volatile so that sets written by the fetch thread are seen by
     * callers on other threads.
     */
    private volatile Set<String> allowed;
    private volatile JSONObject lists = new JSONObject();
    private volatile Set<String> direct = new HashSet<>();

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public void fetchConfig() {
        // Each call starts its own thread, and the fetch that finishes last sets the rules.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String server = AppConfig.getInstance().getReportServer();
                if (TextUtils.isEmpty(server)) {
                    return;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(server + "/config").openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    JSONObject config = new JSONObject(body.toString("UTF-8"));
                    // A missing "allowed" key gives null, allowing everything, while an empty
                    // array gives an empty set, allowing nothing.
                    allowed = config.has("allowed") ? toSet(config.getJSONArray("allowed")) : null;
                    lists = config.optJSONObject("lists") != null ? config.getJSONObject("lists") : new JSONObject();
                    direct = toSet(config.optJSONArray("direct"));
                } catch (Exception e) {
                    AppLog.logNotice(TAG, "event rules not fetched: " + e);
                }
            }
        }).start();
    }

    private static Set<String> toSet(JSONArray array) {
        Set<String> set = new HashSet<>();
        // A null array, as optJSONArray gives for a missing key, yields an empty set.
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }

    public boolean isAllowed(String eventName) {
        Set<String> names = allowed;
        return names == null || names.contains(eventName);
    }

    /** The list type of an event that is only counted, or -1. */
    public int getListType(String eventName) {
        // Gives -1 when the event is absent or its value cannot be read as an int.
        return lists.optInt(eventName, -1);
    }

    public void countEvent(int listType, String eventName, Map<String, Object> param) {
        // Example: list type 2 and event "login" increment the stored int under
        // "report.counted.2.login", starting from 0.
        String key = "report.counted." + listType + "." + eventName;
        MmkvStore.putInt(key, MmkvStore.getInt(key, 0) + 1);
    }

    public boolean isExcluded(String eventName) {
        return direct.contains(eventName);
    }
}
