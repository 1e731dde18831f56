/*
 * Hashes strings and byte arrays with digest algorithms chosen by decoded names and renders the
 * results as hex. String inputs are first turned into bytes with a named charset and then passed
 * to one of three digest getters. Each public path asks MessageDigest for a fresh instance per
 * call, so no digest state is shared between calls or threads. Hex text comes either from
 * encodeHex, which maps each byte to two characters from a lower- or upper-case table, or from
 * digestBytesToHex, which formats the digest as a non-negative BigInteger and lower-cases it.
 */
package com.xiaomi.onetrack.crypto;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    private static final char[] lowerHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] upperHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String encodingName = StringDecoder.decode(new byte[]{}, 66);

    /**
     * Returns null both for null text and for an unknown charset name, so callers get null rather
     * than an exception.
     */
    private static byte[] getBytesWithCharset(String str, String str2) {
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes(str2);
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    public static MessageDigest getDigest(String str) {
        try {
            return MessageDigest.getInstance(str);
        } catch (NoSuchAlgorithmException e) {
            // Only the message of the NoSuchAlgorithmException is kept; the exception itself is
            // not attached as a cause.
            throw new RuntimeException(e.getMessage());
        }
    }

    public static String digestStringHex(String str) {
        return toHexString(digestString(str), true);
    }

    private static MessageDigest getPrimaryDigest() {
        return getDigest(StringDecoder.decode(new byte[]{}, 162));
    }

    private static MessageDigest getSecondaryDigest() {
        return getDigest(StringDecoder.decode(new byte[]{}, 164));
    }

    private static MessageDigest getTertiaryDigest() {
        return getDigest(StringDecoder2.decode(new byte[]{}, 96));
    }

    public static byte[] digestString(String str) {
        return digestBytesPrimary(getBytesWithCharset(str, StringDecoder2.decode(new byte[]{}, 92)));
    }

    public static byte[] digestStringRaw(String str) {
        return getSecondaryDigest().digest(getBytesWithCharset(str, StringDecoder.decode(new byte[]{}, 82)));
    }

    public static byte[] digestStringWrapBytes(String str) {
        return getTertiaryDigest().digest(getBytesWithCharset(str, StringDecoder2.decode(new byte[]{}, 197)));
    }

    public static String digestStringAltHex(String str) {
        return toHexString(digestStringRaw(str), true);
    }

    public static String digestStringWrapHex(String str) {
        return toHexString(digestStringWrapBytes(str), true);
    }

    /**
     * Null or empty text returns an empty string before hashing; other text is encoded with the
     * platform default charset.
     */
    public static String hashTextOrEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return digestBytesToHex(str.getBytes());
    }

    public static String digestBytesHex(byte[] bArr) {
        return toHexString(digestBytesPrimary(bArr), true);
    }

    public static String digestBytesSecondaryHex(byte[] bArr) {
        return toHexString(digestBytesTertiary(bArr), true);
    }

    public static byte[] digestBytesTertiary(byte[] bArr) {
        return getTertiaryDigest().digest(bArr);
    }

    public static byte[] digestBytesPrimary(byte[] bArr) {
        return getPrimaryDigest().digest(bArr);
    }

    public static String digestBytesToHex(byte[] bArr) {
        String str = "";
        if (bArr != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 86));
                instance.update(bArr);
                // Signum 1 makes the digest a non-negative number, so a leading byte such as 0x80
                // is not read as negative before formatting.
                str = String.format(StringDecoder2.decode(new byte[]{}, 191), new BigInteger(1, instance.digest()));
            } catch (Exception e) {
                Logger.logError(StringDecoder2.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 106) + e);
                str = "";
            }
        }
        // Null input and failures both end as an empty string; lower-casing makes the output lower
        // case whatever letters the format produced.
        return str.toLowerCase();
    }

    public static String toHexString(byte[] bArr, boolean z) {
        // true picks the lower-case table and false the upper-case one.
        return new String(encodeHex(bArr, z ? lowerHexDigits : upperHexDigits));
    }

    private static char[] encodeHex(byte[] bArr, char[] cArr) {
        int length = bArr.length;
        // The output is exactly twice the input length; an empty array gives an empty string,
        // while null throws at bArr.length.
        char[] cArr2 = new char[(length << 1)];
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            int i3 = i + 1;
            // Masking with 240 before the unsigned shift keeps sign bits out. Byte -1 (0xFF) gives
            // index 15 here and 15 below, producing "ff"; 0x3C gives '3' then 'c' with the
            // lower-case table.
            cArr2[i] = cArr[(bArr[i2] & 240) >>> 4];
            i = i3 + 1;
            cArr2[i3] = cArr[bArr[i2] & 15];
        }
        return cArr2;
    }
}
