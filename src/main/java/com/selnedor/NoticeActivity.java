/*
 * Shows a text notice in a window pinned to the top of the screen, letting touches outside the
 * window pass through to whatever lies behind it. The window closes on the close button or on an
 * outside touch. onCreate sets the orientation and window attributes from NoticeManager's action
 * type before super.onCreate, then fills the message from an intent extra and sets a boolean
 * preference. In landscape the window spans the full width at y 0 with smaller, left-aligned text;
 * in other orientations it is offset down by getStatusBarHeight().
 */
package com.selnedor;

import app.asset.loader.AppLog;
import app.asset.loader.PreferenceStore;
import app.config.xml.NoticeManager;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import toast.DensityUtils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class NoticeActivity extends Activity {

    public String message;
    public TextView messageView;


    public NoticeActivity() {

    }

    /**
     * Looks up a dimension resource through getIdentifier; returns 0 when the id is not positive,
     * and falls back to 30dp converted to pixels when the lookup throws.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            int resourceId = getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 255), StringDecoder.decode(new byte[]{}, 185));
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            statusBarHeight = DensityUtils.dpToPx(this, 30f);
        }
        return statusBarHeight;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        int sdkVersion = getApplicationInfo().targetSdkVersion;
        int orientation = NoticeManager.getInstance().getActionType();

        // When the app targets P or higher and the device runs O up to, but not including, P, only
        // a log line is written and no orientation is requested; every other combination applies
        // the orientation.
        if (sdkVersion >= Build.VERSION_CODES.P) {
            int deviceSdkVersion = Build.VERSION.SDK_INT;
            if (deviceSdkVersion >= Build.VERSION_CODES.O && deviceSdkVersion < Build.VERSION_CODES.P) {
                AppLog.logInfo(StringDecoder.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 5));
            } else {
                setRequestedOrientation(orientation);
            }
        } else {
            setRequestedOrientation(orientation);
        }

        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH delivers them here as ACTION_OUTSIDE, which onTouchEvent uses
        // to close the notice.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        Window window = getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        wlp.horizontalMargin = 0;
        // Landscape stretches the window to full width at the very top; other orientations push it
        // down by getStatusBarHeight() pixels.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.verticalMargin = 0;
            wlp.y = 0;
        } else { //竖屏
            wlp.y = getStatusBarHeight();
        }
        window.setAttributes(wlp);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        //关闭
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A missing extra leaves message null, and setText then shows empty text.
        message = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, 148));

        messageView = findViewById(R.id.noticMessage);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{} ,131), StringDecoder.decode(new byte[]{}, 151));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            messageView.setGravity(Gravity.LEFT);
            // These new params replace the view's own: full width, wrap height, 10dp side margins
            // and a 2dp top margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DensityUtils.dpToPx(this, 10f);
            lp.rightMargin = DensityUtils.dpToPx(this, 10f);
            lp.topMargin = DensityUtils.dpToPx(this, 2f);
            messageView.setLayoutParams(lp);
        }

        messageView.setText(message);
        // The preference is set to true each time the notice is created.
        PreferenceStore.setBoolean(StringDecoder2.decryptString(new byte[]{} ,204), StringDecoder2.decryptString(new byte[]{} ,73), true);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_OUTSIDE, which arrives because of FLAG_WATCH_OUTSIDE_TOUCH, closes the
        // notice; other touches get the default handling.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return true;
        }

        return super.onTouchEvent(event);
    }
}
