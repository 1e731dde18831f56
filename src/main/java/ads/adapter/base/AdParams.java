package ads.adapter.base;

import app.config2.ConfigManager;
import app.crypto.strings.StringDecoder;

import java.util.HashMap;

/**
 * Parameter store for ad configuration. Loads and holds a parsed parameter map.
 */
public class AdParams {
    public HashMap<String, String> configMap = null;

    /** Value stored under the first fixed key of the loaded map */
    public String getPrimaryValue() {
        String value = getValue(StringDecoder.decode(new byte[]{}, 206));
        return value;
    }

    /** Value stored under the second fixed key of the loaded map */
    public String getSecondaryValue() {
        String value = getValue(StringDecoder.decode(new byte[]{}, 216));
        return value;
    }

    /** Parse the string into a map and keep it only if it holds the required key */
    public boolean loadConfig(String jsonStr) {
        HashMap<String, String> map = ConfigManager.parseJsonToMap(jsonStr);
        if (map.containsKey(StringDecoder.decode(new byte[]{}, 176))) {
            configMap = map;
            return true;
        }
        return false;
    }

    /** Retrieve a config value by key, or an empty string if absent */
    public String getValue(String key) {
        String value = null;
        if (configMap != null) {
            value = configMap.get(key);
        }
        if (value == null) {
            value = "";
        }
        return value;
    }
}
