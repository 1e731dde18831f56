/*
 * Turns the bottom strip into text only: the media box is hidden, and the advertiser is added
 * under the title. The image and media hooks are left empty, so no material is ever put into the
 * hidden box.
 */
package app.ads.nativead.view.banner;

import ads.banner.NativeBannerView;
import app.ad.view.AdContentImpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

/** A native ad as a text strip at the bottom: its title and description, with no media. */
public class NativeTextView extends NativeBannerView {

    public NativeTextView(@NonNull Context context, AdContentImpl adContent) {
        super(context, adContent);
    }

    @Override
    public boolean isReady() {
        // The strip's layout is set first, and only then is the media hidden and the text added.
        super.isReady();
        mediaLayout.setVisibility(View.GONE);
        // The advertiser goes on a second line only when it is not empty.
        if (!TextUtils.isEmpty(adContent.getAdvertiser())) {
            titleView.setText(titleView.getText() + "\n" + adContent.getAdvertiser());
        }
        return true;
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
    }

    @Override
    public void setMediaViewParams(View view) {
    }
}
