/*
 * The call order matters: applicationOnCreate must fill positions before init, and init re-reads
 * the config itself if it finds none. init marks every position loading and hands it to AdRouter
 * before asking AdRouter to start the SDK. On a first run, each load is therefore parked until the
 * SDK callback replays it. Positions are keyed by name in config order, and open, close and
 * readiness checks look them up there; onAdFinished clears an ended ad's host and reloads the same
 * object.
 */
package ads.adapter.base;

import ad.banner.manager.AdRouter;
import app.asset.loader.AppLog;
import app.asset.loader.ConfigManager;
import app.sdk.host.AppContext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's ad controller: it reads the ad positions from the config, starts the ad network and
 * loads each position at start-up, and opens, checks and closes ads by position name. Loads,
 * shows and closes go to {@link AdRouter}, which routes each ad type to its manager; native ads
 * go to {@link NativeAdProxy}, which picks the view that shows them.
 *
 * Config keys (assets/config.xml): "ad_app_id", the ad network's app id, and "ad_positions", a JSON
 * object of position name to its settings ("type", "placementId" and the other AdData settings).
 */
public class AdController {
    private static final String TAG = "AdController";
    private static final AdController instance = new AdController();

    /**
     * Insertion order is kept, so init loads positions in the order the config lists them; there
     * is one AdData per name, reused across loads.
     */
    private final Map<String, AdData> positions = new LinkedHashMap<>();
    /**
     * Created on the first ping and kept for later calls.
     */
    private OkHttpClient http;

    public static AdController getInstance() {
        return instance;
    }

    public void applicationAttachBaseContext(Application application, Context context) {
    }

    /** Reads the ad positions from the config. */
    public void applicationOnCreate(Application application) {
        ConfigManager config = ConfigManager.getInstance(application);
        String appId = config.getValue("ad_app_id");
        try {
            JSONObject all = new JSONObject(config.findValue("ad_positions", "{}"));
            for (Iterator<String> names = all.keys(); names.hasNext(); ) {
                String name = names.next();
                // getJSONObject throws if a position's value is not an object; the catch below
                // then ends the loop, keeping the positions already read.
                JSONObject settings = all.getJSONObject(name);
                Map<String, String> params = new HashMap<>();
                for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, settings.getString(key));
                }
                // Put after the config's own settings, so a position or appId key in the config is
                // overwritten by the name and the app-wide id.
                params.put("position", name);
                params.put("appId", appId);
                AdData data = new AdData(params);
                positions.put(name, data);
                BannerManager.getInstance().register(data);
            }
        } catch (JSONException e) {
            AppLog.logError(TAG, "bad ad_positions in the config", e);
        }
    }

    public void activityOnCreate(Activity activity) {
        AdRouter.getInstance().attachActivity(activity);
    }

    public void activityOnResume(Activity activity) {
    }

    public void activityOnPause(Activity activity) {
    }

    public void destroyActivity(Activity activity) {
        BannerManager.getInstance().removeContainers(activity);
    }

    public void onWindowFocusGained() {
        BannerManager.getInstance().bringToFront();
    }

    /** Starts the ad network and loads every position; loads wait until the network is up. */
    public void init() {
        // Covers an init that runs before applicationOnCreate; if the config has no positions, it
        // is re-read on every init call.
        if (positions.isEmpty()) {
            applicationOnCreate(AppContext.getInstance().getApplication());
        }
        for (AdData data : positions.values()) {
            load(data);
        }
        // The SDK starts after the loads, so they are parked and replayed by AdRouter's init
        // callback; on a later init with the SDK up, items load directly and this start does
        // nothing.
        AdRouter.getInstance().loadFromArgs(ConfigManager.getInstance(AppContext.getInstance().getApplication()).getValue("ad_app_id"));
    }

    public AdData getAd(String name) {
        return positions.get(name);
    }

    private void load(AdData data) {
        // Marked loading before routing, whether AdRouter loads it now or parks it.
        data.markLoading();
        AdRouter.getInstance().loadAd(data);
    }

    public boolean isAdReady(String name) {
        AdData data = positions.get(name);
        // Returns false for an unknown name as well as for an ad that is not ready.
        return data != null && data.isReady();
    }

    public void openAd(String name) {
        open(name, null);
    }

    /** Opens an ad kept inside the box at (x, y) of the given size; the style is not used. */
    public void openYsAdLimitSize(String name, int width, int height, int x, int y, int style) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // AdHost takes x and y before width and height, the reverse of this method's parameters;
        // with no current activity the host is null and open falls back to the stored one.
        open(name, activity == null ? null : new AdHost(activity, x, y, width, height));
    }

    private void open(String name, AdHost host) {
        AdData data = positions.get(name);
        // An unknown name still reports an error, through a throwaway AdData that carries only the
        // position and is locked first; nothing is opened.
        if (data == null) {
            AppLog.logInfo(TAG, "no ad position " + name);
            Map<String, String> params = new HashMap<>();
            params.put("position", name);
            data = new AdData(params);
            data.lockAd();
            data.reportError(TAG, "no such ad position", "", name);
            return;
        }
        // A given host is remembered for the position; without one, the last remembered host is
        // used, which may be null.
        if (host != null) {
            BannerManager.getInstance().setAdHost(data, host);
        } else {
            host = BannerManager.getInstance().getAdHost(data);
        }
        // Locked and prepared before any routing; both AdRouter and NativeAdProxy then receive
        // every open.
        data.lockAd();
        data.prepare();
        AdRouter.getInstance().openAd(data, host);
        NativeAdProxy.getInstance().dispatchNativeAd(data, host);
    }

    public void closeAd(String name) {
        AdData data = positions.get(name);
        if (data != null) {
            AdRouter.getInstance().closeAd(data);
        }
        // Runs even when the name has no position.
        NativeAdProxy.getInstance().closeNativeAdByKey(name);
    }

    /** An open ended: the ad's resources are cleared and the position loads again. */
    void onAdFinished(AdData data) {
        // Identity check: only the AdData stored for its position is recycled, so throwaway items
        // made by open are ignored. The host is cleared and every manager releases the item before
        // the reload is routed.
        if (positions.get(data.getAdPosition()) == data) {
            BannerManager.getInstance().setAdHost(data, null);
            AdRouter.getInstance().removeItem(data);
            load(data);
        }
    }

    /** Counts an ad event in the ad tracker, which reports to analytics when the counts reach their limits. */
    public void trackEvent(String key) {
        AdTracker.getInstance().recordEvent(key);
    }

    /** Calls a tracking URL in the background; its answer is only logged. */
    void ping(final String url, final String info) {
        if (http == null) {
            http = new OkHttpClient();
        }
        try {
            // enqueue runs the call on OkHttp's background threads and returns at once; both
            // callbacks only log.
            http.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AppLog.logInfo(TAG, "tracking " + info + " failed: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    AppLog.logDebug(TAG, "tracking " + info + ": " + response.code());
                    // Closing the response releases its connection; the body is never read.
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            AppLog.logInfo(TAG, "bad tracking url " + url);
        }
    }
}
