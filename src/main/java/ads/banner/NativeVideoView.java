/*
 * Shows a video-style native ad from an inflated layout, sized by the ad's layout type. setupViews
 * inflates and binds the layout, fixes the media ratio at 1.6 and wires the close button to
 * onRenderSuccess. isReady picks a height by layout type and makes this view and the icon six
 * times that wide. It widens a container found through BannerManager when that container is
 * narrower, remembering the old width. onRenderSuccess restores that width before delegating to
 * the base class.
 */
package ads.banner;

import app.ad.view.AdContentImpl;
import app.ad.view.NativeAdViewBinder.ViewBinderBuilder;
import toast.DensityUtils;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import ad.view.template.AdTemplateView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ratio.RatioMediaLayout;

import ads.adapter.base.BannerManager;

public class NativeVideoView extends AdTemplateView {
    /**
     * Zero means no widening was recorded; onRenderSuccess restores only a positive stored width.
     */
    public int originalGroupWidth;
    public RatioMediaLayout videoContainer;
    public ImageView iconView;
    public View rootView;
    public ImageView closeButton;


    public NativeVideoView(@NonNull Context context, AdContentImpl adContent) {
        super(context, adContent);
    }

    @Override
    public boolean isReady() {
        int layoutType = adData.getLayoutType();
        // Types other than 7 and 8 use 50dp and keep the button's inflated height. Type 7 uses
        // 80dp with a button a quarter as tall; type 8 uses 100dp with a button a fifth as tall.
        // Both give 20dp.
        int closeButtonHeight = DensityUtils.dpToPx(getContext(), 50.0f);
        ViewGroup.LayoutParams closeButtonParams = closeButton.getLayoutParams();
        if (layoutType != 7) {
            if (layoutType == 8) {
                closeButtonHeight = DensityUtils.dpToPx(getContext(), 100.0f);
                closeButtonParams.height = closeButtonHeight / 5;
                closeButton.setLayoutParams(closeButtonParams);
            }
        } else {
            closeButtonHeight = DensityUtils.dpToPx(getContext(), 80.0f);
            closeButtonParams.height = closeButtonHeight / 4;
            closeButton.setLayoutParams(closeButtonParams);
        }
        // Example: 80dp at density 2 is 160px high, so the view and icon become 960px wide.
        int containerWidth = closeButtonHeight * 6;
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(containerWidth, closeButtonHeight);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.setLayoutParams(containerParams);
        ViewGroup.LayoutParams iconParams = this.iconView.getLayoutParams();
        iconParams.width = containerWidth;
        iconParams.height = closeButtonHeight;
        this.iconView.setLayoutParams(iconParams);
        // Widen the host container if needed, remembering its width for later restore
        ViewGroup parentContainer = BannerManager.getInstance().findContainer(StringDecoder2.decryptString(new byte[]{}, 225));
        if (parentContainer != null) {
            ViewGroup.LayoutParams parentParams = parentContainer.getLayoutParams();
            int originalWidth = parentParams.width;
            // Width constants such as MATCH_PARENT and WRAP_CONTENT are negative, so a parent
            // using them is always widened, and the stored negative value fails the positive check
            // in onRenderSuccess.
            if (containerWidth > originalWidth) {
                this.originalGroupWidth = originalWidth;
                parentParams.width = containerWidth;
                parentContainer.setLayoutParams(parentParams);
            }
        }
        return true;
    }

    @Override
    public String getAdType() {
        return StringDecoder.decryptString(new byte[]{}, 31);
    }

    @Override
    public void setupViews() {
        // Inflated with no parent, so the layout's own root params are not applied until addView
        // attaches it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_simple_ad_view, null);
        addView(rootView);
        videoContainer = this.rootView.findViewById(R.id.media);
        closeButton = this.rootView.findViewById(R.id.btn_close);
        LinearLayout logoLayout = this.rootView.findViewById(R.id.tv_app_desr);
        iconView = this.rootView.findViewById(R.id.app_icon);
        ViewBinderBuilder builder = new ViewBinderBuilder(rootView);
        builder.setMediaId(R.id.media);
        builder.setAdvertiserId(R.id.tv_app_desr);
        this.binderBuilder = builder;
        // The media container keeps a 1.6 ratio with screen orientation 0.
        videoContainer.setRatio(1.6f);
        videoContainer.setScreenOrientation(0);
        iconView.setImageResource(R.drawable.ad_logo);
        setGGLogo(logoLayout);
        // The root and the media container are both recorded as child views.
        childViews.add(rootView);
        childViews.add(videoContainer);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeVideoView.this.onRenderSuccess();
            }
        });
    }

    @Override
    public void onRenderSuccess() {
        // Looks up the container under a decoded key before restoring the width saved by isReady.
        ViewGroup parentContainer = BannerManager.getInstance().findContainer(StringDecoder.decryptString(new byte[]{}, 84));
        if (parentContainer != null && this.originalGroupWidth > 0) {
            ViewGroup.LayoutParams parentParams = parentContainer.getLayoutParams();
            parentParams.width = this.originalGroupWidth;
            parentContainer.setLayoutParams(parentParams);
        }
        // The base class runs only after the container width is restored.
        super.onRenderSuccess();
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        ImageView imgView = new ImageView(getContext());
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setImageBitmap(bitmap);
        // The image is as wide as its content (-2) and as tall as the container (-1).
        videoContainer.addView(imgView, new FrameLayout.LayoutParams(-2, -1));
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        videoContainer.addView(mediaView, new FrameLayout.LayoutParams(-1, -1));
    }

}
