/*
 * Loads one template ad per slot through the mediation SDK and shows it the first time the slot's
 * content is rendered. loadAsync posts loadAd to the main thread, which inflates a layout and
 * hands its inner container to loadTemplate. A successful load wraps the first returned ad in an
 * AdContentImpl, stores it in adViews by slot id, registers the destroy and render callbacks, and
 * passes the content to the slot. The render callback stores the rendered view in containers and
 * calls showStoredAd, which takes the ad out of adViews and shows it, so a slot must finish
 * loading before it is rendered.
 */
package ad.banner.manager;

import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import ads.adapter.base.BannerManager;
import app.ad.view.AdContent;
import app.ad.view.AdContentImpl;
import app.ad.view.NativeAdViewBinder;
import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;
import toast.ViewUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.boot.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class TemplateAdLoader {
    /**
     * Ads that are loaded but not yet shown, keyed by slot id; an entry is added on a successful
     * load and removed when the ad is shown or by removeAd.
     */
    public SparseArray<AdContentImpl> adViews = new SparseArray<>();
    public Activity activity;
    /**
     * The view group each slot's ad was rendered into, keyed by slot id; destroyAd, removeAd and
     * the destroy callback remove entries.
     */
    public SparseArray<ViewGroup> containers = new SparseArray<>();
    /**
     * Id of the slot last rendered; the initial -2 lets the first render go ahead for any slot
     * whose id is not -2.
     */
    public int currentSlot = -2;

    public boolean canShow(String... keys) {
        return true;
    }

    public void onAttach(AdData adSlotInfo, AdHost adHost) {
    }

    /**
     * Needs content that loadTemplate stored under this id. The entry is removed before showing,
     * and the ad's interaction events go to a new listener bound to this slot.
     */
    public final void showStoredAd(final AdData adSlotInfo, ViewGroup adParentViewLayout) {
        AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 221), StringDecoder.decode(new byte[0], 125));
        AdContentImpl adContents = this.adViews.get(adSlotInfo.getId());
        this.adViews.remove(adSlotInfo.getId());
        ((MMTemplateAd) adContents.getExtraData()).showAd(new TemplateInteractionListener(this, adSlotInfo));
    }

    public final void loadTemplate(Activity activity, final AdData adSlotInfo, final ViewGroup adContainer) {
        AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 235), StringDecoder2.decryptString(new byte[0], 19));
        MMAdTemplate mmAdTemplate = new MMAdTemplate(activity, adSlotInfo.getPlacementId());
        mmAdTemplate.onCreate();
        // Asks for a single ad at a 1080 by 1920 image size, rendered into adContainer, which also
        // becomes the content's media view on success.
        MMAdConfig mMAdConfig = new MMAdConfig();
        mMAdConfig.imageHeight = 1920;
        mMAdConfig.imageWidth = 1080;
        mMAdConfig.adCount = 1;
        adContainer.setPadding(1, 1, 1, 1);
        mMAdConfig.setTemplateContainer(adContainer);
        mmAdTemplate.load(mMAdConfig, new MMAdTemplate.TemplateAdListener() {
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                // onLoaded is reported before the result is checked, so the slot sees the load
                // finish even when no usable ad came back.
                adSlotInfo.onLoaded();
                // A null or empty list, or a null first entry, is reported as an error and nothing
                // is stored; any ads after the first are ignored.
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                    AppLog.logInfo(StringDecoder2.decryptString(new byte[0], 0), StringDecoder.decode(new byte[0], 119));
                    adSlotInfo.reportError(StringDecoder2.decryptString(new byte[0], 250), StringDecoder.decode(new byte[0], 181), "", "");
                    return;
                }
                MMTemplateAd mMTemplateAd = list.get(0);
                AdContentImpl adContents = new AdContentImpl(AppContext.getInstance().getApplication(), adSlotInfo);
                adContents.setCoverBitmap(BitmapFactory.decodeResource(AppContext.getInstance().getApplication().getResources(), R.drawable.ad_default_logo).copy(Bitmap.Config.RGB_565, true));
                adContents.setExtraData(mMTemplateAd);
                adContents.setSubtitle(StringDecoder.decode(new byte[0], 152));
                adContents.setMediaView(adContainer);
                // The content is stored and both callbacks are set before onContentReady, so
                // showStoredAd, reached from the render callback, finds it in adViews.
                TemplateAdLoader.this.adViews.put(adSlotInfo.getId(), adContents);
                TemplateAdLoader.this.setDestroyCallback(adSlotInfo, mMTemplateAd);
                TemplateAdLoader.this.bindRenderer(adSlotInfo, adContents);
                adSlotInfo.onContentReady(adContents);
                AppLog.logNotice(StringDecoder.decode(new byte[0], 23), StringDecoder2.decryptString(new byte[0], 196) + adSlotInfo.getId());
            }

            // Reports the error code, plus the external code joined with the message, then
            // destroyAd detaches and forgets any container held for the slot.
            public void onTemplateAdLoadError(MMAdError mMAdError) {
                int i = mMAdError.errorCode;
                String errorMessage = mMAdError.errorMessage;
                AppLog.logInfo(StringDecoder.decode(new byte[0], 134), StringDecoder2.decryptString(new byte[0], 11) + i + StringDecoder.decode(new byte[0], 180) + mMAdError.externalErrorCode + StringDecoder2.decryptString(new byte[0], 113) + errorMessage);
                adSlotInfo.reportError(StringDecoder2.decryptString(new byte[0], 50), "", String.valueOf(i), StringDecoder.decode(new byte[0], 60) + mMAdError.externalErrorCode + StringDecoder2.decryptString(new byte[0], 44) + errorMessage);
                TemplateAdLoader.this.destroyAd(adSlotInfo);
            }
        });
    }

    /**
     * When the slot is destroyed, its container entry is dropped and the SDK ad is released; each
     * step is skipped if its reference is null.
     */
    public final void setDestroyCallback(final AdData adSlotInfo, final MMTemplateAd mMTemplateAd) {
        adSlotInfo.setDestroyCallback(new AdData.AdDestroyCallback() {
            public void onDestroy() {
                if (adSlotInfo != null) {
                    TemplateAdLoader.this.containers.remove(adSlotInfo.getId());
                }
                if (mMTemplateAd != null) {
                    mMTemplateAd.destroy();
                }
            }
        });
    }

    /**
     * Drops the slot's loaded-ad and container entries without detaching any view; any exception,
     * such as one from a null slot, is caught and ignored.
     */
    public void removeAd(AdData adSlotInfo) {
        try {
            int id = adSlotInfo.getId();
            this.adViews.remove(id);
            this.containers.remove(id);
        } catch (Exception e) {
        }
    }

    /**
     * Must run on the main thread because it inflates views; loadAsync arranges this. It also
     * records the current activity in the activity field.
     */
    public final void loadAd(AdData adSlotInfo) {
        ViewGroup adParentViewLayout;
        this.activity = AppContext.getInstance().getCurrentActivity();
        if (this.activity == null) {
            AppLog.logInfo(StringDecoder2.decryptString(new byte[0], 10), StringDecoder2.decryptString(new byte[0], 164));
            adSlotInfo.reportError(StringDecoder.decode(new byte[0], 60), StringDecoder.decode(new byte[0], 29), "", "");
            return;
        }
        AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 97), StringDecoder.decode(new byte[0], 104) + adSlotInfo.getPlacementId());
        // The layout is inflated with no parent, so it stays unattached; only its inner container
        // is passed on as the template container.
        View view = this.activity.getLayoutInflater().inflate(R.layout.ad_template_view, null, false);
        adParentViewLayout = view.findViewById(R.id.ad_template_container);
        loadTemplate(this.activity, adSlotInfo, adParentViewLayout);
    }

    /**
     * True only when the slot's orientation tag contains a given marker and the current
     * configuration is landscape (orientation 2).
     */
    public final boolean isLandscape(AdData adSlotInfo) {
        String orientationTag = adSlotInfo.getOrientationTag();
        int orientation = AppContext.getInstance().getCurrentActivity().getResources().getConfiguration().orientation;
        return orientationTag.contains(StringDecoder2.decryptString(new byte[0], 120)) && orientation == 2;
    }

    /**
     * Unless the container key equals a given key or isLandscape holds, the manager's container
     * for that key is stretched to MATCH_PARENT (-1) in both directions.
     */
    public final void sizeLayoutToFill(AdData adSlotInfo) {
        String containerKey = adSlotInfo.getContainerKey();
        if (!StringDecoder.decode(new byte[0], 162).equals(containerKey) && !isLandscape(adSlotInfo)) {
            FrameLayout layout = BannerManager.getInstance().findContainer(containerKey);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.height = -1;
            layoutParams.width = -1;
            layout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Detaches the slot's rendered view from its parent and drops its entry; adViews and the SDK
     * ad are left untouched. A null slot only logs.
     */
    public final void destroyAd(AdData adSlotInfo) {
        AppLog.logNotice(StringDecoder.decode(new byte[0], 120), StringDecoder.decode(new byte[0], 134));
        if (adSlotInfo != null) {
            ViewUtils.removeFromParent(this.containers.get(adSlotInfo.getId()));
            this.containers.remove(adSlotInfo.getId());
        }
    }

    /**
     * Posts loadAd to the main thread and returns at once; results arrive through the slot's
     * callbacks.
     */
    public void loadAsync(final AdData adSlotInfo) {
        Runnable task = new Runnable() {
            public void run() {
                TemplateAdLoader.this.loadAd(adSlotInfo);
            }
        };
        ThreadUtil.runOnMainThread(task);
    }

    public void dismissAd(AdData adSlotInfo) {
        destroyAd(adSlotInfo);
    }

    /**
     * Installs the renderer that the slot's content calls with a view binder; the binder's view
     * becomes the ad's container.
     */
    public final void bindRenderer(final AdData adSlotInfo, AdContentImpl adContents) {
        adContents.setClickRenderer(new AdContent.AdRenderer() {
            public void onRender(NativeAdViewBinder nativeAdViewBinder, List<View> list, FrameLayout.LayoutParams layoutParams) {
                AppLog.logNotice(StringDecoder.decode(new byte[0], 195), StringDecoder.decode(new byte[0], 46));
                // Only show once per slot; repeated binds for the current slot are ignored
                if (TemplateAdLoader.this.currentSlot != adSlotInfo.getId()) {
                    // Example: with currentSlot at -2, a render for slot 5 goes ahead and sets
                    // currentSlot to 5; a second render for slot 5 is then skipped, while one for
                    // slot 7 goes ahead.
                    TemplateAdLoader.this.sizeLayoutToFill(adSlotInfo);
                    TemplateAdLoader.this.currentSlot = adSlotInfo.getId();
                    ViewGroup viewGroup = (ViewGroup) nativeAdViewBinder.getView();
                    // Stored before showing so that destroyAd and the destroy callback can later
                    // find and detach this view.
                    TemplateAdLoader.this.containers.put(adSlotInfo.getId(), viewGroup);
                    TemplateAdLoader.this.showStoredAd(adSlotInfo, viewGroup);
                }
            }
        });
    }
}
