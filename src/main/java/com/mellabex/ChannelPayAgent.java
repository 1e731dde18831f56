/*
 * Connects the host's PayAgent contract to the Xiaomi game-center SDK (MiCommplatform) for login,
 * purchase and exit. init reads the app id and key, starts a 200 ms polling task and schedules a
 * placeholder banner. pay buys directly when loggedIn is set and otherwise runs startLogin first.
 * A successful login stores the user and session ids, clears the banner and posts signed user info
 * from a worker thread, while failed logins reach the caller through a one-second delayed
 * callback. The exit task shows the SDK exit dialog only for a logged-in user and goes through
 * finishSession otherwise.
 */
package com.mellabex;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import ads.adapter.base.BannerManager;
import app.sdk.base.host.config.HostConfig;
import app.sdk.host.AppContext;
import app.bus.MessageBus;
import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.monitor.ForegroundMonitor;
import app.monitor.ParamSigner;
import app.monitor.StopListener;
import app.monitor.TimeoutTask;
import app.cache.request.LabelCount;
import app.cache.carrier.CallbackDispatcher;
import app.cache.carrier.OrderInfo;
import app.cache.carrier.OrderPayAgent;
import app.cache.carrier.PayManager;
import app.cache.session.SessionInfo;
import app.cache.session.SessionManager;
import app.loading.drawable.LoadingDotsDrawable;
import lib.ui.widget.update.UpdatePrompt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmetec.dispatch.AnalyticsDispatcher;
import com.config.ConfigManager;
import com.device.info.DeviceInfo;
import com.pay.agent.PayAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * One agent instance holds the login, exit and banner state that the SDK callbacks, the scheduled
 * tasks and the static helpers below read and write.
 */
public class ChannelPayAgent extends PayAgent {

    public static final String platformName = StringDecoder2.decryptString(new byte[]{}, 13);
    public static final String sdkVersion = StringDecoder.decode(new byte[]{}, 203);
    /**
     * Unlike the other constants this field is not final; getApiUrl returns it, and postUserInfo
     * posts its signed parameters to it.
     */
    public static String apiUrl = StringDecoder.decode(new byte[]{}, 22);
    /**
     * Returned unchanged by getPayType.
     */
    public static final int PAY_TYPE = 106;
    /**
     * Returned unchanged by getPayAttribute.
     */
    public static final int PAY_ATTRIBUTE = 3;

    /**
     * Null until init reads it from PayManager's parameters. postUserInfo sends it as one of the
     * three request parameters.
     */
    public String appId = null;
    /**
     * Also null until init runs. postUserInfo uses it only as the signing key and never sends it
     * as a parameter.
     */
    public String appKey = null;

    /**
     * Created lazily by startBannerRefresh. A non-null value makes later startBannerRefresh calls
     * return early, so at most one refresh task is scheduled.
     */
    public ForegroundMonitor bannerRefreshTask;
    /**
     * Set while the SDK exit dialog is open so that exitTask ignores repeated exit requests.
     * onExit, onResume and onDestroy clear it.
     */
    public boolean exitInProgress;
    /**
     * True while a delayed login-failure callback is queued. Failures that arrive during that
     * one-second window do not queue a second callback.
     */
    public boolean callbackPending = false;
    /**
     * Looked up on the first showBanner call and cached. clearBanner empties and hides it but
     * keeps the reference.
     */
    public FrameLayout bannerContainer;
    public String userId = null;
    public String sessionId = null;
    /**
     * Set only in startLogin's success branch in this class. pay reads it to decide whether a
     * login must run before the purchase.
     */
    public boolean loggedIn = false;
    /**
     * Gate read by showBanner. It is cleared when verifyAndLogin rejects the current activity or
     * when the poll task stops with no update, and set again when it stops with one.
     */
    public boolean bannerEnabled = true;
    /**
     * Runs pollTask. refreshExecutor below runs the banner refresh task and is permanently shut
     * down by stopBannerRefresh.
     */
    public ScheduledExecutorService timerExecutor = Executors.newScheduledThreadPool(1);
    public ScheduledExecutorService refreshExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Scheduled by init every 200 ms. loginStateListener cancels it, and its stop listener is set
     * in registerLoginStateCallback.
     */
    public TimeoutTask pollTask = new TimeoutTask();

