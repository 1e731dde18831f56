/*
 * Keeps an in-memory cache of event config records, keyed by event name and backed by a SQLite
 * database reached through DatabaseHelper, with database work posted to WorkThread. Writes go
 * through saveAsync or the static persist into persistRecords, which upserts each record in one
 * transaction and marks its name stale. Reads through getRecord and findItem reload a name via
 * loadConfig when it is uncached or stale, and the typed getters then pull values out of the
 * record's extras JSON. The two concurrent maps configs and staleFlags are the shared state. The
 * single instance is built on first use through InstanceHolder, so AppContext must already hold a
 * context by then.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.storage3.WorkThread;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event配置管理类，负责提供对配置的增删改查能力。
 */
public class ConfigManager {
    private static final String TAG = null;

    /**
     * Fallback sample rate: returned when no usable rate is found, and the value parseSampleRate
     * substitutes for anything outside 0 to 100.
     */
    private static final int DEFAULT_RATE = 100;

    private DatabaseHelper dbHelper;
    /**
     * Written only by loadConfig after a successful query, and cleared per entry by deleteRecord.
     */
    private ConcurrentHashMap<String, EventRecord> configs = new ConcurrentHashMap<String, EventRecord>();
    // true when the cached config has to be reloaded from the database
    private ConcurrentHashMap<String, Boolean> staleFlags = new ConcurrentHashMap<String, Boolean>();

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, and JVM class
     * initialization runs that once even under concurrent callers.
     */
    public static class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {}

