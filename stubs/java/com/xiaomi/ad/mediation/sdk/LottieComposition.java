/* Stand-in for a class of the ad SDK's bundled copy of the Lottie animation library (not to be had here): only the members CompositionLayer calls. */
package com.xiaomi.ad.mediation.sdk;

import java.util.ArrayList;
import java.util.List;

/** A parsed animation: its layers, length in frames (b), frame rate (i) and start frame (j). */
public class LottieComposition {
    public final List<com.bytedance.adsdk.lottie.d.d.tg> layers = new ArrayList<>();
    public float durationFrames;
    public float frameRate;
    public float startFrame;

    public List<com.bytedance.adsdk.lottie.d.d.tg> getLayers() {
        return layers;
    }

    public float b() {
        return durationFrames;
    }

    public float i() {
        return frameRate;
    }

    public float j() {
        return startFrame;
    }
}
