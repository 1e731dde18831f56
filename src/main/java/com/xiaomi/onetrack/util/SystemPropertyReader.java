/*
 * Calls android.os.SystemProperties.get(String, String) by reflection, since it is not in the
 * public SDK. The lookup is repeated on every call. Any failure, such as the class missing
 * off-device, gives defValue.
 */
package com.xiaomi.onetrack.util;

import java.lang.reflect.Method;

/** Reads a system property through android.os.SystemProperties, or gives the default. */
public class SystemPropertyReader {

    public static String get(String key, String defValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }
}