        public static ConfigManager get() {
            return INSTANCE;
        }
    }

    /**
     * The helper is created here, but persistRecords is where getWritableDatabase opens the
     * database.
     */
    private ConfigManager() {
        Context context = AppContext.getContext();
        dbHelper = new DatabaseHelper(context);
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.get();
    }

    public static DatabaseHelper getDbHelper(ConfigManager manager) {
        return manager.dbHelper;
    }

    /**
     * Static bridge to the private persistRecords; the raw ArrayList is handed on without any
     * element check.
     */
    public static void persist(ConfigManager manager, ArrayList records) {
        manager.persistRecords(records);
    }

    /**
     * 插入/更新 Event
     */
    public void saveAsync(ArrayList<EventRecord> records) {
        // Returns at once and the write happens later on the work thread, so a read issued right
        // after may still get the old cached record until persistRecords marks the name stale.
        WorkThread.post(new BatchInsertTask(this, records));
    }

    /**
     * Blocks without a timeout until the delete task has run on the work thread; a failure there
     * is only printed, and the cache entry is dropped in either case, so the next read goes back
     * to the database.
     */
    public void deleteRecord(String eventName) {
        DeleteRecordTask task = new DeleteRecordTask(this, eventName);
        // The task is wrapped as a Runnable with a null result, so get() serves only to wait for
        // completion.
        FutureTask<Integer> futureTask = new FutureTask<Integer>(task, null);
        WorkThread.post(futureTask);
        try {
            futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        configs.remove(eventName);
    }

    /**
     * Returns null for a null or empty name. A reload failure is logged and whatever the cache
     * then holds is returned, which can be null or, if the reload found nothing, the previously
     * cached record.
     */
    public EventRecord getRecord(String eventName) {
        Logger.debug(StringDecoder.decode(new byte[]{}, 199), StringDecoder2.decode(new byte[]{}, 67)+eventName);

        if (TextUtils.isEmpty(eventName)) {
            return null;
        }

        Logger.debug(StringDecoder.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 231)+staleFlags +StringDecoder.decode(new byte[]{}, 142)+ configs.get(eventName));

        try {
            // containsKey is checked first because get would return null for a name with no flag,
            // and unboxing that null would throw.
            if (configs.get(eventName) == null || (staleFlags.containsKey(eventName) && staleFlags.get(eventName))) {
                loadConfig(eventName);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 13), StringDecoder2.decode(new byte[]{}, 202)+e.getMessage());
        }
        return configs.get(eventName);
    }

    /**
     * Returns the first element of an array in the record's extras whose name field equals
     * featureName. It gives null for empty arguments, a missing record, extras or array, no match,
     * or any caught exception; uncached or stale names are reloaded first, as in getRecord.
     */
    private JSONObject findItem(String eventId, String featureName) {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(featureName)) {
            return null;
        }
        JSONObject target = null;
        try {
            if (configs.get(eventId) == null || (staleFlags.containsKey(eventId) && staleFlags.get(eventId))) {
                loadConfig(eventId);
            }
            EventRecord record = configs.get(eventId);
            if (record != null) {
                JSONObject json = record.extras;
                if (json != null) {
                    JSONArray array = json.optJSONArray(StringDecoder.decode(new byte[]{}, 52));
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws if an element is not an object, which ends the
                            // whole search with null instead of skipping that element.
                            JSONObject item = array.getJSONObject(i);
                            String name = item.optString(StringDecoder.decode(new byte[]{}, 137));
                            if (TextUtils.equals(featureName, name)) {
                                if (Logger.debugEnabled) {
                                    Logger.debug(StringDecoder2.decode(new byte[]{}, 173), StringDecoder2.decode(new byte[]{}, 55)+(item != null ? item.toString() : ""));
                                }
                                target = item;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 52) + e.toString());
        }
        return target;
    }

    /**
     * For each record it counts stored rows matching the event name, then updates them if any
     * exist or inserts a new row otherwise. The extras and data columns are set only when
     * non-null, so an update with null extras leaves the stored column untouched. An exception
     * skips setTransactionSuccessful, so endTransaction rolls back the whole batch.
     */
    private void persistRecords(ArrayList<EventRecord> records) {

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String where = StringDecoder.decode(new byte[]{}, 34);
            for (EventRecord record : records) {
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}, 30), record.eventName);
                values.put(StringDecoder.decode(new byte[]{}, 51), record.updateTime);
                if (record.extras != null) {
                    values.put(StringDecoder.decode(new byte[]{}, 178), record.extras.toString());
                }
                if (record.data != null) {
                    values.put(StringDecoder.decode(new byte[]{}, 115), record.data);
                }
                long count = DatabaseUtils.queryNumEntries(db, StringDecoder2.decode(new byte[]{}, 160), where, new String[]{record.eventName});
                if (count > 0) {
                    int rows = db.update(StringDecoder2.decode(new byte[]{}, 1), values, where, new String[]{record.eventName});
                    Logger.debug(StringDecoder2.decode(new byte[]{}, 7), StringDecoder2.decode(new byte[]{}, 207)+rows);
                } else {
                    long rid = db.insert(StringDecoder.decode(new byte[]{}, 95), null, values);
                    Logger.debug(StringDecoder.decode(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 244) + rid);
                }
                // Marking the name stale rather than writing into configs makes the next read load
                // the row as stored after the merge. Flags set before a failure stay true and only
                // cause an extra reload.
                staleFlags.put(record.eventName, true);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 162), StringDecoder2.decode(new byte[]{}, 61), e);
        } finally {
            // db is still null if getWritableDatabase threw; in that case no transaction was
            // begun, so there is nothing to end.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.error(StringDecoder2.decode(new byte[]{}, 231), StringDecoder.decode(new byte[]{}, 91) + e);
                }
            }
        }
    }

    /**
     * 根据区域ID加载配置项
     *
     * @param eventId 配置项ID
     */
    public void loadConfig(String eventId) {
        // Runs the query on the work thread and waits at most 5 seconds. On timeout, error or a
        // null result, the cache and flag are left as they were, so a stale name is retried on the
        // next read.
        RecordQueryTask task = new RecordQueryTask(this, eventId);
        FutureTask<EventRecord> futureTask = new FutureTask<EventRecord>(task);
        WorkThread.post(futureTask);
        try {
            EventRecord record = futureTask.get(5, TimeUnit.SECONDS);
            if (record != null) {
                configs.put(eventId, record);
                // Clearing the flag only after a successful load keeps getRecord from querying
                // again on every call.
                staleFlags.put(eventId, false);
                if (Logger.debugEnabled) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, 84), StringDecoder2.decode(new byte[]{}, 243)+eventId+StringDecoder.decode(new byte[]{}, 197)+record.toString());
                }
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 61), StringDecoder.decode(new byte[]{}, 33)+e.toString());
        }
    }

    /** The stored config's version: the field of its content that processItem reads as the server's version. */
    public int getVersion(String eventId) {
        EventRecord record = getRecord(eventId);
        // Yields 0 when there is no record, no extras, or the field is absent, since optInt
        // defaults to 0.
        return record != null && record.extras != null ? record.extras.optInt(StringDecoder2.decode(new byte[]{}, 58)) : 0;
    }

    /**
     * Gives "" when no record exists, but the record's data unchanged, possibly null, when one
     * does.
     */
    public String getData(String eventId) {
        String data = "";
        EventRecord record = getRecord(eventId);
        if (record != null) {
            data = record.data;
        }
        return data;
    }

    /**
     * Reads one fixed key from the top level of extras, yielding 0 when the record, extras or key
     * is missing.
     */
    public int getExtraInt(String eventId) {
        int result = 0;
        EventRecord record = getRecord(eventId);
        if (record != null) {
            JSONObject json = record.extras;
            if (json != null) {
                result = json.optInt(StringDecoder.decode(new byte[]{}, 164));
            }
        }
        return result;
    }

    /**
     * Same lookup as getExtraInt for a string key, with "" as the fallback.
     */
    public String getExtraString(String eventId) {
        String result = "";
        EventRecord record = getRecord(eventId);
        if (record != null) {
            JSONObject json = record.extras;
            if (json != null) {
                result = json.optString(StringDecoder.decode(new byte[]{}, 214));
            }
        }
        return result;
    }

    /**
     * 根据区域ID加载配置项,无配置的话则返回默认值
     *
     * @param eventId 区域ID
     * @param field   配置项ID
     * @return boolean value
     */
    public boolean getBoolean(String eventId, String field, String configId,
                              boolean defValue) {
        // findItem fails softly with null, but getBoolean throws when configId is missing or not a
        // boolean or the text "true"/"false"; the catch turns that into defValue.
        try {
            JSONObject json = findItem(eventId, field);
            if (json == null) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 128), StringDecoder2.decode(new byte[]{}, 141));
                return defValue;
            }
            return json.getBoolean(configId);
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 63), StringDecoder.decode(new byte[]{}, 179)+e.toString());
            return defValue;
        }
    }

    /**
     * 根据区域ID加载配置项,无配置的话则返回默认值
     *
     * @param eventId     区域ID
     * @param field       配置项ID
     * @param configId    配置节点ID
     * @param defaultItem 默认值
     * @return String value
     */
    public String getString(String eventId, String field, String configId,
                            String defaultItem) {
        // getString renders non-string values as text, so a stored 5 comes back as "5"; a missing
        // configId throws and yields defaultItem.
        try {
            JSONObject json = findItem(eventId, field);
            if (json == null) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 167), StringDecoder2.decode(new byte[]{}, 52));
                return defaultItem;
            }
            return json.getString(configId);
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 54) + e.toString());
            return defaultItem;
        }
    }

    /**
     * 根据区域ID加载配置项,无配置的话则返回默认值
     *
     * @param eventId     区域ID
     * @param field       配置项ID
     * @param configId    配置节点ID
     * @param defaultItem 默认值
     * @return int value
     */
    public int getInt(String eventId, String field, String configId,
                      int defaultItem) {
        // getInt coerces numbers and numeric strings, truncating fractions, so 12.9 or "12.9"
        // gives 12. getSampleRateFor passes -1 as defaultItem to detect a missing feature rate.
        try {
            JSONObject json = findItem(eventId, field);
            if (json == null) {
                Logger.debug(StringDecoder2.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 121));
                return defaultItem;
            }
            return json.getInt(configId);
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 37), StringDecoder2.decode(new byte[]{}, 203)+e.toString());
            return defaultItem;
        }
    }

    /**
     * 根据区域ID加载配置项,无配置的话则返回默认值
     *
     * @param eventId     区域ID
     * @param field       配置项ID
     * @param configId    配置节点ID
     * @param defaultItem 默认值
     * @return long value
     */
    public long getLong(String eventId, String field, String configId,
                        long defaultItem) {
        // Same path as getInt but as a long, so a stored 15000000000 is kept whole.
        try {
            JSONObject json = findItem(eventId, field);
            if (json == null) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 195), StringDecoder.decode(new byte[]{}, 46));
                return defaultItem;
            }
            return json.getLong(configId);
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 84), StringDecoder2.decode(new byte[]{}, 49)+e.toString());
            return defaultItem;
        }
    }

    /**
     * 根据区域ID加载配置项,无配置的话则返回默认值
     *
     * @param eventId     区域ID
     * @param field       配置项ID
     * @param configId    配置节点ID
     * @param defaultItem 默认值
     * @return double value
     */
    public double getDouble(String eventId, String field, String configId,
                            double defaultItem) {
        // Numeric strings are parsed as well, so "0.5" gives 0.5; anything unparsable falls to
        // defaultItem.
        try {
            JSONObject json = findItem(eventId, field);
            if (json == null) {
                Logger.debug(StringDecoder2.decode(new byte[]{}, 142), StringDecoder2.decode(new byte[]{}, 253));
                return defaultItem;
            }
            return json.getDouble(configId);
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 65), StringDecoder2.decode(new byte[]{}, 16)+e.toString());
            return defaultItem;
        }
    }

    /**
     * 根据eventId和 restrainName 判断是否开启
     *
     * @param eventId        区域标识
     * @param restrainName   设置名字
     * @return true:指定的 区域 可以用，false:指定的 区域 不可以用
     */
    public boolean isEnabled(String eventId, String restrainName) {
        // Looks at the top level of extras, not the feature array used by the typed getters.
        // Returns false for a missing record, extras or key, on error, and for a present value
        // that is neither a boolean nor the string "true".
        try {
            EventRecord record = getRecord(eventId);
            if (record != null) {
                JSONObject json = record.extras;
                if (json != null) {
                    if (json.has(restrainName)) {
                        return record.extras.optBoolean(restrainName);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 5), StringDecoder2.decode(new byte[]{}, 128)+e.toString());
        }
        return false;
    }

    public static int getSampleRate(JSONObject extraObj) {
        return parseSampleRate(extraObj);
    }

    /**
     * 做采样处理,范围在0~100之间
     *
     * @param extraObj 采样内容
     *
     * @return int 返回采样率
     */
    private static int parseSampleRate(JSONObject extraObj) {
        // Starting from the default means a null extraObj, whose optInt call throws, ends in the
        // catch and still returns 100.
        int rate = DEFAULT_RATE;
        try {
            rate = extraObj.optInt(StringDecoder.decode(new byte[]{}, 128), DEFAULT_RATE);
            // Keeps 0 to 100 inclusive: 0 stays 0, while 150 or -5 become 100; a missing key
            // already gave 100 through optInt.
            rate = rate >= 0 && rate <= 100 ? rate : DEFAULT_RATE;
        } catch (Exception e) {
            Logger.debug(StringDecoder2.decode(new byte[]{}, 28), StringDecoder.decode(new byte[]{}, 86) + e.getMessage());
        }

        return rate;
    }

    /**
     * 读取event当别名的采样率
     *
     * @return 采样率
     */
    public long getSampleRateFor(String eventId, String featureName) {
        // Resolution order: the feature's own rate read through getInt, then the record's
        // sampleRate when getInt yields -1, then DEFAULT_RATE when eventId is empty, no record
        // loads, or an exception is caught. Because -1 is the sentinel, a stored feature rate of
        // -1 also falls through to the record's rate.
        if (TextUtils.isEmpty(eventId)) {
            return DEFAULT_RATE;
        }
        try {
            // Only a missing entry is loaded here; staleness is handled later inside findItem,
            // which getInt calls.
            if(configs.get(eventId) == null) {
                loadConfig(eventId);
            }
            if (configs.get(eventId) != null) {
                int rate = getInt(eventId, featureName, StringDecoder.decode(new byte[]{}, 8), -1);
                if (rate == -1) {
                    // Fetched again because the getInt call may have reloaded this entry through
                    // findItem.
                    EventRecord onetrackEventRecord = configs.get(eventId);
                    if (onetrackEventRecord != null ) {
                        Logger.debug(StringDecoder.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 116) + onetrackEventRecord.sampleRate);
                        return onetrackEventRecord.sampleRate;
                    }
                }
                Logger.debug(StringDecoder2.decode(new byte[]{}, 47), StringDecoder2.decode(new byte[]{}, 139)+rate);
                return rate;
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 77), StringDecoder2.decode(new byte[]{}, 238)+e.toString());
        }
        Logger.debug(StringDecoder.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 100));
        return DEFAULT_RATE;
    }
}
