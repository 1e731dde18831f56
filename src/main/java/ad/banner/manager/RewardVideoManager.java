/*
 * Loads and shows rewarded video ads through the mediation SDK for AdData objects, keyed by each
 * AdData id. loadAd builds a config and requests an ad; on success the ad is stored in the ads map
 * and the AdData is signalled loaded and ready. showRewardVideo later looks the ad up, attaches an
 * interaction listener and shows it on the top activity. The shared rewarded flag is cleared when
 * showing starts, set by the completion or reward callbacks, and read by releaseAd on close to
 * choose between notifying a reward and reporting an error, so calls go load, then show, then
 * close.
 */
package ad.banner.manager;

import app.core.text.codec.strings.SecondaryStringDecoder;
import app.crypto.strings.StringDecoder;
import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import app.config.xml.NoticeManager;
import app.sdk.host.AppContext;
import app.asset.loader.AppLog;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RewardVideoManager {
    /**
     * Holds ads that finished loading, keyed by AdData id; entries are added on load success,
     * removed by releaseAd and set to null by destroyAd, so a key may map to null.
     */
    public HashMap<Integer, MMRewardVideoAd> ads = new HashMap<>();
    /**
     * A single flag for every id, reset on each show and read when the shown ad closes.
     */
    public boolean rewarded;
    public String logPrefix = StringDecoder.decode(new byte[]{}, 29);

    /**
     * Returns true for any arguments, including none; it checks neither loaded ads nor the
     * activity.
     */
    public boolean isAvailable(String... params) {
        return true;
    }

    public void showRewardVideo(AdData adData, AdHost adHost) {
        // A missing entry, or one nulled by destroyAd, yields null here and, once an activity
        // exists, takes the error branch below.
        final MMRewardVideoAd rewardVideoAd = ads.get(adData.getId());
        Activity activity = AppContext.getInstance().getTopActivity();
        if(activity == null) {
            // Activity is not accessible
            String tempLogMsg = logPrefix + StringDecoder.decode(new byte[]{}, 247);
            AppLog.logInfo(SecondaryStringDecoder.decode(new byte[]{}, 118), tempLogMsg);
            adData.reportError(StringDecoder.decode(new byte[]{}, 153),
                    SecondaryStringDecoder.decode(new byte[]{}, 47),
                    "",
                    "");
            return;
        }
        if(rewardVideoAd != null) {
            // Cleared before the listener is attached so a reward from an earlier show cannot
            // carry over into this one's close.
            rewarded = false;
            rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    String tempLogMsg = getLogPrefix(RewardVideoManager.this) + SecondaryStringDecoder.decode(new byte[]{}, 130);
                    AppLog.logNotice(StringDecoder.decode(new byte[]{}, 194), tempLogMsg);
                    // Completion alone counts as a reward, so either this callback or onAdReward
                    // makes releaseAd notify the reward.
                    setRewarded(RewardVideoManager.this, true);
                }

                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    String tempLogMsg = getLogPrefix(RewardVideoManager.this) + StringDecoder.decode(new byte[]{}, 90);
                    AppLog.logNotice(SecondaryStringDecoder.decode(new byte[]{}, 244), tempLogMsg);
                    adData.onShown();
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    String tempLogMsg = getLogPrefix(RewardVideoManager.this) + SecondaryStringDecoder.decode(new byte[]{}, 228);
                    AppLog.logNotice(SecondaryStringDecoder.decode(new byte[]{}, 132), tempLogMsg);
                    setRewarded(RewardVideoManager.this, true);
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    String tempLogMsg = getLogPrefix(RewardVideoManager.this) + StringDecoder.decode(new byte[]{}, 103);
                    // Skipping only logs and leaves rewarded unchanged, so a skip with no earlier
                    // completion or reward callback ends with releaseAd reporting an error.
                    AppLog.logNotice(SecondaryStringDecoder.decode(new byte[]{}, 64), tempLogMsg);
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    String tempLogMsg = getLogPrefix(RewardVideoManager.this)
                            + StringDecoder.decode(new byte[]{}, 42)
                            + mmAdError.errorCode
                            + StringDecoder.decode(new byte[]{}, 2)
                            + mmAdError.externalErrorCode
                            + StringDecoder.decode(new byte[]{}, 190)
                            + mmAdError.errorMessage;
                    AppLog.logInfo(StringDecoder.decode(new byte[]{}, 135), tempLogMsg);
                    // The SDK error code goes in the third argument as text, and the external code
                    // with the message goes in the fourth.
                    adData.reportError(SecondaryStringDecoder.decode(new byte[]{}, 130),
                            "",
                            "" + mmAdError.errorCode,
                            StringDecoder.decode(new byte[]{}, 131)
                                    + mmAdError.externalErrorCode
                                    + SecondaryStringDecoder.decode(new byte[]{}, 6)
                                    + mmAdError.errorMessage);
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    String tempLogMsg = getLogPrefix(RewardVideoManager.this) + SecondaryStringDecoder.decode(new byte[]{}, 7);
                    AppLog.logNotice(SecondaryStringDecoder.decode(new byte[]{}, 62), tempLogMsg);
                    adData.onClicked();
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    String tempLogMsg = getLogPrefix(RewardVideoManager.this) + SecondaryStringDecoder.decode(new byte[]{}, 63);
                    AppLog.logNotice(SecondaryStringDecoder.decode(new byte[]{}, 34), tempLogMsg);
                    // Closing settles the outcome: releaseAd reads the flag set by the callbacks
                    // above and drops this ad from the map.
                    releaseAd(adData);
                }
            });
            rewardVideoAd.showAd(activity);
        } else {
            String tempLogMsg = logPrefix + SecondaryStringDecoder.decode(new byte[]{}, 233);
            AppLog.logInfo(StringDecoder.decode(new byte[]{}, 14), tempLogMsg);
            adData.reportError(StringDecoder.decode(new byte[]{}, 171),
                    SecondaryStringDecoder.decode(new byte[]{}, 100),
                    "",
                    "");
        }
    }

    public void loadAd(AdData adData) {
        // Loading uses the current activity whereas showing uses the top activity; without one the
        // request is reported as an error and never made.
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if(activity == null) {
            // Activity is not accessible
            String tempLogMsg = logPrefix + StringDecoder.decode(new byte[]{}, 110);
            AppLog.logInfo(StringDecoder.decode(new byte[]{}, 30), tempLogMsg);
            adData.reportError(StringDecoder.decode(new byte[]{}, 70),
                    StringDecoder.decode(new byte[]{}, 211),
                    "",
                    "");
            return;
        }
        MMAdRewardVideo rewardVideoAd = new MMAdRewardVideo(activity.getApplication(), adData.getPlacementId());
        String tempLogMsg = logPrefix + SecondaryStringDecoder.decode(new byte[]{}, 224);
        AppLog.logNotice(SecondaryStringDecoder.decode(new byte[]{}, 106), tempLogMsg);
        MMAdConfig adConfig = new MMAdConfig();
        // These defaults are overwritten in both branches below, which pick the orientation from
        // the notice action type.
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.rewardName = StringDecoder.decode(new byte[]{}, 251);
        adConfig.userId = StringDecoder.decode(new byte[]{}, 85);
        // Action type 0 selects landscape, making image and view 1920 wide by 1080 tall; any other
        // value gives portrait, 1080 wide by 1920 tall.
        if(NoticeManager.getInstance().getActionType() == 0) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }
        adConfig.setRewardVideoActivity(activity);
        rewardVideoAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                String tempLogMsg = getLogPrefix(RewardVideoManager.this) + SecondaryStringDecoder.decode(new byte[]{}, 101);
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 193), tempLogMsg);
                // Storing under the AdData id is what lets showRewardVideo find this ad; a second
                // load for the same id replaces the earlier ad.
                getAds(RewardVideoManager.this).put(adData.getId(), mmRewardVideoAd);
                adData.onLoaded();
                adData.onReady();
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                String tempLogMsg = getLogPrefix(RewardVideoManager.this)
                        + SecondaryStringDecoder.decode(new byte[]{}, 225)
                        + mmAdError.errorCode
                        + SecondaryStringDecoder.decode(new byte[]{}, 214)
                        + mmAdError.externalErrorCode
                        + StringDecoder.decode(new byte[]{}, 98)
                        + mmAdError.errorMessage;
                AppLog.logInfo(SecondaryStringDecoder.decode(new byte[]{}, 55), tempLogMsg);
                adData.reportError(SecondaryStringDecoder.decode(new byte[]{}, 13),
                        "",
                        "" + mmAdError.errorCode,
                        SecondaryStringDecoder.decode(new byte[]{}, 9)
                                + mmAdError.externalErrorCode
                                + StringDecoder.decode(new byte[]{}, 250)
                                + mmAdError.errorMessage);
            }
        });
    }

    /**
     * Reports the outcome of a shown ad and forgets it; a null AdData is ignored.
     */
    public void releaseAd(AdData adData) {
        if(adData == null) return;
        if(rewarded) {
            adData.notifyRewarded();
        } else {
            adData.reportError(StringDecoder.decode(new byte[]{}, 51),
                    SecondaryStringDecoder.decode(new byte[]{}, 108),
                    "",
                    "");
        }
        String tempLogMsg = logPrefix + StringDecoder.decode(new byte[]{}, 120) + rewarded;
        AppLog.logNotice(SecondaryStringDecoder.decode(new byte[]{}, 181), tempLogMsg);
        // Called after the reward or error report, whichever branch ran.
        adData.onClosed();
        if(ads == null || ads.size() <= 0) return;
        // Removal goes through the iterator so the map can change while it is walked without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Integer, MMRewardVideoAd>> it = ads.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<Integer, MMRewardVideoAd> item = it.next();
            int id = item.getKey();
            if(id == adData.getId()) {
                it.remove();
            }
        }
    }

    /**
     * Destroys the loaded ad for this id but keeps the key mapped to null, so a later show takes
     * the missing-ad error path; any exception, including one from a null AdData, is swallowed.
     */
    public void destroyAd(AdData adData) {
        try {
            int id = adData.getId();
            MMRewardVideoAd ad = ads.get(id);
            if(ad != null) {
                ads.put(id, null);
                ad.destroy();
            }
        } catch (Exception e) {

        }
    }

    // Accessors used by the listener callbacks
    public static boolean setRewarded(RewardVideoManager manager, boolean v) {
        manager.rewarded = v;
        return v;
    }

    public static HashMap getAds(RewardVideoManager manager) {
        return manager.ads;
    }

    public static String getLogPrefix(RewardVideoManager manager) {
        return manager.logPrefix;
    }
}
