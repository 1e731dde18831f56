/*
 * Wraps one centered TextView that fills the frame; the frame's padding leaves a border in which
 * the frame's own background (the ring color) shows around the button's color.
 */
package com.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A call-to-action button on a ripple ring: the button is a text view, the ring its background. */
public class GestureButtonView extends FrameLayout {
    private final TextView buttonView;

    public GestureButtonView(Context context) {
        this(context, null);
    }

    public GestureButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        // 6 dp in pixels: at density 3 this is 18 px, and this padding is the visible width of the
        // ring.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // Fills the frame, so the button's size is the frame's size minus the padding.
        addView(buttonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public void setButtonColor(int color) {
        buttonView.setBackgroundColor(color);
    }

    public void setRipplesColor(int color) {
        setBackgroundColor(color);
    }
}
