/* Stand-in for a class of the ad SDK's bundled copy of the Lottie animation library (not to be had here): only the members CompositionLayer calls. */
package com.xiaomi.ad.mediation.sdk;

/** The properties a value callback can be set for. */
public class LottieProperty {
    public static final Float TIME_REMAP = 11f;
}
