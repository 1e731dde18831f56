/*
 * Starts the ad SDK once and tells the caller when the first result arrives. init returns at once
 * if an earlier init succeeded. Otherwise it builds the SDK config, logs an action record, and
 * registers a listener. The first success or failure that listener receives sets initialized and
 * posts the caller's callback to the main thread. AdRouter reads isInitialized to choose between
 * parking items and loading them.
 */
package ad.banner.manager;

import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.device.info.DeviceInfo;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

/**
 * Global Manager for MiMoNew SDK initialization
 */
public class AdSdkInitializer {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static AdSdkInitializer instance;
    /**
     * Decoded once per instance and put in front of every log line this class writes.
     */
    public String logPrefix = StringDecoder2.decryptString(new byte[]{}, 150);

    /**
     * Counts the results taken by the current init's listener; only a result that finds it at 0
     * acts, so any further callback from the SDK is only logged.
     */
    public int initCount;
    /**
     * Becomes true only on the listener's success path; the failure path sets it false.
     */
    public boolean initialized = false;

    public interface InitCallback {
        void onSuccess();
    }

    public static AdSdkInitializer getInstance() {
        if (instance == null) {
            instance = new AdSdkInitializer();
        }
        return instance;
    }

    /**
     * Initialize MiMoNew SDK; reports success right away if it is already initialized.
     * The callback is invoked once the first init result arrives, whether it succeeded or failed.
     */
    public void init(String appId, final InitCallback callback) {
        // When already initialized, the callback runs synchronously on the caller's thread rather
        // than being posted like the listener's.
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            String message = logPrefix + StringDecoder.decryptString(new byte[]{}, 166);
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 30), message);
            return;
        }

        String appName = getAppName();
        // Debug mode is on only when the stored setting equals 1.
        boolean debug = DeviceInfo.getStoredSetting() == 1;

        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(debug)
                .build();

        // Log action data; failures here are ignored
        try {
            // optString returns an empty string instead of throwing when the key is absent; any
            // exception while building the action is swallowed, so init still goes ahead.
            String actionContent = new BaseAction.Builder(AppContext.getInstance().getApplication())
                    .action(StringDecoder2.decryptString(new byte[]{}, 209))
                    .tagId("")
                    .triggerId("")
                    .build().mContent
                    .optString(StringDecoder.decryptString(new byte[]{}, 239));
            String tag = StringDecoder2.decryptString(new byte[]{}, 245);
            AppLog.logNotice(tag, logPrefix + StringDecoder.decryptString(new byte[]{}, 248) + actionContent);
        } catch (Exception e) {
        }

        // Reset on each call, so a new init re-arms the guard even if an earlier listener has not
        // answered yet; both listeners share this field.
        initCount = 0;
        MiMoNewSdk.init(AppContext.getInstance().getApplication(), appId, appName, config, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                String message = logPrefix + StringDecoder2.decryptString(new byte[]{}, 37);
                AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 242), message);
                if (initCount == 0) {
                    initCount++;
                    initialized = true;
                    // Posted through ThreadUtil.runOnMainThread, so the callback runs on the main
                    // thread whichever thread the listener is called on.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int i) {
                String message = logPrefix + StringDecoder2.decryptString(new byte[]{}, 84) + i;
                AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 196), message);
                // onSuccess is called here as well, with initialized false, so the callback must
                // read isInitialized to tell the two outcomes apart.
                if (initCount == 0) {
                    initCount++;
                    initialized = false;
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Get application name, or an empty string if it cannot be found
     */
    public String getAppName() {
        String appName;
        try {
            Context applicationContext = AppContext.getInstance().getApplication();
            PackageManager packageManager = applicationContext.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(applicationContext.getPackageName(), 0);

            CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
            appName = applicationLabel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            appName = "";
        }
        return appName;
    }
}
