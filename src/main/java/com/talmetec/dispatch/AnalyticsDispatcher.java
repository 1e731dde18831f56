/*
 * Fans each analytics call out to a set of plugin services and mirrors some calls to an ad SDK as
 * key-behavior events. The plugins are found at start-up: applicationAttachBaseContext parses
 * configuration XML from assets, collects class names, and reflectively creates every class that
 * implements AnalyticsService. Nearly every public method then loops over the plugins in load
 * order and forwards its arguments unchanged. A few methods also shape the data first, such as
 * adding timing entries to certain events or device readings to limited events. The plugin list
 * and the probe result for the ad SDK are instance state shared by all calls on the singleton.
 */
package com.talmetec.dispatch;

import app.analytics.api.AnalyticsService;
import app.asset.loader.AssetLoader;
import app.asset.loader.MmkvStore;
import app.asset.loader.TimeTracker;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.codec.impl.StringDecryptor;
import app.ad.core.AdSdkManager;
import app.device.ids.ConfigReader;
import singleton.SingletonBase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.info.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AnalyticsDispatcher extends SingletonBase {
    // -1: not checked yet, 0: key behavior service unavailable, 1: available
    private int keyServiceStatus;
    /**
     * Filled only by loadPlugin, in the order class names were first seen; every forwarding method
     * walks it in that order, so it is empty until applicationAttachBaseContext has run.
     */
    private final List<AnalyticsService> plugins;

    public AnalyticsDispatcher() {
        this.plugins = new ArrayList<AnalyticsService>();
        this.keyServiceStatus = -1;
    }

    // Reads plugin class names from the configuration XML documents and instantiates them.
    private void loadPlugins(Context context) {
        List<String> list = new ArrayList<String>();
        try {
            // The configuration value read under a decoded key names the asset files to load; a
            // null or empty result leaves the plugin list unchanged.
            List<String> loadFiles = AssetLoader.loadFiles(context, ConfigReader.getShared().getValue(StringDecryptor.decryptString(new byte[]{}, 153)));
            if (loadFiles == null || loadFiles.size() == 0) {
                return;
            }
            for (String xml : loadFiles) {
                // Each loaded string is parsed as one XML document; a failure in any file ends the
                // scan, but names collected from earlier files are still loaded by the loop below.
                Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
                if (documentElement != null) {
                    Element element = (Element) documentElement.getElementsByTagName(StringDecryptor.decryptString(new byte[]{}, 154)).item(0);
                    // Skips documents without the tag and names already seen, so a class listed in
                    // two files is created only once.
                    if (!(element == null || list.contains(element.getTextContent()))) {
                        list.add(element.getTextContent());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        } catch (SAXException e3) {
            e3.printStackTrace();
        }
        for (String className : list) {
            loadPlugin(className, context);
        }
    }

    /**
     * Loads the named class with this class's loader and creates it through its no-argument
     * constructor. Classes that do not implement AnalyticsService are ignored, and any reflective
     * failure, such as a missing class or no usable constructor, is dropped without adding a
     * plugin.
     */
    private void loadPlugin(String str, Context context) {
        if (str != null) {
            ClassLoader classLoader = getClass().getClassLoader();
            try {
                Class cls = AnalyticsService.class;
                Class loadClass = classLoader.loadClass(str);
                if (cls.isAssignableFrom(loadClass)) {
                    AnalyticsService analyticsService = (AnalyticsService) loadClass.newInstance();
                    this.plugins.add(analyticsService);
                }
            } catch (Exception e) {
            }
        }
    }

    public static AnalyticsDispatcher getInstance() {
        return (AnalyticsDispatcher) SingletonBase.getInstance(AnalyticsDispatcher.class);
    }

    /**
     * The first call probes the ad SDK once; if getInstance throws anything, the status stays 0
     * and every later call skips the SDK without probing again.
     */
    public void logKeyBehavior(String str, HashMap<String, String> hashMap) {
        if (this.keyServiceStatus == -1) {
            this.keyServiceStatus = 0;
            try {
                AdSdkManager.getInstance();
                this.keyServiceStatus = 1;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (this.keyServiceStatus == 1) {
            AdSdkManager.getInstance().keyBehaviorEvent(str, hashMap);
        }
    }

    public void activityOnActivityResult(Activity activity, int i, int i2, Intent intent) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.onActivityResult(activity, i, i2, intent);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.onDestroy(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.onPause(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.onResume(activity);
        }
    }

    private boolean initialized = false;

    /**
     * Must come before the other lifecycle calls, since it is the only place plugins get loaded;
     * the plugins are created first and then each receives the application.
     */
    public void applicationAttachBaseContext(Application application, Context context) {
        loadPlugins(application);
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.applicationAttachBaseContext(application);
        }
    }

    public void applicationOnCreate(Application application) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.applicationOnCreate(application);
        }
    }

    public void bonus(double d, int i) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.bonus(d, i);
        }
    }

    public void bonus(String str, int i, double d, int i2) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.bonus(str, i, d, i2);
        }
    }

    public void buy(String str, int i, double d) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.buy(str, i, d);
        }
    }

    /**
     * A throw from one plugin is caught here and stops the remaining plugins from receiving the
     * upload.
     */
    public void crashUpload(String str, HashMap<String, Object> hashMap) {
        try {
            for (AnalyticsService analyticsService : this.plugins) {
                analyticsService.crashUpload(str, hashMap);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * For names that start with a decoded prefix, builds a map of timing entries and hands off to
     * the map overload instead of the plain forward below. Example: 55 elapsed seconds puts "40"
     * under one key plus a second fixed entry; 12 seconds puts "12" under a different key. In both
     * cases the raw elapsed count, 55 or 12, is also stored under its own key.
     */
    public void event(Context context, String str) {
        if (!TextUtils.isEmpty(str) && str.startsWith(StringDecoder.decode(new byte[]{}, 172))) {
            String str2;
            HashMap hashMap = new HashMap();
            int elapsedSeconds = TimeTracker.getSharedInstance().getElapsedSeconds();
            if (elapsedSeconds > 40) {
                str2 = "" + 40;
                hashMap.put(StringDecoder.decode(new byte[]{}, 186), str2);
                hashMap.put(StringDecoder.decode(new byte[]{}, 50), StringDecryptor.decryptString(new byte[]{}, 122));
            } else {
                str2 = "" + elapsedSeconds;
                hashMap.put(StringDecryptor.decryptString(new byte[]{}, 4), str2);
            }
            str2 = "" + elapsedSeconds;
            hashMap.put(StringDecoder.decode(new byte[]{}, 57), str2);
            event(context, str, hashMap);
            return;
        }
        // Plain names go to every plugin without parameters and to the ad SDK with a null map.
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.event(context, str);
        }
        logKeyBehavior(str, null);
    }

    public void event(Context context, String str, String str2) {
        // A null value falls back to the parameterless event, so plugins never see a null value
        // from this overload.
        if (str2 == null) {
            event(context, str);
            return;
        }
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.event(context, str, str2);
        }
        // The ad SDK gets a one-entry map whose key is the event name itself, e.g. event "shop"
        // with value "open" becomes {shop=open}.
        HashMap hashMap = new HashMap(1);
        hashMap.put(str, str2);
        logKeyBehavior(str, hashMap);
    }

    public void event(Context context, String str, HashMap<String, String> hashMap) {
        try {
            // The HashMap copy constructor throws on a null map, which the catch below swallows,
            // so nothing is sent. Each plugin and the ad SDK get their own copy, so one receiver
            // changing its map cannot affect the next.
            HashMap hashMap2 = new HashMap(hashMap);
            for (AnalyticsService analyticsService : this.plugins) {
                analyticsService.event(context, str, new HashMap(hashMap2));
            }
            logKeyBehavior(str, new HashMap(hashMap2));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void eventValue(Context context, String eventId, HashMap<String, String> hashMap, int value) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.eventValue(context, eventId, hashMap, value);
        }
    }

    /**
     * The ad SDK event name is a decoded prefix followed by the level, e.g. level "3" gives the
     * prefix plus "3"; finishLevel, setPlayerLevel and startLevel build their names the same way
     * with their own prefixes.
     */
    public void failLevel(String level, String detail) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.failLevel(level, detail);
        }
        logKeyBehavior(StringDecoder.decode(new byte[]{}, 16) + level, null);
    }

    public void finishLevel(String level, String detail) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.finishLevel(level, detail);
        }
        logKeyBehavior(StringDecoder.decode(new byte[]{}, 30) + level, null);
    }

    /**
     * Runs once per instance: the flag is set before the plugins are initialised, so later calls
     * do nothing.
     */
    public void init(Context context) {
        if (!this.initialized) {
            this.initialized = true;
            for (AnalyticsService analyticsService : this.plugins) {
                analyticsService.init(context);
            }
            // When the stored int read under this key is 0, which is also the default when it is
            // absent, a 1 is written and an extra event is sent before the event that every first
            // init call sends.
            if (MmkvStore.getInt(StringDecoder.decode(new byte[]{}, 51), 0) == 0) {
                MmkvStore.putInt(StringDecoder.decode(new byte[]{}, 56), 1);
                event(context, StringDecoder.decode(new byte[]{}, 70));
            }
            event(context, StringDecryptor.decryptString(new byte[]{}, 78));
        }
    }

    /**
     * Adds Wi-Fi SSID, network type, battery level and battery temperature to the map, writing
     * into the caller's map when one is given. The same map instance goes to every plugin, and
     * unlike event it sends nothing to the ad SDK.
     */
    public void limitedEvent(Context context, String str, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        String wifiSsid = DeviceInfo.getWifiSsid();
        hashMap.put(StringDecoder.decode(new byte[]{}, 195), wifiSsid);
        String str2 = "" + DeviceInfo.getNetworkType();
        hashMap.put(StringDecryptor.decryptString(new byte[]{}, 49), str2);
        str2 = "" + DeviceInfo.getBatteryLevel();
        hashMap.put(StringDecryptor.decryptString(new byte[]{}, 207), str2);
        str2 = "" + DeviceInfo.getBatteryTemperature();
        hashMap.put(StringDecryptor.decryptString(new byte[]{}, 60), str2);
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.event(context, str, hashMap);
        }
    }

    public void onPageEnd(String pageName) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.onPageEnd(pageName);
        }
    }

    public void onPageStart(String pageName) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.onPageStart(pageName);
        }
    }

    public void pay(double d, double d2, int i) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.pay(d, d2, i);
        }
    }

    public void pay(double d, String str, int i, double d2, int i2) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.pay(d, str, i, d2, i2);
        }
    }

    public void profileSignIn(String userId) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.profileSignIn(userId);
        }
    }

    public void profileSignIn(String provider, String userId) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.profileSignIn(provider, userId);
        }
    }

    public void profileSignOff() {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.profileSignOff();
        }
    }

    /**
     * As with crashUpload, an exception from one plugin is swallowed here and the plugins after it
     * are skipped.
     */
    public void realTimeUpload(String str, HashMap<String, Object> hashMap) {
        try {
            for (AnalyticsService analyticsService : this.plugins) {
                analyticsService.realTimeUpload(str, hashMap);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void setAccountId(String accountId) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.setAccountId(accountId);
        }
    }

    public void setFirstLaunchEvent(Context context, List<String> list) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.setFirstLaunchEvent(context, list);
        }
    }

    public void setOpenGLContext(GL10 gl10) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.setOpenGLContext(gl10);
        }
    }

    public void setPlayerLevel(int level) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.setPlayerLevel(level);
        }
        logKeyBehavior(StringDecoder.decode(new byte[]{}, 138) + level, null);
    }

    public void startLevel(String level) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.startLevel(level);
        }
        logKeyBehavior(StringDecryptor.decryptString(new byte[]{}, 151) + level, null);
    }

    public void trackCommonParameter(Map<String, Object> map) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.trackCommonParameter(map);
        }
    }

    public void trackCustomParameter(String parameter) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.trackCustomParameter(parameter);
        }
    }

    public void use(String str, int i, double d) {
        for (AnalyticsService analyticsService : this.plugins) {
            analyticsService.use(str, i, d);
        }
    }
}
