/*
 * Checks three things: that EventBatch turns each tracking URL of an event into its own
 * EventRecord, that HttpHelper.checkRedirects reports a ping as done, and the retry window
 * EventDatabase applies to failed pings. The first two use the server from TrackServerRule, whose
 * request count shows whether anything was sent.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.storage.EventDatabase;
import com.xiaomi.onetrack.storage.model.EventBatch;
import com.xiaomi.onetrack.storage.model.EventRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tracking URLs an event carries are queued and pinged. */
@RunWith(RobolectricTestRunner.class)
public class TrackingUrlTest {

    @Rule
    public TrackServerRule rule = new TrackServerRule();

    @Test
    public void urlsOfAnEventBecomeOneQueuedRecordEach() throws Exception {
        String url = rule.server.getAddress() + "/ping";
        // The data object and its URL array both sit under hidden field names ("").
        JSONObject data = new JSONObject().put("", new JSONArray().put(url).put(url + "?b"));
        EventBatch batch = new EventBatch("click", "ad", "app", new JSONObject().put("", data).toString());
        // Two URLs give two records; each record carries one URL as its app ID and shares the
        // batch's event ID and name.
        List<EventRecord> records = batch.getEvents();
        assertEquals(2, records.size());
        assertEquals(url, records.get(0).getAppId());
        assertEquals("click", records.get(0).getEventId());
        assertEquals("ad", records.get(1).getEventName());
        assertTrue(records.get(1).isValid());
        // The URL array is taken out of the payload's data object once the records are made.
        assertFalse(batch.getPayload().getJSONObject("").has(""));
    }

    @Test
    public void pingCountsAsDoneWithoutARequestSinceItsMethodNameIsHidden() {
        assertTrue(HttpHelper.checkRedirects(rule.server.getAddress() + "/ping"));
        assertEquals(0, rule.server.getRequestCount());
    }

    @Test
    public void failedPingIsRetriedAfterItsIntervalAtMostFourTimes() {
        EventDatabase db = EventDatabase.getInstance();
        long now = 1_000_000L;
        // With now at 1,000,000 ms, retry 0 is due at once and retry 1 needs 1000 ms to have
        // passed, so 999 is too soon. Retry 2 is still waiting at 14,999 ms, and retry 4 is
        // refused even after the full 1,000,000 ms.
        assertTrue(db.isWithinRetryWindow(now, now, 0));
        assertFalse(db.isWithinRetryWindow(now, now - 999, 1));
        assertTrue(db.isWithinRetryWindow(now, now - 1000, 1));
        assertFalse(db.isWithinRetryWindow(now, now - 14_999, 2));
        assertFalse(db.isWithinRetryWindow(now, 0, 4));
    }
}
