/*
 * Abstract Android ad view that picks a visual source for its ad content, marks itself ready,
 * binds click areas, then hands itself to a host or to the BannerManager singleton for display.
 * setAdResources tries a media view first, then a cached icon bitmap, then an image URL loaded
 * asynchronously. The inherited ready flag gates startAd, so display only proceeds once a source
 * has been set. The adContent, adData, ready, binderBuilder and childViews state comes from
 * AbstractAdView and is shared by every method here. The asynchronous image path runs binding and
 * loadAd itself, because the view becomes ready only after the image arrives.
 */
package ad.view.template;

import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import ads.adapter.base.BannerManager;
import app.ad.view.AdContent;
import app.ad.view.AdContentImpl;
import app.ad.view.NativeAdViewBinder;
import toast.DensityUtils;
import app.image.cache.ImageLoader;
import app.asset.loader.AppLog;
import app.crypto.strings.codec.impl.AltStringDecoder;
import app.crypto.strings.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class AdTemplateView extends AbstractAdView {

    public AdTemplateView(@NonNull Context context, AdContentImpl ad) {
        this(context, null, ad);
    }

    public AdTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, AdContentImpl ads) {
        this(context, attrs, 0, ads);
    }

    /**
     * Resources are set up here only when isReady() already holds, and the host is null at this
     * point. So an image that loads later ends in loadAd(null, ...), which shows the view through
     * BannerManager.
     */
    public AdTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, AdContentImpl ads) {
        super(context, attrs, defStyleAttr, ads);

        if (isReady()) {
            setAdResources(null);
        }
    }

    public void loadImage(String url, ImageLoader.LoadCallback callback) {
        ImageLoader.shared().load(getContext(), url, callback);
    }

    /**
     * Returns the first non-empty keyword entry. For example, the keywords ["", "u1"] yield "u1".
     * If the list is null, empty, or holds only empty strings, it falls back to getDescription(),
     * which may itself be empty. It returns null when adContent is null.
     */
    public String getImageUrl() {
        if (adContent != null) {
            List<String> images = adContent.getKeywords();
            if (images != null && images.size() > 0) {
                for (String url : images) {
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
            }
            return adContent.getDescription();
        } else {
            return null;
        }
    }

    /**
     * Does nothing until setAdResources sets ready. When ready, it rebuilds the binder from
     * binderBuilder, if one is set, so click areas are bound before loadAd attaches the view.
     */
    @Override
    public void startAd(AdHost host) {
        if (ready) {
            NativeAdViewBinder.ViewBinderBuilder builder = binderBuilder;
            if (builder != null) {
                bindAdConfig(builder.build());
            }
            loadAd(host, getAdType());
        }
    }

    @Override
    public void loadAd(AdHost host, String adType) {
        // With no adData, the lock, prepare and show bookkeeping is skipped, but the view is still
        // attached below.
        if (adData != null) {
            adData.lockAd();
            adData.prepare();
            // An id of -1 is treated as invalid. Instead of starting the show, it reports an
            // INVALID_STATE event with the session id and an extra value.
            if (adData.getId() != -1) {
                // Show start is skipped when one extra equals a fixed value, compared
                // case-insensitively.
                if (!StringDecoder.decrypt(new byte[]{}, 13).equalsIgnoreCase(adData.getExtra(AltStringDecoder.decrypt(new byte[]{}, 111)))) {
                    adData.onShowStarted();
                }
            } else {
                AdData.reportEvent(adData.getExtra(AltStringDecoder.decrypt(new byte[]{}, 147)),
                        AdData.AdEventType.INVALID_STATE,
                        adData.getSessionId());
            }
        }

        // Any exception from attaching is logged and swallowed, so callers never see it. A null
        // host routes the view to BannerManager.
        try {
            if (host != null) {
                host.attachView(this, adType);
            } else {
                BannerManager.getInstance().show(this, adType);
            }
        } catch (Exception e) {
            AppLog.logError(AltStringDecoder.decrypt(new byte[]{}, 20), StringDecoder.decrypt(new byte[]{}, 40), e);
        }
    }

    /**
     * The two bindings are tried independently. A failure in click-area binding, such as a
     * ClassCastException when the view's layout params are not FrameLayout params, does not stop
     * the group binding.
     */
    @Override
    public void bindAdConfig(NativeAdViewBinder adConfig) {
        try {
            adContent.bindClickArea(adConfig, childViews, (FrameLayout.LayoutParams) adConfig.getView().getLayoutParams());
        } catch (Exception e) {
            AppLog.logError(StringDecoder.decrypt(new byte[]{}, 249), StringDecoder.decrypt(new byte[]{}, 160), e);
        }
        try {
            adContent.bindToGroup((ViewGroup) adConfig.getView(), childViews, adConfig.getView().getLayoutParams());
        } catch (Exception e) {
            AppLog.logError(StringDecoder.decrypt(new byte[]{}, 246), StringDecoder.decrypt(new byte[]{}, 220), e);
        }
    }

    /**
     * Only the asynchronous image branch goes on to bind and call loadAd with the given host. The
     * media-view and icon-bitmap branches just set ready and leave display to startAd.
     */
    @Override
    public void setAdResources(AdHost host) {
        final View mediaView = adContent.getMediaView();
        if (mediaView != null) {
            // Detaches the media view from any earlier parent first, since Android rejects adding
            // a view that already has a parent.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            ready = true;
            setMediaViewParams(mediaView);
        } else {
            final String imageUrl = getImageUrl();
            if (adContent.getIconBitmap() != null) {
                ready = true;
                setImageViewParams(adContent.getIconBitmap());
            } else if (!TextUtils.isEmpty(imageUrl)) {
                loadImage(imageUrl, new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // If adData is null when the load finishes, the result is logged and
                        // dropped, and nothing is reported.
                        if (adData == null) {
                            AppLog.logInfo(StringDecoder.decrypt(new byte[]{}, 43), StringDecoder.decrypt(new byte[]{}, 139));
                            return;
                        }

                        // A null or recycled bitmap is reported as an error and leaves ready
                        // unset, so startAd stays a no-op.
                        if (bitmap == null) {
                            adData.reportError(AltStringDecoder.decrypt(new byte[]{}, 209), StringDecoder.decrypt(new byte[]{}, 234), "", "");
                            return;
                        }
                        if (bitmap.isRecycled()) {
                            adData.reportError(AltStringDecoder.decrypt(new byte[]{}, 21), StringDecoder.decrypt(new byte[]{}, 129), "", "");
                            return;
                        }
                        // Caching the bitmap on adContent makes a later setAdResources call take
                        // the icon-bitmap branch without loading the image again.
                        adContent.setIconBitmap(bitmap);
                        ready = true;
                        setImageViewParams(bitmap);

                        // The view became ready only now, so binding and loadAd run here with the
                        // host that was passed to setAdResources.
                        NativeAdViewBinder.ViewBinderBuilder builder = binderBuilder;
                        if (builder != null) {
                            bindAdConfig(builder.build());
                        }
                        loadAd(host, getAdType());
                    }

                    @Override
                    public void onError(String url, String error) {
                        if (adData == null) {
                            AppLog.logInfo(AltStringDecoder.decrypt(new byte[]{}, 116), AltStringDecoder.decrypt(new byte[]{}, 230));
                            return;
                        }

                        // Valid ads report the loader's error text. An id of -1 is reported as a
                        // MISSING_IMAGE event instead, matching the no-URL branch below.
                        if (adData.getId() != -1) {
                            adData.reportError(AltStringDecoder.decrypt(new byte[]{}, 36), error, "", "");
                        } else {
                            AdData.reportEvent(adData.getExtra(StringDecoder.decrypt(new byte[]{}, 222)),
                                    AdData.AdEventType.MISSING_IMAGE,
                                    adData.getSessionId());
                        }
                    }
                });
            } else {
                // When there is no media view, no bitmap and no URL, the failure is reported and
                // ready stays false.
                if (adData.getId() != -1) {
                    adData.reportError(AltStringDecoder.decrypt(new byte[]{}, 87), AltStringDecoder.decrypt(new byte[]{}, 42), "", "");
                } else {
                    AdData.reportEvent(adData.getExtra(StringDecoder.decrypt(new byte[]{}, 74)),
                            AdData.AdEventType.MISSING_IMAGE,
                            adData.getSessionId());
                }

                return;
            }
        }
    }

    /**
     * Installs an AdContent.AdLoader with no overridden members as the source of adContent.
     */
    public void setDownloadListener(TextView button) {
        adContent.setSource(new AdContent.AdLoader() {
        });
    }

    /**
     * Appends a title label to the given row when the title is non-empty. It then appends a logo
     * image 15dp high with a 10dp left margin.
     */
    public void setGGLogo(LinearLayout linearLayout) {
        if (adContent == null) {
            return;
        }

        if (!TextUtils.isEmpty(adContent.getTitle())) {
            TextView textView = new TextView(getContext());
            textView.setId(R.id.ad_gg_btn);
            textView.setBackgroundColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 147)));
            textView.setText(adContent.getTitle());
            textView.setPadding(DensityUtils.dpToPx(getContext(), 5), 0, DensityUtils.dpToPx(getContext(), 5), 0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            // The value 10 is in sp, the unit that setTextSize(float) uses.
            textView.setTextSize(10f);
            textView.setText(adContent.getTitle());
            linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int height = DensityUtils.dpToPx(getContext(), 15);
        int width;

        ImageView imageView = new ImageView(getContext());
        // Example: a 200x50 cover bitmap with a height of 45 px (15dp at density 3) gives a width
        // of 200*45/50 = 180 px. Multiplying before dividing keeps integer precision.
        if (adContent.getCoverBitmap() != null) {
            // Keep the logo's aspect ratio at the fixed height
            width = adContent.getCoverBitmap().getWidth() * height / adContent.getCoverBitmap().getHeight();
            imageView.setImageBitmap(adContent.getCoverBitmap());
        } else {
            // Without a cover bitmap, the bundled drawable gets a fixed 30dp width, a 2:1 ratio
            // against the 15dp height.
            width = DensityUtils.dpToPx(getContext(), 30);
            imageView.setImageResource(R.drawable.ad_gg_logo_small_gradient);
        }
        imageView.setId(R.id.logo_image);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DensityUtils.dpToPx(getContext(), 15));
        params.leftMargin = DensityUtils.dpToPx(getContext(), 10);
        linearLayout.addView(imageView, params);
    }

    /**
     * CENTER_CROP fills the frame and crops any overflow. The view is tagged with a fixed string.
     * A null bitmap gives a solid background color instead of an image.
     */
    public ImageView createImageView(Context context, Bitmap bm) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(AltStringDecoder.decrypt(new byte[]{}, 167));
        if (bm != null) {
            imageView.setImageBitmap(bm);
        } else {
            imageView.setBackgroundColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 168)));
        }
        return imageView;
    }

    /**
     * Reads an integer setting from the ad. Any negative value becomes 1000, while zero and
     * positive values pass through unchanged. For example, -1 gives 1000 and 0 gives 0.
     */
    public int getRefreshInterval(AdData ad) {
        int maxValue = ad.getInt(AltStringDecoder.decrypt(new byte[]{}, 159));
        if (maxValue < 0) {
            maxValue = 1000;
        }
        return maxValue;
    }
}
