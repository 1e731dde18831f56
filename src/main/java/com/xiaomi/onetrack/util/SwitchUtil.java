/*
 * Static facts, gathered fresh on each call. Switches come from the ServerConfig singleton, region
 * and language from the default Locale, carrier and SIM country from TelephonyManager, and build
 * facts from android.os.Build.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.http.NetworkUtils;

import java.util.Locale;
import java.util.TimeZone;

/** The server's switches and the device's region, network and build facts sent with events and requests. */
public class SwitchUtil {

    /** Whether the server turned the named switch on. */
    public static boolean isEnabled(String name) {
        return ServerConfig.getInstance().isSwitchOn(name);
    }

    /** Whether the server turned the named part off (its switch is on). */
    public static boolean isDisabled(String name) {
        return isEnabled(name);
    }

    public static boolean hasRegionSwitch() {
        // True when the default locale has a country code; a locale with only a language gives "".
        return !TextUtils.isEmpty(getRegion());
    }

    public static boolean isInternational() {
        // Anything other than CN counts as international, including an empty region.
        return !Locale.CHINA.getCountry().equalsIgnoreCase(getRegion());
    }

    public static int getRegionFlag() {
        // 1 for international, 0 for CN.
        return isInternational() ? 1 : 0;
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetType(AppContext.getContext()).toString();
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // "" when there is no telephony service; getNetworkOperatorName also gives "" when not
        // registered on a network.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getCountry() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? "" : tm.getSimCountryIso();
        // Prefers the SIM's ISO country, upper-cased, so "us" becomes "US". With no SIM country it
        // falls back to the locale's country.
        return TextUtils.isEmpty(country) ? getRegion() : country.toUpperCase(Locale.US);
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getVersionName() {
        return AppContext.getAppVersion();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBuildChannel() {
        // Build.TYPE, such as user or userdebug.
        return Build.TYPE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomVersion() {
        return DeviceUtil.getRomVersion();
    }
}