    /**
     * The same LabelCount object goes to both onResult and dispatch. Callers here pass 0 for a
     * login success, 1 for a login failure and 2 when the poll task stops with no update.
     */
    public void logEvent(String eventName, int resultCode) {
        LabelCount event = new LabelCount(eventName, resultCode);
        CallbackDispatcher.getInstance().onResult(event);
        CallbackDispatcher.getInstance().dispatch(event);
    }

    /**
     * The pending exit callback is registered before the pay dialog is shown, so it is already in
     * place when the dialog acts on it. The callback shows UpdatePrompt on the current activity.
     */
    public void finishSession() {
        PayManager.getSharedManager().setPendingExitCallback(new Runnable() {
            @Override
            public void run() {
                UpdatePrompt.show(AppContext.getInstance().getActivity());
            }
        });
        PayManager.getSharedManager().showPayDialog();
    }

    /**
     * A null channel ends the order at once with result -3 and no SDK call. Otherwise the SDK
     * order uses the description as the CP order id, the channel as the product code and a count
     * of 1. The cpUserInfo string joins the library id, the cached unique id and the order token
     * with fixed separators. launchUniPay is always called with allowRelogin true.
     */
    public final void startPurchase(Activity activity, OrderInfo orderInfo, boolean enableRetry) {
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 113), StringDecoder2.decryptString(new byte[]{}, 218) + orderInfo);

        final String payChannel = orderInfo.getChannel();
        if (payChannel == null) {
            orderInfo.setResultCode(-3);
            onPayFinish(orderInfo);
            return;
        }

        String extraInfo = DeviceInfo.getLibraryId() + StringDecoder2.decryptString(new byte[]{}, 238) + DeviceInfo.getCachedUniqueId() + StringDecoder.decode(new byte[]{}, 138) + orderInfo.getToken();

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderInfo.getDescription());
        miBuyInfo.setProductCode(payChannel);
        miBuyInfo.setCount(1);
        miBuyInfo.setCpUserInfo(extraInfo);

        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 119), StringDecoder.decode(new byte[]{}, 13) + orderInfo.getDescription());
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 166), StringDecoder.decode(new byte[]{}, 119) + extraInfo);

        launchUniPay(activity, orderInfo, miBuyInfo, true);
    }

    /**
     * A null or finishing activity is only logged and nothing else happens. Login proceeds when
     * the activity's runtime class is either the configured entry activity or the activity
     * resolved by resolveActivityName. Example: with entry A, current B and resolved B, login
     * starts. With entry A, current B and resolved C, the banner is disabled and cleared instead.
     */
    public final void verifyAndLogin(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            AppLog.logDebug(StringDecoder.decode(new byte[]{}, 139), StringDecoder2.decryptString(new byte[]{}, 67));
            return;
        }

        String entryActivityName = HostConfig.getInstance().getEntryActivityName();
        String mainActivityName = activity.getClass().getName();
        String launchActivityName = resolveActivityName(activity, activity.getPackageName());

        AppLog.logDebug(StringDecoder.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 172) + entryActivityName + StringDecoder2.decryptString(new byte[]{}, 149) + mainActivityName + StringDecoder.decode(new byte[]{}, 139) + launchActivityName);
        // resolveActivityName may return null. In that case the second comparison is false and
        // only the entry-activity check can let login through.
        if (!entryActivityName.equals(mainActivityName) && !mainActivityName.equals(launchActivityName)) {
            AppLog.logDebug(StringDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 183));
            bannerEnabled = false;
            clearBanner();
        } else {
            startLogin(activity, new PayCallback() {
                @Override
                public void onSuccess(String successMessage) {
                    AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 163) + successMessage);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 29));
                    // A failed login is retried only while shouldSkipBanner is true. Each retry
                    // repeats the whole activity check and login flow with the same activity.
                    if(shouldSkipBanner()) {
                        verifyAndLogin(activity);
                    }
                }
            });
        }
    }

    /**
     * Maps the SDK pay result onto the order. Codes -18004 and -12 give result 2, code 0 gives
     * result 0, and every other code gives result 1. Code -102 triggers a fresh login and a second
     * pay attempt. The retry passes allowRelogin false, so one purchase relogs at most once, and a
     * second -102 ends with result 1.
     */
    public final void launchUniPay(final Activity activity, final OrderInfo orderInfo, final MiBuyInfo buyInfo, final boolean allowRelogin) {
        MiCommplatform.getInstance().miUniPay(activity, buyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int resultCode) {
                AppLog.logDebug(StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 255) + resultCode);
                if ((resultCode == -18004) || (resultCode == -12)) {
                    orderInfo.setStatusMessage(StringDecoder2.decryptString(new byte[]{}, 5));
                    orderInfo.setResultCode(2);
                    onPayFinish(orderInfo);
                    return;
                }
                if (resultCode == -102) {
                    if (allowRelogin) {
                        startLogin(activity, new PayCallback() {
                            @Override
                            public void onSuccess(String successMessage) {
                                launchUniPay(activity, orderInfo, buyInfo, false);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                orderInfo.setStatusMessage(StringDecoder.decode(new byte[]{}, 125));
                                orderInfo.setResultCode(1);
                                onPayFinish(orderInfo);
                            }
                        });
                    } else {
                        orderInfo.setStatusMessage(StringDecoder.decode(new byte[]{}, 125));
                        orderInfo.setResultCode(1);
                        onPayFinish(orderInfo);
                    }
                    return;
                }
                if (resultCode == 0) {
                    orderInfo.setStatusMessage(StringDecoder2.decryptString(new byte[]{}, 32));
                    orderInfo.setResultCode(0);
                    onPayFinish(orderInfo);
                    // The order is reported to the SDK as delivered only after onPayFinish has
                    // handed the successful order to the host. Failed payments are never reported.
                    reportOrder(orderInfo.getDescription(), StringDecoder.decode(new byte[]{}, 199), true);
                    return;
                }
                orderInfo.setStatusMessage(StringDecoder2.decryptString(new byte[]{}, 49));
                orderInfo.setResultCode(1);
                onPayFinish(orderInfo);
            }
        });
    }

    /**
     * Wraps the three values in a MiReportOrder and passes it straight to the SDK, with no result
     * returned to the caller.
     */
    public final void reportOrder(String cpOrderId, String errorMessage, boolean isDelivery) {
        MiReportOrder reportOrder = new MiReportOrder();
        reportOrder.setCpOrderId(cpOrderId);
        reportOrder.setDelivery(isDelivery);
        reportOrder.setErrMsg(errorMessage);
        MiCommplatform.getInstance().miReportOrder(reportOrder);
    }

    /**
     * Runs on a new thread because httpPost blocks for up to ten seconds to connect and ten to
     * read. The body is the sorted parameter string plus a separator and the signature computed
     * over the same map with appKey. Every exception is caught and printed, so a failure never
     * reaches the caller.
     */
    public final void postUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put(StringDecoder2.decryptString(new byte[]{}, 226), getAppId(ChannelPayAgent.this));
                params.put(StringDecoder2.decryptString(new byte[]{}, 181), getUserId(ChannelPayAgent.this));
                params.put(StringDecoder.decode(new byte[]{}, 16), getSessionId(ChannelPayAgent.this));

                String paramsStr = ParamSigner.buildSortedParams(params);

                try {
                    String sign = ParamSigner.signParams(params, getAppKey(ChannelPayAgent.this));
                    String postData = paramsStr + StringDecoder.decode(new byte[]{}, 168) + sign;
                    String result = httpPost(getApiUrl(), postData);
                    AppLog.logDebug(StringDecoder.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 60) + result);
                    // httpPost returns an empty string on a non-200 status or an early failure. In
                    // that case no analytics event is sent at all.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }

                    JSONObject json = new JSONObject(result);
                    String level = StringDecoder.decode(new byte[]{}, 248);
                    String role = StringDecoder2.decryptString(new byte[]{}, 33);
                    // The status field defaults to -1 and the coin field to 0 when they are
                    // absent. A missing coin value therefore leaves the coin entry out of the
                    // event.
                    int code = json.optInt(StringDecoder.decode(new byte[]{}, 255), -1);
                    int coin = json.optInt(StringDecoder.decode(new byte[]{}, 134));
                    AppLog.logDebug(StringDecoder.decode(new byte[]{}, 74), StringDecoder2.decryptString(new byte[]{}, 55) + coin);
                    // The level and role pair changes only when the status is 200 and a second
                    // field holds 407, 408 or 409. Any other value keeps the defaults set just
                    // above.
                    if (200 == code) {
                        switch (json.optInt(StringDecoder2.decryptString(new byte[]{}, 56), -1)) {
                            case 407:
                                level = StringDecoder2.decryptString(new byte[]{}, 108);
                                role = StringDecoder2.decryptString(new byte[]{}, 161);
                                break;
                            case 408:
                                level = StringDecoder.decode(new byte[]{}, 114);
                                role = StringDecoder.decode(new byte[]{}, 3);
                                break;
                            case 409:
                                level = StringDecoder.decode(new byte[]{}, 162);
                                role = StringDecoder2.decryptString(new byte[]{}, 251);
                                break;
                        }
                    }

                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put(StringDecoder.decode(new byte[]{}, 49), level);
                    eventParams.put(StringDecoder.decode(new byte[]{}, 104), role);
                    eventParams.put(StringDecoder2.decryptString(new byte[]{}, 227), StringDecoder2.decryptString(new byte[]{}, 190));
                    // The coin entry is added only for positive values. Example: a coin of 0 or -5
                    // is left out, and 12 is sent as "12".
                    if (coin > 0) {
                        eventParams.put(StringDecoder2.decryptString(new byte[]{}, 218), String.valueOf(coin));
                    }
                    AppLog.logDebug(StringDecoder.decode(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 89));
                    AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decode(new byte[]{}, 252), eventParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Sets a 10 second connect timeout and a 10 second read timeout. The body is written with
     * DataOutputStream.writeBytes, which keeps only the low byte of each char. The body must
     * therefore be single-byte text to arrive intact.
     */
    public final String httpPost(String requestUrl, String requestBody) {
        URL url;
        HttpURLConnection connection;
        DataOutputStream outputStream;
        String line = "";
        StringBuilder builder = new StringBuilder();
        connection = null;
        try {
            url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(StringDecoder.decode(new byte[]{}, 245));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, 182), StringDecoder2.decryptString(new byte[]{}, 180));
            connection.setRequestProperty(StringDecoder2.decryptString(new byte[]{}, 154), StringDecoder2.decryptString(new byte[]{}, 76));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, 25), StringDecoder2.decryptString(new byte[]{}, 126));
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(requestBody);
            outputStream.flush();
            outputStream.close();
            // Only a 200 response is read. Any other status returns an empty string, and an
            // exception during reading returns the lines collected so far.
            if (connection.getResponseCode() == 200) {
                InputStreamReader inputReader = new InputStreamReader(connection.getInputStream(), StringDecoder2.decryptString(new byte[]{}, 170));
                BufferedReader bufferedReader = new BufferedReader(inputReader);
                while (true) {
                    line = bufferedReader.readLine();
                    if (line == null)
                        break;
                    builder.append(line);
                    // A fixed separator follows every line, including the last one.
                    builder.append(StringDecoder.decode(new byte[]{}, 236));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released on every path, including after an exception.
            if (connection != null)
                connection.disconnect();
        }
        return builder.toString();
    }

    /**
     * Returns null when the package is not installed. It also returns null when no activity
     * matches the intent built from a fixed action and category limited to that package. Every
     * match is logged, but only the first entry of the query result is used.
     */
    public final String resolveActivityName(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            Intent intent = new Intent(StringDecoder2.decryptString(new byte[]{}, 30), null);
            intent.addCategory(StringDecoder.decode(new byte[]{}, 113));
            intent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            Iterator<ResolveInfo> iterator = resolveInfos.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 188) + resolveInfo);
            }
            ResolveInfo resolveInfo = resolveInfos.isEmpty() ? null : resolveInfos.get(0);
            if (resolveInfo != null) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    @Override
    public String getFeeInfoFileName() {
        return StringDecoder.decode(new byte[]{}, 82);
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    /**
     * The view work is posted to MessageBus rather than done inline. The null check runs inside
     * the posted task, so a container found later by showBanner is still seen. Views are removed
     * and the container is hidden, but its reference is kept so showBanner can fill it again.
     */
    public final void clearBanner() {
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 38), StringDecoder2.decryptString(new byte[]{}, 242) + bannerEnabled + StringDecoder2.decryptString(new byte[]{}, 159) + bannerContainer);
        MessageBus.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer == null) {
                    return;
                }
                AppLog.logDebug(StringDecoder.decode(new byte[]{}, 79), StringDecoder2.decryptString(new byte[]{}, 82));
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    /**
     * Returns early once initialized. appId and appKey have a fixed substring removed only when
     * non-empty. registerLoginStateCallback sets the poll task's listener before the task is
     * scheduled with zero initial delay. The method returns true only when initFeeInfo succeeds,
     * and onInitFinish runs just in that case.
     */
    @Override
    public boolean init(Context context) {
        if (isInited()) {
            return true;
        }
        appId = PayManager.getSharedManager().getParam(StringDecoder.decode(new byte[]{}, 110));
        appKey = PayManager.getSharedManager().getParam(StringDecoder.decode(new byte[]{}, 90));
        if (appId != null && appId.length() > 0) {
            appId = appId.replace(StringDecoder.decode(new byte[]{}, 157), "");
        }
        if (appKey != null && appKey.length() > 0) {
            appKey = appKey.replace(StringDecoder2.decryptString(new byte[]{}, 101), "");
        }
        // Tells the SDK the user has agreed before any other SDK call made from this agent.
        MiCommplatform.getInstance().onUserAgreed(AppContext.getInstance().getActivity());
        OrderPayAgent.getInstance().setOpenExitGameCallback(this.exitTask);
        AppContext.getInstance().addResultListener(this.loginStateListener);
        registerLoginStateCallback();
        // Runs pollTask first immediately and then 200 ms after each run ends. The future is
        // handed back to the task through setFuture.
        ScheduledFuture scheduledFuture = timerExecutor.scheduleWithFixedDelay(pollTask, 0L, 200L, TimeUnit.MILLISECONDS);
        pollTask.setFuture(scheduledFuture);
        // The placeholder banner appears two seconds later, unless bannerEnabled has been cleared
        // by then.
        scheduleBannerShow();
        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Clearing the flag lets an activity created later open the exit dialog again.
        this.exitInProgress = false;
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Clearing the flag on resume stops an exit flag left set by an earlier dialog from
        // blocking exitTask.
        if (exitInProgress) {
            exitInProgress = false;
        }
    }

    /**
     * When pollTask stops, UpdatePrompt.isUpdateAvailable decides the path. If it is true, the
     * banner is enabled and verifyAndLogin runs on the current activity. If it is false, the
     * banner is disabled and cleared, and an event is logged with code 2.
     */
    public final void registerLoginStateCallback() {
        pollTask.setListener(new StopListener() {
            @Override
            public void onStop() {
                boolean updateAvailable = UpdatePrompt.isUpdateAvailable();
                AppLog.logDebug(StringDecoder.decode(new byte[]{}, 218), StringDecoder2.decryptString(new byte[]{}, 211) + updateAvailable);
                if (updateAvailable) {
                    bannerEnabled = true;
                    Activity activity = AppContext.getInstance().getActivity();
                    verifyAndLogin(activity);
                } else {
                    bannerEnabled = false;
                    clearBanner();
                    logEvent(StringDecoder2.decryptString(new byte[]{}, 236), 2);
                }

            }
        });
    }

    /**
     * Returns true when the config value is null, empty, or equal to a fixed string, and false for
     * any other value.
     */
    public final boolean shouldSkipBanner() {
        String readyMsg = ConfigManager.getValue(StringDecoder2.decryptString(new byte[]{}, 203));
        AppLog.logNotice(StringDecoder.decode(new byte[]{}, 50), StringDecoder2.decryptString(new byte[]{}, 193) + readyMsg);
        if (TextUtils.isEmpty(readyMsg) || readyMsg.equals(StringDecoder2.decryptString(new byte[]{}, 4))) {
            return true;
        }
        return false;
    }

    /**
     * Posts showBanner through MessageBus with a 2000 ms delay.
     */
    public final void scheduleBannerShow() {
        MessageBus.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBanner();
            }
        }, 2000L);
    }

    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo) {
        if (!isInited()) {
            AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 201), StringDecoder2.decryptString(new byte[]{}, 206));
            orderInfo.setResultCode(-2);
            onPayFinish(orderInfo);
            return;
        }

        if (loggedIn) {
            AppLog.logDebug(StringDecoder.decode(new byte[]{}, 222), StringDecoder2.decryptString(new byte[]{}, 81));
            startPurchase(activity, orderInfo, true);

        } else if (!loggedIn) {
            AppLog.logDebug(StringDecoder.decode(new byte[]{}, 3), StringDecoder2.decryptString(new byte[]{}, 168));
            startLogin(activity, new PayCallback() {
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    orderInfo.setStatusMessage(StringDecoder2.decryptString(new byte[]{}, 134));
                    orderInfo.setResultCode(1);
                    onPayFinish(orderInfo);
                }

                @Override
                public void onSuccess(String successMessage) {
                    startPurchase(activity, orderInfo, true);
                }
            });
        }
    }

    /**
     * Does nothing once a task exists or after stopBannerRefresh has shut the executor down,
     * because a shut-down executor cannot be restarted. The first run comes after 8 seconds, then
     * one second after each run ends.
     */
    public final void startBannerRefresh() {
        if (this.bannerRefreshTask != null || this.refreshExecutor.isShutdown()) {
            return;
        }
        this.bannerRefreshTask = new ForegroundMonitor();
        ScheduledFuture scheduledFuture = this.refreshExecutor.scheduleWithFixedDelay(this.bannerRefreshTask, 8L, 1L, TimeUnit.SECONDS);
        this.bannerRefreshTask.setTask(scheduledFuture);
    }

    /**
     * Marks the task stopped and then calls shutdownNow. bannerRefreshTask stays non-null
     * afterwards, so banner refresh cannot be started again on this agent.
     */
    public final void stopBannerRefresh() {
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 109), StringDecoder2.decryptString(new byte[]{}, 13));
        ScheduledExecutorService executor = this.refreshExecutor;
        if (executor != null && !executor.isShutdown()) {
            AppLog.logDebug(StringDecoder.decode(new byte[]{}, 123), StringDecoder2.decryptString(new byte[]{}, 105));
            ForegroundMonitor task = bannerRefreshTask;
            if (task != null) {
                task.setStopped(true);
            }
            this.refreshExecutor.shutdownNow();
        }
    }

    /**
     * Returns without changes when bannerEnabled is false or when no container is found under the
     * fixed key. The lookup is repeated on each call until it finds one. Existing children are
     * removed so that each call leaves exactly one full-size ImageView showing
     * LoadingDotsDrawable. A click on it is only logged.
     */
    public final void showBanner() {
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 151) + bannerEnabled);
        if (!bannerEnabled) {
            return;
        }

        if (bannerContainer == null) {
            bannerContainer = BannerManager.getInstance().findContainer(StringDecoder2.decryptString(new byte[]{}, 203));
        }

        if (bannerContainer == null) {
            AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 7), StringDecoder.decode(new byte[]{}, 99));
            return;
        }

        bannerContainer.removeAllViews();

        ImageView view = new ImageView(AppContext.getInstance().getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 135), StringDecoder2.decryptString(new byte[]{}, 92));
            }
        });

        view.setImageDrawable(new LoadingDotsDrawable(AppContext.getInstance().getActivity(), StringDecoder2.decryptString(new byte[]{}, 28)));
        AppLog.logDebug(StringDecoder.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 246));
        bannerContainer.addView(view);
    }

    /**
     * Every result cancels pollTask, whatever the result value passed in.
     */
    public AppContext.ResultListener loginStateListener = new AppContext.ResultListener() {
        @Override
        public void onResult(int result) {
            AppLog.logDebug(StringDecoder.decode(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 249));
            getPollTask(ChannelPayAgent.this).setCancelled(true);
        }
    };

    /**
     * This and the static helpers below take the agent explicitly and read or call the matching
     * member. Each setter returns the value it stores.
     */
    public static TimeoutTask getPollTask(ChannelPayAgent agent) {
        return agent.pollTask;
    }

    /**
     * Does nothing while exitInProgress is set. A logged-in user gets the SDK exit dialog, and the
     * flag is held from before the dialog opens until onExit runs. A user who is not logged in
     * goes straight to finishSession.
     */
    public Runnable exitTask = new Runnable() {
        @Override
        public void run() {
            AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 184), StringDecoder.decode(new byte[]{}, 22) + isExitInProgress(ChannelPayAgent.this));
            if (isExitInProgress(ChannelPayAgent.this)) {
                return;
            }
            if (isLoggedIn(ChannelPayAgent.this)) {
                setExitInProgress(ChannelPayAgent.this, true);
                MiCommplatform.getInstance().miAppExit(AppContext.getInstance().getActivity(), new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 55), StringDecoder2.decryptString(new byte[]{}, 207) + code + StringDecoder.decode(new byte[]{}, 70) + isLoggedIn(ChannelPayAgent.this));
                        setExitInProgress(ChannelPayAgent.this, false);
                        // Code 10001 stops banner refresh for good and shows UpdatePrompt. Code
                        // -18006 goes to finishSession, and any other code only clears the flag.
                        if (code == 10001) {
                            AppLog.logDebug(StringDecoder.decode(new byte[]{}, 179), StringDecoder2.decryptString(new byte[]{}, 143));
                            invokeStopBannerRefresh(ChannelPayAgent.this);
                            UpdatePrompt.show(AppContext.getInstance().getActivity());
                        } else if (code == -18006) {
                            finishSession();
                        }
                    }
                });
            } else {
                finishSession();
            }
        }
    };

    public static boolean isLoggedIn(ChannelPayAgent agent) {
        return agent.loggedIn;
    }

    public static String setUserId(ChannelPayAgent agent, String userId) {
        agent.userId = userId;
        return userId;
    }

    public static void invokePurchase(ChannelPayAgent agent,
                                      Activity activity, OrderInfo orderInfo, boolean enableRetry) {
        agent.startPurchase(activity, orderInfo, enableRetry);
    }

    public static void invokeUniPay(ChannelPayAgent agent,
                                    Activity activity, OrderInfo orderInfo, MiBuyInfo buyInfo, boolean allowRelogin) {
        agent.launchUniPay(activity, orderInfo, buyInfo, allowRelogin);
    }

    public static FrameLayout getBannerContainer(ChannelPayAgent agent) {
        return agent.bannerContainer;
    }

    public static String getAppId(ChannelPayAgent agent) {
        return agent.appId;
    }

    public static boolean isCallbackPending(ChannelPayAgent agent) {
        return agent.callbackPending;
    }

    public static void invokeLogin(ChannelPayAgent agent,
                                   Activity activity, PayCallback callback) {
        agent.startLogin(activity, callback);
    }

    public static void invokePostUserInfo(ChannelPayAgent agent) {
        agent.postUserInfo();
    }

    public static String getUserId(ChannelPayAgent agent) {
        return agent.userId;
    }

    public static boolean isExitInProgress(ChannelPayAgent agent) {
        return agent.exitInProgress;
    }

    public static boolean setCallbackPending(ChannelPayAgent agent, boolean pending) {
        agent.callbackPending = pending;
        return pending;
    }

    public static boolean invokeShouldSkipBanner(ChannelPayAgent agent) {
        return agent.shouldSkipBanner();
    }

    public static String invokeHttpPost(ChannelPayAgent agent, String requestUrl, String requestBody) {
        return agent.httpPost(requestUrl, requestBody);
    }

    public static void invokeClearBanner(ChannelPayAgent agent) {
        agent.clearBanner();
    }

    public static void invokeReportOrder(ChannelPayAgent agent,
                                         String cpOrderId, String errorMessage, boolean isDelivery) {
        agent.reportOrder(cpOrderId, errorMessage, isDelivery);
    }

    public static void invokeVerifyAndLogin(ChannelPayAgent agent, Activity activity) {
        agent.verifyAndLogin(activity);
    }

    public static String setSessionId(ChannelPayAgent agent, String sessionId) {
        agent.sessionId = sessionId;
        return sessionId;
    }

    public static boolean setLoggedIn(ChannelPayAgent agent, boolean loggedIn) {
        agent.loggedIn = loggedIn;
        return loggedIn;
    }

    public static boolean setExitInProgress(ChannelPayAgent agent, boolean inProgress) {
        agent.exitInProgress = inProgress;
        return inProgress;
    }

    public static void invokeStopBannerRefresh(ChannelPayAgent agent) {
        agent.stopBannerRefresh();
    }

    public static void invokeShowBanner(ChannelPayAgent agent) {
        agent.showBanner();
    }

    public static boolean setBannerEnabled(ChannelPayAgent agent, boolean enabled) {
        agent.bannerEnabled = enabled;
        return enabled;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static String getAppKey(ChannelPayAgent agent) {
        return agent.appKey;
    }

    public static String getSessionId(ChannelPayAgent agent) {
        return agent.sessionId;
    }

    /**
     * In startLogin, onSuccess is always called on the activity's UI thread with an empty message.
     * onFailure arrives one second after the failure with the SDK result code in both arguments.
     */
    public static interface PayCallback {
        void onFailure(int errorCode, String errorMessage);

        void onSuccess(String successMessage);
    }

    /**
     * Banner refresh is started at every login attempt. That call is a no-op once the refresh is
     * running or stopped. The login result is then handled by code in the SDK listener below.
     */
    public final void startLogin(final Activity activity, final PayCallback callback) {
        AppLog.logDebug(StringDecoder.decode(new byte[]{}, 237), StringDecoder2.decryptString(new byte[]{}, 209));

        startBannerRefresh();
        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 87), StringDecoder.decode(new byte[]{}, 233));
        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decode(new byte[]{}, 226));
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(final int resultCode, MiAccountInfo accountInfo) {
                AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 5) + resultCode);
                switch (resultCode) {
                    // The caller's callback is never invoked for this code, so pay and
                    // verifyAndLogin get no result for it.
                    case -18006: {
                        return;
                    }

                    // The cases fall through in order, so each code logs a different number of
                    // failure events. Example: -102 logs three events with code 1, -12 logs two,
                    // and any other non-zero code logs one. Each path then ends in the same
                    // delayed failure callback.
                    case -102: {
                        logEvent(StringDecoder.decode(new byte[]{}, 156), 1);
                    }
                    // falls through
                    case -12: {
                        logEvent(StringDecoder.decode(new byte[]{}, 94), 1);
                    }
                    // falls through
                    default: {
                        logEvent(StringDecoder.decode(new byte[]{}, 145), 1);
                        // Only one delayed failure is queued at a time. A failure arriving within
                        // that second gets its events logged but no callback, and the flag is
                        // cleared before onFailure runs.
                        if (callback != null && !isCallbackPending(ChannelPayAgent.this)) {
                            setCallbackPending(ChannelPayAgent.this, true);
                            ThreadUtil.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setCallbackPending(ChannelPayAgent.this, false);
                                    callback.onFailure(resultCode, StringDecoder.decode(new byte[]{}, 226) + resultCode);
                                }

                            }, 1000L);
                        }
                        break;
                    }
                    // Written after the default case, but a switch matches exact values, so only
                    // code 0 reaches this case.
                    case 0: {
                        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 212));
                        logEvent(StringDecoder2.decryptString(new byte[]{}, 192), 0);
                        // The session is checked only when the account carries a non-empty uid.
                        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                            SessionInfo sessionInfo = new SessionInfo();
                            sessionInfo.setUid(accountInfo.getUid());
                            sessionInfo.setNickname(accountInfo.getNikename());
                            sessionInfo.setSessionToken(accountInfo.getSessionId());
                            AppLog.logDebug(StringDecoder.decode(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 230) + sessionInfo.toString());
                            SessionManager.getInstance().checkSession(sessionInfo);
                        }

                        invokeClearBanner(ChannelPayAgent.this);
                        AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 10), StringDecoder2.decryptString(new byte[]{}, 115));
                        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(), StringDecoder2.decryptString(new byte[]{}, 222));
                        // The ids and loggedIn are stored before the success callback is posted. A
                        // purchase started from onSuccess therefore already sees a logged-in
                        // agent.
                        setUserId(ChannelPayAgent.this, accountInfo.getUid());
                        setSessionId(ChannelPayAgent.this, accountInfo.getSessionId());
                        setLoggedIn(ChannelPayAgent.this, true);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("");
                                }

                            }
                        });

                        // postUserInfo starts its own thread, so this call does not wait for the
                        // network request.
                        invokePostUserInfo(ChannelPayAgent.this);
                        break;
                    }
                }
            }
        });
    }
}
