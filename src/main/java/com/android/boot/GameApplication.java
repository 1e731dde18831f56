package com.android.boot;

import android.app.Application;

import app.sdk.host.AppContext;

/** The app's Application: sets up the host context before any Activity starts. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
        com.xiaomi.onetrack.OneTrack.init(this);
    }
}
