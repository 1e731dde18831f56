/*
 * Turns ad records into native ad views and tracks them by ad id. dispatchNativeAd picks a view
 * class from the ad type, open type and style type. After a 200 ms delay, show registers that view
 * in nativeViewArray and passes it its ad host. The close listener that show installs later drops
 * both the view and the content stored in nativeDataArray under that id. Negative ids are never
 * stored in either array; for id -1 the close listener clears nativeSplashView instead. The close
 * methods find a view by id or by position and call onRenderSuccess on it.
 */
package app.ads.nativead;

import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.sdk.host.AppContext;
import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import ads.adapter.base.BannerManager;
import app.ad.view.AdContent;
import app.ad.view.AdContentImpl;
import ads.banner.AdDialogView;
import ads.banner.BannerView;
import ads.banner.DualCardView;
import ads.banner.NativeBannerView;
import ads.banner.NativeDefaultView;
import ads.banner.NativeDrawView;
import ads.banner.NativeFeedView;
import ads.banner.NativeGalleryView;
import ads.banner.NativeSplashView;
import app.ads.nativead.view.banner.NativeTextView;
import ads.banner.NativeVideoView;
import ad.view.template.AdInteractionListener;
import ad.view.template.CloseListener;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.splashad.SplashAdActivity;

import java.util.List;

public class NativeAdManager {
    /**
     * Public and mutable, and used as the log tag by most log calls in this class.
     */
    public String TAG = StringDecoder.decryptString(new byte[]{}, 195);
    /**
     * Content per ad id. putNativeData keeps the first entry for an id, so later puts for the same
     * id are ignored until removeNativeData runs.
     */
    private SparseArray<AdContent> nativeDataArray = new SparseArray<>();
    /**
     * View listener per ad id, filled by show through putBaseNativeView and emptied by the close
     * listener.
     */
    private SparseArray<AdInteractionListener> nativeViewArray = new SparseArray<>();
    /**
     * The single splash view created by showNatSplash. A newer call replaces it after calling
     * onRenderSuccess on the old one.
     */
    private NativeSplashView nativeSplashView;

    /**
     * Looks up the ad BannerManager holds under the same id and removes this embedded ad from it.
     * It then calls onRenderSuccess on the view registered for that id. Returns false on every
     * path.
     */
    public boolean closeEmbeddedAd(AdData adData) {
        AdData parentAd = BannerManager.getInstance().getAdById(adData.getId());
        if (parentAd != null) {
            parentAd.removeEmbeddedAd(adData);
            AdInteractionListener baseNativeViewById = this.nativeViewArray.get(adData.getId());
            if (baseNativeViewById != null) {
                baseNativeViewById.onRenderSuccess();
            }
        }
        return false;
    }

