package app.dialog;

import app.ui.DensityUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class SizedDialog extends Dialog {
    public SizedDialog(Context context, float w, float h, int layoutResId, int themeResId) {
        super(context, themeResId);
        setContentView(layoutResId);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.dpToPx(context, w);
        if(h < 0) {
            // Negative values are layout constants such as MATCH_PARENT and are passed through
            params.height = (int)h;
        } else {
            params.height = DensityUtil.dpToPx(context, h);
        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
