/* Stand-in for a class of the ad SDK's bundled copy of the Lottie animation library (not to be had here): only the members CompositionLayer calls. */
package com.bytedance.adsdk.lottie.d.d;

import com.xiaomi.ad.mediation.sdk.AnimatableValue;
import com.xiaomi.ad.mediation.sdk.LottieComposition;

/** The model of one layer, read from the animation file. */
public class tg {
    /** How the layer is used as a matte for the layer before it. */
    public enum MatteType { NONE, ADD, INVERT }

    public AnimatableValue timeRemapping;
    public long id;
    public long parentId = -1;
    public MatteType matteType = MatteType.NONE;
    public float preCompWidth;
    public float preCompHeight;
    public String name = "";
    public LottieComposition composition = new LottieComposition();
    public float startProgress;
    public float timeStretch = 1f;

    public AnimatableValue m() {
        return timeRemapping;
    }

    public long h() {
        return id;
    }

    public long b() {
        return parentId;
    }

    public MatteType v() {
        return matteType;
    }

    public float q() {
        return preCompWidth;
    }

    public float x() {
        return preCompHeight;
    }

    public String r() {
        return name;
    }

    public LottieComposition f() {
        return composition;
    }

    public float d() {
        return startProgress;
    }

    public float a() {
        return timeStretch;
    }
}
