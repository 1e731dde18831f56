// Part of the stand-in for the Xiaomi ad mediation SDK (vendor SDK, not available here): no ad
// network; a request "loads" after a short delay on the main thread and every ad shows as a plain
// placeholder view with a label, a click area and a close button.
package com.xiaomi.ad.mediation.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

public final class StandInAd {
    public static final long LOAD_DELAY_MS = 300;
    /** How long a video ad plays before it counts as complete, and how long a splash stays. */
    public static final long VIDEO_MS = 3000;
    public static final String CLOSE_TAG = "mm_ad_close";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAd() {
    }

    public static void later(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** The error a request for an empty placement id gets, or null when the id can be served. */
    public static MMAdError checkPlacement(String placementId) {
        return TextUtils.isEmpty(placementId) ? new MMAdError(MMAdError.NO_AD, "no ad for an empty placement id") : null;
    }

    /** A placeholder ad: a solid colour with its label; a click on it and on its close button run the given actions. */
    public static FrameLayout view(Context context, int color, String label, final Runnable onClick, final Runnable onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        root.addView(text, new FrameLayout.LayoutParams(-1, -1));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) onClick.run();
            }
        });
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("\u00d7");
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(Color.LTGRAY);
            close.setGravity(Gravity.CENTER);
            close.setTag(CLOSE_TAG);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose.run();
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(64, 64, Gravity.TOP | Gravity.RIGHT);
            root.addView(close, lp);
        }
        return root;
    }

    /** Shows a view over the whole content of the activity. */
    public static boolean cover(Activity activity, View view) {
        if (activity == null || activity.isFinishing()) return false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return false;
        content.addView(view, new FrameLayout.LayoutParams(-1, -1));
        return true;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
