/* Stand-in for a class of the ad SDK's bundled copy of the Lottie animation library (not to be had here): only the members CompositionLayer calls. */
package com.bytedance.adsdk.lottie;

import android.graphics.drawable.ColorDrawable;

import com.xiaomi.ad.mediation.sdk.LottieComposition;

/** The drawable that plays an animation: l() tells whether opacity is applied to whole layers, w() its composition. */
public class v extends ColorDrawable {
    public boolean applyOpacityToLayers;
    public LottieComposition composition = new LottieComposition();

    public boolean l() {
        return applyOpacityToLayers;
    }

    public LottieComposition w() {
        return composition;
    }
}
