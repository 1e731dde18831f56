/*
 * Reads the update prompt's two config values once, when create is called, and keeps them
 * unchanged after that.
 */
package app.api.request;

import android.text.TextUtils;

import com.config.ConfigManager;

/**
 * The update prompt's settings in the app's config: updateMode (0 none; 1, 2 or 3 the kind of update
 * button the splash view shows) and updateNotice (the text of the update dialog).
 */
public class UpdateConfig {
    private final int updateMode;
    private final String noticeText;

    private UpdateConfig(int updateMode, String noticeText) {
        this.updateMode = updateMode;
        this.noticeText = noticeText;
    }

    public static UpdateConfig create() {
        String mode = ConfigManager.getValue("updateMode");
        // A missing or empty updateMode counts as 0, and spaces around the number are trimmed
        // before it is parsed.
        return new UpdateConfig(TextUtils.isEmpty(mode) ? 0 : Integer.parseInt(mode.trim()),
                ConfigManager.getValue("updateNotice"));
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public String getNoticeText() {
        return noticeText;
    }
}
