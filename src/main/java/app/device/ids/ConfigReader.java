/*
 * Shares one instance, kept by SingletonBase, that wraps a ConfigManager and forwards three
 * lookups to it, answering "" whenever no manager is held.
 */
package app.device.ids;

import app.asset.loader.ConfigManager;
import app.sdk.host.AppContext;
import singleton.SingletonBase;

public class ConfigReader extends SingletonBase {
    public ConfigManager config = null;

    public ConfigReader() {
        // Uses getContext, so the manager is requested with the front Activity if one exists,
        // otherwise the Application; this runs once per built instance.
        this.config = ConfigManager.getInstance(AppContext.getInstance().getContext());
    }

    public static ConfigReader getShared() {
        return (ConfigReader) SingletonBase.getInstance(ConfigReader.class);
    }

    public String resolveValue(String key, boolean encoded) {
        ConfigManager configManager = this.config;
        if (configManager == null) {
            return "";
        }
        return configManager.resolveValue(key, encoded);
    }

    public String getValue(String key) {
        ConfigManager configManager = this.config;
        if (configManager == null) {
            return "";
        }
        return configManager.getValue(key);
    }

    public String findValue(String key, String fallback) {
        ConfigManager configManager = this.config;
        if (configManager == null) {
            // Answers "" here, not the fallback.
            return "";
        }
        return configManager.findValue(key, fallback);
    }
}
