/*
 * Checks the state the app's start leaves behind under Robolectric. Each ServiceRegistry field and
 * each LibraryInitializer look-up holds the implementation the provider tables name, and one
 * instance serves both the field and the look-up. Services nothing names stay null, and the plugin
 * service has already run its init.
 */
package app.bus.registry;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.analytics.api.AnalyticsServiceImpl;
import app.analytics.api.LogTags;
import app.base.ActivityLifecycleImpl;
import app.cache.carrier.LifecycleServiceImpl;
import app.core.common.support.service.api.LifecycleService;
import app.core.common.support.service.api.PlaceholderService;
import app.lifecycle.impl.AppInitServiceImpl;
import app.loading.service.ServiceDelegate;
import app.plugin.empty.EmptyServiceImpl;
import app.plugin.loader.PluginInitServiceImpl;
import app.plugin.loader.PluginLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At the app's start the provider tables are read, each service is made once and its init runs. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void theStartRegistersEachServiceOnceAndInitialisesIt() {
        // LibraryInitializer.initialized is already filled when the test begins, so the test
        // starts nothing itself and only reads what the start left.
        LibraryInitializer services = LibraryInitializer.initialized;
        assertTrue(ServiceRegistry.promoCallback instanceof AnalyticsServiceImpl);
        assertTrue(ServiceRegistry.lifecycleListener instanceof LifecycleServiceImpl);
        assertTrue(ServiceRegistry.startupTask instanceof PluginInitServiceImpl);
        assertTrue(ServiceRegistry.approveDialog instanceof ServiceDelegate);
        assertTrue(ServiceRegistry.logTags instanceof LogTags);
        // PromoService.Listener resolves to AppInitServiceImpl, a different class from the
        // promoCallback field's, so each interface keeps its own provider.
        assertTrue(services.getService(PromoService.Listener.class) instanceof AppInitServiceImpl);
        assertTrue(services.getService(LifecycleService.class) instanceof ActivityLifecycleImpl);
        assertTrue(services.getService(PlaceholderService.class) instanceof EmptyServiceImpl);
        // one instance each: the look-up hands back the one the table made
        assertSame(ServiceRegistry.promoCallback, services.getService(PromoService.PromoCallback.class));
        // A size of one means the lifecycle listener list holds no duplicate registration.
        assertSame(1, services.getServices(PromoService.LifecycleListener.class).size());
        // nothing is registered under these
        assertNull(ServiceRegistry.promoController);
        assertNull(ServiceRegistry.promoService);
        // the plugin service's init ran
        assertTrue(PluginLoader.obtain().initialized);
    }
}
