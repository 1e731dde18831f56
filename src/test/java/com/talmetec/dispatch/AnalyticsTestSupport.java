/*
 * Helpers for AnalyticsDispatcherTest. reset clears the singletons and recorded calls the
 * analytics code keeps in statics; release empties the shared MMKV string entry after each test;
 * loadShippedPlugins reads every XML file in assets/analytics and registers the class it names
 * through the dispatcher's private loadPlugin; count tallies recorded calls by prefix. reset must
 * come before loadShippedPlugins, since both act on whatever AnalyticsDispatcher.getInstance
 * returns.
 */
package com.talmetec.dispatch;

import android.content.Context;

import app.ad.core.AdSdkManager;
import app.asset.loader.AssetLoader;
import app.asset.loader.MmkvStore;
import app.database.ReportQueue;
import app.device.info.RemoteConfigManager;
import app.device.info.ReportManager;
import app.device.info.TimerService;
import app.sdk.core.tracking.order.OrderManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import singleton.SingletonBase;

/** Fresh analytics state for each test, and the plugins that the shipped config names. */
public final class AnalyticsTestSupport {

    /** Drops what the analytics parts keep in statics, which outlive a test in the same JVM. */
    public static void reset() {
        // With no registry entry, the next getInstance builds a new dispatcher with no plugins
        // loaded.
        SingletonBase.InstanceRegistry.instances.remove(AnalyticsDispatcher.class);
        ReportManager.instance = null;
        OrderManager.instance = null;
        app.config.ConfigManager.instance = null;
        ReportQueue.instance = null;
        RemoteConfigManager.instance = null;
        TimerService.instance = null;
        MmkvStore.putInt("", 0); // every hidden MMKV key reads as "", the first-launch flag's too
        // An empty JSON array, so no pages are carried over from an earlier test.
        MmkvStore.putString("report.pages", "[]");
        MobclickAgent.calls.clear();
        UMGameAgent.calls.clear();
        UMConfigure.calls.clear();
        // keyBehaviors is cleared on the existing AdSdkManager rather than replacing the instance.
        AdSdkManager.getInstance().keyBehaviors.clear();
    }

    /** Empties the key that every hidden MMKV key reads as: other parts' tests in this JVM read it too. */
    public static void release() {
        MmkvStore.putString("", "");
    }

    /**
     * Loads the plugins named in assets/analytics/, as AnalyticsDispatcher.loadPlugins would if the
     * config key that names that folder and the tag that holds the class name were not hidden.
     */
    public static void loadShippedPlugins(Context context) throws Exception {
        // loadPlugin is private, so it is reached by reflection and made accessible first.
        Method loadPlugin = AnalyticsDispatcher.class.getDeclaredMethod("loadPlugin", String.class, Context.class);
        loadPlugin.setAccessible(true);
        for (String xml : AssetLoader.loadFiles(context, "analytics")) {
            // The text of the first class element is the plugin class name; a file without one
            // makes item(0) null and throws NullPointerException. getBytes uses the platform's
            // default charset.
            String name = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes())).getElementsByTagName("class").item(0).getTextContent();
            // Invoked on the current dispatcher instance, so that instance must be the one init is
            // called on later.
            loadPlugin.invoke(AnalyticsDispatcher.getInstance(), name, context);
        }
    }

    /** How many of the kept calls start with the given text. */
    public static int count(List<String> calls, String start) {
        int n = 0;
        // Holds the list's own lock while iterating, so a writer that locks the list cannot change
        // it mid-loop.
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(start)) {
                    n++;
                }
            }
        }
        return n;
    }
}
