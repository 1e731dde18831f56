/*
 * Shows the ConfirmDialog over whatever Activity AppContext reports as current and widens it to
 * 80% of the screen. It also schedules the update prompt on the main thread. The single instance
 * keeps the last dialog and a flag that the prompt was shown, so later checks are skipped unless
 * the caller asks to start from scratch.
 */
package app.update.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.android.boot.R;

import app.api.request.UpdateConfig;
import app.asset.loader.ThreadUtil;
import app.config.xml.NoticeManager;
import app.loading.dialog.ConfirmDialog;
import app.sdk.host.AppContext;

/**
 * What the approve-dialog service (app.loading.service.ServiceDelegate) does: the approve dialog on the
 * Activity in front, its size, and the update check that shows the update prompt when the config has one.
 */
public class LaunchController {
    private static final LaunchController instance = new LaunchController();
    private Dialog dialog;
    private boolean updateShown;

    public static LaunchController getInstance() {
        return instance;
    }

    public void showDialog() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ConfirmDialog(activity, R.style.adialog);
        dialog.show();
        // Called after show, so the width is applied to the dialog now on screen.
        getDialogLayoutParams();
    }

    /** Sizes the approve dialog to 80% of the screen's width. */
    public void getDialogLayoutParams() {
        if (dialog == null) {
            return;
        }
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A 1080-pixel-wide screen gives 864 pixels; the height stays as the layout sets it.
        params.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(params);
    }

    /** Shows the update prompt on the main thread when the config has an update; once, unless started from scratch. */
    public void scheduleUpdateCheck(final boolean startFromScratch) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Read inside the posted runnable, so the mode and current Activity are those at
                // run time, not at scheduling time.
                int mode = UpdateConfig.create().getUpdateMode();
                Activity activity = AppContext.getInstance().getCurrentActivity();
                // Mode 0 means no update. A missing Activity also returns without setting the
                // flag, so a later call can still show the prompt.
                if (mode == 0 || activity == null || (updateShown && !startFromScratch)) {
                    return;
                }
                // Set before showing, so a second check already queued behind this one is skipped.
                updateShown = true;
                NoticeManager.getInstance().showNoticeDialog(activity,
                        NoticeManager.getInstance().resolveActionUrl(activity, mode));
            }
        });
    }
}
