/*
 * Resets and restarts the pay part's static state between tests, through reflection and direct
 * field writes, so each test class calls start in its set-up and reset in its tear-down. It also
 * wires a test's result and trade-id lists to OrderPayAgent. It finds the channel agent on the
 * shared PayManager and runs the main looper until a condition holds.
 */
package app.cache.carrier;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellabex.ChannelPayAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import app.bus.registry.ServiceRegistry;
import app.cache.session.SessionManager;
import singleton.SingletonBase;

/** The pay part's singletons live as long as the JVM; each test starts them afresh, as a new run would. */
final class PayTestSupport {

    static void reset() throws ReflectiveOperationException {
        Field shared = PayManager.class.getDeclaredField("sharedManager");
        shared.setAccessible(true);
        // agent() is asked only when a shared manager exists; its executors are stopped so the
        // previous run's timers do not fire into the next test.
        if (shared.get(null) != null && agent() != null) { // the last run's channel agent stops its timers
            agent().timerExecutor.shutdownNow();
            agent().refreshExecutor.shutdownNow();
        }
        shared.set(null, null);
        // OrderPayAgent, CallbackDispatcher and SessionManager are all dropped so their next use
        // starts from nothing.
        SingletonBase.InstanceRegistry.instances.remove(OrderPayAgent.class);
        CallbackDispatcher.instance = null;
        SessionManager.sessionManager = null;
        // The channel platform is shared across tests. Its answers are set back to a successful
        // login, a failed payment and leaving on exit, the defaults every test starts from.
        MiCommplatform.getInstance().setLoginResult(0);
        MiCommplatform.getInstance().setPayResult(MiCommplatform.PAY_FAILED);
        MiCommplatform.getInstance().setExitResult(MiCommplatform.EXIT_LEAVE);
    }

    /** A new run of the pay part: the app start's pay service is initialised again. */
    static void start() throws ReflectiveOperationException {
        reset();
        // The lifecycle listener is the pay service made at app start; calling onInit again
        // rebuilds the pay part on the cleared singletons.
        ServiceRegistry.lifecycleListener.onInit(RuntimeEnvironment.getApplication());
    }

    /** The game's listeners: each order's result, and each trade id made ("none" when none could be). */
    static void listen(final List<OrderInfo> results, final List<String> tradeIds) {
        OrderPayAgent.getInstance().setPayResultCallback(results::add);
        OrderPayAgent.getInstance().setTradeIdListener(new PayManager.PayResultListener() {
            @Override
            public void onFail() {
                tradeIds.add("none");
            }

            @Override
            public void onTradeId(OrderInfo order) {
                tradeIds.add(order.getDescription());
            }
        });
    }

    static ChannelPayAgent agent() {
        return (ChannelPayAgent) PayManager.getSharedManager().findPayItem(ChannelPayAgent.PAY_TYPE);
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        // The condition is checked before any idling, so one already true returns at once. Each
        // pass advances the looper 50 ms of its own time and sleeps 20 ms of real time so other
        // threads can post back. After about eight seconds of wall time it throws AssertionError.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
