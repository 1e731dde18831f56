/*
 * Keeps the report server address in one eagerly built instance, read from ConfigManager with the
 * application context on first use.
 */
package app.device;

import app.asset.loader.ConfigManager;
import app.sdk.host.AppContext;

/** The own report's settings from the app's config: the address of the report server. */
public class AppConfig {
    /** Config key of the report server's address; empty when there is none, and events then stay queued. */
    public static final String KEY_REPORT_SERVER = "reportServer";
    private static final AppConfig instance = new AppConfig();
    private String reportServer;

    public static AppConfig getInstance() {
        return instance;
    }

    public void load() {
        reportServer = ConfigManager.getInstance(AppContext.getInstance().getAppContext()).getValue(KEY_REPORT_SERVER);
    }

    public String getReportServer() {
        // Loads lazily; if the config gives null, every later call looks it up again.
        if (reportServer == null) {
            load();
        }
        return reportServer;
    }
}
