/*
 * Holder for one stored event: an app id, an event id and name, an extra string, a type code, a
 * status and a timestamp. isValid accepts a record only when appId, eventId and eventName are all
 * non-empty. EventBatch fills these from the entry text, the batch name and the category.
 */
package com.xiaomi.onetrack.storage.model;

import app.crypto.strings.StringDecoder2;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

public class EventRecord {
    /**
     * TYPE_NORMAL, TYPE_REALTIME and TYPE_INSTANT are defined, but setType accepts any int.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_REALTIME = 1;
    public static final int TYPE_INSTANT = 2;
    private static final String TAG = null;
    private String extra;
    private String appId;
    private String eventId;

    private String eventName;
    private int type;
    private int status;
    private long timestamp;

    /**
     * appId is left null, and type and timestamp default to 0, so a new record stays invalid until
     * setAppId gets non-empty text. Its type starts as TYPE_NORMAL.
     */
    public EventRecord() {
        eventId = "";
        eventName = "";
        extra = "";
        status = 0;
    }

    public String getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public int getStatus() { return status; }

    public boolean isValid() {
        try {
            // TextUtils.isEmpty treats null and "" the same, so null passed to any of the three
            // setters also makes the record invalid. extra, type, status and timestamp are not
            // checked.
            if (!TextUtils.isEmpty(appId)
                    && !TextUtils.isEmpty(eventId)
                    && !TextUtils.isEmpty(eventName)) {
                return true;
            }
        } catch (Exception e) {
            Logger.info(StringDecoder2.decryptString(new byte[]{}, 84),
                    StringDecoder2.decryptString(new byte[]{}, 56) + e.getMessage());
        }
        return false;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) { this.status = status; }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
