/*
 * Acts as one shared payment front end for the app. Lifecycle, certification, market and exit-game
 * calls go unchanged to PayManager's shared manager, and orders go to PayBridge. The detailed
 * orderPay overloads first fill orderTempInfo with the order's fields, send an analytics event and
 * register a trade-id listener. When a trade id arrives, the listener adds it to orderTempInfo,
 * and putPayMap files a copy under that id in payMapCache, which is mirrored to PreferenceStore so
 * that getPayGiftParam can find it later. Status checks and unshipped-order queries run on new
 * threads, and showPayFailDialog offers a retry or pay types 11 and 10.
 */
package app.cache.carrier;

import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.asset.loader.PreferenceStore;
import app.asset.loader.StringCodec;
import app.bus.registry.PromoService;
import app.bus.registry.ServiceRegistry;
import app.cache.request.Request;
import app.cache.request.Response;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.http.client.HttpHelper;
import app.sdk.host.AppContext;
import singleton.SingletonBase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.pay.agent.PayAgent;
import com.talmetec.dispatch.AnalyticsDispatcher;
import com.device.info.DeviceInfo;
import com.telvirix.PayBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SingletonBase supplies the instance, so getInstance returns one shared object, and the two maps
 * below live as long as it does. Background threads and listeners read and change those maps as
 * well as the calling thread.
 */
public class OrderPayAgent extends SingletonBase {

    /**
     * Receives the outcome of getUnshippedOrderListInThread on its worker thread. isUnshipped is 1
     * when tasks were found, 0 when the list was null or empty, and -1 when building the JSON
     * failed; orderList holds JSON text in every case.
     */
    public static interface UnshippedCallback {
        public void onResult(int isUnshipped, String orderList);
    }

    /**
     * Maps an order or trade id to the parameter map saved for it. It is reloaded from
     * PreferenceStore whenever it is null or empty, and the whole map is written back after
     * putPayMap or after a deleting getPayGiftParam.
     */
    private HashMap<String, HashMap<String, String>> payMapCache = new HashMap<String, HashMap<String, String>>();
    /**
     * Holds the parameters of the order being placed now. Each detailed orderPay replaces it with
     * a new map from buildOrderParams, and the trade-id listener adds the trade id to whatever map
     * is here when the id arrives. getPayGiftParam and clearOrderTempInfo empty it.
     */
    private HashMap<String, String> orderTempInfo = new HashMap<String, String>();

    /**
     * Set only by setUnshippedCallback; while it is null, results of getUnshippedOrderListInThread
     * are only logged.
     */
    private UnshippedCallback unshippedCallback = null;

