/*
 * Finds a status bar length from a resource looked up by decoded name, type and package, then
 * turns that single length into a Rect whose edge follows the display rotation. Subclasses may
 * override getStatusBarInsets and supportsReflection, while computeInsetsForRotation is shared and
 * cannot be overridden.
 */
package app.device.notch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Surface
import android.view.WindowManager
import app.crypto.strings.StringDecoder
import app.crypto.strings.StringDecoder2
import java.lang.reflect.InvocationTargetException

/**
 * Helper to fetch the status bar insets.
 */
public open class WindowInsetsHelper {
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    open fun getStatusBarInsets(context: Context): Rect {
        val resourceId = context.resources.getIdentifier(
            StringDecoder.decode(byteArrayOf(), 0x11),
            StringDecoder.decode(byteArrayOf(), 0xf4),
            StringDecoder2.decode(byteArrayOf(), 0x88)
        )
        // getIdentifier returns 0 when nothing matches, so length stays 0 and the Rect carries a
        // zero inset.
        var length = 0
        if (0 < resourceId) {
            length = context.resources.getDimensionPixelOffset(resourceId)
        }
        return computeInsetsForRotation(context, length)
    }

    /**
     * Places the inset on the edge that matches the current display rotation.
     */
    fun computeInsetsForRotation(context: Context, inset: Int): Rect {
        // The service is requested by a decoded name. A null service throws NullPointerException
        // instead of returning an empty Rect.
        val windowManager = context.getSystemService(StringDecoder.decode(byteArrayOf(), 0x5c))
        if (windowManager != null) {
            val rotation = (windowManager as WindowManager).defaultDisplay.rotation
            // Rotation 0 puts the inset on top, 90 on the left and 270 on the right, and 180 gives
            // an all-zero Rect. For example, inset 24 at ROTATION_90 gives Rect(24, 0, 0, 0).
            if (rotation != Surface.ROTATION_0) {
                return if (rotation != Surface.ROTATION_90) {
                    if (rotation != Surface.ROTATION_270) {
                        Rect(0, 0, 0, 0)
                    } else {
                        Rect(0, 0, inset, 0)
                    }
                } else {
                    Rect(inset, 0, 0, 0)
                }
            }
            return Rect(0, inset, 0, 0)
        }
        throw NullPointerException(StringDecoder2.decode(byteArrayOf(), 0x4e))
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun supportsReflection(context: Context): Boolean {
        // The base class always reports false; ReflectiveInsetsHelper overrides this to probe
        // through reflection.
        return false
    }
}
