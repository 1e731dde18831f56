/*
 * Extends AdContent with setters that fill its public fields and getters for the ones the base
 * lacks. An ad source can build one from its AdData, set its text, bitmaps, views and renderers,
 * and then hand it to code that reads it through the base type. The overridden getters return the
 * same fields as the base ones.
 */
package app.ad.view;

import ads.adapter.base.AdData;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public class AdContentImpl extends AdContent{
    public AdContentImpl(Context context, AdData adData) {
        super(context, adData);
    }

    public AdData getAdInteractor() {
        return this.interactor;
    }

    /**
     * bindClickArea calls this renderer; if it is never set, binding only reports.
     */
    public void setClickRenderer(AdRenderer clickRenderer) {
        this.clickRenderer = clickRenderer;
    }

    @Override
    public String getCallToAction() {
        return this.callToAction;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getAdvertiser() {
        return this.advertiser;
    }

    @Override
    public String getAdLabel() {
        return this.adLabel;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public VideoAdListener getVideoListener() {
        return this.videoListener;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * bindView calls this renderer before it reports the bind.
     */
    public void setViewRenderer(ViewRenderer viewRenderer) {
        this.viewRenderer = viewRenderer;
    }

    public void setExtraData(Object obj) {
        this.extraData = obj;
    }

    public Object getExtraData() {
        return this.extraData;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public void setCoverBitmap(Bitmap bitmap) {
        this.coverBitmap = bitmap;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    /**
     * Appends to the list rather than replacing it, so calling this twice keeps both batches;
     * after release the list is null and this throws NullPointerException, as it does for a null
     * argument.
     */
    public void addKeywords(List<String> list) {
        this.keywords.addAll(list);
    }

    @Override
    public View getMediaView() {
        return this.mediaView;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
