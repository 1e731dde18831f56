package com.telvirix;

public final class NativeBridge {

    private NativeBridge() {

    }

    public static native void RRTTlh();

    public static native void o0oOOo(int arg0, int arg1, int arg2, String arg3);

    /** Receives a status response from native code: its text and its status code. */
    public interface StatusResponseListener {
        void onResponse(String response, int status);
    }
}
