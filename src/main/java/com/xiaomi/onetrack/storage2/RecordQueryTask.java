/*
 * Looks up one stored event by key as a Callable, so it can be submitted to an executor and hand
 * back an EventRecord or null. queryRecord queries a table through ConfigManager's database helper
 * with the key as the only selection argument. It reads the first matching row into an EventRecord
 * and derives the sample rate from the parsed extras via ConfigManager. An Exception is logged and
 * turned into null, while any other Throwable propagates after the cursor is closed.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class RecordQueryTask implements Callable<EventRecord> {
    public final String key;
    public final ConfigManager dbHelper;

    public RecordQueryTask(ConfigManager dbHelper, String key) {
        this.dbHelper = dbHelper;
        this.key = key;
    }

    /**
     * Returns the first matching row, or null when no row matches or when the query or row parsing
     * throws an Exception.
     */
    public EventRecord queryRecord() throws Exception {
        Cursor cursor = null;
        EventRecord record = null;
        try {
            String selection = StringDecoder.decryptString(new byte[]{}, 104);
            cursor = ConfigManager.getDbHelper(dbHelper).getWritableDatabase().query(
                    StringDecoder2.decryptString(new byte[]{}, 176),
                    null,
                    selection,
                    new String[]{key},
                    null,
                    null,
                    null);

            // Column positions are looked up once by name before reading; getColumnIndex gives -1
            // for a column the result lacks.
            int eventNameIndex = cursor.getColumnIndex(StringDecoder2.decryptString(new byte[]{}, 64));
            int extrasIndex = cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 251));
            int dataIndex = cursor.getColumnIndex(StringDecoder2.decryptString(new byte[]{}, 201));
            int updateTimeIndex = cursor.getColumnIndex(StringDecoder2.decryptString(new byte[]{}, 70));

            if (cursor.moveToNext()) {
                record = new EventRecord();
                record.eventName = cursor.getString(eventNameIndex);
                String extrasJson = cursor.getString(extrasIndex);
                // Extras stay null when the stored text is null or empty, and getSampleRate then
                // receives that null.
                if (!TextUtils.isEmpty(extrasJson)) {
                    record.extras = new JSONObject(extrasJson);
                }
                // The sample rate is computed only after extras are parsed, so it reflects the
                // stored JSON.
                record.sampleRate = ConfigManager.getSampleRate(record.extras);
                record.data = cursor.getString(dataIndex);
                record.updateTime = cursor.getLong(updateTimeIndex);
            }
        } catch (Exception e) {
            // Malformed extras JSON lands here too, so a row that was found still yields null.
            Logger.log(StringDecoder2.decryptString(new byte[]{}, 64), e.getMessage());
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    Logger.log(StringDecoder.decryptString(new byte[]{}, 151), StringDecoder.decryptString(new byte[]{}, 179));
                }
            }
            return null;
        } catch (Throwable t) {
            // Non-Exception throwables are rethrown unchanged, but only after the cursor is
            // released.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    Logger.log(StringDecoder2.decryptString(new byte[]{}, 184), StringDecoder2.decryptString(new byte[]{}, 196));
                }
            }
            throw t;
        }

        // Only the first matching row is read; the cursor is closed either way.
        if (record != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.log(StringDecoder.decryptString(new byte[]{}, 214), StringDecoder.decryptString(new byte[]{}, 20));
            }
            return record;
        }
        // Reached when no row matched the key; the empty cursor still has to be closed.
        try {
            cursor.close();
        } catch (Exception e) {
            Logger.log(StringDecoder.decryptString(new byte[]{}, 87), StringDecoder2.decryptString(new byte[]{}, 132));
        }
        return null;
    }

    @Override
    public EventRecord call() throws Exception {
        return queryRecord();
    }
}
