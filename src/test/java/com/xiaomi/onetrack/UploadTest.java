/*
 * Checks the upload path against the server from TrackServerRule and the scheduling done by
 * RetryHandler. The key exchange and the upload finish with no request reaching the server. The
 * RetryHandler tests use the main looper, whose Robolectric shadow runs, on idle, only the
 * messages already due.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.storage2.ReportConfig;
import com.xiaomi.onetrack.storage3.NetworkReceiver;
import com.xiaomi.onetrack.storage3.RetryHandler;
import com.xiaomi.onetrack.storage3.UploadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache goes to the server in batches, with retry and backoff; and the key exchange. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Message code the test posts to put the handler into backoff before scheduling.
     */
    private static final int RETRY = 1000;

    @Rule
    public TrackServerRule rule = new TrackServerRule();

    @Test
    public void uploadWaitsForTheServerKeyWhichTheKeyExchangeCannotGet() {
        // The key exchange stops before any request: its key generator's and cipher's names are hidden strings.
        String[] values = RemoteConfig.getInstance().getConfigValues();
        assertEquals("", values[0]);
        assertEquals("", values[1]);
        // Without the server key the uploads are paused, and the unreadable cache gives no page to send.
        assertTrue(ReportConfig.isPaused());
        // uploadEvents(0) still returns true while paused, yet the server receives nothing.
        assertTrue(UploadManager.getInstance().uploadEvents(0));
        assertEquals(0, rule.server.getRequestCount());
    }

    @Test
    public void scheduleWaitsTheLevelsIntervalUnlessForcedAndNotWhileBackingOff() {
        RetryHandler handler = new RetryHandler(Looper.getMainLooper());
        // Unforced, level 1 waits its interval, so idle leaves the message queued; forced, it is
        // handled at once, and idle leaves none.
        handler.schedule(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handler.hasMessages(1));
        handler.schedule(1, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.hasMessages(1));

        handler.removeCallbacksAndMessages(null);
        // A pending RETRY message, 10 seconds out, marks a backoff under way, so even a forced
        // schedule of level 2 posts nothing.
        handler.sendEmptyMessageDelayed(RETRY, 10_000);
        handler.schedule(2, true);
        assertFalse(handler.hasMessages(2));
    }

    @Test
    public void networkChangeRearmsEachLevel() {
        RetryHandler handler = new RetryHandler(Looper.getMainLooper());
        // One network change posts a message for each of the three levels.
        new NetworkReceiver(handler).onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertTrue(handler.hasMessages(0));
        assertTrue(handler.hasMessages(1));
        assertTrue(handler.hasMessages(2));
    }

    @Test
    public void retryIntervalsDefaultToOneSecondFifteenSecondsAndFifteenMinutes() {
        assertEquals(1000, ReportConfig.getRetryInterval(0));
        assertEquals(15000, ReportConfig.getRetryInterval(1));
        assertEquals(900000, ReportConfig.getRetryInterval(2));
        // A level beyond 2 gets 60000 ms.
        assertEquals(60000, ReportConfig.getRetryInterval(3));
    }
}
