/*
 * A Dialog in the StartDialog style whose content view is set at construction, so its views can be
 * looked up right after new.
 */
package com.galdavik.views;

import android.app.Dialog;
import android.content.Context;

import com.android.boot.R;

/** The tip dialog's window: a title, a text and an OK button (ids mos_title, mos_txtinfo, btn_enter). */
public class TipDialog extends Dialog {

    public TipDialog(Context context) {
        super(context, R.style.StartDialog);
        setContentView(R.layout.mos_tip_dialog);
    }
}
