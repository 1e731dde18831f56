/*
 * Fetches remote configuration entries from a server, decides when a fetch is due, and writes the
 * returned entries into ConfigManager as EventRecord rows. A request goes from requestConfig or
 * requestConfigs through sendRequest, which posts device and app parameters plus a JSON list of id
 * and local version, then hands the reply to parseResponse. A successful reply sets a 30-minute
 * request throttle per id in expireTimes, then processConfigItems sends each returned item to one
 * of three store paths by version and type. Ids that were requested but not returned get default
 * records. The requesting flag lets only one request run at a time, and any call made while one is
 * running is dropped.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ServerConfig;
import com.xiaomi.onetrack.util.SwitchUtil;
import task.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {
    private static final String TEXT_236 = StringDecoder2.decode(new byte[]{}, 236);
    public static final String TEXT_111 = StringDecoder2.decode(new byte[]{}, 111);
    public static final String TEXT_91 = StringDecoder.decode(new byte[]{}, 91);
    public static final String TEXT_147 = StringDecoder2.decode(new byte[]{}, 147);
    public static final String TEXT_102 = StringDecoder2.decode(new byte[]{}, 102);
    public static final String TEXT_8 = StringDecoder.decode(new byte[]{}, 8);
    public static final String TEXT_34 = StringDecoder.decode(new byte[]{}, 34);
    public static final String TEXT_123 = StringDecoder2.decode(new byte[]{}, 123);
    private static final String TEXT_216 = StringDecoder2.decode(new byte[]{}, 216);
    private static final String TEXT_155 = StringDecoder.decode(new byte[]{}, 155);
    private static final String TEXT_8_LOCAL = StringDecoder.decode(new byte[]{}, 8);
    public static final String TEXT_234 = StringDecoder.decode(new byte[]{}, 234);
    private static final String TEXT_191 = StringDecoder2.decode(new byte[]{}, 191);
    private static final String TEXT_48 = StringDecoder2.decode(new byte[]{}, 48);
    private static final String TEXT_24 = StringDecoder2.decode(new byte[]{}, 24);
    private static final String TEXT_161 = StringDecoder2.decode(new byte[]{}, 161);
    /**
     * Set by compareAndSet in sendRequest and cleared in its finally block, so a second caller
     * that arrives while a request is running returns without sending anything.
     */
    private static AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Maps a config id to the earliest time, in epoch milliseconds, when isRequestDue allows
     * another request. Only rememberRequestTimes writes it, and only after a reply with code 0.
     */
    private static ConcurrentHashMap<String, Long> expireTimes = new ConcurrentHashMap<>();
    /**
     * Created when the class loads and bound to the main looper, so handleMessage always runs on
     * the main thread.
     */
    private static ConfigHandler handler = new ConfigHandler(Looper.getMainLooper());
    /**
     * Shared with other code through getPendingStates. Nothing in this class reads or writes its
     * entries.
     */
    private static ConcurrentHashMap<String, Boolean> pendingStates = new ConcurrentHashMap<>();

    /**
     * Returns the live map rather than a copy, so changes made by callers are seen everywhere.
     */
    public static ConcurrentHashMap getPendingStates() {
        return pendingStates;
    }

    /**
     * 添加到队列中等待
     */
    public static class ConfigHandler extends Handler {

        private ConfigHandler(Looper looper) {
            super(looper);
        }

        /**
         * Only what equal to EVENT_CONFIG_DATA with a String obj does any work. The update itself
         * runs on TaskExecutor, which keeps it off the main thread that this handler runs on.
         */
        @Override
        public void handleMessage(Message msg) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 231), StringDecoder2.decode(new byte[]{}, 12) + msg.what);

            if (msg.what == EVENT_CONFIG_DATA) {
                if (msg.obj != null) {
                    try {
                        // A non-String obj throws ClassCastException here, and the catch below
                        // logs it and drops it.
                        String config_id = (String) msg.obj;

                        Logger.debug(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 255) + config_id);
                        TaskExecutor.getInstance().post(new ConfigUpdateTask(ConfigHandler.this, config_id));

                    } catch (Exception e) {
                        Logger.error(StringDecoder.decode(new byte[]{}, 167), StringDecoder2.decode(new byte[]{}, 107) + e.getMessage());
                    }
                } else {
                    Logger.debug(StringDecoder.decode(new byte[]{}, 138), StringDecoder2.decode(new byte[]{}, 3));
                }
            }
        }
    }

    /**
     * 队列执行
     */
    public static ConfigHandler getHandler() {
        return handler;
    }


    /**
     * 是否有必要获取远程配置
     */
    public static boolean shouldFetch(String config_id) {

        return isRequestDue(config_id);
    }

    private static final int EVENT_CONFIG_DATA = 0;

    /**
     * 配置不存在或已过期时需要重新获取；无网络时不获取
     */
    private static boolean isConfigStale(String config_id) {
        // Without a network the entry is reported as fresh, so requestConfig sends nothing while
        // offline.
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.debug(StringDecoder2.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 116));
            return false;
        }

        EventRecord record = ConfigManager.getInstance().getRecord(config_id);
        if (record == null) {
            return true;
        } else {
            // updateTime holds the expiry time that processConfigItems writes, not the last write
            // time, so a value earlier than now means the entry has expired.
            long update_time = record.updateTime;
            // A value more than two days ahead cannot come from processConfigItems, which sets at
            // most about two days ahead. It is treated as stale, which also covers a device clock
            // that was moved backwards.
            if (update_time < System.currentTimeMillis() || (update_time - System.currentTimeMillis()) > TWO_DAYS_MS) {
                return true;
            }

            return false;
        }

    }

    /**
     * 重新请求间隔
     */
    private static final long TWO_DAYS_MS = 1000 * 60 * 60 * 24 * 2L;

    /**
     * Values of the type field in a reply item, as read in processItem. A missing type reads as 0
     * through optInt, so it is handled as TYPE_FULL.
     */
    private static final int TYPE_FULL = 0;
    private static final int TYPE_PARTIAL = 1;
    private static final int TYPE_DELETE = 2;
    /**
     * Upper bound of the sample rate, and the default used whenever the reply gives no usable
     * value.
     */
    private static final int MAX_SAMPLE_RATE = 100;

    /**
     * 是否超过可请求时间的间隔
     */
    private static boolean isRequestDue(String config_id) {
        boolean isDue = false;
        Long nextAllowed = expireTimes.get(config_id);
        if (nextAllowed == null) {
            isDue = true;
        } else {
            // expired
            if (((nextAllowed.longValue() - System.currentTimeMillis()) < 0) || ((nextAllowed.longValue() - System.currentTimeMillis()) > (1000 * 60 * 30))) {
                isDue = true;
            }
        }

        return isDue;
    }

    /**
     * 发送远程配置请求
     */
    public static void requestConfigs(List config_ids) {
        sendRequest(config_ids);
    }

    /**
     * 发送远程配置请求
     */
    public static void requestConfig(String config_id) {
        // Only a stale or missing entry triggers a network request. The single id is wrapped in a
        // one-element list so it can share sendRequest with the batch path.
        if (isConfigStale(config_id)) {
            List<String> config_ids = new ArrayList<>();
            config_ids.add(config_id);

            sendRequest(config_ids);
        } else {
            Logger.debug(StringDecoder.decode(new byte[]{}, 91), StringDecoder2.decode(new byte[]{}, 223));
        }
    }

    /**
     * 1000 × 60 × 30 = 1,800,000 ms, added to the current time by rememberRequestTimes.
     */
    private static final long CACHE_TTL_MS = 1000 * 60 * 30L;

    /**
     * 构造请求配置信息
     */
    private static String buildRequestBody(List<String> config_ids) {
        // Builds one object per id holding the id and the local version from ConfigManager, for
        // example [{id-key:"A", version-key:3}]. If an exception stops the loop, the array built
        // so far is still returned.
        JSONObject jsonObject;
        JSONArray arr = new JSONArray();

        try {
            for (int i = 0; i < config_ids.size(); i++) {
                String config_id = config_ids.get(i);
                jsonObject = new JSONObject();
                jsonObject.put(StringDecoder2.decode(new byte[]{}, 58), config_id);

                jsonObject.put(StringDecoder2.decode(new byte[]{}, 73), ConfigManager.getInstance().getVersion(config_id));
                arr.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arr.toString();
    }

    /**
     * 刷新配置
     */
    public static void refreshAsync(String config_id) {
        // Posts a QueryTask for the id to TaskExecutor and returns at once.
        TaskExecutor.getInstance().post(new QueryTask(config_id));
    }

    /**
     * 解析远程返回的配置信息
     */
    public static void parseResponse(String data, List<String> config_ids) {

        // An empty or null reply leaves expireTimes unchanged, so the id can be requested again
        // straight away.
        if (TextUtils.isEmpty(data)) return;

        try {
            JSONObject jsonObject = new JSONObject(data);

            int code = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 210));
            // Only code 0 counts as success. Any other code leaves the throttle and the stored
            // records unchanged.
            if (code == 0) {
                // The throttle is set before the items are processed, so even if parsing below
                // throws, these ids are not requested again for 30 minutes.
                rememberRequestTimes(config_ids);

                JSONObject jsonData = jsonObject.optJSONObject(StringDecoder.decode(new byte[]{}, 137));
                JSONArray jsonArray = jsonData.optJSONArray(StringDecoder.decode(new byte[]{}, 233));

                processConfigItems(jsonArray, config_ids);
            }

        } catch (Exception e) {
            // Exceptions from parsing, from a missing data object and from storing items all end
            // here and are only logged.
            Logger.debug(StringDecoder2.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 117) + e.toString());
        }

    }

    private static void rememberRequestTimes(List<String> config_ids) {

        // A null or empty list is ignored. Each id gets the same 30-minute window, counted from
        // when its own put runs.
        if (config_ids == null || config_ids.size() == 0) return;
        for (int i = 0; i < config_ids.size(); i++) {
            expireTimes.put(config_ids.get(i), System.currentTimeMillis() + CACHE_TTL_MS);
        }
    }

    /**
     * 发送远程配置请求
     */
    private static void sendRequest(List<String> config_ids) {
        Logger.debug(StringDecoder2.decode(new byte[]{}, 32), StringDecoder2.decode(new byte[]{}, 50) + config_ids.toString());

        // A disabled switch stops the request before the busy flag is taken, so the flag is never
        // left set.
        if (SwitchUtil.isDisabled(StringDecoder.decode(new byte[]{}, 198))) {
            return;
        }

        // When the flag is already set the whole call is dropped silently. The caller is not told
        // and the ids are not queued.
        if (requesting.compareAndSet(false, true)) {
            Map<String, String> params = new HashMap<String, String>();
            try {
                Context context = AppContext.getContext();

                params.put(StringDecoder2.decode(new byte[]{}, 2), OaidManager.getInstance().getOaid(context));
                params.put(StringDecoder.decode(new byte[]{}, 156), SwitchUtil.getOsVersion());
                params.put(StringDecoder2.decode(new byte[]{}, 25), SwitchUtil.getRomVersion());
                params.put(StringDecoder2.decode(new byte[]{}, 216), SwitchUtil.isInternational() ? StringDecoder2.decode(new byte[]{}, 106) : StringDecoder2.decode(new byte[]{}, 231));
                params.put(StringDecoder2.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 76));
                params.put(StringDecoder2.decode(new byte[]{}, 181), AppContext.getAppId());
                params.put(StringDecoder.decode(new byte[]{}, 38), SwitchUtil.getRegion());
                params.put(StringDecoder.decode(new byte[]{}, 230), DeviceUtil.getModel());
                params.put(StringDecoder.decode(new byte[]{}, 136), SwitchUtil.getLanguage());
                // The request body from buildRequestBody is sent as one parameter value next to
                // the device and app fields.
                params.put(StringDecoder.decode(new byte[]{}, 175), buildRequestBody(config_ids));
                params.put(StringDecoder.decode(new byte[]{}, 173), AppContext.getAppVersion());
                params.put(StringDecoder2.decode(new byte[]{}, 200), StringDecoder2.decode(new byte[]{}, 49));
                params.put(StringDecoder.decode(new byte[]{}, 109), StringDecoder.decode(new byte[]{}, 77));

                String url = ServerConfig.getInstance().getConfigUrl();

                Logger.debug(StringDecoder2.decode(new byte[]{}, 144), StringDecoder2.decode(new byte[]{}, 244) + url);

                // The reply is parsed on this same thread once post returns, and the busy flag
                // stays set until parsing has finished.
                String result = HttpHelper.post(url, params, true);

                Logger.debug(StringDecoder.decode(new byte[]{}, 52), StringDecoder2.decode(new byte[]{}, 59) + result);

                parseResponse(result, config_ids);

            } catch (Exception e) {
                Logger.error(StringDecoder2.decode(new byte[]{}, 99), StringDecoder2.decode(new byte[]{}, 65) + e.getMessage());
            } finally {
                // Runs on success and on failure, so a failed request can never block later ones.
                requesting.set(false);
            }
        }
    }

    private static void processConfigItems(JSONArray jsonArray, List<String> config_ids) throws JSONException {
        Logger.debug(StringDecoder2.decode(new byte[]{}, 25), StringDecoder2.decode(new byte[]{}, 94));

        // Every item in one reply shares this expiry time: now plus one day plus a random 0 to
        // just under one day. Example: with now T and a random value of 3,600,000, expiry is
        // T+90,000,000 ms, which is 25 hours. The random part spreads out later requests from many
        // devices.
        long base_time = System.currentTimeMillis() + 86400000L; // 缺省1天过期
        long expire_time = base_time + new Random().nextInt(86400000);// 随机的过期时间

        // An empty or missing array means the server returned nothing for any id, so every
        // requested id gets a default record.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<String> receivedConfigurations = new ArrayList<>();
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {//遍历所有事件
                jsonObject = jsonArray.optJSONObject(i);

                // An element that is not an object, or has no id, gives an empty id and is
                // skipped. It does not count as received, so pruneStaleEntries may still write a
                // default record for it.
                String config_id = jsonObject == null ? "" : jsonObject.optString(StringDecoder2.decode(new byte[]{}, 171));

                Logger.debug(StringDecoder2.decode(new byte[]{}, 133), StringDecoder2.decode(new byte[]{}, 161) + config_id);

                if (!TextUtils.isEmpty(config_id)) {
                    receivedConfigurations.add(config_id);

                    // jsonObject is non-null here, because an empty id is the only result for a
                    // null element.
                    processItem(config_id, jsonObject, expire_time);
                }

            }

            //所有请求过的配置信息-所收到的配置信息=要清理的配置信息
            pruneStaleEntries(config_ids, expire_time, receivedConfigurations);

        } else {//缺省1天后过期

            saveEntries(config_ids, expire_time);
        }
    }

    private static void processItem(String config_id, JSONObject jsonObject, long expire_time) throws JSONException {


        // The server version is read from the same decoded key that buildRequestBody uses for the
        // local version.
        int server_version = jsonObject == null ? 0 : jsonObject.optInt(StringDecoder2.decode(new byte[]{}, 58));
        int local_version = ConfigManager.getInstance().getVersion(config_id);

        Logger.debug(StringDecoder.decode(new byte[]{}, 174), StringDecoder2.decode(new byte[]{}, 139) + local_version + StringDecoder2.decode(new byte[]{}, 87) + server_version);

        // A local version of 0 or less means no usable local copy exists, so the item is always
        // stored. Example: local 5 with server 5 only refreshes the expiry, while local 5 with
        // server 6 goes on to the type check.
        if (local_version > 0 && server_version <= local_version) {
            //可以不更新

            // 只更新expire_time, 保持其它数据不变
            storeSimpleConfig(jsonObject, expire_time);

        } else {

            // jsonObject is never null on this path, so the -1 branch cannot be taken here.
            int type = jsonObject != null ? jsonObject.optInt(StringDecoder.decode(new byte[]{}, 176)) : -1;

            Logger.debug(StringDecoder.decode(new byte[]{}, 251), StringDecoder.decode(new byte[]{}, 30) + type);

            // Full and partial items both go to storeConfigWithType, which copies the old array
            // when the reply has none. A delete item goes to storeConfig, which merges the arrays
            // element by element.
            if (type == TYPE_FULL || type == TYPE_PARTIAL) {
                storeConfigWithType(jsonObject, expire_time, server_version);
            } else if (type == TYPE_DELETE) {
                storeConfig(jsonObject, expire_time);
            } else {
                Logger.debug(StringDecoder.decode(new byte[]{}, 243), StringDecoder2.decode(new byte[]{}, 180));
            }
        }
    }

    /**
     * 添加配置内容
     */
    private static void storeConfig(JSONObject jsonObject, long update_time) {
        // Nothing is saved unless the reply object has the required key. The record then gets the
        // data, name, clamped sample rate, expiry time and merged extras.
        ArrayList<EventRecord> lst_event = new ArrayList<>();

        if (jsonObject != null && jsonObject.has(StringDecoder2.decode(new byte[]{}, 208))) {
            EventRecord event = new EventRecord();
            event.data = jsonObject.optString(StringDecoder.decode(new byte[]{}, 157));
            String config_id = event.eventName = jsonObject.optString(StringDecoder.decode(new byte[]{}, 135));

            event.sampleRate = parseSampleRate(jsonObject);
            event.updateTime = update_time;

            // mergeRules returns null on an exception, so extras can be saved as null.
            event.extras = mergeRules(config_id, jsonObject);

            lst_event.add(event);
        } else {
            Logger.debug(StringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 15));
        }

        if (!lst_event.isEmpty()) {
            ConfigManager.getInstance().saveAsync(lst_event);
        } else {
            Logger.debug(StringDecoder.decode(new byte[]{}, 249), StringDecoder.decode(new byte[]{}, 29));
        }
    }

    /**
     * 仅仅更新配置内容的过期时间
     */
    private static void storeSimpleConfig(JSONObject jsonObject, long update_time) {
        // The record carries only the name and the expiry time. Its other fields keep the defaults
        // of a new EventRecord.
        ArrayList<EventRecord> lst_event = new ArrayList<>();

        if (jsonObject != null) {
            EventRecord event = new EventRecord();
            event.eventName = jsonObject.optString(StringDecoder.decode(new byte[]{}, 167));
            event.updateTime = update_time;

            lst_event.add(event);
        }

        if (!lst_event.isEmpty()) {
            ConfigManager.getInstance().saveAsync(lst_event);
        } else {
            Logger.debug(StringDecoder.decode(new byte[]{}, 177), StringDecoder.decode(new byte[]{}, 79));
        }
    }


    /**
     * 添加配置内容，缺少的字段从旧配置中补全
     */
    private static void storeConfigWithType(JSONObject jsonObject, long update_time, int serverConfigVer) throws JSONException {
        ArrayList<EventRecord> lst_event = new ArrayList<>();

        if (jsonObject != null) {
            EventRecord event = new EventRecord();
            // The record is built straight from the reply object. That same object, after any
            // array is carried over, becomes the stored extras.
            event.data = jsonObject.optString(StringDecoder.decode(new byte[]{}, 160));
            event.eventName = jsonObject.optString(StringDecoder.decode(new byte[]{}, 223));

            event.sampleRate = parseSampleRate(jsonObject);
            event.updateTime = update_time;
            // 取旧配置字段，合并配置内容
            if (!jsonObject.has(StringDecoder.decode(new byte[]{}, 219))) {
                EventRecord oldEvent = ConfigManager.getInstance().getRecord(event.eventName);
                JSONObject oldConfig;
                if (oldEvent != null && (oldConfig = oldEvent.extras) != null && (oldConfig.optJSONArray(StringDecoder2.decode(new byte[]{}, 198))) != null) {
                    JSONArray oldRules = oldEvent.extras.optJSONArray(StringDecoder.decode(new byte[]{}, 246));
                    // This changes the caller's reply object in place, which is then saved as
                    // extras below.
                    jsonObject.put(StringDecoder2.decode(new byte[]{}, 180), oldRules); // 沿用旧配置中的数组
                }
            }

            event.extras = jsonObject;

            lst_event.add(event);
        }

        if (!lst_event.isEmpty()) {
            ConfigManager.getInstance().saveAsync(lst_event);
        } else {
            Logger.debug(StringDecoder2.decode(new byte[]{}, 206), StringDecoder2.decode(new byte[]{}, 93));
        }
    }

    /**
     * 解析采样率
     */
    private static int parseSampleRate(JSONObject jsonObject) {
        // Missing, below 0 or above 100 all give 100. Example: 150 gives 100, -5 gives 100, and 40
        // stays 40.
        int sampleRate = MAX_SAMPLE_RATE;
        try {
            sampleRate = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 103), MAX_SAMPLE_RATE);
            if (!(sampleRate >= 0 && sampleRate <= MAX_SAMPLE_RATE)) {
                sampleRate = MAX_SAMPLE_RATE;
            }
        } catch (Exception e) {
            Logger.debug(StringDecoder2.decode(new byte[]{}, 233), StringDecoder2.decode(new byte[]{}, 214) + e.getMessage());
        }

        return sampleRate;
    }

    /**
     * 合并新旧配置中的数组数据
     *
     * @return 合并后的配置项
     */
    private static JSONObject mergeRules(String config_id, JSONObject jsonObject) {
        try {
            // The old array comes from the stored record under the same id. With no record, or no
            // extras, the merge starts from null.
            EventRecord eventRecord = ConfigManager.getInstance().getRecord(config_id);
            JSONArray oldRules = null;
            if (eventRecord != null && eventRecord.extras != null) {
                oldRules = eventRecord.extras.optJSONArray(StringDecoder.decode(new byte[]{}, 212));
            }

            JSONArray newRules = jsonObject.optJSONArray(StringDecoder2.decode(new byte[]{}, 238));

            // The merged array is written back into the reply object, which is then returned and
            // used as the record's extras.
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 255), mergeArrays(oldRules, newRules));

            return jsonObject;

        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 63), StringDecoder2.decode(new byte[]{}, 75) + e.toString());
        }

        return null;
    }

    /**
     * 合并数组数据
     * 1.[old]+[new]
     * 2.若[new]中元素与old中元素同名，则移除old中的元素
     * 3.[new]中未被标记移除的元素加入结果
     *
     * @return 合并后的数据
     */
    private static JSONArray mergeArrays(JSONArray firstArray, JSONArray secondArray) {
        // The first array is changed in place, and it is the array held by the stored record's
        // extras. Example: old [a,b] and new [b2, c marked for removal] give [a,b2], because b is
        // replaced and c is dropped. When both inputs are null the result is null.
        try {
            int size = secondArray != null ? secondArray.length() : 0;
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = secondArray.optJSONObject(i);
                String name = jsonObject.optString(StringDecoder2.decode(new byte[]{}, 190));

                int firstSize = firstArray != null ? firstArray.length() : 0;
                // Only the first old element with a matching name is removed, because of the
                // break.
                for (int k = 0; k < firstSize; k++) {
                    JSONObject jsonObject1 = firstArray.optJSONObject(k);
                    String name1 = jsonObject1.optString(StringDecoder.decode(new byte[]{}, 175));
                    if (TextUtils.equals(name, name1)) {
                        firstArray.remove(k);
                        break;
                    }
                }

                // A new element is appended unless it carries the removal marker with the marked
                // value. When it is dropped, the old element with the same name has already been
                // removed above, so the name is deleted from the result.
                if (!jsonObject.has(StringDecoder.decode(new byte[]{}, 35))
                        || (jsonObject.has(StringDecoder.decode(new byte[]{}, 121))
                        && !TextUtils.equals(jsonObject.optString(StringDecoder.decode(new byte[]{}, 86)), StringDecoder2.decode(new byte[]{}, 53)))) {
                    // 未被标记移除的元素加入结果

                    if (firstArray == null) {
                        firstArray = new JSONArray();
                    }
                    firstArray.put(jsonObject);
                }
            }
        } catch (Exception ex) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 213), StringDecoder2.decode(new byte[]{}, 133) + ex.toString());
        }

        // If an exception stops the loop, the partly merged array is still returned.
        return firstArray;
    }

    /**
     * 为请求过但未收到的配置写入缺省记录
     */
    private static void pruneStaleEntries(List<String> config_ids, long expire_time, List<String> lstRespos) {
        try {
            // Only the sizes are compared. If the server returns the same number of ids but
            // different ones, nothing is filled in. Example: requested [A,B,C] and received [A]
            // give missing [B,C].
            if (config_ids.size() != lstRespos.size()) {
                //所有请求过的配置信息-所收到的配置信息=要清理的配置信息
                List<String> missing = new ArrayList<>(config_ids);
                // removeAll drops every copy of each received id, so duplicates in the request
                // list are removed together.
                missing.removeAll(lstRespos);
                //缺省1天后又更新一遍
                saveEntries(missing, expire_time);
            }
        } catch (Exception ex) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 146), StringDecoder2.decode(new byte[]{}, 175) + ex.toString());
        }
    }

    /**
     * 入库操作
     */
    private static void saveEntries(List<String> config_ids, long expire_time) {
        // Each id gets a default record with a sample rate of 100 and the shared expiry time.
        // isConfigStale therefore treats these ids as fresh until that time, and they are not
        // requested again sooner.
        try {
            ArrayList<EventRecord> lst_event = new ArrayList<>();
            for (int i = 0; i < config_ids.size(); i++) {
                EventRecord event = new EventRecord();
                event.eventName = config_ids.get(i);
                event.sampleRate = MAX_SAMPLE_RATE;
                event.updateTime = expire_time;
                lst_event.add(event);
            }

            // An empty list is still passed to saveAsync. A null list throws above and is only
            // logged.
            ConfigManager.getInstance().saveAsync(lst_event);
        } catch (Exception ex) {
            Logger.error(StringDecoder.decode(new byte[]{}, 133), StringDecoder.decode(new byte[]{}, 117) + ex.toString());
        }
    }

    /**
     * 异步执行EventScheduler任务
     */
    public static void processAsync(JSONObject jsonObject) {
        // Posts an EventScheduler built from the given object to TaskExecutor and returns without
        // waiting for it to run.
        TaskExecutor.getInstance().post(new EventScheduler(jsonObject));
    }
}
