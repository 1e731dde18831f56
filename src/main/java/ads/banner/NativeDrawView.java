/*
 * Lays out a draw-style native ad whose background, title strip and media area are placed from a
 * JSON description stored in the ad's extras. setupViews must run first: it creates the views,
 * stacks them in rootLayout and registers their ids with a view binder. isReady then parses the
 * JSON, sizes this view to the bounding box of the three rectangles and offsets each child inside
 * it. It then attaches the logo and records the child views. setImageViewParams and
 * setMediaViewParams fill contentFrame with a centered image or media view.
 */
package ads.banner;

import app.ad.view.AdContentImpl;
import app.ad.view.NativeAdViewBinder.ViewBinderBuilder;
import app.asset.loader.AppLog;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import ad.view.template.AdTemplateView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeDrawView extends AdTemplateView {
    /**
     * Outer frame holding the background, media frame and title. The logo row is not attached
     * here; isReady adds it inside contentFrame.
     */
    public FrameLayout rootLayout;
    public FrameLayout contentFrame;
    public View backgroundView;
    public LinearLayout logoLayout;
    public TextView titleView;

    public NativeDrawView(@NonNull Context context, AdContentImpl adContent) {
        super(context, adContent);
        // Logs the ad content this template was built for, under a decoded tag.
        AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 103), StringDecoder2.decryptString(new byte[]{}, 34) + adContent);
    }

    @Override
    public boolean isReady() {
        try {
            // The extra must hold JSON object text; malformed text throws JSONException, caught
            // below, which skips all positioning.
            String rawJson = adData.getExtra(StringDecoder2.decryptString(new byte[]{}, 102));
            JSONObject responseData = new JSONObject(rawJson);
            AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 66), StringDecoder.decryptString(new byte[]{}, 44) + rawJson);


            JSONObject mediaConfig = responseData.optJSONObject(StringDecoder2.decryptString(new byte[]{}, 143));
            JSONArray elementArray = responseData.optJSONArray(StringDecoder2.decryptString(new byte[]{}, 58));
            // Positioning needs at least one element plus the media object; otherwise every child
            // keeps the default params from setupViews.
            if (elementArray != null && elementArray.length() > 0 && mediaConfig != null) {
                // Element 0 describes the background; element 1, when present, describes the
                // title.
                JSONObject backgroundConfig = elementArray.optJSONObject(0);
                JSONObject titleConfig = elementArray.length() > 1 ? elementArray.optJSONObject(1) : null;

                if (titleConfig != null) {
                    String titleColor = titleConfig.optString(StringDecoder.decryptString(new byte[]{}, 119));
                    // A color is applied only when the string is non-empty and contains the
                    // decoded marker; otherwise the transparent default from setupViews stays.
                    if (!TextUtils.isEmpty(titleColor) && titleColor.contains(StringDecoder2.decryptString(new byte[]{}, 25))) {
                        titleView.setBackgroundColor(Color.parseColor(titleColor));
                    }
                }

                String bgColor = backgroundConfig.optString(StringDecoder2.decryptString(new byte[]{}, 238));
                if (!TextUtils.isEmpty(bgColor) && bgColor.contains(StringDecoder2.decryptString(new byte[]{}, 150))) {
                    backgroundView.setBackgroundColor(Color.parseColor(bgColor));
                }

                // optInt yields 0 for a missing key, so an absent field places or sizes that edge
                // at zero.
                int bgLeft = backgroundConfig.optInt(StringDecoder2.decryptString(new byte[]{}, 131));
                int bgTop = backgroundConfig.optInt(StringDecoder.decryptString(new byte[]{}, 226));
                int bgWidth = backgroundConfig.optInt(StringDecoder.decryptString(new byte[]{}, 75));
                int bgHeight = backgroundConfig.optInt(StringDecoder2.decryptString(new byte[]{}, 165));
                int bgRight = bgLeft + bgWidth;
                int bgBottom = bgTop + bgHeight;

                // The title rectangle defaults to the background's, so with no title entry the
                // title covers the background and does not widen the bounding box.
                int titleLeft = bgLeft;
                int titleTop = bgTop;
                int titleWidth = bgWidth;
                int titleHeight = bgHeight;
                int titleRight = bgRight;
                int titleBottom = bgBottom;

                if (titleConfig != null) {
                    titleLeft = titleConfig.optInt(StringDecoder2.decryptString(new byte[]{}, 156));
                    titleTop = titleConfig.optInt(StringDecoder.decryptString(new byte[]{}, 82));
                    titleWidth = titleConfig.optInt(StringDecoder2.decryptString(new byte[]{}, 35));
                    titleHeight = titleConfig.optInt(StringDecoder.decryptString(new byte[]{}, 187));
                    titleRight = titleLeft + titleWidth;
                    titleBottom = titleTop + titleHeight;
                }

                int mediaLeft = mediaConfig.optInt(StringDecoder.decryptString(new byte[]{}, 117));
                int mediaTop = mediaConfig.optInt(StringDecoder2.decryptString(new byte[]{}, 163));
                int mediaWidth = mediaConfig.optInt(StringDecoder.decryptString(new byte[]{}, 170));
                int mediaHeight = mediaConfig.optInt(StringDecoder2.decryptString(new byte[]{}, 53));
                int mediaRight = mediaLeft + mediaWidth;
                int mediaBottom = mediaTop + mediaHeight;

                // The container spans the bounding box of background, title and media
                int minLeft = Math.min(Math.min(bgLeft, titleLeft), mediaLeft);
                int minTop = Math.min(Math.min(bgTop, titleTop), mediaTop);
                int maxRight = Math.max(Math.max(bgRight, titleRight), mediaRight);
                int maxBottom = Math.max(Math.max(bgBottom, titleBottom), mediaBottom);
                // Example: background (0,100,300,200) ends at 300,300; title (10,90,280,20) ends
                // at 290,110; media (20,120,260,150) ends at 280,270. The box starts at 0,90 and
                // is 300 wide by 210 high.
                int totalWidth = maxRight - minLeft;
                int totalHeight = maxBottom - minTop;

                // This view is placed at the box's top-left in its parent, so the children below
                // use margins relative to that corner.
                FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(totalWidth, totalHeight);
                containerLayoutParams.topMargin = minTop;
                containerLayoutParams.leftMargin = minLeft;
                this.setLayoutParams(containerLayoutParams);

                FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(bgWidth, bgHeight);
                // Continuing the example, the background's top margin is 100 - 90 = 10 and its
                // left margin is 0.
                backgroundParams.topMargin = bgTop - minTop;
                backgroundParams.leftMargin = bgLeft - minLeft;
                this.backgroundView.setLayoutParams(backgroundParams);

                FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(titleWidth, titleHeight);
                titleParams.topMargin = titleTop - minTop;
                titleParams.leftMargin = titleLeft - minLeft;
                this.titleView.setLayoutParams(titleParams);


                FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(mediaWidth, mediaHeight);
                mediaParams.topMargin = mediaTop - minTop;
                mediaParams.leftMargin = mediaLeft - minLeft;
                this.contentFrame.setLayoutParams(mediaParams);
            }
        } catch (JSONException ex) {
            // After a parse failure the code still attaches the logo, fills childViews and reports
            // ready.
            ex.printStackTrace();
        }

        // -2 is WRAP_CONTENT; gravity 85 is Gravity.BOTTOM | Gravity.RIGHT (80 | 5), pinning the
        // logo to the media frame's bottom-right corner.
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        logoLayoutParams.gravity = 85;
        // isReady is meant to run once per view: a second call would re-add logoLayout, and
        // Android rejects adding a view that already has a parent.
        this.contentFrame.addView(this.logoLayout, logoLayoutParams);
        setGGLogo(this.logoLayout);
        this.childViews.add(this.backgroundView);
        this.childViews.add(this.contentFrame);
        this.childViews.add(this.titleView);
        // Always true; a failed parse only leaves the default layout in place.
        return true;
    }

    @Override
    public String getAdType() {
        // Returns the decoded type identifier for this template.
        return StringDecoder.decryptString(new byte[]{}, 99);
    }

    @Override
    public void setupViews() {
        contentFrame = new FrameLayout(getContext());
        backgroundView = new View(getContext());
        titleView = new TextView(getContext());

        rootLayout = new FrameLayout(getContext());
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);

        rootLayout.addView(contentFrame);
        // Index 0 puts the background first in the stack, so it draws beneath the media frame and
        // the title.
        rootLayout.addView(backgroundView, 0);
        rootLayout.addView(titleView);
        addView(rootLayout, new FrameLayout.LayoutParams(-2, -2));

        // These ids must match the ones passed to the binder below, which locates views by id
        // inside rootLayout.
        contentFrame.setId(R.id.media);
        backgroundView.setId(R.id.app_home);
        titleView.setId(R.id.interact_title);

        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        logoLayout.setId(R.id.tv_app_desr);

        ViewBinderBuilder builder = new ViewBinderBuilder(rootLayout);
        // The icon slot is bound to the title TextView's id, so the binder treats the title view
        // as the icon.
        builder.setIconId(R.id.interact_title);
        builder.setMediaId(R.id.media);
        // Bound to logoLayout's id, but logoLayout only joins the tree when isReady adds it to
        // contentFrame.
        builder.setAdvertiserId(R.id.tv_app_desr);
        this.binderBuilder = builder;

    }


    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // The image fills contentFrame (-1 is MATCH_PARENT) and FIT_CENTER keeps its aspect ratio,
        // leaving bands on the longer sides.
        ImageView imgView = new ImageView(getContext());
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setId(R.id.img_comment);
        imgView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        contentFrame.addView(imgView, layoutParams);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        // Media views fill contentFrame entirely, drawn beneath the logo row that isReady adds on
        // top.
        FrameLayout.LayoutParams mediaLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        mediaLayoutParams.gravity = Gravity.CENTER;
        contentFrame.addView(mediaView, mediaLayoutParams);
    }

}
