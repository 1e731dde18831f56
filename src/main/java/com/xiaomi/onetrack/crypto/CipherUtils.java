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
    private static KeyGenerator keyGenerator;
    private static final String prefixValue;
    private static final String suffixValue;
    private static final String tokenSeed;

    static {
        try {
            keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, 83));
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger.logError(Logger.tag(
                            StringDecoder.decode(new byte[]{}, 197)),
                    StringDecoder2.decode(new byte[]{}, 77), e);
        }
        prefixValue = StringDecoder2.decode(new byte[]{}, 158);
        suffixValue = StringDecoder.decode(new byte[]{}, 184);
        tokenSeed = StringDecoder.decode(new byte[]{}, 98);
    }

    public static byte[] generateKeyBytes() {
        SecretKey mkey = keyGenerator.generateKey();
        return mkey.getEncoded();
    }

    public static byte[] decrypt(byte[] bArr, byte[] bArr2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(bArr2, StringDecoder.decode(new byte[]{}, 70));
            Cipher instance = Cipher.getInstance(
                    StringDecoder.decode(new byte[]{}, 153));
            instance.init(2, secretKeySpec);
            return instance.doFinal(bArr);
        } catch (Exception e) {
            Logger.logError(
                    StringDecoder2.decode(new byte[]{}, 195),
                    StringDecoder2.decode(new byte[]{}, 255),
                    e);
            Logger.logError(StringDecoder.decode(new byte[]{}, 95),
                    StringDecoder.decode(new byte[]{}, 49) + bArr.length
                            + StringDecoder2.decode(new byte[]{}, 141) + bArr2.length);
            return null;
        }
    }

    public static String decryptFromBase64(String str, String str2) {
        byte[] decrypted = decryptWithStringKey(Base64.decode(str, 10), str2);
        return decrypted == null ? null : new String(decrypted);
    }

    public static String decryptHexString(String str, String str2) {
        byte[] decrypted = decryptWithStringKey(hexToBytes(str), str2);
        return decrypted == null ? null : new String(decrypted);
    }

    private static byte[] decryptWithStringKey(byte[] bArr, String str) {
        try {
            byte[] stringToBytes = stringToBytes(str);
            SecretKeySpec secretKeySpec = new SecretKeySpec(stringToBytes,
                    StringDecoder2.decode(new byte[]{}, 12));
            Cipher instance = Cipher.getInstance(
                    StringDecoder2.decode(new byte[]{}, 140));
            instance.init(2, secretKeySpec);
            return instance.doFinal(bArr);
        } catch (Exception e) {
            Logger.logError(Logger.tag(StringDecoder.decode(new byte[]{}, 245)),
                    StringDecoder2.decode(new byte[]{}, 252), e);
            return null;
        }
    }

    private static byte[] encryptStringBytes(String str, String str2) {
        return encrypt(str.getBytes(), str2.getBytes());
    }

    public static String encryptToBase64(String str, String str2) {
        byte[] encrypted = encryptStringBytes(str, str2);
        return encrypted == null ? null : Base64.encodeToString(encrypted, 10);
    }

    public static String encryptToHex(String str, String str2) {
        byte[] encrypted = encryptStringBytes(str, str2);
        return encrypted == null ? null : IoUtils.bytesToHex(encrypted);
    }

    public static byte[] encrypt(byte[] bArr, byte[] bArr2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(bArr2, StringDecoder.decode(new byte[]{}, 114));
            Cipher instance = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 85));
            instance.init(1, secretKeySpec);
            return instance.doFinal(bArr);
        } catch (Exception e) {
            Logger.logError(Logger.tag(StringDecoder2.decode(new byte[]{}, 208)),
                    StringDecoder.decode(new byte[]{}, 246), e);
            return null;
        }
    }

    public static String hashSortedChars(String str) {
        String str2;
        char[] charArray;
        try {
            // Reorders the characters of the salted input before hashing.
            charArray = (str + KeyStoreCipher.salt).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                for (int i2 = 0; i2 < charArray.length - 1; i2++) {
                    if (charArray[i] < charArray[i2]) {
                        char c = charArray[i];
                        charArray[i] = charArray[i2];
                        charArray[i2] = c;
                    }
                }
            }
            str2 = DigestUtils.hashTextOrEmpty(new String(charArray));
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 96),
                    "" + StringDecoder.decode(new byte[]{}, 144));
            str2 = "";
        }
        return str2;
    }

    private static byte[] hexToBytes(String str) {
        if (str == null || str.length() < 1) {
            return null;
        }
        byte[] bArr = new byte[(str.length() / 2)];
        for (int i = 0; i < str.length() / 2; i++) {
            int i2 = i * 2;
            int i3 = i2 + 1;
            bArr[i] = (byte) (Integer.parseInt(str.substring(i2, i3), 16) * 16 + Integer.parseInt(str.substring(i3, i2 + 2), 16));
        }
        return bArr;
    }

    private static byte[] stringToBytes(String str) {
        if (str != null) {
            return str.getBytes();
        }
        return null;
    }
}
