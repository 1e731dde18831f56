/*
 * Loads and shows banner ads through the MMAdBanner mediation SDK, one per AdData, and reports
 * each stage back to that AdData. loadBanner, called directly or through loadBannerDelayed, builds
 * a bottom-centered container, attaches it through the AdHost, sizes the request from adWidth and
 * registers the banner and container. The load callback passes the first returned ad to showAd.
 * The three SparseArrays are the shared state, all keyed by AdData.getId(), and are emptied by
 * removeBanner, removeAllBanners, markShown and the show callback. loadBanner derives the view
 * size from whatever adWidth holds at that moment, so initAdWidth needs to have run before it.
 */
package ad.banner.manager;

import app.asset.loader.AdManager;
import app.asset.loader.AppLog;
import app.asset.loader.IntPair;
import app.asset.loader.ThreadUtil;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;
import toast.DensityUtils;
import toast.ViewUtils;

import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

/**
 * Manages MMAdBanner instances and their containers, keyed by the AdData cache key.
 */
public class BannerAdManager {

    /**
     * Banner width in dp, set and capped by initAdWidth; loadBanner converts it to pixels for the
     * ad view size.
     */
    public int adWidth;

    // 缓存已创建的广告实例
    public SparseArray<MMAdBanner> banners = new SparseArray<>();
    // 缓存多个广告的布局容器
    public SparseArray<FrameLayout> layouts = new SparseArray<>();
    // 展示过的广告
    public SparseArray<AdData> shownAds = new SparseArray<>();

    /**
     * Delay handed to ThreadUtil.runDelayed by loadBannerDelayed; it defaults to 0.
     */
    public int delayMillis = 0;

