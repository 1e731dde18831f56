/*
 * Gives every AnalyticsService call an empty body, so a plugin extends this class and overrides
 * only the calls it uses. Any call it does not override is accepted and does nothing.
 */
package app.ad.core;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import app.analytics.api.AnalyticsService;

/** Base of the analytics plugins that take only some of the calls: the others are taken and dropped. */
public abstract class AnalyticsBase extends AnalyticsService {

    /**
     * Each override below is left empty on purpose: the call is taken and nothing happens.
     */
    @Override
    public void applicationAttachBaseContext(Application application) {
    }

    @Override
    public void applicationOnCreate(Application application) {
    }

    @Override
    public void eventValue(Context context, String eventId, HashMap<String, String> params, int value) {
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
    public void setPlayerLevel(int level) {
    }

    @Override
    public void setDebugMode(boolean enabled) {
    }

    @Override
    public void startLevel(String level) {
    }

    @Override
    public void finishLevel(String level, String detail) {
    }

    @Override
    public void failLevel(String level, String detail) {
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
    }

    @Override
    public void bonus(double amount, int source) {
    }

    @Override
    public void bonus(String item, int count, double price, int source) {
    }

    @Override
    public void buy(String item, int count, double price) {
    }

    @Override
    public void use(String item, int count, double price) {
    }
}
