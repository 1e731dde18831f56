/*
 * Queries a content provider whose URI comes from Dispatcher and returns one named column of the
 * first row as a string. A null cursor, an empty result or any error while reading gives null, and
 * a non-null cursor is closed afterwards.
 */
package app.telemetry.Pgl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ProviderValueReader {
    public final Context context;

    public ProviderValueReader(Context context) {
        this.context = context;
    }

    public String readValue() {
        Uri uri = Uri.parse((String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{}));
        // The query sits outside the try block, so an exception thrown by it propagates to the
        // caller instead of producing null.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String result = null;
        try {
            if (cursor != null && cursor.moveToNext()) {
                // If the column lookup or getString throws, the catch below leaves result as null.
                result = cursor.getString(cursor.getColumnIndex((String) Dispatcher.call(16777217, 0, 0L, "",
                        new byte[]{})));
            }
        } catch (Throwable e) {
            // decoded only when reading fails; the value is not used
            String unused = (String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{});
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return result;
    }
}
