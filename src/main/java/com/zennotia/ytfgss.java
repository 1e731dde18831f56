/*
 * Static JNI bridge: nearly every method is declared native and resolved against a loaded native
 * library, and the class cannot be instantiated. The only Java logic relays events to one
 * NativeCallback held in a static field: HxVNkrj calls onLoaded and VZDuVCkKqXJGOH calls onResult,
 * each doing nothing until setListener has stored a listener. The CODE_ constants are plain ints
 * from 0 to 8 whose values match their suffixes.
 */
package com.zennotia;

public final class ytfgss {
    public static final int CODE_8 = 8;
    public static final int CODE_2 = 2;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_1 = 1;
    public static final int CODE_4 = 4;
    public static final int CODE_0 = 0;
    public static final int CODE_3 = 3;

    private ytfgss() {}

    /**
     * Each native method is bound by JNI name lookup on first call; if no loaded library supplies
     * it, the call throws UnsatisfiedLinkError.
     */
    public static native void BLLKmAHUujCUHrqz(int idx, int val);

    public static native int BVAlBBrGKjCAAYRSnROX(String key);

    public static native boolean CDBIcUOBIAEOdlJWKuY(String key);

    public static native void DXCb();

    public static native void DrBQUiHuRgNGHSJBNwo(String src);

    public static native void FXemfeKMNMkFzvUKQvzi(String label, int x, int y, int flags, int priority);

    public static native void GKCHIOwBLbb();

    public static native String GcUGZku(String filter);

    public static native void HbZkmA(int idx, String val);

    // Forwards to the registered listener, if any
    public static void HxVNkrj() {
        // Reading the field once into a local keeps the null check and the call on the same object
        // even if setListener swaps it in between.
        NativeCallback cb = listener;
        if (cb != null) cb.onLoaded();
    }

    public static native int IXtLeIjlLGuzDB();

    public static native String JGCeYBhEYOULqNEHmM(String a, String b);

    public static native void LLkFzb();

    public static native boolean LRTUSJdqp(String key);

    public static native int MmTAxqm();

    public static native void NZUstQdBPGOwl();

    public static native void NdeGEfMCu(String target);

    public static native void Pjwdd(String tag);

    public static native void PzIJMy(String key);

    public static native void QlnzIN(int a, int b, int c);

    public static native void SkDjJzLOJgBKdFWFA(String payload);

    public static native int TGWCnGzVWA(String data);

    public static native void TLIkSrUXzzSDJuUn(boolean flag);

    public static native int TpjnxTIGTXWY(String expr, int offset, int limit);

    // Forwards to the registered listener, if any
    public static void VZDuVCkKqXJGOH(int code) {
        NativeCallback cb = listener;
        // The code is passed through unchanged.
        if (cb != null) cb.onResult(code);
    }

    public static native int XfgbtOJizHFRCq();

    public static native String XgJUeiMZVfik(String name, int cols, int rows, int filter, int fg, int bg);

    public static native void XwhKSj(String path);

    public static native String YMuMmbLFBj(String ref);

    public static native void YPrIHNsRqQVJO(String content);

    public static native void YsRYzI(String path, int x, int y);

    public static native void ZPsJYgkvbKZ(String token);

    public static native int ZPwLFq();

    public static native boolean ZvlHdIypObrmElU(String key);

    public static native boolean dKcxKMu();

    public static native void dLuSLbY(int index);

    public static native boolean gOxYtGoOOY(String path);

    public static native String gvUfYn(String pattern);



    public static native boolean hdJVTpiRDCwPMRY(String item, int limit);

    public static native void iLNLNQwPCw(int ms);

    public static native void jlcXtP(int width, int height);

    public static native void jtLjjzyqDDlAJkkRD(int page, int index, int total);

    public static native boolean kvqnzfL(String filename);

    public static native boolean mZQpLZUBrUygj(String path);

    public static native void mhNps();

    // -----------------------------------------------------------
    // Listener
    // -----------------------------------------------------------

    public interface NativeCallback {
        /**
         * Invoked from HxVNkrj with no arguments.
         */
        void onLoaded();
        /**
         * Receives the int given to VZDuVCkKqXJGOH.
         */
        void onResult(int value);
    }

    /**
     * Holds at most one listener; a later setListener replaces the earlier one.
     */
    private static NativeCallback listener;

    /**
     * Passing null unregisters, after which both relay methods return without doing anything.
     */
    public static void setListener(NativeCallback l) {
        listener = l;
    }

    /**
     * Like the natives above, this one is matched by name and signature, so its place after the
     * listener members changes nothing.
     */
    public static native void ptOneCxTpuWuwv(int mode);

    public static native boolean qmwSLyBgFBVHmJxSY();

    public static native void tuenryhFCY(int size, int unit);

    public static native String udFBY(String prefix);

    public static native boolean vgOymoxJp(String action);

    public static native void wutbqIeof(String msg);

    public static native void zoZehCwYfd(int x, int y);

}
