package app.device.ids;

import app.asset.loader.ConfigManager;
import app.sdk.host.AppContext;
import singleton.SingletonBase;

public class DeviceIdProvider extends SingletonBase {
    public ConfigManager secureStore = null;

    public DeviceIdProvider() {
        this.secureStore = ConfigManager.getInstance(AppContext.getInstance().getContext());
    }

    public static DeviceIdProvider getShared() {
        return (DeviceIdProvider) SingletonBase.getInstance(DeviceIdProvider.class);
    }

    public String fetchId(String str, boolean z) {
        ConfigManager configManager = this.secureStore;
        if (configManager == null) {
            return "";
        }
        return configManager.resolveValue(str, z);
    }

    public String fetchIdByKey(String str) {
        ConfigManager configManager = this.secureStore;
        if (configManager == null) {
            return "";
        }
        return configManager.getValue(str);
    }

    public String fetchIdWithFallback(String str, String str2) {
        ConfigManager configManager = this.secureStore;
        if (configManager == null) {
            return "";
        }
        return configManager.findValue(str, str2);
    }
}
