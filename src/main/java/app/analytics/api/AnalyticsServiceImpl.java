/*
 * Hands every callback it receives to the AnalyticsDispatcher singleton and adds no logic of its
 * own. As a result, all callers that go through this class share the dispatcher's state. The
 * @ServiceImpl annotation marks the class for a module registry to find as the PromoCallback
 * implementation.
 */
package app.analytics.api;

import app.bus.registry.PromoService.PromoCallback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talmetec.dispatch.AnalyticsDispatcher;
import com.razerdp.annotations.modules.ServiceImpl;

import java.util.HashMap;

@ServiceImpl
public class AnalyticsServiceImpl implements PromoCallback {

    @Override
    public void init(Context context) {
        AnalyticsDispatcher.getInstance().init(context);
    }

    /**
     * Calling getInstance and discarding the result lets the dispatcher be constructed ahead of
     * init.
     */
    @Override
    public void warmUp() {
        // 仅触发单例创建
        AnalyticsDispatcher.getInstance();
    }

    @Override
    public void crashUpload(String type, HashMap<String, Object> params) {
        AnalyticsDispatcher.getInstance().crashUpload(type, params);
    }

    /**
     * This passes both the Application and the base Context through, where the abstract
     * AnalyticsService contract takes only the Application.
     */
    @Override
    public void applicationAttachBaseContext(Application application, Context context) {
        AnalyticsDispatcher.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void applicationOnCreate(Application application) {
        AnalyticsDispatcher.getInstance().applicationOnCreate(application);
    }

    @Override
    public void activityOnCreate(Activity activity) {
        AnalyticsDispatcher.getInstance().activityOnCreate(activity);
    }

    @Override
    public void activityOnResume(Activity activity) {
        AnalyticsDispatcher.getInstance().activityOnResume(activity);
    }

    @Override
    public void activityOnPause(Activity activity) {
        AnalyticsDispatcher.getInstance().activityOnPause(activity);
    }

    /**
     * Only the HashMap overload of event exists here, and the map goes to the dispatcher as given.
     */
    @Override
    public void event(Context context, String eventKey, HashMap<String, String> params) {
        AnalyticsDispatcher.getInstance().event(context, eventKey, params);
    }
}
