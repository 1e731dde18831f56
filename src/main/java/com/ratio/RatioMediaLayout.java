/*
 * Measures a FrameLayout so its box keeps a set width-to-height ratio, then lets FrameLayout
 * measure the children into that box. setRatio and setScreenOrientation store their value and
 * request a new layout, and onMeasure reads both on every pass.
 */
package com.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A frame that keeps the width:height ratio of its media. Laid out horizontally, its height is
 * given and its width follows; vertically, its width is given and its height follows. A ratio of 0
 * keeps the sizes it is given.
 */
public class RatioMediaLayout extends FrameLayout {
    /**
     * Width divided by height; zero or below leaves measuring to FrameLayout untouched.
     */
    private float ratio;
    /**
     * Only HORIZONTAL changes anything; every other value takes the width-driven path.
     */
    private int screenOrientation = LinearLayout.VERTICAL;

    public RatioMediaLayout(Context context) {
        super(context);
    }

    public RatioMediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // Width follows height here: height 300 at ratio 1.5 gives width 450. An UNSPECIFIED
            // height falls through to the width path.
            if (screenOrientation == LinearLayout.HORIZONTAL && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                // Width 720 at ratio 1.5 gives height 480, and the int cast drops fractions. If
                // both sizes are UNSPECIFIED, the specs pass through unchanged.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
