/*
 * Runtime permission checks on the given context. Reading phone state needs READ_PHONE_STATE
 * granted. Device ids also need an SDK level below Q (API 29).
 */
package com.xiaomi.onetrack.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Whether the app may read the phone state, and the device ids behind it. */
public class PermissionGate {

    public static boolean canReadPhoneState(Context context) {
        // A denied permission and one never requested both give false.
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Device ids are closed to apps from Android 10 on. */
    public static boolean canReadImei(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && canReadPhoneState(context);
    }
}
