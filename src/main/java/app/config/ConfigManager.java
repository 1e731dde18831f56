/*
 * Keeps the report's state in MmkvStore under keys starting with report.: a launch counter,
 * per-event counters, a JSON map of extra parameters, a JSON map of config entries and a JSON
 * array of events kept before reporting starts. savePage appends to that array, and loadConfig
 * later moves every kept event into ReportQueue and empties it. loadPages and loadExtras read
 * stored state back into memory. They must run before savePage, clearEvent and updateParams;
 * otherwise those calls start from the empty defaults, and their next write replaces what was
 * stored.
 */
package app.config;

import app.asset.loader.MmkvStore;
import app.database.ReportQueue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The own report's stored state: the launch count and event counters, the common parameters added to
 * every event, the saved report config, and the events reported before the report was set up.
 */
public class ConfigManager {
    private static final String KEY_RUNS = "report.runs";
    private static final String KEY_EXTRAS = "report.extras";
    private static final String KEY_CONFIG = "report.config";
    private static final String KEY_PAGES = "report.pages";
    /**
     * Prefix for the event counters: the counter for "launch" is stored as report.count.launch.
     */
    private static final String KEY_COUNT = "report.count.";

    public static ConfigManager instance;

    /** Parameters added to every event. */
    public HashMap<String, String> extraMap = new HashMap<>();
    /** Saved report config, added to the order report. */
    public HashMap<String, String> configMap = new HashMap<>();
    /** Events kept until the report is set up: each {name, params}. */
    private JSONArray pages = new JSONArray();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Counts this launch. */
    public void initConfig() {
        // The stored count goes up by one per call: 3 becomes 4, and on the first launch 0 becomes
        // 1.
        MmkvStore.putInt(KEY_RUNS, getRunCount() + 1);
    }

    public int getRunCount() {
        return MmkvStore.getInt(KEY_RUNS, 0);
    }

    /**
     * Overwrites a counter under the same prefixed key that incrementInt uses, so it can reset
     * one.
     */
    public void setInt(String key, int value) {
        MmkvStore.putInt(KEY_COUNT + key, value);
    }

    /** Adds to a stored counter and returns its new value. */
    public synchronized int incrementInt(String key, int delta) {
        // A counter that was never stored starts from 0, so the first call with delta 1 returns 1.
        int value = MmkvStore.getInt(KEY_COUNT + key, 0) + delta;
        MmkvStore.putInt(KEY_COUNT + key, value);
        return value;
    }

    /** The launch count and how often this event has been counted, after adding the given step. */
    public HashMap<String, Object> buildReportParams(String eventName, int step) {
        // runs is read without being changed, while times is incremented by step first: an event
        // counted twice before, with step 1, reports times 3, and step 0 reads the count
        // unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("runs", getRunCount());
        params.put("times", incrementInt(eventName, step));
        return params;
    }

    public synchronized void loadPages() {
        try {
            // A missing key reads as "[]"; stored text that is not a JSON array gives an empty
            // list of kept events.
            pages = new JSONArray(MmkvStore.getString(KEY_PAGES, "[]"));
        } catch (JSONException e) {
            pages = new JSONArray();
        }
    }

    public synchronized void savePage(String eventName, Map<String, Object> param) {
        try {
            // Stored after each append, so kept events outlive the process; the whole array is
            // rewritten every time.
            pages.put(new JSONObject().put("name", eventName).put("params", new JSONObject(param)));
            MmkvStore.putString(KEY_PAGES, pages.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Drops the kept events of this name. */
    public synchronized void clearEvent(String eventName) {
        // Builds a new array instead of removing in place; it drops every entry with that name and
        // also any entry that is not a JSON object.
        JSONArray kept = new JSONArray();
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.optJSONObject(i);
            if (page != null && !eventName.equals(page.optString("name"))) {
                kept.put(page);
            }
        }
        pages = kept;
        MmkvStore.putString(KEY_PAGES, pages.toString());
    }

    /** Loads the saved report config, and hands the events kept until now to the report queue. */
    public synchronized void loadConfig() {
        // configMap is replaced with the stored map; entries made by reportEvent were already
        // stored, so they survive.
        configMap = load(KEY_CONFIG);
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.optJSONObject(i);
            if (page != null) {
                // Each kept event goes to the database queue, not straight to the server, with its
                // params saved as JSON text.
                ReportQueue.getInstance().saveRecord(page.optString("name"), page.optJSONObject("params").toString());
            }
        }
        // Cleared in memory and in storage after the hand-off, so a second loadConfig queues
        // nothing again.
        pages = new JSONArray();
        MmkvStore.putString(KEY_PAGES, "[]");
    }

    public synchronized void loadExtras() {
        extraMap = load(KEY_EXTRAS);
    }

    /** Adds parameters to every later event. */
    public synchronized void updateParams(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values become text through String.valueOf, so 5 becomes "5" and null becomes "null";
            // a later value for the same name replaces the earlier one.
            extraMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        MmkvStore.putString(KEY_EXTRAS, new JSONObject(extraMap).toString());
    }

    /** Saves a set of values under a key of the report config. */
    public synchronized void reportEvent(String key, HashMap<String, String> values) {
        // Each entry is a JSON object's text nested as a string, so a stored config value has to
        // be parsed again to reach its fields; the whole map is rewritten on every call.
        configMap.put(key, new JSONObject(values).toString());
        MmkvStore.putString(KEY_CONFIG, new JSONObject(configMap).toString());
    }

    private static HashMap<String, String> load(String key) {
        HashMap<String, String> map = new HashMap<>();
        try {
            // A missing key reads as an empty object; values come out through optString, so
            // numbers and nested objects become their text.
            JSONObject json = new JSONObject(MmkvStore.getString(key, "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String name = keys.next();
                map.put(name, json.optString(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
