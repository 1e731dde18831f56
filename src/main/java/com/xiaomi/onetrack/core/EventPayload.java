/*
 * Holds one event record (name, category, source, priority, JSON payload and two times) and builds
 * the shared JSON fields sent with events. A record is made either through EventPayloadBuilder or
 * through the no-argument constructor plus setters, as RawEvent does, and isValid then checks it.
 * The static builders make a fresh JSONObject for each call. Device identifiers, session, plugin,
 * account and region fields are added only when the call is not limited, and the region picks
 * which identifiers go in. Environment fields are always added. Every key comes from EventKeys.
 */
package com.xiaomi.onetrack.core;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.EventRequest;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.ConfigStorage;
import com.xiaomi.onetrack.util.ConvertUtil;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PrivacyState;
import com.xiaomi.onetrack.util.SessionManager;
import com.xiaomi.onetrack.util.SwitchUtil;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_REALTIME =  1;
    public static final int TYPE_BATCH = 2;
    private static final String TAG = null;
    private long timestamp;
    private String eventName;
    private String category;
    private String source;
    private int priority;
    private JSONObject payload;
    private long createTime;
    /**
     * Copies each builder field as it is, so any field the builder never set stays at 0 or null.
     * The payload JSONObject is shared with the builder, not copied.
     */
    private EventPayload(EventPayloadBuilder builder) {
        this.timestamp = builder.timestamp;
        this.eventName = builder.eventName;
        this.category = builder.category;
        this.source = builder.source;
        this.priority = builder.priority;
        this.payload = builder.payload;
        this.createTime = builder.createTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getCategory() {
        return this.category;
    }

    public String getSource() {
        return this.source;
    }

    public int getPriority() {
        return priority;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * A record is valid only when the payload is non-null and holds both decoded keys, and both
     * eventName and category are non-empty; TextUtils.isEmpty counts null as empty. Any exception
     * during the check is logged and the record is treated as invalid.
     */
    public boolean isValid() {
        try {
            if (payload != null
                    && payload.has(StringDecoder2.decode(new byte[]{}, 70))
                    && payload.has(StringDecoder.decode(new byte[]{}, 21))
                    && !TextUtils.isEmpty(eventName)
                    && !TextUtils.isEmpty(category)) {
                return true;
            }
        } catch (Exception e) {
            Logger.logError(StringDecoder2.decode(new byte[]{}, 138),
                    StringDecoder.decode(new byte[]{}, 197), e);
        }
        return false;
    }

    /**
     * Leaves every field at its default so a subclass can fill the fields through the setters
     * below; RawEvent relies on this.
     */
    public EventPayload() {

    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Builds the common fields of an event, using the configuration's plugin id.
     */
    public static JSONObject buildEventJson(String eventName, Configuration configuration,
                                            OneTrack.IEventHook hook, PrivacyState privacy,
                                            boolean isLimited, boolean isAd)
            throws JSONException {
        // The empty pluginId makes putPluginId fall back to configuration.getPluginId().
        return buildEventJson(eventName, configuration, hook, "", privacy, isLimited, isAd);
    }

    public static JSONObject buildEventJson(String eventName, Configuration configuration, OneTrack.IEventHook hook,
                                            String pluginId, PrivacyState privacy,
                                            boolean isLimited, boolean isAd) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        Context context = AppContext.getContext();
        // The event name is written first and in every case, including limited calls.
        jsonObject.put(EventKeys.KEY_EVENT_NAME, eventName);

        // A limited call skips identifiers, session, plugin, account and region flag entirely and
        // carries only the environment fields that follow.
        if (!isLimited) {
            boolean haveSimSwitch = SwitchUtil.hasRegionSwitch();
            // A region switch reported by SwitchUtil takes precedence over the configuration's
            // international setting.
            boolean isInternational = haveSimSwitch ? SwitchUtil.isInternational() : configuration.isInternational();
            if (isInternational) {
                // International events carry no IMEI or OAID. They carry the recommendation id
                // only when a hook is present and flags this event, and an empty value is left
                // out.
                if (hook != null && hook.isRecommendEvent(eventName)) {
                    String recommendId = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(recommendId)) {
                        jsonObject.put(EventKeys.KEY_RECOMMEND_ID, recommendId);
                    }
                }
            } else {
                String imei = DeviceUtil.getImei1(context);
                // The IMEI and OAID are put without an emptiness check; with Android's org.json a
                // null value removes the key instead of storing it.
                jsonObject.put(EventKeys.KEY_IMEI, imei);
                jsonObject.put(EventKeys.KEY_OAID, OaidManager.getInstance().getOaid(context));
            }

            jsonObject.put(EventKeys.KEY_SESSION_ID, SessionManager.getInstance().getSessionId());
            putPluginId(jsonObject, configuration, pluginId);
            putAccountInfo(jsonObject, context);
            jsonObject.put(EventKeys.KEY_REGION_FLAG, SwitchUtil.getRegionFlag());
        }

        jsonObject.put(EventKeys.KEY_DEVICE_MODEL, DeviceUtil.getModel());
        jsonObject.put(EventKeys.KEY_OS_VERSION, SwitchUtil.getOsVersion());
        jsonObject.put(EventKeys.KEY_SDK_TYPE, StringDecoder2.decode(new byte[]{}, 45));
        jsonObject.put(EventKeys.KEY_NETWORK_TYPE, SwitchUtil.getNetworkType());
        jsonObject.put(EventKeys.KEY_CARRIER, SwitchUtil.getCarrier());
        jsonObject.put(EventKeys.KEY_COUNTRY, SwitchUtil.getCountry());
        jsonObject.put(EventKeys.KEY_APP_VERSION, AppContext.getAppVersion());
        // The event time is taken when the JSON is built, unlike the request variant, which uses
        // the request's own timestamp.
        jsonObject.put(EventKeys.KEY_TIMESTAMP, System.currentTimeMillis());
        jsonObject.put(EventKeys.KEY_LOCALE, SwitchUtil.getLocale());
        jsonObject.put(EventKeys.KEY_LOCATION, NetworkUtils.getNetType(context).toString());
        jsonObject.put(EventKeys.KEY_TIMEZONE, SwitchUtil.getTimezone());
        jsonObject.put(EventKeys.KEY_RESERVED_W, StringDecoder.decode(new byte[]{}, 192));

        // Ad events report the configuration's ad app id under the same app id key; the isAd flag
        // below records which one was used.
        if (isAd) {
            jsonObject.put(EventKeys.KEY_APP_ID, configuration.getAdEventAppId());
        } else {
            jsonObject.put(EventKeys.KEY_APP_ID, configuration.getAppId());
        }

        jsonObject.put(EventKeys.KEY_IS_AD, isAd);
        jsonObject.put(EventKeys.KEY_SDK_VERSION, AppContext.getSdkVersion());

        // The channel falls back to a decoded default when the configuration's channel is null or
        // empty.
        String channel = StringDecoder2.decode(new byte[]{}, 235);
        if (!TextUtils.isEmpty(configuration.getChannel())) {
            channel = configuration.getChannel();
        }
        jsonObject.put(EventKeys.KEY_CHANNEL, channel);

        // A null mode is reported as OneTrack.Mode.APP.
        OneTrack.Mode mode = configuration.getMode() == null ? OneTrack.Mode.APP : configuration.getMode();
        String modeType = mode.getType();
        jsonObject.put(EventKeys.KEY_MODE, modeType);

        jsonObject.put(EventKeys.KEY_DISPLAY, ConvertUtil.convert(ConfigStorage.getDisplayValue()));

        // The debug key is added only in debug mode; otherwise it is absent rather than false.
        if (Logger.debugMode) {
            jsonObject.put(EventKeys.KEY_DEBUG, true);
        }

        // Privacy state, serial and the limited flag are written for limited and unlimited calls
        // alike.
        jsonObject.put(EventKeys.KEY_PRIVACY, privacy.getValue());
        jsonObject.put(EventKeys.KEY_SERIAL, DeviceUtil.getSerial(context));
        jsonObject.put(EventKeys.KEY_IS_LIMITED, isLimited);
        return jsonObject;
    }

    /**
     * Builds the common fields of an event from a request.
     */
    public static JSONObject buildEventJsonFromRequest(EventRequest request, Configuration configuration,
                                                       OneTrack.IEventHook hook, PrivacyState privacy,
                                                       boolean isLimited, boolean isAd) throws JSONException {
        // This variant differs from buildEventJson: user id and name come from the request and not
        // from stored account data, the plugin id always comes from the configuration, the
        // timestamp, app id and channel come from the request, and an origin key is added.
        JSONObject jsonObject = new JSONObject();
        Context context = AppContext.getContext();
        jsonObject.put(EventKeys.KEY_EVENT_NAME, request.getEventName());

        if (!isLimited) {
            boolean haveSimSwitch = SwitchUtil.hasRegionSwitch();
            boolean isInternational = haveSimSwitch ? SwitchUtil.isInternational() : configuration.isInternational();
            if (isInternational) {
                if (hook != null && hook.isRecommendEvent(request.getEventName())) {
                    String recommendId = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(recommendId)) {
                        jsonObject.put(EventKeys.KEY_RECOMMEND_ID, recommendId);
                    }
                }
            } else {
                String imei = DeviceUtil.getImei1(context);
                jsonObject.put(EventKeys.KEY_IMEI, imei);
                jsonObject.put(EventKeys.KEY_OAID, OaidManager.getInstance().getOaid(context));
            }

            jsonObject.put(EventKeys.KEY_SESSION_ID, SessionManager.getInstance().getSessionId());
            jsonObject.put(EventKeys.KEY_PLUGIN_ID, configuration.getPluginId());
            // Both request values must be non-empty; if either is empty, neither key is written.
            if (!TextUtils.isEmpty(request.getUserId()) && !TextUtils.isEmpty(request.getUserName())) {
                jsonObject.put(EventKeys.KEY_USER_ID, request.getUserId());
                jsonObject.put(EventKeys.KEY_USER_NAME, request.getUserName());
            }
            jsonObject.put(EventKeys.KEY_REGION_FLAG, SwitchUtil.getRegionFlag());
        }

        jsonObject.put(EventKeys.KEY_IS_AD, isAd);

        jsonObject.put(EventKeys.KEY_DEVICE_MODEL, DeviceUtil.getModel());
        jsonObject.put(EventKeys.KEY_OS_VERSION, SwitchUtil.getOsVersion());
        jsonObject.put(EventKeys.KEY_SDK_TYPE, StringDecoder.decode(new byte[]{}, 6));
        jsonObject.put(EventKeys.KEY_NETWORK_TYPE, SwitchUtil.getNetworkType());
        jsonObject.put(EventKeys.KEY_CARRIER, SwitchUtil.getCarrier());
        jsonObject.put(EventKeys.KEY_COUNTRY, SwitchUtil.getCountry());
        jsonObject.put(EventKeys.KEY_APP_VERSION, AppContext.getAppVersion());
        jsonObject.put(EventKeys.KEY_TIMESTAMP, request.getTimestamp());
        jsonObject.put(EventKeys.KEY_LOCALE, SwitchUtil.getLocale());
        jsonObject.put(EventKeys.KEY_LOCATION, NetworkUtils.getNetType(context).toString());
        jsonObject.put(EventKeys.KEY_TIMEZONE, SwitchUtil.getTimezone());
        jsonObject.put(EventKeys.KEY_RESERVED_W, StringDecoder.decode(new byte[]{}, 171));
        // The request's app id is used even when isAd is true; isAd here only sets the flag above.
        jsonObject.put(EventKeys.KEY_APP_ID, request.getAppId());
        jsonObject.put(EventKeys.KEY_SDK_VERSION, AppContext.getSdkVersion());

        String channel = StringDecoder.decode(new byte[]{}, 98);
        // The request's channel replaces the decoded default only when it is non-empty.
        if (!TextUtils.isEmpty(request.getChannel())) {
            channel = request.getChannel();
        }
        jsonObject.put(EventKeys.KEY_CHANNEL, channel);

        OneTrack.Mode mode = configuration.getMode() == null ? OneTrack.Mode.APP : configuration.getMode();
        String modeType = mode.getType();
        jsonObject.put(EventKeys.KEY_MODE, modeType);

        jsonObject.put(EventKeys.KEY_DISPLAY, ConvertUtil.convert(ConfigStorage.getDisplayValue()));

        if (Logger.debugMode) {
            jsonObject.put(EventKeys.KEY_DEBUG, true);
        }

        jsonObject.put(EventKeys.KEY_PRIVACY, privacy.getValue());
        jsonObject.put(EventKeys.KEY_SERIAL, DeviceUtil.getSerial(context));
        jsonObject.put(EventKeys.KEY_IS_LIMITED, isLimited);
        // Only events built from a request get the origin key.
        jsonObject.put(EventKeys.KEY_ORIGIN, StringDecoder.decode(new byte[]{}, 6));
        return jsonObject;
    }

    /**
     * account information
     */
    private static void putAccountInfo(JSONObject jsonObject, Context context) throws JSONException {
        // Both stored values must be non-empty to be written. The account name goes under
        // KEY_USER_ID and the account type under KEY_USER_NAME.
        String accountName = ConfigStorage.getAccountName();
        String accountType = ConfigStorage.getAccountType();
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
            jsonObject.put(EventKeys.KEY_USER_ID, accountName);
            jsonObject.put(EventKeys.KEY_USER_NAME, accountType);
        }
    }

    // Uses the given plugin id, or the configuration's one when it is empty
    private static void putPluginId(JSONObject jsonObject, Configuration configuration, String pluginId) throws JSONException {
        // TextUtils.isEmpty treats null as empty, so a null pluginId also falls back to the
        // configuration.
        if (!TextUtils.isEmpty(pluginId)) {
            jsonObject.put(EventKeys.KEY_PLUGIN_ID, pluginId);
        } else {
            jsonObject.put(EventKeys.KEY_PLUGIN_ID, configuration.getPluginId());
        }
    }

    /**
     * Each key used by the builders comes from this class. The values are produced by the decoders
     * once, when the class first loads. The fields are public and not final, so any reassignment
     * changes the key for all later builds.
     */
    public static class EventKeys {
        public static String KEY_EVENT_NAME = StringDecoder2.decode(new byte[]{}, 83);
        public static String KEY_IMEI = StringDecoder2.decode(new byte[]{}, 109);
        public static String KEY_OAID = StringDecoder2.decode(new byte[]{}, 91);
        public static String KEY_RESERVED_D = StringDecoder.decode(new byte[]{}, 194);
        public static String KEY_RECOMMEND_ID = StringDecoder2.decode(new byte[]{}, 247);
        public static String KEY_RESERVED_F = StringDecoder.decode(new byte[]{}, 18);
        public static String KEY_SESSION_ID = StringDecoder2.decode(new byte[]{}, 5);
        public static String KEY_DEVICE_MODEL = StringDecoder.decode(new byte[]{}, 123);
        public static String KEY_OS_VERSION = StringDecoder2.decode(new byte[]{}, 101);
        public static String KEY_SDK_TYPE = StringDecoder.decode(new byte[]{}, 132);
        public static String KEY_NETWORK_TYPE = StringDecoder.decode(new byte[]{}, 102);
        public static String KEY_CARRIER = StringDecoder.decode(new byte[]{}, 99);
        public static String KEY_COUNTRY = StringDecoder2.decode(new byte[]{}, 209);
        public static String KEY_APP_ID = StringDecoder2.decode(new byte[]{}, 215);
        public static String KEY_APP_VERSION = StringDecoder2.decode(new byte[]{}, 22);
        public static String KEY_SDK_VERSION = StringDecoder.decode(new byte[]{}, 150);
        public static String KEY_CHANNEL = StringDecoder.decode(new byte[]{}, 58);
        public static String KEY_TIMESTAMP = StringDecoder.decode(new byte[]{}, 121);
        public static String KEY_LOCALE = StringDecoder.decode(new byte[]{}, 98);
        public static String KEY_LOCATION = StringDecoder.decode(new byte[]{}, 223);
        public static String KEY_TIMEZONE = StringDecoder2.decode(new byte[]{}, 208);
        public static String KEY_PLUGIN_ID = StringDecoder.decode(new byte[]{}, 76);
        public static String KEY_RESERVED_W = StringDecoder.decode(new byte[]{}, 229);
        public static String KEY_USER_ID = StringDecoder.decode(new byte[]{}, 3);
        public static String KEY_USER_NAME = StringDecoder.decode(new byte[]{}, 133);
        public static String KEY_REGION_FLAG = StringDecoder.decode(new byte[]{}, 151);
        public static String KEY_MODE = StringDecoder2.decode(new byte[]{}, 89);
        public static String KEY_DISPLAY = StringDecoder.decode(new byte[]{}, 40);
        public static String KEY_DEBUG = StringDecoder.decode(new byte[]{}, 139);
        public static String KEY_PRIVACY = StringDecoder2.decode(new byte[]{}, 16);
        public static String KEY_SERIAL = StringDecoder2.decode(new byte[]{}, 193);
        public static String KEY_IS_AD = StringDecoder2.decode(new byte[]{}, 146);
        public static String KEY_IS_LIMITED = StringDecoder2.decode(new byte[]{}, 211);
        public static String KEY_RESERVED_H = StringDecoder2.decode(new byte[]{}, 243);
        public static String KEY_ORIGIN = StringDecoder.decode(new byte[]{}, 163);
    }

    /**
     * Each setter returns the same builder for chaining. build() copies the current values into a
     * new record, so the builder can be changed and reused after building.
     */
    public static class EventPayloadBuilder {
        private long timestamp;
        private String eventName;
        private String category;
        private String source;
        private int priority;
        private JSONObject payload;
        private long createTime;

        public EventPayloadBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public EventPayloadBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventPayloadBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public EventPayloadBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public EventPayloadBuilder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public EventPayloadBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public EventPayloadBuilder setPayload(JSONObject payload) {
            this.payload = payload;
            return this;
        }

        public EventPayload build() {
            return new EventPayload(this);
        }
    }
}
