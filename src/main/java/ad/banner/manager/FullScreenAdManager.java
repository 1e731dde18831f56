/*
 * Loads full-screen interstitial ads through the mediation SDK and shows them later on the host's
 * activity. A successful load stores the SDK ad in adsById under the AdData id, and showAd looks
 * it up there, so loadAd must finish before showAd can show anything. showAd attaches an
 * interaction listener that forwards shown, click, close and render-failure events to the AdData.
 * On close, render failure, destroyAd or releaseAd, the entry is removed and the SDK ad is
 * destroyed. The adShown flag is shared between showAd and its listener and decides whether
 * closing grants a reward.
 */
package ad.banner.manager;

import android.app.Activity;
import android.util.SparseArray;

import ads.adapter.base.AdController;
import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.config.xml.NoticeManager;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/**
 * Full-screen interstitial ad manager
 */
public class FullScreenAdManager {

    /**
     * Reset to false at each showAd and set true in onAdShown; onAdClosed reads it to decide on
     * the reward notification. One flag serves every ad of this instance.
     */
    public boolean adShown;

    /**
     * Keyed by AdData.getId(). A reload under the same id destroys the earlier ad before replacing
     * it, so each id holds at most one ad.
     */
    public SparseArray<MMFullScreenInterstitialAd> adsById = new SparseArray<>();

