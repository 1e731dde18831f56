/*
 * Turns a JSON object's text into a map from member names to values read with optString, so a
 * number 3 becomes "3" and a nested object becomes its JSON text; a null input lands in the catch
 * and also gives an empty map.
 */
package app.config2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** Settings given as JSON. */
public class ConfigManager {

    /** The members of a flat JSON object as text; empty when the text is not a JSON object. */
    public static HashMap<String, String> parseJsonToMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException | NullPointerException e) {
            // not a JSON object: no settings
        }
        return map;
    }
}
