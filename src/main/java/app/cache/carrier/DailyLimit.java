/*
 * Enforces per-purchase and monthly spending caps picked by a stored level, keeping the month's
 * spent total and a running total in SharedPreferences. loadPrefs must run first, since prefs
 * starts null and getStoredTotal, addAmount, recordResult and resetIfNewMonth all read it.
 * checkLimit decides whether a purchase is blocked and shows a dialog saying why. recordResult
 * adds a successful order's amount and saves the timestamp that resetIfNewMonth compares to clear
 * the monthly total when the calendar month changes.
 */
package app.cache.carrier;

import app.asset.loader.AdManager;
import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.asset.loader.MmkvStore;
import app.bus.registry.PromoService;
import app.bus.registry.ServiceRegistry;
import app.config.xml.NoticeManager;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ConfigManager;

import java.text.DecimalFormat;
import java.util.Calendar;

public class DailyLimit {
    public SharedPreferences prefs = null;
    /**
     * -1 means not yet read; checkLimit parses it from MmkvStore once and reuses it on later
     * calls.
     */
    public int level = -1;

    /**
     * Amounts are in hundredths, since the dialogs show them divided by 100.
     */
    public int usedAmount = 0;

    public int getStoredTotal() {
        return this.prefs.getInt(StringDecoder2.decryptString(new byte[]{}, 207), 0);
    }

