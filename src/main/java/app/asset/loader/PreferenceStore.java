/*
 * Reads and writes values in private SharedPreferences files addressed by name, and gets the
 * context from AppContext on every call. Besides single booleans and ints, load and save treat a
 * whole file as a map from keys to JSON objects. save replaces the file's contents with each
 * object's text, and load parses each stored value back into a flat map of strings.
 */
package app.asset.loader;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.sdk.host.AppContext;

/** Values kept in the app's SharedPreferences files, by file name and key. */
public class PreferenceStore {

    private static SharedPreferences prefs(String file) {
        // Each call looks the file up again; Android caches the SharedPreferences instance per
        // name, so repeated calls share state.
        return AppContext.getInstance().getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static void setBoolean(String file, String key, boolean value) {
        // apply writes to disk in the background; a read made right after it already sees the new
        // value in memory.
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }

    public static void setInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    /** Each entry of the file is a JSON object; returns them by key, or null when the file is empty. */
    public static HashMap<String, HashMap<String, String>> load(String file) {
        Map<String, ?> all = prefs(file).getAll();
        // An empty or missing file returns null rather than an empty map, so callers must check
        // for null.
        if (all.isEmpty()) {
            return null;
        }
        HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            try {
                // String.valueOf lets non-string entries, such as a boolean stored by setBoolean
                // in the same file, reach the JSON parser, which then throws.
                result.put(entry.getKey(), parseMap(String.valueOf(entry.getValue())));
            } catch (JSONException e) {
                // A bad entry is logged under its key and skipped, and the other entries still
                // load.
                AppLog.logError(PreferenceStore.class.getSimpleName(), entry.getKey(), e);
            }
        }
        return result;
    }

    /** Replaces the file's entries with the given JSON objects. */
    public static void save(String file, HashMap<String, JSONObject> values) {
        // clear runs before the puts in the same editor, so keys missing from values are removed,
        // and an empty map empties the file.
        SharedPreferences.Editor editor = prefs(file).edit().clear();
        for (Map.Entry<String, JSONObject> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue().toString());
        }
        editor.apply();
    }

    public static HashMap<String, String> parseMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString flattens nested values to their text: {"a":1,"b":{"c":2}} gives a="1" and
            // b="{"c":2}".
            map.put(key, object.optString(key));
        }
        return map;
    }
}
