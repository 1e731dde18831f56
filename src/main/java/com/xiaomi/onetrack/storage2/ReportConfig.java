/*
 * Decides whether event uploads may proceed and how long to wait between retries. Uploads are
 * allowed only when RemoteConfig yields non-empty first and second values and SwitchUtil has not
 * disabled this class's tag. isPaused is the negation of that check. A synchronized flag holds an
 * enabled state set from elsewhere, and isConnected passes straight through to NetworkUtils.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SwitchUtil;

public class ReportConfig {
    private static String tag = StringDecoder.decryptString(new byte[]{}, 178);

    private static volatile boolean inited = true;
    private static volatile boolean enable = false;


    public static boolean isUploadAllowed() {
        try {
            // Any exception, including an array shorter than two entries, makes the check answer
            // false.
            String[] deviceIds = RemoteConfig.getInstance().getConfigValues();
            boolean hasIds = !TextUtils.isEmpty(deviceIds[0]) && !TextUtils.isEmpty(deviceIds[1]);
            boolean switchDisabled = SwitchUtil.isDisabled(tag);

            return hasIds && !switchDisabled;
        } catch (Exception e) {
            Logger.log(tag, StringDecoder.decryptString(new byte[]{}, 219), e);
            return false;
        }
    }

    /** Uploads wait while there is no server key or the server's switch stops them. */
    public static boolean isPaused() {
        return !isUploadAllowed();
    }

    public static synchronized boolean isEnabled() {
        return enable;
    }

    public static boolean isConnected() {
        return NetworkUtils.isNetworkConnected();
    }

    public static int getRetryInterval(int retryCount) {
        // In debug mode a retry waits zero milliseconds.
        if (Logger.debugMode) {
            Logger.log(tag, StringDecoder.decryptString(new byte[]{}, 20));
            return 0;
        }
        // Falls back to one minute when no configured interval exists for this retry.
        int interval = 1000 * 60;
        try {
            // The list is read at retryCount + 1, so retry 0 uses the second entry; a missing list
            // or out-of-range index leaves the default.
            interval = ConfigFetcher.getIntervals().get(retryCount + 1);
        } catch (Exception e) {
        }
        Logger.log(tag, StringDecoder2.decryptString(new byte[]{}, 239) + interval);
        return interval;
    }

    public static synchronized void setEnabled(boolean enabled) {
        enable = enabled;
    }
}
