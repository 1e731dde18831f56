/*
 * Starts a fresh pay part, registers a listener with CallbackDispatcher that records each outcome
 * as "ok" or "error <code>", and launches MainActivity. Switching the privacy agreement on or off
 * then decides whether the channel login runs. Each test runs the main looper until a session or
 * an outcome appears, then compares the SessionManager session and the outcome list.
 */
package app.cache.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.boot.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.cache.callback.event.CacheTaskListener;
import app.cache.session.SessionInfo;
import app.cache.session.SessionManager;
import app.sdk.host.AppContext;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

/** The channel login runs once the player has agreed; its outcome reaches the game's listener. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        PayTestSupport.start();
        // The listener goes in before MainActivity starts, so the first outcome the launch
        // produces is not missed.
        CallbackDispatcher.getInstance().addListener(new CacheTaskListener() {
            @Override
            public void onSuccess() {
                outcomes.add("ok");
            }

            @Override
            public void onError(int code, String message) {
                outcomes.add("error " + code);
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        PayTestSupport.reset();
        AppContext.getInstance().setPrivacyAgreed(false); // kept in the MMKV stand-in, which outlives the test
    }

    @Test
    public void loginAfterAgreementReachesTheGameAndKeepsTheSession() throws Exception {
        AppContext.getInstance().setPrivacyAgreed(true);

        PayTestSupport.await(() -> SessionManager.getInstance().getSession() != null);
        PayTestSupport.await(() -> !outcomes.isEmpty());
        SessionInfo session = SessionManager.getInstance().getSession();
        assertEquals("local-player", session.uid);
        assertEquals("Player", session.nickname);
        assertEquals("[ok]", outcomes.toString());
        // loggedIn on the channel agent shows the login ran through that agent, not only that a
        // session was stored.
        assertTrue(PayTestSupport.agent().loggedIn);
    }

    @Test
    public void failedLoginIsAnErrorForTheGame() throws Exception {
        MiCommplatform.getInstance().setLoginResult(-12);
        AppContext.getInstance().setPrivacyAgreed(true);

        PayTestSupport.await(() -> !outcomes.isEmpty());
        // The channel's own code -12 reaches the game as -1, and no session is kept for a failed
        // login.
        assertEquals("error -1", outcomes.get(0));
        assertNull(SessionManager.getInstance().getSession());
    }

    @Test
    public void withoutAgreementThereIsNoLoginAndTheGameGoesOn() throws Exception {
        AppContext.getInstance().setPrivacyAgreed(false);

        PayTestSupport.await(() -> !outcomes.isEmpty());
        // The game hears a single "ok" even though no login ran, and SessionManager stays empty.
        assertEquals("[ok]", outcomes.toString());
        assertNull(SessionManager.getInstance().getSession());
    }
}
