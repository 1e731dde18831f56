/*
 * Shows a one-button tip dialog with a title and a message, finding its views by resource name
 * through ResourceHelper. Callers chain the setters first and then call showTip. Each call builds
 * a new TipDialog, and the confirm listener runs when the submit button is tapped.
 */
package com.galdavik.views;

import sdk.base.helper.ResourceHelper;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class TipHelper {
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;
    private Context context;

    public TipHelper(Context context){
        this.context = context;
    }

    public TipHelper setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public TipHelper setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public void showTip(String title,String msg){
        TipDialog dialog = new TipDialog(context);
        // The views are looked up before show(); if the dialog has no view with a given id,
        // findViewById returns null and the later setText or setOnClickListener call on it throws.
        final TextView tvTitle = dialog.findViewById(ResourceHelper.getViewId(context.getApplicationContext(), "mos_title"));
        final TextView tvInfo = dialog.findViewById(ResourceHelper.getViewId(context.getApplicationContext(), "mos_txtinfo"));
        final TextView tvSubmit = dialog.findViewById(ResourceHelper.getViewId(context.getApplicationContext(), "btn_enter"));
        dialog.show();
        tvTitle.setText(title);
        // A transparent highlight together with LinkMovementMethod lets links in the message be
        // tapped without the pressed span flashing a colour.
        tvInfo.setHighlightColor(Color.TRANSPARENT);
        tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        tvInfo.setText(msg);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); //获取屏幕宽、高度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // For example, on a 1080×1920 display the width becomes 864 and y becomes -288, which
        // raises the dialog from its default position.
        params.width = (int) (display.getWidth() * 0.8); //宽度设置为屏幕的0.8
        params.y=-(int) (display.getHeight() * 0.15);
        dialog.getWindow().setAttributes(params);

        // The click handler reads mConfirmClickListener at tap time, so a listener set after
        // showTip still runs.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener is optional, and the dialog closes after it runs whether or
                // not one is set.
                if(mConfirmClickListener!=null){
                    mConfirmClickListener.onClick();
                }
                dialog.dismiss();
            }

        });
    }

    public interface OnSweetClickListener {
        void onClick();
    }
}