    /**
     * Defers loadBanner by delayMillis; the Runnable captures the AdData and host, so the host's
     * activity is checked only when the load actually runs.
     */
    public void loadBannerDelayed(AdData mAdData, AdHost activity) {
        AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 149),
                StringDecoder2.decryptString(new byte[]{}, 58));
        ThreadUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner(mAdData, activity);
            }
        }, delayMillis);
    }

    /**
     * Creates a fresh container and SDK banner for each call and reports the load outcome to the
     * AdData through the listener.
     */
    public void loadBanner(AdData mAdData, AdHost adHost) {
        Activity activity = adHost.getActivity();
        // Without an activity nothing is created or registered; the error is reported to the
        // AdData and the method returns.
        if (activity == null) {
            AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 89), StringDecoder.decryptString(new byte[]{}, 33));
            mAdData.reportError(StringDecoder2.decryptString(new byte[]{}, 58), StringDecoder2.decryptString(new byte[]{}, 255), "", "");
            return;
        }
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 59), StringDecoder2.decryptString(new byte[]{}, 194));

        MMAdConfig adConfig = new MMAdConfig();

        // The container fills the parent's width, wraps its height and sits at bottom center, and
        // it is attached through the host before the SDK receives it.
        FrameLayout container = new FrameLayout(activity);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        container.setLayoutParams(layoutParams);

        adHost.attachView(container, StringDecoder.decryptString(new byte[]{}, 144));

        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 100;

        adConfig.viewWidth = DensityUtils.dpToPx(activity, adWidth);
        // The height keeps a 360:54 ratio to the pixel width, using integer math after the
        // multiply: a width of 1080 px gives 1080 * 54 / 360 = 162 px.
        adConfig.viewHeight = adConfig.viewWidth * 54 / 360;

        adConfig.setBannerContainer(container);
        adConfig.setBannerActivity(activity);

        MMAdBanner mAdBanner = new MMAdBanner(activity, mAdData.getPlacementId());
        // onCreate is called on the SDK instance before load is issued.
        mAdBanner.onCreate();
        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // onLoaded is reported before the state check, so the AdData learns of the fill
                // even when it is no longer pending; in that case the fill is reported as an error
                // and not shown.
                mAdData.onLoaded();
                if (mAdData.getState() != AdData.STATE_PENDING) {
                    mAdData.reportError(StringDecoder.decryptString(new byte[]{}, 49),
                            StringDecoder.decryptString(new byte[]{}, 243), "", "");
                    return;
                }
                // Only the first ad of a non-empty list is shown; a null or empty list is reported
                // as an error.
                if (list!=null && list.size() > 0) {
                    AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 96), StringDecoder.decryptString(new byte[]{}, 35));
                    showAd(mAdData, list.get(0));
                } else {
                    AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 158), StringDecoder.decryptString(new byte[]{}, 165));
                    mAdData.reportError(StringDecoder.decryptString(new byte[]{}, 126), StringDecoder2.decryptString(new byte[]{}, 189), "", "");
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError adError) {
                String msg = StringDecoder2.decryptString(new byte[]{}, 42) + adError.errorCode +
                        StringDecoder.decryptString(new byte[]{}, 175) + adError.externalErrorCode +
                        StringDecoder2.decryptString(new byte[]{}, 191) + adError.errorMessage;

                AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 49), msg);
                // The report passes the error code as its own argument and joins the external code
                // and message into the detail text.
                mAdData.reportError(StringDecoder.decryptString(new byte[]{}, 95), "", "" + adError.errorCode,
                        StringDecoder.decryptString(new byte[]{}, 199) + adError.externalErrorCode +
                                StringDecoder.decryptString(new byte[]{}, 225) + adError.errorMessage);
            }
        });
        // Registration happens right after load is issued and before any callback, so removeBanner
        // or removeAllBanners can detach the container while the request is still in flight.
        banners.put(mAdData.getId(), mAdBanner);
        layouts.put(mAdData.getId(), container);
    }

    /**
     * Forwards display events of one loaded ad to its AdData: clicks go to onClicked, dismissal
     * goes to onClosed, and render failure reports an error and then goes to onClosed.
     */
    public final void showAd(final AdData mAdData, MMBannerAd mAdBannerAd) {
        mAdBannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdClicked() {

                AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 25),
                        StringDecoder.decryptString(new byte[]{}, 61));
                mAdData.onClicked();
            }

            @Override
            public void onAdRenderFail(int errorCode, String errorMsg) {
                AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 150),
                        StringDecoder2.decryptString(new byte[]{}, 132));
                mAdData.reportError(StringDecoder.decryptString(new byte[]{}, 206), "", "" + errorCode, errorMsg);
                mAdData.onClosed();
            }

            @Override
            public void onAdShow() {
                mAdData.onShowStarted();
                // If markShown recorded this id earlier, markShown runs again for it, which
                // removes every banner and container before the show is reported.
                for (int i = 0; i < shownAds.size(); i++) {
                    int key = shownAds.keyAt(i);
                    AdData data = shownAds.get(key);
                    if (data.getId() == mAdData.getId()) {
                        String msg = StringDecoder.decryptString(new byte[]{}, 187) + key;
                        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 150), msg);

                        markShown(data);
                    }
                }
                // Every show empties shownAds, so a repeat is detected only against entries
                // recorded since the previous show.
                shownAds.clear();
                mAdData.onShown();
            }

            @Override
            public void onAdDismissed() {
                AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 82),
                        StringDecoder2.decryptString(new byte[]{}, 106));
                mAdData.onClosed();
            }
        });
    }

    /**
     * Takes the first value of the banner size pair as the width and caps it at the second, e.g.
     * (400, 360) gives 360; the params are not read and the result is always true.
     */
    public boolean initAdWidth(String... params) {
        IntPair iw = AdManager.getBannerSize(AppContext.getInstance().getApplication());
        adWidth = iw.getFirst();
        int maxWidth = iw.getSecond();
        if (adWidth > maxWidth) {
            adWidth = maxWidth;
        }
        return true;
    }

    public void removeBanner(AdData mAdData) {
        // Any exception during removal is swallowed, so this never throws to the caller.
        try {
            int key = mAdData.getId();
            banners.remove(key);
            FrameLayout viewGroup = layouts.get(key);
            if (viewGroup != null) {
                ViewUtils.removeFromParent(viewGroup);
                layouts.remove(key);
            }
            shownAds.remove(key);
        } catch (Exception ignore) {
        }
    }

    // 移除所有的广告
    public void removeAllBanners() {
        // 倒序遍历，删除元素时不会跳过后面的项
        for (int i = banners.size() - 1; i >= 0; i--) {
            // Containers are removed only for ids still present in banners, so a layout whose
            // banner entry is already gone stays attached.
            int key = banners.keyAt(i);
            banners.remove(key);
            FrameLayout viewGroup = layouts.get(key);
            if (viewGroup != null) {
                ViewUtils.removeFromParent(viewGroup);
                layouts.remove(key);
            }
        }
    }

    /**
     * Clears all banners and their containers, then records the AdData in shownAds and reports it
     * closed; a null argument only clears.
     */
    public void markShown(AdData mAdData) {
        removeAllBanners();
        if (mAdData != null) {
            MMAdBanner banner = banners.get(mAdData.getId());
            if (banner != null) {
                banners.remove(mAdData.getId());
            }
            shownAds.put(mAdData.getId(), mAdData);
            mAdData.onClosed();
        }
    }

    /**
     * Only destroys the AdData; the banner, container and shown entries for its id stay until
     * removeBanner or removeAllBanners runs.
     */
    public void destroyAd(AdData mAdData) {
        mAdData.destroy();
    }
}
