package com.android.boot;

import android.app.Application;
import android.content.Context;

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
        AppContext.getInstance().init(this);
        SdkInitializer.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app.config.xml.NoticeManager.getInstance().loadConfig(this);
        app.bridge.data.NoticeDialogManager.getInstance().showNextNotice(com.config.ConfigManager.getValue("notices"));
        com.xiaomi.onetrack.OneTrack.init(this);
        SdkInitializer.onApplicationCreate(this);
    }
}
