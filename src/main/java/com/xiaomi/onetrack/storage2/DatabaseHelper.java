/*
 * SQLiteOpenHelper for a version-1 database whose name comes from a decoded string. The framework
 * calls onCreate once, when the database file does not yet exist; it runs a single decoded SQL
 * statement to build the schema and logs the creation. onUpgrade is empty, so a version change
 * leaves the existing schema and rows as they are.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = null;

    public static final String COLUMN_ID = null;

    public static final String COLUMN_APP_ID = null;

    public static final String COLUMN_PACKAGE_NAME = null;

    public static final String COLUMN_TIMESTAMP = null;

    public static final String COLUMN_DATA = null;

    public static final String COLUMN_VERSION = null;

    public static final String COLUMN_TYPE = null;

    private static final String CREATE_TABLE_SQL = null;

    /**
     * Raising this makes the framework call onUpgrade on existing databases, which currently
     * changes nothing, so schema changes need code there.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, StringDecoder.decryptString(new byte[]{}, 70), (SQLiteDatabase.CursorFactory) null,
                DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL(StringDecoder2.decryptString(new byte[]{}, 206));
        Log.d(StringDecoder.decryptString(new byte[]{}, 164), StringDecoder.decryptString(new byte[]{}, 179));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
    }
}
