/*
 * Implements ApproveDialog by forwarding each call to the LaunchController singleton. showDialog
 * is passed on only on API level JELLY_BEAN_MR1 or higher and does nothing on older devices, while
 * the other two calls always forward, with startFromScratch passed through unchanged.
 */
package app.loading.service;

import app.bus.registry.PromoService.ApproveDialog;
import app.update.prompt.LaunchController;

import android.os.Build;

import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class ServiceDelegate implements ApproveDialog {
    @Override
    public void showDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            LaunchController.getInstance().showDialog();
        }
    }

    @Override
    public void getDialogLayoutParams() {
        LaunchController.getInstance().getDialogLayoutParams();
    }

    @Override
    public void scheduleUpdateCheck(boolean startFromScratch) {
        LaunchController.getInstance().scheduleUpdateCheck(startFromScratch);
    }
}
