package com.gamebase;

import android.app.Activity;
import android.os.Bundle;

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
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
