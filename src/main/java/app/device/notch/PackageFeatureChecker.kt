/*
 * Reports support only when the package manager declares the system feature whose name is decoded
 * with key 0x92.
 */
package app.device.notch

import android.content.Context
import app.crypto.strings.StringDecoder2

class PackageFeatureChecker : WindowInsetsHelper() {
    override fun supportsReflection(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(
            StringDecoder2.decryptString(byteArrayOf(), 0x92)
        )
    }
}
