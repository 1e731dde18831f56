/*
 * Keeps a per-day text log in a subdirectory of the app files directory, one line per entry, each
 * line holding Base64 of EventCache-encrypted JSON with two fields. Entries arrive through
 * writeEntry on the caller's thread or through submitEvent, which posts a WriteEntryTask.
 * uploadPending checks canSend, a non-null listener and the opt-out flag file, then sets sending
 * and posts a LogUploadTask. That task reads today's entries, deletes the files and clears
 * sending. The volatile hasData and sending flags are the shared state, and every method that
 * touches the shared date format or the files is synchronized on the class.
 */
package com.xiaomi.onetrack.storage3;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.onetrack.api.LogCallback;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;
import task.TaskExecutor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地日志文本实现
 */
public class LocalLogStore {

    /**
     * Format pattern with one slot filled by today's formatted date; append, read and delete all
     * derive today's file name this same way, so they must stay in step.
     */
    private static String fileNamePattern = StringDecoder.decode(
            new byte[]{}, 156);
    /**
     * SimpleDateFormat is not thread-safe, but it is only used inside static synchronized methods,
     * so one instance is shared under the class lock.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder2.decryptString(
            new byte[]{}, 59));
    /**
     * Only setEnabled and isEnabled touch this flag; nothing else in this class reads it.
     */
    private static boolean enabled = false;

    // 是否有数据
    private static volatile boolean hasData = true;
    // 是否正在上传
    private static volatile boolean sending = false;

    public static final long MODE_DISABLED = 0;
    public static final long MODE_ENABLED = 1;
    public static final long MODE_PENDING = 2;

    private static final String FLAG_FILE_NAME = StringDecoder.decode(
            new byte[]{}, 117);
    private static final String MARKER_FILE_NAME = StringDecoder.decode(
            new byte[]{}, 34);

    public static final String KEY_ACTION = StringDecoder.decode(
            new byte[]{}, 175);
    public static final String KEY_DATA = StringDecoder2.decryptString(
            new byte[]{}, 202);

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Writes synchronously on the calling thread, unlike submitEvent, which hands the write to
     * TaskExecutor.
     */
    public static void writeEntry(String appName, String action) {
        appendToFile(appName, action);
    }

