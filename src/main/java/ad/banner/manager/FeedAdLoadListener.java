/*
 * Receives the result of a one-ad feed load, turns the first SDK ad into an AdContentImpl, and
 * attaches the callbacks that later render or destroy it. On success the content is cached in the
 * manager under the ad id and announced through onContentReady. On a load error, an empty result,
 * or an ad with no usable media, an error is reported on the ad record and nothing is cached. The
 * manager, activity and ad record are exposed so the renderer and close listeners built here can
 * reach them.
 */
package ad.banner.manager;

import app.ad.view.AdContentImpl;
import app.asset.loader.AppLog;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;
import ads.adapter.base.AdData;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.android.boot.R;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

final class FeedAdLoadListener implements MMAdFeed.FeedAdListener {
    public final FeedAdManager manager;
    public final Activity activity;
    public final AdData adData;

    FeedAdLoadListener(FeedAdManager manager, AdData adData, Activity activity) {
        this.manager = manager;
        this.adData = adData;
        this.activity = activity;
    }

    @Override
    public void onFeedAdLoadError(final MMAdError mmAdError) {
        // Joins the SDK's error code, external error code and message into one log line; the
        // report below carries the two codes combined into a single argument and the message as
        // the last.
        String msg = StringDecoder2.decryptString(new byte[]{}, 146)
                + mmAdError.errorCode
                + StringDecoder.decryptString(new byte[]{}, 57)
                + mmAdError.externalErrorCode
                + StringDecoder.decryptString(new byte[]{}, 203)
                + mmAdError.errorMessage;
        AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 99), msg);
        adData.reportError(StringDecoder.decryptString(new byte[]{}, 154), "", mmAdError.errorCode + StringDecoder.decryptString(new byte[]{}, 44) + mmAdError.externalErrorCode,
                StringDecoder.decryptString(new byte[]{}, 17) + mmAdError.errorMessage);
    }


    @Override
    public void onFeedAdLoaded(List<MMFeedAd> list) {
        // onLoaded is signalled before the list is checked, so it fires even when the result turns
        // out empty and an error follows.
        adData.onLoaded();
        // A null list, an empty list or a null first element all end here, with no content created
        // or cached.
        if (list == null || list.size() <= 0 || list.get(0) == null) {
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 134), StringDecoder2.decryptString(new byte[]{}, 47));
            adData.reportError("", StringDecoder2.decryptString(new byte[]{}, 67), "", "");
            return;
        }
        MMFeedAd mmFeedAd = list.get(0);
        // Content is built on the application context, not the activity. The SDK ad is kept as
        // extra data so registerView and destroyAd can cast it back later.
        AdContentImpl adContent = new AdContentImpl(AppContext.getInstance().getApplication(), adData);
        adContent.setExtraData(mmFeedAd);

        if (mmFeedAd.getAdLogo() != null) {
            adContent.setCoverBitmap(mmFeedAd.getAdLogo());
        } else {
            // Without an SDK logo the bundled default drawable is used; the cast requires that
            // resource to decode as a BitmapDrawable.
            adContent.setCoverBitmap(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ad_default_logo)).getBitmap());
        }
        final String text = mmFeedAd.getCTAText();
        StringBuilder append = new StringBuilder();
        String info = append.append(StringDecoder.decryptString(new byte[]{}, 197)).append(text).append(StringDecoder.decryptString(new byte[]{}, 78)).append(mmFeedAd.getBrand()).toString();
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 37),
                info);
        adContent.setCallToAction(mmFeedAd.getCTAText());
        adContent.setAdLabel(mmFeedAd.getTitle());
        // The description is preferred as advertiser, with the title as fallback when it is null
        // or empty.
        adContent.setAdvertiser(mmFeedAd.getDescription());
        if (TextUtils.isEmpty(adContent.getAdvertiser())) {
            adContent.setAdvertiser(mmFeedAd.getTitle());
        }
        // The icon URL goes into the description field, which the media check further down reads.
        adContent.setDescription(mmFeedAd.getIcon().getUrl());
        adContent.setSubtitle(StringDecoder.decryptString(new byte[]{}, 66));
        List<String> keywords = new ArrayList<>();
        // Each image URL becomes a keyword in list order; an empty image list leaves the keywords
        // empty.
        for (MMAdImage image : mmFeedAd.getImageList()) {
            keywords.add(image.getUrl());
        }
        adContent.addKeywords(keywords);

        adData.setDestroyCallback(new CloseListener(this));

        // Both renderers share this listener and therefore the manager's lastId, so whichever path
        // renders first performs the single registration.
        adContent.setClickRenderer(new ViewRegisterListener(this, adContent));
        adContent.setViewRenderer(new ContainerRegisterListener(this, adContent));

        // A video view satisfies the media requirement on its own. Without one, the ad must have
        // an icon bitmap, at least one image URL or a non-empty icon URL, or it is reported and
        // dropped.
        View view = mmFeedAd.getVideoView(activity);
        if (view != null) {
            adContent.setMediaView(view);
        } else {
            if (adContent.getIconBitmap() == null && adContent.getKeywords().size() == 0 && TextUtils.isEmpty(adContent.getDescription())) {
                AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 105), StringDecoder2.decryptString(new byte[]{}, 77));
                adData.reportError(StringDecoder.decryptString(new byte[]{}, 23), StringDecoder.decryptString(new byte[]{}, 132), StringDecoder.decryptString(new byte[]{}, 248), StringDecoder2.decryptString(new byte[]{}, 41));
                return;
            }
        }


        // Caching comes before onContentReady, so destroyAd or removeItem called from the ready
        // handler can already find the entry; a second load for the same id replaces the earlier
        // content.
        manager.adContents.put(adData.getId(), adContent);
        adData.onContentReady(adContent);
    }

}
