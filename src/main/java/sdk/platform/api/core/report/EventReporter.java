/*
 * Forwards each event name unchanged to EventTracker.reportEvent, adding or filtering nothing.
 */
package sdk.platform.api.core.report;

import com.obvara.EventTracker;

/** Reports the platform screens' events through the app's event tracker. */
public class EventReporter {

    public static void report(String event) {
        EventTracker.reportEvent(event);
    }
}
