/*
 * Wraps the shared Base64 codec and keeps the install's 16-byte local key in memory after the
 * first call.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.ConfigStorage;

import java.security.SecureRandom;

import app.asset.loader.Base64Codec;

/** Base64 of the tracking part, and the per-install key of its local cache and log. */
public class Base64Util {
    private static byte[] key;

    /** Made once per install and kept, so rows and lines written earlier still decrypt. */
    public static synchronized byte[] getKey() {
        // Synchronized, so concurrent first calls can't each make a different key.
        if (key == null) {
            String stored = ConfigStorage.getLocalKey();
            if (TextUtils.isEmpty(stored)) {
                byte[] fresh = new byte[16];
                new SecureRandom().nextBytes(fresh);
                // Stored as Base64 before use, so later starts decode the same key instead of
                // making a new one.
                ConfigStorage.setLocalKey(encode(fresh));
                key = fresh;
            } else {
                key = decode(stored);
            }
        }
        return key;
    }

    public static String encode(byte[] data) {
        return Base64Codec.encode(data);
    }

    public static byte[] decode(String text) {
        return Base64Codec.decode(text);
    }
}
