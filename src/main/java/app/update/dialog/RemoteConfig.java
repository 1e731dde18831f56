/*
 * Builds a configuration object once, from a string map passed to the constructor. Five string
 * values default to empty. Three integers are parsed either from the map or from constant
 * defaults. With a null map, every field keeps its Java default: null strings, zero and false. The
 * two flags come only from their setters, and all other values are read through plain getters.
 */
package app.update.dialog;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import java.util.HashMap;

public class RemoteConfig {
    public String accountId;
    public String appKey;
    public String channel;
    public String endpoint;
    /**
     * Not read from the map; only setEnabled changes it.
     */
    public boolean enabled;
    public int pollInterval;
    public String region;
    public int retryLimit;
    public int timeoutSeconds;
    public boolean trackingEnabled;

    public RemoteConfig(HashMap<String, String> remoteConfigMap) {
        if (remoteConfigMap != null) {
            this.appKey = lookup(remoteConfigMap, StringDecoder.decryptString(new byte[]{}, 225), "");
            this.accountId = lookup(remoteConfigMap, StringDecoder.decryptString(new byte[]{}, 55), "");
            this.region = lookup(remoteConfigMap, StringDecoder.decryptString(new byte[]{}, 151), "");
            this.endpoint = lookup(remoteConfigMap, StringDecoder.decryptString(new byte[]{}, 233), "");
            this.channel = lookup(remoteConfigMap, StringDecoder.decryptString(new byte[]{}, 50), "");
            // Integer.parseInt throws NumberFormatException for a value that is not a decimal
            // integer, so the constructor fails and no object is built.
            this.retryLimit = Integer.parseInt(lookup(remoteConfigMap, StringDecoder2.decryptString(new byte[]{}, 193), StringDecoder2.decryptString(new byte[]{}, 115)));
            this.timeoutSeconds = Integer.parseInt(lookup(remoteConfigMap, StringDecoder2.decryptString(new byte[]{}, 90), StringDecoder2.decryptString(new byte[]{}, 120)));
            this.pollInterval = Integer.parseInt(lookup(remoteConfigMap, StringDecoder2.decryptString(new byte[]{}, 223), StringDecoder.decryptString(new byte[]{}, 247)));
        }
    }

    // Returns the mapped value, or the fallback when the key is absent.
    public final String lookup(HashMap<String, String> map, String key, String fallback) {
        // A key that is present but mapped to null returns null rather than the fallback. parseInt
        // then throws for that null.
        return map.containsKey(key) ? map.get(key) : fallback;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public int getPollInterval() {
        return this.pollInterval;
    }

    public String getRegion() {
        return this.region;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public int getTimeoutSeconds() {
        return this.timeoutSeconds;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isTrackingEnabled() {
        return this.trackingEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTimeoutMillis(long timeoutMillis) {
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }
}
