/* Stand-in for a class of the ad SDK's bundled copy of the Lottie animation library (not to be had here): only the members CompositionLayer calls. */
package com.xiaomi.ad.mediation.sdk;

import java.util.ArrayList;
import java.util.List;

/** An animated value; with no keyframes here, it holds the value it is given. */
public class BaseKeyframeAnimation<K, A> {
    public interface AnimationListener {
        void onValueChanged();
    }

    public final List<AnimationListener> listeners = new ArrayList<>();
    public LottieValueCallback<A> valueCallback;
    public A value;

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void setValueCallback(LottieValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
    }

    public A getValue() {
        // Ignores the value callback here; Lottie interpolates keyframes or asks the callback.
        return value;
    }
}
