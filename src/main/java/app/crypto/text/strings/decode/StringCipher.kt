/*
 * Has one static entry point, decryptString, which forwards to StringDecoder.decrypt; the result
 * is src as UTF-8 text.
 */
package app.crypto.text.strings.decode

import app.crypto.strings.StringDecoder

/** Stand-in decoder of hidden strings: as [StringDecoder], the given bytes back as text, the key unused. */
object StringCipher {
    @JvmStatic
    fun decryptString(src: ByteArray, key: Int): String = StringDecoder.decrypt(src, key)
}
