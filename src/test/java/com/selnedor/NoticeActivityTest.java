/*
 * Tests NoticeActivity, built from an intent that carries the message extra, and the splash view
 * from NoticeManager.createNoticeView. The first test checks the message text, the window's
 * gravity, flags and width, the requested orientation, a PreferenceStore flag set once the notice
 * is shown, and both ways of closing. The second swaps in a fresh NoticeManager singleton,
 * configures a splash with privacy hidden, shows the view in a resumed host and restores the saved
 * instance in finally.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.asset.loader.PreferenceStore;
import app.config.xml.NoticeManager;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

/** The notice banner: its message at the top of the screen, closed by its button or a touch outside. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private NoticeActivity open(String message) {
        // The message's key is a hidden string (empty here)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)
                .putExtra(StringDecoder.decode(new byte[]{}, 148), message);
        // setup runs through resume, so the window attributes are final when they are read.
        return Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
    }

    @Test
    public void showsItsMessageAtTheTopAndCloses() {
        NoticeActivity notice = open("Server maintenance at 02:00");
        assertEquals("Server maintenance at 02:00", notice.messageView.getText().toString());
        WindowManager.LayoutParams window = notice.getWindow().getAttributes();
        assertEquals(Gravity.TOP, window.gravity);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the banner pass to what lies behind it.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);
        // The game is landscape (NoticeManager's default): full width, at the very top
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, notice.getRequestedOrientation());
        // -1 is MATCH_PARENT, so the banner spans the full width.
        assertEquals(-1, window.width);
        // The default of false means the check fails unless showing the notice stored true under
        // this group and key.
        assertTrue(PreferenceStore.getBoolean(StringDecoder2.decryptString(new byte[]{}, 204),
                StringDecoder2.decryptString(new byte[]{}, 73), false));

        // R resolves to this package's R, with no import, unlike the com.android.boot.R used
        // elsewhere.
        notice.findViewById(R.id.close).performClick();
        assertTrue(notice.isFinishing());

        NoticeActivity touched = open("Gift codes are out");
        // An ACTION_OUTSIDE event at (0, 0) stands for a touch outside the banner and must finish
        // it.
        touched.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(touched.isFinishing());
    }

    @Test
    public void splashKeepsThePrivacyLinesHiddenWhenTheConfigHidesThem() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity host = controller.get();
        // The saved singleton goes back in finally, so later tests see the original NoticeManager
        // even if an assertion fails.
        NoticeManager saved = NoticeManager.instance;
        NoticeManager.instance = new NoticeManager();
        try {
            NoticeManager.getInstance().setHasSplash(true);
            NoticeManager.getInstance().setShowPrivacy(false);
            View splash = NoticeManager.getInstance().createNoticeView(host, false, false);
            host.setContentView(splash);
            // visible() attaches the view to a window, and idling for 200 ms runs any delayed work
            // that would change what is shown.
            controller.start().resume().visible();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

            // Under the update button: the privacy label and its two lines
            LinearLayout lines = splash.findViewById(R.id.llAdText);
            // Indexes 2 and 3 are the two privacy lines; with showPrivacy false both must be GONE.
            assertEquals(View.GONE, lines.getChildAt(2).getVisibility());
            assertEquals(View.GONE, lines.getChildAt(3).getVisibility());
        } finally {
            NoticeManager.instance = saved;
        }
    }
}
