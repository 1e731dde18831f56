/*
 * Checks NotchUtils' cut-out detection and safe area on a Robolectric window. A plain started
 * Activity has no cut-out, and its safe area is the whole visible display frame. addCutout puts an
 * 80 px top cut-out into the window's insets state, so the safe area loses 80 px at the top. An
 * Activity that is only created, not yet attached, reports no cut-out at all.
 */
package app.device.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.View;
import android.view.ViewRootImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchUtilsTest {

    private static Activity start() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Gives the activity's window a display cut-out 80 px deep at the top, as the window manager would. */
    private static void addCutout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        ViewRootImpl root = decor.getViewRootImpl();
        InsetsState state = root.getInsetsController().getState();
        // The display frame is set to the decor view's size before the cut-out is set on the
        // state.
        state.setDisplayFrame(new Rect(0, 0, decor.getWidth(), decor.getHeight()));
        // Safe insets of 80 at the top only, with the cut-out's bounding rect on the top edge, 120
        // px wide and 80 px deep.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 220, 80), null, null));
        // Calls the private getWindowInsets with true so the insets are built again from the
        // changed state and now carry the cut-out.
        ReflectionHelpers.callInstanceMethod(root, "getWindowInsets", ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    @Test
    public void aScreenWithoutCutoutHasTheWholeFrameSafe() {
        Activity activity = start();
        Rect frame = new Rect();
        // The frame is read before any cut-out is added, so it serves as the expected whole safe
        // area.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        assertFalse(NotchUtils.hasDisplayCutout(activity));
        assertEquals(frame, NotchUtils.getSafeInsets(activity));
    }

    @Test
    public void aScreenWithACutoutHasTheAreaBelowItSafe() {
        Activity activity = start();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        addCutout(activity);

        assertTrue(NotchUtils.hasDisplayCutout(activity));
        // The same frame with its top moved down by 80; for example, a top of 0 becomes 80.
        assertEquals(new Rect(frame.left, frame.top + 80, frame.right, frame.bottom), NotchUtils.getSafeInsets(activity));
    }

    @Test
    public void aWindowNotYetAttachedHasNoCutout() {
        // Only create() runs, with no resume, so the window is not attached yet and has no insets
        // to read.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        assertNull(NotchUtils.INSTANCE.getDisplayCutout(activity));
        assertFalse(NotchUtils.hasDisplayCutout(activity));
    }
}
