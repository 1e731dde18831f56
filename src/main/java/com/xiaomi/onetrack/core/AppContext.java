/*
 * Gives static access to the host app's context and the tracking configuration. init stores the
 * configuration, and the getters read it.
 */
package com.xiaomi.onetrack.core;

import android.content.Context;

import com.xiaomi.onetrack.Configuration;

/** The app's context (the host's Application) and the configuration the tracking part was started with. */
public class AppContext {
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Null until init runs, and getAppId guards against that.
     */
    private static Configuration configuration;

    public static void init(Configuration config) {
        configuration = config;
    }

    /**
     * Every context getter comes from the host's AppContext singleton, so all three names make the
     * same call.
     */
    public static Context getContext() {
        return app.sdk.host.AppContext.getInstance().getAppContext();
    }

    public static Context get() {
        return getContext();
    }

    public static Context getApplicationContext() {
        return getContext();
    }

    public static String getAppId() {
        return configuration == null ? "" : configuration.getAppId();
    }

    public static String getAppVersion() {
        try {
            Context context = getContext();
            // Returns the versionName of the running package; any failure in the lookup is caught,
            // and no version is given.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
