/*
 * Fans each app and Activity event out to service lists fetched from
 * LibraryInitializer.initialized for five service types, always in a fixed type order, and not
 * every type hears every event. Application creation runs in three phases, prepare, create and
 * init, each finished for all types before the next starts, and only then registers this class for
 * activity callbacks. Each created Activity gets a Host, kept in a map until the Activity is
 * destroyed, whose dispatcher receives the Activity's lifecycle.
 */
package app.sdk.host;

import app.bus.registry.LibraryInitializer;
import app.bus.registry.PromoService.LifecycleListener;
import app.bus.registry.PromoService.Listener;
import app.bus.registry.PromoService.PromoCallback;
import app.bus.registry.PromoService.StartupTask;
import app.core.common.support.service.api.LifecycleService;
import app.deeplink.LifecycleDispatcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.List;

/**
 * Runs the services registered in the provider tables through the app's start, and hands each
 * Activity's lifecycle to a {@link LifecycleDispatcher}, whose hooks here pass it on to the services.
 */
public class SdkInitializer implements Application.ActivityLifecycleCallbacks {
    private static final SdkInitializer instance = new SdkInitializer();
    /**
     * One Host per live Activity, added on create and removed on destroy so finished Activities
     * are not kept.
     */
    private final HashMap<Activity, Host> hosts = new HashMap<>();

    private static <T> List<T> services(Class<T> type) {
        // Called afresh for each loop; nothing is cached in this class.
        return LibraryInitializer.initialized.getServices(type);
    }

    /** From Application.attachBaseContext. */
    public static void attachBaseContext(Application app, Context base) {
        // Only three types are told here; LifecycleService and StartupTask are not.
        for (PromoCallback service : services(PromoCallback.class)) service.applicationAttachBaseContext(app, base);
        for (LifecycleListener service : services(LifecycleListener.class)) service.onApplicationAttachBaseContext(app, base);
        for (Listener service : services(Listener.class)) service.attachBaseContext(app, base);
    }

    /** From Application.onCreate: the services are made ready, told of the app, then initialised. */
    public static void onApplicationCreate(Application app) {
        // Phase one readies the services; StartupTask has no step in it.
        for (PromoCallback service : services(PromoCallback.class)) service.warmUp();
        for (LifecycleListener service : services(LifecycleListener.class)) service.onPrepare();
        for (Listener service : services(Listener.class)) service.warmUp();
        for (LifecycleService service : services(LifecycleService.class)) service.prepare();

        // Phase two tells the services of the app's creation; LifecycleService has no step in it.
        for (PromoCallback service : services(PromoCallback.class)) service.applicationOnCreate(app);
        for (LifecycleListener service : services(LifecycleListener.class)) service.onApplicationCreate(app);
        for (Listener service : services(Listener.class)) service.onAppCreate(app);
        for (StartupTask service : services(StartupTask.class)) service.onApplicationCreate(app);

        // Phase three initialises them, with StartupTask starting its plugins last.
        for (PromoCallback service : services(PromoCallback.class)) service.init(app);
        for (LifecycleListener service : services(LifecycleListener.class)) service.onInit(app);
        for (Listener service : services(Listener.class)) service.initialize(app);
        for (LifecycleService service : services(LifecycleService.class)) service.attach(app);
        for (StartupTask service : services(StartupTask.class)) service.startPlugins(app);

        // Registered only after all phases, so activity callbacks reach services that are already
        // initialised.
        app.registerActivityLifecycleCallbacks(instance);
    }

    public static void dispatchCreate(Activity activity) {
        for (PromoCallback service : services(PromoCallback.class)) service.activityOnCreate(activity);
        for (LifecycleListener service : services(LifecycleListener.class)) service.onActivityCreate(activity);
        for (Listener service : services(Listener.class)) service.onActivityCreate(activity);
        for (LifecycleService service : services(LifecycleService.class)) service.onActivityCreated(activity);
    }

    public static void dispatchResume(Activity activity) {
        for (PromoCallback service : services(PromoCallback.class)) service.activityOnResume(activity);
        for (LifecycleListener service : services(LifecycleListener.class)) service.onActivityResume(activity);
        for (Listener service : services(Listener.class)) service.onActivityResume(activity);
        for (LifecycleService service : services(LifecycleService.class)) service.onActivityResumed(activity);
    }

    public static void dispatchPause(Activity activity) {
        for (PromoCallback service : services(PromoCallback.class)) service.activityOnPause(activity);
        for (LifecycleListener service : services(LifecycleListener.class)) service.onActivityPause(activity);
        for (Listener service : services(Listener.class)) service.onActivityPause(activity);
        for (LifecycleService service : services(LifecycleService.class)) service.onActivityPaused(activity);
    }

    public static void dispatchDestroy(Activity activity) {
        // Only Listener services hear of a destroyed Activity.
        for (Listener service : services(Listener.class)) service.onActivityDestroy(activity);
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        // Only LifecycleListener services get the new intent, and the Activity is not passed on.
        for (LifecycleListener service : services(LifecycleListener.class)) service.onNewIntent(intent);
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Again only LifecycleListener services take part.
        for (LifecycleListener service : services(LifecycleListener.class)) service.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The dispatcher that the Activity's lifecycle goes to, or null when the Activity is gone. */
    public static LifecycleDispatcher getDispatcher(Activity activity) {
        Host host = instance.hosts.get(activity);
        return host == null ? null : host.dispatcher;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A new Host, and with it a new dispatcher, is made for every created Activity.
        Host host = new Host();
        hosts.put(activity, host);
        host.dispatcher.onCreate(savedInstanceState, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Expects the Host stored by onActivityCreated for this Activity; getDispatcher gives null
        // for any other.
        getDispatcher(activity).onStart();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        getDispatcher(activity).onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        getDispatcher(activity).onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        getDispatcher(activity).onStop();
    }

    /**
     * Saved state is not forwarded to the dispatcher or the services.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The Host is removed first, so getDispatcher already returns null when the dispatcher's
        // onDestroy and the Listener services run.
        hosts.remove(activity).dispatcher.onDestroy();
        dispatchDestroy(activity);
    }

    /** The lifecycle owner of one Activity's dispatcher. */
    private static final class Host implements LifecycleOwner {
        /**
         * Built in the field initialiser with this, so the dispatcher is bound to this Host as its
         * owner.
         */
        final LifecycleDispatcher dispatcher = new LifecycleDispatcher(this);

        @Override
        public Lifecycle getLifecycle() {
            // The Lifecycle that observers of this owner see is the dispatcher's own.
            return dispatcher.getLifecycle();
        }
    }
}
