/*
 * Builds a feed-style native ad whose position and size come from four integer extras. setupViews
 * creates the root frame, a ratio-keeping media container and a logo row, and registers their ids
 * with a binder. isReady then stacks the media, logo, a full-size overlay image and a close icon
 * in that drawing order, and places this view at the given coordinates. Images and media views
 * fill the media container.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ratio.RatioMediaLayout;

public class NativeFeedView extends AdTemplateView {
    public FrameLayout rootLayout;
    public RatioMediaLayout mediaContainer;
    public LinearLayout logoLayout;

    public NativeFeedView(@NonNull Context context, @NonNull AdContentImpl adContent) {
        super(context, adContent);
    }

    @Override
    public boolean isReady() {
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric extra;
        // nothing here catches it, so isReady ends by exception rather than returning false.
        int xPos = Integer.parseInt(adData.getExtra(StringDecoder2.decryptString(new byte[]{}, 10)));
        int yPos = Integer.parseInt(adData.getExtra(StringDecoder.decryptString(new byte[]{}, 43)));
        int width = Integer.parseInt(adData.getExtra(StringDecoder2.decryptString(new byte[]{}, 195)));
        int height = Integer.parseInt(adData.getExtra(StringDecoder.decryptString(new byte[]{}, 88)));
        // Margins are 2dp and the close icon is 15dp square, converted to pixels for the current
        // screen density.
        int padding = DensityUtils.dpToPx(getContext(), 2.0f);
        int iconSize = DensityUtils.dpToPx(getContext(), 15.0f);
        // Media height is six fifths of the width using integer division: width 500 gives 600,
        // width 303 gives 363.
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(width, (width * 6) / 5);
        videoLayoutParams.gravity = Gravity.CENTER;
        videoLayoutParams.setMargins(padding, padding, padding, padding);
        // Children draw in the order added, so the media sits lowest, then the logo, the overlay
        // and the close icon on top.
        this.rootLayout.addView(this.mediaContainer, videoLayoutParams);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(-2, -2);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.rootLayout.addView(this.logoLayout, logoParams);
        setGGLogo(this.logoLayout);

        ImageView gifImageView = new ImageView(getContext());
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setBackgroundResource(R.drawable.bottom_draw_sub);
        // The overlay matches the root in both directions (-1), and FIT_XY stretches its drawable
        // over the whole area.
        this.rootLayout.addView(gifImageView, new ViewGroup.LayoutParams(-1, -1));

        ImageView closeIcon = new ImageView(getContext());
        closeIcon.setImageResource(R.drawable.ad_close);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.setMargins(padding, padding, padding, padding);
        this.rootLayout.addView(closeIcon, closeParams);
        // Tapping the close icon calls the base class's onRenderSuccess.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeFeedView.this.onRenderSuccess();
            }
        });

        // The extras' width and height size this whole view, and the x and y values become its
        // left and top margins.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(width, height);
        rootParams.topMargin = yPos;
        rootParams.leftMargin = xPos;
        this.setLayoutParams(rootParams);
        // -1 is opaque white (0xFFFFFFFF).
        this.setBackgroundColor(-1);
        return true;
    }

    @Override
    public String getAdType() {
        return StringDecoder2.decryptString(new byte[]{}, 218);
    }

    @Override
    public void setupViews() {
        rootLayout = new FrameLayout(getContext());
        mediaContainer = new RatioMediaLayout(getContext());
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setId(R.id.app_home);
        mediaContainer.setId(R.id.media);
        logoLayout.setId(R.id.tv_app_desr);

        addView(rootLayout);
        // Only the root frame is recorded in childViews, so the whole area counts as one child.
        childViews.add(rootLayout);
        ViewBinderBuilder builder = new ViewBinderBuilder(rootLayout);
        builder.setMediaId(R.id.media);
        builder.setAdvertiserId(R.id.tv_app_desr);
        this.binderBuilder = builder;

    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        ImageView imgView = new ImageView(getContext());
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setImageBitmap(bitmap);
        // The image fills the media container; FIT_CENTER keeps its aspect ratio.
        mediaContainer.addView(imgView, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        mediaContainer.addView(mediaView, new FrameLayout.LayoutParams(-1, -1));
    }

}
