/*
 * Forwards host lifecycle callbacks to the AgentManager singleton: prepare only fetches the
 * instance, attach runs its init, and the activity created, resumed and paused events are passed
 * on with the same Activity.
 */
package app.base;

import app.core.common.support.service.api.LifecycleService;

import android.app.Activity;
import android.content.Context;

import com.torletor.agent.AgentManager;
import com.razerdp.annotations.modules.ServiceImpl;

/**
 * 将Activity生命周期转发给AgentManager
 */
@ServiceImpl
public class ActivityLifecycleImpl implements LifecycleService {
    @Override
    public void prepare() {
        // The returned instance is discarded; the call only makes sure the singleton exists before
        // attach.
        AgentManager.getInstance();
    }

    @Override
    public void attach(Context context) {
        AgentManager.getInstance().init();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AgentManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AgentManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        AgentManager.getInstance().activityOnCreate(activity);
    }
}
