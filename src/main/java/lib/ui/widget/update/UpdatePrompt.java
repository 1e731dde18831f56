/*
 * Two static pass-throughs. isUpdateAvailable gives the host's privacy-agreed flag, and show asks
 * the pay layer's shared manager to run its exit step for the activity.
 */
package lib.ui.widget.update;

import android.app.Activity;

import app.cache.carrier.PayManager;
import app.sdk.host.AppContext;

/**
 * The channel's two questions to the host: may the player be signed in now (the privacy policy has
 * been agreed to), and the last step when the player has chosen to leave the game.
 */
public class UpdatePrompt {

    public static boolean isUpdateAvailable() {
        return AppContext.getInstance().isPrivacyAgreed();
    }

    public static void show(Activity activity) {
        PayManager.getSharedManager().exitGame(activity);
    }
}
