/*
 * Declares the contracts that registered services implement. The outer interface covers showing a
 * named promotion with string parameters and an amount that is recorded and read back. Nested
 * interfaces split start-up and lifecycle hooks among analytics, pay, ads, plugins, a deferred
 * deeplink source and an approval dialog. The empty nested interfaces declare no methods and act
 * only as lookup keys, and lookup goes by each interface's Class object, so renaming or moving one
 * changes which services are found.
 */
package app.bus.registry;

import app.cache.callback2.CacheFinishListener;
import app.cache.callback2.CacheLoadTag;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * The service interfaces that the provider tables register implementations under and that
 * {@link ServiceRegistry} looks up; the members are those their implementers and callers use.
 */
public interface PromoService {
    /**
     * show receives a name and a flat string map, both passed through unchanged from the caller.
     */
    void show(Context context, String name, HashMap<String, String> params);

    int getUsedAmount();

    void recordAmount(int amount);

    /** Analytics: start-up, activity lifecycle, events and crash reports. */
    interface PromoCallback {
        /**
         * init receives a plain Context, while applicationOnCreate receives the Application, so an
         * implementer gets both forms.
         */
        void init(Context context);

        void warmUp();

        /**
         * The crash params map holds Object values, unlike the string-only map that event takes.
         */
        void crashUpload(String type, HashMap<String, Object> params);

        /**
         * This mirrors Application.attachBaseContext, which Android calls before
         * Application.onCreate, so state set up in applicationOnCreate doesn't exist yet here.
         */
        void applicationAttachBaseContext(Application application, Context context);

        void applicationOnCreate(Application application);

        void activityOnCreate(Activity activity);

        /**
         * activityOnResume and activityOnPause form a pair that mirrors the activity's own resume
         * and pause callbacks.
         */
        void activityOnResume(Activity activity);

        void activityOnPause(Activity activity);

        void event(Context context, String eventKey, HashMap<String, String> params);
    }

    /** Pay: start-up and activity lifecycle. */
    interface LifecycleListener {
        /**
         * The same attachBaseContext step as the analytics hook, so it likewise runs before
         * onApplicationCreate.
         */
        void onApplicationAttachBaseContext(Application application, Context context);

        void onApplicationCreate(Application application);

        void onActivityCreate(Activity activity);

        /**
         * This mirrors Activity.onNewIntent but receives only the Intent, not the activity.
         */
        void onNewIntent(Intent intent);

        void onInit(Context context);

        void onPrepare();

        /**
         * This mirrors Activity.onActivityResult and passes the request code, the result code and
         * the data through unchanged.
         */
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onActivityResume(Activity activity);

        void onActivityPause(Activity activity);
    }

    /** Ads: start-up and activity lifecycle. */
    interface Listener {
        void attachBaseContext(Application application, Context context);

        void onAppCreate(Application app);

        void onActivityCreate(Activity activity);

        void onActivityResume(Activity activity);

        void onActivityPause(Activity activity);

        /**
         * Unlike the analytics and pay hooks, the ads listener also hears an activity's destroy.
         */
        void onActivityDestroy(Activity activity);

        void warmUp();

        void initialize(Context ctx);
    }

    /** Plugins: loaded at start-up, with a callback when they are done. */
    interface StartupTask {
        void onApplicationCreate(Application application);

        void startPlugins(Context context);

        /**
         * Completion of the plugin start-up is reported through the registered listener's
         * onFinish.
         */
        void registerFinishCallback(CacheFinishListener listener);
    }

    /** The deferred deeplink / promotion data source. */
    interface PromoController {
        void initialize(Context context, String guid);

        /**
         * timeoutMs bounds the request in milliseconds, and the tag travels with the request so
         * that the answer can be matched to it.
         */
        void requestData(int timeoutMs, CacheLoadTag tag);

        void report(boolean success, String message);
    }

    interface ApproveDialog {
        void showDialog();

        void getDialogLayoutParams();

        void scheduleUpdateCheck(boolean startFromScratch);
    }

    /**
     * This empty interface and those after it declare no methods; the provider tables only
     * register objects under them.
     */
    interface Reporter {
    }

    interface Scheduler {
    }

    interface ConfigProvider {
    }

    interface Downloader {
    }

    interface LogTags {
    }

    interface Permissions {
    }

    interface Vault {
    }

    interface Crypto {
    }

    interface Prefs {
    }

    interface Theme {
    }

    interface Cache {
    }

    interface Loader {
    }

    interface ModuleCallback {
    }

    interface Timer {
    }

    interface Analytics {
    }

    interface Session {
    }

    interface ResultHandler {
    }

    interface EventBus {
    }

    interface Storage {
    }

    interface Clock {
    }

    interface Network {
    }

    interface Resolver {
    }

    interface PreloadCallback {
    }

    interface Tracker {
    }

    interface PayFailDialog {
    }

    interface Registry {
    }

    interface Locator {
    }
}
