/*
 * decode returns the very array it received, so writes to the result change the caller's array
 * too.
 */
package app.crypto.strings

/** Stand-in for the Base64 step in front of [StringDecoder]: hands back the given bytes. */
object Base64Decoder {

    @JvmStatic
    fun decode(src: ByteArray, flags: Int): ByteArray = src
}
