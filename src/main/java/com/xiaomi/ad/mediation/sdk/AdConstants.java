/*
 * Shared constants: two settings keys and three string keys built from decoded strings, a cache
 * timeout of thirty Limits units and a cache size equal to Limits.MAX.
 */
package com.xiaomi.ad.mediation.sdk;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

public class AdConstants {
    /**
     * EMPTY_VALUE is null, so any comparison against it must handle null.
     */
    public static final String EMPTY_VALUE = null;
    public static final SettingsKey PRIMARY_SETTINGS = new SettingsKey(StringDecoder2.decryptString(new byte[0], 255));
    public static final SettingsKey SECONDARY_SETTINGS = new SettingsKey(StringDecoder.decryptString(new byte[0], 42));
    /**
     * Computed once at class load from Limits.UNIT, so it depends on Limits being initialised
     * first.
     */
    public static final int CACHE_TIMEOUT = Limits.UNIT * 30;
    public static final int CACHE_SIZE = Limits.MAX;
    public static final String NAME_KEY = StringDecoder2.decryptString(new byte[0], 21);
    public static final String VALUE_KEY = StringDecoder2.decryptString(new byte[0], 132);
    public static final String TAG_KEY = StringDecoder.decryptString(new byte[0], 105);
}
