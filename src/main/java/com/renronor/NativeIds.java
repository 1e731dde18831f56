/*
 * Holder that cannot be instantiated, with one native method returning a string from native code.
 */
package com.renronor;

public final class NativeIds {
    private NativeIds() {
    }

    public static native String IPmyfL();
}
