/*
 * Keeps tracked events in a single SQLite table behind one lazily created singleton, and
 * serialises every read and write on the helper object's monitor. Events come in either directly
 * through insertEvent or through insertEventsAsync, which hands the payload to a background task.
 * queryEvents reads back up to a hundred rows that are due for upload. isWithinRetryWindow decides
 * which rows are due from their attempt count and age. After an upload, callers either delete rows
 * by id or mark them in one transaction, and removeExpiredEvents drops rows selected against the
 * retry limit.
 */
package com.xiaomi.onetrack.storage;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.codec.literal.TextDecoder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.storage.model.EventRecord;
import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.storage2.ReportConfig;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.upload.EventBatch;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.storage.executor.BackgroundExecutor;

import java.util.ArrayList;

/**
 * Only init can build the instance, so every caller shares one helper and one lock; all database
 * failures are logged here and turned into null, -1 or 0 rather than thrown.
 */
public class EventDatabase {
    private static final String TAG = null;
    private final DatabaseHelper dbHelper;
    private static final int MAX_DB_SIZE = 200 * 1024;
    private static final int EXPIRY_SECONDS = 300;
    /**
     * Upper bound on the records queryEvents puts in one batch.
     */
    private static final int MAX_BATCH_SIZE = 100;
    /**
     * Attempt limit: isWithinRetryWindow never returns true at or above it, and
     * removeExpiredEvents binds it as its only selection argument.
     */
    private static final int MAX_RETRY_COUNT = 4;
    /**
     * Volatile so the unlocked null check in init and getInstance sees a fully built object
     * published by another thread.
     */
    private static volatile EventDatabase instance;
    private static final String TABLE_NAME = null;
    private static final int RETENTION_DAYS = 7;

    /**
     * Opens the database at schema version 1 and creates it with a single statement the first time
     * it is opened.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String TABLE_EVENTS = null;
        public static final String COLUMN_CONTENT = null;
        public static final String COLUMN_EXTRA = null;
        public static final String COLUMN_ID = null;
        public static final String COLUMN_PRIORITY = null;
        public static final String COLUMN_SIZE = null;
        public static final String COLUMN_STATUS = null;
        public static final String COLUMN_TIME = null;
        public static final String COLUMN_TYPE = null;
        private static final String TABLE_NAME_CACHE = null;
        private static final int DATABASE_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, StringDecoder.decode(new byte[]{}, 47), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(StringDecoder.decode(new byte[]{}, 223));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Takes the context from AppContext and queues a cleanup task right away, so maintenance runs
     * once for each instance that is built.
     */
    private EventDatabase() {
        this.dbHelper = new DatabaseHelper(AppContext.getContext());
        scheduleMaintenance();
    }

    /**
     * Static bridge that lets code outside this class, such as the insert task, reach the private
     * insertEvent.
     */
    public static long insertEvent(EventDatabase database, EventRecord eventRecord) {
        return database.insertEvent(eventRecord);
    }

