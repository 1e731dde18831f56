/*
 * Coordinates the game's payments through one lazily created shared manager. init loads the daily
 * limit records, reads comma-separated PayAgent class names from the config and instantiates each
 * one reflectively. startPayOrder picks the agent for the order's pay type; a missing agent or a
 * DailyLimit refusal ends the order early, and otherwise the order is registered with
 * TaskSyncManager and the agent pays it on the main thread. Every outcome passes through record,
 * which updates the limit and finishes the task, before the game's PayAgentListener hears it on
 * the main thread. Activity lifecycle calls fan out to every agent, and the exit, more-games,
 * market and certification calls use AppContext's current activity or context.
 */
package app.cache.carrier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.boot.R;
import com.config.ConfigManager;
import com.pay.agent.PayAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.sdk.host.AppContext;

/**
 * Runs the app's pay types (the {@link PayAgent}s named by the config key {@value #KEY_PAY_AGENTS}) and
 * every order: the spending limit is checked, the order's pay type pays it, and its result goes to the
 * game (a failed one after the pay-fail dialog). It also holds the game's exit, more-games and market
 * calls.
 */
public class PayManager {
    /** Config key: the pay agents' class names, comma-separated; the first is the default pay type. */
    public static final String KEY_PAY_AGENTS = "payAgents";
    /** Config key: the address the more-games call opens. */
    public static final String KEY_MORE_GAME_URL = "moreGameUrl";
    /** The result code an order has before it is paid or refused (OrderInfo's initial one). */
    public static final int NO_RESULT = -4;
    private static final String TAG = "PayManager";
    /**
     * The name passed to DailyLimit.loadPrefs for its saved records.
     */
    private static final String LIMIT_PREFS = "pay_limit";

    public interface CertificationListener {
        void onResult(boolean certified);
    }

    /** Told the trade id of each order that is made, or that none could be made. */
    public interface PayResultListener {
        void onFail();

        void onTradeId(OrderInfo payConfig);
    }

    /** The game's listener for the result of each order. */
    public interface PayAgentListener {
        void onPayResult(OrderInfo payConfig);
    }

    private static PayManager sharedManager;

    private Application application;
    /**
     * CopyOnWriteArrayList lets the lifecycle loops iterate while agents are added without a
     * ConcurrentModificationException; the order follows the config list.
     */
    private final List<PayAgent> payItems = new CopyOnWriteArrayList<>();
    private final DailyLimit dailyLimit = new DailyLimit();
    /**
     * Set at the start of init, so even an init that fails part-way is never run again.
     */
    private boolean inited;
    private PayAgentListener payAgentListener;
    private CertificationListener certificationListener;
    private Runnable openExitGameCallback;
    private Runnable fallbackCallback;
    private Runnable pendingExitCallback;

    /**
     * Synchronized so that two first calls create only one manager.
     */
    public static synchronized PayManager getSharedManager() {
        if (sharedManager == null) {
            sharedManager = new PayManager();
        }
        return sharedManager;
    }

    public Application getApplication() {
        // Falls back to AppContext's application when neither a lifecycle call nor init has
        // supplied one.
        return application != null ? application : AppContext.getInstance().getApplication();
    }

    /** A value of the app's config that a pay type needs, "" when it is not set. */
    public String getParam(String key) {
        // This reads through com.config.ConfigManager, which is a different class from
        // app.asset.loader.ConfigManager.
        return ConfigManager.getValue(key);
    }

    public void applicationAttachBaseContext(Application app, Context context) {
        // attachBaseContext and onCreate both store the application, so whichever runs first
        // provides it.
        application = app;
    }

    public void applicationOnCreate(Application app) {
        application = app;
    }

