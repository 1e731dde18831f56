/*
 * Singleton of getters that read age-rating values from ConfigManager on each call. It also has
 * two screen helpers: a plain OK dialog for tip text, and a theme setter for the tips Activity.
 */
package sdk.platform.api.core.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.android.boot.R;
import com.config.ConfigManager;

import app.config.xml.NoticeManager;

/** The game's age rating and its tips, as the app's config sets them (keys ageLevel, ageTipTypes, ...). */
public class AgeClass {
    private static final AgeClass instance = new AgeClass();

    public static AgeClass getInstance() {
        return instance;
    }

    /** 1, 2 or 3 for the rating's age band; 0 when the game has none. */
    public int getAgeLevel() {
        String level = ConfigManager.getValue("ageLevel");
        // Empty or missing gives 0. Surrounding spaces are trimmed, and a value that isn't a
        // number throws NumberFormatException.
        return TextUtils.isEmpty(level) ? 0 : Integer.parseInt(level.trim());
    }

    /** The kinds of tips to show, or null when the config names none. */
    public String[] getTipTypes() {
        String types = ConfigManager.getValue("ageTipTypes");
        // Split on commas without trimming, so "a, b" gives "a" and " b".
        return TextUtils.isEmpty(types) ? null : types.split(",");
    }

    /** The address of the extra agreement, or "" when there is none. */
    public String getExtraAgreement() {
        return ConfigManager.getValue("extraAgreementUrl");
    }

    /** The full text of the tips for an age band, or "" when there is none. */
    public String getAgeTipsContent(Context context, int ageLevel) {
        // The key is built by appending the band, so band 2 reads ageTipsContent2.
        return ConfigManager.getValue("ageTipsContent" + ageLevel);
    }

    public void openAgeTipsContent(Context context, String content) {
        // Builds and shows the dialog at once. The context must be a showing Activity, since a
        // dialog can't add its window with an application context.
        new AlertDialog.Builder(context).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
    }

    /** The game's orientation: 0 landscape, 1 portrait. */
    public int getScreenOrientation() {
        return NoticeManager.getInstance().getActionType();
    }

    /** Gives the age tips screen its window style; called before the Activity's onCreate. */
    public void prepareActivity(Activity activity) {
        // setTheme has no effect on views already made, so it must run before the Activity sets
        // its content view.
        activity.setTheme(R.style.AgeTipsTheme);
    }
}
