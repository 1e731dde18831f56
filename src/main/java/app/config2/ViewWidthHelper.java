/*
 * Registers a one-shot layout listener that copies the parent's width into the view's layout
 * params. The listener runs on every layout until the parent's width is above 0 and the view has
 * layout params, then removes itself. After that, later resizes of the parent are not followed.
 */
package app.config2;

import android.view.View;
import android.view.ViewGroup;

/** Fits a view's width to its parent once both are laid out. */
public class ViewWidthHelper {

    public static void applyWidthOnLayout(final View view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!(v.getParent() instanceof View)) {
                    return;
                }
                int parentWidth = ((View) v.getParent()).getWidth();
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (parentWidth > 0 && lp != null) {
                    v.removeOnLayoutChangeListener(this);
                    // An equal width is skipped, avoiding a setLayoutParams call that would
                    // request another layout.
                    if (lp.width != parentWidth) {
                        lp.width = parentWidth;
                        v.setLayoutParams(lp);
                    }
                }
            }
        });
    }
}
