/*
 * Reports support by calling a static one-int method on a class loaded by name and checking
 * whether either of two feature flags is set. Both the class name and the method name are decoded
 * at runtime. A missing class or method counts as unsupported.
 */
package app.device.notch

import android.annotation.SuppressLint
import android.content.Context
import app.crypto.strings.StringDecoder
import app.crypto.strings.StringDecoder2

class ReflectFeatureChecker : WindowInsetsHelper() {


    override fun supportsReflection(context: Context): Boolean {
        // Kotlin's or on Booleans does not short-circuit, so flags 32 and 8 are both queried even
        // when the first one returns true.
        return (isFeatureSupported(32) or isFeatureSupported(8))
    }

    @SuppressLint("PrivateApi")
    fun isFeatureSupported(feature: Int): Boolean {
        val cls: Class<*>
        try {
            cls = Class.forName(
                StringDecoder2.decryptString(
                    byteArrayOf(),
                    0xb4
                )
            )
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            return false
        }
        try {
            // The method is looked up with a single int parameter, and invoke boxes feature to
            // match it.
            val get = cls.getMethod(
                StringDecoder.decrypt(
                    byteArrayOf(),
                    0xec
                ), Int::class.java
            )
            val ret = get.invoke(cls, feature)
                ?: throw NullPointerException(
                    StringDecoder2.decryptString(
                        byteArrayOf(),
                        0x6d
                    )
                )
            // The value is cast straight to Boolean, so the reflected method is expected to return
            // a boolean.
            return ret as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return false
    }

}
