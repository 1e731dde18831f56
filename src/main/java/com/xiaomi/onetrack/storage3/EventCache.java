/*
 * Stores tracking events in one SQLite table, each row's payload encrypted, and hands them back in
 * size-bounded pages for upload. A lazily built singleton owns a DatabaseHelper, and that helper
 * is also the lock that insertRecord and deleteByIds share. Callers post inserts to WorkThread
 * through submitInsert, read a page with queryPage, then pass the page's ids to deleteByIds once
 * the upload is done. Each successful insert sets ReportConfig disabled, and deleteByIds sets it
 * enabled again only when the table has been emptied. Creating the singleton also posts an
 * OldRecordCleaner and registers a broadcast receiver.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.codec.literal.TextDecoder;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.crypto.Base64Util;
import com.xiaomi.onetrack.crypto.CipherUtils;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.onetrack.storage2.ReportConfig;
import com.xiaomi.onetrack.util.ConfigStorage;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件缓存的SQLite数据管理器，提供数据的增、查、删功能
 */
public class EventCache {
    private static final String logTag = StringDecoder.decode(new byte[]{}, 10);
    private static final boolean ENABLE_DEBUG = false;
    /**
     * Volatile so that the double-checked locking in init never lets another thread see a
     * half-built instance.
     */
    private static volatile EventCache instance;
    private DatabaseHelper dbHelper;
    private static final String pendingTableKey = StringDecoder.decode(new byte[]{}, 223);
    private static final int MAX_RECORD_AGE = 300;
    /**
     * Limit in bytes on the encrypted payload: 200 * 1024 = 204800. A larger event is dropped and
     * not stored.
     */
    private static final int MAX_BLOB_SIZE = 200 * 1024;//200K
    /**
     * Page limit of 307200, compared with the summed length in chars of the decrypted payload
     * strings. The row that crosses it is still included, so a page can go over it.
     */
    private static final int MAX_BATCH_SIZE = 300 * 1024;//300K
    private static final int RETENTION_DAYS = 7;
    /**
     * One receiver for the whole process, registered by init when the singleton is first created.
     */
    private static BroadcastReceiver receiver = new EventCacheReceiver();
    /**
     * Only init calls this, while holding the class lock. The cleanup task is posted here, so it
     * runs on WorkThread after construction and not inline.
     */
    private EventCache() {
        Context context = AppContext.getContext();
        this.dbHelper = new DatabaseHelper(context);
        scheduleCleanup();
    }

    public static DatabaseHelper getDbHelper(EventCache cache) {
        return cache.dbHelper;
    }

    /**
     * Lets code outside the class reach the private insertRecord.
     */
    public static void insert(EventCache cache, EventPayload event) {
        cache.insertRecord(event);
    }

