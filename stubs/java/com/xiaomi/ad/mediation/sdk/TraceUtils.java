/* Stand-in for a class of the ad SDK's bundled copy of the Lottie animation library (not to be had here): only the members CompositionLayer calls. */
package com.xiaomi.ad.mediation.sdk;

import android.os.Trace;

/** Marks a section of work for system tracing. */
public class TraceUtils {
    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection(String name) {
        // Ignores the name; Lottie checks it against the last section begun.
        Trace.endSection();
    }
}
