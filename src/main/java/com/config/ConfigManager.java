/*
 * Static shortcut that looks a key up in the loader's ConfigManager, built from the application
 * context held by AppContext.
 */
package com.config;

import app.sdk.host.AppContext;

/** The app's config values by key, as {@link app.asset.loader.ConfigManager} reads them. */
public class ConfigManager {

    public static String getValue(String key) {
        return app.asset.loader.ConfigManager.getInstance(AppContext.getInstance().getAppContext()).getValue(key);
    }
}
