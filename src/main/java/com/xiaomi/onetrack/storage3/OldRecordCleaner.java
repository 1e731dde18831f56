/*
 * Removes database rows older than midnight seven days back, holding the EventCache's database
 * helper as a lock so the cleanup cannot interleave with other code locking the same helper. After
 * deleting, it counts the remaining records and enables ReportConfig exactly when none are left.
 * Any failure is logged at debug level, and the cursor is always closed.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

/**
 * 清理1周前的数据
 */
public class OldRecordCleaner implements Runnable {
    public final EventCache store;

    public OldRecordCleaner(EventCache store) {
        this.store = store;
    }

    @Override
    public void run() {
        // The helper object itself is the monitor, so other blocks locking the same helper wait
        // until cleanup finishes.
        synchronized (EventCache.getDbHelper(store)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventCache.getDbHelper(store).getWritableDatabase();

                // Cutoff is today minus seven days at 00:00:00; for example, day-of-year 10 at
                // 15:30 gives day 3 at midnight. Calendar is lenient by default, so a negative day
                // rolls back into the previous year. Milliseconds are not reset, so the cutoff
                // keeps the current millisecond value.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                // Epoch milliseconds, independent of the calendar's time zone.
                long utcMillis = calendar.getTimeInMillis();
                String whereClause = StringDecoder.decode(
                        new byte[]{}, 121);
                // Supplied as the string argument for the placeholder in the where clause, shared
                // by the query and the delete.
                String[] whereArgs = new String[]{Long.toString(utcMillis)};
                cursor = db.query(StringDecoder2.decryptString(
                        new byte[]{}, 123), new String[]{}, whereClause, whereArgs,
                        null, null, StringDecoder.decode(
                                new byte[]{}, 222));

                // The query only serves as a count; the delete runs only when matching rows exist.
                if (cursor.getCount() != 0) {
                    int count = db.delete(StringDecoder.decode(
                            new byte[]{}, 255), whereClause, whereArgs);
                    Logger.i(StringDecoder2.decryptString(
                            new byte[]{}, 177), StringDecoder.decode(
                            new byte[]{}, 197) + count);
                }

                // Counted after the delete, so the ReportConfig flag reflects the cleaned table.
                long localRecordCount = EventCache.getInstance().getRecordCount();
                com.xiaomi.onetrack.storage2.ReportConfig.setEnabled(localRecordCount == 0);
                Logger.i(StringDecoder2.decryptString(
                        new byte[]{}, 129), StringDecoder.decode(
                        new byte[]{}, 6) + localRecordCount);

            } catch (Exception e) {
                Logger.d(StringDecoder.decode(
                        new byte[]{}, 52), StringDecoder2.decryptString(
                        new byte[]{}, 37) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }
}
