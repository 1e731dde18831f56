// Stand-in for the payment bridge (a vendor/native part, not available here). It pays nothing itself:
// it makes an order with a new trade id from what the game asks for, tells the trade-id listener,
// and hands the order to the app's PayManager, whose pay type answers it (the channel's billing
// stand-in answers unpaid). The market type is "none"; the operator is the SIM's (CarrierDetector).
package com.telvirix;

import app.cache.carrier.CarrierDetector;
import app.cache.carrier.OrderInfo;
import app.cache.carrier.PayManager;
import app.sdk.host.AppContext;

import java.util.UUID;

public final class PayBridge {
    private static PayManager.PayResultListener tradeIdListener;

    private PayBridge() {
    }

    public static int loadDefaultPayType() {
        return PayManager.getSharedManager().getDefaultPayType();
    }

    public static int loadMarketType() {
        return 0;
    }

    public static int loadPayOperator() {
        return CarrierDetector.detectCarrier(AppContext.getInstance().getAppContext());
    }

    /** An order for a fee point: its price in fen, the pay type, the game's extension and the product. */
    public static void startPay(int feeId, int fee, int payType, String extension, String goodsId) {
        OrderInfo order = new OrderInfo();
        order.setTimeout(feeId);
        order.setRetryCount(fee);
        order.setPayType(payType);
        order.setToken(extension);
        order.setChannel(goodsId);
        submit(order);
    }

    /** An order given as JSON; the bridge keeps the JSON with it and pays it with the default pay type. */
    public static void submitOrder(String json) {
        OrderInfo order = new OrderInfo();
        order.setPayType(loadDefaultPayType());
        order.setExtraData(json);
        submit(order);
    }

    public static void setPayResultListener(PayManager.PayAgentListener listener) {
        PayManager.getSharedManager().setPayAgentListener(listener);
    }

    public static void setTradeIdListener(PayManager.PayResultListener listener) {
        tradeIdListener = listener;
    }

    private static void submit(OrderInfo order) {
        if (PayManager.getSharedManager().findPayItem(order.getPayType()) == null) {
            if (tradeIdListener != null) {
                tradeIdListener.onFail();
            }
        } else {
            order.setDescription(UUID.randomUUID().toString().replace("-", ""));
            if (tradeIdListener != null) {
                tradeIdListener.onTradeId(order);
            }
        }
        PayManager.getSharedManager().startPayOrder(order);
    }
}
