/*
 * Draws a group of child layers as one layer. The constructor builds the children from a list of
 * layer models, hands each matte-marked layer the layer that follows it in its backwards walk, and
 * links children to parents. Drawing, bounds, visibility, progress and key-path lookups then go
 * out to the children held in layers. progressAnimation, when present, remaps the progress passed
 * down, and addValueCallback with TIME_REMAP can replace it. The visible flag, set through
 * setVisible, lets drawLayer skip clipping for a model whose r() matches a fixed string.
 */
package com.xiaomi.ad.mediation.sdk;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.LongSparseArray;

import androidx.annotation.FloatRange;

import java.util.ArrayList;
import java.util.List;

public class CompositionLayer extends BaseLayer {
    /**
     * Null when the model's m() is null and no TIME_REMAP callback is set; setProgress checks it
     * to choose how child progress is derived.
     */
    public BaseKeyframeAnimation<Float, Float> progressAnimation;
    /**
     * Read only by drawLayer's clip decision.
     */
    public boolean visible = true;
    /**
     * Children in list order; layers that became mattes stay with the layer that owns them and are
     * kept out of this list.
     */
    public final List<BaseLayer> layers = new ArrayList();
    /**
     * tempBounds and clipBounds are scratch rectangles overwritten on each computeBounds and
     * drawLayer call.
     */
    public final RectF tempBounds = new RectF();
    public final RectF clipBounds = new RectF();
    /**
     * Carries only the alpha for the off-screen saveLayer.
     */
    public final Paint paint = new Paint();

    @Override
    public void onVisibilityChanged(boolean z) {
        // Visibility is forwarded to each child in layers after the base class has handled it.
        super.onVisibilityChanged(z);
        for (BaseLayer baseLayer : this.layers) {
            baseLayer.onVisibilityChanged(z);
        }
    }

