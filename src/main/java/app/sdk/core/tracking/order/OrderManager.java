/*
 * Keeps a list of order records plus four identifier strings (app key, channel, device id,
 * version) in static fields, mirrors each change into MmkvStore, and sends everything in a report
 * event. onEvent passes matching events to saveRecord, which updates the identifiers and inserts
 * or updates one order record by its order id. loadFromPrefs restores the static state from
 * storage, so it needs to run before report for stored values to appear in the payload. report
 * prunes past-day records once the synced clock is available, merges the ConfigManager map and
 * hands the result to ReportManager.
 */
package app.sdk.core.tracking.order;

import app.asset.loader.MmkvStore;
import app.asset.loader.TimeSync;
import app.asset.loader.AppLog;
import app.config.ConfigManager;
import app.device.info.ReportManager;

import app.crypto.text.strings.decode.StringCipher;
import app.crypto.strings.StringDecoder;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {
    /**
     * JSON array of order objects, each with order id, pay name, type and product id; null until
     * loadFromPrefs parses stored data or saveRecord creates it, and always persisted as one whole
     * string.
     */
    public static JSONArray records;
    /**
     * The four identifiers default to empty strings, and report leaves empty ones out of the
     * payload.
     */
    public static String appKey = "";
    public static String channel = "";
    public static String deviceId = "";
    public static String version = "";
    public static OrderManager instance;
    /**
     * Set on the first removeExpired call that sees a synced time, so pruning runs at most once
     * per process.
     */
    public static boolean expiredChecked;

    /**
     * Created lazily on first call. The object holds no instance state, so every caller works on
     * the same static fields.
     */
    public static OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    /**
     * Null or empty values are not written, so a previously stored value stays in MmkvStore
     * instead of being cleared.
     */
    public static void saveString(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            MmkvStore.putString(key, value);
        }
    }

    /**
     * Handles three independent, optional groups of entries: app key, an action/value pair for one
     * identifier, and an order record. Any non-String value makes a cast throw; the Throwable
     * catch then abandons the remaining steps without rethrowing.
     */
    public static void saveRecord(Map<String, Object> params) {
        try {
            if (params.containsKey(StringCipher.decryptString(new byte[]{}, 99))) {
                appKey = (String) params.get(StringDecoder.decryptString(new byte[]{}, 69));
                saveString(StringCipher.decryptString(new byte[]{}, 45), appKey);
            }
            // The action string picks which identifier receives the value; an unmatched action
            // changes nothing.
            if (params.containsKey(StringDecoder.decryptString(new byte[]{}, 12))) {
                String action = (String) params.get(StringDecoder.decryptString(new byte[]{}, 130));
                String value = (String) params.get(StringCipher.decryptString(new byte[]{}, 129));
                if (TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 253), action)) {
                    channel = value;
                    saveString(StringCipher.decryptString(new byte[]{}, 99), channel);
                } else if (TextUtils.equals(StringCipher.decryptString(new byte[]{}, 5), action)) {
                    deviceId = value;
                    saveString(StringDecoder.decryptString(new byte[]{}, 123), deviceId);
                } else if (TextUtils.equals(StringCipher.decryptString(new byte[]{}, 14), action)) {
                    version = value;
                    saveString(StringCipher.decryptString(new byte[]{}, 148), version);
                }
            }
            // Optional order fields that are absent stay empty strings in the stored record.
            if (params.containsKey(StringCipher.decryptString(new byte[]{}, 120))) {
                String orderId = (String) params.get(StringCipher.decryptString(new byte[]{}, 12));
                String payName = "";
                String productId = "";
                String type = "";
                if (params.containsKey(StringCipher.decryptString(new byte[]{}, 166))) {
                    payName = (String) params.get(StringCipher.decryptString(new byte[]{}, 151));
                }
                if (params.containsKey(StringCipher.decryptString(new byte[]{}, 92))) {
                    type = (String) params.get(StringDecoder.decryptString(new byte[]{}, 127));
                }
                if (params.containsKey(StringDecoder.decryptString(new byte[]{}, 253))) {
                    productId = (String) params.get(StringDecoder.decryptString(new byte[]{}, 98));
                }
                // Update the stored record with the same order id, otherwise append a new one
                boolean isNew = true;
                // Linear scan that stops at the first record whose order id matches; its fields
                // are overwritten in place, and any later duplicate is left untouched.
                if (records != null && records.length() > 0) {
                    int i = 0;
                    while (true) {
                        if (i >= records.length()) {
                            break;
                        }
                        JSONObject record = (JSONObject) records.get(i);
                        if (record.has(StringCipher.decryptString(new byte[]{}, 84))) {
                            if (TextUtils.equals(record.getString(StringCipher.decryptString(new byte[]{}, 199)), orderId)) {
                                record.put(StringCipher.decryptString(new byte[]{}, 120), orderId);
                                record.put(StringDecoder.decryptString(new byte[]{}, 171), payName);
                                record.put(StringCipher.decryptString(new byte[]{}, 162), type);
                                record.put(StringCipher.decryptString(new byte[]{}, 205), productId);
                                isNew = false;
                                break;
                            }
                        }
                        i++;
                    }
                } else if (records == null) {
                    records = new JSONArray();
                }
                if (isNew) {
                    JSONObject record2 = new JSONObject();
                    record2.put(StringCipher.decryptString(new byte[]{}, 28), orderId);
                    record2.put(StringCipher.decryptString(new byte[]{}, 230), payName);
                    record2.put(StringDecoder.decryptString(new byte[]{}, 139), type);
                    record2.put(StringCipher.decryptString(new byte[]{}, 37), productId);
                    records.put(record2);
                }
                // The whole array is re-saved after every order change, keeping storage equal to
                // the in-memory list.
                saveString(StringCipher.decryptString(new byte[]{}, 38), records.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Once the synced time is known, drops records whose date lies before the current day
    public static void removeExpired() {
        // A time of 0 means the clock is not yet synced; returning before setting the flag lets a
        // later call retry.
        if (TimeSync.getInstance().getCurrentTime().getTime() != 0) {
            if (!expiredChecked) {
                expiredChecked = true;
                if (records != null && records.length() > 0) {
                    for (int i = 0; i < records.length(); i++) {
                        try {
                            JSONObject record = (JSONObject) records.get(i);
                            if (record.has(StringDecoder.decryptString(new byte[]{}, 249))) {
                                // Both the stored date and the formatted current date are split
                                // into at least three numeric parts, compared most significant
                                // first. For example, stored parts 5,3,9 against current 5,4,1
                                // match on the first part, the second part 4 > 3 decides it, and
                                // the record is removed.
                                String[] dateStr = record.getString(StringCipher.decryptString(new byte[]{}, 29)).split(StringDecoder.decryptString(new byte[]{}, 14));
                                Date now = new Date(TimeSync.getInstance().getCurrentTime().getTime());
                                String[] dateStr2 = new SimpleDateFormat(StringCipher.decryptString(new byte[]{}, 33)).format(now).split(StringCipher.decryptString(new byte[]{}, 130));
                                if (Integer.parseInt(dateStr2[0]) > Integer.parseInt(dateStr[0]) || ((Integer.parseInt(dateStr2[0]) == Integer.parseInt(dateStr[0]) && Integer.parseInt(dateStr2[1]) > Integer.parseInt(dateStr[1])) || (Integer.parseInt(dateStr2[0]) == Integer.parseInt(dateStr[0]) && Integer.parseInt(dateStr2[1]) == Integer.parseInt(dateStr[1]) && Integer.parseInt(dateStr2[2]) > Integer.parseInt(dateStr[2])))) {
                                    // JSONArray.remove exists only from API 19, so older devices
                                    // keep expired records. The i-- revisits the index that the
                                    // next element shifts into.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        records.remove(i);
                                        i--;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // A record with a missing field or non-numeric part is skipped, and
                            // the loop moves on to the rest.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Missing keys fall back to empty strings.
     */
    public void loadFromPrefs() {
        appKey = MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 27), "");
        channel = MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 238), "");
        deviceId = MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 189), "");
        version = MmkvStore.getString(StringCipher.decryptString(new byte[]{}, 252), "");
        String recordJson = MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 1), "");
        // An empty stored string leaves records as it was; malformed JSON is caught and also
        // leaves it unchanged.
        if (recordJson.length() > 0) {
            try {
                records = new JSONArray(recordJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * status is sent as its decimal string, for example 3 becomes "3".
     */
    public void report(int status) {
        AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 83), StringDecoder.decryptString(new byte[]{}, 232));
        HashMap params = new HashMap<>();
        params.put(StringDecoder.decryptString(new byte[]{}, 88), "" + status);
        if (!TextUtils.isEmpty(appKey)) {
            params.put(StringDecoder.decryptString(new byte[]{}, 43), appKey);
        }
        if (!TextUtils.isEmpty(channel)) {
            params.put(StringCipher.decryptString(new byte[]{}, 138), channel);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            params.put(StringDecoder.decryptString(new byte[]{}, 224), deviceId);
        }
        if (!TextUtils.isEmpty(version)) {
            params.put(StringDecoder.decryptString(new byte[]{}, 23), version);
        }
        if (records != null && records.length() > 0) {
            // Pruning can empty the list, so its length is checked again before records are
            // attached.
            removeExpired();
            if (records.length() > 0) {
                params.put(StringDecoder.decryptString(new byte[]{}, 101), records.toString());
            }
        }
        HashMap configMap = ConfigManager.getInstance().configMap;
        if (configMap != null && configMap.size() > 0) {
            // Config entries go in last, so any key they share with the fields above replaces
            // those values.
            params.putAll(configMap);
            AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 170), StringDecoder.decryptString(new byte[]{}, 100) + configMap.size());
        }
        ReportManager.getInstance().reportEvent(StringCipher.decryptString(new byte[]{}, 31), params);
    }

    /**
     * The first branch only updates the app key for one event id; events matching the second check
     * go to saveRecord.
     */
    public void onEvent(String eventId, Map<String, Object> params) {
        if (TextUtils.equals(StringCipher.decryptString(new byte[]{}, 216), eventId) && params.containsKey(StringDecoder.decryptString(new byte[]{}, 173))) {
            appKey = (String) params.get(StringCipher.decryptString(new byte[]{}, 180));
            saveString(StringDecoder.decryptString(new byte[]{}, 221), appKey);
        }
        if (TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 210), eventId) || TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 62), eventId)) {
            saveRecord(params);
        }
    }

    /**
     * Builds a map with status as an Integer plus pay name and order id, without touching the
     * stored records or identifiers; null arguments are stored as null values.
     */
    public HashMap<String, Object> buildRecord(int status, String payName, String orderId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringCipher.decryptString(new byte[]{}, 173), status);
        params.put(StringCipher.decryptString(new byte[]{}, 152), payName);
        params.put(StringCipher.decryptString(new byte[]{}, 109), orderId);
        return params;
    }
}
