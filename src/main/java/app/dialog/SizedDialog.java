/*
 * Builds a dialog with the given layout and theme, sized in dp and centered in its window.
 */
package app.dialog;

import toast.DensityUtils;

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
        // Width is always converted from dp, so unlike height it has no pass-through for negative
        // layout constants.
        params.width = DensityUtils.dpToPx(context, w);
        if(h < 0) {
            // Negative values are layout constants such as MATCH_PARENT and are passed through
            params.height = (int)h;
        } else {
            params.height = DensityUtils.dpToPx(context, h);
        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