    public CompositionLayer(com.bytedance.adsdk.lottie.v lottieDrawable, com.bytedance.adsdk.lottie.d.d.tg layer,
            List<com.bytedance.adsdk.lottie.d.d.tg> list, LottieComposition lottieComposition) {
        super(lottieDrawable, layer);
        BaseLayer baseLayer;
        // When m() is non-null, its animation becomes progressAnimation, is registered through
        // addAnimation, and this layer listens for its updates.
        AnimatableValue timeRemap = layer.m();
        if (timeRemap != null) {
            BaseKeyframeAnimation createAnimation = timeRemap.createAnimation();
            this.progressAnimation = createAnimation;
            addAnimation(createAnimation);
            this.progressAnimation.addUpdateListener(this);
        } else {
            this.progressAnimation = null;
        }
        // Sized to the composition's total layer count; it maps each created child by
        // getLayerModel().h(), so the second pass can find parents whatever their list order.
        LongSparseArray longSparseArray = new LongSparseArray(lottieComposition.getLayers().size());
        BaseLayer baseLayer2 = null;
        // Walks the list from back to front and inserts kept layers at index 0, so layers keeps
        // list order. Example: for models [A, B(ADD), C] the walk sees C, B, A. C is added, then B
        // is added and marked, and A becomes B's matte, leaving layers = [B, C].
        for (int size = list.size() - 1; size >= 0; size--) {
            com.bytedance.adsdk.lottie.d.d.tg layer2 = list.get(size);
            BaseLayer create = BaseLayer.create(this, layer2, lottieDrawable, lottieComposition);
            // A null result from BaseLayer.create skips that model: it is not mapped and does not
            // take a pending matte slot.
            if (create != null) {
                longSparseArray.put(create.getLayerModel().h(), create);
                if (baseLayer2 != null) {
                    // the layer right after a matte-marked layer becomes its matte
                    baseLayer2.addMatte(create);
                    baseLayer2 = null;
                } else {
                    this.layers.add(0, create);
                    switch (layer2.v()) {
                        case ADD:
                        case INVERT:
                            baseLayer2 = create;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // link each layer to its parent by id
        for (int i = 0; i < longSparseArray.size(); i++) {
            BaseLayer baseLayer3 = (BaseLayer) longSparseArray.get(longSparseArray.keyAt(i));
            // A child whose getLayerModel().b() matches no key in the array gets no parent.
            if (baseLayer3 != null && (baseLayer = (BaseLayer) longSparseArray.get(baseLayer3.getLayerModel().b())) != null) {
                baseLayer3.setParentLayer(baseLayer);
            }
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix matrix, int parentAlpha) {
        TraceUtils.beginSection(StringDecoder2.decryptString(new byte[0], 67));
        // The clip starts as the rectangle from the origin to the model's q() and x() values and
        // is mapped through the incoming matrix into canvas space.
        this.clipBounds.set(0.0f, 0.0f, this.layerModel.q(), this.layerModel.x());
        matrix.mapRect(this.clipBounds);
        // Off-screen compositing happens only when the drawable's l() is true, there is more than
        // one child and the alpha is not 255. The saved layer then applies the alpha once, and
        // parentAlpha is reset to 255 so children are not faded twice. Example: alpha 128 with
        // three children draws each child at 255 into a layer painted at 128.
        boolean drawOffScreen = this.lottieDrawable.l() && this.layers.size() > 1 && parentAlpha != 255;
        if (drawOffScreen) {
            this.paint.setAlpha(parentAlpha);
            CanvasHelper.saveLayer(canvas, this.clipBounds, this.paint);
        } else {
            canvas.save();
        }
        if (drawOffScreen) {
            parentAlpha = 255;
        }
        // Children are drawn from last to first. Each is drawn only if clipping is skipped,
        // clipBounds is empty, or clipRect leaves a non-empty area.
        for (int size = this.layers.size() - 1; size >= 0; size--) {
            boolean skipClip = false;
            // Clipping is skipped only while visible is false and the model's r() equals a fixed
            // string.
            if (!this.visible) {
                String state = this.layerModel.r();
                if (StringDecoder.decryptString(new byte[0], 33).equals(state)) {
                    skipClip = true;
                }
            }
            if (skipClip || this.clipBounds.isEmpty() || canvas.clipRect(this.clipBounds)) {
                this.layers.get(size).draw(canvas, matrix, parentAlpha);
            }
        }
        // One restore balances either the saveLayer or the save above, so the canvas state is
        // balanced on both paths.
        canvas.restore();
        TraceUtils.endSection(StringDecoder.decryptString(new byte[0], 40));
    }

    @Override
    public void computeBounds(RectF rectF, Matrix matrix, boolean applyParents) {
        super.computeBounds(rectF, matrix, applyParents);
        // rectF already holds this layer's own bounds from super. Each child's bounds, taken
        // through layerMatrix with parents applied, are unioned into it. tempBounds is zeroed
        // first, and union ignores an empty rectangle, so a child reporting nothing adds nothing.
        for (int size = this.layers.size() - 1; size >= 0; size--) {
            this.tempBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            this.layers.get(size).computeBounds(this.tempBounds, this.layerMatrix, true);
            rectF.union(this.tempBounds);
        }
    }

    @Override
    public <T> void addValueCallback(T t, LottieValueCallback<T> lottieValueCallback) {
        super.addValueCallback(t, lottieValueCallback);
        // For TIME_REMAP, a null callback only clears the value callback on an existing
        // progressAnimation. A non-null one replaces progressAnimation with a callback-driven
        // animation that this layer listens to and registers.
        if (t == LottieProperty.TIME_REMAP) {
            if (lottieValueCallback == null) {
                BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation = this.progressAnimation;
                if (baseKeyframeAnimation != null) {
                    baseKeyframeAnimation.setValueCallback(null);
                    return;
                }
                return;
            }
            ValueCallbackKeyframeAnimation valueCallbackKeyframeAnimation = new ValueCallbackKeyframeAnimation(lottieValueCallback);
            this.progressAnimation = valueCallbackKeyframeAnimation;
            valueCallbackKeyframeAnimation.addUpdateListener(this);
            addAnimation(this.progressAnimation);
        }
    }

    @Override
    public void setProgress(@FloatRange(from = 0.0d, to = 1.0d) float f) {
        super.setProgress(f);
        // With progressAnimation, the child progress is its value times the model's f().i(), minus
        // f().j(), divided by w().b() plus 0.01, so a b() of zero still gives a finite result.
        // Without it, the model's d() is subtracted from f instead. Example: f = 0.5 and d() = 0.1
        // give 0.4.
        float f2 = f;
        if (this.progressAnimation != null) {
            f2 = ((this.progressAnimation.getValue().floatValue() * this.layerModel.f().i()) - this.layerModel.f().j()) / (this.lottieDrawable.w().b() + 0.01f);
        }
        if (this.progressAnimation == null) {
            f2 -= this.layerModel.d();
        }
        // The zero check avoids dividing by zero. Example: 0.4 with a() = 2 passes 0.2 to every
        // child, unless r() equals the fixed string.
        if (this.layerModel.a() != 0.0f && !StringDecoder2.decryptString(new byte[0], 31).equals(this.layerModel.r())) {
            f2 /= this.layerModel.a();
        }
        for (int size = this.layers.size() - 1; size >= 0; size--) {
            this.layers.get(size).setProgress(f2);
        }
    }

    @Override
    public void resolveChildKeyPath(KeyPath keyPath, int i, List<KeyPath> list, KeyPath keyPath2) {
        // Delegates with the same depth and result lists to each child in layers in list order;
        // mattes are not visited from here.
        for (int i2 = 0; i2 < this.layers.size(); i2++) {
            BaseLayer baseLayer = this.layers.get(i2);
            baseLayer.resolveKeyPath(keyPath, i, list, keyPath2);
        }
    }
}
