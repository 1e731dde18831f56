/*
 * Implements the AnalyticsService callbacks by forwarding most of them to the ReportManager
 * singleton, and leaves the profile, payment, item, OpenGL, debug, player-level and
 * activity-result hooks as empty no-ops. The two string-based event overloads feed into the
 * HashMap overload, which copies the parameters into an Object-valued map and passes it to
 * trackEvents. Lifecycle hooks map onto ReportManager calls: attachBaseContext to onAppCreate,
 * application onCreate to recordFirstRun, activity create to updateTime, resume and pause to page
 * start and end, and destroy to flushEvents.
 */
package com.evtelin;

import app.analytics.api.AnalyticsService;
import app.asset.loader.AppLog;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.device.info.ReportManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class TrackerAdapter extends AnalyticsService {

    public TrackerAdapter() {
    }

    @Override
    public void setAccountId(final String aid) {
        ReportManager.getInstance().saveValue(aid);
    }

    @Override
    public void applicationAttachBaseContext(Application application) {
        ReportManager.getInstance().onAppCreate(application);
    }

    @Override
    public void applicationOnCreate(Application application) {
        ReportManager.getInstance().recordFirstRun();
    }

    @Override
    public void profileSignIn(String userId) {
    }

    @Override
    public void profileSignIn(String provider, String userId) {
    }

    @Override
    public void profileSignOff() {
    }

    @Override
    public void pay(double money, double coin, int source) {
    }

    @Override
    public void pay(double money, String item, int number, double price, int source) {
    }

    @Override
    public void bonus(double coin, int trigger) {

    }

    @Override
    public void bonus(String item, int number, double price, int trigger) {

    }

    @Override
    public void buy(String item, int number, double price) {
    }

    @Override
    public void use(String item, int number, double price) {
    }

    @Override
    public void startLevel(String level) {
        // Level progress is encoded in the first argument: 0 for start (with empty info), 1 for
        // finish and -1 for fail, each keyed by the level name.
        ReportManager.getInstance().reportResult(0,level,"");
    }

    @Override
    public void finishLevel(String level, String info) {
        ReportManager.getInstance().reportResult(1,level,info);
    }

    @Override
    public void failLevel(String level, String info) {
        ReportManager.getInstance().reportResult(-1,level,info);

    }

    /**
     * Static and synchronized on the class, so concurrent callers from any instance reach
     * reportEvent one at a time.
     */
    public static synchronized void trackEvents(final String eventId, final Map<String, Object> map) {
        ReportManager.getInstance().reportEvent(eventId, map);
    }

    @Override
    public void event(Context context, String eventId) {
        // Delegates with an empty value, which the next overload treats as having no parameter.
        this.event(context, eventId, "");
    }

    @Override
    public void event(Context context, String eventId, String value) {
        try {
            final HashMap<String, String> appParams = new HashMap<String, String>();
            // A null or empty value yields an empty map; otherwise the value is keyed by the event
            // id itself, e.g. event(ctx, "open", "menu") sends {open=menu}.
            if (!TextUtils.isEmpty(value)) {
                appParams.put(eventId, value);
            }
            this.event(context, eventId, appParams);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public synchronized void event(Context context, String eventId, HashMap<String, String> params) {
        try {
            // The map is widened to Object values because trackEvents takes them; a null params
            // makes putAll throw, which lands in the catch below, and the event is not sent.
            Map<String, Object> map = new HashMap<>();
            map.putAll(params);
            trackEvents(eventId, map);
        } catch (Throwable throwable) {
            // Failures are printed and logged instead of being rethrown to the caller.
            throwable.printStackTrace();
            AppLog.logDebug(StringDecoder2.decryptString(new byte[]{} ,223), StringDecoder.decode(new byte[]{}, 21) + throwable);
        }
    }

    @Override
    public void eventValue(Context context, String eventId, HashMap<String, String> params, int value) {

    }

    @Override
    public boolean init(Context context) {
        // Returns true whenever ReportManager.init returns normally; a failure there shows only as
        // an exception.
        ReportManager.getInstance().init(context);
        return true;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Activity destruction is the point where pending events are flushed.
        ReportManager.getInstance().flushEvents();
    }

    @Override
    public void onCreate(Activity activity) {
        ReportManager.getInstance().updateTime();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause(Activity activity) {
        // Pause ends and resume starts the page for the same activity, so the two bracket the time
        // it is visible.
        ReportManager.getInstance().onPageEnd(activity);

    }

    @Override
    public void onResume(Activity activity) {
        ReportManager.getInstance().onPageStart(activity);

    }

    @Override
    public void setOpenGLContext(GL10 gl) {

    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void setPlayerLevel(int level) {

    }

    @Override
    public void crashUpload(final String eventId, final HashMap<String, Object> params) {
        // crashUpload stores the event through saveJsonEvent, while realTimeUpload below passes it
        // to sendReport.
        ReportManager.getInstance().saveJsonEvent(eventId, params);
    }

    @Override
    public void realTimeUpload(final String eventId, final HashMap<String, Object> params) {
        ReportManager.getInstance().sendReport(eventId, params);
    }

    @Override
    public void trackCustomParameter(final String parameter) {
        // The parameter goes to clearEvent, not to a reporting call.
        ReportManager.getInstance().clearEvent(parameter);
    }

    @Override
    public void trackCommonParameter(final Map<String, Object> parameters) {
        ReportManager.getInstance().reportMap(parameters);
    }
}
