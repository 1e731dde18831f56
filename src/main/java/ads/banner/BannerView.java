/*
 * Builds and sizes a banner ad view from the ad data it is given. setupViews must run first: it
 * caches adType and either creates a white FrameLayout holding only a media layout or inflates a
 * layout with content, media, close and dismiss views. It then wraps the root in a binder builder
 * and wires the click listeners. isReady later reads width, height and x/y extras plus the screen
 * size and picks one of three layout branches keyed on adType. It clamps or resizes the geometry
 * and applies the result as this view's layout params. setImageViewParams and setMediaViewParams
 * then place the actual creative inside mediaView.
 */
package ads.banner;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import ads.adapter.base.BannerManager;
import app.config2.ViewWidthHelper;
import app.ad.view.AdContentImpl;
import app.ad.view.NativeAdViewBinder.ViewBinderBuilder;
import ad.view.template.AdTemplateView;
import app.config.xml.NoticeManager;
import app.sdk.host.AppContext;
import toast.DensityUtils;
import toast.ViewUtils;
import app.asset.loader.AdManager;
import app.asset.loader.AppLog;
import app.asset.loader.IntPair;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ratio.RatioMediaLayout;

public class BannerView extends AdTemplateView {

    /**
     * Assigned only in setupViews; in the branch that builds a plain FrameLayout, contentLayout,
     * closeButton and dismissButton are left unassigned there, so later code touching them depends
     * on which branch ran.
     */
    public ImageView closeButton, dismissButton;
    public RelativeLayout contentLayout;
    public RatioMediaLayout mediaView;
    public ViewGroup rootView;
    public String adType;
    /**
     * Decoded once per instance and used as the log tag for readiness messages.
     */
    public String logTag = StringDecoder.decryptString(new byte[]{}, 102);

    public BannerView(@NonNull Context context, AdContentImpl adContent) {
        super(context, adContent);
    }

