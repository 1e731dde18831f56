/*
 * Wraps one NativeAdManager and forwards native ad calls to it, keeping its failures away from
 * callers. getInstance lazily creates a single proxy whose constructor builds the manager; if that
 * throws, nativeBridge stays null and every method becomes a no-op that returns null or false.
 * Each forward catches Throwable, so errors from the manager show up at most as a stack trace or a
 * debug log.
 */
package ads.adapter.base;

import app.ad.view.AdContent;
import app.ads.nativead.NativeAdManager;
import app.asset.loader.AppLog;
import app.crypto.strings.StringDecoder;

/**
 * Proxy that forwards native ad dispatch calls to the internal NativeAdManager.
 * Provides a uniform interface for the native ad module.
 */
public class NativeAdProxy {
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static NativeAdProxy instance;
    public static String TAG = "NativeDispachProxy";
    public NativeAdManager nativeBridge = null;

    public static NativeAdProxy getInstance() {
        if (instance == null) {
            instance = new NativeAdProxy();
        }
        return instance;
    }

    /**
     * Only Exception is caught here, unlike the Throwable catches in the forwarding methods.
     */
    public NativeAdProxy() {
        try {
            nativeBridge = new NativeAdManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putNativeData(int adId, Object data) {
        if (nativeBridge != null) {
            try {
                nativeBridge.putNativeData(adId, data);
            } catch (Throwable e) {
                // silent
            }
        }
    }

    public void closeNativeAdById(int adId) {
        if (nativeBridge != null) {
            try {
                nativeBridge.closeNativeAdById(adId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * null here may mean no bridge, a failed call, or a null from the manager; callers cannot tell
     * these apart.
     */
    public Object getNativeDataById(int adId) {
        if (nativeBridge != null) {
            try {
                return nativeBridge.getNativeDataById(adId);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void notifyEvent(int adId) {
        if (nativeBridge != null) {
            try {
                // Forwards with a fixed second argument of 1 and no payload.
                nativeBridge.eventCallBack(adId, 1, null);
            } catch (Throwable e) {
                // silent
            }
        }
    }

    /**
     * Returns the manager's answer, or false when there is no bridge or the call throws.
     */
    public boolean openEmbeddedAd(AdContent content, AdHost host) {
        if (nativeBridge != null) {
            try {
                return nativeBridge.openEmbeddedAd(content, host);
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }

    public void closeNativeAdByKey(String adKey) {
        if (nativeBridge != null) {
            try {
                nativeBridge.closeNativeAD(adKey);
            } catch (Throwable e) {
                // silent
            }
        }
    }

    public boolean closeEmbeddedAd(AdData data) {
        if (nativeBridge != null) {
            try {
                return nativeBridge.closeEmbeddedAd(data);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Returns false in every case, even after the manager's dispatch call returns normally, so the
     * result carries no outcome.
     */
    public boolean dispatchNativeAd(AdData data, AdHost host) {
        if (nativeBridge != null) {
            try {
                nativeBridge.dispatchNativeAd(data, host);
            } catch (Throwable e) {
                AppLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, 108) + e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The debug log is written even when nativeBridge is null.
     */
    public void removeNativeData(int adId) {
        AppLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, 239));
        if (nativeBridge != null) {
            try {
                nativeBridge.removeNativeData(adId);
            } catch (Throwable e) {
                // silent
            }
        }
    }
}
