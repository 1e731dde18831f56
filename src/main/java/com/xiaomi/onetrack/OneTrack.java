/*
 * Entry point of the event tracking: init reads the app id from the app's config and starts each
 * tracking piece once.
 */
package com.xiaomi.onetrack;

import android.content.Context;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.core.ReceiverRegistry;
import com.xiaomi.onetrack.storage.EventDatabase;
import com.xiaomi.onetrack.storage2.ConfigFetcher;
import com.xiaomi.onetrack.storage3.EventCache;
import com.xiaomi.onetrack.storage3.UploadManager;
import com.xiaomi.onetrack.upload.UploadScheduler;

import app.asset.loader.ConfigManager;

/** The event-tracking part: started once with the app's context. */
public class OneTrack {
    /**
     * Key of the app id in ConfigManager's values.
     */
    public static final String APP_ID_KEY = "onetrackAppId";

    /**
     * Decides per event name whether an event is a recommend event; nothing in this class calls
     * it.
     */
    public interface IEventHook {
        boolean isRecommendEvent(String eventName);
    }

    public enum Mode {
        /**
         * getType returns the lower-case text "app" for this mode.
         */
        APP("app");

        private final String type;

        Mode(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** Starts the caches, receivers, upload handlers and the config fetch, with the app id of config.xml. */
    public static void init(Context context) {
        // The configuration goes in first, so AppContext.getAppId has it for everything started
        // after.
        AppContext.init(new Configuration(ConfigManager.getInstance(context).getValue(APP_ID_KEY)));
        EventCache.init(context);
        EventDatabase.init(context);
        ReceiverRegistry.init(context);
        // These two are called only for their effect; the returned instances are not kept.
        UploadManager.getInstance();
        UploadScheduler.getInstance();
        ConfigFetcher.scheduleFetch();
    }
}