    // 写入文件
    private static synchronized void appendToFile(String action, String attachment) {
        String fileName = dateFormat.format(new Date());
        fileName = String.format(fileNamePattern, fileName);
        File entryFile = new File(getLogDir(), fileName);

        FileWriter fos = null;
        BufferedWriter bw = null;
        try {
            if (!entryFile.exists()) {
                if (entryFile.getParentFile().exists())
                    entryFile.createNewFile();
                else {
                    new File(entryFile.getParentFile().getAbsolutePath()).mkdirs();
                    entryFile.createNewFile();
                }
            }
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(
                    new byte[]{}, 79), action);
            json.put(StringDecoder2.decryptString(
                    new byte[]{}, 33), attachment);
            // Base64 of the encrypted JSON contains no newline, so each entry stays on one line
            // and readEntries can split on readLine.
            byte[] encrypted = EventCache.encrypt(json.toString());
            fos = new FileWriter(entryFile, true);
            bw = new BufferedWriter(fos);
            bw.write(com.xiaomi.onetrack.crypto.Base64Util.encode(encrypted));
            bw.newLine();
            // Reached only after the line was written, so hasData reflects real content.
            hasData = true;
        } catch(Exception e) {
            Logger.e(StringDecoder2.decryptString(
                    new byte[]{}, 210), StringDecoder2.decryptString(
                    new byte[]{}, 95) + e.toString());
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter first flushes its buffer into the FileWriter before that
            // writer is closed.
            IoUtils.close(bw);
            IoUtils.close(fos);
        }
    }

    // 读取文件
    public static synchronized List<JSONObject> readEntries() {
        String fileName = dateFormat.format(new Date());
        fileName = String.format(fileNamePattern, fileName);
        File entryFile = new File(getLogDir(), fileName);
        if (!entryFile.exists()) {
            return null;
        }

        List<JSONObject> entryList = new ArrayList<>();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(entryFile);
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                byte[] base64 = com.xiaomi.onetrack.crypto.Base64Util.decode(line);
                String data = EventCache.decrypt(base64);
                entryList.add(new JSONObject(data));
            }
        } catch(Exception e) {
            Logger.e(StringDecoder.decode(
                    new byte[]{}, 194), StringDecoder.decode(
                    new byte[]{}, 31) + e.toString());
            e.printStackTrace();
        } finally {
            IoUtils.close(br);
            IoUtils.close(fr);
        }

        // Keeps only the newest 100 entries; with 130 lines, start is 30 and entries 30 to 129
        // remain. The result is a subList view of the ArrayList.
        if (entryList.size() > 100) {
            int start = entryList.size() - 100;
            entryList = entryList.subList(start, entryList.size());
        }

        // A non-empty read marks data present; an empty read does not clear the flag.
        if (entryList.size() > 0) {
            hasData = true;
        }

        return entryList;
    }

    private static String getLogDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() +
                File.separator + StringDecoder2.decryptString(
                new byte[]{}, 80);
    }

    public static void setEnabled(boolean enabled) {
        LocalLogStore.enabled = enabled;
    }

    /**
     * True while the flag file is absent; uploadPending refuses to upload once it exists.
     */
    public static boolean isNotOptedOut() {
        File flagFile = new File(AppContext.getContext().getFilesDir(),
                StringDecoder2.decryptString(
                        new byte[]{}, 139));
        return !flagFile.exists();
    }

    public static boolean canSend() {
        return !sending && hasData;
    }

    /**
     * Returns the value it was given, so callers can set and test in one expression.
     */
    public static boolean setSending(boolean sending) {
        LocalLogStore.sending = sending;
        return sending;
    }

    /**
     * Asynchronous write path: the entry is written later by a WriteEntryTask on TaskExecutor.
     */
    public static void submitEvent(String event, String source) {
        TaskExecutor.getInstance().post(new WriteEntryTask(event, source));
    }

    // 上传日志
    public static synchronized void uploadPending(LogCallback listener) {
        if (!canSend() || listener == null || !isNotOptedOut()) {
            return;
        }

        sending = true;
        TaskExecutor.getInstance().post(new LogUploadTask(listener));
    }

    /**
     * Passing true creates one file and removes the other, and false does the reverse, so after a
     * successful call at most one of the pair exists. IOExceptions from createNewFile are logged
     * with the requested value.
     */
    public static void setFlag(boolean enabled) {
        File flagFile = new File(AppContext.getContext().getFilesDir(),
                StringDecoder2.decryptString(
                        new byte[]{}, 202));
        File markerFile = new File(AppContext.getContext().getFilesDir(),
                StringDecoder.decode(
                        new byte[]{}, 90));
        try {
            if (enabled) {
                flagFile.createNewFile();
                if (markerFile.exists()) markerFile.delete();
            } else {
                markerFile.createNewFile();
                if (flagFile.exists()) flagFile.delete();
            }
        } catch (IOException e) {
            Logger.e(StringDecoder2.decryptString(
                    new byte[]{}, 176), StringDecoder.decode(
                    new byte[]{}, 68) + enabled +
                    StringDecoder2.decryptString(
                            new byte[]{}, 17), e);
        }
    }

    /**
     * With allAfterUpload true, deletes every regular file in the log directory, including
     * today's; with false, keeps the file matching today's name (case-insensitively).
     * Subdirectories are never removed, so hasData is cleared only if the directory ends up fully
     * empty.
     */
    public static synchronized void deleteOldFiles(boolean allAfterUpload) {
        try {
            File logDir = new File(getLogDir());
            if (!logDir.exists() || !logDir.isDirectory()) {
                hasData = false;
                return;
            }
            String fileName = dateFormat.format(new Date());
            fileName = String.format(fileNamePattern, fileName);
            File[] logFiles = logDir.listFiles();
            for (int i = 0; i < logFiles.length; i++) {
                if (logFiles[i].isFile() && (allAfterUpload || !logFiles[i].getName().equalsIgnoreCase(fileName)))
                    logFiles[i].delete();
            }
            if (logDir.listFiles().length == 0) hasData = false;
        } catch (Exception e) {
            Logger.e(StringDecoder.decode(
                    new byte[]{}, 57), StringDecoder.decode(
                    new byte[]{}, 60) + e.toString());
            e.printStackTrace();
        }
    }
}
