/*
 * Fills the default card's media box with a row of images, one for each non-empty entry of the
 * ad's keywords, loading each one from its URL. If there is no such entry, the single bitmap that
 * was handed in is shown instead.
 */
package ads.banner;

import app.ad.view.AdContentImpl;
import app.image.cache.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/** A native ad card whose media is a row of the ad's images. */
public class NativeGalleryView extends NativeDefaultView {

    public NativeGalleryView(@NonNull Context context, AdContentImpl adContent) {
        super(context, adContent);
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        LinearLayout row = new LinearLayout(getContext());
        mediaLayout.addView(row, new FrameLayout.LayoutParams(-1, -1));
        // Each entry is treated as an image URL. Its view takes an equal share of the row and
        // stays empty until the load succeeds; a failed load leaves it empty.
        for (String url : adContent.getKeywords()) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            final ImageView imageView = createImageView(getContext(), null);
            row.addView(imageView, new LinearLayout.LayoutParams(0, -1, 1f));
            loadImage(url, new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess(String tag, Bitmap image) {
                    imageView.setImageBitmap(image);
                }

                @Override
                public void onError(String tag, String error) {
                }
            });
        }
        // The row is empty only when every keyword was empty, and in that case the bitmap that was
        // passed in fills it.
        if (row.getChildCount() == 0) {
            row.addView(createImageView(getContext(), bitmap), new LinearLayout.LayoutParams(0, -1, 1f));
        }
    }
}
