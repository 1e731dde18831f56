/*
 * Holds one order's settings and outcome as mutable public fields with defaults, and converts
 * between that object and a flat string map. The map constructor matches each entry's key against
 * decoded names, parses numeric values into the typed fields through the setters, and keeps every
 * other non-null pair in extras. toMap goes the other way, writing the sixteen fields as text
 * under its own decoded keys and then adding the extras. Result codes -1 to -3 also replace the
 * status message inside setResultCode, so the order in which result code and message are set
 * decides which message remains.
 */
package app.cache.carrier;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import com.pay.agent.PayAgent;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo {

    /**
     * These declared defaults remain for any key the map constructor does not find, since field
     * initialisers run in both constructors.
     */
    public int apiVersion = 1;
    public int payType = 0;
    /**
     * The only method that changes this is applyPayInfo.
     */
    public int payAttribute = -1;
    public int timeout = -1;
    public int retryCount = 0;
    public String channel = "";
    public String appId = "";
    /**
     * The default -4 lies outside the -1..-3 range, so it carries no default status message.
     */
    public int resultCode = -4;
    public String description = "";
    public String statusMessage = "";
    public String extraData = "";
    public int delay = 0;
    public float progress = 0;
    public float scale = 1f;
    public String token = "";
    public String callbackUrl = "";

    /**
     * Holds unmatched pairs from the map constructor plus whatever putExtra adds; getExtras
     * returns this same map, so changes made through it show up here and in toMap.
     */
    public HashMap<String, String> extras = new HashMap<>();

    public OrderInfo() {
    }


    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setStatusMessage(String statusMessage) {
        // A null message is normalised to "", matching setDescription and setExtraData; channel,
        // appId, token and callbackUrl accept null as given.
        this.statusMessage = statusMessage == null ? "" : statusMessage;
    }

    /**
     * For example, setResultCode(-2) sets resultCode to -2 and overwrites any message set earlier,
     * while 0 or -4 leaves the message as it was.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        // error codes -1..-3 come with a default status message
        if (resultCode == -1) {
            statusMessage = StringDecoder2.decode(new byte[]{}, 136);
        } else if (resultCode == -2) {
            statusMessage = StringDecoder2.decode(new byte[]{}, 174);
        } else if (resultCode == -3) {
            statusMessage = StringDecoder.decode(new byte[]{}, 187);
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void putExtra(String name, String value) {
        extras.put(name, value);
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData == null ? "" : extraData;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    /**
     * Overwrites any pay type set earlier with the agent's value.
     */
    public void applyPayInfo(PayAgent agent) {
        this.payType = agent.getPayType();
        this.payAttribute = agent.getPayAttribute();
    }


    public String getExtraData() {
        return extraData;
    }

    public String getDescription() {
        return description;
    }

    public int getPayType() {
        return payType;
    }

    public String getChannel() {
        return channel;
    }

    public int getResultCode() {
        return resultCode;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getAppId() {
        return appId;
    }

    public int getPayAttribute() {
        return payAttribute;
    }

    public int getDelay() {
        return delay;
    }


    public void setDelay(int delay) {
        this.delay = delay;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Walks the entries in HashMap iteration order, which the map does not fix, and skips pairs
     * with a null key or value. Integer.parseInt and Float.parseFloat throw NumberFormatException
     * on non-numeric text, which aborts construction. For example, a delay value of "abc" throws,
     * while "250" sets delay to 250.
     */
    public OrderInfo(HashMap<String, String> orderVOMap) {
        for (Map.Entry<String, String> entry : orderVOMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            // Each key name is decoded again for every entry and tested in turn, and only the
            // first matching branch runs.
            if (key.equals(StringDecoder2.decode(new byte[]{}, 184))) {
                this.setDelay(Integer.parseInt(value));
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 103))) {
                this.setCallbackUrl(value);
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 147))) {
                this.setPayType(Integer.parseInt(value));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 42))) {
                this.setScale(Float.parseFloat(value));
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 251))) {
                this.setAppId(value);
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 108))) {
                this.setDescription(value);
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 255))) {
                this.setTimeout(Integer.parseInt(value));
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 106))) {
                this.setRetryCount(Integer.parseInt(value));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 161))) {
                this.setChannel(value);
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 176))) {
                this.setResultCode(Integer.parseInt(value));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 185))) {
                this.setStatusMessage(value);
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 228))) {
                this.setExtraData(value);
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 232))) {
                this.setProgress(Float.parseFloat(value));
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 210))) {
                this.setApiVersion(Integer.parseInt(value));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 214))) {
                this.setToken(value);
            } else {
                // Any key that matches none of the names is kept in extras with its value
                // unchanged.
                this.putExtra(key, value);
            }
        }
        // the map's own status message stands over the default one of its result code, whichever the loop met first
        String statusMessage = orderVOMap.get(StringDecoder.decode(new byte[]{}, 185));
        if (statusMessage != null) {
            this.setStatusMessage(statusMessage);
        }
    }

    /**
     * The anonymous HashMap subclass fills itself in an instance initialiser; a null orderInfo
     * throws NullPointerException there. Numbers become text through String.valueOf, so progress
     * 0.5f is stored as "0.5".
     */
    public static HashMap<String, String> toMap(final OrderInfo orderInfo) {
        HashMap<String, String> paramsMap = new HashMap<String, String>() {
            {
                put(StringDecoder.decode(new byte[]{}, 62), String.valueOf(orderInfo.getApiVersion()));
                put(StringDecoder2.decode(new byte[]{}, 149), String.valueOf(orderInfo.getPayType()));
                put(StringDecoder.decode(new byte[]{}, 134), String.valueOf(orderInfo.getPayAttribute()));
                put(StringDecoder.decode(new byte[]{}, 71), String.valueOf(orderInfo.getTimeout()));
                put(StringDecoder2.decode(new byte[]{}, 136), String.valueOf(orderInfo.getRetryCount()));
                // String.valueOf turns a null channel or status message into the text "null",
                // whereas appId, description, extraData, token and callbackUrl go in as they are,
                // null included.
                put(StringDecoder2.decode(new byte[]{}, 226), String.valueOf(orderInfo.getChannel()));
                put(StringDecoder2.decode(new byte[]{}, 198), orderInfo.getAppId());
                put(StringDecoder2.decode(new byte[]{}, 65), String.valueOf(orderInfo.getResultCode()));
                put(StringDecoder.decode(new byte[]{}, 16), orderInfo.getDescription());
                put(StringDecoder2.decode(new byte[]{}, 33), String.valueOf(orderInfo.getStatusMessage()));
                put(StringDecoder.decode(new byte[]{}, 142), orderInfo.getExtraData());
                put(StringDecoder2.decode(new byte[]{}, 54), String.valueOf(orderInfo.getDelay()));
                put(StringDecoder.decode(new byte[]{}, 239), String.valueOf(orderInfo.getProgress()));
                put(StringDecoder2.decode(new byte[]{}, 37), String.valueOf(orderInfo.getScale()));
                put(StringDecoder2.decode(new byte[]{}, 163), orderInfo.getToken());
                put(StringDecoder2.decode(new byte[]{}, 128), orderInfo.getCallbackUrl());
            }
        };
        // Extras are put after the fields, so an extra under the same key as a field replaces that
        // field's text in the result.
        HashMap<String, String> extras = orderInfo.getExtras();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || key.equals("") || value == null) {
                continue;
            }
            paramsMap.put(key, value);
        }
        return paramsMap;
    }

}
