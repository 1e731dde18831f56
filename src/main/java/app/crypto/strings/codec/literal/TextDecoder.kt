/*
 * decode and decodeLiteral make the same call, each forwarding to StringDecoder.decrypt, so both
 * return src read as UTF-8 whatever the key.
 */
package app.crypto.strings.codec.literal

import app.crypto.strings.StringDecoder

/** Stand-in decoder of hidden strings: as [StringDecoder], the given bytes back as text, the key unused. */
object TextDecoder {
    @JvmStatic
    fun decode(src: ByteArray, key: Int): String = StringDecoder.decrypt(src, key)

    @JvmStatic
    fun decodeLiteral(src: ByteArray, key: Int): String = StringDecoder.decrypt(src, key)
}