    /**
     * Scans stored content for the first ad whose position equals adPosition and that also has a
     * registered view. It closes only that one ad and returns. Any exception during the scan is
     * logged and swallowed.
     */
    public void closeNativeAD(String adPosition) {
        try {
            int size = nativeDataArray.size();
            for (int i = 0; i < size; i++) {
                AdData interactor = this.nativeDataArray.valueAt(i).getInteractor();
                AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 31), StringDecoder.decryptString(new byte[]{}, 174) + interactor.getAdPosition());
                // TextUtils.equals treats two nulls as equal, so a null adPosition matches an ad
                // whose position is also null.
                if (TextUtils.equals(interactor.getAdPosition(), adPosition) && this.nativeViewArray.get(interactor.getId()) != null) {
                    AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 254), StringDecoder2.decryptString(new byte[]{}, 236) + interactor.getId());
                    closeNativeAdById(interactor.getId());
                    return;
                }
            }
        } catch (Exception e) {
            AppLog.logError(StringDecoder.decryptString(new byte[]{}, 165), StringDecoder2.decryptString(new byte[]{}, 127), e);
        }
    }

    /**
     * Negative ids give a null view from getBaseNativeViewById, so nothing is called for them.
     */
    public void closeNativeAdById(int adId) {
        AdInteractionListener baseNativeViewById = getBaseNativeViewById(adId);
        if (baseNativeViewById != null) {
            baseNativeViewById.onRenderSuccess();
        }
    }

    /**
     * Must run before the view can be found by id. It installs the close listener first, then
     * registers the view, then hands it the material. If adHost is null, BannerManager supplies
     * the host for adData instead.
     */
    private void show(final AdData adData, final AdHost adHost, final AdInteractionListener adInteractionListener) {
        adInteractionListener.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                // Ids of -1 were never stored in the arrays (put ignores negatives), so for them
                // only the splash field is cleared.
                if (adData.getId() != -1) {
                    NativeAdManager.this.removeBaseNativeView(adData.getId());
                    NativeAdManager.this.removeNativeData(adData.getId());
                    return;
                }
                NativeAdManager.this.nativeSplashView = null;
            }
        });
        putBaseNativeView(adData.getId(), adInteractionListener);
        if (adHost != null) {
            adInteractionListener.onMaterialLoaded(adHost);
        } else {
            adInteractionListener.onMaterialLoaded(BannerManager.getInstance().getAdHost(adData));
        }
    }

    /**
     * Chooses a view from the open type and then the style type. Each constant is compared with
     * openType.hashCode() and then confirmed with equals, which gives a case index c from 0 to 5.
     * If nothing matches, c stays 65535 and the method returns null.
     */
    private AdInteractionListener getMsgViewByOpentype(Context context, AdData adData, AdContentImpl adContentImpl) {
        String openType = adData.getOpenType();
        int styleType = adData.getStyleType();
        AdInteractionListener adInteractionListener = null;
        char c = 65535;
        int hashCode = openType.hashCode();
        if (hashCode != -1396342996) {
            if (hashCode != -985760068) {
                if (hashCode == -895866265) {
                    if (openType.equals(StringDecoder.decryptString(new byte[]{}, 195))) {
                        c = 4;
                    }
                } else if (hashCode != 3226745) {
                    if (hashCode != 112202875) {
                        if (hashCode == 108417 && openType.equals(StringDecoder.decryptString(new byte[]{}, 131))) {
                            c = 1;
                        }
                    } else if (openType.equals(StringDecoder2.decryptString(new byte[]{}, 140))) {
                        c = 5;
                    }
                } else if (openType.equals(StringDecoder2.decryptString(new byte[]{}, 233))) {
                    c = 0;
                }
            } else if (openType.equals(StringDecoder.decryptString(new byte[]{}, 125))) {
                c = 3;
            }
        } else if (openType.equals(StringDecoder2.decryptString(new byte[]{}, 25))) {
            c = 2;
        }
        // Case 5 launches SplashAdActivity with the ad id as an extra and returns null. The
        // NEW_TASK flag is required because the context passed in from dispatchNativeAd is the
        // Application, not an Activity.
        if (c != 0) {
            if (c != 1) {
                if (c != 2) {
                    if (c != 3) {
                        if (c != 4) {
                            if (c == 5) {
                                Intent intent = new Intent(context, SplashAdActivity.class);
                                intent.putExtra(StringDecoder2.decryptString(new byte[]{}, 248), adData.getId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else {
                            adInteractionListener = new NativeSplashView(context, adContentImpl);
                        }
                    } else if (styleType != 27) {
                        switch (styleType) {
                            case 16:
                            case 17:
                            case 18:
                                adInteractionListener = new NativeBannerView(context, adContentImpl);
                                break;
                            default:
                                adInteractionListener = new AdDialogView(context, adContentImpl);
                                break;
                        }
                    } else {
                        String groupKey = adData.getExtra(StringDecoder.decryptString(new byte[]{}, 119));
                        List<AdData> groupAds = BannerManager.getInstance().getGroupAds(groupKey);
                        // A DualCardView needs a non-empty group key and exactly two grouped ads.
                        // Fewer than two falls back to AdDialogView. More than two leaves the
                        // result null.
                        if (TextUtils.isEmpty(groupKey) || groupAds.size() != 2) {
                            if (groupAds != null && groupAds.size() < 2) {
                                adInteractionListener = new AdDialogView(context, adContentImpl);
                            }
                        } else {
                            adInteractionListener = new DualCardView(context, groupKey);
                        }
                    }
                } else if (styleType == 5) {
                    adInteractionListener = new NativeGalleryView(context, adContentImpl);
                } else if (styleType <= 5 || styleType >= 9) {
                    adInteractionListener = new NativeDefaultView(context, adContentImpl);
                } else {
                    adInteractionListener = new NativeVideoView(context, adContentImpl);
                }
            } else {
                adInteractionListener = new NativeTextView(context, adContentImpl);
            }
        } else {
            adInteractionListener = new NativeFeedView(context, adContentImpl);
        }
        return adInteractionListener;
    }

    /**
     * Only event type 1 is forwarded, as onClick on the view registered for adId. The data
     * argument is not read.
     */
    public void eventCallBack(int adId, int eventType, Object data) {
        AdInteractionListener adInteractionListener = this.nativeViewArray.get(adId);
        if (eventType == 1 && adInteractionListener != null) {
            adInteractionListener.onClick();
        }
    }

    /**
     * Returns false when there is no content, when the ad type matches no case, or when no view
     * could be built. Failures after the content check also remove the stored content for the id.
     * Returns true once a view is scheduled, before show has run.
     */
    public boolean dispatchNativeAd(final AdData adData, final AdHost adHost) {
        String adType = adData.getAdType();
        AppLog.logVerbose(this.TAG, StringDecoder.decryptString(new byte[]{}, 252) + adData.getId());
        AdInteractionListener adInteractionListener = null;
        AdContent adContent = BannerManager.getInstance().getAdContent(adData);
        Application application = AppContext.getInstance().getApplication();
        AdContentImpl adContentImpl = (AdContentImpl) adContent;
        String adName = adData.getAdPosition();
        // The cast above is done before this check; casting null succeeds, so the null test still
        // works.
        if (adContent == null) {
            AppLog.logVerbose(this.TAG, StringDecoder.decryptString(new byte[]{}, 185));
            return false;
        }
        char c = 65535;
        int hashCode = adType.hashCode();
        if (hashCode != -1643404568) {
            if (hashCode != 108417) {
                if (hashCode == 115328330 && adType.equals(StringDecoder2.decryptString(new byte[]{}, 143))) {
                    c = 0;
                }
            } else if (adType.equals(StringDecoder2.decryptString(new byte[]{}, 150))) {
                c = 2;
            }
        } else if (adType.equals(StringDecoder.decryptString(new byte[]{}, 237))) {
            c = 1;
        }
        // Ad type case 0 builds a BannerView, or follows the open-type routing when the open type
        // matches. Case 1 always builds a NativeSplashView. Case 2 always follows the open-type
        // routing.
        if (c != 0) {
            if (c != 1) {
                if (c == 2) {
                    adInteractionListener = getMsgViewByOpentype(application, adData, adContentImpl);
                    // A null view here is still counted as handled when the open type equals this
                    // one constant, so no failure is reported for it.
                    if (adInteractionListener == null && StringDecoder.decryptString(new byte[]{}, 157).equals(adData.getOpenType())) {
                        return true;
                    }
                } else {
                    adData.reportEvent(StringDecoder2.decryptString(new byte[]{}, 37), StringDecoder.decryptString(new byte[]{}, 170) + adName);
                    AppLog.logVerbose(this.TAG, StringDecoder.decryptString(new byte[]{}, 216) + adName);
                    removeNativeData(adData.getId());
                    return false;
                }
            } else {
                adInteractionListener = new NativeSplashView(application, adContentImpl);
            }
        } else if (adData.getOpenType().equals(StringDecoder2.decryptString(new byte[]{}, 200))) {
            adInteractionListener = getMsgViewByOpentype(application, adData, adContentImpl);
        } else {
            // Copies one extra into another key before the BannerView is built, and sets a further
            // extra after it.
            adData.putExtra(StringDecoder.decryptString(new byte[]{}, 21), adData.getExtra(StringDecoder.decryptString(new byte[]{}, 47)));
            adInteractionListener = new BannerView(application, adContentImpl);
            adData.putExtra(StringDecoder.decryptString(new byte[]{}, 203), StringDecoder.decryptString(new byte[]{}, 145));
        }
        if (adInteractionListener == null) {
            adData.reportEvent(StringDecoder.decryptString(new byte[]{}, 44), StringDecoder.decryptString(new byte[]{}, 63));
            AppLog.logVerbose(this.TAG, StringDecoder.decryptString(new byte[]{}, 171));
            removeNativeData(adData.getId());
            return false;
        }
        final AdInteractionListener view = adInteractionListener;
        // The view is shown 200 ms later, so callers cannot find it by id right after this method
        // returns.
        ThreadUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                NativeAdManager.this.show(adData, adHost, view);
            }
        }, 200L);
        return true;
    }


    /**
     * Shows the embedded ad at once, with no delay, through a NativeDrawView. Any Throwable,
     * including a ClassCastException when adContent is not an AdContentImpl, makes it return
     * false.
     */
    public boolean openEmbeddedAd(AdContent adContent, AdHost adHost) {
        try {
            show(adContent.getInteractor(), adHost, new NativeDrawView(AppContext.getInstance().getApplication(), (AdContentImpl) adContent));
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public AdInteractionListener getBaseNativeViewById(int adId) {
        if (adId >= 0) {
            return this.nativeViewArray.get(adId);
        }
        return null;
    }

    public void putBaseNativeView(int adId, AdInteractionListener adInteractionListener) {
        if (adId >= 0) {
            this.nativeViewArray.put(adId, adInteractionListener);
        }
    }

    public void removeBaseNativeView(int adId) {
        if (adId >= 0) {
            this.nativeViewArray.remove(adId);
        }
    }

    public Object getNativeDataById(int adId) {
        if (adId >= 0) {
            return this.nativeDataArray.get(adId);
        }
        return null;
    }

    /**
     * data must be an AdContent, otherwise the cast throws ClassCastException. Negative ids and
     * ids already present are ignored.
     */
    public void putNativeData(int adId, Object data) {
        if (adId >= 0 && this.nativeDataArray.get(adId) == null) {
            this.nativeDataArray.put(adId, (AdContent) data);
        }
    }

    /**
     * Unlike the other accessors, this one does not check for negative ids. A missing key just
     * reaches the final log line.
     */
    public void removeNativeData(int adId) {
        AppLog.logDebug(this.TAG, StringDecoder.decryptString(new byte[]{}, 186));
        if (this.nativeDataArray.get(adId) != null) {
            AppLog.logDebug(this.TAG, StringDecoder2.decryptString(new byte[]{}, 234) + adId + StringDecoder.decryptString(new byte[]{}, 139) + this.nativeDataArray.size());
            this.nativeDataArray.remove(adId);
            AppLog.logDebug(this.TAG, StringDecoder2.decryptString(new byte[]{}, 101) + this.nativeDataArray.size());
            return;
        }
        AppLog.logDebug(this.TAG, StringDecoder.decryptString(new byte[]{}, 235) + adId);
    }

    /**
     * The new splash uses the host that BannerManager gives for its ad record, and it is shown at
     * once rather than after a delay.
     */
    public void showNatSplash(AdContent adContent) {
        NativeSplashView nativeSplashView2 = this.nativeSplashView;
        if (nativeSplashView2 != null) {
            nativeSplashView2.onRenderSuccess();
        }
        AdData interactor = adContent.getInteractor();
        this.nativeSplashView = new NativeSplashView(AppContext.getInstance().getApplication(), (AdContentImpl) adContent);
        show(interactor, BannerManager.getInstance().getAdHost(interactor), this.nativeSplashView);
    }

    private AdInteractionListener getMsgViewByOpentype(Context context, List<AdData> list, List<AdContentImpl> list2) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getOpenType().equals(StringDecoder.decryptString(new byte[]{}, 213))) {
                return null;
            }
        }
        return null;
    }
}
