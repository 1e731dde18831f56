/*
 * Every entry point ends in decrypt, which builds a String from src as UTF-8 and never reads key;
 * JvmStatic lets Java call each one as a static method. Bytes that are not valid UTF-8 come out as
 * replacement characters, not as an error.
 */
package app.crypto.strings

/**
 * Stand-in for the app's hidden-string decoder: it hands back the given bytes as text and leaves the
 * key unused, so every hidden string reads as what its bytes are (empty in this code base).
 */
object StringDecoder {

    @JvmStatic
    fun decrypt(src: ByteArray, key: Int): String = String(src, Charsets.UTF_8)

    @JvmStatic
    fun decode(src: ByteArray, key: Int): String = decrypt(src, key)

    @JvmStatic
    fun decryptString(src: ByteArray, key: Int): String = decrypt(src, key)

    @JvmStatic
    fun decodeLiteral(src: ByteArray, key: Int): String = decrypt(src, key)

    @JvmStatic
    fun decodeString(src: ByteArray, key: Int): String = decrypt(src, key)
}
