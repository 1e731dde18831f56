/*
 * Reads an array of entries from the given config JSON and decides, for each one, whether to
 * schedule a delayed update on RemoteConfigManager's handler. An entry qualifies when its name is
 * non-empty and its advertised version is positive and above the local version from ConfigManager.
 * RemoteConfigManager.shouldFetch must also allow the name, and the name must not already be
 * marked pending. Each qualifying name is sent as a message with what set to 0 after a random
 * delay and then marked pending, so later runs skip it while that flag stays true.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventScheduler implements Runnable {

    public final JSONObject config;

    public EventScheduler(JSONObject jSONObject) {
        this.config = jSONObject;
    }

    @Override
    public void run() {
        Logger.debug(StringDecoder2.decryptString(new byte[]{}, 222), StringDecoder2.decryptString(new byte[]{}, 79));

        JSONArray optJSONArray = this.config.optJSONArray(StringDecoder.decryptString(new byte[]{}, 49));
        if (optJSONArray != null) {
            for (int index = 0; index < optJSONArray.length(); index++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(index);
                // A null array element yields an empty name and is skipped by the check below.
                String optString = optJSONObject == null ? "" : optJSONObject.optString(StringDecoder.decryptString(new byte[]{}, 118));
                Logger.debug(StringDecoder2.decryptString(new byte[]{}, 60), StringDecoder.decryptString(new byte[]{}, 247) + optString);

                if (!TextUtils.isEmpty(optString)) {
                    int optInt = optJSONObject == null ? 0 : optJSONObject.optInt(StringDecoder.decryptString(new byte[]{}, 182));
                    int currentVersion = ConfigManager.getInstance().getVersion(optString);
                    boolean enabled = RemoteConfigManager.shouldFetch(optString);
                    // A name absent from the pending map counts as not pending.
                    boolean pending = RemoteConfigManager.getPendingStates().containsKey(optString) && (Boolean) RemoteConfigManager.getPendingStates().get(optString);
                    Logger.debug(StringDecoder.decryptString(new byte[]{}, 59), StringDecoder.decryptString(new byte[]{}, 55) + currentVersion + StringDecoder.decryptString(new byte[]{}, 182) + optInt + StringDecoder.decryptString(new byte[]{}, 26) + enabled + StringDecoder2.decryptString(new byte[]{}, 190) + pending);
                    // Example: local version 3 and advertised 5 schedules a fetch; advertised 3,
                    // or a missing version read as 0, does not.
                    if (optInt > 0 && optInt > currentVersion && enabled && !pending) {
                        Message obtain = Message.obtain();
                        obtain.what = 0;
                        obtain.obj = optString;
                        // random delay of up to 30 minutes
                        long random = (long) (Math.random() * 1800000.0d);
                        Logger.debug(StringDecoder.decryptString(new byte[]{}, 19), StringDecoder2.decryptString(new byte[]{}, 216) + random + StringDecoder2.decryptString(new byte[]{}, 212));
                        RemoteConfigManager.getHandler().sendMessageDelayed(obtain, random);
                        // The flag is set after queuing, and nothing in this class clears it.
                        RemoteConfigManager.getPendingStates().put(optString, Boolean.TRUE);
                    }
                }
            }
        }
    }
}
