/*
 * Passes each host lifecycle event, from application attach and create through activity create,
 * new intent, result, resume and pause, plus init, to the matching method of the OrderPayAgent
 * singleton. It looks the singleton up afresh on every call and keeps no state of its own. Marked
 * with @ServiceImpl as a LifecycleListener implementation, it adds no logic beyond forwarding, so
 * events reach OrderPayAgent in whatever order the host raises them.
 */
package app.cache.carrier;

import app.bus.registry.PromoService.LifecycleListener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class LifecycleServiceImpl implements LifecycleListener {

    @Override
    public void onApplicationAttachBaseContext(Application application, Context context) {
        OrderPayAgent.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        OrderPayAgent.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        OrderPayAgent.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        OrderPayAgent.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void onInit(Context context) {
        OrderPayAgent.getInstance().init(context);
    }

    @Override
    public void onPrepare() {
        // only makes sure the singleton exists
        OrderPayAgent.getInstance();
    }

    /**
     * Request code, result code and data pass through unchanged, so OrderPayAgent decides which
     * results concern it; as Android allows, data may be null.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        OrderPayAgent.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume(Activity activity) {
        OrderPayAgent.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        OrderPayAgent.getInstance().activityOnPause(activity);
    }
}
