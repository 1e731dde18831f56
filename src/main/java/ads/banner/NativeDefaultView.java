/*
 * Builds a native ad card in code: a white vertical column holding the media box, the title and
 * the logo, with a close button pinned to the top right. The subclasses reshape the same fields.
 * setupViews gives the media box and the advertiser view the ids that the ViewBinderBuilder is
 * told to look for. isReady sizes the card, and the image or media hooks fill the media box.
 */
package ads.banner;

import app.ad.view.AdContentImpl;
import app.ad.view.NativeAdViewBinder.ViewBinderBuilder;
import toast.DensityUtils;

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

import com.ratio.RatioMediaLayout;

/** A native ad as a card in the middle of the screen: its media, its title and a close button. */
public class NativeDefaultView extends AdTemplateView {
    public LinearLayout rootLayout;
    public RatioMediaLayout mediaLayout;
    public TextView titleView;
    public LinearLayout logoLayout;
    public ImageView closeView;

    public NativeDefaultView(@NonNull Context context, AdContentImpl adContent) {
        super(context, adContent);
    }

    @Override
    public boolean isReady() {
        // The card is four fifths of the screen's width; on a screen 1080 pixels wide that is 1080
        // * 4 / 5 = 864.
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    public String getAdType() {
        return adData.getAdType();
    }

    @Override
    public void setupViews() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        mediaLayout = new RatioMediaLayout(getContext());
        mediaLayout.setRatio(1.6f);
        // These ids must match the ones set on the builder below, or the binder will not find the
        // media and advertiser views.
        mediaLayout.setId(R.id.media);
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.BLACK);
        // When the ad label is empty, the advertiser is shown as the title instead.
        titleView.setText(TextUtils.isEmpty(adContent.getAdLabel()) ? adContent.getAdvertiser() : adContent.getAdLabel());
        titleView.setId(R.id.interact_title);
        logoLayout = new LinearLayout(getContext());
        logoLayout.setId(R.id.tv_app_desr);
        rootLayout.addView(mediaLayout, new LinearLayout.LayoutParams(-1, -2));
        rootLayout.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        rootLayout.addView(logoLayout, new LinearLayout.LayoutParams(-2, -2));
        addView(rootLayout, new FrameLayout.LayoutParams(-1, -2));

        closeView = new ImageView(getContext());
        closeView.setImageResource(R.drawable.ad_close);
        int size = DensityUtils.dpToPx(getContext(), 20);
        addView(closeView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button ends the card through onRenderSuccess, which is the same path
                // DualCardView uses to close its cards.
                onRenderSuccess();
            }
        });
        setGGLogo(logoLayout);

        ViewBinderBuilder builder = new ViewBinderBuilder(rootLayout);
        builder.setMediaId(R.id.media);
        builder.setAdvertiserId(R.id.tv_app_desr);
        binderBuilder = builder;
        childViews.add(mediaLayout);
        childViews.add(titleView);
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = createImageView(getContext(), bitmap);
        // Both the image and a media view fill the whole media box.
        mediaLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void setMediaViewParams(View view) {
        mediaLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));
    }
}
