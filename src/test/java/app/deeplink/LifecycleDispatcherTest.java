/*
 * Checks that an Activity launched with extras gives DeeplinkConfig a JSON object that merges the
 * intent extras with the URI's query parameters, every value as a string, and that a launch
 * without extras leaves the deeplink null.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The deeplink the app is launched with (intent extras and URI query) is read when the Activity resumes. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleDispatcherTest {

    @Before
    public void setUp() {
        // Clearing the cached instance gives each test an empty DeeplinkConfig, so no deeplink
        // carries over from an earlier test.
        DeeplinkConfig.instance = null;
    }

    @Test
    public void theLaunchingDeeplinkIsReadAndHandedOn() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?from=push&level=3"));
        intent.putExtra("campaign", "spring");
        intent.putExtra("count", 2);
        Robolectric.buildActivity(Activity.class, intent).setup();

        JSONObject params = new JSONObject(DeeplinkConfig.getInstance().getDeeplink());
        // Two extras plus two query parameters make four keys; the int extra 2 comes back as the
        // string "2".
        assertEquals(4, params.length());
        assertEquals("spring", params.getString("campaign"));
        assertEquals("2", params.getString("count"));
        assertEquals("push", params.getString("from"));
        assertEquals("3", params.getString("level"));
    }

    @Test
    public void aLaunchWithoutExtrasHasNoDeeplink() {
        Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?from=push"))).setup();
        // The URI still has a query, but without extras there is no deeplink, so the query alone
        // does not produce one.
        assertNull(DeeplinkConfig.getInstance().getDeeplink());
    }
}
