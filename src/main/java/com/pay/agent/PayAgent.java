/*
 * Subclasses supply init, pay, their pay type and the fee-info asset name; the base keeps the
 * inited flag and the parsed fee list. onInitFinish marks the agent ready for isInited.
 * onPayFinish stamps the order with this agent's pay info before PayManager gets the result, so
 * that step must come first.
 */
package com.pay.agent;

import android.app.Activity;
import android.content.Context;

import app.asset.loader.AssetLoader;
import app.cache.carrier.OrderInfo;
import app.cache.carrier.PayManager;
import app.cache.carrier.XmlConfigReader;

/**
 * One way of paying (a pay type), run by {@link PayManager}: it is set up once ({@link #init}), pays
 * orders and hands each order's result back through {@link #onPayFinish}. Its fee points come from
 * its fee-info asset.
 */
public abstract class PayAgent {
    /**
     * Becomes true only through onInitFinish; nothing here sets it back.
     */
    private boolean inited;
    private XmlConfigReader feeInfo;

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, OrderInfo orderInfo);

    public abstract int getPayType();

    public abstract int getPayAttribute();

    /** The asset that lists this pay type's fee points. */
    public abstract String getFeeInfoFileName();

    public boolean isInited() {
        return inited;
    }

    public XmlConfigReader getFeeInfo() {
        return feeInfo;
    }

    /** Reads the fee points; false when the fee-info asset is there but can't be read as a fee list. */
    public boolean initFeeInfo(Context context) {
        feeInfo = XmlConfigReader.parse(AssetLoader.readContent(context, getFeeInfoFileName()));
        // A null result from the parser gives false, and getFeeInfo then returns null.
        return feeInfo != null;
    }

    public void onInitFinish() {
        inited = true;
    }

    public void onPayFinish(OrderInfo orderInfo) {
        orderInfo.applyPayInfo(this);
        PayManager.getSharedManager().onPayResult(orderInfo);
    }

    /**
     * Empty lifecycle hooks that subclasses override as needed.
     */
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
