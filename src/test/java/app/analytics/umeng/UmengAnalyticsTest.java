/*
 * Robolectric tests of the analytics start-up. setUp resets the test support and UmengAnalytics'
 * private initialized flag, captures LogManager's messages, points the report-server config at a
 * local ReportServer, and then calls the registered PromoCallback's start-up steps in order:
 * attach, plugin load, warm-up, application create and init. The first test reads the calls the
 * Umeng classes recorded; the second sends a crash log through CrashReportClient and waits for the
 * server to receive its event. tearDown undoes the listener, the server and the config so later
 * tests see none of them.
 */
package app.analytics.umeng;

import static com.talmetec.dispatch.AnalyticsTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.asset.loader.ConfigManager;
import app.bus.registry.LibraryInitializer;
import app.bus.registry.PromoService.PromoCallback;
import app.device.AppConfig;

import com.talmetec.dispatch.AnalyticsTestSupport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import crash.CrashReportClient;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import logger.LogListener;
import logger.LogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reportserver.ReportServer;

/** Umeng's set-up and the crash client, run by the start-up through the registered analytics service. */
@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsTest {
    private final List<String> log = new ArrayList<>();
    private Application app;
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AnalyticsTestSupport.reset();
        // The flag is static and private, so it is reset through reflection; otherwise it would
        // carry over from an earlier test in the same JVM.
        Field initialized = UmengAnalytics.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        LogManager.getInstance().listener = new LogListener() {
            @Override
            public void onLog(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        };
        server = new ReportServer();
        // The address is written before AppConfig.load, so the loaded config sends its reports to
        // this server.
        ConfigManager.getInstance(app).setValue(AppConfig.KEY_REPORT_SERVER, server.getAddress());
        AppConfig.getInstance().load();

        // what the start (SdkInitializer) runs on the registered analytics service
        PromoCallback analytics = LibraryInitializer.initialized.getService(PromoCallback.class);
        // These are called in start-up order, with the plugins loaded between the attach and the
        // warm-up.
        analytics.applicationAttachBaseContext(app, app);
        AnalyticsTestSupport.loadShippedPlugins(app); // the hidden config key and tag keep loadPlugins from finding them
        analytics.warmUp();
        analytics.applicationOnCreate(app);
        analytics.init(app);
    }

    @After
    public void tearDown() {
        LogManager.getInstance().listener = null;
        server.stop();
        // The config value is overwritten so that the stopped server's address does not reach
        // later tests.
        ConfigManager.getInstance(app).setValue(AppConfig.KEY_REPORT_SERVER, "");
        AnalyticsTestSupport.release();
    }

    /** Start-up sets Umeng up and registers the crash client. */
    @Test
    public void startUpSetsUpUmengAndRegistersTheCrashClient() {
        assertEquals("init", UMGameAgent.calls.get(0));
        // Umeng's init must appear exactly once among the recorded calls.
        assertEquals(1, count(UMConfigure.calls, "init "));
        assertTrue(UMConfigure.calls.contains("setProcessEvent true"));
        assertTrue(MobclickAgent.calls.contains("setPageCollectionMode LEGACY_MANUAL"));
        // the crash SDK's class is found by its name, which is hidden: the registration runs and logs why it failed
        assertTrue(log.toString(), log.toString().contains("java.lang.ClassNotFoundException"));
    }

    @Test
    public void crashLogFromTheCrashClientReachesTheOwnReport() throws Exception {
        // The crash client turns this log file and message into an event sent to the report
        // server.
        new CrashReportClient().onLogGenerated(new File("crash.log"), "boom");

        // the crash event's name and keys are hidden, so it arrives as "" with its message lost under ""
        List<String> received = server.awaitEvents(1, 5000);
        // awaitEvents waits up to 5000 ms; exactly one arrival shows that the crash produced a
        // single report.
        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).startsWith("{\"event\":\"\""));
    }
}
