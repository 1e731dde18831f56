/*
 * Defines the contract an analytics backend fills in so callers can report app and activity
 * lifecycle, custom events, user sign-in and sign-off, level progress and virtual-currency flows
 * through one type. Every abstract method must be supplied by each subclass. The methods with
 * empty bodies are optional hooks that do nothing unless a subclass overrides them: crash and
 * real-time uploads, first-launch events, common and custom parameters, account id, and page start
 * and end.
 */
package app.analytics.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public abstract class AnalyticsService {

    public abstract boolean init(Context context);

    /**
     * The empty default means a backend without crash reporting drops these uploads without any
     * error.
     */
    public void crashUpload(String type, HashMap<String, Object> params) {
    }

    public abstract void applicationAttachBaseContext(Application application);

    public abstract void applicationOnCreate(Application application);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String label);

    /**
     * Of the four event overloads, only this one and eventValue take a parameter map; eventValue
     * also attaches an int value to the event.
     */
    public abstract void event(Context context, String eventId, HashMap<String, String> params);

    public abstract void eventValue(Context context, String eventId, HashMap<String, String> params, int value);

    /**
     * The empty default ignores the list, so first-launch events are sent only by backends that
     * override this.
     */
    public void setFirstLaunchEvent(Context context, List<String> list) {
    }

    public void trackCommonParameter(Map<String, Object> map) {
    }

    public abstract void profileSignIn(String userId);

    public abstract void profileSignIn(String provider, String userId);

    public abstract void profileSignOff();

    public abstract void setPlayerLevel(int level);

    public void setAccountId(String accountId) {
    }

    public abstract void setDebugMode(boolean enabled);

    public void realTimeUpload(String type, HashMap<String, Object> params) {
    }

    public void trackCustomParameter(String parameter) {
    }

    /**
     * Page start and end are both no-ops by default, so a subclass that tracks pages should
     * override the pair together.
     */
    public void onPageStart(String pageName) {
    }

    public void onPageEnd(String pageName) {
    }

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level, String detail);

    public abstract void failLevel(String level, String detail);

    /**
     * Receives the GL10 handle, which lets a backend read rendering details from the current
     * OpenGL context.
     */
    public abstract void setOpenGLContext(GL10 gl);

    /**
     * The int source is passed through unchanged; its meaning is left to each backend.
     */
    public abstract void bonus(double amount, int source);

    public abstract void bonus(String item, int count, double price, int source);

    public abstract void buy(String item, int count, double price);

    /**
     * The two pay overloads differ in that one reports currency only and the other also names an
     * item with its count and unit price.
     */
    public abstract void pay(double money, double amount, int source);

    public abstract void pay(double money, String item, int count, double price, int source);

    public abstract void use(String item, int count, double price);
}
