/*
 * Checks each value provider's handle method against the app's own values: the package name, the
 * version name, the debuggable flag, and a counter that rises by one per read. It also checks a
 * value that ValueLogger holds until Flusher stores it for StoredValueProvider to read.
 */
package app.telemetry.Pgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The value providers answer native code's reads with the app's own values. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private static Object read(Handlers.Handler handler, String s) throws Throwable {
        // Only the string argument varies; the other arguments are passed as 0, 0L and null.
        return handler.handle(0, 0L, s, null);
    }

    @Test
    public void theProvidersAnswerWithTheAppsValues() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getPackageName(), read(new PackageNameProvider(), ""));
        assertEquals(version, read(new VersionNameProvider(), ""));
        assertEquals((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, read(new DebugFlagChecker(), ""));
        // The first read parses to n and the second must equal n + 1, so "4" must be followed by
        // "5"; Java evaluates the expected value first.
        assertEquals(String.valueOf(Integer.parseInt((String) read(new CounterProvider(), "")) + 1), read(new CounterProvider(), ""));
    }

    @Test
    public void aLoggedValueIsStoredByFlushAndReadBack() throws Throwable {
        // Logging returns null and does not store by itself: the stored value stays empty until
        // Flusher runs.
        assertNull(read(new ValueLogger(), "seen"));
        assertEquals("", read(new StoredValueProvider(), ""));
        read(new Flusher(), "");
        assertEquals("seen", read(new StoredValueProvider(), ""));
    }
}
