/*
 * Queues report events in a SQLite table and sends them to the configured report server from one
 * background daemon thread. saveRecord stores an event. uploadEvents drains the table in batches
 * of 100 by id and deletes each batch only after a 200 reply. sendReport tries to post a single
 * event directly and stores it when the post fails. Every database call creates the helper on
 * demand from the app context, and all network work runs in submission order on the single sender
 * thread.
 */
package app.database;

import app.asset.loader.AppLog;
import app.device.AppConfig;
import app.sdk.host.AppContext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The own report's event queue: events are stored in a database and sent in batches to the report
 * server (POST {server}/events, a JSON array of {event, params}); they are deleted once it has them.
 */
public class ReportQueue {
    private static final String TAG = "ReportQueue";
    private static final String TABLE = "events";
    /**
     * Rows per post; only a full batch suggests that more rows are waiting, so uploadBatch returns
     * true only then.
     */
    private static final int BATCH = 100;

    public static ReportQueue instance;

    /**
     * One thread runs every upload and direct send in submission order; as a daemon thread it does
     * not keep the process alive.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private SQLiteOpenHelper helper;

    public static synchronized ReportQueue getInstance() {
        if (instance == null) {
            instance = new ReportQueue();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Only the first context is used; the database file itself opens on the first
        // getWritableDatabase.
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "report_queue.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, body TEXT)");
                }

                // The version is always 1, so this has never been called; the table is created
                // once in onCreate.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /**
     * Makes sure the helper exists before every access, using AppContext's context when init was
     * never called.
     */
    private SQLiteDatabase db() {
        init(AppContext.getInstance().getAppContext());
        return helper.getWritableDatabase();
    }

    /** Queues an event; its params are a JSON object's text. */
    public void saveRecord(String name, String body) {
        // Runs on the caller's thread, unlike uploads; AUTOINCREMENT ids grow with each insert and
        // give the sending order.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("body", body);
        db().insert(TABLE, null, values);
    }

    public void insertEvent(String type, String body) {
        saveRecord(type, body);
    }

    public int countRecords() {
        return (int) DatabaseUtils.queryNumEntries(db(), TABLE);
    }

    public void flushCache() {
        uploadEvents();
    }

    /** Sends the queued events, in batches, and deletes those the server took. */
    public void uploadEvents() {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // The loop body is empty: uploadBatch does all the work, and its result decides
                // whether to go on.
                while (uploadBatch()) {
                }
            }
        });
    }

    private boolean uploadBatch() {
        List<Long> ids = new ArrayList<>();
        JSONArray batch = new JSONArray();
        // Reads the oldest rows first, at most BATCH of them, by id; a row whose body is not a
        // JSON object ends this upload and leaves the rows queued.
        try (Cursor cursor = db().query(TABLE, new String[]{"id", "name", "body"}, null, null, null, null, "id", String.valueOf(BATCH))) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                batch.put(new JSONObject().put("event", cursor.getString(1)).put("params", new JSONObject(cursor.getString(2))));
            }
        } catch (JSONException e) {
            AppLog.logError(TAG, "bad queued event", e);
            return false;
        }
        // An empty table, or a failed post, ends the loop and keeps the rows for a later upload.
        if (ids.isEmpty() || !post(batch)) {
            return false;
        }
        // Deletes every row up to the last id sent; the batch holds the lowest ids in order, and
        // AUTOINCREMENT only gives higher ids, so these are exactly the posted rows, even if
        // events were inserted meanwhile.
        db().delete(TABLE, "id <= ?", new String[]{String.valueOf(ids.get(ids.size() - 1))});
        // For example, 250 rows go as 100, 100 and 50, and the short third batch returns false;
        // exactly 200 rows need a third pass that finds nothing.
        return ids.size() == BATCH;
    }

    /** Sends one event at once; it is queued when the server can't be reached. */
    public void sendReport(final String name, final Map<String, Object> params) {
        // Params are copied into JSON on the caller's thread, before the task runs.
        final JSONObject body = new JSONObject(params);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed post, including when no server is configured, stores the event for
                    // the next uploadEvents; it is not retried here.
                    if (!post(new JSONArray().put(new JSONObject().put("event", name).put("params", body)))) {
                        saveRecord(name, body.toString());
                    }
                } catch (JSONException e) {
                    AppLog.logError(TAG, "bad event", e);
                }
            }
        });
    }

    private static boolean post(JSONArray events) {
        String server = AppConfig.getInstance().getReportServer();
        // With no server configured, the post counts as failed and makes no network call, so
        // events stay queued.
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/events").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Ten-second limits for connecting and for reading, so a stalled server holds the
            // sender thread only that long.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(events.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            AppLog.logDebug(TAG, "sent " + events.length() + " events: " + code);
            // Only 200 counts as delivered; any other code, including other 2xx codes, keeps the
            // events queued.
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            // IO errors are logged and turned into a failed result, never thrown, so callers
            // simply keep their events.
            AppLog.logNotice(TAG, "report server not reached: " + e);
            return false;
        }
    }
}
