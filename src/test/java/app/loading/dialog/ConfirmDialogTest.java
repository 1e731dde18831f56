/*
 * Checks two dialogs. ServiceDelegate.showDialog opens a ConfirmDialog 80% of the screen wide that
 * ignores the back key, and confirming closes it and stores true in PreferenceStore. Showing a
 * CdKeyDialog on a live Activity ends in a NullPointerException.
 */
package app.loading.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.boot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.asset.loader.PreferenceStore;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.deeplink.CdKeyDialog;
import app.loading.service.ServiceDelegate;

/** The consent dialog keeps the user's choice; the CD-key dialog stops at a hidden service name. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /** The pay flow asks the approve dialog service (ServiceDelegate, as com.lansatec.ServiceRegistry lists it) to show it. */
    @Test
    public void confirmIsKeptAndClosesTheDialog() {
        // A host Activity is set up first so the dialog has a window to show over.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ServiceDelegate().showDialog();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The width is 80% of the screen width, cut to an int; a 1080 px screen gives 864.
        assertEquals((int) (host.getResources().getDisplayMetrics().widthPixels * 0.8), dialog.getWindow().getAttributes().width);
        dialog.onBackPressed();
        // Back leaves the dialog open, so only the button below can close it.
        assertTrue(dialog.isShowing());

        // Clicking the view with this id both closes the dialog and stores the choice that is read
        // back below.
        dialog.findViewById(R.id.oActivityActivityUserSettings).performClick();
        assertFalse(dialog.isShowing());
        // The preference file and key are hidden strings (empty here)
        assertTrue(PreferenceStore.getBoolean(StringDecoder.decode(new byte[]{}, 55),
                StringDecoder2.decryptString(new byte[]{}, 253), false));
    }

    /** CdKeyDialog.initView asks getSystemService for its layout inflater under a hidden name, and gets none. */
    @Test(expected = NullPointerException.class)
    public void cdKeyDialogStopsAtItsHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new CdKeyDialog(host, R.style.adialog).show();
    }
}
