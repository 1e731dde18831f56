/*
 * Builds an event's JSON with EventPayload, submits it to EventCache through the work thread, and
 * checks EventPayload's validity rules and RawEvent's defaults. drainWorkThread is the ordering
 * point: the insert is handed to the work thread, so the test waits for that thread before it
 * reads the cache.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.event.RawEvent;
import com.xiaomi.onetrack.storage3.EventCache;
import com.xiaomi.onetrack.storage3.WorkThread;
import com.xiaomi.onetrack.util.PrivacyState;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An event's JSON is built and handed to the encrypted cache (started by the app's Application). */
@RunWith(RobolectricTestRunner.class)
public class EventRecordTest {

    /**
     * Posts a task that does nothing and waits for it for up to 10 seconds; the test relies on
     * work posted earlier having run by then. If the thread is stuck, get throws TimeoutException
     * instead of hanging.
     */
    static void drainWorkThread() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        WorkThread.post(marker);
        marker.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void eventIsBuiltAndHandedToTheCacheWhichStopsAtItsHiddenNames() throws Exception {
        JSONObject json = EventPayload.buildEventJson("level_up", new Configuration("app"), null,
                PrivacyState.AGREED, false, false);
        // Every field name is a hidden string (""): each field replaces the one before, the "limited" flag is last.
        assertEquals(1, json.length());
        assertFalse(json.getBoolean(""));

        // The builder takes the built JSON as the payload; name and category are the other fields
        // isValid checks, as the next test shows.
        EventPayload event = new EventPayload.EventPayloadBuilder().setEventName("level_up").setCategory("game")
                .setSource("app").setPayload(json).build();
        EventCache.getInstance().submitInsert(event);
        drainWorkThread();

        // The cache's database name (and its table SQL) are hidden strings: Android finds no file for a database
        // named "", so the cache cannot be opened and no row is stored.
        assertThrows(StringIndexOutOfBoundsException.class, () -> EventCache.getInstance().getRecordCount());
        // Nor could the row be encrypted: the cipher's name is a hidden string too.
        assertNull(EventCache.encrypt(json.toString()));
    }

    @Test
    public void eventIsValidOnlyWithItsFieldsNameAndCategory() throws Exception {
        // One builder is reused, so each build keeps what earlier setters gave it: the first build
        // lacks a category, the second has all three fields, and the third has an empty payload.
        JSONObject json = new JSONObject().put("", 1);
        EventPayload.EventPayloadBuilder builder = new EventPayload.EventPayloadBuilder().setEventName("e").setPayload(json);
        assertFalse(builder.build().isValid());
        assertTrue(builder.setCategory("c").build().isValid());
        assertFalse(builder.setPayload(new JSONObject()).build().isValid());
    }

    @Test
    public void rawEventTakesItsPayloadAndDefaultPriorityWithoutEventConfig() {
        // The payload string is parsed into a JSONObject; with no event config the priority falls
        // back to 1, and a creation time is stamped.
        RawEvent event = new RawEvent("login", "game", "app", "{\"level\":3}");
        assertEquals(3, event.getPayload().optInt("level"));
        assertEquals(1, event.getPriority());
        assertTrue(event.getCreateTime() > 0);
    }
}
