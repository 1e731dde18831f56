/*
 * Drives MainActivity once through a scripted session under Robolectric on a 360 by 640 dp xxhdpi
 * screen with native graphics, printing each stage's result through step. All timing runs on the
 * main looper's simulated clock: each idle or idleFor call runs only the tasks due in that span.
 * The order of clicks, idles and checks is therefore what lets each check see the effect of the
 * action before it. click and the later checks read Robolectric's latest-dialog and latest-toast
 * records, which persist from one stage to the next.
 */
package com.android.boot;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.fenrilin.bpjgyb;

import java.io.FileOutputStream;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import sdk.base.helper.MusicManager;
import sdk.core.game.AdEvent;

/**
 * The app's start under Robolectric (README "start"), not part of the test suite: launches
 * MainActivity through create/start/resume, runs the main looper past its 1.5 s start, writes the
 * window to target/start.png, then plays the user and the game's native code for each job, with the
 * app's log on the console.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Main looper of the Robolectric environment; every idle call below advances its clock.
     */
    private final Looper main = Looper.getMainLooper();

    @Test
    public void start() throws Exception {
        // Sends the app's android.util.Log output to stdout, so it interleaves with the step
        // lines.
        ShadowLog.stream = System.out;
        // Robolectric's MediaPlayer plays a source it is told the length of. Its looping doubles the
        // pending completions at each loop, so the music is given 10 minutes: no loop within the run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        step("1. start: create, start, resume");
        // visible() attaches the decor view to a window so it gets measured; without it getWidth
        // could be zero, and Bitmap.createBitmap throws on a zero size.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        MainActivity activity = controller.get();
        // Runs every task due within 1600 ms of looper time, leaving a 100 ms margin past the
        // start delay.
        shadowOf(main).idleFor(Duration.ofMillis(1600));
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view tree into the ARGB bitmap; the NATIVE graphics mode on the class is what
        // makes these pixels real rather than blank.
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must already exist
        // or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("window written to target/start.png; music playing: " + MusicManager.getInstance(activity).isPlaying());

        step("2. float icons: feedback, privacy, more games, music switch (twice)");
        // Each click idles the looper and closes any dialog it opened, so the next icon is clicked
        // with no dialog on top.
        click(activity, R.id.email);
        click(activity, R.id.float_button_image);
        click(activity, R.id.iv_more_game);
        // Takes the next recorded startActivity intent off the queue; it is null when the click
        // started nothing.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        step("more games opened: " + (started != null ? started.getData() : null));
        // Clicked twice so that both directions of the switch are logged.
        click(activity, R.id.customize_music_icon);
        step("music playing: " + MusicManager.getInstance(activity).isPlaying());
        click(activity, R.id.customize_music_icon);
        step("music playing: " + MusicManager.getInstance(activity).isPlaying());

        step("3. back key, then pause and resume");
        // Sent straight to onKeyDown rather than dispatched through the view tree.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Gives the key handling 600 ms of looper time to show its dialog.
        shadowOf(main).idleFor(Duration.ofMillis(600));
        // Null when no AlertDialog was ever shown; otherwise it is the newest one, which may be an
        // older dialog, hence the isShowing check.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        step("exit question shown: " + (exit != null && exit.isShowing()));
        if (exit != null) {
            // Dismissed so it does not stay open while pause and resume run.
            exit.dismiss();
        }
        controller.pause();
        step("paused, music playing: " + MusicManager.getInstance(activity).isPlaying());
        controller.resume();
        step("resumed, music playing: " + MusicManager.getInstance(activity).isPlaying());

        step("4. the game's native code calls back");
        // Calls the activity's callback methods directly on the test thread, with the arguments
        // native code would pass.
        activity.onTJ("app_loading_show", "");
        activity.onTJ("StartLevel", "1");
        activity.onTJ("FinishLevel", "1");
        activity.onTJ1("shop", "item", "sword");
        activity.isDrop("true");
        activity.onToast("toast from the game");
        // Prints the newest toast's text; if onJniCall shows no toast, the next line prints the
        // same text again.
        step("toast: " + ShadowToast.getTextOfLatestToast());
        activity.onJniCall("video");
        step("toast: " + ShadowToast.getTextOfLatestToast());
        activity.onJniCallMsg("native", 0);
        // Called with 0 and then 2000 as the last argument; the 3 s idle below runs any task
        // posted with a delay up to 3 s.
        activity.onJniCallPlaque("active_plaqueA", 0);
        activity.onJniCallPlaque("active_plaqueA", 2000);
        activity.onJniCallCloseMsg("native");
        shadowOf(main).idleFor(Duration.ofSeconds(3));

        step("5. a status response, ad results, the repeating interstitial");
        // the status response as native code sends it, through com.fenrilin.bpjgyb's callback
        bpjgyb.gGsTCdIgifZLojNrYt(1, "{\"code\":200,\"data\":{\"cp\":30}}", "");
        // Runs the tasks the callback posted to the main looper without advancing the clock.
        shadowOf(main).idle();
        // the ads here never load (the ad layer's type compare is a hidden string), so a video's result
        // and a kind 6 "extra_fail" are posted as the ad layer posts them
        EventBus.getDefault().post(new AdEvent("video", "video", "video", 6, 3, 0, ""));
        EventBus.getDefault().post(new AdEvent("extra_fail", "extra", "extra", 6, 0, 0, ""));
        // Advances 65 s so that delayed main-looper tasks started by these events run; a task that
        // reposts itself fires once per period within that span.
        shadowOf(main).idleFor(Duration.ofSeconds(65));
        step("done");
    }

    /**
     * Clicks one view by id, lets the main looper run what the click posted, and closes a dialog
     * if one is now showing.
     */
    private void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(main).idle();
        // The latest dialog stays recorded after dismissal, so the isShowing check keeps a dialog
        // from an earlier click from being reported again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            step("dialog shown, then closed");
            dialog.dismiss();
        }
    }

    /**
     * The prefix sets the script's lines apart from the app log on the same stream.
     */
    private static void step(String text) {
        System.out.println("== " + text);
    }
}
