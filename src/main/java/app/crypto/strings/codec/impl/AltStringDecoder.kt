/*
 * decode and decrypt both forward to StringDecoder.decrypt, so both give the same UTF-8 text of
 * src for any key.
 */
package app.crypto.strings.codec.impl

import app.crypto.strings.StringDecoder

/** Stand-in decoder of hidden strings: as [StringDecoder], the given bytes back as text, the key unused. */
object AltStringDecoder {
    @JvmStatic
    fun decode(src: ByteArray, key: Int): String = StringDecoder.decrypt(src, key)

    @JvmStatic
    fun decrypt(src: ByteArray, key: Int): String = StringDecoder.decrypt(src, key)
}
