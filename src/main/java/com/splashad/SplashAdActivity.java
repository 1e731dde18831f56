/*
 * Looks up a native ad by the id in its intent, watches the ad container for a removed child, and
 * asks the native bridge to show the ad as a splash. Removing any child from that container ends
 * the activity.
 */
package com.splashad;

import ads.adapter.base.BannerManager;
import ads.adapter.base.NativeAdProxy;
import app.ad.view.AdContent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a native ad as a splash on a screen of its own; the activity ends when the splash closes.
 * It is started with one int extra: the id of the ad.
 */
public class SplashAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AdContent content = (AdContent) NativeAdProxy.getInstance().getNativeDataById(getAdId());
        // No ad for the id means there is nothing to show, so the activity closes at once.
        if (content == null) {
            finish();
            return;
        }
        ViewGroup container = BannerManager.getInstance().findContainer(this, content.getInteractor().getAdType());
        // Set before the splash is shown so the removal that closes it can't be missed; added
        // views are ignored.
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                finish();
            }
        });
        NativeAdProxy.getInstance().nativeBridge.showNatSplash(content);
    }

    /** The ad id: the int extra the activity was started with, or -1. */
    private int getAdId() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Takes the first Integer-valued extra in keySet order, whatever its key, and skips
            // extras of other types.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Integer) {
                    return (Integer) value;
                }
            }
        }
        return -1;
    }
}
