/*
 * Deletes stored rows older than a cutoff at midnight seven days back, holding the lock of the
 * object returned by EventDatabase.getDbHelper so it cannot run alongside other code that locks
 * that same object. It first queries with a selection and the cutoff, and deletes with the same
 * selection and arguments only when that query returns rows. It then logs how many rows were
 * deleted and, when Logger.isDebug is set, the event count the helper reports. Exceptions are
 * logged rather than thrown, and the cursor is closed in every case.
 */
package com.xiaomi.onetrack.storage;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

/**
 * 清理数据库任务
 */
public class DatabaseCleanupTask implements Runnable {
    public final EventDatabase helper;

    public DatabaseCleanupTask(EventDatabase eventDatabase) {
        helper = eventDatabase;
    }

    @Override
    public void run() {
        synchronized (EventDatabase.getDbHelper(helper)) {
            Cursor query = null;
            try {
                SQLiteDatabase db = EventDatabase.getDbHelper(helper).getWritableDatabase();
                String selectionC = StringDecoder2.decryptString(new byte[]{}, 117);
                // 计算七天前零点的时间戳
                Calendar instance;
                instance = Calendar.getInstance();
                instance.setTimeInMillis(System.currentTimeMillis());
                // Calendar is lenient by default, so going below day 1 rolls back into last year:
                // on day 3, subtracting 7 gives -4, which becomes day 361 of a 365-day previous
                // year.
                instance.set(Calendar.DAY_OF_YEAR, instance.get(Calendar.DAY_OF_YEAR) - 7);
                instance.set(Calendar.HOUR_OF_DAY, 0);
                instance.set(Calendar.MINUTE, 0);
                instance.set(Calendar.SECOND, 0);
                long timeInMillis = instance.getTimeInMillis();
                String[] selectionArgsC = {Long.toString(timeInMillis)};
                // The delete below reuses these same selection and argument values.
                query = db.query(StringDecoder.decryptString(new byte[]{}, 35), new String[]{}, selectionC, selectionArgsC, null, null, StringDecoder.decryptString(new byte[]{}, 72));
                // The delete runs only when the query finds at least one row; otherwise nothing is
                // deleted and no count is logged.
                if (query.getCount() != 0) {
                    int delete = db.delete(StringDecoder2.decryptString(new byte[]{}, 136), selectionC, selectionArgsC);
                    Logger.info(StringDecoder2.decryptString(new byte[]{}, 226), StringDecoder2.decryptString(new byte[]{}, 31) + delete);
                }
                if (Logger.isDebug) {
                    // getEventCount is called only when debug logging is on.
                    Logger.info(StringDecoder.decryptString(new byte[]{}, 188), StringDecoder2.decryptString(new byte[]{}, 253) + helper.getEventCount());
                }
            } catch (Exception e) {
                Logger.error(StringDecoder2.decryptString(new byte[]{}, 155), StringDecoder2.decryptString(new byte[]{}, 52) + e);
            } finally {
                // query is still null if getWritableDatabase or query threw, so the cursor is
                // closed only when one was opened.
                if (query != null) {
                    query.close();
                }
            }
        }
    }
}
