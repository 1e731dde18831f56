/*
 * Shows a dialog from an inflated layout that cannot be closed by back press or an outside touch;
 * tapping one view in it saves a true preference flag, reports an event and then dismisses the
 * dialog.
 */
package app.loading.dialog;

import app.asset.loader.PreferenceStore;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.obvara.EventTracker;

public class ConfirmDialog extends Dialog {
    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The view is built in the constructor, so the content is already set before any call to
        // show.
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.home_activity_layout_home_dialog, null);
        view.findViewById(R.id.oActivityActivityUserSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored first, then the event is reported and the dialog closed; the
                // key arguments come from decoder calls.
                PreferenceStore.setBoolean(StringDecoder.decode(new byte[]{}, 55),
                        StringDecoder2.decryptString(new byte[]{}, 253), true);
                EventTracker.reportEvent(StringDecoder2.decryptString(new byte[]{}, 7));
                ConfirmDialog.this.dismiss();
            }
        });
        // With both kinds of cancel turned off, the click handler's dismiss is the dialog's own
        // way to close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }
}