    @Override
    public boolean isReady() {
        // The pair's first value is used below as screen width and the second as screen height.
        IntPair screensize = AdManager.getScreenSize(BannerManager.getInstance().getApplication());
        // These parses run before the try block, so a missing or non-numeric extra throws
        // NumberFormatException out of isReady instead of being reported and returning false.
        int width = Integer.parseInt(adData.getExtra(StringDecoder.decryptString(new byte[]{}, 33)));
        int height = Integer.parseInt(adData.getExtra(StringDecoder.decryptString(new byte[]{}, 64)));
        int xposition = Integer.parseInt(adData.getExtra(StringDecoder2.decryptString(new byte[]{}, 253)));
        int yposition = Integer.parseInt(adData.getExtra(StringDecoder2.decryptString(new byte[]{}, 112)));
        FrameLayout.LayoutParams params;
        // Two subtitle values get wrap-content in both directions; any other subtitle fills the
        // parent's width. Later branches may replace or adjust these params.
        if (adContent.getSubtitle().equalsIgnoreCase
                (StringDecoder2.decryptString(new byte[]{}, 129))
                || adContent.getSubtitle().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 201)))
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        else
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        AppLog.logNotice(logTag, StringDecoder.decryptString(new byte[]{}, 23) + adData.getAdPosition());
        try {
            // Left empty when the ad has no theme, so none of the theme checks below match;
            // otherwise lowered so matching ignores the ad data's case.
            String themes = "";
            if (!TextUtils.isEmpty(adData.getTheme()))
                themes = adData.getTheme().toLowerCase();
            // adType comes from setupViews; if it was never set, the NullPointerException here is
            // caught below and the view reports not ready.
            if (adType.equals(StringDecoder2.decryptString(new byte[]{}, 244))) {
                int pwidth = DensityUtils.dpToPx(getContext(), 10);
                AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 16), StringDecoder.decryptString(new byte[]{}, 229) + adContent.getSubtitle());
                // Two subtitle values keep a wrap-content height and are centered; every other
                // subtitle fills the parent's height on a solid background color.
                if (adContent.getSubtitle().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 245)) || adContent.getSubtitle().equalsIgnoreCase(StringDecoder2.decryptString(new byte[]{}, 154))) {
                    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                } else {
                    setBackgroundColor(Color.parseColor(StringDecoder.decryptString(new byte[]{}, 152)));
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                if (TextUtils.equals(themes, StringDecoder2.decryptString(new byte[]{}, 80))) {
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    // Makes the content a square whose side is the full screen width.
                    layoutParams.height = layoutParams.width = screensize.getFirst();
                    contentLayout.setLayoutParams(layoutParams);
                }
                String orientation = adData.getOrientationTag();
                // Configuration.orientation 2 is landscape, so this resize applies only in
                // landscape with a matching theme and orientation tag.
                int type = AppContext.getInstance().getActivity().getResources().getConfiguration().orientation;
                if (TextUtils.equals(themes, StringDecoder.decryptString(new byte[]{}, 149)) && orientation.contains(StringDecoder.decryptString(new byte[]{}, 160)) && type == 2) {
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    // For a screen width of 1080 the content becomes 810 wide and 607 high, since
                    // 810*3/4 truncates from 607.5.
                    layoutParams.width = screensize.getFirst() * 3 / 4;
                    layoutParams.height = layoutParams.width * 3 / 4;
                    contentLayout.setLayoutParams(layoutParams);
                }
                if (TextUtils.equals(themes, StringDecoder2.decryptString(new byte[]{}, 234))
                        || TextUtils.equals(themes, StringDecoder2.decryptString(new byte[]{}, 25))
                        || TextUtils.equals(themes, StringDecoder.decryptString(new byte[]{}, 105))) {
                    // Ten dp of padding on every side so the frame drawable shows around the
                    // content.
                    contentLayout.setPadding(pwidth, pwidth, pwidth, pwidth);
                    contentLayout.setBackgroundResource(R.drawable.ad_banner_frame);
                    // action type 0 shows only the dismiss button, any other the body and the close button
                    if (NoticeManager.getInstance().getActionType() == 0)
                        dismissButton.setVisibility(View.VISIBLE);
                    else {
                        rootView.findViewById(R.id.ad_banner_body).setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (adType.equals(StringDecoder.decryptString(new byte[]{}, 245))) {
                // Discards the subtitle-based params built above and always uses full width, wrap
                // height, centered.
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
            } else {
                // Overwrites the cached type, so later reads of adType see this value; getAdType
                // still returns the ad data's own type.
                adType = StringDecoder.decryptString(new byte[]{}, 174);
                // Shrinks a banner whose bottom runs past the screen and recenters it
                // horizontally. Example: screen 1080x2000, y 1900, height 250, width 600 gives
                // height 100 and x 240. y equal to the screen height still lands here and gives
                // height 0.
                if (yposition + height > screensize.getSecond() && yposition <= screensize.getSecond()) {//避免广告的底部超出屏幕
                    height = screensize.getSecond() - yposition;
                    xposition = (screensize.getFirst() - width) / 2;
                } else if (yposition > screensize.getSecond()) {//避免广告的顶b部超出屏幕(直接不显示顶部)
                    adData.reportError(StringDecoder2.decryptString(new byte[]{}, 82)
                            , StringDecoder.decryptString(new byte[]{}, 55), "", "");
                    return false;
                }

                // When width is below the value DensityUtils.percentOf returns for the screen
                // width and 240, the banner is enlarged to a square of that side.
                if (TextUtils.equals(themes, StringDecoder.decryptString(new byte[]{}, 38))
                        && width < DensityUtils.percentOf(AppContext.getInstance().getScreenWidth(), 240.0f)) {
                    height = DensityUtils.percentOf(AppContext.getInstance().getScreenWidth(), 240.0f);
                    width = height;
                }

                params.width = width;
                params.height = height;
                params.topMargin = yposition;
                params.leftMargin = xposition;
                // The cast holds because rootView received FrameLayout params from addView in
                // setupViews. Example: width 500 gives a root and banner height of 450.
                if (TextUtils.equals(themes, StringDecoder.decryptString(new byte[]{}, 188))) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    layoutParams.height = (int) (width * 0.9);
                    params.height = layoutParams.height;
                    rootView.setLayoutParams(layoutParams);
                }
                // Stores the final geometry back into the ad data as decimal strings, after
                // clamping and resizing.
                adData.putExtra(StringDecoder.decryptString(new byte[]{}, 71), width + "");
                adData.putExtra(StringDecoder2.decryptString(new byte[]{}, 42), height + "");
                adData.putExtra(StringDecoder.decryptString(new byte[]{}, 115), xposition + "");
                adData.putExtra(StringDecoder.decryptString(new byte[]{}, 128), yposition + "");

                if (TextUtils.equals(themes, StringDecoder2.decryptString(new byte[]{}, 216))
                        || TextUtils.equals(themes, StringDecoder.decryptString(new byte[]{}, 219))) {
                    // Five dp of padding around the content for the frame drawable, and the
                    // dismiss button is shown.
                    int radius = DensityUtils.dpToPx(getContext(), 5);
                    contentLayout.setPadding(radius, radius, radius, radius);
                    contentLayout.setBackgroundResource(R.drawable.ad_banner_frame);
                    dismissButton.setVisibility(View.VISIBLE);
                }

                ViewGroup.LayoutParams lp0 = mediaView.getLayoutParams();
                boolean isTablet = ViewUtils.isTablet(AppContext.getInstance().getActivity());
                // On phones the media fills the width with ratio 1 and screen orientation 0; on
                // tablets only the width is changed.
                if (!isTablet) {
                    lp0.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    mediaView.setRatio(1f);
                    mediaView.setScreenOrientation(0);
                } else {
                    lp0.width = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                mediaView.setLayoutParams(lp0);
            }
            // Reached by every branch except the early return for an off-screen top.
            setLayoutParams(params);
            return true;
        } catch (Exception exception) {
            adData.reportError(StringDecoder.decryptString(new byte[]{}, 1)
                    , StringDecoder2.decryptString(new byte[]{}, 32), "", "");
            AppLog.logError(logTag, StringDecoder.decryptString(new byte[]{}, 37) + adData.getAdPosition()
                    + StringDecoder.decryptString(new byte[]{}, 239), exception);
            return false;
        }
    }

    @Override
    public String getAdType() {
        return adData.getAdType();
    }

    /**
     * Null checks keep this usable when setupViews took the branch that leaves the buttons
     * unassigned.
     */
    public final void setClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the close and the dismiss buttons call onRenderSuccess when clicked.
                    onRenderSuccess();
                }
            });
        }
        if (dismissButton != null)
            dismissButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRenderSuccess();
                }
            });
        // The empty listener makes the whole view clickable, so taps on it are consumed here
        // rather than passed to views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void setupViews() {
        FrameLayout.LayoutParams params;
        // Cached for isReady, which branches on it and may overwrite it.
        adType = adData.getAdType();
        if (TextUtils.equals(adType, StringDecoder2.decryptString(new byte[]{}, 117))) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);
            mediaView = new RatioMediaLayout(getContext());
            rootView.addView(mediaView);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // Inflated with no parent, so the root's own layout params come from addView at the
            // end of this method, not from the XML.
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.ad_banner_view, null);
            contentLayout = rootView.findViewById(R.id.ad_banner_content);
            mediaView = rootView.findViewById(R.id.ad_banner_media);
            closeButton = rootView.findViewById(R.id.ad_banner_close);
            dismissButton = rootView.findViewById(R.id.ad_banner_dismiss);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // The binder is keyed to the media id, and binderBuilder is handed to the base class for
        // binding.
        ViewBinderBuilder builder = new ViewBinderBuilder(rootView);
        builder.setMediaId(R.id.ad_banner_media);
        binderBuilder = builder;
        setClickListeners();
        // Both views are added to childViews even when contentLayout was not assigned in the
        // FrameLayout branch.
        childViews.add(contentLayout);
        childViews.add(mediaView);

        // The root is centered inside this view with wrap-content size.
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // Each call adds another ImageView, so calling it twice stacks two bitmaps inside
        // mediaView.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mediaView.addView(imageView, params);
    }

    @Override
    public void setMediaViewParams(View view) {
        // The view is added centered at its own size, then ViewWidthHelper.applyWidthOnLayout
        // adjusts its width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mediaView.addView(view, params);
        ViewWidthHelper.applyWidthOnLayout(view);
    }

    @Override
    public void onClick() {
    }

}
