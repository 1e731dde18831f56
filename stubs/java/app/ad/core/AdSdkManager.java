package app.ad.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the ad SDK's manager, an optional module that is not in this code base (the analytics
 * dispatcher probes for it): the members called. It would report the game's key behaviours to the ad
 * platform; here each one is logged and kept in {@link #keyBehaviors}, so a run can show it.
 */
public class AdSdkManager {
    private static final AdSdkManager instance = new AdSdkManager();
    public final List<String> keyBehaviors = Collections.synchronizedList(new ArrayList<String>());

    public static AdSdkManager getInstance() {
        return instance;
    }

    public void keyBehaviorEvent(String event, HashMap<String, String> params) {
        keyBehaviors.add(event + " " + params);
        Log.i("AdSdkManager", event + " " + params);
    }
}
