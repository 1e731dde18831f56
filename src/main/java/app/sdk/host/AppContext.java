/*
 * One instance, returned by getInstance, getHostContext and current alike, registers itself for
 * activity callbacks through init and records the last created or resumed Activity. It also stores
 * the privacy answer in MmkvStore, tells listeners of it, and relays native status responses to a
 * listener.
 */
package app.sdk.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.asset.loader.MmkvStore;

import com.fenrilin.bpjgyb;
import com.telvirix.NativeBridge;

/** The host app: its Application and the Activity in front, tracked through the activity callbacks. */
public class AppContext implements Application.ActivityLifecycleCallbacks {
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final AppContext instance = new AppContext();
    private Application application;
    /**
     * Set on create and resume, cleared on destroy only if it is the same Activity. Example: A
     * resumed, B created, B destroyed leaves null until A resumes again.
     */
    private Activity currentActivity;
    /**
     * Copy-on-write, so listeners may be added while a notification loop runs without a
     * ConcurrentModificationException.
     */
    private final java.util.List<ResultListener> resultListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getHostContext() {
        return instance;
    }

    public static AppContext current() {
        return instance;
    }

    /** The token that identifies this install: the device id. */
    public String getToken() {
        // Delegates to DeviceInfo.getDeviceId on each call; nothing is cached here.
        return com.device.info.DeviceInfo.getDeviceId();
    }

    public void init(Application app) {
        // Registers only when a different Application is passed, so repeated init with the same
        // one does not register the callbacks twice.
        if (application != app) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    /** The Activity in front, or the Application when none is. */
    public Context getContext() {
        // Callers that need an Activity must use getCurrentActivity, since this may return the
        // Application.
        return currentActivity != null ? currentActivity : application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Activity getActivity() {
        return currentActivity;
    }

    public Activity getTopActivity() {
        return currentActivity;
    }

    /** Whether the user has agreed to the privacy policy. */
    public boolean isPrivacyAgreed() {
        return MmkvStore.getBoolean(KEY_PRIVACY_AGREED, false);
    }

    /** Records the player's privacy answer and tells the result listeners (1 agreed, 0 not). */
    public void setPrivacyAgreed(boolean agreed) {
        // Stored before notifying, so a listener that calls isPrivacyAgreed sees the new answer.
        MmkvStore.putBoolean(KEY_PRIVACY_AGREED, agreed);
        for (ResultListener listener : resultListeners) {
            listener.onResult(agreed ? 1 : 0);
        }
    }

    /** Told the player's privacy answer when it is given. */
    public interface ResultListener {
        void onResult(int result);
    }

    public void addResultListener(ResultListener listener) {
        resultListeners.add(listener);
    }

    /** Status responses that native code sends (through com.fenrilin.bpjgyb's callback) go to this listener. */
    public void setStatusListener(final NativeBridge.StatusResponseListener listener) {
        bpjgyb.setResponseListener(new bpjgyb.ResponseListener() {
            @Override
            public void onResponse(int responseType, String responseData, String message) {
                // Swaps the argument order for the listener and drops the message.
                listener.onResponse(responseData, responseType);
            }
        });
    }

    public int getScreenWidth() {
        // Reads through getContext, so it uses the front Activity's resources when there is one.
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
