/*
 * Inflates a layout once and, on show, adds it to the Activity's content frame with margins that
 * place it x and y pixels from the top left. Clicks are taken by one child view looked up by id at
 * construction, not by the whole layout.
 */
package com.galdavik.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small button floating over the Activity's screen: a layout shown at a place (in pixels from the
 * top left), whose icon view takes the clicks. The context is the Activity it floats over.
 */
public class FloatButton {
    private final Activity activity;
    private final View view;
    private final View icon;

    public FloatButton(Context context, int layoutId, int iconViewId) {
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
        // Inflated without a parent, so its placement comes only from the params built in show.
        view = LayoutInflater.from(context).inflate(layoutId, null);
        icon = view.findViewById(iconViewId);
    }

    public void show(int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Adds the same view each call; a second show throws while the view still has a parent.
        content.addView(view, params);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        icon.setOnClickListener(listener);
    }
}
