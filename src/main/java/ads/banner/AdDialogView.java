/*
 * Renders a native ad as a dialog-style template inside this FrameLayout. setupViews picks and
 * inflates a layout from the template id and fills the title, description and call-to-action text.
 * It also records which views the binder and click handling use, sizes the content for the screen
 * orientation, and starts either a slide-in or a pulsing animation. The base-class hooks
 * setImageViewParams and setMediaViewParams then fill the media area through populateMedia. Most
 * methods branch on the shared adType, which initLayoutByType sets, and populateMedia reads the
 * orientation that adjustForOrientation stores, so those two must run first.
 */
package ads.banner;

import app.asset.loader.AppLog;
import app.asset.loader.ResourceDimens;

import app.ad.view.AdContentImpl;
import app.ad.view.NativeAdViewBinder.ViewBinderBuilder;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.image.cache.ImageLoader;

import ad.view.template.AdTemplateView;

import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;

import toast.DensityUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gesture.GestureButtonView;
import com.ratio.RatioMediaLayout;

import java.util.List;

/**
 * A template view whose child is the inflated contentView, added by setupViews; isReady only
 * re-anchors that child once it is the single child.
 */
public class AdDialogView extends AdTemplateView {
    /**
     * Template id copied from the ad data, or 3 when the id is not recognised; it chooses the
     * layout, the close-button size, the media handling and the animation.
     */
    public int adType;
    /**
     * Root of the inflated template; it stays null until initLayoutByType runs, and every
     * findViewById in this class searches it.
     */
    public View contentView;

    public TextView titleView;
    public LinearLayout logoLayout;
    public RatioMediaLayout mediaLayout;
    public TextView descriptionView;
    public TextView buttonView;
    public View closeView;
    /**
     * The view found by the icon-container id; it is always clickable, it is the target of the
     * template-15 slide animation, and in landscape the pre-draw listener sets its width.
     */
    public View animatedView;
    /**
     * Set invisible by adjustLogoSize and shown again after the refresh interval by setupViews and
     * loadAd.
     */
    public FrameLayout overlayLayout;
    public int layoutResId;

    /**
     * Screen size in pixels from the default display, filled by adjustForOrientation; screenHeight
     * is also the start value of the template-15 animation.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Holds a LinearLayout orientation constant; its default of 0 equals LinearLayout.HORIZONTAL,
     * so code that reads it before adjustForOrientation runs takes the landscape path.
     */
    public int orientation;
    /**
     * Counts pre-draw callbacks: the listener removes itself once the count exceeds 1, so its body
     * runs on three passes (counts 0, 1 and 2).
     */
    public int preDrawCount;
    /**
     * Parsed with Integer.parseInt in isReady, so a non-numeric extra throws there; 0 means no
     * offset is applied.
     */
    public int topOffset; // 顶部偏移量

    public AdDialogView(@NonNull Context context, @NonNull AdContentImpl adContent) {
        super(context, adContent);
    }

