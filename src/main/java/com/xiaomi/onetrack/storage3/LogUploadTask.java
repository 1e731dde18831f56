/*
 * Runs on TaskExecutor after LocalLogStore.uploadPending has set sending. It reads today's
 * entries, passes each one to the callback, removes every log file and finally clears sending so
 * the next upload can start.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.onetrack.api.LogCallback;
import com.xiaomi.onetrack.util.Logger;

import java.util.List;

import org.json.JSONObject;

// 日志上传
public final class LogUploadTask implements Runnable {
    public final LogCallback callback;

    public LogUploadTask(LogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Null means there is no file for today; deletion below still runs in that case.
            List<JSONObject> entries = LocalLogStore.readEntries();
            if (entries != null && entries.size() > 0) {
                for (JSONObject json : entries) {
                    String action = json.optString(StringDecoder2.decryptString(
                            new byte[]{}, 129));
                    String data = json.optString(StringDecoder2.decryptString(
                            new byte[]{}, 129));
                    callback.onLog(action, data);
                }
            }
            // Deletes all files once the callbacks are done; lines older than the newest 100 were
            // trimmed by readEntries, so they are removed without ever reaching the callback.
            LocalLogStore.deleteOldFiles(true);
        } catch (Exception e) {
            Logger.e(StringDecoder.decode(
                    new byte[]{}, 220), StringDecoder2.decryptString(
                    new byte[]{}, 210) + e.toString());
        }
        // Placed outside the try so sending is cleared even after an exception; otherwise canSend
        // would stay false and uploadPending would never post again.
        LocalLogStore.setSending(false);
    }
}
