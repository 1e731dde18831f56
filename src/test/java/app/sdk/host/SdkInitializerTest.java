/*
 * Checks that Activity lifecycle events pass through the per-Activity dispatcher to every hook
 * registered in LibraryInitializer. setUp adds a Proxy recorder for each of four hook interfaces
 * to the registered lists, and each recorder writes Interface.method into calls; tearDown removes
 * them again. The first test walks a plain Activity from create through destroy and expects a
 * fixed order of calls across the hooks. The second expects MainActivity to pass new intents and
 * activity results to LifecycleListener alone.
 */
package app.sdk.host;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.bus.registry.LibraryInitializer;
import app.bus.registry.PromoService.LifecycleListener;
import app.bus.registry.PromoService.Listener;
import app.bus.registry.PromoService.PromoCallback;
import app.core.common.support.service.api.LifecycleService;

import com.android.boot.MainActivity;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An Activity's lifecycle goes through its LifecycleDispatcher to every registered hook. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {
    /**
     * recorders is filled in this order, so tearDown pairs recorders[i] with HOOKS[i] by index.
     */
    private static final Class<?>[] HOOKS = {PromoCallback.class, LifecycleListener.class, Listener.class, LifecycleService.class};
    private final List<String> calls = new ArrayList<>();
    private final List<Object> recorders = new ArrayList<>();

    /** Adds a hook next to the registered ones that records each call as Interface.method. */
    @Before
    public void setUp() {
        for (Class<?> type : HOOKS) {
            Object recorder = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> calls.add(type.getSimpleName() + "." + method.getName()));
            recorders.add(recorder);
            // The recorder is added to the live registry list next to the real hooks, so those
            // still run.
            hooks(type).add(recorder);
        }
    }

    @After
    public void tearDown() {
        for (int i = 0; i < HOOKS.length; i++) {
            Object recorder = recorders.get(i);
            hooks(HOOKS[i]).removeIf(hook -> hook == recorder); // by identity: a recorder answers equals() too
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> hooks(Class<?> type) {
        // The list returned here is the registry's own, which is why adding to it registers a
        // hook.
        return (List<Object>) LibraryInitializer.initialized.getServices(type);
    }

    @Test
    public void eachActivityEventReachesEveryHook() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The dispatcher kept for this Activity is already RESUMED after setup.
        assertEquals(Lifecycle.State.RESUMED, SdkInitializer.getDispatcher(controller.get()).getLifecycle().getCurrentState());
        controller.pause().stop().destroy();

        // Each event reaches the four hooks in the order listed; start and stop reach none of
        // them, and destroy reaches only Listener.
        assertEquals(asList(
                "PromoCallback.activityOnCreate", "LifecycleListener.onActivityCreate",
                "Listener.onActivityCreate", "LifecycleService.onActivityCreated",
                "PromoCallback.activityOnResume", "LifecycleListener.onActivityResume",
                "Listener.onActivityResume", "LifecycleService.onActivityResumed",
                "PromoCallback.activityOnPause", "LifecycleListener.onActivityPause",
                "Listener.onActivityPause", "LifecycleService.onActivityPaused",
                "Listener.onActivityDestroy"), calls);
    }

    @Test
    public void theGamesNewIntentAndActivityResultReachThePayHook() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the calls made during setup so that only the two events below are compared.
        calls.clear();
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        Intent request = new Intent(Intent.ACTION_PICK);
        controller.get().startActivityForResult(request, 7);
        // Delivers an OK result for request code 7 to the Activity, as if the picked Activity had
        // returned.
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent());

        assertEquals(asList("LifecycleListener.onNewIntent", "LifecycleListener.onActivityResult"), calls);
    }
}
