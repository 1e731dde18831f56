/*
 * Encrypts and decrypts short strings with an asymmetric key pair held in the platform key store,
 * creating the pair on first use. encryptRsa and decryptRsa each load the store and call
 * ensureKeyPair. They then use the certificate's public key or the private key under a decoded
 * alias, with Base64 as the text form of the ciphertext. ensureKeyPair picks the creation path by
 * API level: a KeyPairGeneratorSpec generator for levels 18 to 22, a reflective builder for 23 and
 * above, and nothing below 18. The class also exposes the salt string that CipherUtils appends
 * before hashing.
 */
package com.xiaomi.onetrack.crypto;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.xiaomi.onetrack.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCipher {
    /**
     * Computed once at class load and read by CipherUtils.hashSortedChars; changing it changes
     * every hash produced there.
     */
    public static final String salt = createEmptyString();
    private static final String cipherTransformation = StringDecoder2.decode(new byte[]{}, 147);
    private static final String keyAlias = StringDecoder2.decode(new byte[]{}, 206);
    private static final String keyStoreType = StringDecoder.decode(new byte[]{}, 231);
    private static final String rsaTransformation = StringDecoder.decode(new byte[]{}, 242);

    /**
     * Builds the salt by decoding the literal byte array with a charset named by a decoded string;
     * if that fails, the error is logged and an empty string is used.
     */
    private static String createEmptyString() {
        byte[] bArr = {};
        String str;
        try {
            str = new String(bArr, StringDecoder2.decode(new byte[]{}, 114));
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 143), e.getMessage());
            str = "";
        }
        return str;
    }

    // Generates the key pair through reflectively loaded classes on newer API levels.
    private static void createKeyPairReflective() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        Class<?> cls = Class.forName(StringDecoder.decode(new byte[]{}, 103));
        if (cls != null) {
            // The target class must offer a public (String, int) constructor; otherwise
            // getConstructor throws NoSuchMethodException, which ensureKeyPair catches.
            Constructor<?> constructor = cls.getConstructor(new Class[]{String.class, Integer.TYPE});
            Class<?> cls2 = Class.forName(StringDecoder2.decode(new byte[]{}, 85));
            int i = cls2.getDeclaredField(StringDecoder.decode(new byte[]{}, 131)).getInt(null);
            int i2 = cls2.getDeclaredField(StringDecoder2.decode(new byte[]{}, 215)).getInt(null);
            // Two static int fields of the second class are combined with bitwise OR into one flag
            // value for the constructor, so the built object carries both flags.
            int i3 = i | i2;
            Object newInstance = constructor.newInstance(new Object[]{StringDecoder.decode(new byte[]{}, 146), Integer.valueOf(i3)});
            // Each of the two setter-style calls takes a String[] filled from static String fields
            // of the same class, read reflectively with a null receiver because the fields are
            // static.
            cls.getMethod(StringDecoder2.decode(new byte[]{}, 34), new Class[]{String[].class}).invoke(newInstance, new Object[]{new String[]{(String) cls2.getDeclaredField(StringDecoder2.decode(new byte[]{}, 63)).get(null), (String) cls2.getDeclaredField(StringDecoder2.decode(new byte[]{}, 172)).get(null)}});
            cls.getMethod(StringDecoder.decode(new byte[]{}, 25), new Class[]{String[].class}).invoke(newInstance, new Object[]{new String[]{(String) cls2.getDeclaredField(StringDecoder.decode(new byte[]{}, 132)).get(null)}});
            // The no-argument call's result is later passed to the generator as an
            // AlgorithmParameterSpec, so it must implement that interface or the invoke fails.
            Object invoke = cls.getMethod(StringDecoder.decode(new byte[]{}, 75), new Class[0]).invoke(newInstance, new Object[0]);
            Class<?> cls3 = Class.forName(StringDecoder2.decode(new byte[]{}, 70));
            if (cls3 != null) {
                // A static factory taking two strings returns the KeyPairGenerator; the receiver
                // is null because the method is static.
                KeyPairGenerator keyPairGenerator = (KeyPairGenerator) cls3.getMethod(StringDecoder2.decode(new byte[]{}, 6), new Class[]{String.class, String.class}).invoke(null, new Object[]{StringDecoder2.decode(new byte[]{}, 33), StringDecoder2.decode(new byte[]{}, 131)});
                cls3.getMethod(StringDecoder2.decode(new byte[]{}, 249), new Class[]{AlgorithmParameterSpec.class}).invoke(keyPairGenerator, new Object[]{invoke});
                // The returned pair is discarded; callers reach the keys only through the KeyStore
                // afterwards.
                keyPairGenerator.generateKeyPair();
            }
        }
    }

    @TargetApi(18)
    private static void createKeyPairWithSpec(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        GregorianCalendar gregorianCalendar2 = new GregorianCalendar();
        // Field 1 is Calendar.YEAR, so the certificate is valid from now until the same moment one
        // year later.
        gregorianCalendar2.add(1, 1);
        KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context);
        // Every generated certificate gets the fixed serial number 1337.
        KeyPairGeneratorSpec build = builder.setAlias(StringDecoder.decode(new byte[]{}, 245)).setSubject(new X500Principal(StringDecoder2.decode(new byte[]{}, 212))).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(gregorianCalendar.getTime()).setEndDate(gregorianCalendar2.getTime()).build();
        KeyPairGenerator instance = KeyPairGenerator.getInstance(StringDecoder2.decode(new byte[]{}, 80), StringDecoder2.decode(new byte[]{}, 61));
        instance.initialize(build);
        instance.generateKeyPair();
    }

    /**
     * Both public methods are static synchronized and share the class lock, so two threads cannot
     * run ensureKeyPair's check-then-create at the same time.
     */
    public static synchronized String decryptRsa(Context context, String str) throws Exception {
        Cipher instance = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 103));
        KeyStore instance2 = KeyStore.getInstance(StringDecoder2.decode(new byte[]{}, 180));
        // load(null) initializes the store without an input stream, which is required before any
        // lookup; without it, containsAlias throws KeyStoreException.
        instance2.load(null);
        ensureKeyPair(context, instance2);
        // Mode 2 is Cipher.DECRYPT_MODE; null is passed as the key password.
        instance.init(2, (PrivateKey) instance2.getKey(StringDecoder.decode(new byte[]{}, 155), null));
        // Base64 flag 0 is DEFAULT, the same flag encryptRsa writes with.
        return new String(instance.doFinal(Base64.decode(str, 0)), StringDecoder2.decode(new byte[]{}, 57));
    }

    public static synchronized String encryptRsa(Context context, String str) throws Exception {
        Cipher instance = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 146));
        KeyStore instance2 = KeyStore.getInstance(StringDecoder2.decode(new byte[]{}, 44));
        instance2.load(null);
        ensureKeyPair(context, instance2);
        Certificate certificate = instance2.getCertificate(StringDecoder2.decode(new byte[]{}, 197));
        // If no certificate sits under the alias, for example because key creation failed or the
        // API level is below 18, the method returns null instead of throwing.
        if (certificate != null) {
            instance.init(1, certificate.getPublicKey());
            // Mode 1 is Cipher.ENCRYPT_MODE with the certificate's public key; the plaintext is
            // encoded with a named charset, and the ciphertext is returned as DEFAULT Base64.
            return Base64.encodeToString(instance.doFinal(str.getBytes(StringDecoder.decode(new byte[]{}, 146))), 0);
        }
        return null;
    }

    // Creates the key pair once if the key store does not hold it yet.
    private static void ensureKeyPair(Context context, KeyStore keyStore) {
        try {
            // Only a missing alias triggers creation, so an existing pair is reused and never
            // replaced.
            if (!keyStore.containsAlias(StringDecoder.decode(new byte[]{}, 59))) {
                int i = Build.VERSION.SDK_INT;
                if (i >= 18) {
                    if (i < 23) {
                        createKeyPairWithSpec(context);
                    } else {
                        createKeyPairReflective();
                    }
                }
            }
        } catch (Throwable th) {
            // Catching Throwable also covers LinkageError and reflection failures; the error is
            // only logged, and the caller continues with whatever the store holds.
            Logger.logError(StringDecoder.decode(new byte[]{}, 87), StringDecoder2.decode(new byte[]{}, 55), th);
        }
    }
}