    public boolean checkLimit(int totalPrice) {
        String ta = ConfigManager.getValue(StringDecoder.decryptString(new byte[]{}, 240));
        String data = null;
        // Limits apply only when the config value exists and differs from the decoded sentinel, or
        // NoticeManager reports an update; otherwise nothing is blocked.
        if (!((ta != null && !ta.equalsIgnoreCase(StringDecoder2.decryptString(new byte[]{}, 133))) || NoticeManager.getInstance().isHasUpdate())) {
            return false;
        }
        try {
            // Any failure from the promo service is swallowed, so the cached usedAmount stays in
            // use.
            PromoService promoCtrl = ServiceRegistry.promoService;
            if (promoCtrl != null) {
                this.usedAmount = promoCtrl.getUsedAmount();
            }
        } catch (Throwable e) {
        }
        if (this.level == -1) {
            // Which key is read depends on whether another key holds text; parseInt throws
            // NumberFormatException if the stored value is not an integer.
            if (TextUtils.isEmpty(MmkvStore.getString(StringDecoder2.decryptString(new byte[]{}, 138), ""))) {
                data = MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 184), StringDecoder2.decryptString(new byte[]{}, 125));
            } else {
                data = MmkvStore.getString(StringDecoder2.decryptString(new byte[]{}, 143), StringDecoder2.decryptString(new byte[]{}, 228));
            }
            this.level = Integer.parseInt(data);
        }
        String inf = StringDecoder.decryptString(new byte[]{}, 229) + this.usedAmount + StringDecoder2.decryptString(new byte[]{}, 107) + this.level;
        AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 16), inf);
        // Tiers: below 8 always blocks; 8 to 15 blocks a price over 5000 or a month total over
        // 20000; 16 and 17 use 10000 and 40000; 18 and above never block. Example: level 10, used
        // 18000, price 3000 gives 21000 > 20000, so it blocks with 2000 remaining.
        int i = this.level;
        if (i < 0) {
            showDialog(StringDecoder2.decryptString(new byte[]{}, 57));
            return true;
        } else if (i < 8) {
            showDialog(StringDecoder2.decryptString(new byte[]{}, 236));
            return true;
        } else if (i < 16 ? totalPrice > 5000 || this.usedAmount + totalPrice > 20000 : i >= 18 || totalPrice > 10000 || this.usedAmount + totalPrice > 40000) {
            if (i >= 16) {
                if (i >= 18) {
                    return false;
                }
                int canUse = 40000 - this.usedAmount;
                // Clamped to zero when the month's spending already passes the cap.
                int need = canUse >= 0 ? canUse : 0;
                // The remaining amount in hundredths is shown in whole units, e.g. 2000 becomes
                // 20.
                String amount = new DecimalFormat(StringDecoder2.decryptString(new byte[]{}, 25)).format(need / 100.0f);
                showDialog(StringDecoder2.decryptString(new byte[]{}, 151) + amount + StringDecoder2.decryptString(new byte[]{}, 27));
                return true;
            }
            int canUse = 20000 - this.usedAmount;
            int need = canUse >= 0 ? canUse : 0;
            String amount = new DecimalFormat(StringDecoder2.decryptString(new byte[]{}, 118)).format(need / 100.0f);
            showDialog(StringDecoder.decryptString(new byte[]{}, 33) + amount + StringDecoder2.decryptString(new byte[]{}, 222));
            return true;
        } else {
            return false;
        }
    }

    public void recordResult(OrderInfo orderInfo) {
        // Runs first so the new amount lands in the current month rather than being wiped
        // afterwards.
        resetIfNewMonth();
        if (orderInfo.getResultCode() == 0) {
            addAmount(orderInfo.getRetryCount());
            // This timestamp is what resetIfNewMonth compares against.
            this.prefs.edit().putLong(StringDecoder2.decryptString(new byte[]{}, 255), System.currentTimeMillis()).apply();
            try {
                PromoService promoCtrl = ServiceRegistry.promoService;
                if (promoCtrl != null) {
                    promoCtrl.recordAmount(orderInfo.getRetryCount());
                    // The service's figure replaces the local total that addAmount just raised.
                    this.usedAmount = ServiceRegistry.promoService.getUsedAmount();
                }
            } catch (Throwable e) {
            }
        }
    }

    public void addAmount(int amount) {
        this.usedAmount += amount;
        this.prefs.edit().putInt(StringDecoder2.decryptString(new byte[]{}, 64), getUsedAmount()).apply();
        // Two separate edits: the first saves the month total, the second adds amount to the value
        // getStoredTotal reads.
        this.prefs.edit().putInt(StringDecoder2.decryptString(new byte[]{}, 111), getStoredTotal() + amount).apply();
    }

    public final void showDialog(final String message) {
        // The dialog is built on the main thread, since checkLimit may run on another thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog;
                Window dialogWindow;
                WindowManager.LayoutParams lp;
                dialog = new Dialog(AppContext.getHostContext().getActivity(), 2131755773);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(null);
                    lp = dialogWindow.getAttributes();
                    if (lp != null) {
                        // -2 is WRAP_CONTENT and 17 is Gravity.CENTER.
                        lp.height = -2;
                        lp.width = -2;
                        lp.gravity = 17;
                    }
                    dialogWindow.setAttributes(lp);
                }
                LinearLayout dialogView = (LinearLayout) LayoutInflater.from(AppContext.getHostContext().getActivity()).inflate(2131493309, null);
                TextView tipDesc = (TextView) dialogView.findViewById(2131297712);
                TextView ok = (TextView) dialogView.findViewById(2131297699);
                int windowWidth = AdManager.getScreenInfo(AppContext.getHostContext().getActivity()).getWidth();
                // Content width is four fifths of the screen, e.g. 1080 px gives 864.
                dialog.setContentView(dialogView, new LinearLayout.LayoutParams((windowWidth * 4) / 5, -2));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With outside touches ignored, the dialog closes only through this button
                        // or the back key.
                        dialog.cancel();
                    }
                });
                tipDesc.setText(message);
                dialog.show();
            }
        });
    }

    public void loadPrefs(String preferencesName) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences from = PayManager.getSharedManager().getApplication().getApplicationContext().getSharedPreferences(preferencesName, 0);
        this.prefs = from;
        this.usedAmount = from.getInt(StringDecoder.decryptString(new byte[]{}, 156), 0);
        // Clears a stale monthly total that was loaded from an earlier month.
        resetIfNewMonth();
    }

    public void resetIfNewMonth() {
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        // get(1) is YEAR and get(2) is MONTH; year times 12 plus month gives one index, so
        // December and the next January differ by one.
        int currMonth = calendar.get(1) * 12 + calendar.get(2);
        // With no saved timestamp it defaults to now, so no reset happens.
        calendar.setTimeInMillis(this.prefs.getLong(StringDecoder.decryptString(new byte[]{}, 39), now));
        int lastMonth = calendar.get(1) * 12 + calendar.get(2);
        if (currMonth != lastMonth) {
            this.prefs.edit().putInt(StringDecoder.decryptString(new byte[]{}, 122), 0).apply();
            this.usedAmount = 0;
        }
    }

    public int getUsedAmount() {
        return this.usedAmount;
    }
}
