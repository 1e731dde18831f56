package com.android.boot;

import android.app.Application;

import app.sdk.host.AppContext;

/** The app's Application: sets up the host context before any Activity starts. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
        app.config.xml.NoticeManager.getInstance().loadConfig(this);
        app.bridge.data.NoticeDialogManager.getInstance().showNextNotice(com.config.ConfigManager.getValue("notices"));
        com.xiaomi.onetrack.OneTrack.init(this);
    }
}
