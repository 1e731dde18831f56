/*
 * JUnit rule that opens a TrackServer before each test and stores its address under
 * ServerConfig.SERVER_KEY, then stops the server and clears the setting afterwards.
 */
package com.xiaomi.onetrack;

import com.xiaomi.onetrack.util.ServerConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import app.asset.loader.ConfigManager;
import onetrackserver.TrackServer;

/** Starts the stand-in tracking server on loopback and points the app's setting at it for one test. */
public class TrackServerRule extends ExternalResource {
    public TrackServer server;

    @Override
    protected void before() throws Throwable {
        server = new TrackServer(0);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).setValue(ServerConfig.SERVER_KEY, server.getAddress());
    }

    @Override
    protected void after() {
        server.stop();
        // Clearing the setting keeps a later test from reading the address of a stopped server.
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).setValue(ServerConfig.SERVER_KEY, "");
    }
}
