/*
 * Uploads cached events in pages from a singleton that owns a background HandlerThread, whose
 * RetryHandler receives upload requests passed in through scheduleUpload. uploadEvents pulls pages
 * from EventCache by priority and sends each one through sendBatch. sendBatch turns a page to JSON
 * text, gzips and encrypts it with a key from RemoteConfig, then posts it to the server URL. A
 * page's rows are deleted only after handleResponse reports success, so a failed page stays cached
 * for a later attempt.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.Base64Util;
import com.xiaomi.onetrack.crypto.CipherUtils;
import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.storage2.RemoteConfigManager;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadManager {
    public static final String channelTag = null;
    public static final String keyName = null;
    public static final String pathName = null;
    private static final String kindTag = null;
    private static final String versionTag = null;
    private static final String typeName = null;
    /**
     * Set once by the constructor through startWorker; scheduleUpload logs an error instead of
     * scheduling if it is null.
     */
    private RetryHandler handler;

    /**
     * Holder idiom: the single instance is built when InstanceHolder is first initialized, and the
     * JVM's class initialization keeps that to one construction even across threads.
     */
    public static class InstanceHolder {
        private static final UploadManager instance = new UploadManager();

        private InstanceHolder() {
        }

        public static UploadManager getInstance() {
            return instance;
        }
    }

    public static UploadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void startWorker() {
        HandlerThread thread = new HandlerThread(StringDecoder.decryptString(new byte[0], 123));
        // The thread must be started before getLooper, which gives null for a thread that is not
        // alive.
        thread.start();
        this.handler = new RetryHandler(thread.getLooper());
    }

    private UploadManager() {
        startWorker();
    }

    /**
     * Synchronized, so concurrent callers hand their priority and urgency flag to the handler one
     * at a time.
     */
    public synchronized void scheduleUpload(int priority, boolean isUrgent) {
        if (this.handler != null) {
            this.handler.schedule(priority, isUrgent);
        } else {
            Logger.error(StringDecoder2.decryptString(new byte[0], 59), StringDecoder2.decryptString(new byte[0], 119));
        }
    }

    /**
     * Returns true only when the response parses as JSON and its code is 0; a parse error is
     * caught and logged, giving false.
     */
    private boolean handleResponse(String event) {
        boolean parsed = false;
        try {
            JSONObject object = new JSONObject(event);
            int code = object.optInt(StringDecoder.decryptString(new byte[0], 130));
            if (code == 0) {
                Logger.info(StringDecoder2.decryptString(new byte[0], 120), StringDecoder2.decryptString(new byte[0], 134));
                // The whole response object goes to RemoteConfigManager for asynchronous
                // processing.
                RemoteConfigManager.processAsync(object);
                parsed = true;
            } else if (code == -3) {
                Logger.error(StringDecoder.decryptString(new byte[0], 155), StringDecoder2.decryptString(new byte[0], 145));
                RemoteConfig.getInstance().fetchConfig();
            } else {
                Logger.error(StringDecoder.decryptString(new byte[0], 36), StringDecoder.decryptString(new byte[0], 59) + code);
            }
        } catch (Exception exception) {
            Logger.error(StringDecoder.decryptString(new byte[0], 246), StringDecoder.decryptString(new byte[0], 223), exception);
        }
        return parsed;
    }

    // Sends cached pages one by one until the cache is empty, a send fails, or the last page went out.
    public boolean uploadEvents(int priority) {
        // Example: with three cached pages where only the third is flagged isLast, pages one and
        // two are sent and deleted, then page three is sent, deleted and the method returns true.
        Logger.info(StringDecoder.decryptString(new byte[0], 190), StringDecoder2.decryptString(new byte[0], 48));
        while (true) {
            EventBatch page = EventCache.getInstance().queryPage(priority);
            if (page == null) {
                Logger.info(StringDecoder.decryptString(new byte[0], 213), StringDecoder2.decryptString(new byte[0], 101) + priority);
                return true;
            }
            ArrayList<Long> ids = page.ids;
            boolean result = sendBatch(page.data);
            Logger.info(StringDecoder.decryptString(new byte[0], 74), StringDecoder2.decryptString(new byte[0], 70) + result);
            // A failed send returns false at once, leaving this page and any later ones in the
            // cache.
            if (!result) {
                return false;
            }
            // Deletion happens only after a successful send.
            int deleteNum = EventCache.getInstance().deleteByIds(ids);
            // If no rows were removed, the loop stops with true rather than querying again.
            if (deleteNum == 0) {
                Logger.error(StringDecoder2.decryptString(new byte[0], 195), StringDecoder.decryptString(new byte[0], 203), new Throwable());
                return true;
            } else if (!page.isLast) {
            } else {
                Logger.info(StringDecoder.decryptString(new byte[0], 7), StringDecoder2.decryptString(new byte[0], 29) + priority);
                return true;
            }
        }
    }

    /**
     * Returns false on an empty response, on any non-success code, or on any exception along the
     * pipeline.
     */
    private boolean sendBatch(JSONArray eventsArray) {
        boolean result = false;
        try {
            String upload_url = ServerConfig.getInstance().getUrl();
            String originData = eventsArray.toString();
            Logger.info(StringDecoder2.decryptString(new byte[0], 19), StringDecoder2.decryptString(new byte[0], 34) + originData);
            // If gzip fails it returns null, encrypt then returns null, and body.length throws a
            // NullPointerException that the catch below turns into false.
            byte[] body = encrypt(gzip(originData));
            Logger.info(StringDecoder2.decryptString(new byte[0], 150), StringDecoder2.decryptString(new byte[0], 38) + originData.length() + StringDecoder2.decryptString(new byte[0], 88) + body.length);
            String response = HttpHelper.postBytes(upload_url, body);
            Logger.info(StringDecoder.decryptString(new byte[]{74, 58, 86, 57, 88, 60, 89, 43, 110, 0, 103, 14, 96, 5}, 31), StringDecoder2.decryptString(new byte[0], 60) + response);
            if (!TextUtils.isEmpty(response)) {
                result = handleResponse(response);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[0], 100), StringDecoder.decryptString(new byte[0], 24), e);
        }
        return result;
    }

    private static byte[] gzip(String input) {
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream bos = null;
        try {
            // The buffer is presized to the input's encoded length, only as a capacity hint.
            bos = new ByteArrayOutputStream(input.getBytes(StringDecoder.decryptString(new byte[0], 104)).length);
            gzip = new GZIPOutputStream(bos);
            gzip.write(input.getBytes(StringDecoder.decryptString(new byte[0], 80)));
            // finish must come before toByteArray so the gzip trailer is in the returned bytes.
            gzip.finish();
            byte[] data = bos.toByteArray();
            IoUtils.close(bos);
            IoUtils.close(gzip);
            return data;
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[0], 97), StringDecoder.decryptString(new byte[0], 175) + e.toString());
            IoUtils.close(bos);
            IoUtils.close(gzip);
            return null;
        } catch (Throwable th) {
            IoUtils.close(bos);
            IoUtils.close(gzip);
            throw th;
        }
    }

    private byte[] encrypt(byte[] data) {
        if (data == null) {
            Logger.error(StringDecoder2.decryptString(new byte[0], 132), StringDecoder2.decryptString(new byte[0], 214));
            return null;
        }
        // The key is the first element of RemoteConfig's config values, Base64-decoded before use.
        return CipherUtils.encrypt(data, Base64Util.decode(RemoteConfig.getInstance().getConfigValues()[0]));
    }
}
