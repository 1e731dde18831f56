/*
 * Reads device identifiers and status for callers elsewhere, always through the application
 * context from AppContext. Each reader turns a missing permission, a null, or a failed reflection
 * into a fallback ("", -1, 0 or Build.UNKNOWN), so callers get a value rather than an exception in
 * those cases. Stable app ids live in MmkvStore or DeviceIdStore and are created on first use.
 * Small helpers for XOR-then-Base64 and hex conversion sit alongside.
 */
package com.device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import app.asset.loader.HashUtil;
import app.asset.loader.MmkvStore;
import app.bootstrap.DeviceIdStore;
import app.sdk.host.AppContext;

/** The device's identifiers and state, read from the system; values that the system can't give read as "". */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceInfo {
    // MmkvStore keys; renaming one loses the value already stored on existing installs.
    private static final String KEY_LIBRARY_ID = "library_id";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_SETTING = "setting";

    private static Context context() {
        return AppContext.getInstance().getAppContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getCachedUniqueId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID reads as "".
        return id == null ? "" : id;
    }

    public static String getCachedDeviceNumber() {
        try {
            // getImei and getSubscriberId throw SecurityException without the phone-state
            // permission; that is caught and read as "".
            String imei = telephony().getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getCachedSubscriberId() {
        try {
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getCachedSerial() {
        try {
            // Without permission this returns Build.UNKNOWN rather than "", unlike the other
            // readers.
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    public static String getSerialNumber() {
        // Read as a system property, so the result is "" when the property is unset or can't be
        // read.
        return getBuildProperty("ro.serialno");
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    /** A system property, or "" when it is unset or can't be read. */
    public static String getBuildProperty(String key) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; any
            // failure (class, method or access) yields "".
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static long getBootTimeMillis() {
        // Wall-clock now minus time since boot (sleep included); the result moves if the device
        // clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** The app's stable device id, made and stored on first use. */
    public static String getDeviceId() {
        DeviceIdStore store = DeviceIdStore.getInstance();
        String id = store.loadDeviceId();
        if (TextUtils.isEmpty(id)) {
            // When nothing is stored, resolveDeviceId fills the store's deviceId field, which is
            // read directly on the next line.
            store.resolveDeviceId();
            id = store.deviceId;
        }
        return id;
    }

    /** Where the device id came from, as the id store keeps it. */
    public static String getIdSource() {
        return DeviceIdStore.getInstance().getIdSource();
    }

    /** An id made once for this install of the app. */
    public static String getLibraryId() {
        String id = MmkvStore.getString(KEY_LIBRARY_ID, "");
        // A random UUID the first time it is asked for; later calls return the stored one.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            MmkvStore.putString(KEY_LIBRARY_ID, id);
        }
        return id;
    }

    public static String getSecureIdB() {
        // Hex hash of ANDROID_ID; an empty id is still hashed.
        return HashUtil.hashToHex(getCachedUniqueId());
    }

    public static String getCachedHashId() {
        return HashUtil.hashToHex(getDeviceId());
    }

    /** The short form of {@link #getCachedHashId()} that is shown to the user. */
    public static String getCachedHashIdB() {
        // Takes the first 8 hex characters in upper case: "3fa9c2e1..." becomes "3FA9C2E1".
        return getCachedHashId().substring(0, 8).toUpperCase();
    }

    /** The app's distribution channel, read from the ZIP comment of its own package file; "" when it has none. */
    public static String getChannel() {
        try {
            return com.xiaomi.gamecenter.channel.statistics.ApkChannelComment.readChannel(
                    new java.io.File(context().getApplicationInfo().sourceDir));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCachedOaid() {
        // Only returns what MmkvStore holds under "oaid", or ""; nothing in this class fetches it.
        return MmkvStore.getString(KEY_OAID, "");
    }

    public static int getStoredSetting() {
        return MmkvStore.getInt(KEY_SETTING, 0);
    }

    public static String getWifiSsid() {
        try {
            WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            // Runtime failures, such as a missing Wi-Fi service or connection info, read as "".
            String ssid = wifi.getConnectionInfo().getSSID();
            return ssid == null ? "" : ssid;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static int getBatteryLevel() {
        BatteryManager battery = (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
        // A percentage from BATTERY_PROPERTY_CAPACITY; -1 when the battery service is missing.
        return battery == null ? -1 : battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** The battery's temperature in degrees Celsius. */
    public static float getBatteryTemperature() {
        // A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
        // anything. The extra is in tenths of a degree, so 312 becomes 31.2, and a missing intent
        // or extra gives 0.
        Intent status = context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return status == null ? 0 : status.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /** The text's bytes XOR-ed with the key's (repeated), as Base64; an empty key leaves them as they are. */
    public static String encryptText(String text, String key) {
        byte[] data = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] mask = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // The mask.length check keeps i % mask.length from dividing by zero. The key repeats over
        // the text: "abc" with key "k" XORs every byte with 0x6b.
        for (int i = 0; mask.length > 0 && i < data.length; i++) {
            data[i] ^= mask[i % mask.length];
        }
        return app.asset.loader.Base64Codec.encode(data);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x gives each byte two lowercase digits and treats it as unsigned, so -1 prints as
            // "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // An odd length drops the last character. Each pair parses as base 16, so "0aff" gives
        // {10, -1}; a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
