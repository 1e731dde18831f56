/*
 * Immutable settings that hold only the app id; every other getter returns a fixed value.
 */
package com.xiaomi.onetrack;

/** What the app tells the tracking part at start-up: its app id. */
public class Configuration {
    private final String appId;

    public Configuration(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** Ad events go under the app's own id. */
    public String getAdEventAppId() {
        return appId;
    }

    /** No channel of its own: events carry the default one. */
    public String getChannel() {
        return "";
    }

    /**
     * Always APP, the only Mode there is.
     */
    public OneTrack.Mode getMode() {
        return OneTrack.Mode.APP;
    }

    public String getPluginId() {
        return "";
    }

    /**
     * Always false for this configuration.
     */
    public boolean isInternational() {
        return false;
    }
}
