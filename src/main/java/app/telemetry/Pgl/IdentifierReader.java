/*
 * Tries ReflectiveIdReader first and falls back to ProviderValueReader only when that gives null
 * or empty; the result is never null.
 */
package app.telemetry.Pgl;

import android.content.Context;
import android.text.TextUtils;

/** The device identifier: read through the reflected reader, else from the content provider; "" when neither gives one. */
public final class IdentifierReader {
    private IdentifierReader() {
    }

    public static String read(Context context) {
        String id = new ReflectiveIdReader(context).invokeTarget();
        if (TextUtils.isEmpty(id)) {
            id = new ProviderValueReader(context).readValue();
        }
        return id == null ? "" : id;
    }
}
