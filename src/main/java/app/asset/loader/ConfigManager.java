/*
 * Lazily builds one process-wide settings holder from the config.xml asset as parsed by XmlConfig,
 * and serves string lookups that default to "". setValue changes only the in-memory copy, and
 * resolveValue decodes values that are stored in Base64.
 */
package app.asset.loader;

import android.content.Context;

import app.config.xml.XmlConfig;

/** The app's settings, read once from the asset config.xml (one element a key). */
public class ConfigManager {
    public static final String CONFIG_FILE = "config.xml";
    private static ConfigManager instance;
    private final XmlConfig config;

    private ConfigManager(Context context) {
        // readContent returns null for a missing file, and a null parse result falls back to an
        // empty XmlConfig, so lookups never meet a null config.
        XmlConfig parsed = XmlConfig.parse(AssetLoader.readContent(context, CONFIG_FILE));
        config = parsed != null ? parsed : new XmlConfig();
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the contexts of later
     * calls are ignored.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            // an Application that is still being attached has no application context yet: it is its own
            instance = new ConfigManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The value of a key, or "" when it is not set. */
    public String getValue(String key) {
        return findValue(key, "");
    }

    /** Sets a value for this run, e.g. the address of a server started by the run. */
    public void setValue(String key, String value) {
        config.values.put(key, value);
    }

    public String findValue(String key, String fallback) {
        return config.getValue(key, fallback);
    }

    /** The value of a key; an encoded value is decoded first. */
    public String resolveValue(String key, boolean encoded) {
        String value = getValue(key);
        // Empty values skip decoding, so an unset encoded key still returns "".
        return encoded && !value.isEmpty() ? StringCodec.decode(value) : value;
    }
}
