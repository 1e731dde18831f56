/*
 * Loads one feed ad per request through the mediation SDK, keeps the built content per ad id, and
 * routes SDK click, impression, error and video events back to the ad record. loadFeed needs a
 * current activity and hands the result to FeedAdLoadListener, which builds and caches an
 * AdContentImpl. Rendering reaches registerView through the two renderer listeners, gated by
 * lastId so each ad id registers once in a row. destroyAd releases the SDK ad and drops the cached
 * content, while removeItem clears every per-id array and detaches any stored layout. All state
 * lives in public SparseArrays keyed by the ad id.
 */
package ad.banner.manager;

import app.ad.view.AdContentImpl;
import app.asset.loader.AdManager;
import app.asset.loader.AppLog;
import app.asset.loader.IntPair;
import toast.ViewUtils;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;
import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import ads.adapter.base.BannerManager;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAdManager {
    // id of the ad whose views were registered last
    public int lastId = -2;
    public SparseArray<Integer> messageQueue = new SparseArray<>();
    /**
     * The extra data of each stored content is the MMFeedAd that registerView and destroyAd cast
     * back.
     */
    public SparseArray<AdContentImpl> adContents = new SparseArray<>();
    /**
     * removeItem detaches a stored layout from its parent before dropping its entry.
     */
    public SparseArray<FrameLayout> layouts = new SparseArray<>();
    /**
     * Set by initAdWidth to the smaller of the two banner size values.
     */
    public int adWidth;

    public void onHostAttach(AdData adData, AdHost adHost) {

    }

    /**
     * Releasing means the same here as destroying: the SDK ad is destroyed and its cached content
     * removed.
     */
    public void releaseAd(AdData adData) {
        destroyAd(adData);
    }

    /**
     * Hands the container and the caller's views to the SDK ad with two listeners. Interaction
     * events drive the ad record, and video events are relayed to the content's video listener.
     */
    public final void registerView(Activity activity,
                              final AdData adData,
                              final AdContentImpl adContent,
                              ViewGroup viewGroup,
                              List<View> list,
                              FrameLayout.LayoutParams layoutParams) {

        AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 78),
                StringDecoder.decryptString(new byte[]{}, 235)
        );
        // The container is passed twice as a view and also as the sole element of this new list,
        // next to the caller's list.
        List<View> dataList = new ArrayList<>();
        dataList.add(viewGroup);
        ((MMFeedAd) adContent.getExtraData()).registerView(activity, viewGroup, viewGroup,
                dataList, list, layoutParams, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        adData.onClicked();
                        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 79),
                                StringDecoder.decryptString(new byte[]{}, 13));
                    }

                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        adData.onShown();
                        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 187),
                                StringDecoder2.decryptString(new byte[]{}, 180));
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        String msg = StringDecoder.decryptString(new byte[]{}, 168)
                                + mmAdError.errorCode
                                + StringDecoder.decryptString(new byte[]{}, 111)
                                + mmAdError.externalErrorCode
                                + StringDecoder.decryptString(new byte[]{}, 196)
                                + mmAdError.errorMessage;
                        AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 5),
                                msg);
                        adData.reportError(StringDecoder.decryptString(new byte[]{}, 198), "", String.valueOf(mmAdError.errorCode), StringDecoder.decryptString(new byte[]{}, 75)
                                + mmAdError.externalErrorCode
                                + StringDecoder2.decryptString(new byte[]{}, 175)
                                + mmAdError.errorMessage);
                        // After the error is reported, the banner is also removed from the
                        // BannerManager singleton by id.
                        BannerManager.getInstance().removeAdById(adData.getId());
                    }
                }, new MMFeedAd.FeedAdVideoListener() {
                    @Override
                    public void onVideoStart() {
                        // The video listener is looked up on each event, so one set on the content
                        // after registration still receives later events; with none set, events
                        // are dropped.
                        if (adContent.getVideoListener() != null)
                            adContent.getVideoListener().onVideoAdStartPlay();
                    }

                    @Override
                    public void onVideoPause() {
                        if (adContent.getVideoListener() != null)
                            adContent.getVideoListener().onVideoAdPaused();
                    }

                    @Override
                    public void onVideoResume() {
                        if (adContent.getVideoListener() != null)
                            adContent.getVideoListener().onVideoAdContinuePlay();
                    }

                    @Override
                    public void onVideoCompleted() {
                        if (adContent.getVideoListener() != null)
                            adContent.getVideoListener().onVideoAdComplete();
                    }

                    @Override
                    public void onVideoLoaded(int duration) {
                        // The reported duration is not passed on; only the load itself is
                        // signalled.
                        if (adContent.getVideoListener() != null)
                            adContent.getVideoListener().onVideoLoad();
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {

                    }

                    @Override
                    public void onVideoError(MMAdError mmAdError) {
                        if (adContent.getVideoListener() != null)
                            adContent.getVideoListener().onVideoEvent(mmAdError.errorCode, StringDecoder.decryptString(new byte[]{}, 121) + mmAdError.errorMessage);
                    }
                });
    }

    public void startItem(AdData adData) {
        loadFeed(adData);
    }

    /**
     * Caps adWidth at the second banner size value. For example, a size pair of 720 and 600 gives
     * adWidth 600, while 500 and 600 keeps 500. The result is always true.
     */
    public boolean initAdWidth(String... strings) {
        Application ctx = AppContext.getInstance().getApplication();
        IntPair sizes = AdManager.getBannerSize(ctx);
        adWidth = sizes.getFirst();
        int optimal = sizes.getSecond();

        if (adWidth > optimal)
            adWidth = optimal;

        // the scaled size is computed but not used
        int scaledWidth = adWidth;
        if (scaledWidth > optimal) {
            scaledWidth = optimal * 9 / 10;
        } else {
            scaledWidth = scaledWidth * 9 / 10;
        }

        return true;
    }

    /**
     * Without a current activity the load is reported as an error and abandoned, because both the
     * SDK feed and its config need an activity.
     */
    public void loadFeed(final AdData adData) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null) {
            AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 70), StringDecoder2.decryptString(new byte[]{}, 41));
            adData.reportError(StringDecoder.decryptString(new byte[]{}, 149), StringDecoder.decryptString(new byte[]{}, 237), "", "");
            return;
        }
        MMAdFeed adFeed = new MMAdFeed(activity, adData.getPlacementId());

        final MMAdConfig adConfig = new MMAdConfig();
        // One ad is requested, which matches the listener's use of only the first list element.
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);

        adFeed.load(adConfig, new FeedAdLoadListener(this, adData, activity));
    }

    public void removeItem(AdData adData) {
        // Clears the id from all three arrays. Any exception along the way is caught and ignored,
        // so removal never throws to the caller.
        try {
            int id = adData.getId();
            messageQueue.remove(id);
            adContents.remove(id);
            FrameLayout frameLayout = layouts.get(id);
            if (frameLayout != null) {
                if (frameLayout.getParent() != null) {
                    ViewUtils.removeFromParent(frameLayout);
                }
                layouts.remove(id);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Logs, then tolerates a null record or a missing cache entry by doing nothing more. Otherwise
     * it destroys the SDK ad when present and drops the cached content.
     */
    public void destroyAd(AdData adData) {
        AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 24), StringDecoder2.decryptString(new byte[]{}, 173));
        if (adData != null) {
            AdContentImpl adContent = adContents.get(adData.getId());
            if (adContent != null) {
                MMFeedAd mmFeedAd = (MMFeedAd) adContent.getExtraData();
                if (mmFeedAd != null) {
                    mmFeedAd.destroy();
                }
                adContents.remove(adData.getId());
            }
        }
    }

    /**
     * Only the four fixed action values start a new load; any other action is ignored.
     */
    public void handleAction(AdData adData) {
        String action = adData.getAction();
        if (action.equals(StringDecoder.decryptString(new byte[]{}, 32))
                || action.equals(StringDecoder2.decryptString(new byte[]{}, 177))
                || action.equals(StringDecoder2.decryptString(new byte[]{}, 198))
                || action.equals(StringDecoder2.decryptString(new byte[]{}, 90))) {
            loadFeed(adData);
        }
    }
}
