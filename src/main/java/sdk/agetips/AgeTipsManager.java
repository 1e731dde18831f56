/*
 * Singleton that stores the listener passed to show and then starts AgeTipsActivity. confirm and
 * close write true or false to the host's privacy-agreed flag, which isConfirmed reads back. The
 * listener sits in a public field for the screen to reach, and each show replaces the previous
 * one.
 */
package sdk.agetips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvato.AgeTipsActivity;

import app.sdk.host.AppContext;

/** Opens the age tips screen and keeps the user's answer as the privacy agreement; the listener hears it. */
public class AgeTipsManager {
    private static AgeTipsManager instance;
    public AgeTipsListener listener;

    public interface AgeTipsListener {
        void onConfirmed();

        void onClosed();
    }

    public static synchronized AgeTipsManager getInstance(Context context) {
        // Created lazily under the class lock; the context passed in is not stored.
        if (instance == null) {
            instance = new AgeTipsManager();
        }
        return instance;
    }

    public void show(Activity activity, AgeTipsListener listener) {
        this.listener = listener;
        activity.startActivity(new Intent(activity, AgeTipsActivity.class));
    }

    public boolean isConfirmed() {
        return AppContext.getInstance().isPrivacyAgreed();
    }

    public void confirm() {
        AppContext.getInstance().setPrivacyAgreed(true);
    }

    /**
     * Records disagreement, overwriting an earlier confirm.
     */
    public void close() {
        AppContext.getInstance().setPrivacyAgreed(false);
    }
}
