/*
 * A Runnable for one config id: it requests that config, then clears the id from the pending
 * states.
 */
package com.xiaomi.onetrack.storage2;

/** Fetches one event's config the server announced a newer version of, then lets it be announced again. */
public class ConfigUpdateTask implements Runnable {
    public final RemoteConfigManager.ConfigHandler handler;
    public final String configId;

    public ConfigUpdateTask(RemoteConfigManager.ConfigHandler handler, String configId) {
        this.handler = handler;
        this.configId = configId;
    }

    @Override
    public void run() {
        try {
            RemoteConfigManager.requestConfig(configId);
        } finally {
            // Placed in finally, so even a failed request frees the id to be announced again.
            RemoteConfigManager.getPendingStates().remove(configId);
        }
    }
}
