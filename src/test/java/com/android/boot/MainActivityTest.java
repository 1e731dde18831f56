/*
 * Runs MainActivity under Robolectric through its start, float icons, back key, lifecycle, native
 * callbacks, status response and ad results. Each test starts from a set-up activity and ends by
 * pausing, stopping and destroying it. Time moves only when the main looper is idled, so delays
 * such as the 1.5 s start job are passed through explicitly. Native calls are read back from log
 * lines under the native-lib tag. An ad open request is seen through opened, which reads the ad's
 * state and then resets it, so each check sees only what happened since the one before.
 */
package com.android.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.adapter.base.AdController;
import ads.adapter.base.AdData;
import app.ad.core.AdSdkManager;
import app.asset.loader.MmkvStore;

import com.fenrilin.bpjgyb;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import sdk.base.helper.MusicManager;
import sdk.core.game.AdEvent;

/** MainActivity as the app runs it: its start, float icons, keys and lifecycle, native callbacks, status and ad results. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Robolectric's looping MediaPlayer doubles its pending completions at each loop: no loop within a test
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // setup runs create, start and resume, so the delayed start job is already posted when a
        // test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Whether an open of the ad position was asked for since the last look: its ad is then pending (the
     * ads here never load, their type compare being a hidden string). The look puts it back to loading.
     */
    private static boolean opened(String position) {
        AdData ad = AdController.getInstance().getAd(position);
        boolean asked = ad.getState() == AdData.STATE_PENDING;
        // Resetting the state means the next look only sees a new request, which is why tests call
        // opened once to clear the state before the step they check.
        ad.markLoading();
        return asked;
    }

    private void idle(long ms) {
        // Runs the tasks that fall due within ms on the main looper and moves its clock forward by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What the native-lib stand-in was called with. */
    private static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        // Each log line under native-lib is one call, kept in call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native-lib")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static AdEvent videoResult(int mode) {
        // Only the mode varies: mode 0 gives a true result to native code 500 ms later, and mode 1
        // gives a false one at once.
        return new AdEvent("video", "video", "video", 6, 3, mode, "");
    }

    /** Job 1: the Unity view in its container; 1.5 s later the icons, the banner request and the music. */
    @Test
    public void gameScreenStartsWithIconsBannerAndMusic() {
        LinearLayout container = activity.findViewById(R.id.mosads_UnityView);
        assertTrue(container.getChildAt(0) instanceof UnityPlayer);
        assertTrue(nativeCalls().contains("registerCallBack"));
        // Clears any banner request made during setup so that only the delayed one counts.
        opened("banner");
        idle(1400);
        // At 1.4 s the icons have not been added yet.
        assertNull(activity.findViewById(R.id.email));

        // At 1.6 s, past the 1.5 s delay, all four icons are shown.
        idle(200);
        for (int id : new int[]{R.id.email, R.id.float_button_image, R.id.iv_more_game, R.id.customize_music_icon}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertTrue(opened("banner"));
        assertTrue(MusicManager.getInstance(activity).isPlaying());
        assertTrue(MmkvStore.getBoolean("isMusic", false));
    }

    /** Job 2: feedback shows QQ in a tip, privacy its dialog, more games the store page. */
    @Test
    public void floatIconsOpenTheirFlows() {
        idle(1600);
        activity.findViewById(R.id.email).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("10000", ((TextView) tip.findViewById(R.id.mos_txtinfo)).getText().toString());
        // The tip's enter button closes it, as the close button does for the privacy dialog below.
        tip.findViewById(R.id.btn_enter).performClick();
        assertFalse(tip.isShowing());

        activity.findViewById(R.id.float_button_image).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.privacy_close).performClick();
        assertFalse(privacy.isShowing());

        activity.findViewById(R.id.iv_more_game).performClick();
        // More games starts a market search instead of showing a dialog.
        assertEquals("market://search?q=games",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    /** Job 2: the music switch turns the music off and on again, with its icon and stored flag. */
    @Test
    public void musicSwitchToggles() {
        idle(1600);
        ImageView icon = activity.findViewById(R.id.customize_music_icon);
        icon.performClick();
        assertFalse(MusicManager.getInstance(activity).isPlaying());
        assertFalse(MmkvStore.getBoolean("isMusic", true));
        // getCreatedFromResId tells which drawable resource the icon was last set from.
        assertEquals(R.drawable.customize_musicoff, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        assertTrue(MusicManager.getInstance(activity).isPlaying());
        assertTrue(MmkvStore.getBoolean("isMusic", false));
        assertEquals(R.drawable.customize_musicon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Job 3: back asks the exit question 500 ms later; the music follows pause and resume. */
    @Test
    public void backKeyAndLifecycle() {
        idle(1600);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The exit dialog is posted 500 ms after the key: there is none at 400 ms and one at 500
        // ms.
        idle(400);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(100);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Showing the dialog does not finish the activity by itself.
        assertFalse(activity.isFinishing());
        exit.dismiss();

        controller.pause();
        assertFalse(MusicManager.getInstance(activity).isPlaying());
        controller.resume();
        assertTrue(MusicManager.getInstance(activity).isPlaying());
    }

    /** Job 4: the calls the game's native code makes. */
    @Test
    public void nativeCallbacks() {
        activity.onTJ("app_home_show", "");
        activity.onTJ1("shop", "item", "sword");
        // keyBehaviors stores each event as its name, a space and its parameters; onTJ1's key and
        // value appear as the map text {item=sword}.
        assertTrue(AdSdkManager.getInstance().keyBehaviors.stream().anyMatch(event -> event.startsWith("app_home_show ")));
        assertTrue(AdSdkManager.getInstance().keyBehaviors.contains("shop {item=sword}"));
        activity.onToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        activity.isDrop("true");
        assertTrue(activity.isDrop);

        activity.onJniCall("video");
        // No video is loaded, so the call shows the toast, reports false to native code and opens
        // nothing.
        assertEquals("广告未准备好", ShadowToast.getTextOfLatestToast());
        assertTrue(nativeCalls().contains("registerCallBack2(false, video)"));
        assertFalse(opened("video"));

        // A delay of 0 opens at once; a delay of 2000 opens after 2 s, with nothing at 1.9 s and
        // the open at 2.0 s.
        activity.onJniCallPlaque("active_plaqueA", 0);
        assertTrue(opened("active_plaqueA"));
        activity.onJniCallPlaque("active_plaqueA", 2000);
        idle(1900);
        assertFalse(opened("active_plaqueA"));
        idle(100);
        assertTrue(opened("active_plaqueA"));
    }

    /** Job 4: no interstitial within 5 s of a video's result. */
    @Test
    public void noInterstitialJustAfterAVideo() {
        EventBus.getDefault().post(videoResult(0));
        // idle(0) runs the event's handling on the main looper before the interstitial request, so
        // the 5 s window has already started.
        idle(0);
        opened("active_plaqueA");
        activity.onJniCallPlaque("active_plaqueA", 0);
        assertFalse(opened("active_plaqueA"));
        idle(5100);
        activity.onJniCallPlaque("active_plaqueA", 0);
        assertTrue(opened("active_plaqueA"));
    }

    /** Job 5: a status response sets the margin, the interval of the repeating interstitial and sends sqcp. */
    @Test
    public void statusResponseDrivesMarginLoopAndSqcp() {
        idle(1600);
        // Feeds a status response with cp 30 through the native entry, and idle(0) applies it on
        // the main thread.
        bpjgyb.gGsTCdIgifZLojNrYt(1, "{\"code\":200,\"data\":{\"cp\":30}}", "");
        idle(0);
        View container = activity.findViewById(R.id.mosads_UnityView);
        // The expected bottom margin is 50 dp in pixels: a density of 1.0 gives 50 and 2.0 gives
        // 100.
        int px = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        assertEquals(px, ((FrameLayout.LayoutParams) container.getLayoutParams()).bottomMargin);
        assertTrue(nativeCalls().contains("sendSqcp(0, 0)"));

        opened("active_plaqueA");
        // An open comes within 60 s; while paused no open comes in 30 s, and after resume one
        // comes within 30 s.
        idle(60000);
        assertTrue(opened("active_plaqueA"));
        controller.pause();
        idle(30000);
        assertFalse(opened("active_plaqueA"));
        controller.resume();
        idle(30000);
        assertTrue(opened("active_plaqueA"));
    }

    /** Job 5: with no interval the loop opens nothing and waits a second between checks, not 0 ms. */
    @Test
    public void loopWithoutIntervalOpensNothing() {
        idle(1600);
        opened("active_plaqueA");
        // Added to the 1.6 s already passed this makes 63.6 s, so the checks at 60, 61, 62 and 63
        // s all fall in range.
        idle(62000);
        assertFalse(opened("active_plaqueA"));
        // one check a second from 60 s on: at 60, 61, 62 and 63 s
        assertEquals(4, ShadowLog.getLogsForTag("SHLog").stream().filter(item -> item.msg.endsWith("roundPlaqueTime===")).count());
    }

    /** Job 5: a video's result reaches native code (success 500 ms late), and kind 6 "extra_fail" goes back to the game. */
    @Test
    public void adResultsReachNativeCode() {
        EventBus.getDefault().post(new AdEvent("extra_fail", "video", "video", 6, 0, 0, ""));
        // An extra_fail event of kind 6 sends the game back at once.
        assertTrue(nativeCalls().contains("BackGame"));

        EventBus.getDefault().post(videoResult(1));
        assertTrue(nativeCalls().contains("registerCallBack2(false, video)"));

        EventBus.getDefault().post(videoResult(0));
        // Success is reported only after 500 ms: the call is absent right after the post and
        // present after idle(500).
        assertFalse(nativeCalls().contains("registerCallBack2(true, video)"));
        idle(500);
        assertTrue(nativeCalls().contains("registerCallBack2(true, video)"));
    }
}
