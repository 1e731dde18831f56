/*
 * Adds two things to WindowInsetsHelper: insets built from a named dimension resource, and a
 * support check done by reflection. getStatusBarInsets falls back to the base class when that
 * dimension is zero. supportsReflection asks invokeStringMethod for a value and compares it with a
 * fixed string.
 */
package app.device.notch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import app.crypto.strings.StringDecoder
import app.crypto.strings.StringDecoder2

class NotchReflectChecker : WindowInsetsHelper() {
    /**
     * Decoded once, when the instance is built; invokeStringMethod loads this class name again on
     * every call.
     */
    @JvmField
    val targetClassName: String = StringDecoder2.decryptString(byteArrayOf(), 0x62)

    override fun getStatusBarInsets(context: Context): Rect {
        // getIdentifier takes the name, type and package in that order and returns 0 when no such
        // resource exists.
        val id = context.resources.getIdentifier(
            StringDecoder.decrypt(byteArrayOf(), 0xdf),
            StringDecoder2.decryptString(byteArrayOf(), 0x4d),
            StringDecoder.decrypt(byteArrayOf(), 0x4a)
        )
        val cutout = if (id > 0) {
            context.resources.getDimensionPixelSize(id)
        } else {
            0
        }
        // A zero size means either a missing resource or a resource that is 0 px, and both cases
        // use the base-class insets.
        return if (cutout == 0) {
            super.getStatusBarInsets(context)
        } else {
            computeInsetsForRotation(context, cutout)
        }
    }

    override fun supportsReflection(context: Context): Boolean {
        // The second argument is the default, so any reflection failure returns it; the check is
        // then true only if that default equals the expected string.
        return invokeStringMethod(
            StringDecoder.decrypt(byteArrayOf(), 0xc1),
            StringDecoder2.decryptString(byteArrayOf(), 0x8e)
        ) == StringDecoder2.decryptString(byteArrayOf(), 0x3e)
    }

    @SuppressLint("PrivateApi")
    fun invokeStringMethod(key: String, def: String): String {
        val cls: Class<*>
        try {
            cls = Class.forName(targetClassName)
        } catch (e: Exception) {
            e.printStackTrace()
            return def
        } catch (e: Throwable) {
            return def
        }
        try {
            val method = cls.getMethod(
                StringDecoder2.decryptString(
                    byteArrayOf(),
                    0x86
                ),
                String::class.java,
                String::class.java
            )
            // Passing cls as the receiver only works for a static method, because Method.invoke
            // ignores the receiver in that case.
            return (method.invoke(
                cls,
                key,
                def
            )
                ?: throw NullPointerException(
                    StringDecoder.decrypt(
                        byteArrayOf(),
                        0x89
                    )
                )) as String
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            return def
        }
        return def
    }
}
