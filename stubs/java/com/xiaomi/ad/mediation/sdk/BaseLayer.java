/* Stand-in for a class of the ad SDK's bundled copy of the Lottie animation library (not to be had here): only the members CompositionLayer calls. */
package com.xiaomi.ad.mediation.sdk;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** One layer of an animation: draws itself with its matrix, may have a parent, a matte and animations. */
public abstract class BaseLayer implements BaseKeyframeAnimation.AnimationListener {
    public final com.bytedance.adsdk.lottie.v lottieDrawable;
    public final com.bytedance.adsdk.lottie.d.d.tg layerModel;
    public final Matrix layerMatrix = new Matrix();
    public final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();
    public BaseLayer parentLayer;
    public BaseLayer matteLayer;

    public BaseLayer(com.bytedance.adsdk.lottie.v lottieDrawable, com.bytedance.adsdk.lottie.d.d.tg layerModel) {
        this.lottieDrawable = lottieDrawable;
        this.layerModel = layerModel;
    }

    /** The layer for a layer model: this stand-in knows no layer kinds, so none. */
    public static BaseLayer create(CompositionLayer composition, com.bytedance.adsdk.lottie.d.d.tg layerModel,
            com.bytedance.adsdk.lottie.v lottieDrawable, LottieComposition lottieComposition) {
        // Lottie builds a layer for each known layer type instead.
        return null;
    }

    public com.bytedance.adsdk.lottie.d.d.tg getLayerModel() {
        return layerModel;
    }

    public void addMatte(BaseLayer matte) {
        this.matteLayer = matte;
    }

    public void setParentLayer(BaseLayer parent) {
        this.parentLayer = parent;
    }

    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    public void draw(Canvas canvas, Matrix parentMatrix, int alpha) {
        // Only copies the parent matrix; Lottie also applies the layer's transform, opacity, masks
        // and matte.
        layerMatrix.set(parentMatrix);
        drawLayer(canvas, layerMatrix, alpha);
    }

    public abstract void drawLayer(Canvas canvas, Matrix matrix, int alpha);

    public void computeBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        outBounds.set(0, 0, 0, 0);
        // Ignores applyParents and the layer transform, unlike Lottie.
        layerMatrix.set(parentMatrix);
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
    }

    /**
     * Empty here; Lottie passes the progress to transform and animations.
     */
    public void setProgress(float progress) {
    }

    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        resolveChildKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    public void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }
}
