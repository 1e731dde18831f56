/*
 * Encrypts byte arrays with an RSA public key. The key is either decoded from Base64 text inside
 * encryptWithDefaultKey or passed in as DER bytes. Both public methods build an X.509 key spec,
 * get a Cipher, encrypt with one doFinal call, and log and return null on any failure.
 */
package com.xiaomi.onetrack.crypto;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.os.Build;

import com.xiaomi.onetrack.util.Logger;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密工具：
 * - encryptWithDefaultKey：使用内置默认公钥
 * - encryptWithKey：使用传入的公钥
 */
public class RsaEncryptor {

    public static final String keyA = null;
    private static final String keyB = null;
    private static final String keyC = null;
    private static final String keyD = null;
    private static final String keyE = null;


    /**
     * 使用默认公钥对数据进行加密。
     *
     * @param raw 待加密的明文字节数组
     * @return 使用默认公钥加密后的字节数组，失败时返回 null
     */
    public static byte[] encryptWithDefaultKey(byte[] raw) throws Exception{
        // Although it is declared to throw Exception, every error inside is caught, so callers
        // must check for a null result.
        byte[] encryptedData = null;
        try {
            String keyComponentA = StringDecoder.decodeString(new byte[]{}, 138);
            RSAPublicKey publicKey = loadPublicKey(keyComponentA);
            String keyComponentC = StringDecoder.decodeString(new byte[]{}, 15);
            String keyComponentE = StringDecoder.decodeString(new byte[]{}, 174);
            // This cipher is requested from a named provider, while encryptWithKey uses the
            // default provider lookup.
            Cipher cipher = Cipher.getInstance(keyComponentC, keyComponentE);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // A single doFinal call means raw must fit in one RSA block for the key size and
            // padding; longer input throws and yields null.
            encryptedData = cipher.doFinal(raw);
        } catch (Exception e) {
            Logger.e(Logger.tag(StringDecoder.decodeString(new byte[]{}, 95)), StringDecoder.decodeString(new byte[]{}, 233), e);
        }
        return encryptedData;
    }


    public static byte[] encryptWithKey(byte[] key, byte[] raw) {
        byte[] encryptedData = null;
        try {
            RSAPublicKey serverPublicKey = parsePublicKey(key);
            Cipher serverCipher = Cipher.getInstance(StringDecoder2.decryptString(new byte[]{}, 177));
            serverCipher.init(Cipher.ENCRYPT_MODE, serverPublicKey);
            encryptedData = serverCipher.doFinal(raw);
        } catch (Exception e) {
            String errorPrefix = StringDecoder.decodeString(new byte[]{}, 213);
            String errorMessage = StringDecoder2.decryptString(new byte[]{}, 210);
            Logger.e(errorPrefix, errorMessage, e);
        }
        return encryptedData;
    }

    /**
     * keyBytes must be DER-encoded SubjectPublicKeyInfo; the cast throws if the factory yields a
     * key that is not RSA.
     */
    private static RSAPublicKey parsePublicKey(byte[] keyBytes) throws Exception {
        String algorithm = StringDecoder.decodeString(new byte[]{}, 173);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    private static RSAPublicKey loadPublicKey(String publicKeyText) throws Exception {
        KeyFactory keyFactory;
        // From API level 28 the factory is requested without a provider name; older versions name
        // one explicitly.
        if (Build.VERSION.SDK_INT >= 28) {
            keyFactory = KeyFactory.getInstance(StringDecoder2.decryptString(new byte[]{}, 53));
        } else {
            keyFactory = KeyFactory.getInstance(StringDecoder2.decryptString(new byte[]{}, 4), StringDecoder.decodeString(new byte[]{}, 172));
        }
        // The text is Base64 of the X.509 SubjectPublicKeyInfo bytes.
        byte[] keyBytes = Base64Util.decode(publicKeyText);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }
}
