/*
 * A Runnable that requests one config only when RemoteConfigManager.shouldFetch allows it for that
 * id.
 */
package com.xiaomi.onetrack.storage2;

/** Refreshes one event's config unless it was requested in the last half hour. */
public class QueryTask implements Runnable {
    public final String configId;

    public QueryTask(String configId) {
        this.configId = configId;
    }

    @Override
    public void run() {
        if (RemoteConfigManager.shouldFetch(configId)) {
            RemoteConfigManager.requestConfig(configId);
        }
    }
}
