/* Stand-in for a class of the ad SDK's bundled copy of the Lottie animation library (not to be had here): only the members CompositionLayer calls. */
package com.xiaomi.ad.mediation.sdk;

/** Supplies a value for an animated property. */
public class LottieValueCallback<T> {
    public T value;
}
