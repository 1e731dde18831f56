/*
 * Base FrameLayout for ad views: subclasses build, bind, load and start the ad, while this class
 * handles load callbacks and teardown. The constructor takes the AdData from the content's
 * interactor and then asks the subclass to build its views. onMaterialLoaded starts the ad only
 * when AdData exists and the view has no parent yet. destroy cancels the animation and detaches
 * views; with type 1 it also closes, reports tracking and releases the content, which is what
 * onRenderSuccess triggers. adData, adContent and closeListener are shared by the callbacks and
 * destroy, and destroy(1) nulls them.
 */
package ad.view.template;

import app.asset.loader.AppLog;
import toast.ViewUtils;
import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import app.ad.view.AdContentImpl;
import app.ad.view.NativeAdViewBinder;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdView extends FrameLayout implements AdInteractionListener {
    public boolean ready;
    public Bitmap bitmap;

    public AdData adData;
    public NativeAdViewBinder.ViewBinderBuilder binderBuilder;
    /**
     * Holds subclass child views; destroy clears it after removing all views from this layout.
     */
    public List<View> childViews = new ArrayList<>();
    public AdContentImpl adContent;
    public Animator animator;
    public List<AdData> trackers;
    public List<AdContentImpl> adItems;
    public CloseListener closeListener;

    public abstract boolean isReady();

    public abstract String getAdType();

    /**
     * Both shorter constructors chain to the four-argument one with null attributes and a zero
     * style.
     */
    public AbstractAdView(@NonNull Context context, AdContentImpl adContent) {
        this(context, null, adContent);
    }

    public AbstractAdView(@NonNull Context context, @Nullable AttributeSet attrs, AdContentImpl adContent) {
        this(context, attrs, 0, adContent);
    }

    public AbstractAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, AdContentImpl adContent) {
        super(context, attrs, defStyleAttr);
        this.adContent = adContent;
        // setupViews runs inside the base constructor, before any subclass field initializers, so
        // subclass implementations must not depend on their own fields being set yet.
        if (adContent != null && adContent.getInteractor() != null) {
            this.adContent = adContent;
            this.adData = adContent.getInteractor();
            setupViews();
        }
    }

    /**
     * Called only from the constructor, and only when the content and its interactor are both
     * non-null.
     */
    public abstract  void setupViews();

    public abstract void bindAdConfig(NativeAdViewBinder adViewBinder);

    public abstract void loadAd(AdHost adHost ,String gtId);

    public abstract void setAdResources(AdHost adHost);

    public abstract void setImageViewParams(Bitmap bitmap);

    public abstract void setMediaViewParams(View view);

    public abstract void startAd(AdHost adHost);

    // type 1 also notifies the close listener, reports close tracking and releases the ad
    public void destroy(int type) {
        // Each cleanup step has its own try, so a failure in one step does not skip the steps
        // after it.
        try {
            if (this.animator != null) {
                this.animator.cancel();
                this.animator = null;
            }
        } catch (Exception e) {
            AppLog.logError(StringDecoder.decode(new byte[]{}, 94),StringDecoder.decode(new byte[]{}, 167), e);
        }

        try {
            this.removeAllViews();
            ViewUtils.removeFromParent(this);
            this.childViews.clear();
        } catch (Exception e) {
            AppLog.logError(StringDecoder.decode(new byte[]{}, 70),StringDecoder2.decryptString(new byte[]{}, 6), e);
        }

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap = null;
        }

        // Any other type only tears down the views and the animation, keeping data, content and
        // listener for reuse.
        if (type == 1) {
            try {
                if (this.closeListener != null) {
                    this.closeListener.onClose();
                }

                if (this.adData != null) {
                    // A progress of -1 means three close events are reported in order (primary,
                    // secondary, final); any other value reports progress instead.
                    if (this.adData.getProgress() != -1) {
                        this.adData.reportProgress();
                    } else {
                        AdData.reportTracking(this.adData.getTrackingUrls(StringDecoder.decode(new byte[]{}, 195)), AdData.AdEventType.CLOSE_PRIMARY, this.adData.getTrackingInfo());
                        AdData.reportTracking(this.adData.getTrackingUrls(StringDecoder.decode(new byte[]{}, 111)), AdData.AdEventType.CLOSE_SECONDARY, this.adData.getTrackingInfo());
                        AdData.reportTracking(this.adData.getTrackingUrls(StringDecoder2.decryptString(new byte[]{}, 87)), AdData.AdEventType.CLOSE_FINAL, this.adData.getTrackingInfo());
                    }

                    // Runs after either tracking branch, so onClosed follows the reports.
                    this.adData.onClosed();
                }
            } catch (Exception e) {
                AppLog.logError(StringDecoder2.decryptString(new byte[]{}, 135),StringDecoder.decode(new byte[]{}, 204), e);
            }

            // Kept separate so content is still released and references nulled even if tracking
            // threw.
            try {
                if (this.adContent != null) {
                    this.adContent.release();
                    this.adContent = null;
                }

                this.closeListener = null;
                this.binderBuilder = null;
                this.adData = null;
            } catch (Exception e) {
                AppLog.logError(StringDecoder2.decryptString(new byte[]{}, 183),StringDecoder2.decryptString(new byte[]{}, 226), e);
            }
        }

    }

    /**
     * Without AdData the call is only logged; if the view already has a parent an error is
     * reported and startAd is skipped.
     */
    @Override
    public void onMaterialLoaded(AdHost item) {
        if (this.adData == null) {
            AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 54),StringDecoder.decode(new byte[]{}, 128));
        } else if (this.getParent() != null) {
            AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 9),StringDecoder.decode(new byte[]{}, 19) + this);
            this.adData.reportError(StringDecoder.decode(new byte[]{}, 107), StringDecoder2.decryptString(new byte[]{}, 250), "", "");
        } else {
            this.startAd(item);
        }

    }

    /**
     * No click handling here; subclasses may override.
     */
    @Override
    public void onClick() {
    }

    /**
     * A successful render runs the full type 1 close path, including the close listener and
     * content release.
     */
    @Override
    public void onRenderSuccess() {
        this.destroy(1);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * destroy(1) clears this listener, so a reused view needs it set again.
     */
    @Override
    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
