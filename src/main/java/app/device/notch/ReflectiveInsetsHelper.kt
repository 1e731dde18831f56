/*
 * Reads a status bar inset by reflection. It loads a class whose name is decoded at run time,
 * calls two static no-argument methods on it (one gives a Boolean flag, one an IntArray), and
 * passes the array's second element to the inherited rotation mapping. Any exception is logged and
 * leaves the inset at zero, so a Rect is still returned. checkReflection loads a separately
 * decoded class and returns the Boolean from its static method.
 */
package app.device.notch

import android.content.Context
import android.graphics.Rect
import app.crypto.strings.StringDecoder
import app.crypto.strings.StringDecoder2
import java.lang.reflect.InvocationTargetException

public class ReflectiveInsetsHelper : WindowInsetsHelper() {

    override fun getStatusBarInsets(context: Context): Rect {
        // Stays 0 unless the flag is true, so a false flag or any caught exception yields a zero
        // inset on the rotated edge.
        var inset = 0
        try {
            val targetClass =
                context.classLoader.loadClass(StringDecoder.decode(byteArrayOf(), 0x28)) as Class<*>
            val enabled: Boolean = StringDecoder.decode(byteArrayOf(), 0x8b).let {
                (invokeStaticMethod(targetClass, it) ?: throw NullPointerException(
                    StringDecoder2.decode(
                        byteArrayOf(), 0x95
                    )
                )) as Boolean
            }

            val values = StringDecoder.decode(byteArrayOf(), 0xe3).let {
                (invokeStaticMethod(targetClass, it)
                    ?: throw NullPointerException(StringDecoder.decode(byteArrayOf(), 0xca))) as IntArray
            }

            if (enabled) {
                // Index 1 is read; an array shorter than two elements throws, is caught below, and
                // leaves the inset at 0.
                inset = values[1].toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return computeInsetsForRotation(context, inset)
    }

    private fun invokeStaticMethod(targetClass: Class<*>, methodName: String): Any? {
        // The class is passed as the receiver, which invoke ignores for static methods.
        return targetClass.getMethod(methodName).invoke(targetClass)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun supportsReflection(context: Context): Boolean {
        return checkReflection(context)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun checkReflection(context: Context): Boolean {
        // Only a missing class or method returns false. A null result throws NullPointerException,
        // and access or invocation failures propagate to the caller as declared.
        return try {
            val targetClass =
                context.classLoader.loadClass(StringDecoder2.decode(byteArrayOf(), 0x3a)) as Class<*>
            (StringDecoder.decode(byteArrayOf(), 0x6c).let {
                targetClass.getMethod(it).invoke(targetClass)
            } ?: throw NullPointerException(StringDecoder.decode(byteArrayOf(), 0x55))) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            false
        }
    }
}
