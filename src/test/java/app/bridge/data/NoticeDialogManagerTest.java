/*
 * Drives NoticeDialogManager through showNextNotice with notices placed straight into itemsByKey
 * and an order set in sortedCodes, then steps the main looper a second at a time to see which
 * dialog appears. Confirming a dialog closes it and brings the notice for the next code. When the
 * codes run out, no new dialog is made. A fresh manager on the same day shows nothing, because
 * both levels have used up their showings.
 */
package app.bridge.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notice dialogs, one after another. Their JSON config can't be read here: parseConfig looks for a
 * hidden marker (NoticeDialogManager:73), so the notices are put in as parseConfig would leave them.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogManagerTest {

    /**
     * Builds a notice as the manager reads it: the count is the code it is found by in
     * sortedCodes, setUrl carries the dialog's title and setTitle carries its message, as the
     * title and message assertions show.
     */
    private static ActionInfo notice(String tag, int order, int level, String title, String text) {
        ActionInfo info = new ActionInfo();
        info.setTag(tag);
        info.setCount(order);
        info.setLevel(level);
        info.setUrl(title);
        info.setTitle(text);
        info.setPriority(2);
        return info;
    }

    private static NoticeDialogManager configured() {
        NoticeDialogManager manager = new NoticeDialogManager();
        manager.parsed = true;
        manager.itemsByKey.put("maintenance", notice("maintenance", 20, 1001, "Maintenance", "Tonight 02:00-04:00"));
        manager.itemsByKey.put("event", notice("event", 10, 1002, "Event", "Double rewards this week"));
        // Code 20 matches the maintenance notice's count and comes first, so maintenance shows
        // before the event at 10.
        manager.sortedCodes = new Integer[]{20, 10};
        return manager;
    }

    private static Dialog shownAfterASecond() {
        // A notice appears only after a delay of up to one second of looper time, so each check
        // idles that long before taking the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void configuredNoticesShowInTurnAndOnlyAsOftenAsTheirLevelSays() {
        Robolectric.buildActivity(Activity.class).setup();
        NoticeDialogManager manager = configured();

        manager.showNextNotice("{}");
        Dialog first = shownAfterASecond();
        assertEquals("Maintenance", text(first, R.id.notice_dialog_title));
        assertEquals("Tonight 02:00-04:00", text(first, R.id.notice_dialog_message));

        first.findViewById(R.id.notice_dialog_confirm_button).performClick();
        Dialog second = shownAfterASecond();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertEquals("Event", text(second, R.id.notice_dialog_title));

        second.findViewById(R.id.notice_dialog_confirm_button).performClick();
        // With no code left, confirming closes the event dialog without making another, so the
        // latest dialog is still the same one.
        assertSame(second, shownAfterASecond());
        assertFalse(second.isShowing());

        // 1001 shows once ever, 1002 once a day: a second start the same day shows neither
        configured().showNextNotice("{}");
        assertSame(second, shownAfterASecond());
    }

    @Test
    public void codeWithoutANoticeIsPassedOver() {
        Robolectric.buildActivity(Activity.class).setup();
        NoticeDialogManager manager = configured();
        // Code 30 comes first but matches no notice's count, so the manager moves on to 20 instead
        // of stopping.
        manager.sortedCodes = new Integer[]{30, 20, 10};

        manager.showNextNotice("{}");
        assertEquals("Maintenance", text(shownAfterASecond(), R.id.notice_dialog_title));
    }
}
