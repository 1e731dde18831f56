/*
 * Writes the given string to the info log under this class's simple name and shows it in a long
 * toast on the current context.
 */
package app.loader.debug;

import android.widget.Toast;

import app.asset.loader.AppLog;
import app.sdk.host.AppContext;

/** The splash view's hidden debug tap: shows and logs the token that identifies this install. */
public class DebugAction {

    public static void perform(String token) {
        AppLog.logInfo(DebugAction.class.getSimpleName(), token);
        Toast.makeText(AppContext.getInstance().getContext(), token, Toast.LENGTH_LONG).show();
    }
}
