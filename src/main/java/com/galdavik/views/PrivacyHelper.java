/*
 * Builds a fresh StartDialog-styled privacy dialog on each call, with the privacy_close button
 * wired to dismiss it.
 */
package com.galdavik.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.android.boot.R;

/** Shows the privacy policy in a dialog over the given Activity, closed by its button. */
public class PrivacyHelper {
    private final Context context;

    public PrivacyHelper(Context context) {
        this.context = context;
    }

    /** Opens the dialog; a cancelable one also closes on the back key or a touch outside it. */
    public void showPrivacy(boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.StartDialog);
        dialog.setContentView(R.layout.privacy_dialog);
        dialog.setCancelable(cancelable);
        // The listener closes over this call's dialog, so each button dismisses only its own
        // dialog.
        dialog.findViewById(R.id.privacy_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