    private void deleteAllEvents() {
        try {
            // A null where clause deletes every row in the table, and no lock is taken here
            // because the only caller already holds it.
            this.dbHelper.getWritableDatabase().delete(TextDecoder.decode(new byte[]{}, 227), null, null);
            Logger.i(TextDecoder.decode(new byte[]{}, 223), TextDecoder.decode(new byte[]{}, 56));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure, so callers must tell "no batch" apart from an empty batch whose
     * isLast is true.
     */
    public EventBatch queryEvents() {
        synchronized (this.dbHelper) {
            Cursor cursor = null;
            try {
                // Reads every column, sorted by the given order clause, and filters in Java rather
                // than in SQL, so rows that are not yet due are still read and skipped.
                cursor = this.dbHelper.getReadableDatabase().query(StringDecoder.decode(new byte[]{}, 140), null, null, null, null, null, StringDecoder.decode(new byte[]{}, 117));
                int idIndex = cursor.getColumnIndex(TextDecoder.decode(new byte[]{}, 227));
                cursor.getColumnIndex(TextDecoder.decode(new byte[]{}, 206));
                cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 110));
                cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 76));
                int timeIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 87));
                int dataIndex = cursor.getColumnIndex(TextDecoder.decode(new byte[]{}, 102));
                int statusIndex = cursor.getColumnIndex(TextDecoder.decode(new byte[]{}, 155));
                ArrayList<EventRecord> events = new ArrayList<>();
                long currentTimeMillis = System.currentTimeMillis();
                int count = 0;
                // Rows whose retry interval has not elapsed are passed over without counting
                // toward the cap, so a batch can hold rows from anywhere in the table.
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(statusIndex);
                    long timestamp = cursor.getLong(timeIndex);
                    if (isWithinRetryWindow(currentTimeMillis, timestamp, status)) {
                        // The value from the idIndex column becomes the record's type and the
                        // dataIndex column its app id; other columns are not copied into the
                        // record.
                        int type = cursor.getInt(idIndex);
                        String string = cursor.getString(dataIndex);
                        EventRecord eventRecord = new EventRecord();
                        eventRecord.setAppId(string);
                        eventRecord.setType(type);
                        eventRecord.setTimestamp(timestamp);
                        eventRecord.setStatus(status);
                        events.add(eventRecord);
                        count++;
                        if (count >= MAX_BATCH_SIZE) {
                            break;
                        }
                    }
                }
                // The batch is the last one unless rows remain unread in the cursor
                boolean isLast = true;
                // If the loop stopped at the cap, the cursor still sits on the hundredth row, so
                // isLast is false whenever the cap was reached, even if nothing is left after that
                // row.
                if (events.size() > 0) {
                    Logger.i(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 123) + events.size());
                    if (cursor.isAfterLast()) {
                        Logger.i(TextDecoder.decode(new byte[]{}, 197), StringDecoder.decode(new byte[]{}, 86));
                    } else {
                        isLast = false;
                    }
                }
                return new EventBatch(count, events, isLast);
            } catch (SQLiteBlobTooBigException e) {
                Logger.w(TextDecoder.decode(new byte[]{}, 67), TextDecoder.decode(new byte[]{}, 110), e);
                deleteAllEvents();
                return null;
            } catch (Exception e) {
                Logger.i(StringDecoder.decode(new byte[]{}, 40), "", e);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public void scheduleMaintenance() {
        // The task is only queued here; it runs later on the executor's thread.
        BackgroundExecutor.post(new DatabaseCleanupTask(this));
    }

    public void removeExpiredEvents() {
        synchronized (this.dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                String selection = TextDecoder.decode(new byte[]{}, 186);
                String[] selectionArgs = new String[]{Long.toString((long) MAX_RETRY_COUNT)};
                // The empty projection means this query only checks whether any row matches before
                // the delete runs with the same selection and argument.
                cursor = writableDatabase.query(StringDecoder.decode(new byte[]{}, 144), new String[]{}, selection, selectionArgs, null, null, TextDecoder.decode(new byte[]{}, 95));
                if (cursor.getCount() != 0) {
                    int delete = writableDatabase.delete(TextDecoder.decode(new byte[]{}, 83), selection, selectionArgs);
                    Logger.i(StringDecoder.decode(new byte[]{-36, -72, -11, -102, -12, -99, -23, -122, -12, -71, -40, -74, -41, -80, -43, -89}, 157), TextDecoder.decode(new byte[]{}, 224) + delete);
                }
                // The extra count query runs only in debug builds.
                if (Logger.DEBUG) {
                    Logger.i(TextDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 93) + getEventCount());
                }
            } catch (Exception e) {
                Logger.e(StringDecoder.decode(new byte[]{}, 165), StringDecoder.decode(new byte[]{}, 41) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public long getEventCount() {
        // Does not take the lock itself; the insert, delete and cleanup methods call it while they
        // already hold it.
        return DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(), StringDecoder.decode(new byte[]{}, 24));
    }

    /**
     * Exposes the helper whose monitor guards every database method in this class.
     */
    public static DatabaseHelper getDbHelper(EventDatabase database) {
        return database.dbHelper;
    }

    public static EventDatabase getInstance() {
        // The unlocked check is only a fast path; init repeats it under the class lock.
        if (instance == null) {
            init(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each building an instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
    }

    public void insertEventsAsync(EventPayload eventPayload) {
        try {
            // Any Throwable from posting is only logged, so a payload that cannot be queued is
            // dropped.
            BackgroundExecutor.post(new EventInsertTask(this, eventPayload));
        } catch (Throwable e) {
            Logger.i(StringDecoder.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 201) + e.getMessage());
        }
    }

    /**
     * Returns the new row id, or -1 when the record is invalid, when SQLiteDatabase.insert fails,
     * or when anything throws.
     */
    private long insertEvent(EventRecord eventRecord) {
        synchronized (this.dbHelper) {
            try {
                // Invalid records are rejected before the database is opened.
                if (!eventRecord.isValid()) {
                    Logger.d(TextDecoder.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 48) + eventRecord.getExtra());
                    return -1L;
                }
                SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                // Five fields are written; every other column keeps whatever default the create
                // statement gives it.
                contentValues.put(StringDecoder.decode(new byte[]{}, 74), eventRecord.getEventId());
                contentValues.put(TextDecoder.decode(new byte[]{}, 91), eventRecord.getEventName());
                contentValues.put(TextDecoder.decode(new byte[]{}, 173), eventRecord.getExtra());
                contentValues.put(TextDecoder.decode(new byte[]{}, 11), Long.valueOf(eventRecord.getTimestamp()));
                contentValues.put(TextDecoder.decode(new byte[]{}, 118), eventRecord.getAppId());
                long insert = writableDatabase.insert(TextDecoder.decode(new byte[]{}, 43), null, contentValues);
                Logger.i(TextDecoder.decode(new byte[]{100, 82, 70, 99, 77, 49, 48, 48, 81, 67, 57, 100, 69, 72, 69, 102, 102, 104, 108, 56, 68, 103, 61, 61, 10}, 52), StringDecoder.decode(new byte[]{}, 166) + insert);
                if (Logger.DEBUG) {
                    Logger.i(TextDecoder.decode(new byte[]{100, 66, 66, 100, 77, 108, 119, 49, 81, 83, 53, 99, 69, 88, 65, 101, 102, 120, 104, 57, 68, 119, 61, 61, 10}, 53), TextDecoder.decode(new byte[]{}, 118) + getEventCount());
                }
                return insert;
            } catch (Throwable th) {
                Logger.i(TextDecoder.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 152) + th.getMessage());
                return -1L;
            }
        }
    }

    public int deleteEvents(ArrayList<Integer> arrayList) {
        int delete;
        synchronized (this.dbHelper) {
            if (arrayList == null || arrayList.size() == 0) {
                delete = 0;
            } else {
                try {
                    SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                    // The capacity is only a starting size: for example, if the first id is 123
                    // and there are 10 ids, it is (3 + 1) * 10 + 16 = 56 characters, and the
                    // builder grows if later ids are longer.
                    StringBuilder stringBuilder = new StringBuilder((Long.toString(arrayList.get(0).intValue()).length() + 1) * arrayList.size() + 16);
                    // The ids go straight into the where clause text as integers, not as bound
                    // arguments.
                    stringBuilder.append(TextDecoder.decode(new byte[]{}, 251)).append(TextDecoder.decode(new byte[]{}, 198)).append(arrayList.get(0));
                    int size = arrayList.size();
                    for (int index = 1; index < size; index++) {
                        stringBuilder.append(TextDecoder.decode(new byte[]{}, 115)).append(arrayList.get(index));
                    }
                    stringBuilder.append(TextDecoder.decode(new byte[]{}, 1));
                    // The count logged and returned is whatever the database reports as deleted,
                    // which can be below the list size if some ids are already gone.
                    delete = writableDatabase.delete(StringDecoder.decode(new byte[]{}, 196), stringBuilder.toString(), null);
                    Logger.i(TextDecoder.decode(new byte[]{}, 100), StringDecoder.decode(new byte[]{}, 174) + delete);
                    if (Logger.DEBUG) {
                        Logger.i(StringDecoder.decode(new byte[]{22, 114, 63, 80, 62, 87, 35, 76, 62, 115, 18, 124, 29, 122, 31, 109}, 87), StringDecoder.decode(new byte[]{}, 54) + getEventCount());
                    }
                } catch (Exception e) {
                    Logger.w(StringDecoder.decode(new byte[]{}, 100), StringDecoder.decode(new byte[]{}, 150) + e);
                    // On failure the caller is told nothing was deleted.
                    delete = 0;
                }
            }
        }
        return delete;
    }

    /**
     * One statement per id runs inside one transaction, so either every id is updated or, when an
     * Exception interrupts, none is.
     */
    public void markEventsUploaded(ArrayList<Integer> arrayList) {
        synchronized (this.dbHelper) {
            try {
                if (arrayList == null || arrayList.size() <= 0) {
                    return;
                }
                TextDecoder.decode(new byte[]{}, 136);
                SQLiteDatabase database = null;
                try {
                    database = this.dbHelper.getWritableDatabase();
                    // Beginning a transaction groups the statements below so that they commit
                    // together.
                    database.beginTransaction();
                    for (Integer id : arrayList) {
                        database.execSQL(String.format(TextDecoder.decode(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 248), TextDecoder.decode(new byte[]{}, 251), TextDecoder.decode(new byte[]{}, 80), TextDecoder.decode(new byte[]{}, 47), Integer.valueOf(id.intValue())));
                    }
                    // Without this call endTransaction would roll back every update made in the
                    // loop.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.w(TextDecoder.decode(new byte[]{}, 135), TextDecoder.decode(new byte[]{}, 212) + e.getMessage());
                    if (database != null) {
                        try {
                            // Here endTransaction runs without the success flag, so the partial
                            // updates are rolled back before the database is closed.
                            database.endTransaction();
                            database.close();
                        } catch (Exception e2) {
                            Logger.w(TextDecoder.decode(new byte[]{}, 88), TextDecoder.decode(new byte[]{}, 174) + e2.getMessage());
                        }
                    }
                    return;
                } catch (Throwable th) {
                    if (database != null) {
                        try {
                            database.endTransaction();
                            database.close();
                        } catch (Exception e2) {
                            Logger.w(StringDecoder.decode(new byte[]{}, 157), TextDecoder.decode(new byte[]{}, 241) + e2.getMessage());
                        }
                    }
                    // Throwables that are not Exceptions are rethrown after cleanup and then
                    // caught and logged by the outer handler, so this method never throws.
                    throw th;
                }
                if (database != null) {
                    try {
                        // Commits the batch because setTransactionSuccessful was reached, then
                        // closes the database.
                        database.endTransaction();
                        database.close();
                    } catch (Exception e) {
                        Logger.w(TextDecoder.decode(new byte[]{}, 92), TextDecoder.decode(new byte[]{}, 56) + e.getMessage());
                    }
                }
            } catch (Throwable th2) {
                Logger.i(TextDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 64) + th2.getMessage());
            }
        }
    }

    // An event with retries left is due again once the interval for its last attempt has passed.
    public boolean isWithinRetryWindow(long now, long timestamp, int retryCount) {
        // With a limit of 4, a count of 0 or less is always due, counts 1 to 3 wait for
        // ReportConfig.getRetryInterval of count minus one (a count of 2 uses index 1), and 4 or
        // more is never due; Math.abs makes a clock moved backwards count as elapsed time too.
        return retryCount <= 0 || (retryCount < MAX_RETRY_COUNT && Math.abs(now - timestamp) >= ReportConfig.getRetryInterval(retryCount - 1));
    }
}
