/*
 * Turns src into text by passing it through Base64Decoder.decode with flag 0, then
 * StringDecoder.decrypt with the given key; decode and decrypt are plain aliases of decryptString.
 */
package app.crypto.strings

object StringDecoder2 {

    @JvmStatic
    fun decryptString(src: ByteArray, key: Int): String {
        return StringDecoder.decrypt(src = Base64Decoder.decode(src, 0), key = key)
    }

    @JvmStatic
    fun decode(src: ByteArray, key: Int): String = decryptString(src, key)

    @JvmStatic
    fun decrypt(src: ByteArray, key: Int): String = decryptString(src, key)
}
