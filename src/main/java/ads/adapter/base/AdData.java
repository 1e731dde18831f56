/*
 * Keeps one ad position's settings, its load and show state, and the outcome of its current open,
 * and turns the ad network's callbacks into AdEvent posts on the default EventBus. The settings
 * are a private copy of a string map read through getExtra and getInt. The state moves from idle
 * to loading, then ready, then pending when an open takes the ad, then showing, and back to idle.
 * reportError and onClosed end an open and hand the ad back to AdController. Native material is
 * kept in NativeAdProxy under the ad's id.
 */
package ads.adapter.base;

import app.ad.view.AdContentImpl;
import app.asset.loader.AppLog;
import sdk.core.game.AdEvent;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One ad position's request and state: its settings (type, placement id and the other values of
 * its config entry), its load/show state, and the events it reports. Each result of an open goes
 * back to the game as an {@link AdEvent} on EventBus.
 */
public class AdData {
    private static final String TAG = "AdData";

    /**
     * The states follow one another in this order during a normal open. onClosed and a failing
     * reportError send the ad back to idle.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    /** An open was asked for and the ad is not on screen yet. */
    public static final int STATE_PENDING = 3;
    public static final int STATE_SHOWING = 4;

    /** Event kinds; precision tells the stage: 1 load, 2 show, 3 the open's result. */
    public static final int KIND_LOAD = 1;
    public static final int KIND_LOAD_FAIL = 2;
    public static final int KIND_SHOW = 3;
    public static final int KIND_CLICK = 4;
    public static final int KIND_SHOW_FAIL = 5;
    public static final int KIND_CLOSE = 6;
    /** The kind of an open's final result. */
    public static final int PRIMARY_KIND = KIND_CLOSE;

    /**
     * Each constant carries the kind and precision that the static postEvent sends on. ERROR is
     * the only one posted with mode 1.
     */
    public enum AdEventType {
        CLOSE_PRIMARY(KIND_CLOSE, 0), CLOSE_SECONDARY(KIND_CLOSE, 0), CLOSE_FINAL(KIND_CLOSE, 0),
        INVALID_STATE(KIND_SHOW_FAIL, 0), MISSING_IMAGE(KIND_SHOW_FAIL, 0),
        ERROR(KIND_SHOW_FAIL, 3), CLICK(KIND_CLICK, 2), SHOW(KIND_SHOW, 2), SHOWN(KIND_SHOW, 2), DISMISS(KIND_CLOSE, 3);

        final int kind;
        final int precision;

        AdEventType(int kind, int precision) {
            this.kind = kind;
            this.precision = precision;
        }
    }

    public interface AdDestroyCallback {
        void onDestroy();
    }

    /**
     * The counter is shared by every instance and is read and bumped only under the class lock in
     * the constructor, so two ads never get the same id.
     */
    private static int nextId = 0;

    private final int id;
    private final Map<String, String> params = new HashMap<>();
    private int state = STATE_IDLE;
    private boolean rewarded;
    private boolean failed;
    private int errorCode;
    private AdDestroyCallback destroyCallback;