    /** Loads the spending limit's records and sets up each pay type the config names; once. */
    public synchronized void init(Context context) {
        // The synchronized method and this flag together make the body run once, even under
        // concurrent calls.
        if (inited) {
            return;
        }
        inited = true;
        if (application == null) {
            // Used only when neither lifecycle call has stored the application.
            application = (Application) context.getApplicationContext();
        }
        // The limit records load before any agent exists, so the first order is checked against
        // them.
        dailyLimit.loadPrefs(LIMIT_PREFS);
        // An unset key gives "", which splits into one empty name that is skipped. "a.B, c.D"
        // yields a.B and c.D once trimmed.
        for (String name : getParam(KEY_PAY_AGENTS).split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            try {
                // newInstance needs a public no-argument constructor. A name that fails is logged
                // and skipped, and the remaining names still load.
                PayAgent agent = (PayAgent) Class.forName(name.trim()).newInstance();
                payItems.add(agent);
                agent.init(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                AppLog.logError(TAG, "no pay agent " + name, e);
            }
        }
    }

    public PayAgent findPayItem(int payType) {
        for (PayAgent agent : payItems) {
            // This is a linear scan that returns the first agent with that pay type. It returns
            // null when none matches, which startPayOrder reports as code -2.
            if (agent.getPayType() == payType) {
                return agent;
            }
        }
        return null;
    }

    /** The first pay type the config names, 0 when there is none. */
    public int getDefaultPayType() {
        // The default is the first configured name that loaded, since names that failed never
        // enter the list.
        return payItems.isEmpty() ? 0 : payItems.get(0).getPayType();
    }

    public void setPayAgentListener(PayAgentListener listener) {
        payAgentListener = listener;
    }

    /**
     * Runs an order: one that already has its result (a server's answer about it) is settled with it;
     * else, unless the spending limit refuses it, its pay type pays it.
     */
    public void startPayOrder(final OrderInfo order) {
        // Any code other than NO_RESULT means the result is already known, so the order is settled
        // without paying; a code of 0 set before the call, for example, goes straight to the
        // listener.
        if (order.getResultCode() != NO_RESULT) {
            settle(order);
            return;
        }
        final PayAgent agent = findPayItem(order.getPayType());
        // An agent that exists but reports isInited false is treated like a missing one and gets
        // code -2.
        if (agent == null || !agent.isInited()) {
            order.setResultCode(-2);
            settle(order);
            return;
        }
        // DailyLimit decides from the order's retry count; a refusal sets code -1 and no payment
        // is made.
        if (dailyLimit.checkLimit(order.getRetryCount())) {
            order.setResultCode(-1);
            settle(order);
            return;
        }
        // The task is registered before paying so that record can finish it when the result comes
        // back.
        TaskSyncManager.getInstance().addTask(order);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Payment uses AppContext's current activity at the moment the runnable runs.
                agent.pay(AppContext.getInstance().getActivity(), order);
            }
        });
    }

    /** A pay type's result for an order: a failed payment first shows the pay-fail dialog. */
    public void onPayResult(final OrderInfo order) {
        // Any code other than 1 is settled to the game at once. Code 1 is recorded and then leads
        // to OrderPayAgent's pay-fail dialog, and the game's listener is not called on this path.
        if (order.getResultCode() != 1) {
            settle(order);
            return;
        }
        // Recording happens before the dialog, so the limit and task state are already current
        // when it shows.
        record(order);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OrderPayAgent.getInstance().showPayFailDialog(AppContext.getInstance().getActivity(), order);
            }
        });
    }

    /**
     * Both result paths share this method, so every outcome, refusals included, updates the limit
     * and finishes the task.
     */
    private void record(OrderInfo order) {
        dailyLimit.recordResult(order);
        TaskSyncManager.getInstance().finishTask(order);
    }

    private void settle(final OrderInfo order) {
        record(order);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so one set in the meantime receives
                // the result; with none set, the result is dropped.
                if (payAgentListener != null) {
                    payAgentListener.onPayResult(order);
                }
            }
        });
    }

    public void activityOnCreate(Activity activity) {
    }

    public void activityOnStart(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
        // Each agent receives the lifecycle call in config order.
        for (PayAgent agent : payItems) {
            agent.onResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (PayAgent agent : payItems) {
            agent.onPause(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (PayAgent agent : payItems) {
            agent.onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Intent intent) {
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean isExitGame() {
        return true;
    }

    /** The pay type's own exit question when it has one, else the app's. */
    public void openExitGame() {
        // The choice is made on the main thread, since either branch shows UI.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A callback set here replaces the app's exit dialog entirely.
                if (openExitGameCallback != null) {
                    openExitGameCallback.run();
                } else {
                    showPayDialog();
                }
            }
        });
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    /** The game's own callback, run when the player leaves. */
    public void setFallbackCallback(Runnable callback) {
        fallbackCallback = callback;
    }

    /** What the next "leave" of the app's exit question does instead of leaving at once. */
    public void setPendingExitCallback(Runnable callback) {
        pendingExitCallback = callback;
    }

    /** The app's exit question: "leave" runs the pending exit step (or leaves), "stay" closes it. */
    public void showPayDialog() {
        final Activity activity = AppContext.getInstance().getActivity();
        // No dialog is shown when there is no current activity or it is finishing, since a dialog
        // needs a live window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.pay_exit_message)
                .setPositiveButton(R.string.pay_exit_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Runnable next = pendingExitCallback;
                        // The field is cleared before the step runs, so the pending step runs once
                        // and the next "leave" exits.
                        pendingExitCallback = null;
                        if (next != null) {
                            next.run();
                        } else {
                            exitGame(activity);
                        }
                    }
                })
                .setNegativeButton(R.string.pay_exit_stay, null)
                .show();
    }

    /** The player leaves: the game's callback runs, then the activity and the process end. */
    public void exitGame(Activity activity) {
        // The game's callback runs before the activity finishes and the process is killed, so any
        // work it posts for later may never run.
        if (fallbackCallback != null) {
            fallbackCallback.run();
        }
        if (activity != null) {
            activity.finish();
        }
        // killProcess ends the process at once, so nothing the caller does after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean isMoreGame() {
        // More games is offered only when the config sets a URL.
        return !TextUtils.isEmpty(getParam(KEY_MORE_GAME_URL));
    }

    public void openMoreGame() {
        if (isMoreGame()) {
            openUri(getParam(KEY_MORE_GAME_URL));
        }
    }

    /** Opens the app store's page of a package; false when no app store could be opened. */
    public boolean openMarket(String packageName) {
        return openUri("market://details?id=" + packageName);
    }

    public boolean openAppraise() {
        return openMarket(getApplication().getPackageName());
    }

    public boolean isCertificationed() {
        return false;
    }

    /** No pay type here offers real-name certification: the listener (or the one set before) is told so. */
    public void openCertification(CertificationListener listener) {
        // A listener passed in takes precedence over the stored one, and with neither, nothing is
        // called.
        CertificationListener target = listener != null ? listener : certificationListener;
        if (target != null) {
            // Always reports false, since isCertificationed returns false.
            target.onResult(isCertificationed());
        }
    }

    public void setCCertificationListener(CertificationListener listener) {
        certificationListener = listener;
    }

    /** The vivo channel's privilege-game entry: no pay type here is vivo's, so there is none to open. */
    public void setvivoPrivilegeGame(Runnable callback) {
    }

    private boolean openUri(String uri) {
        Context context = AppContext.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an activity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK,
        // or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
