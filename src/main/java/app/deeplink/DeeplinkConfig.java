/*
 * A lazily created shared holder for deeplink state: the launch parameters as JSON text, a hide-ad
 * flag and a request timeout. init passes the context and guid to the promo controller found in
 * ServiceRegistry and requests data from it, or logs when none is registered. reportResult
 * forwards outcomes to that same controller when it exists.
 */
package app.deeplink;

import app.asset.loader.AppLog;
import app.bus.registry.ServiceRegistry;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.cache.callback2.CacheLoadTag;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

public class DeeplinkConfig {
    public static DeeplinkConfig instance;
    public int timeoutMs = 100;
    public String deeplink = null;
    /**
     * LifecycleDispatcher forwards window focus to the ad controller only when this flag is not 1.
     */
    public int hideAdFlag = 0;

    public DeeplinkConfig() {
        StringDecoder.decode(new byte[]{}, 113);
    }

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static DeeplinkConfig getInstance() {
        if (instance == null) {
            instance = new DeeplinkConfig();
        }
        return instance;
    }

    public void init(final Context ctx, final String guid) {
        if (ServiceRegistry.promoController != null) {
            ServiceRegistry.promoController.initialize(ctx, guid);
            // The request is given the timeout field, 100 ms by default, and a new CacheLoadTag.
            ServiceRegistry.promoController.requestData(timeoutMs, new CacheLoadTag() {
            });
        } else {
            AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 101), StringDecoder2.decryptString(new byte[]{}, 23));
        }
    }

    public String getDeeplink() {
        return deeplink;
    }

    /** The params of the deeplink that launched the app (intent extras and URI query); kept as JSON text. */
    public void setDeeplinkParams(HashMap<String, String> params) {
        // Replaces any earlier value. For example, the map {a=1} becomes {"a":"1"}; key order
        // follows the HashMap and is not fixed.
        deeplink = new JSONObject(params).toString();
    }

    public int getHideAdFlag() {
        return hideAdFlag;
    }

    public void setCallback(ConfigCallback callback) {
    }

    public void reportResult(boolean success, String msg) {
        if (ServiceRegistry.promoController != null) {
            ServiceRegistry.promoController.report(success, msg);
        }
    }

    public interface ConfigCallback {
    }

}
