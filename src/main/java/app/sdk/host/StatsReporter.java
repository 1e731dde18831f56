/*
 * Reports analytics events through EventTracker, and every event ends up in send. send copies the
 * params into a fresh map, logs a prefixed name and hands the bare event and the copy to
 * EventTracker. setReportLevel is the staged path: it only moves upward, stamps startTime on the
 * first raise, picks an event for levels 1 to 3 and attaches the CPU ABI and the rounded time
 * since startTime. startTime and reportLevel are static, so the stages are shared by the whole
 * process. fetchConfig stands apart: it POSTs an empty body on TaskExecutor's thread and answers
 * its callback with the body or "".
 */
package app.sdk.host;

import app.asset.loader.AppLog;
import app.asset.loader.MmkvStore;
import app.asset.loader.TimeTracker;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.http.client.HttpHelper;
import app.http.client.HttpResult;
import task.TaskExecutor;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.obvara.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报工具类
 * 负责按等级触发事件上报以及异步请求
 */
public final class StatsReporter {

    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * Called on the TaskExecutor thread, not the caller's; receives the response body, or ""
         * on any status other than 200.
         */
        void onResult(String result);
    }

    /**
     * Set on the first setReportLevel call that raises the level and never reset here; the elapsed
     * time in each staged event is measured from it.
     */
    public static long startTime = 0;
    /**
     * Starts at -1 so that level 0 still counts as a raise; only a level above this value reports.
     */
    public static int reportLevel = -1;

    /**
     * 记录单个事件，参数键值均为事件名
     */
    public static void track(String event) {
        // Sends one param whose key and value are both the event name.
        trackSingle(event, event);
    }

    /**
     * 核心事件发送方法
     */
    public static void send(String event, Map<String, String> params, boolean sync) {
        // Copying into a fresh map means a null params sends an empty map, and the tracker gets a
        // map apart from the caller's.
        Map<String, String> safeParams = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                safeParams.put(key, params.get(key));
            }
        }
        // The prefixed name only goes to the log; EventTracker receives the bare event.
        String eventName = StringDecoder2.decryptString(new byte[]{}, 16) + event;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 122), eventName);
        EventTracker.reportEventWithParams(event, safeParams);
    }

    /**
     * 设置上报等级并触发对应事件
     */
    public static void setReportLevel(int level) {
        // Levels only go up, so a repeat or lower level returns before anything is sent, and each
        // stage reports at most once per process.
        if (level <= reportLevel) {
            return;
        }
        reportLevel = level;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        String event;
        switch (reportLevel) {
            case 3:
                event = StringDecoder2.decryptString(new byte[]{}, 231);
                break;
            case 2:
                event = StringDecoder.decryptString(new byte[]{}, 119);
                break;
            case 1:
                event = StringDecoder2.decryptString(new byte[]{}, 240);
                break;
            default:
                // Levels other than 1 to 3 still raise reportLevel above, but they send nothing.
                event = "";
        }
        if (event.length() <= 0) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put(StringDecoder2.decryptString(new byte[]{}, 168), Build.CPU_ABI);
        long elapsed = System.currentTimeMillis() - startTime;
        long elapsedThreshold = 1000 * 60 * 10;
        // Caps the gap at ten minutes (600000 ms), maps a negative gap (clock set back) to -1, and
        // otherwise truncates to a multiple of 100: 12345 becomes 12300, and 700000 becomes
        // 600000.
        elapsed = elapsed > elapsedThreshold ? elapsedThreshold : elapsed < 0 ? -1 : elapsed / 100 * 100;
        params.put(StringDecoder2.decryptString(new byte[]{}, 200), "" + elapsed);
        // For one particular event, a second event with the same params is posted before it.
        if (event.equals(StringDecoder.decryptString(new byte[]{}, 127))) {
            post(StringDecoder2.decryptString(new byte[]{}, 206), params);
        }
        post(event, params);
        // For one event a one-time report follows: it is gated by an MmkvStore int being 0,
        // carries TimeTracker's elapsed millis, and sets an MmkvStore int to 1 before posting.
        if (TextUtils.equals(event, StringDecoder2.decryptString(new byte[]{}, 219))) {
            if (MmkvStore.getInt(StringDecoder2.decryptString(new byte[]{}, 154), 0) == 0) {
                HashMap<String, String> initData = new HashMap<>();
                initData.put(StringDecoder.decryptString(new byte[]{}, 231), TimeTracker.getSharedInstance().getElapsedMillis() + "");
                MmkvStore.putInt(StringDecoder.decryptString(new byte[]{}, 85), 1);
                post(StringDecoder.decryptString(new byte[]{}, 70), initData);
            }
        }
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void post(String event, Map<String, String> params) {
        // Always sends with sync false.
        send(event, params, false);
    }

    /**
     * 异步请求指定地址，并通过回调返回响应内容（失败时返回空串）
     */
    public static void fetchConfig(String url, Callback callback) {
        String logMsg = StringDecoder.decryptString(new byte[]{}, 96) + url;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 152), logMsg);
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HttpHelper client = new HttpHelper();
                // The URL is POSTed with an empty text body, on TaskExecutor's thread.
                HttpResult result = client.postText(url, "");
                // Only 200 counts as success; any other code, other 2xx codes included, gives the
                // callback "".
                if (result.getCode() == 200) {
                    String bodyLog = StringDecoder2.decryptString(new byte[]{}, 60) + result.getBody();
                    AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 197), bodyLog);
                    if (callback != null) {
                        callback.onResult(result.getBody());
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("");
                    }
                    AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 216), StringDecoder.decryptString(new byte[]{}, 138));
                }
            }
        });
    }

    public static void trackSingle(String event, String label) {
        // One param, with the event name as key and the label as value.
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put(event, label);
        post(event, params);
    }
}
