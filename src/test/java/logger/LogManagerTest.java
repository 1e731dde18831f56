/*
 * Checks three things: that AppLog lines reach both the LogManager listener and logcat as captured
 * by ShadowLog, how a long message is split for logcat, and that a line with an empty tag skips
 * logcat. LogManager is a shared instance, so each test sets the listener through listen and the
 * After method removes it.
 */
package logger;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import app.asset.loader.AppLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    private final List<String> heard = new ArrayList<>();

    @After
    public void removeListener() {
        LogManager.getInstance().listener = null;
    }

    private void listen() {
        LogManager.getInstance().listener = (priority, tag, message, t) -> heard.add(priority + " " + tag + " " + message);
    }

    @Test
    public void logLinesReachTheListenerAndLogcat() {
        listen();
        AppLog.logDebug("Shop", "opened");
        AppLog.logVerbose("Shop", "closed");

        assertEquals(List.of(Log.DEBUG + " Shop opened", Log.VERBOSE + " Shop closed"),
                heard.stream().filter(line -> line.contains(" Shop ")).toList());
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Shop");
        assertEquals(2, lines.size());
        assertEquals("opened", lines.get(0).msg);
        assertEquals(Log.VERBOSE, lines.get(1).type);
    }

    @Test
    public void aLongMessageGoesToLogcatIn3000CharacterPieces() {
        listen();
        String message = "x".repeat(7000);
        AppLog.logDebug("Long", message);

        // The listener gets all 7000 characters in one line, while logcat gets two lines: the
        // first 3000 characters, then the remaining 4000.
        assertEquals(List.of(Log.DEBUG + " Long " + message), heard.stream().filter(line -> line.contains(" Long ")).toList());
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Long");
        assertEquals(2, lines.size());
        assertEquals(3000, lines.get(0).msg.length());
        assertEquals(4000, lines.get(1).msg.length());
    }

    @Test
    public void aLineWithoutTagReachesOnlyTheListener() {
        listen();
        AppLog.logDebug("", "quiet");

        assertEquals(1, heard.stream().filter(line -> line.endsWith(" quiet")).count());
        assertEquals(0, ShadowLog.getLogs().stream().filter(line -> "quiet".equals(line.msg)).count());
    }
}
