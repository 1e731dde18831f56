/*
 * Receives the SDK's interaction events for one shown template ad and relays them to that ad's
 * slot. Every event is logged. Errors and render failures become reportError calls and clicks
 * become onClicked. A dismissal posts a DismissRunnable to the main thread, which removes the ad
 * and closes the slot.
 */
package ad.banner.manager;

import ads.adapter.base.AdData;
import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

public class TemplateInteractionListener implements MMTemplateAd.TemplateAdInteractionListener {
    /**
     * The slot that all events report to; DismissRunnable also reads it.
     */
    public final AdData data;

    public void onError(MMAdError mMAdError) {
        int i = mMAdError.errorCode;
        String errorMessage = mMAdError.errorMessage;
        AppLog.logInfo(StringDecoder.decode(new byte[0], 135), StringDecoder.decode(new byte[0], 122) + i + StringDecoder2.decryptString(new byte[0], 71) + mMAdError.externalErrorCode + StringDecoder2.decryptString(new byte[0], 45) + errorMessage);
        // The error code goes in its own argument, while the external code and the message are
        // joined into the last one.
        this.data.reportError(StringDecoder.decode(new byte[0], 250), "", String.valueOf(i), StringDecoder.decode(new byte[0], 30) + mMAdError.externalErrorCode + StringDecoder2.decryptString(new byte[0], 38) + errorMessage);
    }

    public void onAdShow() {
        AppLog.logNotice(StringDecoder.decode(new byte[0], 97), StringDecoder.decode(new byte[0], 58));
    }

    public void onAdLoaded() {
        AppLog.logNotice(StringDecoder.decode(new byte[0], 37), StringDecoder.decode(new byte[0], 115));
    }

    public void onAdDismissed() {
        AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 244), StringDecoder.decode(new byte[0], 42));
        // Runs the removal and the close on the main thread rather than inside the SDK callback.
        ThreadUtil.runOnMainThread(new DismissRunnable(this));
    }

    /**
     * The loader argument is not kept; only the slot is stored.
     */
    public TemplateInteractionListener(TemplateAdLoader templateAdLoader, AdData adSlotInfo) {
        this.data = adSlotInfo;
    }

    public void onAdRenderFailed() {
        AppLog.logInfo(StringDecoder.decode(new byte[0], 2), StringDecoder2.decryptString(new byte[0], 89));
        this.data.reportError(StringDecoder.decode(new byte[0], 200), StringDecoder.decode(new byte[0], 83), "", "");
    }

    public void onAdClicked() {
        AppLog.logNotice(StringDecoder.decode(new byte[0], 195), StringDecoder2.decryptString(new byte[0], 212));
        this.data.onClicked();
    }
}
