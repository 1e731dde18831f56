// Part of the stand-in for the Xiaomi game-centre SDK (see MiCommplatform): an order's delivery report.
package com.xiaomi.gamecenter.sdk.entry;

public class MiReportOrder {
    private String cpOrderId;
    private boolean delivery;
    private String errMsg;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public boolean isDelivery() {
        return delivery;
    }
}
