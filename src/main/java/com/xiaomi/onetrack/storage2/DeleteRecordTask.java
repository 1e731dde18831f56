/*
 * Runnable that deletes rows from a table in the database of the given ConfigManager. It binds
 * recordId as the single argument to a decoded where clause.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder2;

import android.database.sqlite.SQLiteDatabase;

public class DeleteRecordTask implements Runnable {

    public final ConfigManager manager;

    public final String recordId;

    public DeleteRecordTask(ConfigManager configManager, String str) {
        this.manager = configManager;
        this.recordId = str;
    }

    @Override
    public void run() {
        // Any failure, including failure to open the database, is printed and swallowed, so the
        // task's submitter never learns whether rows were removed.
        try {
            SQLiteDatabase writableDatabase = ConfigManager.getDbHelper(this.manager).getWritableDatabase();
            String whereClause = StringDecoder2.decryptString(new byte[]{}, 37);
            writableDatabase.delete(StringDecoder2.decryptString(new byte[]{}, 6), whereClause,
                    new String[]{this.recordId});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
