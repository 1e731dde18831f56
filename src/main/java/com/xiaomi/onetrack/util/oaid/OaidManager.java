/*
 * Eagerly created singleton. Its private oaid field starts as "" and has no setter here, so
 * getOaid gives the same value for any context.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

/**
 * The device's OAID. It is served by the phone maker's identifier service, bound through the IOaid*
 * proxies; which service that is on this phone is not known here, so no OAID is found and "" is given.
 */
public class OaidManager {
    private static final OaidManager instance = new OaidManager();
    private String oaid = "";

    public static OaidManager getInstance() {
        return instance;
    }

    public String getOaid(Context context) {
        return oaid;
    }
}