    /**
     * Show a loaded full-screen ad on the host's activity
     */
    public void showAd(AdData adData, AdHost adHost) {
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 109), StringDecoder.decode(new byte[]{}, 142) + adData.getId());

        // This is null when loadAd has not delivered an ad for this id yet, or when the entry was
        // already removed by a close, failure or release.
        MMFullScreenInterstitialAd ad = adsById.get(adData.getId());
        // A missing activity is reported and the method returns without touching the stored ad, so
        // that ad stays available for a later call.
        if (adHost.getActivity() == null) {
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 131));
            adData.reportError(StringDecoder.decode(new byte[]{}, 59), StringDecoder2.decryptString(new byte[]{}, 237), "", "");
            return;
        }

        if (ad == null || adHost.getActivity() == null) {
            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 108));
            adData.reportError(StringDecoder2.decryptString(new byte[]{}, 81), StringDecoder2.decryptString(new byte[]{}, 114), "", "");
            return;
        }

        // The flag is cleared before the listener is attached, so a true left over from an earlier
        // show cannot grant a reward for this one.
        adShown = false;

        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 70), StringDecoder2.decryptString(new byte[]{}, 105));
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 86), StringDecoder2.decryptString(new byte[]{}, 68));
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg) {
                String logMsg = StringDecoder2.decryptString(new byte[]{}, 94) + code + StringDecoder.decode(new byte[]{}, 165) + msg;
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 144), logMsg);
                // The SDK code is passed as a string in the third argument and the SDK message in
                // the fourth.
                adData.reportError(StringDecoder2.decryptString(new byte[]{}, 153), "", "" + code, msg);
                // After a render failure the entry is dropped before the ad is destroyed, so a
                // later showAd for this id finds nothing and reports an error.
                adsById.remove(adData.getId());
                ad.onDestroy();
            }

            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                String logMsg = StringDecoder.decode(new byte[]{}, 128) + adData.getId();
                AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 81), logMsg);
                adShown = true;
                adData.onShown();
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 177));
                adData.onClicked();
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 74));

                // Reward only when the ad was actually shown
                if (adShown) {
                    adData.notifyRewarded();
                }
                // onClosed runs after notifyRewarded, so receivers see the reward before the
                // close.
                adData.onClosed();
                
                // After a close, the id needs a new loadAd before it can be shown again.
                adsById.remove(adData.getId());
                ad.onDestroy();
            }
        });

        // The ad is shown 500 ms later, and the activity is read again when the task runs, not
        // when it is scheduled.
        ThreadUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                ad.showAd(adHost.getActivity());
            }
        }, 500L);
    }

    /**
     * Destroy full-screen ad with tracking
     */
    public void destroyAd(AdData adData) {
        // onClosed and tracking run even when no ad is stored for this id; only the SDK destroy
        // depends on the lookup.
        if (adData != null) {
            adData.onClosed();
            MMFullScreenInterstitialAd ad = adsById.get(adData.getId());
            if (ad != null) {
                ad.onDestroy();
            }
            adsById.remove(adData.getId());
            AdController.getInstance().trackEvent(adData.getAdType());
        }
    }

    /**
     * Load full-screen ad
     */
    public void loadAd(final AdData adData) {
        AppLog.logNotice(StringDecoder.decode(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 108) + adData.getId());

        // A foreground activity is needed here because the config passes it to setInsertActivity;
        // without one the load is reported as an error.
        Activity topActivity = AppContext.getInstance().getTopActivity();
        if (topActivity == null) {
            AppLog.logInfo(StringDecoder.decode(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 27));
            adData.reportError(StringDecoder2.decryptString(new byte[]{}, 144), StringDecoder2.decryptString(new byte[]{}, 110), "", "");
            return;
        }

        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.setInsertActivity(topActivity);

        // An action type of 0 selects landscape, for example a 1920 wide by 1080 high image and
        // view. Any other value selects portrait, 1080 wide by 1920 high.
        boolean isLandscape = NoticeManager.getInstance().getActionType() == 0;

        if (isLandscape) {
            config.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            config.imageHeight = 1080;
            config.imageWidth = 1920;
            config.viewWidth = 1920;
            config.viewHeight = 1080;
        } else {
            config.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            config.imageHeight = 1920;
            config.imageWidth = 1080;
            config.viewWidth = 1080;
            config.viewHeight = 1920;
        }

        // The SDK object is built with the application context and the AdData placement id, and
        // onCreate is called before load.
        MMAdFullScreenInterstitial fullScreenInterstitial = new MMAdFullScreenInterstitial(AppContext.getInstance().getApplication(), adData.getPlacementId());
        fullScreenInterstitial.onCreate();
        fullScreenInterstitial.load(config, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                String logMsg = StringDecoder.decode(new byte[]{}, 81) + adData.getId();
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 96), logMsg);
                // The previous ad for this id is destroyed before put overwrites it, so it is not
                // left undestroyed.
                MMFullScreenInterstitialAd previous = adsById.get(adData.getId());
                if (previous != null) {
                    previous.onDestroy();
                }
                adsById.put(adData.getId(), ad);
                // onLoaded is called before onReady, both after the ad is stored, so a show
                // started from either callback finds it.
                adData.onLoaded();
                adData.onReady();
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                String logMsg = StringDecoder2.decryptString(new byte[]{}, 185) + error.errorCode + StringDecoder2.decryptString(new byte[]{}, 3) + error.toString() + StringDecoder2.decryptString(new byte[]{}, 195) + error.errorMessage;
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 159), logMsg);
                // The fourth reportError argument combines the external error code with the
                // message, while the SDK's own errorCode goes in the third.
                String externalCode = StringDecoder.decode(new byte[]{}, 207) + error.externalErrorCode + StringDecoder.decode(new byte[]{}, 251) + error.errorMessage;
                adData.reportError(StringDecoder2.decryptString(new byte[]{}, 249), "", "" + error.errorCode, externalCode);
            }
        });
    }

    /**
     * Check if full-screen ad is available
     */
    public boolean isAvailable(String... params) {
        // Always true, whatever the parameters.
        return true;
    }

    /**
     * Release full-screen ad resources
     */
    public void releaseAd(AdData adData) {
        try {
            // If no ad is stored for this id, ad is null and onDestroy throws a
            // NullPointerException, which the empty catch absorbs after the removal.
            int adId = adData.getId();
            MMFullScreenInterstitialAd ad = adsById.get(adId);
            adsById.remove(adId);
            ad.onDestroy();
        } catch (Exception ignored) {
        }
    }
}
