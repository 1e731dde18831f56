/*
 * Runs the event report end to end against a local ReportServer. GameSdk events are stored in
 * ReportQueue's database, and the dispatcher sends them to the address read from config, then
 * deletes them. setUp resets the analytics support and points the config at the server. Each test
 * calls start to rebuild and initialise the dispatcher and report singletons, because they would
 * otherwise carry over between tests. The tests then wait on the server and on the queue emptying,
 * covering a down server, a batch of thirty, server rules that send at once or only count, and an
 * event raised before init.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.asset.loader.ConfigManager;
import app.asset.loader.MmkvStore;
import app.device.AppConfig;
import app.device.info.RemoteConfigManager;
import app.device.info.ReportManager;

import com.talmetec.dispatch.AnalyticsDispatcher;
import com.talmetec.dispatch.AnalyticsTestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reportserver.ReportServer;
import sdk.core.game.GameSdk;
import singleton.SingletonBase;

/** The own report: events queued in its database and sent to the report server (a stand-in on loopback). */
@RunWith(RobolectricTestRunner.class)
public class ReportQueueTest {
    private Application app;
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AnalyticsTestSupport.reset();
        server = new ReportServer();
        pointAt(server.getAddress());
    }

    @After
    public void tearDown() {
        // Resets the report address and releases the analytics support, so the next test starts
        // from its own setUp.
        server.stop();
        pointAt("");
        AnalyticsTestSupport.release();
    }

    private void pointAt(String address) {
        ConfigManager.getInstance(app).setValue(AppConfig.KEY_REPORT_SERVER, address);
        // load rereads the config, so an address set here only takes effect at the next start().
        AppConfig.getInstance().load();
    }

    private void start() throws Exception {
        // Dropping the cached dispatcher and ReportManager makes getInstance build new ones, so a
        // second start() in one test rereads the address and sends what is still queued.
        SingletonBase.InstanceRegistry.instances.remove(AnalyticsDispatcher.class);
        ReportManager.instance = null;
        AnalyticsTestSupport.loadShippedPlugins(app);
        AnalyticsDispatcher.getInstance().init(app);
    }

    private static void awaitEmptyQueue() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, for sent rows to be deleted; the assert after
        // the loop fails if any row is still there.
        for (int i = 0; i < 100 && ReportQueue.getInstance().countRecords() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, ReportQueue.getInstance().countRecords());
    }

    /** A game event is stored in the queue, then sent to the report server and taken off the queue. */
    @Test
    public void eventIsQueuedThenSentToTheReportServer() throws Exception {
        start();
        GameSdk.getInstance().TJCustomEvent("app_home_show");
        // The event is in the database right after the call, before anything is sent.
        assertEquals(1, ReportQueue.getInstance().countRecords());

        // Destroying an activity is what sets off the send of the one queued event here.
        AnalyticsDispatcher.getInstance().activityOnDestroy(Robolectric.buildActivity(Activity.class).get());

        List<String> received = server.awaitEvents(1, 5000);
        assertEquals(1, received.size());
        // The body must begin with the event name followed by a params object; the assert message
        // prints the body if it fails.
        assertTrue(received.get(0), received.get(0).startsWith("{\"event\":\"app_home_show\",\"params\":{"));
        awaitEmptyQueue();
    }

    @Test
    public void eventsStayQueuedWhileTheServerIsDownAndGoOutAtTheNextStart() throws Exception {
        // With an empty address the send at destroy cannot go out, so the row is still queued
        // after 300 ms.
        pointAt("");
        start();
        GameSdk.getInstance().TJCustomEvent("app_home_show");
        AnalyticsDispatcher.getInstance().activityOnDestroy(Robolectric.buildActivity(Activity.class).get());
        Thread.sleep(300);
        assertEquals(1, ReportQueue.getInstance().countRecords());

        // Restarting with the server's address sends the row left over from the failed attempt.
        pointAt(server.getAddress());
        start();

        assertEquals(1, server.awaitEvents(1, 5000).size());
        awaitEmptyQueue();
    }

    @Test
    public void thirtyQueuedEventsAreSentWithoutWaiting() throws Exception {
        start();
        // Thirty events go out with no activity destroy, all within the 5 s wait.
        for (int i = 0; i < 30; i++) {
            GameSdk.getInstance().TJCustomEvent("level_" + i);
        }
        assertEquals(30, server.awaitEvents(30, 5000).size());
    }

    @Test
    public void serverRulesSendSomeEventsAtOnceAndOnlyCountOthers() throws Exception {
        // Rules from the server: pay_ok is sent directly, and ad_show is only counted, under list
        // 1.
        server.setConfig("{\"direct\":[\"pay_ok\"],\"lists\":{\"ad_show\":1}}");
        start();
        // The rules arrive some time after start, so this polls up to about 5 s until pay_ok shows
        // as excluded before any event is raised.
        for (int i = 0; i < 100 && !RemoteConfigManager.getInstance().isExcluded("pay_ok"); i++) {
            Thread.sleep(50);
        }

        GameSdk.getInstance().TJCustomEvent("pay_ok");
        GameSdk.getInstance().TJCustomEvent("ad_show");
        GameSdk.getInstance().TJCustomEvent("ad_show");

        List<String> received = server.awaitEvents(1, 5000);
        assertTrue(received.get(0).startsWith("{\"event\":\"pay_ok\""));
        // Neither event stays queued: pay_ok went straight out, and the two ad_show events only
        // raised the stored count under list 1 to 2.
        assertEquals(0, ReportQueue.getInstance().countRecords());
        assertEquals(2, MmkvStore.getInt("report.counted.1.ad_show", 0));
    }

    @Test
    public void eventBeforeTheReportIsSetUpIsSentAfter() throws Exception {
        MmkvStore.putInt("report.runs", 1); // not the first start: the first drops events until set-up
        AnalyticsTestSupport.loadShippedPlugins(app);
        GameSdk.getInstance().TJCustomEvent("app_loading_show");
        // Before the dispatcher is initialised the event is held outside the queue, so the count
        // is still 0.
        assertEquals(0, ReportQueue.getInstance().countRecords());

        // After init the held event goes out at the destroy below.
        AnalyticsDispatcher.getInstance().init(app);
        AnalyticsDispatcher.getInstance().activityOnDestroy(Robolectric.buildActivity(Activity.class).get());

        assertTrue(server.awaitEvents(1, 5000).get(0).startsWith("{\"event\":\"app_loading_show\""));
    }
}
