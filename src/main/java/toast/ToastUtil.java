package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast util
 */
public class ToastUtil {
    /**
     * Show toast with default length
     *
     * @param context context in which to show toast
     * @param msg toast message
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
