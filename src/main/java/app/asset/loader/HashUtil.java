/*
 * Hashes a string's UTF-8 bytes with MD5 and returns them as lowercase hex digits.
 */
package app.asset.loader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a text, in hex. */
public class HashUtil {

    public static String hashToHex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two unsigned digits, so 0x0a gives "0a" and -1 gives
                // "ff", for 32 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the decimal String.hashCode is returned instead, which has a
            // different format.
            return String.valueOf(text.hashCode());
        }
    }
}
