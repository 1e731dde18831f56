/*
 * Checks PluginLoader over its static list of pending class names. init creates each name that is
 * a Plugin subclass and initialises it with the application context. It skips unknown classes and
 * classes that are not plugins, and reports the end through the finish listener. With plugins
 * loaded the end comes later through the main looper; with none it comes during init itself.
 */
package app.plugin.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The loader makes and initialises each plugin named; a name that is not a Plugin class is skipped. */
@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {
    /** A plugin as the config would name one. */
    public static class CountingPlugin extends Plugin {
        /**
         * Static, so the test can read the context that init received on the instance the loader
         * made itself.
         */
        static Context given;

        @Override
        public boolean init(Context context) {
            given = context;
            return true;
        }
    }

    @After
    public void tearDown() {
        // The list is static and would otherwise carry names into the next test.
        PluginLoader.pendingClassNames.clear();
    }

    @Test
    public void loadsTheNamedPluginsSkipsOtherNamesAndThenReportsTheEnd() {
        PluginLoader.pendingClassNames.add(CountingPlugin.class.getName());
        // An unknown class and a class that is not a Plugin: both are skipped, which leaves
        // exactly one plugin.
        PluginLoader.pendingClassNames.add("no.such.Plugin");
        PluginLoader.pendingClassNames.add(String.class.getName());
        PluginLoader loader = new PluginLoader();
        final boolean[] finished = {false};
        loader.setFinishListener(() -> finished[0] = true);

        loader.init();

        assertEquals(1, loader.plugins.size());
        assertTrue(loader.plugins.get(0) instanceof CountingPlugin);
        assertSame(RuntimeEnvironment.getApplication(), CountingPlugin.given);
        // With plugins loaded the end is posted to the main looper, so it fires only once the
        // looper has been idled.
        assertFalse(finished[0]);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(finished[0]);
    }

    @Test
    public void withNoPluginsNamedTheEndIsReportedAtOnce() {
        PluginLoader loader = new PluginLoader();
        final boolean[] finished = {false};
        loader.setFinishListener(() -> finished[0] = true);
        loader.init();
        assertTrue(finished[0]);
        assertTrue(loader.plugins.isEmpty());
    }
}
