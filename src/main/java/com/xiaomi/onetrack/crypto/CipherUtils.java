/*
 * Wraps symmetric encryption and decryption of byte arrays and strings in one-call helpers that
 * return null on failure instead of throwing. A static initializer sets up a shared 128-bit key
 * generator once, and generateKeyBytes draws fresh keys from it. The string variants turn text
 * into bytes, run encrypt or decryptWithStringKey, and convert the result to URL-safe Base64 or
 * hex; the reverse path decodes the text first. hashSortedChars is separate: it appends
 * KeyStoreCipher.salt to the text, reorders the characters and hashes them through DigestUtils.
 */
package com.xiaomi.onetrack.crypto;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.util.Base64;

import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    /**
     * Shared by every generateKeyBytes call; it stays null if getInstance throws, because the
     * initializer only logs the error.
     */
    private static KeyGenerator keyGenerator;
    private static final String prefixValue;
    private static final String suffixValue;
    private static final String tokenSeed;

    static {
        try {
            keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, 83));
            // Key size in bits, so each generated key encodes to 16 bytes.
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger.logError(Logger.tag(
                            StringDecoder.decode(new byte[]{}, 197)),
                    StringDecoder2.decode(new byte[]{}, 77), e);
        }
        // These three values are decoded after the try block, so they are set even when key
        // generator setup fails.
        prefixValue = StringDecoder2.decode(new byte[]{}, 158);
        suffixValue = StringDecoder.decode(new byte[]{}, 184);
        tokenSeed = StringDecoder.decode(new byte[]{}, 98);
    }

    /**
     * Returns the raw encoded bytes of a new random key from the shared generator; each call gives
     * a different key.
     */
    public static byte[] generateKeyBytes() {
        SecretKey mkey = keyGenerator.generateKey();
        return mkey.getEncoded();
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, 70));
            Cipher instance = Cipher.getInstance(
                    StringDecoder.decode(new byte[]{}, 153));
            // Mode 2 is Cipher.DECRYPT_MODE; for a round trip, the transformation used by encrypt
            // must match this one.
            instance.init(2, secretKeySpec);
            return instance.doFinal(data);
        } catch (Exception e) {
            Logger.logError(
                    StringDecoder2.decode(new byte[]{}, 195),
                    StringDecoder2.decode(new byte[]{}, 255),
                    e);
            // A second log entry records the input and key lengths alongside the exception.
            Logger.logError(StringDecoder.decode(new byte[]{}, 95),
                    StringDecoder.decode(new byte[]{}, 49) + data.length
                            + StringDecoder2.decode(new byte[]{}, 141) + key.length);
            return null;
        }
    }

    public static String decryptFromBase64(String base64, String key) {
        // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP, the same flags encryptToBase64 writes with.
        byte[] decrypted = decryptWithStringKey(Base64.decode(base64, 10), key);
        // Plaintext bytes become a String in the platform default charset, matching the
        // default-charset getBytes used when encrypting.
        return decrypted == null ? null : new String(decrypted);
    }

    public static String decryptHexString(String hex, String key) {
        // hexToBytes runs outside decryptWithStringKey's try block, so a non-hex digit throws
        // NumberFormatException to the caller. Null or empty hex is passed on as null, and the
        // cipher failure then ends as a null result.
        byte[] decrypted = decryptWithStringKey(hexToBytes(hex), key);
        return decrypted == null ? null : new String(decrypted);
    }

    private static byte[] decryptWithStringKey(byte[] data, String key) {
        try {
            // A null key yields null bytes, which SecretKeySpec rejects with an exception; the
            // catch turns that into a null result.
            byte[] keyBytes = stringToBytes(key);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes,
                    StringDecoder2.decode(new byte[]{}, 12));
            Cipher instance = Cipher.getInstance(
                    StringDecoder2.decode(new byte[]{}, 140));
            instance.init(2, secretKeySpec);
            return instance.doFinal(data);
        } catch (Exception e) {
            Logger.logError(Logger.tag(StringDecoder.decode(new byte[]{}, 245)),
                    StringDecoder2.decode(new byte[]{}, 252), e);
            return null;
        }
    }

    private static byte[] encryptStringBytes(String text, String key) {
        // Both strings use the platform default charset, so the key's encoded byte length must be
        // one the cipher accepts, or encrypt returns null.
        return encrypt(text.getBytes(), key.getBytes());
    }

    public static String encryptToBase64(String text, String key) {
        byte[] encrypted = encryptStringBytes(text, key);
        // Uses the same URL-safe, no-wrap flags that decryptFromBase64 reads.
        return encrypted == null ? null : Base64.encodeToString(encrypted, 10);
    }

    public static String encryptToHex(String text, String key) {
        byte[] encrypted = encryptStringBytes(text, key);
        // A null result from encrypt passes through as null rather than being hex-encoded.
        return encrypted == null ? null : IoUtils.bytesToHex(encrypted);
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, 114));
            Cipher instance = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 85));
            // Mode 1 is Cipher.ENCRYPT_MODE; any failure, from a bad key length to an unknown
            // algorithm, is logged and becomes null.
            instance.init(1, secretKeySpec);
            return instance.doFinal(data);
        } catch (Exception e) {
            Logger.logError(Logger.tag(StringDecoder2.decode(new byte[]{}, 208)),
                    StringDecoder.decode(new byte[]{}, 246), e);
            return null;
        }
    }

    public static String hashSortedChars(String text) {
        String hash;
        char[] charArray;
        try {
            // Reorders the characters of the salted input before hashing.
            charArray = (text + KeyStoreCipher.salt).toCharArray();
            // For every i, each position i2 except the last is compared, and the two are swapped
            // when charArray[i] is smaller. For b,a the step i=1, i2=0 swaps the array to a,b. The
            // cost is quadratic in the salted length.
            for (int i = 0; i < charArray.length; i++) {
                for (int i2 = 0; i2 < charArray.length - 1; i2++) {
                    if (charArray[i] < charArray[i2]) {
                        char c = charArray[i];
                        charArray[i] = charArray[i2];
                        charArray[i2] = c;
                    }
                }
            }
            // hashTextOrEmpty gives an empty string for empty input and a lower-case hex digest
            // otherwise.
            hash = DigestUtils.hashTextOrEmpty(new String(charArray));
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 96),
                    "" + StringDecoder.decode(new byte[]{}, 144));
            // Any failure yields an empty string, so callers cannot tell it apart from a hash of
            // empty text.
            hash = "";
        }
        return hash;
    }

    private static byte[] hexToBytes(String str) {
        if (str == null || str.length() < 1) {
            return null;
        }
        // Two hex digits make one byte, high digit first: "3f" gives 3*16+15 = 63. An odd trailing
        // digit is ignored, so "abc" yields the single byte 0xab.
        byte[] bArr = new byte[(str.length() / 2)];
        for (int i = 0; i < str.length() / 2; i++) {
            int i2 = i * 2;
            int i3 = i2 + 1;
            bArr[i] = (byte) (Integer.parseInt(str.substring(i2, i3), 16) * 16 + Integer.parseInt(str.substring(i3, i2 + 2), 16));
        }
        return bArr;
    }

    /**
     * Uses the platform default charset, matching key.getBytes() in encryptStringBytes.
     */
    private static byte[] stringToBytes(String str) {
        if (str != null) {
            return str.getBytes();
        }
        return null;
    }
}
