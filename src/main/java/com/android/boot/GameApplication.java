/*
 * Sets up AppContext as soon as the base context is attached, before any Activity exists, then
 * lets SdkInitializer attach its services. onCreate loads the notice config, shows the first
 * notice named by the "notices" config value, initialises OneTrack, and only then hands the
 * Application to SdkInitializer.
 */
package com.android.boot;

import android.app.Application;
import android.content.Context;

import com.config.ConfigManager;
import com.xiaomi.onetrack.OneTrack;

import app.bridge.data.NoticeDialogManager;
import app.config.xml.NoticeManager;
import app.sdk.host.AppContext;
import app.sdk.host.SdkInitializer;

/**
 * The app's Application: sets up the host context before any Activity starts, and runs the registered
 * services through the start (SdkInitializer), which then hands each Activity's lifecycle on to them.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Comes first because the config and device readers in this app fetch the application
        // context through AppContext.
        AppContext.getInstance().init(this);
        SdkInitializer.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: the notice config is loaded before showNextNotice reads from the notice
        // system.
        NoticeManager.getInstance().loadConfig(this);
        NoticeDialogManager.getInstance().showNextNotice(ConfigManager.getValue("notices"));
        OneTrack.init(this);
        SdkInitializer.onApplicationCreate(this);
    }
}