    /**
     * 注册接收器
     *
     * @param context
     */
    private static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TextDecoder.decode(new byte[]{}, 207));
        filter.addAction(StringDecoder.decode(new byte[]{}, 206));
        context.registerReceiver(receiver, filter);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public static final String TABLE_NAME = null;
        public static final String COLUMN_ID = null;
        public static final String COLUMN_EVENT_NAME = null;
        public static final String COLUMN_CATEGORY = null;
        public static final String COLUMN_SOURCE = null;
        public static final String COLUMN_PRIORITY = null;
        public static final String COLUMN_TIMESTAMP = null;
        public static final String COLUMN_DATA = null;
        public static final String COLUMN_EXTRA = null;
        private static final int DATABASE_VERSION = 1;
        private static final String CREATE_TABLE_SQL = null;

        public DatabaseHelper(Context context) {
            // The database name comes from a decoded string. With version fixed at 1, onCreate
            // runs only when the file is first made.
            super(context, TextDecoder.decode(new byte[]{}, 227), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The schema comes from this decoded string, not from the constant fields declared
            // above.
            String createCacheTableSQL = TextDecoder.decode(new byte[]{}, 203);
            db.execSQL(createCacheTableSQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 当数据库版本更新时执行
        }
    }
    /**
     * The second null check inside the lock stops two racing threads from both constructing. The
     * context argument is used only to register the receiver.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache();
                    registerReceiver(context);
                }
            }
        }
    }
    /**
     * Falls back on the application context when nothing has called init yet.
     */
    public static EventCache getInstance() {
        if (instance == null) {
            init(AppContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * 异步任务执行插入
     *
     * @param event
     */
    public synchronized void submitInsert(EventPayload event) {
        WorkThread.post(new RecordTask(this, event));
    }

    /**
     * 将数据插入数据库
     */
    private void insertRecord(EventPayload event) {
        // Serializes with deleteByIds, so a delete's count and the flag it sets cannot interleave
        // with an insert.
        synchronized (dbHelper) {
            // Invalid events are logged with their source and dropped before the database is
            // opened.
            if(!event.isValid()){
                Logger.warn(StringDecoder.decode(new byte[]{}, 4), StringDecoder.decode(new byte[]{}, 160) + event.getSource());
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(TextDecoder.decode(new byte[]{}, 200), event.getEventName());
            values.put(StringDecoder.decode(new byte[]{}, 109), event.getCategory());
            values.put(StringDecoder.decode(new byte[]{}, 6), event.getSource());
            values.put(TextDecoder.decode(new byte[]{}, 97), event.getPriority());
            // The stored time is when the row is inserted, not when the event happened.
            values.put(StringDecoder.decode(new byte[]{}, 196), System.currentTimeMillis());
            /* 加密原始数据 */
            byte[] data = encrypt(event.getPayload().toString());
            // Measured after encryption, so a payload near the limit may pass or fail depending on
            // cipher overhead.
            if (data.length > MAX_BLOB_SIZE) {
                Logger.error(StringDecoder.decode(new byte[]{}, 159), TextDecoder.decode(new byte[]{}, 39));
                return;
            }
            values.put(TextDecoder.decode(new byte[]{}, 144), data);

            long id = db.insert(StringDecoder.decode(new byte[]{}, 163), null, values);
            Logger.debug(TextDecoder.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 5) + id);
            // insert returns -1 on failure, in which case neither the timestamp nor the flag is
            // touched.
            if (id != -1) {
                // The count is an extra query, so it runs only when debug logging is on.
                if(Logger.debugEnabled) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, 234), TextDecoder.decode(new byte[]{}, 213) + getRecordCount());
                }
                long nowTime = System.currentTimeMillis();
                String source = event.getSource();
                // Only events whose source equals this one decoded value refresh the stored
                // timestamp in ConfigStorage.
                if(StringDecoder.decode(new byte[]{}, 95).equals(source)){
                    ConfigStorage.updateTimestamp(nowTime);
                }
                ReportConfig.setEnabled(false);// Disable
            }
        }
    }

    /**
     * queryNumEntries counts every row in the table. This read is not under the dbHelper lock.
     */
    public long getRecordCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long rowNum = DatabaseUtils.queryNumEntries(db, StringDecoder.decode(new byte[]{}, 166));
        return rowNum;
    }

    /**
     * 查询待上报数据，返回本次上报的记录批次
     *
     * @return
     */
    public EventBatch queryPage(int maxPriority) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    StringDecoder.decode(new byte[]{}, 79),
                    null,
                    null,
                    null,
                    null,
                    null,
                    TextDecoder.decode(new byte[]{}, 103)
            );
            int idxId = cursor.getColumnIndex(TextDecoder.decode(new byte[]{}, 91));
            int idxName = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 110));
            cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 170));
            cursor.getColumnIndex(TextDecoder.decode(new byte[]{}, 235));
            int idxCreateTime = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 206));
            int idxPayload = cursor.getColumnIndex(TextDecoder.decode(new byte[]{}, 8));
            int idxPriority = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 67));
            int recordCount = 0;
            int totalSizeInt = 0;
            boolean isFirst = true;
            JSONArray records = new JSONArray();
            ArrayList<Long> retIds = new ArrayList<Long>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idxId);
                cursor.getLong(idxPriority);
                cursor.getString(idxName);
                byte[] payloadData = cursor.getBlob(idxPayload);
                String payload = null;
                if (payloadData != null) {
                    payload = decrypt(payloadData);
                }
                // Only the first row is checked against maxPriority. Later rows join the page
                // whatever their priority.
                if (isFirst) {
                    isFirst = false;
                    int reportPriority = cursor.getInt(idxPriority);
                    if (reportPriority > maxPriority) {
                        Logger.debug(TextDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 61) + maxPriority + StringDecoder.decode(new byte[]{}, 58) + reportPriority);
                        return null;
                    }
                }
                // a row that cannot be read still goes with the page's ids, so it is deleted with them
                retIds.add(id);
                try {
                    records.put(new JSONObject(payload));
                    recordCount++;
                    // Counts chars of the decrypted JSON. A row that failed to parse adds nothing
                    // here.
                    totalSizeInt += payload.length();
                } catch (Exception e) {
                    Logger.error(TextDecoder.decode(new byte[]{}, 67), TextDecoder.decode(new byte[]{}, 138), e);
                }
                // Checked after the row is added. Rows of 200000 and 150000 chars sum to 350000,
                // which is at least 307200, so both are in the page and reading stops.
                if (totalSizeInt >= MAX_BATCH_SIZE) {
                    Logger.debug(TextDecoder.decode(new byte[]{}, 197), TextDecoder.decode(new byte[]{}, 243) + totalSizeInt);
                    break;
                }
            }
            if (retIds.size() > 0) {
                boolean isAllReport;
                // 若已查询到结尾，则处于全部上报
                if (cursor.isAfterLast()) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 219));
                    isAllReport = true;
                } else { // 未满足全部上报
                    isAllReport = false;
                    int reportPriority = cursor.getInt(idxPriority);
                    if (reportPriority > maxPriority) {
                        isAllReport = true;
                    }
                }

                /* 生成查询到的JSON结构 */
                return new EventBatch(records, recordCount, retIds, isAllReport);
            }
        } catch (SQLiteBlobTooBigException e) {
            // This exception is thrown when a row is too big for the cursor window. The whole
            // table is then wiped, not just that row, and the method returns null.
            Logger.error(StringDecoder.decode(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 145), e);
            //出现这种大数据的情况后清空本地数据库
            clearTable();
        } catch (Exception e) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 249), "", e);
        } finally {
            // Runs on every path, including the early null return inside the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    /**
     * 清空缓存表中的全部数据
     */
    private void clearTable() {
        try {
            // Get writable database
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Define the WHERE clause and selection arguments
            String selection = null;
            String[] selectionArgs = null;
            // Execute the delete operation
            db.delete(TextDecoder.decode(new byte[]{}, 227), selection, selectionArgs);
            Logger.debug(TextDecoder.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 105));

        } catch (Exception e) {
            // Handle any exceptions
            e.printStackTrace();
        }
    }

    /**
     * 提交后台清理任务
     */
    public void scheduleCleanup() {
        WorkThread.post(new OldRecordCleaner(this));
    }

    /**
     * Null or empty input returns 0 without opening the database. The where clause is a decoded
     * prefix, then the ids joined by a decoded separator, then a decoded suffix. Ids are longs, so
     * only digits go into the SQL. After the delete it recounts the table and enables ReportConfig
     * only when no rows remain. Any error is logged and returns 0.
     */
    public int deleteByIds(ArrayList<Long> reportIds) {
        synchronized (dbHelper) {
            try {
                if (reportIds == null || reportIds.size() == 0) {
                    return 0;
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int size = reportIds.size();
                // A capacity estimate based on the first id's length plus one separator. For 3 ids
                // where the first is 1234, that gives 5 * 3 + 16 = 31 chars. The builder grows if
                // longer ids follow.
                int avgLen = Long.toString(reportIds.get(0)).length() + 1;
                int whereSize = (avgLen * size) + 16;
                StringBuilder whereClauseSB = new StringBuilder(whereSize);
                whereClauseSB.append(StringDecoder.decode(new byte[]{}, 178)).append(TextDecoder.decode(new byte[]{}, 70)).append(reportIds.get(0));
                for (int i = 1; i < size; i++) {
                    whereClauseSB.append(TextDecoder.decode(new byte[]{}, 21));
                    whereClauseSB.append(reportIds.get(i));
                }
                whereClauseSB.append(StringDecoder.decode(new byte[]{}, 68));
                int deletedRows = db.delete(StringDecoder.decode(new byte[]{}, 214), whereClauseSB.toString(), null);
                Logger.debug(StringDecoder.decode(new byte[]{}, 99), StringDecoder.decode(new byte[]{}, 190) + deletedRows);

                // Counts through the singleton, not through this instance.
                long count = EventCache.getInstance().getRecordCount();
                ReportConfig.setEnabled(count == 0);
                Logger.debug(StringDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 218) + count);

                return deletedRows;
            } catch(Exception e){
                Logger.error(TextDecoder.decode(new byte[]{}, 87), TextDecoder.decode(new byte[]{}, 201) + e);
                return 0;
            }
        }
    }


    /**
     * 对上报内容进行加密处理
     *
     * @param source 需要加密的原始内容
     * @return 加密后的内容
     */
    public static byte[] encrypt(String source) {
        // The key is the hex form of Base64Util.getKey(), and its bytes are given to CipherUtils.
        // getBytes uses the platform default charset, as decrypt does when it rebuilds the string.
        String firstKey = DigestUtils.toHexString(Base64Util.getKey(), true);
        byte[] encrypted = CipherUtils.encrypt(source.getBytes(), firstKey.getBytes());
        return encrypted;
    }

    public static String decrypt(byte[] source) {
        String firstKey = DigestUtils.toHexString(Base64Util.getKey(), true);
        byte[] decrypted = CipherUtils.decrypt(source, firstKey.getBytes());
        // A null result here makes queryPage fail to parse that row, but its id is still returned
        // for deletion.
        return decrypted == null ? null : new String(decrypted);
    }

}
