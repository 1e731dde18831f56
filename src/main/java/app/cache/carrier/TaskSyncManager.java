/*
 * Keeps two persistent maps from order id to a string record, one per preference file: orders sent
 * to pay whose result has not come, and paid orders still to be taken. addTask puts an order into
 * the pending map, and finishTask takes it out and moves it, with its original record, to the
 * unshipped map when its result code is 0. queryTaskStatus takes one unshipped order out, while
 * fetchTaskList only reads them. Every public call loads a map from PreferenceStore, changes it
 * and writes it back, all under the singleton's lock, so two calls in this process never
 * interleave a load and a save.
 */
package app.cache.carrier;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.asset.loader.PreferenceStore;
import app.cache.request.Request;
import app.cache.request.Response;

/**
 * The orders this app has made, kept across runs: those sent to pay with no result yet (legacy
 * tasks, which a server check can settle) and those paid but not yet taken by the game (unshipped).
 * An unshipped order is read as a {@link Response} (body: order id, header: fee point, message:
 * price, mimeType: pay type, charset: product, url: extension, cookie: time) and taken as a
 * {@link Request} (url: order id, key: product, value: extension, priority: price, secure: paid).
 */
public class TaskSyncManager {
    /**
     * Preference file names of the two maps; the keys below name the fields of one stored record.
     */
    private static final String PENDING = "pay_orders_pending";
    private static final String UNSHIPPED = "pay_orders_unshipped";
    private static final String FEE_POINT = "feePoint";
    private static final String PRICE = "price";
    private static final String PAY_TYPE = "payType";
    private static final String PRODUCT = "product";
    private static final String EXTENSION = "extension";
    private static final String TIME = "time";
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares one
     * lock.
     */
    private static final TaskSyncManager instance = new TaskSyncManager();

    public static TaskSyncManager getInstance() {
        return instance;
    }

    /** Keeps an order that has been sent to pay. */
    public synchronized void addTask(OrderInfo order) {
        // Keyed by the order's description, so adding an id that is already pending replaces its
        // record and restarts its TIME.
        HashMap<String, HashMap<String, String>> pending = load(PENDING);
        pending.put(order.getDescription(), toRecord(order));
        save(PENDING, pending);
    }

    /** An order's result came: it is no longer pending, and a paid one waits for the game to take it. */
    public synchronized void finishTask(OrderInfo order) {
        HashMap<String, HashMap<String, String>> pending = load(PENDING);
        // The pending record is removed whatever the result, so an order with a result code other
        // than 0 is left in neither map.
        HashMap<String, String> record = pending.remove(order.getDescription());
        save(PENDING, pending);
        // Only result code 0 with a non-empty description counts as paid; with a null or empty
        // description nothing is kept.
        if (order.getResultCode() == 0 && !TextUtils.isEmpty(order.getDescription())) {
            HashMap<String, HashMap<String, String>> unshipped = load(UNSHIPPED);
            // Reusing the pending record keeps the TIME written by addTask; toRecord, which stamps
            // the current time, is used only when no pending record was found.
            unshipped.put(order.getDescription(), record != null ? record : toRecord(order));
            save(UNSHIPPED, unshipped);
        }
    }

    /** The order sent to pay under this id that has no result yet, or null. */
    public synchronized OrderInfo getLegacyTask(String orderId) {
        HashMap<String, String> record = load(PENDING).get(orderId);
        if (record == null) {
            return null;
        }
        // Rebuilds the order from the record: the id becomes its description, and the stored
        // numbers go back through parse, so a missing or non-numeric field gives 0; the stored
        // TIME is not restored.
        OrderInfo order = new OrderInfo();
        order.setDescription(orderId);
        order.setTimeout(parse(record.get(FEE_POINT)));
        order.setRetryCount(parse(record.get(PRICE)));
        order.setPayType(parse(record.get(PAY_TYPE)));
        order.setChannel(record.get(PRODUCT));
        order.setToken(record.get(EXTENSION));
        return order;
    }

    /** Takes the paid order with this id off the unshipped list; null when there is none. */
    public synchronized Request queryTaskStatus(String orderId) {
        HashMap<String, HashMap<String, String>> unshipped = load(UNSHIPPED);
        // The order is removed before the null check, and the map is saved only when something
        // matched; once saved, a second call with the same id gets null.
        HashMap<String, String> record = unshipped.remove(orderId);
        if (record == null) {
            return null;
        }
        save(UNSHIPPED, unshipped);
        // Builder has no setter for value, so the extension is set on the built request; a price
        // missing from the record parses to 0, not the builder's default of -1, and secure is
        // always true here.
        Request request = new Request.Builder().setUrl(orderId).setKey(record.get(PRODUCT))
                .setPriority(parse(record.get(PRICE))).setSecure(true).build();
        request.setValue(record.get(EXTENSION));
        return request;
    }

    /** The paid orders the game has not taken yet. */
    public synchronized List<Response> fetchTaskList() {
        // Reads without removing, so an order listed here stays until queryTaskStatus takes it;
        // the list follows HashMap iteration order, not payment order, and every field is passed
        // on as stored text.
        List<Response> list = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, String>> entry : load(UNSHIPPED).entrySet()) {
            HashMap<String, String> record = entry.getValue();
            Response response = new Response(entry.getKey());
            response.setHeader(record.get(FEE_POINT));
            response.setMessage(record.get(PRICE));
            response.setMimeType(record.get(PAY_TYPE));
            response.setCharset(record.get(PRODUCT));
            response.setUrl(record.get(EXTENSION));
            response.setCookie(record.get(TIME));
            list.add(response);
        }
        return list;
    }

    private static HashMap<String, String> toRecord(OrderInfo order) {
        HashMap<String, String> record = new HashMap<>();
        // Numbers are stored as decimal text, getTimeout under FEE_POINT and getRetryCount under
        // PRICE, and parse reads them back the same way.
        record.put(FEE_POINT, String.valueOf(order.getTimeout()));
        record.put(PRICE, String.valueOf(order.getRetryCount()));
        record.put(PAY_TYPE, String.valueOf(order.getPayType()));
        record.put(PRODUCT, order.getChannel());
        record.put(EXTENSION, order.getToken());
        // Wall-clock milliseconds at the moment the record is built.
        record.put(TIME, String.valueOf(System.currentTimeMillis()));
        return record;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for text such as "abc", so
     * both give 0; "600" gives 600.
     */
    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null from the store is read as an empty map, so callers can put and remove without
     * checking.
     */
    private static HashMap<String, HashMap<String, String>> load(String file) {
        HashMap<String, HashMap<String, String>> records = PreferenceStore.load(file);
        return records != null ? records : new HashMap<String, HashMap<String, String>>();
    }

    /**
     * Each record becomes a JSONObject before the whole map is handed to PreferenceStore under the
     * given file name.
     */
    private static void save(String file, HashMap<String, HashMap<String, String>> records) {
        HashMap<String, JSONObject> values = new HashMap<>();
        for (Map.Entry<String, HashMap<String, String>> entry : records.entrySet()) {
            values.put(entry.getKey(), new JSONObject(entry.getValue()));
        }
        PreferenceStore.save(file, values);
    }
}
