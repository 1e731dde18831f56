/*
 * Holds the text, images, views and callbacks of one native ad, together with the AdData
 * interactor that receives its events. bindView and bindClickArea work the same way: they first
 * pass the caller's container, views and layout params to a renderer if one is set, then report to
 * the interactor and mark the show as started. release tears the object down in a fixed order: it
 * prepares the interactor, frees the icon bitmap and drops references, and destroys the interactor
 * last.
 */
package app.ad.view;

import app.asset.loader.AppLog;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.codec.impl.StringDecryptor;
import ads.adapter.base.AdData;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AdContent {
    public Object extraData;
    public String title;
    public String description;
    public String subtitle;
    public String advertiser;
    public String callToAction;
    public String adLabel;
    /**
     * Starts as an empty list so addKeywords can append without a null check; release sets it to
     * null, after which getKeywords returns null.
     */
    public List<String> keywords = new ArrayList<>();
    public Bitmap iconBitmap;
    public Bitmap coverBitmap;
    public AdExtras extras;
    public ViewRenderer viewRenderer;
    public AdRenderer clickRenderer;
    public AdData interactor;
    public AdLoader source;
    public View mediaView;
    public VideoAdListener videoListener;

    public AdContent() {
    }

    /**
     * The context is not stored; only the ad data is kept as the interactor.
     */
    public AdContent(Context context, AdData data) {
        this.interactor = data;
    }

    public void setSource(AdLoader source) {
        this.source = source;
    }

    public List<String> getKeywords() {
        return this.keywords;
    }

    public Bitmap getCoverBitmap() {
        return this.coverBitmap;
    }

    public String getCallToAction() {
        return this.callToAction;
    }

    /**
     * The cast means any LayoutParams that is not a FrameLayout.LayoutParams throws
     * ClassCastException here, while null passes through to bindView.
     */
    public void bindToGroup(ViewGroup viewGroup, List<View> list, ViewGroup.LayoutParams layoutParams2) {
        this.bindView(viewGroup, list, (FrameLayout.LayoutParams) layoutParams2);
    }

    public String getAdvertiser() {
        return this.advertiser;
    }

    public String getAdLabel() {
        return this.adLabel;
    }

    public String getDescription() {
        return this.description;
    }

    public AdData getInteractor() {
        return this.interactor;
    }

    /**
     * Rendering is optional, but reporting does not depend on it: with no viewRenderer set, the
     * event is still reported and onShowStarted still runs.
     */
    public void bindView(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
        if (this.viewRenderer != null) {
            this.viewRenderer.onRender(viewGroup, list, layoutParams);
        }
        // Report the bind only when the ad data has a valid channel
        if (this.interactor != null && this.interactor.getReportChannel() != -1) {
            if (this.interactor.isAltFormat()) {
                this.interactor.reportEvent(StringDecoder.decode(new byte[]{}, 239), StringDecoder.decode(new byte[]{}, 28));
            } else {
                this.interactor.reportEvent(StringDecoder.decode(new byte[]{}, 213), StringDecryptor.decryptString(new byte[]{}, 224));
            }
            // This runs after the report in both branches and on every bind, so binding twice
            // reports and starts the show twice.
            this.interactor.onShowStarted();
        }
    }

    public Bitmap getIconBitmap() {
        return this.iconBitmap;
    }

    /**
     * The interactor is prepared before anything is cleared and destroyed only at the end, so it
     * still has its data while the rest is torn down.
     */
    public void release() {
        if (this.interactor != null) {
            this.interactor.prepareRelease();
        }
        AppLog.logNotice(StringDecryptor.decryptString(new byte[]{}, 53), StringDecryptor.decryptString(new byte[]{}, 135));
        // Only the icon is recycled, and the isRecycled check keeps a second release from
        // recycling it again; the cover bitmap is only dereferenced.
        if (this.iconBitmap != null && !this.iconBitmap.isRecycled()) {
            this.iconBitmap.recycle();
        }
        this.iconBitmap = null;
        this.coverBitmap = null;
        if (this.extraData != null) {
            this.extraData = null;
        }
        if (this.keywords != null) {
            this.keywords.clear();
            this.keywords = null;
        }
        if (this.extras != null) {
            this.extras = null;
        }
        if (this.source != null) {
            this.source = null;
        }
        if (this.viewRenderer != null) {
            this.viewRenderer = null;
        }
        if (this.videoListener != null) {
            this.videoListener = null;
        }
        // The interactor field is not cleared, so getInteractor still returns the destroyed object
        // after release.
        if (this.interactor != null) {
            this.interactor.destroy();
        }
        if (this.mediaView != null) {
            this.mediaView = null;
        }
    }

    public String getTitle() {
        return this.title;
    }

    public View getMediaView() {
        return this.mediaView;
    }

    /**
     * This mirrors bindView but uses clickRenderer and a NativeAdViewBinder; the report is the
     * same, with its own pair of event strings.
     */
    public void bindClickArea(NativeAdViewBinder viewBinder, List<View> mediaListener, FrameLayout.LayoutParams layoutParams) {
        if (this.clickRenderer != null) {
            this.clickRenderer.onRender(viewBinder, mediaListener, layoutParams);
        }
        // Report the bind only when the ad data has a valid channel
        if (this.interactor != null && this.interactor.getReportChannel() != -1) {
            if (this.interactor.isAltFormat()) {
                this.interactor.reportEvent(StringDecryptor.decryptString(new byte[]{}, 1), StringDecoder.decode(new byte[]{}, 179));
            } else {
                this.interactor.reportEvent(StringDecryptor.decryptString(new byte[]{}, 126), StringDecryptor.decryptString(new byte[]{}, 188));
            }
            this.interactor.onShowStarted();
        }
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setIconBitmap(Bitmap bitmap) {
        this.iconBitmap = bitmap;
    }

    public  interface AdRenderer {
        void onRender(NativeAdViewBinder binder, List<View> list, FrameLayout.LayoutParams layoutParams);
    }

    public  interface AdExtras {

    }

    public  interface AdLoader {

    }

    public  interface ViewRenderer {
        void onRender(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams);
    }

    /**
     * Only stored and nulled in this class; nothing here calls its methods.
     */
    public  interface VideoAdListener {
        void onVideoAdStartPlay();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onVideoEvent(int code, String message);

        void onVideoLoad();
    }
}
