/*
 * Sends game analytics calls through GameSdk into AnalyticsDispatcher and checks what arrives: the
 * calls recorded in MobclickAgent.calls and UMGameAgent.calls, AdSdkManager's keyBehaviors and the
 * ReportQueue's record count. setUp clears static state, loads the plugins the shipped config
 * names and inits the dispatcher; tearDown empties the shared MMKV entry. Init itself sends
 * events, which firstLaunchEventIsSentOnce counts.
 */
package com.talmetec.dispatch;

import static com.talmetec.dispatch.AnalyticsTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.ad.core.AdSdkManager;
import app.database.ReportQueue;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.core.game.GameSdk;
import singleton.SingletonBase;

/** The game's events and levels, from GameSdk through AnalyticsDispatcher to the shipped plugins. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsDispatcherTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset comes first so the plugins are loaded into a new dispatcher, and loading comes
        // before init so the events init sends reach them.
        AnalyticsTestSupport.reset();
        AnalyticsTestSupport.loadShippedPlugins(app);
        AnalyticsDispatcher.getInstance().init(app);
    }

    @After
    public void tearDown() {
        AnalyticsTestSupport.release();
    }

    /** A custom event, bare, with a value and with parameters, reaches each plugin. */
    @Test
    public void gameEventReachesEveryPlugin() {
        // Baseline taken after init, which may already have queued records.
        int queued = ReportQueue.getInstance().countRecords();
        HashMap<String, String> params = new HashMap<>();
        params.put("stage", "3");

        GameSdk.getInstance().TJCustomEvent("app_home_show");
        GameSdk.getInstance().TJCustomEvent("self_Start", "2");
        GameSdk.getInstance().TJCustomEvent("shop_open", params);

        // Umeng through AnalyticsAgent and AnalyticsAdapter; AnalyticsAgent drops the event-with-value form (its body is empty)
        assertEquals(2, count(MobclickAgent.calls, "onEventObject app_home_show "));
        // app_home_show and shop_open arrive twice, once per Umeng path; self_Start arrives once
        // because only AnalyticsAdapter forwards the event-with-value form.
        assertEquals(1, count(MobclickAgent.calls, "onEventObject self_Start "));
        assertEquals(2, count(MobclickAgent.calls, "onEventObject shop_open "));
        // The value and the parameters appear in the recorded call text as key=value.
        assertTrue(MobclickAgent.calls.toString().contains("self_Start=2"));
        assertTrue(MobclickAgent.calls.toString().contains("stage=3"));
        // the own report through TrackerAdapter
        assertEquals(queued + 3, ReportQueue.getInstance().countRecords());
    }

    /** Level start, finish and fail reach the plugins as themselves. */
    @Test
    public void levelsReachThePlugins() {
        // The second arguments of finishLevel and failLevel do not appear in the recorded calls.
        GameSdk.getInstance().startLevel("3");
        GameSdk.getInstance().finishLevel("3", "1");
        GameSdk.getInstance().failLevel("4", "1");

        // remove(Object) drops the first "init" entry, leaving only the three level calls to
        // compare in order.
        UMGameAgent.calls.remove("init");
        assertEquals(Arrays.asList("startLevel 3", "finishLevel 3", "failLevel 4"), UMGameAgent.calls);
        // the ad SDK's key behaviours too (their hidden prefixes read as "")
        assertTrue(AdSdkManager.getInstance().keyBehaviors.containsAll(Arrays.asList("3 null", "4 null")));
    }

    /** The first start sends the first-launch event; the next start doesn't. */
    @Test
    public void firstLaunchEventIsSentOnce() throws Exception {
        // both the first-launch and the start event have hidden names, so both read as ""
        assertEquals(2, count(MobclickAgent.calls, "onEventObject  "));

        // Clears setUp's calls so only the second init is counted. Removing the dispatcher from
        // the registry forces getInstance to build a new one, while the MMKV first-launch flag is
        // left as set.
        MobclickAgent.calls.clear();
        SingletonBase.InstanceRegistry.instances.remove(AnalyticsDispatcher.class);
        AnalyticsTestSupport.loadShippedPlugins(app);
        AnalyticsDispatcher.getInstance().init(app);

        // One event: the start event alone, since the first-launch event is not sent again.
        assertEquals(1, count(MobclickAgent.calls, "onEventObject  "));
    }
}
