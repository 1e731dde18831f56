/* Stand-in for a class of the ad SDK (not to be had here): only the members AdConstants uses. */
package com.xiaomi.ad.mediation.sdk;

/** The name of a group of settings. */
public class SettingsKey {
    public final String name;

    public SettingsKey(String name) {
        this.name = name;
    }
}