    /**
     * Reads an optional top-offset extra, then lays this view out either at its own size (two
     * device types) or filling its parent, centred in both cases; it always reports ready.
     */
    @Override
    public boolean isReady() {
        if (!TextUtils.isEmpty(adData.getExtra(StringDecoder2.decryptString(new byte[]{}, 186)))) {
            topOffset = Integer.parseInt(adData.getExtra(StringDecoder2.decryptString(new byte[]{}, 161)));
        }
        FrameLayout.LayoutParams layoutParams;
        if (adData.getDeviceType().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 70)) || adData.getDeviceType().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 41))) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        // Only when contentView is already the single child and an offset is set does that child
        // move to top-centre, pushed down by topOffset pixels.
        if (getChildCount() == 1 && topOffset > 0) {
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.getChildAt(0).getLayoutParams();
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams2.topMargin = topOffset;
        }
        setLayoutParams(layoutParams);
        return true;
    }

    @Override
    public String getAdType() {
        return StringDecoder2.decryptString(new byte[]{}, 153);
    }

    @Override
    public void destroy(int code) {
        super.destroy(code);
    }

    /**
     * Builds the whole ad in a fixed order: inflate the template, bind ids, look up views, fill
     * text, attach listeners, size for orientation, add contentView, reveal the overlay and start
     * the animation.
     */
    @Override
    public void setupViews() {
        // 选择新的广告类型
        initLayoutByType();

        //构建NativeViewBinder, 并绑定nativeView 和 相应的广告内容视图
        ViewBinderBuilder viewBinderBuilder = new ViewBinderBuilder(contentView);
        // The button view is registered as the icon id, the title as the subtitle and the
        // description as the label; getBuilder returns this same builder instead of building
        // another.
        viewBinderBuilder.setMediaId(R.id.ad_media_view);
        viewBinderBuilder.setAdvertiserId(R.id.sgbz_logo); // android:id="@+id/sgbz_logo
        viewBinderBuilder.setIconId(R.id.ad_icon_view);
        viewBinderBuilder.setSubtitleId(R.id.ad_title_view);
        viewBinderBuilder.setLabelId(R.id.ad_desc_view);
        binderBuilder = viewBinderBuilder;

        titleView = contentView.findViewById(R.id.ad_title_view);
        closeView = contentView.findViewById(R.id.ad_close_image);
        overlayLayout = contentView.findViewById(R.id.ad_overlay_layout);
        mediaLayout = contentView.findViewById(R.id.ad_media_view);
        descriptionView = contentView.findViewById(R.id.ad_desc_view);
        // Layouts without a plain icon view must contain the gesture button, whose inner TextView
        // takes the icon id so the binder and CTA registration below still find it.
        buttonView = contentView.findViewById(R.id.ad_icon_view);
        if (buttonView == null) {
            GestureButtonView customButton = contentView.findViewById(R.id.sgbz_customGestureView);
            buttonView = customButton.getButtonView();
            buttonView.setId(R.id.ad_icon_view);
            customButton.setButtonColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 239)));
            customButton.setRipplesColor(Color.parseColor(StringDecoder2.decryptString(new byte[]{}, 155)));
        }

        // Built in code with the advertiser id registered above; the media hooks later add it at
        // the bottom-right of mediaLayout and fill it with setGGLogo.
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.sgbz_logo); // android:id="@+id/sgbz_logo

        View voucherContainer = contentView.findViewById(R.id.sgbz_voucher_container);
        animatedView = contentView.findViewById(R.id.ad_icon_container);
        // childViews is the list returned by getClickViewList; animatedView and mediaLayout are
        // always in it, the voucher container only for some templates, and the button later.
        childViews.add(animatedView);
        childViews.add(mediaLayout);


        // 处理优惠券容器
        if (voucherContainer != null) {
            // Templates 10, 12 and 14 hide the voucher block and move the icon container up to a
            // top margin of 0; this cast needs the container to sit in a RelativeLayout.
            if (adType == 10 || adType == 12 || adType == 14) {
                voucherContainer.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) animatedView.getLayoutParams();
                params2.topMargin = 0;
                animatedView.setLayoutParams(params2);
            } else {
                childViews.add(voucherContainer);
            }
        }
        // Template 15 treats the description text as an image URL: the share image is shown at
        // once, registered as the CTA, and filled in when the load succeeds; a failed load leaves
        // it empty.
        if (adType == 15) {

            String videoScreenshot = adContent.getDescription();
            if (!TextUtils.isEmpty(videoScreenshot)) {
                final ImageView imageView = contentView.findViewById(R.id.ad_share_view);
                imageView.setVisibility(View.VISIBLE);
                binderBuilder.setCtaId(R.id.ad_share_view); // android:id="@+id/ad_share_view
                ImageLoader.shared().load(getContext(), videoScreenshot, new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (imageView != null) {
                            // The loaded image is also kept in the inherited bitmap field before
                            // being shown.
                            AdDialogView.this.bitmap = bitmap;
                            imageView.setImageBitmap(AdDialogView.this.bitmap);
                        }
                    }

                    @Override
                    public void onError(String url, String errorMessage) {

                    }
                });
            }
        }
        // appName falls back to an empty string, appTitle to a fixed default text, and
        // callToAction to a fixed default when the ad gives none.
        String appName = "";
        if (!TextUtils.isEmpty(adContent.getAdvertiser())) {
            appName = adContent.getAdvertiser();
        }

        String appTitle = "";
        if (!TextUtils.isEmpty(adContent.getAdLabel())) {
            appTitle = adContent.getAdLabel();
        } else {
            appTitle = StringDecoder2.decryptString(new byte[]{}, 2);
        }

        String callToAction = TextUtils.isEmpty(adContent.getCallToAction()) ? StringDecoder.decode(new byte[]{}, 112) : adContent.getCallToAction();

        // title
        if (titleView != null) {
            if (!TextUtils.isEmpty(appTitle)) {
                titleView.setText(appTitle);
            }
            binderBuilder.setSubtitleId(R.id.ad_title_view);
        }

        // Templates 3 and 6 show title, separator and advertiser together (title "A", advertiser
        // "B" gives "A", then the separator, then "B"); other templates show the advertiser, or
        // the title when the advertiser is empty.
        if (!TextUtils.isEmpty(appName) || !TextUtils.isEmpty(appTitle)) {
            if (adType == 3 || adType == 6) {
                appName = appTitle + StringDecoder2.decryptString(new byte[]{}, 9) + appName;
            } else {
                if (TextUtils.isEmpty(appName)) {
                    appName = appTitle;
                }
            }
            if (descriptionView != null) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(appName);
                binderBuilder.setLabelId(R.id.ad_desc_view); // android:id="@+id/ad_desc_view
            }
        }

        // The CTA view becomes clickable, gets the CTA text, and its id (possibly reassigned from
        // the gesture button) is registered as the CTA.
        if (buttonView != null) {
            childViews.add(buttonView);
            buttonView.setText(callToAction);
            binderBuilder.setCtaId(buttonView.getId());
        }

        // Both calls need closeView and overlayLayout from the lookups above; adjustLogoSize also
        // hides the overlay, which the code further down shows again.
        bindClickListeners();
        adjustLogoSize();

        // Content starts full width and wrapping its height; adjustForOrientation switches it to
        // wrap width and full height in landscape.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        adjustForOrientation(mediaLayout, layoutParams);
        // Template 15 fills the height below a top margin from ResourceDimens; other templates are
        // centred, and in portrait four country codes get 10dp side margins.
        if (adType == 15) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = ResourceDimens.getResourceDimensionPixelSize(getContext());
        } else {
            layoutParams.gravity = Gravity.CENTER; // 设置整个布局居中
            if (orientation == LinearLayout.VERTICAL) {
                // The try also catches a null country code, because toLowerCase would throw; the
                // margins are then left unchanged.
                try {
                    String language = adData.getCountryCode().toLowerCase();
                    if (TextUtils.equals(language, StringDecoder.decode(new byte[]{}, 77)) || TextUtils.equals(language, StringDecoder2.decryptString(new byte[]{}, 212)) || TextUtils.equals(language, StringDecoder2.decryptString(new byte[]{}, 80)) || TextUtils.equals(language, StringDecoder2.decryptString(new byte[]{}, 176))) {
                        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 10);
                    }
                } catch (Exception e) {

                }
            }
        }

        // Only after this add does getChildCount() reach 1, which isReady checks before applying
        // topOffset.
        this.addView(contentView, layoutParams);

        // The overlay appears after the refresh interval in milliseconds, or at once when it is 0
        // or negative; new Handler() uses the calling thread's Looper.
        int delay = getRefreshInterval(adData);
        if (delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (overlayLayout != null) {
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, delay);
        } else {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.VISIBLE);
            }
        }

        // Template 15 animates the icon container from screenHeight down to 0 over 500 ms; other
        // templates scale the button through 1, 0.8 and back to 1, two properties together,
        // repeating forever with 1000 ms per cycle. Each run replaces the animator field.
        if (adType == 15) {
            animator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.ad_icon_container), StringDecoder.decode(new byte[]{}, 48), screenHeight, 0);
            animator.setDuration(500);
            animator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator pulseAnimator = ObjectAnimator.ofFloat(buttonView, StringDecoder2.decryptString(new byte[]{}, 66), 1f, 0.8f, 1f);
            ObjectAnimator pulseAnimator2 = ObjectAnimator.ofFloat(buttonView, StringDecoder.decode(new byte[]{}, 29), 1f, 0.8f, 1f);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator2.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(pulseAnimator).with(pulseAnimator2);
            animator = animatorSet;
            animatorSet.start();
        }
    }

    // 根据模板类型确定广告类型和对应的布局文件
    public final void initLayoutByType() {
        // adType is assigned inside the switch. For example, template 18 is not listed, so it is
        // reported, becomes 3 and uses the simple card. Ids 9/10, 11/12 and 13/14 share layouts
        // and differ only in voucher handling; 19–23 reuse the simple card and 24–26 the ccard_a
        // layout.
        switch (adType = adData.getTemplateId()) {
            // 文字描边样式
            case 1:
                layoutResId = R.layout.sxdk_insert_style_text;
                break;
            case 2:
                layoutResId = R.layout.sxdk_card_2;
                break;
            // 卡片样式
            case 3:
                layoutResId = R.layout.sxdk_simple_card;
                break;
            case 4:
                layoutResId = R.layout.sxdk_card_4;
                break;
            case 5:
                layoutResId = R.layout.sxdk_card_5;
                break;
            case 6:
                layoutResId = R.layout.sxdk_card_6;
                break;
            case 7:
                layoutResId = R.layout.sxdk_card_7;
                break;
            case 8:
                layoutResId = R.layout.sxdk_card_8;
                break;
            case 9:
            case 10:
                layoutResId = R.layout.sxdk_full_ad_one;
                break;
            case 11:
            case 12:
                layoutResId = R.layout.sxdk_simple_ccard_a;
                break;
            case 13:
            case 14:
                layoutResId = R.layout.sxdk_simple_ccard_b;
                break;
            case 15:
                layoutResId = R.layout.sxdk_insert_back_btn_layout;
                break;
            // 使用3号样式的布局
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                layoutResId = R.layout.sxdk_simple_card;
                break;
            case 24:
            case 25:
            case 26:
                layoutResId = R.layout.sxdk_simple_ccard_a;
                break;
            default:
                adData.reportEvent(StringDecoder.decode(new byte[]{}, 29), StringDecoder.decode(new byte[]{}, 161));
                adType = 3;
                layoutResId = R.layout.sxdk_simple_card;
                break;
        }
        // Inflating with a null parent drops the root's layout_ attributes; contentView receives
        // its real params when setupViews adds it.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        // Two device types keep the view's existing background; every other type gets a fixed
        // background colour.
        if (adData.getDeviceType().equalsIgnoreCase(StringDecoder2.decryptString(new byte[]{}, 77)) || adData.getDeviceType().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 44))) {
        } else {
            this.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 37)));
        }
    }

    // 绑定点击监听器
    public final void bindClickListeners() {
        // 关闭按钮点击监听
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close destroys the ad with code 0 only when the listener returns 1; any
                // other value, or no listener at all, calls onRenderSuccess instead.
                if (closeListener2 != null) {
                    int end = closeListener2.getCloseStyle(adData);
                    if (end == 1) {
                        destroy(0);
                    } else {
                        onRenderSuccess();
                    }
                } else {
                    onRenderSuccess();
                }
            }
        });

        // The CTA view is passed to the base class's setDownloadListener.
        setDownloadListener(buttonView);
        // 劫持点击
        setOnClickListener(new OnClickListener() {
            // Registering this empty listener makes the root view clickable, so taps that no child
            // handles stop here and do nothing.
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Lets the host decide what the close button does; see the close handler in
     * bindClickListeners.
     */
    public interface CloseListener {
        // 返回1时销毁广告
        int getCloseStyle(AdData ad);
    }

    /**
     * Null unless setChildViewCloseListener was called; with null, close always calls
     * onRenderSuccess.
     */
    public CloseListener closeListener2;

    public void setChildViewCloseListener(CloseListener closeListener2) {
        this.closeListener2 = closeListener2;
    }

    /**
     * Shows a bitmap in the media area: it sets the ratio where the template needs one, lets
     * populateMedia add the backdrop, puts the image above it, and puts the logo on top.
     */
    @Override
    public void setImageViewParams(Bitmap image) {

        // The image fills mediaLayout, except a square under 150 px, which keeps its pixel size:
        // 120×120 gets 120×120 params, while 300×300 fills the layout.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(image);
        imageView.setId(R.id.adv_image);

        int drawableWidth = image.getWidth();
        int drawableHeight = image.getHeight();
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageLayoutParams.gravity = Gravity.CENTER;
        // 1比1且尺寸小于150时按原尺寸显示
        if (drawableWidth == drawableHeight && (drawableWidth < 150 || drawableHeight < 150)) {
            imageLayoutParams.width = drawableWidth;
            imageLayoutParams.height = drawableHeight;
        }

        // Templates 9–17 keep the layout's ratio, and only 15 adds 2dp/4dp padding and a border.
        // Others take the bitmap's own ratio, e.g. 640×400 gives 1.6, with a width of 0 falling
        // back to 1.6.
        if (adType >= 9 && adType <= 17) {
            if (adType == 15) {
                int paddingTopAndBottom = DensityUtils.dpToPx(getContext(), 4);
                int paddingLeftAndRight = DensityUtils.dpToPx(getContext(), 2);
                imageView.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);

                imageView.setBackgroundResource(R.drawable.sxdk_border_dialog);
            }
        } else {
            float intrinsicRatio = (float) drawableWidth / drawableHeight;
            if (intrinsicRatio == 0) {
                mediaLayout.setRatio(1.6f);
            } else {
                mediaLayout.setRatio(intrinsicRatio);
            }

        }
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 244) + adType + StringDecoder.decode(new byte[]{}, 21) + mediaLayout.getRatio());

        // 显示大图，新模板不显示小图icon
        if (adType != 15) {
            // Except for template 15, an RGB_565 mutable copy is stored as the icon and drawn by
            // populateMedia; the original image added next sits above it, because FrameLayout
            // draws children in the order they were added.
            Bitmap imageMedia = image.copy(Bitmap.Config.RGB_565, true);
            adContent.setIconBitmap(imageMedia);
            populateMedia(mediaLayout, imageMedia);
        }
        mediaLayout.addView(imageView, imageLayoutParams);

        // The logo is added last so it draws over the media, at the bottom-right corner.
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mediaLayout.addView(logoLayout, logoParams);
        setGGLogo(logoLayout);
    }

    /**
     * Shows a media view at a fixed 1.6 ratio over whatever populateMedia draws from the current
     * icon bitmap, which takes the URL path when no icon is set.
     */
    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // 默认比例为1.6 显示为卡片样式
        mediaLayout.setRatio(1.6f);
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 158) + 1.6f);

        // 显示大图，新模板不显示小图icon
        populateMedia(mediaLayout, adContent.getIconBitmap());

        mediaLayout.addView(mediaView, layoutParams);

        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mediaLayout.addView(this.logoLayout, logoParams);
        setGGLogo(this.logoLayout);
        // Template 15 also gets the extra top margin and the full-height layout.
        if (adType == 15) {
            setDialog15TopLayoutParams(mediaLayout);
        }
    }

    /**
     * Sets the close view's square size by template (19: 11dp, 20 and 23: 15dp, 21: 20dp, 22:
     * 10dp) and leaves other templates at the layout's size. When it resizes and the country code
     * matches one value, the overlay's gravity becomes right. In every case it finally hides the
     * overlay.
     */
    public final void adjustLogoSize() {
        int logoSize;
        if (adType == 19) {
            logoSize = DensityUtils.dpToPx(getContext(), 11);
            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 136), StringDecoder2.decryptString(new byte[]{}, 20));
        } else if (adType == 20 || adType == 23) {
            logoSize = DensityUtils.dpToPx(getContext(), 15);
            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 185), StringDecoder2.decryptString(new byte[]{}, 221));
        } else if (adType == 21) {
            logoSize = DensityUtils.dpToPx(getContext(), 20);
            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 78), StringDecoder2.decryptString(new byte[]{}, 163));
        } else if (adType == 22) {
            logoSize = DensityUtils.dpToPx(getContext(), 10);
            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 194), StringDecoder2.decryptString(new byte[]{}, 167));
        } else {
            logoSize = 0;
            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 97), StringDecoder2.decryptString(new byte[]{}, 124));
        }
        // Cast and null failures in the resizing, such as overlay params that are not LinearLayout
        // params, are printed and skipped, so the overlay still gets hidden.
        try {
            if (logoSize > 0) {
                ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
                layoutParams.width = logoSize;
                layoutParams.height = logoSize;
                closeView.setLayoutParams(layoutParams);
                String language;
                language = adData.getCountryCode().toLowerCase();
                if (!TextUtils.isEmpty(language) && StringDecoder.decode(new byte[]{}, 214).equals(language)) {
                    if (overlayLayout != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) overlayLayout.getLayoutParams();
                        params.gravity = Gravity.RIGHT;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After the base load, repeats the overlay reveal and the animation start from setupViews, so
     * a second animator replaces the stored one.
     */
    @Override
    public void loadAd(final AdHost adHost, final String adId) {
        super.loadAd(adHost, adId);

        int delay = getRefreshInterval(adData);
        if (delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (overlayLayout != null) {
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, delay);
        } else {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.VISIBLE);
            }
        }


        if (adType == 15) {
            animator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.ad_icon_container), StringDecoder2.decryptString(new byte[]{}, 187), screenHeight, 0);
            animator.setDuration(500);
            animator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator pulseAnimator = ObjectAnimator.ofFloat(buttonView, StringDecoder.decode(new byte[]{}, 250), 1f, 0.8f, 1f);
            ObjectAnimator pulseAnimator2 = ObjectAnimator.ofFloat(buttonView, StringDecoder2.decryptString(new byte[]{}, 70), 1f, 0.8f, 1f);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator2.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(pulseAnimator).with(pulseAnimator2);
            animator = animatorSet;
            animatorSet.start();
        }
    }


    /**
     * Returns the builder from setupViews when one exists; otherwise it builds one on contentView
     * with the same ids but no CTA id.
     */
    public ViewBinderBuilder getBuilder() {

        if (binderBuilder != null) {
            return binderBuilder;
        }
        ViewBinderBuilder viewBinderBuilder = new ViewBinderBuilder(contentView);
        viewBinderBuilder.setMediaId(R.id.ad_media_view);
        viewBinderBuilder.setAdvertiserId(R.id.sgbz_logo);
        viewBinderBuilder.setIconId(R.id.ad_icon_view);
        viewBinderBuilder.setSubtitleId(R.id.ad_title_view);
        viewBinderBuilder.setLabelId(R.id.ad_desc_view);
        binderBuilder = viewBinderBuilder;
        return viewBinderBuilder;
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public List<View> getClickViewList() {
        return childViews;
    }

    public RatioMediaLayout getMediaLayout() {
        return mediaLayout;
    }


    /**
     * With a bitmap, the backdrop depends on orientation and shape. Without one, an empty image
     * and a gradient are added at once and filled from the ad's image URL, with a plain background
     * colour when there is no URL, the load fails or the bitmap is null.
     */
    public final void populateMedia(final RatioMediaLayout mediaLayout, @Nullable Bitmap mediaContent) {
        if (mediaContent != null) {
            float sceneWidth = mediaContent.getWidth();
            float sceneHeight = mediaContent.getHeight();
            // In portrait, templates 9–17 always get the full image plus gradient. Others get them
            // only when the ratio is under 5/3 or a side is under 150 px: 800×800 (1.0) is cropped
            // into a 5:3 frame, while 1200×600 (2.0) adds nothing here.
            if (orientation == LinearLayout.VERTICAL) {
                if (adType >= 9 && adType <= 17) {
                    // 全屏模板, 竖屏
                    ImageView imageView = createImageView(getContext(), mediaContent);
                    mediaLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView gradientView = new ImageView(getContext());
                    gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
                    gradientView.setImageResource(R.drawable.sxdk_gradual_back);
                    mediaLayout.addView(gradientView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (sceneWidth / sceneHeight < (5.0f / 3) || sceneWidth < 150 || sceneHeight < 150) {

                    AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 149), StringDecoder.decode(new byte[]{}, 238) + (5f / 3));
                    float mediaRatio = 5f / 3;
                    mediaLayout.setRatio(mediaRatio);
                    ImageView imageView = createImageView(getContext(), mediaContent);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // 添加图片到布局
                    mediaLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // 创建并添加渐变效果
                    ImageView gradientView = new ImageView(getContext());
                    gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
                    gradientView.setImageResource(R.drawable.sxdk_gradual_back);
                    mediaLayout.addView(gradientView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                // 添加图片到布局
                mediaLayout.addView(createImageView(getContext(), mediaContent), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // 创建并添加渐变效果
                ImageView gradientView = new ImageView(getContext());
                gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
                gradientView.setImageResource(R.drawable.sxdk_gradual_back);
                mediaLayout.addView(gradientView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                final ImageView imageView = createImageView(getContext(), null);
                // 添加图片到布局
                mediaLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // 创建并添加渐变效果
                ImageView gradientView = new ImageView(getContext());
                gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
                gradientView.setImageResource(R.drawable.sxdk_gradual_back);
                mediaLayout.addView(gradientView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadImage(imageUrl, new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // If adData is null when the callback arrives, the callback only logs, and
                        // the icon and view stay untouched.
                        if (adData == null) {
                            AppLog.logInfo(StringDecoder.decode(new byte[]{}, 186), StringDecoder2.decryptString(new byte[]{}, 138));
                            return;
                        }
                        if (bitmap == null) {
                            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 181));
                            mediaLayout.setBackgroundColor(Color.parseColor(StringDecoder2.decryptString(new byte[]{}, 123)));
                            return;
                        }
                        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 151), StringDecoder2.decryptString(new byte[]{}, 23));
                        adContent.setIconBitmap(bitmap);
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(String url, String errorMessage) {
                        if (adData == null) {
                            AppLog.logInfo(StringDecoder.decode(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 23));
                            return;
                        }
                        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 104), StringDecoder.decode(new byte[]{}, 195) + errorMessage);
                        mediaLayout.setBackgroundColor(Color.parseColor(StringDecoder2.decryptString(new byte[]{}, 180)));
                    }
                });
            } else {
                mediaLayout.setBackgroundColor(Color.parseColor(StringDecoder2.decryptString(new byte[]{}, 64)));
            }
        }
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 75), StringDecoder2.decryptString(new byte[]{}, 194));
    }

    @Override
    public void onRenderSuccess() {
        super.onRenderSuccess();
    }

    /**
     * After the base click handling, templates 19, 20 and 21 enlarge the close view to 25dp; any
     * exception while resizing is ignored.
     */
    @Override
    public void onClick() {
        super.onClick();
        try {
            if (adType == 19 || adType == 20 || adType == 21) {
                int logoSize = DensityUtils.dpToPx(getContext(), 25);
                ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
                layoutParams.width = logoSize;
                layoutParams.height = logoSize;
                closeView.setLayoutParams(layoutParams);
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 207), StringDecoder2.decryptString(new byte[]{}, 229));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pushes mediaLayout down by an extra 44dp on top of its current margin (12 px plus 44dp at
     * density 2, which is 88 px, gives 100 px). It also lets the text row wrap its height with no
     * weight and makes the full layout match its parent. The casts require these parent types.
     */
    private void setDialog15TopLayoutParams(final RatioMediaLayout mediaLayout) {
        // 调整名字、描述高度自适应 <--
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
        int marginTop = layoutParams.topMargin;
        int extraTopMargin = DensityUtils.dpToPx(getContext(), 44);
        layoutParams.topMargin = marginTop + extraTopMargin;
        mediaLayout.setLayoutParams(layoutParams);

        RelativeLayout linearLayout = contentView.findViewById(R.id.sxdk_linear2);
        LinearLayout.LayoutParams linearL = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        linearL.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearL.weight = 0;
        linearLayout.setLayoutParams(linearL);

        // 让布局占满整个屏幕的高度
        RelativeLayout fullLayout = contentView.findViewById(R.id.sxdk_full_layout); // android:id="@+id/sxdk_full_layout">
        LinearLayout.LayoutParams fullParams = (LinearLayout.LayoutParams) fullLayout.getLayoutParams();
        fullParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fullLayout.setLayoutParams(fullParams);
    }

    /**
     * Reads the screen size and treats only width greater than height as landscape, so a square
     * screen counts as portrait. It stores the orientation for populateMedia and the media layout,
     * and in landscape resizes contentView and arranges the later width pass.
     */
    public final void adjustForOrientation(final RatioMediaLayout mediaLayout, FrameLayout.LayoutParams layoutParams) {
        // The service name is decoded at run time, and the result is cast to WindowManager.
        WindowManager wm = (WindowManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}, 14));
        DisplayMetrics displayMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        if (screenWidth > screenHeight) {
            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 111), StringDecoder2.decryptString(new byte[]{}, 175));//横屏
            orientation = LinearLayout.HORIZONTAL;
            ViewGroup.LayoutParams mediaLayoutParams = mediaLayout.getLayoutParams();
            mediaLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaLayout.setLayoutParams(mediaLayoutParams);
        } else {
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 136), StringDecoder2.decryptString(new byte[]{}, 122));//竖屏
            orientation = LinearLayout.VERTICAL;
        }

        // Set the media layout orientation
        mediaLayout.setScreenOrientation(orientation);
        // In landscape, content wraps its width and fills the height; templates 2 and 5 also let
        // the sxdk_linear1 block wrap its width to tighten the text.
        if (orientation == LinearLayout.HORIZONTAL) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 186), StringDecoder.decode(new byte[]{}, 185));
            preDrawCount = 0;
            // 调整信息文字，减少间距
            if (adType == 2 || adType == 5) {
                View linearLayout = contentView.findViewById(R.id.sxdk_linear1);
                if (linearLayout != null) {
                    ViewGroup.LayoutParams linearParams = linearLayout.getLayoutParams();
                    linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    linearLayout.setLayoutParams(linearParams);
                }
            }
            // 使用ViewTreeObserver来确保在视图完全布局之后调整大小
            mediaLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (preDrawCount > 1) {
                        // 移除监听器，防止不必要的重复执行
                        mediaLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    // finalWidth is the media width plus animatedView's horizontal padding, and
                    // templates 9–17 add 10dp on each side.
                    int finalWidth;
                    ViewGroup.LayoutParams araParams = animatedView.getLayoutParams();
                    if (araParams != null) {
                        int animatedLeftPadding = animatedView.getPaddingLeft();
                        int animatedRightPadding = animatedView.getPaddingRight();
                        // 全屏模板左右各多留10dp的间距
                        if (adType >= 9 && adType <= 17) {
                            finalWidth = mediaLayout.getWidth() + animatedLeftPadding + animatedRightPadding + DensityUtils.dpToPx(getContext(), 10) * 2;
                        } else {
                            finalWidth = mediaLayout.getWidth() + animatedLeftPadding + animatedRightPadding;
                        }

                        // The width cap is 90% of contentView's height in integer pixels, e.g. a
                        // height of 1000 gives 900.
                        int maxWidth = contentView.getHeight() * 9 / 10;
                        ViewGroup.LayoutParams mediaParams = mediaLayout.getLayoutParams();
                        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 157), StringDecoder2.decryptString(new byte[]{}, 11) + finalWidth + StringDecoder.decode(new byte[]{}, 236) + mediaLayout.getHeight() + StringDecoder2.decryptString(new byte[]{}, 241) + mediaLayout.getRatio());
                        // 判断素材原比例是竖屏还是横屏，调整 arb 的宽度
                        AppLog.logNotice(StringDecoder.decode(new byte[]{}, 120), StringDecoder.decode(new byte[]{}, 36) + finalWidth + StringDecoder2.decryptString(new byte[]{}, 140) + maxWidth);
                        // A narrow result is widened to the cap. With height 1000, padding 20+20
                        // and media 600×500, finalWidth 640 is under 900, so the media becomes 860
                        // wide with ratio 860/500 = 1.72 and finalWidth becomes 900.
                        if (finalWidth < maxWidth) {
                            if (adType >= 9 && adType <= 17) {
                                mediaParams.width = maxWidth - animatedLeftPadding - animatedRightPadding - DensityUtils.dpToPx(getContext(), 10) * 2;
                            } else {
                                mediaParams.width = maxWidth - animatedLeftPadding - animatedRightPadding; // 减去arb左右的padding
                            }

                            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 10) + mediaParams.width);

                            float finalRatio = mediaParams.width / (float) mediaLayout.getHeight();
                            mediaLayout.setRatio(finalRatio); // 更新比例

                            mediaLayout.setLayoutParams(mediaParams);
                            finalWidth = maxWidth;
                        } else {
                            float finalRatio = mediaLayout.getWidth() / (float) mediaLayout.getHeight();
                            if (mediaLayout.getRatio() != 0 && (finalRatio > (mediaLayout.getRatio() + 1) || finalRatio < (mediaLayout.getRatio() - 1))) {
                                Log.d(StringDecoder.decode(new byte[]{}, 249), StringDecoder2.decryptString(new byte[]{}, 69) + mediaLayout.getRatio());
                                mediaParams.width = (int) (mediaLayout.getHeight() * mediaLayout.getRatio());
                                mediaLayout.setRatio(0f);
                                mediaLayout.setLayoutParams(mediaParams);
                                if (adType >= 9 && adType <= 17) {
                                    finalWidth = mediaParams.width + animatedLeftPadding + animatedRightPadding + DensityUtils.dpToPx(getContext(), 10) * 2;
                                } else {
                                    finalWidth = mediaParams.width + animatedLeftPadding + animatedRightPadding;
                                }
                            } else if (mediaLayout.getRatio() == 0) {
                                Log.d(StringDecoder2.decryptString(new byte[]{}, 210), StringDecoder2.decryptString(new byte[]{}, 104) + mediaLayout.getRatio());
                                mediaParams.width = (int) (mediaLayout.getHeight() * 1.6);
                                mediaLayout.setRatio(1.6f);
                                mediaLayout.setLayoutParams(mediaParams);
                                Log.d(StringDecoder.decode(new byte[]{}, 202), StringDecoder.decode(new byte[]{}, 68) + mediaParams.width + StringDecoder2.decryptString(new byte[]{}, 11) + mediaParams.height);
                                if (adType >= 9 && adType <= 17) {
                                    finalWidth = mediaParams.width + animatedLeftPadding + animatedRightPadding + DensityUtils.dpToPx(getContext(), 10) * 2;
                                } else {
                                    finalWidth = mediaParams.width + animatedLeftPadding + animatedRightPadding;
                                }
                            } else if (mediaLayout.getRatio() == 0) {
                                AppLog.logDebug(StringDecoder.decode(new byte[]{}, 220), StringDecoder2.decryptString(new byte[]{}, 114) + mediaLayout.getRatio());
                                mediaParams.width = (int) (mediaLayout.getHeight() * 1.6);
                                mediaLayout.setRatio(1.6f);
                                mediaLayout.setLayoutParams(mediaParams);
                                AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 105), StringDecoder2.decryptString(new byte[]{}, 88) + mediaParams.width + StringDecoder.decode(new byte[]{}, 162) + mediaParams.height);
                                if (adType >= 9 && adType <= 17) {
                                    finalWidth = mediaParams.width + animatedLeftPadding + animatedRightPadding + DensityUtils.dpToPx(getContext(), 10) * 2;
                                } else {
                                    finalWidth = mediaParams.width + animatedLeftPadding + animatedRightPadding;
                                }
                            } else if (mediaLayout.getRatio() == 0) {
                                AppLog.logDebug(StringDecoder.decode(new byte[]{}, 239), StringDecoder2.decryptString(new byte[]{}, 91) + mediaLayout.getRatio());
                                mediaParams.width = (int) (mediaLayout.getHeight() * 1.6);
                                mediaLayout.setRatio(1.6f);
                                mediaLayout.setLayoutParams(mediaParams);
                                AppLog.logDebug(StringDecoder.decode(new byte[]{}, 220), StringDecoder.decode(new byte[]{}, 178) + mediaParams.width + StringDecoder.decode(new byte[]{}, 208) + mediaParams.height);
                                if (adType >= 9 && adType <= 17) {
                                    finalWidth = mediaParams.width + animatedLeftPadding + animatedRightPadding + DensityUtils.dpToPx(getContext(), 10) * 2;
                                } else {
                                    finalWidth = mediaParams.width + animatedLeftPadding + animatedRightPadding;
                                }
                            }
                        }
                        // 更新arb的大小和位置
                        araParams.width = finalWidth;
                        araParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        animatedView.setLayoutParams(araParams);
                    }
                    preDrawCount++;
                    return false;
                }
            });
        }
    }
}
