/*
 * Formats a millisecond time as eight digits, year then month then day, in the device's default
 * time zone; zero or negative times give "".
 */
package com.xiaomi.onetrack.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Turns a stored time into the day it falls on, as sent with an event ("" when unset). */
public class ConvertUtil {

    public static String convert(long time) {
        // A new SimpleDateFormat is built on each call, so calls from different threads share no
        // formatter.
        return time <= 0 ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }
}
