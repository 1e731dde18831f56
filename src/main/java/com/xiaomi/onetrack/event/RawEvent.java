/*
 * Builds an event record directly from strings, filling the inherited fields through setters
 * instead of the builder. The payload string is parsed as JSON, and the priority is looked up per
 * event name and source in ConfigManager.
 */
package com.xiaomi.onetrack.event;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.storage2.ConfigManager;
import com.xiaomi.onetrack.util.Logger;

import org.json.JSONObject;

public class RawEvent extends EventPayload {
    private static final String TAG = null;

    /**
     * The creation time is set before parsing, so it stays set if parsing fails. For example, a
     * payload of "abc" throws at the JSONObject constructor, which leaves the payload null and the
     * priority 0; the error is logged and isValid later returns false.
     */
    public RawEvent(String eventName, String category, String source, String payload) {
        super();
        try {
            setEventName(eventName);
            setSource(source);
            setCategory(category);
            setCreateTime(System.currentTimeMillis());
            setPayload(new JSONObject(payload));
            // Uses 1 as the priority when ConfigManager has no value for this event name and
            // source.
            setPriority(ConfigManager.getInstance().getInt(eventName, source, StringDecoder2.decode(new byte[]{}, 253), 1));
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 182),
                    StringDecoder2.decode(new byte[]{}, 187) + e.toString());

        }
    }
}
