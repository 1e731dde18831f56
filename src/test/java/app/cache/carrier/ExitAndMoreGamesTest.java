/*
 * Runs GameSdk's exit and more-games entries against a fresh pay part and a running Activity,
 * counting calls to the game's exit callback. Before sign-in, the app's own AlertDialog decides:
 * its negative button only dismisses it, while its positive button calls the callback, finishes
 * the activity and kills the process. Once the channel agent is marked signed in, the exit goes
 * through the channel instead. Its answer is set to leave in reset, and no app dialog appears.
 */
package app.cache.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.mellabex.ChannelPayAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.atomic.AtomicInteger;

import sdk.core.game.GameSdk;

/** The game's exit asks the player (the channel's question once signed in, else the app's); more games opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndMoreGamesTest {
    private final AtomicInteger gameExits = new AtomicInteger();
    private Activity game;

    @Before
    public void startGame() throws Exception {
        PayTestSupport.start();
        // Clearing the killed-process record makes wasKilled refer only to this test's exit.
        ShadowProcess.clearKilledProcesses();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        OrderPayAgent.getInstance().setGameExitCallback(gameExits::incrementAndGet);
    }

    @After
    public void tearDown() throws Exception {
        PayTestSupport.reset();
    }

    @Test
    public void exitBeforeSignInAsksWithTheAppsDialog() throws Exception {
        GameSdk.getInstance().openExitGame();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled so any work the click posted has run before the dialog and counter
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, gameExits.get());
        assertFalse(game.isFinishing());

        GameSdk.getInstance().openExitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gameExits.get());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitAfterSignInGoesThroughTheChannel() throws Exception {
        // setLoggedIn on the current agent takes the signed-in path without running a login.
        ChannelPayAgent.setLoggedIn(PayTestSupport.agent(), true);

        GameSdk.getInstance().openExitGame();

        PayTestSupport.await(() -> gameExits.get() == 1);
        assertTrue(game.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void moreGamesOpensTheConfiguredPage() {
        assertTrue(OrderPayAgent.getInstance().isMoreGame());

        GameSdk.getInstance().openMoreGame();

        // More games starts a view intent from the game activity for the configured page, which
        // the shadow records as the next started activity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://search?q=games", intent.getDataString());
    }
}
