/*
 * Implements the crash SDK's client callbacks. Most of them only write debug lines, while
 * onGetCallbackInfo answers the SDK's requests for extra crash data. To do that it reads three
 * static fields of a class found by name through reflection: a list of log file paths, a crash
 * callback and a Context. It then picks one answer by callbackId: a JSON list of the log files,
 * the string from a static method of that same class, or the callback's own data. Each generated
 * crash log is also reported to analytics as an error.
 */
package crash;

import app.crypto.strings.codec.impl.AltStringDecoder;
import app.crypto.strings.StringDecoder;
import app.analytics.umeng.UmengAnalytics;
import app.asset.loader.AppLog;

import android.content.Context;
import android.util.Log;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.umcrash.UMCrashCallback;
import com.umeng.umcrash.UMCrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReportClient implements ICrashClient {
    @Override
    public void onAddCrashStats(String info, int user, int total) {
        // Writes the info string and the two counts the SDK passes in to the debug log; nothing is
        // stored.
        AppLog.logDebug(StringDecoder.decode(new byte[]{}, 174),
                StringDecoder.decode(new byte[]{}, 113) + info + StringDecoder.decode(new byte[]{}, 208) + user
                + StringDecoder.decode(new byte[]{}, 186) + total);
    }

    @Override
    public void onCrashRestarting(boolean isUserRequested) {
        AppLog.logDebug(AltStringDecoder.decode(new byte[]{}, 141),
                StringDecoder.decode(new byte[]{}, 240) + isUserRequested);
    }

    @Override
    public String onGetCallbackInfo(String callbackId, boolean throwable) {
        ArrayList<String> logFiles = null;
        UMCrashCallback umCallback = null;
        Context context = null;
        try {
            // Each of the three fields below is made accessible before get(null) reads it as a
            // static. If the class or any field is missing, the Throwable handler returns null
            // before any callbackId is checked.
            Class<?> c = Class.forName(AltStringDecoder.decode(new byte[]{}, 193));
            Field field = c.getDeclaredField(StringDecoder.decode(new byte[]{}, 233));
            field.setAccessible(true);
            logFiles = (ArrayList<String>) field.get(null);

            field = c.getDeclaredField(StringDecoder.decode(new byte[]{}, 214));
            field.setAccessible(true);
            umCallback = (UMCrashCallback) field.get(null);

            field = c.getDeclaredField(StringDecoder.decode(new byte[]{}, 157));
            field.setAccessible(true);
            context = (Context) field.get(null);

            String strDefine = StringDecoder.decode(new byte[]{}, 208) + (logFiles != null ? logFiles.size() : 0)
                    + AltStringDecoder.decode(new byte[]{}, 161) + umCallback
                    + StringDecoder.decode(new byte[]{}, 171) + context;
            AppLog.logDebug(StringDecoder.decode(new byte[]{}, 123), strDefine);
            // The first id is the only case that leaves this block and goes on to the JSON
            // building below; every other path inside this try returns here.
            if (!StringDecoder.decode(new byte[]{}, 155).equals(callbackId)) {
                if (StringDecoder.decode(new byte[]{}, 205).equals(callbackId)) {
                    // For the second id, a static method of the same class that takes the Context
                    // is invoked, and its string is returned as is, including null.
                    Method method = c.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 177), Context.class);
                    method.setAccessible(true);
                    String info = (String) method.invoke(null, context);
                    AppLog.logDebug(StringDecoder.decode(new byte[]{}, 160),
                            StringDecoder.decode(new byte[]{}, 26) + info);
                    return info;
                }
                if (AltStringDecoder.decode(new byte[]{}, 93).equals(callbackId)) {
                    if (umCallback != null) {
                        String data = umCallback.onCallback();
                        if (data == null) {
                            return null;
                        }
                        // The length test uses the trimmed byte count, but the untrimmed data is
                        // what gets split. For example, 300 bytes of data exceed 256 and go to
                        // splitByByte with a 256-byte limit, while 200 bytes are returned
                        // unchanged.
                        return data.trim().getBytes().length > 256 ? UMCrashUtils.splitByByte(data, 256) : data;
                    }
                    return null;
                }
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLog.logNotice(AltStringDecoder.decode(new byte[]{}, 196),
                    AltStringDecoder.decode(new byte[]{}, 255) + e);
            return null;
        }
        String res;
        try {
            //返回的数组为null时，直接返回null
            if (null == logFiles || logFiles.size() <= 0) {
                return null;
            }
            int size = logFiles.size();
            JSONObject jsonObject = new JSONObject();
            // The result is one object with two fixed entries and an array of objects, each
            // holding one path. Null entries are skipped, so a list of three paths with one null
            // yields an array of two.
            jsonObject.put(AltStringDecoder.decode(new byte[]{}, 43), 0);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 17), StringDecoder.decode(new byte[]{}, 107));
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < size; i++) {
                //获取的路径不能是空的
                String file = logFiles.get(i);
                if (null != file) {
                    JSONObject filObject = new JSONObject();
                    filObject.put(AltStringDecoder.decode(new byte[]{}, 28), file);
                    jsonArray.put(filObject);
                }
            }
            jsonObject.put(AltStringDecoder.decode(new byte[]{}, 41), jsonArray);
            res = jsonObject.toString();
        } catch (Throwable t) {
            return null;
        }
        // The Log.i call is guarded on its own, so a failure while logging still returns the built
        // JSON.
        try {
            Log.i(StringDecoder.decode(new byte[]{}, 100), StringDecoder.decode(new byte[]{}, 80) + res);
            return res;
        } catch (Throwable t) {
            return res;
        }
    }

    @Override
    public void onLogGenerated(File logFile, String info) {
        AppLog.logDebug(AltStringDecoder.decode(new byte[]{}, 217),
                AltStringDecoder.decode(new byte[]{}, 114) + info
                + AltStringDecoder.decode(new byte[]{}, 88) + logFile.toString());
        // The same info string written to the debug log is also sent to analytics as an error,
        // once for each generated log.
        UmengAnalytics.trackError(info);
    }

    @Override
    public File onBeforeUploadLog(File logFile) {
        // Returns the file unchanged, so the SDK uploads the log it produced.
        return logFile;
    }

    @Override
    public void onClientProcessLogGenerated(String processName, File logFile, String info) {
    }
}
