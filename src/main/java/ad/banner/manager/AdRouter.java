/*
 * Routes ad requests to one of six managers by ad type and holds them back until the ad SDK has
 * initialised. loadAd, openAd and closeAd each map the type string to an index: a hashCode switch
 * narrows it down and an equals check against a decoded constant confirms it. The index then
 * selects a manager, and types that match nothing are ignored. Before AdSdkInitializer reports
 * ready, loadAd parks items in pendingItems and startItem keeps one currentItem. load starts the
 * SDK once, and its callback dispatches currentItem, then replays and clears the parked items; a
 * single shared instance owns all the managers.
 */
package ad.banner.manager;

import app.asset.loader.AppLog;
import ads.adapter.base.AdHost;
import ads.adapter.base.AdData;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AdRouter {

    /**
     * Items waiting for SDK init, keyed by the text of their id, so a second item with the same id
     * replaces the first; the init callback empties it after the replay.
     */
    public Map<String, AdData> pendingItems = new HashMap<>();
    public BannerAdManager bannerManager;
    public TemplateAdLoader templateLoader;
    public FeedAdManager feedManager;
    public AdActionDispatcher splashDispatcher;
    public RewardVideoManager rewardVideoManager;
    public FullScreenAdManager fullScreenManager;
    /**
     * Set by load when it starts the SDK; while it is true, later load calls do nothing, so only
     * the first caller's appId and message are used.
     */
    public boolean loading;
    /**
     * The last item passed to startItem before init; a later startItem call replaces it, and the
     * init callback dispatches only this one.
     */
    public AdData currentItem;

    public static AdRouter instance;
    /**
     * Created on first call and reused, so every caller shares the same managers and pending map.
     */
    public static AdRouter getInstance() {
        if (instance == null) {
            instance = new AdRouter();
        }
        return instance;
    }

    /**
     * Builds each manager once and calls its one-time width or availability setup; through
     * getInstance this runs once per process.
     */
    public AdRouter() {
        bannerManager = new BannerAdManager();
        bannerManager.initAdWidth();
        templateLoader = new TemplateAdLoader();
        templateLoader.canShow();
        feedManager = new FeedAdManager();
        feedManager.initAdWidth();
        splashDispatcher = new AdActionDispatcher();
        splashDispatcher.isAvailable();
        rewardVideoManager = new RewardVideoManager();
        rewardVideoManager.isAvailable();
        fullScreenManager = new FullScreenAdManager();
        fullScreenManager.isAvailable();
    }
    /**
     * Before init this only starts the SDK, passing eventId as the app id and message as the
     * dispatch choice; it neither sets currentItem nor queues anything. After init it wraps the
     * four arguments plus two fixed entries, all under decoded key names, into an AdData and
     * dispatches it by message.
     */
    public void reportEvent(String type, String eventId, String networkName, String message){
        if (!AdSdkInitializer.getInstance().isInitialized()) {
            load(eventId, message);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecoder2.decode(new byte[]{}, 249), type);
            map.put(StringDecoder2.decode(new byte[]{}, 229), eventId);
            map.put(StringDecoder.decode(new byte[]{}, 125), networkName);
            map.put(StringDecoder.decode(new byte[]{}, 188), message);
            map.put(StringDecoder2.decode(new byte[]{}, 150), StringDecoder2.decode(new byte[]{}, 126));
            map.put(StringDecoder.decode(new byte[]{}, 93), StringDecoder.decode(new byte[]{}, 49));

            AdData data = new AdData(map);
            dispatchItem(data, message);
        }

    }

    public void attachActivity(Activity ac){


    }

    public void openAd(AdData data, AdHost layout) {
        // getAdType must not return null, because hashCode is called on it directly.
        String adType = data.getAdType();
        // map the ad type to the handler index
        int index;
        // A type whose hash matches a case but whose text differs from the decoded constant gets
        // -1 and falls to the default, doing nothing.
        switch (adType.hashCode()) {
            case -2143881299:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 248)) ? 0 : -1;
                break;
            case -1733298371:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 53)) ? 1 : -1;
                break;
            case -1643404568:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 154)) ? 2 : -1;
                break;
            case -1396342996:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 187)) ? 3 : -1;
                break;
            case -985760068:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 201)) ? 4 : -1;
                break;
            case -895866265:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 99)) ? 5 : -1;
                break;
            case 108417:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 16)) ? 6 : -1;
                break;
            case 112202875:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 239)) ? 7 : -1;
                break;
            case 115328330:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 112)) ? 8 : -1;
                break;
            case 433879839:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 132)) ? 9 : -1;
                break;
            default:
                index = -1;
                break;
        }
        // Indices 0, 1, 2 and 6 all go to the feed manager; 4 and 9 both go to the full-screen
        // manager, but each logs its own line first.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                feedManager.onHostAttach(data, layout);
                break;
            case 3:
                bannerManager.loadBannerDelayed(data, layout);
                break;
            case 4:
                // Joins type, id and position between decoded fragments for the log before showing
                // the ad.
                String splshInfo = StringDecoder2.decode(new byte[]{}, 52) + adType + StringDecoder.decode(new byte[]{}, 70) + data.getId() + StringDecoder.decode(new byte[]{}, 98) + data.getAdPosition();
                AppLog.logNotice(StringDecoder2.decode(new byte[]{}, 125), splshInfo);
                fullScreenManager.showAd(data, layout);
                break;
            case 5:
                splashDispatcher.showAd(data, layout);
                break;
            case 7:
                String videoInfo = StringDecoder2.decode(new byte[]{}, 160) + adType + StringDecoder2.decode(new byte[]{}, 193) + data.getId() + StringDecoder2.decode(new byte[]{}, 206) + data.getAdPosition();
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 119), videoInfo);
                rewardVideoManager.showRewardVideo(data, layout);
                break;
            case 8:
                templateLoader.onAttach(data, layout);
                break;
            case 9:
                String inSplshInfo = StringDecoder2.decode(new byte[]{}, 245) + adType + StringDecoder2.decode(new byte[]{}, 55) + data.getId() + StringDecoder.decode(new byte[]{}, 84) + data.getAdPosition();
                AppLog.logNotice(StringDecoder2.decode(new byte[]{}, 4), inSplshInfo);
                fullScreenManager.showAd(data, layout);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the manager by message alone: one decoded value sends the item to the splash
     * dispatcher and any other value to the feed manager. TextUtils.equals accepts null on either
     * side, so the null message that loadFromArgs passes is compared without throwing.
     */
    public final void dispatchItem(AdData data, String message) {
        if (TextUtils.equals(message, StringDecoder2.decode(new byte[]{}, 93))) {
            splashDispatcher.loadAd(data);
        } else {
            feedManager.loadFeed(data);
        }
    }

    /**
     * Before init, keeps data as currentItem and starts the SDK with its app id; the init callback
     * then dispatches it with the message captured by whichever load call started the SDK. After
     * init, it dispatches at once.
     */
    public void startItem(AdData data, String message) {
        if (!AdSdkInitializer.getInstance().isInitialized()) {
            currentItem = data;
            load(data.getAppId(), message);
        } else {
            dispatchItem(data, message);
        }
    }

    public void closeAd(AdData item) {
        // closeAd uses the same type-to-index mapping as openAd, but each index calls its
        // manager's release or destroy path, and the close is logged with the type first.
        String type = item.getAdType();
        String msg = StringDecoder2.decode(new byte[]{}, 184) + type;
        AppLog.logNotice(StringDecoder.decode(new byte[]{}, 221), msg);
        // map the ad type to the handler index
        int index;
        switch (type.hashCode()) {
            case -2143881299:
                index = type.equals(StringDecoder.decode(new byte[]{}, 198)) ? 0 : -1;
                break;
            case -1733298371:
                index = type.equals(StringDecoder2.decode(new byte[]{}, 167)) ? 1 : -1;
                break;
            case -1643404568:
                index = type.equals(StringDecoder2.decode(new byte[]{}, 217)) ? 2 : -1;
                break;
            case -1396342996:
                index = type.equals(StringDecoder2.decode(new byte[]{}, 244)) ? 3 : -1;
                break;
            case -985760068:
                index = type.equals(StringDecoder.decode(new byte[]{}, 56)) ? 4 : -1;
                break;
            case -895866265:
                index = type.equals(StringDecoder.decode(new byte[]{}, 227)) ? 5 : -1;
                break;
            case 108417:
                index = type.equals(StringDecoder2.decode(new byte[]{}, 63)) ? 6 : -1;
                break;
            case 112202875:
                index = type.equals(StringDecoder.decode(new byte[]{}, 17)) ? 7 : -1;
                break;
            case 115328330:
                index = type.equals(StringDecoder.decode(new byte[]{}, 26)) ? 8 : -1;
                break;
            case 433879839:
                index = type.equals(StringDecoder2.decode(new byte[]{}, 218)) ? 9 : -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                feedManager.releaseAd(item);
                break;
            case 3:
                bannerManager.markShown(item);
                break;
            case 4:
                fullScreenManager.destroyAd(item);
                break;
            case 5:
                splashDispatcher.destroyAd(item);
                break;
            case 7:
                rewardVideoManager.releaseAd(item);
                break;
            case 8:
                templateLoader.dismissAd(item);
                break;
            case 9:
                fullScreenManager.destroyAd(item);
                break;
            default:
                break;
        }
    }

    /**
     * Starts SDK init at most once while loading is set; the anonymous callback captures message
     * and uses it for currentItem. AdSdkInitializer posts this callback on the main thread and
     * also calls it after a failed init, so the isInitialized check inside loadAd still decides
     * per item whether it is loaded or parked.
     */
    public void load(String appId, final String message) {
        if (!AdSdkInitializer.getInstance().isInitialized() && !loading) {
            loading = true;
            AdSdkInitializer.getInstance().init(appId, new AdSdkInitializer.InitCallback() {
                @Override
                public void onSuccess() {

                    AppLog.logNotice(StringDecoder.decode(new byte[]{}, 190), StringDecoder2.decode(new byte[]{}, 245) + getPendingItems(AdRouter.this).size());

                    // currentItem is dispatched before the pending items are loaded.
                    if (getCurrentItem(AdRouter.this) != null) {
                        dispatchTo(AdRouter.this, getCurrentItem(AdRouter.this), message);
                    }
                    if (getPendingItems(AdRouter.this) != null && getPendingItems(AdRouter.this).size() > 0) {
                        // The cast is needed because getPendingItems returns a raw Map.
                        for (AdData data : (Collection<AdData>) getPendingItems(AdRouter.this).values()) {
                            loadAd(data);
                        }
                        // Cleared after the loop rather than inside it, because removing entries
                        // while iterating over values() would throw
                        // ConcurrentModificationException.
                        getPendingItems(AdRouter.this).clear();
                    }
                }
            });
        }
    }

    /**
     * Parks the item when the SDK is not ready. Otherwise it logs type, id and pending count, maps
     * the type as openAd does, and hands the item to that manager's load path.
     */
    public void loadAd(AdData data) {
        String type = data.getAdType();
        if (!AdSdkInitializer.getInstance().isInitialized()) {
            pendingItems.put("" + data.getId(), data);
        } else {
            AppLog.logNotice(StringDecoder2.decode(new byte[]{}, 41), StringDecoder2.decode(new byte[]{}, 75) + type + StringDecoder2.decode(new byte[]{}, 113) + data.getId() + StringDecoder.decode(new byte[]{}, 84) + pendingItems.size());
            // map the ad type to the handler index
            int index;
            switch (type.hashCode()) {
                case -2143881299:
                    index = type.equals(StringDecoder2.decode(new byte[]{}, 232)) ? 0 : -1;
                    break;
                case -1733298371:
                    index = type.equals(StringDecoder.decode(new byte[]{}, 108)) ? 1 : -1;
                    break;
                case -1643404568:
                    index = type.equals(StringDecoder2.decode(new byte[]{}, 93)) ? 2 : -1;
                    break;
                case -1396342996:
                    index = type.equals(StringDecoder.decode(new byte[]{}, 157)) ? 3 : -1;
                    break;
                case -985760068:
                    index = type.equals(StringDecoder2.decode(new byte[]{}, 86)) ? 4 : -1;
                    break;
                case -895866265:
                    index = type.equals(StringDecoder2.decode(new byte[]{}, 2)) ? 5 : -1;
                    break;
                case 108417:
                    index = type.equals(StringDecoder.decode(new byte[]{}, 11)) ? 6 : -1;
                    break;
                case 112202875:
                    index = type.equals(StringDecoder.decode(new byte[]{}, 110)) ? 7 : -1;
                    break;
                case 115328330:
                    index = type.equals(StringDecoder2.decode(new byte[]{}, 132)) ? 8 : -1;
                    break;
                case 433879839:
                    index = type.equals(StringDecoder.decode(new byte[]{}, 145)) ? 9 : -1;
                    break;
                default:
                    index = -1;
                    break;
            }
            // Feed indices start the feed manager's load; 4 and 9 both load through the
            // full-screen manager, each after its own log line.
            switch (index) {
                case 0:
                case 1:
                case 2:
                case 6:
                    feedManager.startItem(data);
                    break;
                case 3:
                    bannerManager.destroyAd(data);
                    break;
                case 4:
                    String msg = StringDecoder2.decode(new byte[]{}, 96) + type + StringDecoder.decode(new byte[]{}, 140) + data.getId() + StringDecoder.decode(new byte[]{}, 87) + data.getAdPosition();
                    AppLog.logNotice(StringDecoder.decode(new byte[]{}, 140), msg);
                    fullScreenManager.loadAd(data);
                    break;
                case 5:
                    splashDispatcher.start(data);
                    break;
                case 7:
                    String msg2 = StringDecoder.decode(new byte[]{}, 200) + type + StringDecoder.decode(new byte[]{}, 77) + data.getId() + StringDecoder2.decode(new byte[]{}, 146) + data.getAdPosition();
                    AppLog.logNotice(StringDecoder2.decode(new byte[]{}, 243), msg2);
                    rewardVideoManager.loadAd(data);
                    break;
                case 8:
                    templateLoader.loadAsync(data);
                    break;
                case 9:
                    String msg3 = StringDecoder2.decode(new byte[]{}, 15) + type + StringDecoder.decode(new byte[]{}, 17) + data.getId() + StringDecoder.decode(new byte[]{}, 59) + data.getAdPosition();
                    AppLog.logNotice(StringDecoder.decode(new byte[]{}, 112), msg3);
                    fullScreenManager.loadAd(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Calls every manager's removal method whatever the type, so whichever manager holds data lets
     * go of it; AdController.onAdFinished calls this before reloading.
     */
    public void removeItem(AdData data) {
        bannerManager.removeBanner(data);
        templateLoader.removeAd(data);
        feedManager.removeItem(data);
        splashDispatcher.closeAd(data);
        rewardVideoManager.destroyAd(data);
        fullScreenManager.releaseAd(data);
    }

    /**
     * Uses only params[0] as the app id, with a null message, so a call with no arguments throws
     * ArrayIndexOutOfBoundsException. It always returns true, even when load does nothing because
     * init already ran or is running.
     */
    public boolean loadFromArgs(String... params) {
        AdRouter.this.load(params[0], null);
        return true;
    }


    /**
     * Static accessors through which the anonymous init callback reaches this instance's fields.
     */
    public static Map getPendingItems(AdRouter manager) {
        return manager.pendingItems;
    }

    public static AdData getCurrentItem(AdRouter manager) {
        return manager.currentItem;
    }

    public static void dispatchTo(AdRouter manager, AdData item, String type) {
        manager.dispatchItem(item, type);
    }

}
