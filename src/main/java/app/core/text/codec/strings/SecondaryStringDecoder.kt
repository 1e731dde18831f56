/*
 * Forwards to StringDecoder.decrypt, so decode returns the UTF-8 text of src whatever key is
 * passed.
 */
package app.core.text.codec.strings

import app.crypto.strings.StringDecoder

/** Stand-in decoder of hidden strings: as [StringDecoder], the given bytes back as text, the key unused. */
object SecondaryStringDecoder {
    @JvmStatic
    fun decode(src: ByteArray, key: Int): String = StringDecoder.decrypt(src, key)
}
