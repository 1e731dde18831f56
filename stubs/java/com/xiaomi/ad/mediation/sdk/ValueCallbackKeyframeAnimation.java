/* Stand-in for a class of the ad SDK's bundled copy of the Lottie animation library (not to be had here): only the members CompositionLayer calls. */
package com.xiaomi.ad.mediation.sdk;

/** An animation whose value comes from a value callback. */
public class ValueCallbackKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    public ValueCallbackKeyframeAnimation(LottieValueCallback<A> valueCallback) {
        // getValue ignores the callback here; Lottie's returns the callback's value.
        setValueCallback(valueCallback);
    }
}
