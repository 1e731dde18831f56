// Stand-in for the Xiaomi game-centre SDK (vendor SDK, not available here): no account service and
// no billing. Login answers with a plain local account, every payment answers unpaid (failed) and
// the exit question answers "leave"; only a test's own call to setLoginResult/setPayResult/setExitResult
// changes an answer. Answers come on the main thread, as the SDK's do. Reported orders are kept.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiCommplatform {
    /** The SDK's answer to a payment that was not made. */
    public static final int PAY_FAILED = -18003;
    /** The SDK's answer when the player chose to leave the game. */
    public static final int EXIT_LEAVE = 10001;

    private static final MiCommplatform instance = new MiCommplatform();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int loginResult = 0;
    private int payResult = PAY_FAILED;
    private int exitResult = EXIT_LEAVE;
    private final List<MiReportOrder> reportedOrders = new ArrayList<>();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginResult;
        final MiAccountInfo account = code == 0 ? new MiAccountInfo("local-player", "Player", UUID.randomUUID().toString()) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = payResult;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = exitResult;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }

    public void miReportOrder(MiReportOrder order) {
        synchronized (reportedOrders) {
            reportedOrders.add(order);
        }
    }

    public List<MiReportOrder> getReportedOrders() {
        synchronized (reportedOrders) {
            return new ArrayList<>(reportedOrders);
        }
    }

    /** For a test's own call only. */
    public void setLoginResult(int code) {
        loginResult = code;
    }

    /** For a test's own call only: the answer every later payment gets. */
    public void setPayResult(int code) {
        payResult = code;
    }

    /** For a test's own call only. */
    public void setExitResult(int code) {
        exitResult = code;
    }
}
