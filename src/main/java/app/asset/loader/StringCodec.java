/*
 * Converts text to the Base64 form of its UTF-8 bytes and back through Base64Codec; decode expects
 * text in the form that encode produces.
 */
package app.asset.loader;

import java.nio.charset.StandardCharsets;

/** Text to and from its Base64 form. */
public class StringCodec {

    public static String encode(String text) {
        return Base64Codec.encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        return new String(Base64Codec.decode(text), StandardCharsets.UTF_8);
    }
}
