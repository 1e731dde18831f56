/*
 * Plain holder for one stored event row: its name, raw data string, optional JSON extras, the
 * sample rate derived from those extras and its update time, with a text form for logging.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import org.json.JSONObject;

public class EventRecord {
    public long sampleRate;
    public String data;
    public String eventName;
    public JSONObject extras;
    public long updateTime;

    @Override
    public String toString() {
        // Builds the text by joining fixed label strings with each field in turn, quoting the name
        // and data.
        return StringDecoder.decryptString(new byte[]{}, 3) + eventName + '\'' +
                StringDecoder.decryptString(new byte[]{}, 119) + sampleRate +
                StringDecoder2.decryptString(new byte[]{}, 108) + updateTime +
                StringDecoder2.decryptString(new byte[]{}, 128) + data + '\'' +
                StringDecoder.decryptString(new byte[]{}, 94) + extras +
                '\'' + '}';
    }
}