    /**
     * A null map leaves the settings empty. The copy means later changes to the caller's map do
     * not reach this ad.
     */
    public AdData(Map<String, String> params) {
        synchronized (AdData.class) {
            this.id = nextId++;
        }
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public int getId() {
        return id;
    }

    /** The position name the game opens the ad by. */
    public String getAdPosition() {
        return getExtra("position");
    }

    public String getAdType() {
        return getExtra("type");
    }

    public String getPlacementId() {
        return getExtra("placementId");
    }

    /** The ad network's app id. */
    public String getAppId() {
        return getExtra("appId");
    }

    public String getOpenType() {
        return getExtra("openType");
    }

    /**
     * getInt gives -1 for a missing or non-numeric value, so max clamps that to 0. For example,
     * "abc" gives -1, which becomes 0, and "3" stays 3.
     */
    public int getStyleType() {
        return Math.max(0, getInt("styleType"));
    }

    public int getTemplateId() {
        return Math.max(0, getInt("templateId"));
    }

    public int getLayoutType() {
        return Math.max(0, getInt("layoutType"));
    }

    public String getDeviceType() {
        return getExtra("deviceType");
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public String getOrientationTag() {
        return getExtra("orientation");
    }

    public String getContainerKey() {
        return getExtra("containerKey");
    }

    public String getAction() {
        return getExtra("action");
    }

    /** The look the banner view takes. */
    public String getTheme() {
        return getExtra("theme");
    }

    public int getReportChannel() {
        return Math.max(0, getInt("reportChannel"));
    }

    public boolean isAltFormat() {
        return Boolean.parseBoolean(getExtra("altFormat"));
    }

    /**
     * Unlike the other numbers this one is not clamped, so an unset value reads as -1.
     */
    public int getProgress() {
        return getInt("progress");
    }

    /**
     * The session id joins the position and the unique id, so "level_end" with id 7 gives
     * "level_end#7".
     */
    public String getSessionId() {
        return getAdPosition() + "#" + id;
    }

    public String getTrackingInfo() {
        return getAdPosition();
    }

    /** The tracking URLs listed (comma-separated) under a key. */
    public List<String> getTrackingUrls(String key) {
        String urls = getExtra(key);
        // The string is split on commas with the spaces left in place; reportTracking trims each
        // entry. A missing key gives a new empty list, never null.
        return TextUtils.isEmpty(urls) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(urls.split(",")));
    }

    /** A value of the ad's settings, or "" when it is not set. */
    public String getExtra(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public void putExtra(String key, String value) {
        params.put(key, value);
    }

    /** A number of the ad's settings, or -1 when it is not set or not a number. */
    public int getInt(String key) {
        try {
            // trim lets " 12 " parse as 12. getExtra never returns null, so the empty case also
            // ends in the catch and yields -1.
            return Integer.parseInt(getExtra(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isReady() {
        return state == STATE_READY;
    }

    /** A load was started for the ad. */
    public void markLoading() {
        state = STATE_LOADING;
    }

    /** The ad network answered the load. */
    public void onLoaded() {
        post(KIND_LOAD, 1, 0, "");
    }

    /** The ad can be shown now. */
    public void onReady() {
        // Only loading or idle moves to ready. A pending or showing ad is not pulled back to ready
        // by a late load.
        if (state == STATE_LOADING || state == STATE_IDLE) {
            state = STATE_READY;
        }
    }

    /** A native ad's material arrived: it is kept for the views that show it. */
    public void onContentReady(AdContentImpl content) {
        // The material is stored under this ad's id, which is how BannerManager.getAdContent and
        // the card views find it.
        NativeAdProxy.getInstance().putNativeData(id, content);
        onReady();
    }

    /** The ad is taken for a show, so it is no longer ready for another. */
    public void lockAd() {
        // A showing ad stays showing; any other state becomes pending and so stops counting as
        // ready.
        if (state != STATE_SHOWING) {
            state = STATE_PENDING;
        }
    }

    /** A show starts: the result of the last one is forgotten. */
    public void prepare() {
        // The reset is skipped while showing, so a second prepare during a show keeps that show's
        // reward and error.
        if (state != STATE_SHOWING) {
            rewarded = false;
            failed = false;
        }
    }

    public void onShowStarted() {
        state = STATE_SHOWING;
    }

    public void onShown() {
        state = STATE_SHOWING;
        post(KIND_SHOW, 2, 0, "");
    }

    public void onClicked() {
        post(KIND_CLICK, 2, 0, "");
    }

    public void notifyRewarded() {
        rewarded = true;
    }

    /**
     * An error: during a load it ends the load, during a pending open it ends the open with a
     * failure, and during a show it makes the show's result a failure.
     */
    public void reportError(String tag, String message, String code, String detail) {
        try {
            // A code that is null or not a number leaves errorCode at -1.
            errorCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            errorCode = -1;
        }
        AppLog.logInfo(TAG, getAdPosition() + " error " + tag + " " + message + " " + code + " " + detail);
        String note = message + " " + code + " " + detail;
        // The state decides what the error means. Loading goes back to idle with a failed load.
        // Pending ends the open as a failure. Showing only marks the result. Idle or ready only
        // log and keep the code.
        if (state == STATE_LOADING) {
            state = STATE_IDLE;
            post(KIND_LOAD_FAIL, 1, 1, note);
        } else if (state == STATE_PENDING) {
            state = STATE_IDLE;
            post(KIND_SHOW_FAIL, 3, 1, note);
            // The event is posted before AdController is told, so the game sees the failure before
            // the ad is released.
            AdController.getInstance().onAdFinished(this);
        } else if (state == STATE_SHOWING) {
            failed = true;
        }
    }

    /** An event of the ad's own, for the logs and the ad tracker. */
    public void reportEvent(String event, String value) {
        AppLog.logDebug(TAG, getAdPosition() + " event " + event + " " + value);
        AdController.getInstance().trackEvent(event);
    }

    /** The ad left the screen: the open ends, a success if the ad rewarded, or was on screen without an error. */
    public void onClosed() {
        // A close that comes in any other state, such as a second close after the state is already
        // idle, is ignored.
        if (state != STATE_SHOWING && state != STATE_PENDING) {
            return;
        }
        boolean onScreen = state == STATE_SHOWING;
        state = STATE_IDLE;
        // Mode 0 is success and 1 is failure. A reward always wins, so a failed show that rewarded
        // gives 0. A pending ad closed without ever showing and without a reward gives 1.
        post(KIND_CLOSE, 3, rewarded || (onScreen && !failed) ? 0 : 1, "");
        AdController.getInstance().onAdFinished(this);
    }

    public void reportProgress() {
        AppLog.logDebug(TAG, getAdPosition() + " progress " + getProgress());
    }

    public void setDestroyCallback(AdDestroyCallback callback) {
        this.destroyCallback = callback;
    }

    /** The native material is being released: the ad no longer has it. */
    public void prepareRelease() {
        NativeAdProxy.getInstance().removeNativeData(id);
    }

    /** The network's ad object is done with: its manager frees it. */
    public void destroy() {
        prepareRelease();
        // The callback is taken and cleared before it runs, so a second destroy, or one made from
        // inside the callback, does not call it again.
        AdDestroyCallback callback = destroyCallback;
        destroyCallback = null;
        if (callback != null) {
            callback.onDestroy();
        }
    }

    /** An embedded ad was closed: it leaves the ads that are on screen. */
    public void removeEmbeddedAd(AdData embedded) {
        BannerManager.getInstance().setAdHost(embedded, null);
    }

    private void post(int kind, int precision, int mode, String note) {
        // The position is sent both as the title and as the placement of the event.
        postEvent(getAdPosition(), getAdType(), getAdPosition(), kind, precision, mode, note);
    }

    private static void postEvent(String title, String symbol, String placement, int kind, int precision, int mode, String note) {
        EventBus.getDefault().post(new AdEvent(title, symbol, placement, kind, precision, mode, note));
    }

    /** An event of an ad that has no AdData (a splash opened by placement id). */
    public static void postEvent(String name, AdEventType type, String placementId) {
        AppLog.logDebug(TAG, "event " + name + " " + type + " " + placementId);
        // Only ERROR is posted as a failure (mode 1). These events have no ad type, so the symbol
        // is empty.
        postEvent(name, "", placementId, type.kind, type.precision, type == AdEventType.ERROR ? 1 : 0, "");
    }

    /** An event of an ad whose position is not known, by the session it was shown in. */
    public static void reportEvent(String key, AdEventType type, String sessionId) {
        AppLog.logDebug(TAG, "event " + key + " " + type + " " + sessionId);
        AdController.getInstance().trackEvent(key);
    }

    /** Calls each tracking URL of an event. */
    public static void reportTracking(List<String> urls, AdEventType type, String info) {
        for (String url : urls) {
            // Empty entries, such as those left by ",," in the setting, are skipped, and each URL
            // is trimmed of the spaces the split kept.
            if (!TextUtils.isEmpty(url)) {
                AdController.getInstance().ping(url.trim(), type + " " + info);
            }
        }
    }
}
