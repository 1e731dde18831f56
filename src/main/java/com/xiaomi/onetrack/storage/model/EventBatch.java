/*
 * Builds a batch from a JSON string. The constructor sets the name, source, category and current
 * time, keeps the parsed object as the payload, and reads a priority from ConfigManager with a
 * default of 0. It then turns each non-empty entry of the KEY_RESERVED_H array, inside a nested
 * object, into one EventRecord, and removes that array from the nested object. A failure part way
 * through is logged, which leaves the batch only partly set.
 */
package com.xiaomi.onetrack.storage.model;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.text.TextUtils;

import com.xiaomi.onetrack.core.EventPayload;

import static com.xiaomi.onetrack.core.EventPayload.EventKeys.KEY_RESERVED_H;
import com.xiaomi.onetrack.storage2.ConfigManager;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatch extends EventPayload {
    private static final String TAG = null;
    private List<EventRecord> events = null;

    public EventBatch(String eventName, String category, String source, String payloadJson) {
        try {
            setEventName(eventName);
            setSource(source);
            setCategory(category);
            setCreateTime(System.currentTimeMillis());
            // Invalid JSON, or a missing or non-object nested key, throws here, so the payload,
            // priority and events are skipped while the name, source, category and time stay set.
            JSONObject eventJSON = new JSONObject(payloadJson);
            JSONObject dataJSON = eventJSON.getJSONObject(StringDecoder.decryptString(new byte[]{}, 126));
            setPayload(eventJSON);
            int eventPriority = ConfigManager.getInstance().getInt(eventName, source, StringDecoder.decryptString(new byte[]{}, 103), 0);
            setPriority(eventPriority);
            parseEvents(dataJSON);
            // This must come after parseEvents, because the array is read from dataJSON before it
            // is removed.
            removeEventArray(dataJSON);
        } catch (Exception e) {
            Logger.warn(StringDecoder.decryptString(new byte[]{}, 180),
                    StringDecoder.decryptString(new byte[]{}, 42) + e.toString());
        }
    }

    private void removeEventArray(JSONObject dataJSON) {
        if (dataJSON == null) {
            return;
        }
        if (dataJSON.has(KEY_RESERVED_H)) {
            dataJSON.remove(KEY_RESERVED_H);
        }
    }

    /**
     * Returns null when there was no array, the array was empty, or parsing failed. Returns an
     * empty list when every entry was empty.
     */
    public List<EventRecord> getEvents() {
        return events;
    }


    public void parseEvents(JSONObject dataJSON) {
        if (dataJSON == null) {
            return;
        }
        try {
            // optJSONArray gives null for a missing or non-array value, and that leaves events
            // null.
            JSONArray hhtArray = dataJSON.optJSONArray(KEY_RESERVED_H);
            if (hhtArray != null && hhtArray.length() > 0) {
                List<EventRecord> eventList = new ArrayList<>();
                for (int i = 0; i < hhtArray.length(); i++) {
                    String event = hhtArray.optString(i);
                    if (!TextUtils.isEmpty(event)) {

                        // An entry that contains the first marker but not the second gets a random
                        // UUID appended, after one of two separators chosen by whether it contains
                        // a third marker. This makes each such entry unique.
                        if (event.contains(StringDecoder2.decryptString(new byte[]{}, 51))
                                && !event.contains(StringDecoder2.decryptString(new byte[]{}, 177))) {
                            if (event.contains(StringDecoder.decryptString(new byte[]{}, 121))) {
                                event += StringDecoder.decryptString(new byte[]{}, 68) +
                                        UUID.randomUUID().toString();
                            } else {
                                event += StringDecoder.decryptString(new byte[]{}, 251) +
                                        UUID.randomUUID().toString();
                            }
                        }
                        // Mapping: batch event name to eventId, source to extra, create time to
                        // timestamp, category to eventName, entry text to appId. Every record in a
                        // batch shares one timestamp, and type stays 0, which is TYPE_NORMAL.
                        EventRecord eventRecord = new EventRecord();
                        eventRecord.setEventId(this.getEventName());
                        eventRecord.setExtra(this.getSource());
                        eventRecord.setTimestamp(this.getCreateTime());
                        eventRecord.setEventName(this.getCategory());
                        eventRecord.setAppId(event);
                        eventList.add(eventRecord);
                    }
                }
                // events is replaced only when the array has entries, so an array of only empty
                // strings gives an empty list, not null.
                this.events = eventList;
            }
        } catch (Throwable e) {
            Logger.info(StringDecoder.decryptString(new byte[]{}, 237),
                    StringDecoder2.decryptString(new byte[]{}, 136) + e.getMessage());
        }
    }
}
