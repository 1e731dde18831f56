/*
 * Connects Java to native code: the static native methods pass codes, numbers and key/value
 * strings into native code, and gGsTCdIgifZLojNrYt is the Java method that hands a response to the
 * listener currently set. State is one static listener slot, which setResponseListener fills.
 */
package com.fenrilin;

import app.crypto.strings.StringDecoder;

import android.util.Log;

public class bpjgyb {
    /**
     * One static slot for the whole process; each setResponseListener call replaces the earlier
     * listener, and passing null brings back the log-only path.
     */
    private static ResponseListener responseListener;

    public static native void ZwYyTAfHRX(int code);

    public static native void HHgrdSi(int key, float value);

    public static native void vERKgqONFHI(String key, String value, String eventName, String label);

    public static native void HDvxTqoGAwUuEvL(int key, int value);

    public static native void BeYjqcRwreJEUb(int key, int value);

    public static native void NphkhFipdduclEuAGzK(int code);

    public static native void WvdCUl();

    public static native void NMnVGI();

    public static native void NtroyrUWUjACP();

    public static native void IrnWdkyWDJJz();

    public static native void GWURTi();

    /**
     * Without a listener the response is dropped after one error log entry built from decoded
     * strings; nothing is kept for a listener set later.
     */
    public static void gGsTCdIgifZLojNrYt(int responseType, String responseData, String message) {
        if (responseListener != null) {
            responseListener.onResponse(responseType, responseData, message);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 252));
        }
    }

    public static void setResponseListener(ResponseListener listener) {
        responseListener = listener;
    }

    public interface ResponseListener {
        void onResponse(int responseType, String responseData, String message);
    }
}
