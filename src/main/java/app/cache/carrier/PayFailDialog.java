package app.cache.carrier;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.android.boot.R;

/**
 * Shown when a payment failed: close (which reports the failed order), and one button for each other
 * pay type that is ready; a button without a listener stays hidden.
 */
public class PayFailDialog extends Dialog {

    public PayFailDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_fail_dialog);
        setCancelable(false);
    }

    public void setRetryListener(View.OnClickListener listener) {
        findViewById(R.id.pay_fail_close).setOnClickListener(listener);
    }

    public void setFirstPayListener(View.OnClickListener listener) {
        showButton(R.id.pay_fail_first, listener);
    }

    public void setSecondPayListener(View.OnClickListener listener) {
        showButton(R.id.pay_fail_second, listener);
    }

    private void showButton(int id, View.OnClickListener listener) {
        View button = findViewById(id);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
