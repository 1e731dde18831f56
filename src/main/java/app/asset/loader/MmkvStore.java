/*
 * Typed get and put helpers over one MMKV instance that is made lazily. Every accessor goes
 * through getMMKV, so the first call anywhere initializes MMKV with the application context held
 * by AppContext.
 */
package app.asset.loader;

import com.tencent.mmkv.MMKV;

import app.sdk.host.AppContext;

/** The app's key-value store, kept in the default MMKV. */
public class MmkvStore {
    private static MMKV mmkv;

    /**
     * Synchronized so that concurrent first calls initialize only once.
     */
    public static synchronized MMKV getMMKV() {
        if (mmkv == null) {
            // MMKV must be initialized before defaultMMKV is requested, and this step needs
            // AppContext to hold the application context already.
            MMKV.initialize(AppContext.getInstance().getAppContext());
            mmkv = MMKV.defaultMMKV();
        }
        return mmkv;
    }

    public static String getString(String key, String defValue) {
        return getMMKV().decodeString(key, defValue);
    }

    public static void putString(String key, String value) {
        getMMKV().encode(key, value);
    }

    public static int getInt(String key, int defValue) {
        return getMMKV().decodeInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getMMKV().encode(key, value);
    }

    public static long getLong(String key, long defValue) {
        return getMMKV().decodeLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getMMKV().encode(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getMMKV().decodeBool(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().encode(key, value);
    }
}
