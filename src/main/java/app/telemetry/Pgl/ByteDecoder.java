/*
 * Returns the text's bytes in the platform default charset, otherwise unchanged.
 */
package app.telemetry.Pgl;

/** Stand-in for the decoder of hidden names: hands back the given text's bytes and decodes nothing. */
public final class ByteDecoder {
    private ByteDecoder() {
    }

    public static byte[] decode(String text) {
        return text.getBytes();
    }
}
