// Stand-in for the Xiaomi ad mediation SDK's entry point (vendor SDK, not available here): init
// answers on the main thread after a short delay; an empty app id fails.
package com.xiaomi.ad.mediation.mimonew;

import android.app.Application;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    public static void init(Application app, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        StandInAd.later(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed(MMAdError.NO_AD);
                } else {
                    listener.onSuccess();
                }
            }
        }, StandInAd.LOAD_DELAY_MS);
    }
}
