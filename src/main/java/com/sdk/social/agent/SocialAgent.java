/*
 * Base for one login and social platform. A concrete agent fills in the abstract requests, which
 * report back through a ResultCallback, and may override the lifecycle hooks, which do nothing by
 * default. init comes first, and its onReady signals that requests may be sent.
 */
package com.sdk.social.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.base.ResultBase;
import app.base.ResultCallback;

/**
 * A social/login platform the game can use (one per type: 1 to 4), loaded by
 * {@link com.torletor.agent.AgentManager} from the class names its config lists. Requests answer
 * through a {@link ResultCallback}; the activity's lifecycle is handed on to it.
 */
public abstract class SocialAgent {

    /** Sets the agent up; runs {@code onReady} once it can take requests. */
    public abstract void init(Context context, Runnable onReady);

    /**
     * The platform number this agent answers for.
     */
    public abstract int getType();

    public abstract boolean isSupport();

    public abstract boolean isInited();

    public abstract boolean isLogined();

    public abstract void login(ResultCallback callback);

    /**
     * Login variant that also passes a login type; each implementation gives the values their
     * meaning.
     */
    public abstract void login(int loginType, ResultCallback callback);

    public abstract void logout();

    /** The last login's result, or null before one. */
    public abstract ResultBase getLoginResult();

    /** The signed-in user's info, or null when there is none. */
    public abstract ResultBase getUserInfo();

    public abstract void setUserInfo(HashMap<String, String> userInfo);

    public abstract void updateUserInfo(ResultCallback callback);

    /**
     * infoType chooses what to refresh; the values belong to each implementation.
     */
    public abstract void updateUserInfo(ResultCallback callback, int infoType);

    public abstract void share(HashMap<String, String> params, ResultCallback callback);

    public abstract void invite(HashMap<String, String> params, ResultCallback callback);

    /**
     * A boxed Boolean, so an implementation can return null as well as true or false.
     */
    public abstract Boolean inviteEnable();

    public abstract void askPeopleForSomething(int friendType, String[] peoples, String title, String msg, ResultCallback callback);

    public abstract void launchMiniProgram(String userName, String path);

    public abstract void openApplication();

    public abstract void openWxCustomer(String foreignUserId, String extraData, ResultCallback callback);

    /**
     * The hooks from here on are empty, so an agent overrides only the ones its platform needs,
     * and the caller forwards the activity's callbacks to them.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Gets the requestCode, resultCode and data that the activity received, unchanged.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