    /**
     * Returns a new map of the order's fields as strings, each under a fixed key. Numbers become
     * their decimal text. pCallbackUrl is joined with "", so a null url is stored as the text
     * "null" rather than as a missing value.
     */
    private HashMap<String, String> buildOrderParams(int pID, int fee, int payId, String sid, String sName, int pRealFee, String pTradeId, String pCallbackUrl) {
        AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 33), StringDecoder2.decryptString(new byte[]{}, 217));
        HashMap<String, String> payParams = new HashMap<String, String>();
        payParams.put(StringDecoder.decrypt(new byte[]{}, 129), "" + pID);
        payParams.put(StringDecoder2.decryptString(new byte[]{}, 191), fee + "");
        payParams.put(StringDecoder2.decryptString(new byte[]{},
                149),
                pTradeId);
        payParams.put(StringDecoder.decrypt(new byte[]{}, 17),
                payId + "");

        payParams.put(StringDecoder2.decryptString(new byte[]{}, 62), sid);
        payParams.put(StringDecoder2.decryptString(new byte[]{}, 111), sName);
        // A nonzero real fee stores the integer quotient of fee by it under one key; for example,
        // fee 650 and pRealFee 100 give "6". A zero real fee stores fee itself under another key
        // instead, so no division by zero happens.
        if (pRealFee != 0) {
            payParams.put(StringDecoder2.decryptString(new byte[]{}, 180),
                    (fee / pRealFee) + "");
        } else {
            payParams.put(StringDecoder2.decryptString(new byte[]{}, 110),
                    fee + "");
        }
        payParams.put(StringDecoder.decrypt(new byte[]{}, 105), pRealFee + "");
        payParams.put(StringDecoder2.decryptString(new byte[]{},
                207),
                pCallbackUrl + "");

        AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 73),
                StringDecoder2.decryptString(new byte[]{}, 136));
        return payParams;
    }

    /**
     * The anonymous listeners and threads below use these static accessors to read the field
     * values current when they run, not when they were created.
     */
    public static HashMap getOrderTempInfo2(OrderPayAgent agent) {
        return agent.orderTempInfo;
    }

    public static UnshippedCallback getUnshippedCallback(OrderPayAgent agent) {
        return agent.unshippedCallback;
    }

    /**
     * Every call returns the same instance that SingletonBase holds for this class.
     */
    public static OrderPayAgent getInstance() {
        return (OrderPayAgent) SingletonBase.getInstance(OrderPayAgent.class);
    }

    /**
     * Reports a checked order to PayManager: status 0 becomes result code 0, and any other value
     * becomes 1. If TaskSyncManager still holds a legacy task for orderId, that task is reused
     * with the new code. Otherwise a new OrderInfo carries orderId as its description along with a
     * fixed app id.
     */
    public void saveOrderStatus(final String orderId, int status) {
        if (status == 0) {
            OrderInfo saveInfo = TaskSyncManager.getInstance().getLegacyTask(orderId);
            if (saveInfo != null) {
                saveInfo.setResultCode(0);
                PayManager.getSharedManager().startPayOrder(saveInfo);
                return;
            }
            // No saved task exists here, so a minimal OrderInfo is built, and the notice is logged
            // only on this path.
            OrderInfo runInfo = new OrderInfo();
            runInfo.setAppId(StringDecoder2.decryptString(new byte[]{}, 36));
            runInfo.setDescription(orderId);
            runInfo.setResultCode(0);
            PayManager.getSharedManager().startPayOrder(runInfo);
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 154), StringDecoder.decrypt(new byte[]{}, 224));
        } else {
            OrderInfo saveInfo = TaskSyncManager.getInstance().getLegacyTask(orderId);
            if (saveInfo != null) {
                saveInfo.setResultCode(1);
                PayManager.getSharedManager().startPayOrder(saveInfo);
                return;
            }
            OrderInfo runInfo = new OrderInfo();
            runInfo.setAppId(StringDecoder2.decryptString(new byte[]{}, 100));
            runInfo.setDescription(orderId);
            runInfo.setResultCode(1);
            PayManager.getSharedManager().startPayOrder(runInfo);
            AppLog.logNotice(StringDecoder.decrypt(new byte[]{}, 92), StringDecoder2.decryptString(new byte[]{}, 4));
        }
    }

    /**
     * This and the following activity and application hooks pass their arguments unchanged to
     * PayManager's shared manager. The host must call each one at the matching lifecycle point for
     * the pay agents to see it.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayManager.getSharedManager().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void activityOnCreate(Activity activity) {
        PayManager.getSharedManager().activityOnCreate(activity);
    }

    public void activityOnDestroy(Activity activity) {
        PayManager.getSharedManager().activityOnDestroy(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        PayManager.getSharedManager().activityOnNewIntent(intent);
    }

    public void activityOnPause(Activity activity) {
        PayManager.getSharedManager().activityOnPause(activity);
    }

    public void activityOnResume(Activity activity) {
        PayManager.getSharedManager().activityOnResume(activity);
    }

    public void activityOnStart(Activity activity) {
        PayManager.getSharedManager().activityOnStart(activity);
    }

    public void applicationAttachBaseContext(Application app, Context context) {
        PayManager.getSharedManager().applicationAttachBaseContext(app, context);
    }

    public void applicationOnCreate(Application app) {
        PayManager.getSharedManager().applicationOnCreate(app);
    }

    /**
     * orderId must not be null, since length() is called on it, and an empty id starts no thread.
     * The check runs on a new thread because it makes a blocking HTTP request, and its outcome
     * reaches the rest of the code only through saveOrderStatus.
     */
    public void checkOrderId(final String orderId) {
        if (orderId.length() > 0) {
            new Thread() {
                @Override
                public void run() {
                    // The request URL is a prefix from DeviceInfo.encryptText followed by the
                    // StringCodec encoding of a JSON object holding the order id.
                    String checkOrderUrl = DeviceInfo.encryptText(StringDecoder2.decryptString(new byte[]{}, 90), StringDecoder.decrypt(new byte[]{}, 66));

                    JSONObject paytyeObj = new JSONObject();
                    try {
                        paytyeObj.put(StringDecoder.decrypt(new byte[]{}, 185), orderId);

                        checkOrderUrl = checkOrderUrl + StringCodec.encode(paytyeObj.toString());

                        HttpHelper httpHelper = new HttpHelper();
                        // execute() blocks this worker thread and returns the reply body. An empty
                        // or null body ends the check without saving any status.
                        String mCheckOrderResult = httpHelper.getUrl(checkOrderUrl).execute();

                        if (!TextUtils.isEmpty(mCheckOrderResult)) {
                            JSONObject jObj = new JSONObject(mCheckOrderResult);
                            // The outer test requires one key whose value equals a fixed word,
                            // case ignored, and a second key holding nested JSON text; only then
                            // is the nested object parsed and checked.
                            if (jObj.has(StringDecoder2.decryptString(new byte[]{}, 205)) && jObj.getString(StringDecoder.decrypt(new byte[]{}, 218)).equalsIgnoreCase(StringDecoder2.decryptString(new byte[]{}, 164)) && jObj.has(StringDecoder.decrypt(new byte[]{}, 58))) {
                                jObj = new JSONObject(jObj.getString(StringDecoder2.decryptString(new byte[]{}, 77)));
                                // Only a matching nested value marks the order as paid with status
                                // 0 and returns. A nested mismatch, or a failed outer test after
                                // the reply is logged, falls through to status 1.
                                if (jObj.has(StringDecoder2.decryptString(new byte[]{}, 12)) && jObj.getString(StringDecoder2.decryptString(new byte[]{}, 186)).equalsIgnoreCase(StringDecoder.decrypt(new byte[]{}, 227))) {
                                    saveOrderStatus(orderId, 0);
                                    return;
                                }
                            } else {
                                AppLog.logNotice(StringDecoder.decrypt(new byte[]{}, 152), mCheckOrderResult);
                            }
                            saveOrderStatus(orderId, 1);
                        }

                    } catch (JSONException e) {
                        // A malformed reply lands here, so no status is saved for the order.
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    /**
     * 清空临时存储的订单数据
     */
    public void clearOrderTempInfo() {
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 38), StringDecoder2.decryptString(new byte[]{}, 182));
        // The same map object stays in the field, so any holder of the reference returned by
        // getOrderTempInfo sees it empty as well.
        orderTempInfo.clear();
    }

    /**
     * 单机锁定式商品消耗
     */
    public String consumeOrderLocked(final String orderId) {
        // The caller blocks until the worker counts the latch down. The result is the task's
        // fields as a JSON object string, "" when TaskSyncManager has no task for orderId, or null
        // if building the JSON threw.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array is used because the anonymous class can capture only final locals
        // but still has to hand back a result.
        final String[] json = new String[1];

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final Request orderobj = TaskSyncManager.getInstance().queryTaskStatus(orderId);
                    if (orderobj != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put(StringDecoder2.decryptString(new byte[]{}, 221), orderobj.getUrl());
                            jsonObject.put(StringDecoder.decrypt(new byte[]{}, 60), orderobj.getValue());
                            jsonObject.put(StringDecoder2.decryptString(new byte[]{}, 230), orderobj.isSecure());
                            jsonObject.put(StringDecoder2.decryptString(new byte[]{}, 180), orderobj.getKey());
                            jsonObject.put(StringDecoder.decrypt(new byte[]{}, 119), orderobj.getPriority());

                            json[0] = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        json[0] = "";
                    }
                } finally {
                    // Counting down in finally releases the waiting caller even when the query
                    // throws.
                    latch.countDown();
                }
            }
        }).start();
        try {
            // If the calling thread is interrupted, it stops waiting and returns whatever json[0]
            // holds at that moment, which may still be null.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String str = StringDecoder.decrypt(new byte[]{}, 156) + json[0];
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 221), str);
        return json[0];
    }

    /**
     * Returns the fee table of the default pay type, or null when no pay agent is registered for
     * that type.
     */
    public XmlConfigReader getDefaultFeeInfo() {
        return getFeeInfo(getDefaultPayType());
    }

    public int getDefaultPayType() {
        return PayBridge.loadDefaultPayType();
    }

    /**
     * Asks PayManager for the agent of payType and returns its fee table, or null when that type
     * has no agent.
     */
    public XmlConfigReader getFeeInfo(int payType) {
        XmlConfigReader Xmlcfg = null;
        PayAgent payAgent = PayManager.getSharedManager().findPayItem(payType);
        if (payAgent != null) {
            Xmlcfg = payAgent.getFeeInfo();
        }
        return Xmlcfg;
    }

    public int getMarketType() {
        return PayBridge.loadMarketType();
    }

    /**
     * 获取临时存储的订单数据
     */
    public HashMap<String, String> getOrderTempInfo() {
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 30), StringDecoder.decrypt(new byte[]{}, 219));
        return orderTempInfo;
    }

    /**
     * orderTempInfo is emptied on every call, even one that returns null. The result is null when
     * the store holds nothing or when orderId has no entry.
     */
    public HashMap<String, String> getPayGiftParam(String orderId, boolean delOrder) {
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 227), StringDecoder2.decryptString(new byte[]{}, 187) + orderId);
        orderTempInfo.clear();
        if (payMapCache == null || (payMapCache != null && payMapCache.isEmpty())) {
            payMapCache = PreferenceStore.load(StringDecoder.decrypt(new byte[]{}, 140));
            AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 131), StringDecoder.decrypt(new byte[]{}, 147));
            if (payMapCache == null) {
                return null;
            }
        }
        HashMap<String, String> mPayParams = payMapCache.get(orderId);
        // The entry is removed and the rest of the cache is written back, even when that leaves
        // the cache empty. The map fetched above is still returned, so the caller gets the
        // parameters of the deleted order.
        if (delOrder) {
            AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 107), StringDecoder.decrypt(new byte[]{}, 223) + orderId);
            payMapCache.remove(orderId);
            HashMap<String, JSONObject> jsonObjMap = new HashMap<String, JSONObject>();
            for (String key : payMapCache.keySet()) {
                HashMap<String, String> mPayParams1 = payMapCache.get(key);
                // Each parameter map is wrapped in a JSONObject, so PreferenceStore receives JSON
                // values keyed by order id.
                jsonObjMap.put(key, new JSONObject(mPayParams1));
            }
            PreferenceStore.save(StringDecoder2.decryptString(new byte[]{}, 54), jsonObjMap);
        }
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 206), StringDecoder2.decryptString(new byte[]{}, 211) + payMapCache.size());
        return mPayParams;
    }

    public int getPayOperator() {
        return PayBridge.loadPayOperator();
    }

    /**
     * This blocking variant starts a worker, waits on the latch, and returns JSON text. It holds
     * status -1 and an empty array when TaskSyncManager has no tasks, or status 200 and one object
     * per task otherwise. The result is null if building the JSON threw, because json[0] is then
     * never set.
     */
    public String getUnshippedOrderList() {
        final CountDownLatch latch = new CountDownLatch(1);
        final String[] json = new String[1];

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                List<Response> orderList = TaskSyncManager.getInstance().fetchTaskList();
                try {
                    if (orderList == null || orderList.size() == 0) {
                        result.put(StringDecoder2.decryptString(new byte[]{}, 91), -1);
                        result.put(StringDecoder2.decryptString(new byte[]{}, 9), new JSONArray());
                    } else {
                        JSONArray orderListArray = new JSONArray();

                        for (int i = 0; i < orderList.size(); i++) {
                            JSONObject obj1 = new JSONObject();
                            obj1.put(StringDecoder.decrypt(new byte[]{}, 38), orderList.get(i).getBody());
                            obj1.put(StringDecoder2.decryptString(new byte[]{}, 243), orderList.get(i).getHeader());
                            obj1.put(StringDecoder.decrypt(new byte[]{}, 37), orderList.get(i).getMessage());
                            obj1.put(StringDecoder2.decryptString(new byte[]{}, 156), orderList.get(i).getMimeType());
                            obj1.put(StringDecoder2.decryptString(new byte[]{}, 85), orderList.get(i).getCharset());
                            obj1.put(StringDecoder2.decryptString(new byte[]{}, 99), orderList.get(i).getUrl());
                            obj1.put(StringDecoder.decrypt(new byte[]{}, 71), orderList.get(i).getCookie());
                            // Writing at index i keeps the array in the same order as the task
                            // list.
                            orderListArray.put(i, obj1);
                        }
                        result.put(StringDecoder2.decryptString(new byte[]{}, 37), 200);
                        result.put(StringDecoder2.decryptString(new byte[]{}, 204), orderListArray);
                    }
                    json[0] = result.toString();
                } catch (JSONException e) {
                    AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 32), StringDecoder.decrypt(new byte[]{}, 43) + e.toString());
                } finally {
                    latch.countDown();
                }
            }
        }).start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String str = StringDecoder2.decryptString(new byte[]{}, 150) + json[0];
        AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 213), str);
        return json[0];
    }

    /**
     * This non-blocking variant of getUnshippedOrderList hands its result to unshippedCallback
     * instead of returning it. The callback runs on the worker thread, so it must move any view
     * work to the Android main thread itself.
     */
    public void getUnshippedOrderListInThread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject result = new JSONObject();
                List<Response> orderList = TaskSyncManager.getInstance().fetchTaskList();
                try {
                    // Starts true and is cleared only for a null or empty list, so the callback
                    // gets 1 when tasks exist and 0 otherwise.
                    boolean isUnshipped = true;
                    if (orderList == null || orderList.size() == 0) {
                        isUnshipped = false;
                        result.put(StringDecoder.decrypt(new byte[]{}, 38), -1);
                        result.put(StringDecoder2.decryptString(new byte[]{}, 137), new JSONArray());
                    } else {
                        JSONArray orderListArray = new JSONArray();
                        for (int i = 0; i < orderList.size(); i++) {
                            JSONObject obj1 = new JSONObject();
                            obj1.put(StringDecoder2.decryptString(new byte[]{}, 242), orderList.get(i).getBody());
                            obj1.put(StringDecoder2.decryptString(new byte[]{}, 66), orderList.get(i).getHeader());
                            obj1.put(StringDecoder.decrypt(new byte[]{}, 66), orderList.get(i).getMessage());
                            obj1.put(StringDecoder2.decryptString(new byte[]{}, 43), orderList.get(i).getMimeType());
                            obj1.put(StringDecoder.decrypt(new byte[]{}, 175), orderList.get(i).getCharset());
                            obj1.put(StringDecoder2.decryptString(new byte[]{}, 17), orderList.get(i).getUrl());
                            obj1.put(StringDecoder2.decryptString(new byte[]{}, 225), orderList.get(i).getCookie());
                            orderListArray.put(i, obj1);
                        }
                        result.put(StringDecoder2.decryptString(new byte[]{}, 78), 200);
                        result.put(StringDecoder.decrypt(new byte[]{}, 54), orderListArray);
                    }
                    AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 255), StringDecoder.decrypt(new byte[]{}, 207) + result.toString());
                    // The callback is read through the static accessor when the result is sent, so
                    // one set after the thread started is still used.
                    if (getUnshippedCallback(OrderPayAgent.this) != null) {
                        getUnshippedCallback(OrderPayAgent.this).onResult(isUnshipped ? 1 : 0, result.toString());
                    }
                } catch (JSONException e) {
                    // On a JSON error, a fallback object with status -1 and an empty array is sent
                    // with code -1. If even that fails, nothing is reported.
                    JSONObject result1;
                    try {
                        result1 = new JSONObject();
                        result1.put(StringDecoder.decrypt(new byte[]{}, 81), -1);
                        result1.put(StringDecoder.decrypt(new byte[]{}, 199), new JSONArray());
                        if (getUnshippedCallback(OrderPayAgent.this) != null) {
                            getUnshippedCallback(OrderPayAgent.this).onResult(-1, result1.toString());
                        }
                    } catch (JSONException e1) {
                        // ignored
                    }
                }
            }
        }).start();
    }

    public void init(Context context) {
        PayManager.getSharedManager().init(context);
    }

    /**
     * These query and open methods go straight to PayManager's shared manager and return its
     * answers unchanged.
     */
    public boolean isCertificationed() {
        return PayManager.getSharedManager().isCertificationed();
    }

    public boolean isExitGame() {
        return PayManager.getSharedManager().isExitGame();
    }

    public boolean isMoreGame() {
        return PayManager.getSharedManager().isMoreGame();
    }

    public boolean openAppraise() {
        return PayManager.getSharedManager().openAppraise();
    }

    public void openCertification(PayManager.CertificationListener listener) {
        PayManager.getSharedManager().openCertification(listener);
    }

    public void openExitGame() {
        PayManager.getSharedManager().openExitGame();
    }

    public boolean openMarket(String packageName) {
        return PayManager.getSharedManager().openMarket(packageName);
    }

    public void openMoreGame() {
        PayManager.getSharedManager().openMoreGame();
    }

    /**
     * 下单接口, 简易版<br>
     * （使用默认计费代码进行支付）
     *
     * @param feeid 计费点
     * @function 下单接口, 简易版<br>
     * （使用默认计费代码进行支付）
     */
    public void orderPay(int feeid) {
        // Passes "" as the goods id, which leads to the fee-table overload, so the fee comes from
        // the default pay type's config.
        orderPay(feeid, "");
    }

    /**
     * 下单接口, 简易版<br>
     * （使用默认计费代码进行支付）
     *
     * @param feeid  计费点
     * @param payFee 支付金额
     * @function 下单接口, 简易版<br>
     * （使用默认计费代码进行支付）
     */
    public void orderPay(int feeid, int payFee) {
        // Uses the default pay type as the channel and sends no extend data.
        orderPay(feeid, payFee, getDefaultPayType(), "");
    }

    /**
     * 下单接口, 直接传入计费代码数据<br>
     *
     * @param feeid       计费点
     * @param payFee      支付金额
     * @param channelID   支付渠道ID
     * @param extendDatas 扩展数据
     * @function 下单接口, 直接传入计费代码数据<br>
     * 该接口可以指定计费代码下单
     */
    public void orderPay(int feeid, int payFee, int channelID, String extendDatas) {
        // Both this overload and the one below end in PayBridge.startPay; this one passes an empty
        // goods id and the next passes its own.
        PayBridge.startPay(feeid, payFee, channelID, extendDatas, "");
    }

    public void orderPay(int feeid, int payFee, int channelID, String extendDatas, String goods_id) {
        PayBridge.startPay(feeid, payFee, channelID, extendDatas, goods_id);
    }

    /**
     * Records the order in orderTempInfo, sends an analytics event with device ids and order
     * fields, registers a trade-id listener, and then starts payment through orderPay(feeid,
     * spproductId). That call takes the fee from the default fee table rather than from payFee.
     * notifyUrl goes only into the analytics data.
     */
    public void orderPay(int feeid, int payFee, int payId, String sid, String sName, int pRealFee, String pTradeId, String pCallbackUrl, String spproductId, String notifyUrl) {
        Log.d(StringDecoder.decrypt(new byte[]{},
                164), StringDecoder2.decryptString(new byte[]{}, 125));
        // Replaces the map object in the field. The listener below reads the field when the trade
        // id arrives, so it files whichever order was recorded last.
        orderTempInfo = buildOrderParams(feeid, payFee, payId, sid, sName, pRealFee, pTradeId, pCallbackUrl);

        HashMap<String, String> datas = new HashMap<String, String>();
        String appId = DeviceInfo.getSecureIdB();
        datas.put(StringDecoder.decrypt(new byte[]{}, 135), appId);
        String device = DeviceInfo.getLibraryId();
        datas.put(StringDecoder2.decryptString(new byte[]{}, 242), device);
        datas.put(StringDecoder2.decryptString(new byte[]{}, 244), sid);
        datas.put(StringDecoder2.decryptString(new byte[]{}, 57),
                sName);
        datas.put(StringDecoder.decrypt(new byte[]{},
                63),
                payFee + "");
        datas.put(StringDecoder.decrypt(new byte[]{}, 151), pRealFee + "");
        datas.put(StringDecoder2.decryptString(new byte[]{}, 71),
                pCallbackUrl);
        datas.put(StringDecoder2.decryptString(new byte[]{}, 208), payId + "");
        datas.put(StringDecoder2.decryptString(new byte[]{},
                107),
                pTradeId);
        datas.put(StringDecoder2.decryptString(new byte[]{}, 181), notifyUrl);
        // The creation time in epoch milliseconds is stored in orderTempInfo but not in the
        // analytics data.
        String time = String.valueOf(System.currentTimeMillis());
        orderTempInfo.put(StringDecoder.decrypt(new byte[]{}, 76), time);
        //统计订单生产
        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decrypt(new byte[]{}, 110), datas);

        // The listener is registered before payment starts so that the trade id for this order can
        // reach it; onFail does nothing.
        setTradeIdListener(new PayManager.PayResultListener() {

            @Override
            public void onFail() {
            }

            @Override
            public void onTradeId(OrderInfo payConfig) {
                String tradeId = payConfig.getDescription();

                AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 47), StringDecoder.decrypt(new byte[]{},
                        143) + tradeId);
                // Trade ids of length 0 or 1 are ignored, and so is an empty orderTempInfo (for
                // example after getPayGiftParam cleared it); in those cases nothing is saved.
                if (tradeId != null && tradeId.length() > 1) {
                    AppLog.logDebug(StringDecoder.decrypt(new byte[]{},
                            85),
                            StringDecoder.decrypt(new byte[]{},
                                    219));

                    if (getOrderTempInfo2(OrderPayAgent.this) != null && !getOrderTempInfo2(OrderPayAgent.this).isEmpty()) {
                        getOrderTempInfo2(OrderPayAgent.this).put(StringDecoder.decrypt(new byte[]{}, 213), tradeId);
                        AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 211), StringDecoder2.decryptString(new byte[]{}, 130) + tradeId);
                        // putPayMap stores a copy under the trade id and persists the whole cache.
                        putPayMap(tradeId, getOrderTempInfo2(OrderPayAgent.this));
                    }
                }
            }
        });

        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 156), StringDecoder.decrypt(new byte[]{},
                144));
        // If the default fee table lacks feeid, this call submits no order, although orderTempInfo
        // and the analytics event were already written above.
        orderPay(feeid, spproductId);
    }

    /**
     * Behaves like the four-argument form, using the default pay type.
     */
    public void orderPay(int feeid, int payFee, String entension) {
        orderPay(feeid, payFee, getDefaultPayType(), entension);
    }

    /**
     * Uses the fee-table item's type as the pay fee. A missing fee table or an unknown feeId
     * submits nothing and reports no error.
     */
    public void orderPay(int feeId, String goods_id) {
        XmlConfigReader configInfo = getDefaultFeeInfo();
        if (configInfo != null) {
            XmlConfigReader.ConfigItem item = configInfo.findItemById(feeId);
            if (item != null) {
                orderPay(feeId, item.getType(), getDefaultPayType(), "", goods_id);
            }
        }
    }

    /**
     * Reads each field from orderData, filling absent ones with defaults, and may take the fee and
     * name from the default fee table. It then records orderTempInfo and analytics as the detailed
     * overload does, registers a trade-id listener, and submits orderData itself as JSON. A
     * numeric field that is present but not a number makes Integer.parseInt throw
     * NumberFormatException before anything is recorded.
     */
    public void orderPay(int feeId, HashMap<String, String> orderData) {
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 50), StringDecoder2.decryptString(new byte[]{}, 139));
        //orderId
        int pID = Integer.parseInt(orderData.get(StringDecoder2.decryptString(new byte[]{}, 239)) == null ? StringDecoder.decrypt(new byte[]{}, 238) : orderData.get(StringDecoder.decrypt(new byte[]{}, 9)));
        String orderEntry = StringDecoder.decrypt(new byte[]{}, 74) + pID;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 13), orderEntry);
        //Price
        int fee = Integer.parseInt(orderData.get(StringDecoder.decrypt(new byte[]{}, 51)) == null ? StringDecoder.decrypt(new byte[]{}, 124) : orderData.get(StringDecoder2.decryptString(new byte[]{}, 85)));
        AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 46), StringDecoder2.decryptString(new byte[]{}, 132) + fee);
        //payId
        int payId = Integer.parseInt(orderData.get(StringDecoder.decrypt(new byte[]{}, 233)) == null ? "0" : orderData.get(StringDecoder.decrypt(new byte[]{}, 113)));
        String payIdentity = StringDecoder.decrypt(new byte[]{}, 25) + payId;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 169), payIdentity);
        // Absent string fields such as this one default to the empty string.
        String serviceId = orderData.get(StringDecoder2.decryptString(new byte[]{}, 161)) == null ? "" : orderData.get(StringDecoder.decrypt(new byte[]{}, 135));
        String serviceIdentity = StringDecoder.decrypt(new byte[]{}, 10) + serviceId;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 235), serviceIdentity);
        //sDescribeName
        String sDescribeName = orderData.get(StringDecoder.decrypt(new byte[]{}, 228)) == null ? "" : orderData.get(StringDecoder.decrypt(new byte[]{}, 244));
        //RealFee
        int pRealFee = Integer.parseInt(orderData.get(StringDecoder2.decryptString(new byte[]{}, 134)) == null ? StringDecoder.decrypt(new byte[]{}, 103) : orderData.get(StringDecoder2.decryptString(new byte[]{}, 125)));
        String realFee = StringDecoder.decrypt(new byte[]{}, 78) + pRealFee;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 178), realFee);
        //Sid
        String sid = orderData.get(StringDecoder2.decryptString(new byte[]{}, 36)) == null ? "" : orderData.get(StringDecoder2.decryptString(new byte[]{}, 126));
        String sIdentity = StringDecoder.decrypt(new byte[]{}, 96) + sid;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 126), sIdentity);
        //Url
        String payCallbackUrl = orderData.get(StringDecoder.decrypt(new byte[]{}, 5)) == null ? "" : orderData.get(StringDecoder2.decryptString(new byte[]{}, 200));
        String sIdentity2 = StringDecoder.decrypt(new byte[]{}, 20) + payCallbackUrl;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 35), sIdentity2);
        String notifyUrl = orderData.get(StringDecoder.decrypt(new byte[]{}, 219)) == null ? "" : orderData.get(StringDecoder.decrypt(new byte[]{}, 174));
        String notifyIdentity = StringDecoder.decrypt(new byte[]{}, 99) + notifyUrl;
        AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 111), notifyIdentity);
        String spappId = orderData.get(StringDecoder.decrypt(new byte[]{}, 172)) == null ? "" : orderData.get(StringDecoder2.decryptString(new byte[]{}, 116));
        String appIdentity = StringDecoder.decrypt(new byte[]{}, 88) + spappId;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 104), appIdentity);
        String sDescribe = orderData.get(StringDecoder.decrypt(new byte[]{}, 10)) == null ? "" : orderData.get(StringDecoder.decrypt(new byte[]{}, 120));
        String describeIdentity = StringDecoder2.decryptString(new byte[]{}, 47) + sDescribe;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 214), describeIdentity);
        String gameSign = orderData.get(StringDecoder.decrypt(new byte[]{}, 207)) == null ? "" : orderData.get(StringDecoder2.decryptString(new byte[]{}, 10));
        String gameSignIdentity = StringDecoder2.decryptString(new byte[]{}, 114) + gameSign;
        AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 134),
                gameSignIdentity);
        // Unlike the other string fields, spData defaults to a fixed value rather than "".
        String spData = orderData.get(StringDecoder.decrypt(new byte[]{}, 19)) == null ? StringDecoder.decrypt(new byte[]{}, 43) : orderData.get(StringDecoder2.decryptString(new byte[]{}, 233));
        String spDataIdentity = StringDecoder.decrypt(new byte[]{}, 201) + spData;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 44), spDataIdentity);
        String cardDate = orderData.get(StringDecoder2.decryptString(new byte[]{}, 71)) == null ? "" : orderData.get(StringDecoder2.decryptString(new byte[]{}, 255));
        String cardIdentity = StringDecoder2.decryptString(new byte[]{}, 109) + cardDate;
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 155), cardIdentity);

        // A feeId of 0 keeps the fee from orderData. Any other feeId looks the order up in the
        // default fee table, using pID as the item id.
        if (feeId == 0) {
            String orderFeeIdentity = StringDecoder.decrypt(new byte[]{}, 143) + feeId;
            AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 244), orderFeeIdentity);
        } else {
            String orderFeeIdentity = StringDecoder2.decryptString(new byte[]{}, 58) + feeId;
            AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 137), orderFeeIdentity);

            XmlConfigReader configInfo = getDefaultFeeInfo();

            if (configInfo != null) {
                XmlConfigReader.ConfigItem configItem = configInfo.findItemById(pID);
                // When a fee table exists but has no item for pID, the method returns before
                // recording or submitting anything. When there is no fee table at all, it carries
                // on with the values from orderData.
                if (configItem == null) {
                    AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 4), StringDecoder.decrypt(new byte[]{}, 63));
                    return;
                }
                // The table's type replaces the fee, and the fee and label are written back into
                // orderData, which is the caller's own map, so the submitted JSON carries them.
                fee = configItem.getType();
                String name = configItem.getLabel();
                orderData.put(StringDecoder.decrypt(new byte[]{}, 107), Integer.toString(fee));
                orderData.put(StringDecoder2.decryptString(new byte[]{}, 142), name);
                // The config item's id is filled in only when the caller supplied no app id.
                if (spappId == null || spappId.length() <= 0) {
                    orderData.put(StringDecoder.decrypt(new byte[]{}, 7), configItem.getId());
                }
            }
        }

        // serviceId and sDescribeName fill the sid and name slots, and sid fills the trade id slot
        // of buildOrderParams.
        orderTempInfo = buildOrderParams(pID, fee, payId, serviceId, sDescribeName, pRealFee, sid, payCallbackUrl);

        HashMap<String, String> datas = new HashMap<String, String>();
        String appId = DeviceInfo.getSecureIdB();
        datas.put(StringDecoder.decrypt(new byte[]{}, 5), appId);
        String device = DeviceInfo.getLibraryId();
        datas.put(StringDecoder.decrypt(new byte[]{}, 225), device);
        datas.put(StringDecoder2.decryptString(new byte[]{}, 141), serviceId);
        datas.put(StringDecoder2.decryptString(new byte[]{}, 193), sDescribeName);
        datas.put(StringDecoder.decrypt(new byte[]{}, 171),
                fee + "");
        datas.put(StringDecoder.decrypt(new byte[]{}, 7),
                pRealFee + "");
        datas.put(StringDecoder2.decryptString(new byte[]{}, 12), payCallbackUrl);
        datas.put(StringDecoder.decrypt(new byte[]{}, 245),
                payId + "");
        datas.put(StringDecoder2.decryptString(new byte[]{}, 113), sid);
        datas.put(StringDecoder2.decryptString(new byte[]{}, 158),
                spData);

        // Pairs parsed from cardDate join the analytics data, and the raw text is kept in
        // orderTempInfo. If parsing throws, the failure is logged and neither step happens.
        if (cardDate != null && cardDate.length() > 0) {
            try {
                HashMap<String, String> datas2 = PreferenceStore.parseMap(cardDate);
                datas.putAll(datas2);
                orderTempInfo.put(StringDecoder2.decryptString(new byte[]{}, 154), cardDate);
            } catch (Exception e) {
                String ex = StringDecoder2.decryptString(new byte[]{}, 72) + e.toString();
                AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 161), ex);
            }
        }

        String time = String.valueOf(System.currentTimeMillis());
        orderTempInfo.put(StringDecoder.decrypt(new byte[]{}, 230), time);


        //统计订单生产
        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(), StringDecoder2.decryptString(new byte[]{}, 12), datas);

        // Registered before submission, like the listener in the detailed overload, but without
        // its logging.
        setTradeIdListener(new PayManager.PayResultListener() {
            @Override
            public void onFail() {

            }

            @Override
            public void onTradeId(OrderInfo payConfig) {
                String tradeId = payConfig.getDescription();

                if (tradeId != null && tradeId.length() > 1) {

                    if (getOrderTempInfo2(OrderPayAgent.this) != null && !getOrderTempInfo2(OrderPayAgent.this).isEmpty()) {
                        getOrderTempInfo2(OrderPayAgent.this).put(StringDecoder.decrypt(new byte[]{}, 32), tradeId);
                        putPayMap(tradeId, getOrderTempInfo2(OrderPayAgent.this));
                    }
                }
            }
        });
        // Copies orderData into an Object-valued map so that the default channel can be added as
        // an Integer, and so that the JSON includes every field the caller passed.
        orderPay(new HashMap<String, Object>(orderData));
    }

    /**
     * A null payload submits nothing. Otherwise the default pay type is added under the channel
     * key when that key is absent, which changes the given map in place.
     */
    public void orderPay(Map<String, Object> payload) {
        if (payload != null) {
            if (!payload.containsKey(StringDecoder2.decryptString(new byte[]{}, 109))) {
                Integer channel = getDefaultPayType();
                payload.put(StringDecoder2.decryptString(new byte[]{}, 160), channel);
            }
            // JSONObject turns the boxed numbers and strings into JSON values, and PayBridge
            // receives only the resulting text.
            PayBridge.submitOrder(new JSONObject(payload).toString());
        }
    }

    /**
     * Stores a copy of payParams under orderId, replacing any earlier entry for the same id, and
     * then rewrites the whole cache to PreferenceStore. A null or empty cache is first reloaded
     * from the store, so entries saved in earlier runs are kept.
     */
    public void putPayMap(String orderId, HashMap<String, String> payParams) {
        AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 20),
                StringDecoder2.decryptString(new byte[]{}, 133));
        if (payMapCache == null || (payMapCache != null && payMapCache.isEmpty())) {
            AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 212), StringDecoder2.decryptString(new byte[]{}, 151));
            payMapCache = PreferenceStore.load(StringDecoder.decrypt(new byte[]{}, 102));
            if (payMapCache == null) {
                AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 248), StringDecoder.decrypt(new byte[]{},
                        118));

                // Nothing was stored yet, so an empty cache is started.
                payMapCache = new HashMap<String, HashMap<String, String>>();
            } else {
                AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 139), StringDecoder.decrypt(new byte[]{}, 46));
            }
        }
        AppLog.logDebug(StringDecoder.decrypt(new byte[]{},
                252),
                StringDecoder2.decryptString(new byte[]{}, 45));
        @SuppressWarnings("unchecked")
        HashMap<String, String> tmp = (HashMap<String, String>) payParams.clone();

        payMapCache.put(orderId, tmp);

        HashMap<String, JSONObject> jsonObjMap = new HashMap<String, JSONObject>();
        for (String key : payMapCache.keySet()) {
            HashMap<String, String> mPayParams1 = payMapCache.get(key);
            jsonObjMap.put(key, new JSONObject(mPayParams1));
        }

        if (!jsonObjMap.isEmpty()) {
            PreferenceStore.save(StringDecoder.decrypt(new byte[]{}, 41), jsonObjMap);
        }
    }

    /**
     * These setters pass the listener or callback unchanged to PayManager or PayBridge;
     * setGameExitCallback goes to setFallbackCallback.
     */
    public void setCCertificationListener(PayManager.CertificationListener listener) {
        PayManager.getSharedManager().setCCertificationListener(listener);
    }

    public void setGameExitCallback(Runnable callback) {
        PayManager.getSharedManager().setFallbackCallback(callback);
    }

    public void setOpenExitGameCallback(Runnable callback) {
        PayManager.getSharedManager().setOpenExitGameCallback(callback);
    }

    /**
     * Payment results are registered with PayBridge, not PayManager.
     */
    public void setPayResultCallback(PayManager.PayAgentListener payResultListener) {
        PayBridge.setPayResultListener(payResultListener);
    }

    public void setTradeIdListener(PayManager.PayResultListener payResultListener) {
        PayBridge.setTradeIdListener(payResultListener);
    }

    /**
     * Stored on this singleton for getUnshippedOrderListInThread; passing null turns reporting
     * off.
     */
    public void setUnshippedCallback(UnshippedCallback callback) {
        unshippedCallback = callback;
    }

    /**
     * The call is posted to the main thread through ThreadUtil, so this method can be called from
     * any thread.
     */
    public void setvivoPrivilegeGame(final Runnable callback) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PayManager.getSharedManager().setvivoPrivilegeGame(callback);
            }
        });
    }

    /**
     * Shows the dialog held in ServiceRegistry.approveDialog, or does nothing when that field is
     * unset.
     */
    public void showApproveCommonDialog() {
        PromoService.ApproveDialog approve = ServiceRegistry.approveDialog;
        if (approve != null) {
            approve.showDialog();
        }
    }

    /**
     * 显示支付失败框
     */
    public void showPayFailDialog(Context context, final OrderInfo payConfig) {
        // Builds a failure dialog for payConfig with a retry button and up to two other pay types,
        // 11 and 10. Each type is offered only when PayManager has its agent and isInited()
        // returns true.
        final PayFailDialog payFailDialog = new PayFailDialog(context);
        final PayAgent agent11 = PayManager.getSharedManager().findPayItem(11);
        final PayAgent agent10 = PayManager.getSharedManager().findPayItem(10);

        final String description = payConfig.getDescription();
        // payConfig is captured as a map, and a new OrderInfo is built from it for each
        // alternative pay type.
        final HashMap<String, String> context1 = OrderInfo.toMap(payConfig);

        // Retry sends an analytics event built from orderTempInfo, when it holds any entries, then
        // returns payConfig to PayManager with result code 2 and closes the dialog.
        payFailDialog.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> orderTempInfo = getOrderTempInfo();
                if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                    HashMap<String, String> datas = new HashMap<String, String>();
                    String appId = DeviceInfo.getSecureIdB();
                    datas.put(StringDecoder.decrypt(new byte[]{}, 20), appId);
                    String device = DeviceInfo.getLibraryId();
                    datas.put(StringDecoder.decrypt(new byte[]{}, 248), device);
                    String orderId = orderTempInfo.get(StringDecoder.decrypt(new byte[]{}, 205));
                    datas.put(StringDecoder2.decryptString(new byte[]{}, 39), orderId);
                    String au = orderTempInfo.get(StringDecoder2.decryptString(new byte[]{}, 234));
                    datas.put(StringDecoder2.decryptString(new byte[]{}, 46), au);
                    String time = orderTempInfo.get(StringDecoder.decrypt(new byte[]{}, 165));
                    datas.put(StringDecoder.decrypt(new byte[]{}, 201), time);
                    String cId = orderTempInfo.get(StringDecoder2.decryptString(new byte[]{}, 141));
                    datas.put(StringDecoder2.decryptString(new byte[]{}, 191), cId);
                    String spId = orderTempInfo.get(StringDecoder2.decryptString(new byte[]{}, 150));
                    datas.put(StringDecoder.decrypt(new byte[]{}, 62), spId);
                    String spData = orderTempInfo.get(StringDecoder2.decryptString(new byte[]{}, 40));
                    datas.put(StringDecoder.decrypt(new byte[]{}, 52), spData);
                    String spDt = orderTempInfo.get(StringDecoder2.decryptString(new byte[]{}, 166));
                    if (spDt != null && spDt.length() > 0) {
                        try {
                            HashMap<String, String> datas2 = PreferenceStore.parseMap(spDt);
                            datas.putAll(datas2);
                        } catch (Exception e) {
                            String ex = StringDecoder2.decryptString(new byte[]{}, 60) + e.toString();
                            AppLog.logDebug(StringDecoder.decrypt(new byte[]{}, 196), ex);
                        }
                    }
                    AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decrypt(new byte[]{},
                            95), datas);
                }
                // Result code 2 appears only here, while saveOrderStatus uses 0 and 1.
                payConfig.setResultCode(2);
                PayManager.getSharedManager().onPayResult(payConfig);
                payFailDialog.dismiss();
            }
        });
        // payTypeCount counts the ready agents. payId becomes 0 when agent 11 is not ready, and
        // fallbackPayId takes payId when agent 10 is not ready.
        int payTypeCount = 0;
        int payId = 11;
        int fallbackPayId = 10;
        if (agent11 != null && agent11.isInited()) {
            final OrderInfo config = new OrderInfo(context1);
            config.setApiVersion(2);
            config.setPayType(11);
            // Closes the dialog and resubmits through orderPay(Map), using the copied config with
            // pay type 11 and the original description.
            payFailDialog.setFirstPayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payFailDialog.dismiss();

                    Map<String, Object> context = new HashMap<String, Object>();
                    Integer timeout = config.getTimeout();
                    context.put(StringDecoder2.decryptString(new byte[]{}, 45), timeout);
                    Integer retryCount = config.getRetryCount();
                    context.put(StringDecoder.decrypt(new byte[]{}, 153), retryCount);
                    String desc = description;
                    context.put(StringDecoder.decrypt(new byte[]{}, 60), desc);
                    Integer payType = config.getPayType();
                    context.put(StringDecoder2.decryptString(new byte[]{},
                                    240), payType);
                    String token = config.getToken();
                    context.put(StringDecoder.decrypt(new byte[]{}, 226), token);

                    orderPay(context);
                }
            });
            payTypeCount = 1;
        } else {
            payId = 0;
        }
        if (agent10 != null && agent10.isInited()) {
            final OrderInfo config = new OrderInfo(context1);
            config.setApiVersion(2);
            config.setPayType(10);
            // Works like the first button, but the copied config has pay type 10.
            payFailDialog.setSecondPayListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    payFailDialog.dismiss();

                    Map<String, Object> context = new HashMap<String, Object>();
                    Integer timeout = config.getTimeout();
                    context.put(StringDecoder.decrypt(new byte[]{}, 147), timeout);
                    Integer retryCount = config.getRetryCount();
                    context.put(StringDecoder2.decryptString(new byte[]{}, 207), retryCount);
                    String desc = description;
                    context.put(StringDecoder.decrypt(new byte[]{}, 150), desc);
                    Integer payType = config.getPayType();
                    context.put(StringDecoder2.decryptString(new byte[]{}, 9), payType);
                    String token = config.getToken();
                    context.put(StringDecoder2.decryptString(new byte[]{}, 97), token);

                    orderPay(context);
                }
            });
            payTypeCount++;
        } else {
            fallbackPayId = payId;
        }

        // With only one other pay type ready, pay with it directly; else the dialog offers both, or only close
        if (payTypeCount == 1) {
            // Traced cases: only agent 11 ready gives count 1 and fallbackPayId 11; only agent 10
            // ready gives count 1, payId 0 and fallbackPayId 10. In the single case the dialog is
            // never shown, and startPay gets fallbackPayId as the channel, with the other
            // arguments taken from payConfig.
            PayBridge.startPay(payConfig.getTimeout(), payConfig.getRetryCount(), fallbackPayId, payConfig.getToken(), payConfig.getChannel());
        } else {
            payFailDialog.show();
        }
    }
}
