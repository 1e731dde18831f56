/*
 * Provides one shared instance that reads this package's launch intent from the package manager.
 */
package app.sdk.base.host.config;

import android.content.Context;
import android.content.Intent;

import app.sdk.host.AppContext;

/** What the host app says about itself: the activity it starts with. */
public class HostConfig {
    private static final HostConfig instance = new HostConfig();

    public static HostConfig getInstance() {
        return instance;
    }

    /** The class name of the app's launcher activity, or "" when it has none. */
    public String getEntryActivityName() {
        Context context = AppContext.getInstance().getAppContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Either a null intent or a null component gives the empty string, so callers never get
        // null.
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
    }
}
