/*
 * Forwards the host activity's lifecycle callbacks to a LifecycleRegistry, so observers of
 * getLifecycle see the same events. The create, resume, pause, new intent and activity result
 * callbacks also go to SdkInitializer. On resume and on each new intent, the intent's extras and
 * URI query parameters are gathered into a string map and stored in DeeplinkConfig as JSON.
 * Gaining window focus reaches the ad controller unless DeeplinkConfig's hide-ad flag is 1. The
 * host must call each method from its matching callback, since the registry only knows the events
 * it is handed.
 */
package app.deeplink;

import ads.adapter.base.AdController;
import app.asset.loader.AppLog;
import app.config.xml.NoticeManager;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.SdkInitializer;
import app.sdk.host.StatsReporter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Set;

public class LifecycleDispatcher {
    public LifecycleRegistry registry;

    public LifecycleDispatcher(LifecycleOwner owner) {
        // The registry reports the owner's state. It stays INITIALIZED until onCreate moves it on.
        registry = new LifecycleRegistry(owner);
    }

    public void onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        String tag = StringDecoder.decode(new byte[]{}, 51);
        String message = StringDecoder.decode(new byte[]{}, 117);
        AppLog.logDebug(tag, message);

    }

    public void onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        SdkInitializer.dispatchCreate(activity);
        StatsReporter.setReportLevel(4);
        NoticeManager.getInstance().applyFullScreen(activity);
    }

    public void onResume(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        SdkInitializer.dispatchResume(activity);
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 128), StringDecoder2.decryptString(new byte[]{}, 93));
        // The activity's current intent is reread on every resume, so the same extras are
        // collected again each time and overwrite the stored deeplink.
        handleDeeplink(activity.getIntent());
    }

    public void reset() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        int flag = DeeplinkConfig.getInstance().getHideAdFlag();
        // Only gaining focus is forwarded; losing focus does nothing here.
        if (hasFocus && flag != 1)
            AdController.getInstance().onWindowFocusGained();
    }

    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public void onPause(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        SdkInitializer.dispatchPause(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        SdkInitializer.dispatchNewIntent(activity, intent);
        AppLog.logDebug(StringDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 180) + intent);
        // The new intent is used directly and this method does not call setIntent. A later
        // onResume therefore reads whatever activity.getIntent() returns at that point.
        handleDeeplink(intent);
    }

    // 收集启动 Intent 的 extras 与 query 参数作为深链参数
    public final void handleDeeplink(Intent startIntent) {
        if (startIntent == null) return;
        ComponentName component = startIntent.getComponent();
        String imageName = NoticeManager.getInstance().getImageName(); // null until a config names it: then any launch
        // Intents with no explicit component are ignored. For example, with imageName "Main", the
        // component com.x.MainActivity matches and com.x.Other does not.
        if (component != null && (imageName == null || component.getClassName().contains(imageName))) {
            Bundle bundle = startIntent.getExtras();
            // Returning here also skips the URI, so an intent that carries only query parameters
            // and no extras stores nothing.
            if (bundle == null) return;
            HashMap<String, String> keys = new HashMap<>();
            for (String key : bundle.keySet()) {
                AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 102), StringDecoder2.decryptString(new byte[]{}, 52) + key + StringDecoder.decode(new byte[]{}, 101) + bundle.get(key));
                Object temp = bundle.get(key);
                // Extras whose value is null are skipped and never stored.
                if (temp == null) {
                    continue;
                }
                // Strings, longs, ints and booleans are read with their typed getters and turned
                // into text, so an Integer 5 becomes "5". Any other type goes through
                // String.valueOf.
                if (temp instanceof String) {
                    String sv = bundle.getString(key);
                    keys.put(key, sv);
                } else if (temp instanceof Long) {
                    long lv = bundle.getLong(key);
                    keys.put(key, String.valueOf(lv));
                } else if (temp instanceof Integer) {
                    int iv = bundle.getInt(key);
                    keys.put(key, String.valueOf(iv));
                } else if (temp instanceof Boolean) {
                    boolean bv = bundle.getBoolean(key);
                    keys.put(key, String.valueOf(bv));
                } else {
                    keys.put(key, String.valueOf(bundle.get(key)));
                }
            }

            Uri uri = startIntent.getData();
            if (uri != null) {
                Set<String> set = uri.getQueryParameterNames();
                String value;
                for (String key : set) {
                    value = uri.getQueryParameter(key);
                    // Query parameters are put after the extras, so a query key equal to an extra
                    // key replaces that extra's value. For a repeated key, getQueryParameter
                    // returns only the first value.
                    keys.put(key, value);
                    AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 189), StringDecoder2.decryptString(new byte[]{}, 75) + key + StringDecoder.decode(new byte[]{}, 108) + value);
                }
            }
            // An empty map leaves the previously stored deeplink in place.
            if (keys.size() > 0) {
                DeeplinkConfig.getInstance().setDeeplinkParams(keys);
            }
        }
    }

    public Lifecycle getLifecycle() {
        return registry;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkInitializer.dispatchActivityResult(activity, requestCode, resultCode, data);
    }
}
