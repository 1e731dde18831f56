/*
 * Creates the Unity player for the subclass and keeps the Activity registered on the default
 * EventBus from onCreate to onDestroy. New intents, activity results and focus changes reach this
 * Activity but not the Application's lifecycle callbacks, so each is forwarded to the
 * LifecycleDispatcher that SdkInitializer holds for this Activity.
 */
package com.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.sdk.host.SdkInitializer;

import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;

/**
 * The game's Activity base: it makes the Unity player whose view the subclass places, and, while the
 * Activity lives, has it receive the events its @Subscribe methods take (the ad results).
 */
public class BaseUnityActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        // greenrobot EventBus throws on register if the class has no @Subscribe methods, so a
        // subclass must declare at least one.
        EventBus.getDefault().register(this);
    }

    /** What the app's Application callbacks can't see goes to this Activity's LifecycleDispatcher here. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkInitializer.getDispatcher(this).onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkInitializer.getDispatcher(this).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkInitializer.getDispatcher(this).onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate, so the bus holds no reference to the destroyed
        // Activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
