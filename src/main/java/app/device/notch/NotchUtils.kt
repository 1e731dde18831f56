/*
 * Works out the part of the window not covered by a display cutout. On API 28 and up it reads the
 * platform DisplayCutout from the decor view's root insets. On API 26–27 it picks a
 * WindowInsetsHelper subclass by device brand and asks it for support and insets. Below API 26 no
 * cutout is assumed. getSafeInsets subtracts the chosen insets from the window's visible display
 * frame.
 */
package app.device.notch

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import androidx.annotation.RequiresApi
import app.crypto.strings.StringDecoder
import app.crypto.strings.StringDecoder2
import java.util.Locale

object NotchUtils {

    @JvmStatic
    fun hasDisplayCutout(activity: Activity): Boolean {
        // On API 28+ any non-null DisplayCutout counts, even one whose safe insets are all zero.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getDisplayCutout(activity) != null
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotchChecker().supportsReflection(activity)
        } else {
            false
        }
    }

    @JvmStatic
    fun getSafeInsets(activity: Activity): Rect {
        val visibleFrame = getVisibleFrame(activity)
        val cutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getCutoutRect(activity)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getLegacySafeInsets(activity)
        } else {
            Rect(0, 0, 0, 0)
        }
        // Each inset narrows one edge: a visible frame of (0, 0, 1080, 2340) with a top inset of
        // 80 becomes (0, 80, 1080, 2340).
        visibleFrame.left += cutout.left
        visibleFrame.top += cutout.top
        visibleFrame.right -= cutout.right
        visibleFrame.bottom -= cutout.bottom
        return visibleFrame
    }

    fun getVisibleFrame(activity: Activity): Rect {
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    fun getCutoutRect(activity: Activity): Rect {
        val cutout = getDisplayCutout(activity)
        // With no root insets or no cutout this returns an all-zero Rect, so getSafeInsets leaves
        // the frame unchanged.
        return if (cutout == null) {
            Rect()
        } else Rect(
            cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom
        )
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun getLegacySafeInsets(activity: Activity): Rect {
        return getNotchChecker().run {
            if (supportsReflection(activity)) getStatusBarInsets(activity)
            else
                Rect()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun getNotchChecker(): WindowInsetsHelper {
        // Uppercasing with Locale.ROOT keeps the match independent of the device locale; the first
        // matching branch wins, and any other brand gets the plain WindowInsetsHelper.
        return when (getBrand().uppercase(Locale.ROOT)) {

            StringDecoder.decrypt(
                byteArrayOf(),
                0x69
            ) -> ReflectiveInsetsHelper()

            StringDecoder.decrypt(
                byteArrayOf(),
                0xae
            ) -> ReflectFeatureChecker()

            StringDecoder.decrypt(
                byteArrayOf(),
                0xbd
            ) -> NotchReflectChecker()

            StringDecoder2.decryptString(
                byteArrayOf(),
                0xfb
            ) -> PackageFeatureChecker()

            else -> WindowInsetsHelper()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    fun getDisplayCutout(activity: Activity): DisplayCutout? {
        // rootWindowInsets is null until the decor view is attached to a window, so calling this
        // earlier reports no cutout.
        val rootWindowInsets = activity.window.decorView.rootWindowInsets
            ?: return null
        return rootWindowInsets.displayCutout
    }

    fun getBrand(): String = Build.BRAND

}
