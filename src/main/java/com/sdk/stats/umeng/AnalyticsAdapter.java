/*
 * Adapts the app's AnalyticsService calls to Umeng's MobclickAgent and UMGameAgent.
 * applicationOnCreate pre-initialises Umeng with the app's channel and device id; init performs
 * full setup once and sets inited. Only the resume, pause and destroy hooks check inited; page,
 * profile, game and event calls forward directly. The event overloads all funnel into the map
 * version, which adds common parameters, logs, and may turn one entry into an integer.
 */
package com.sdk.stats.umeng;

import app.crypto.strings.StringDecoder;
import app.core.util.text.crypto.KeyTable;
import app.analytics.api.AnalyticsService;
import app.analytics.umeng.UmengAnalytics;
import app.asset.loader.AppLog;
import app.asset.loader.DeviceUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.info.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class AnalyticsAdapter extends AnalyticsService {

  public static final String TAG = null;

  /**
   * Set by init; gates only the lifecycle forwards below.
   */
  private boolean inited = false;

  @Override public boolean init(Context ctx) {
    // Setup runs on the first call only; later calls skip it and still return true.
    if (!inited) UmengAnalytics.initialize(ctx);
    inited = true;
    return true;
  }

  @Override public void applicationAttachBaseContext(Application base) {

  }

  @Override public void setDebugMode(boolean debugMode) {
    
  }

  @Override public void applicationOnCreate(Application app) {
    // The channel is read with a decoded key and passed with the device id, ahead of init's full
    // setup.
    String channel = DeviceUtils.getChannel(app, KeyTable.decryptString(new byte[]{}, 28));
    UMConfigure.preInit(app, channel, DeviceInfo.getDeviceId());
  }

  @Override public void onCreate(Activity activity) {
    
  }

  @Override public void onResume(Activity act) {
    if (inited == false) return;
    MobclickAgent.onResume(act);
  }

  @Override public void onPause(Activity act) {
    if (inited == false) return;
    MobclickAgent.onPause(act);
  }

  @Override public void onDestroy(Activity act) {
    if (inited == false) return;
    // Each activity destroy, not only the last, is forwarded as a process kill.
    MobclickAgent.onKillProcess(act);
  }


  @Override public void onPageStart(String page) {
    MobclickAgent.onPageStart(page);
  }

  @Override public void onPageEnd(String page) {
    MobclickAgent.onPageEnd(page);
  }

  @Override public void profileSignIn(String id, String provider) {
    MobclickAgent.onProfileSignIn(id, provider);
  }

  @Override public void profileSignIn(String id) {
    MobclickAgent.onProfileSignIn(id);
  }

  @Override public void profileSignOff() {
    MobclickAgent.onProfileSignOff();
  }

  @Override public void bonus(String goodId, int count, double price, int where) {
    UMGameAgent.bonus(goodId, count, price, where);
  }

  @Override public void bonus(double amount, int where) {
    UMGameAgent.bonus(amount, where);
  }

  @Override public void buy(String item, int count, double price) {
    UMGameAgent.buy(item, count, price);
  }

  @Override public void use(String item, int count, double price) {
    UMGameAgent.use(item, count, price);
  }

  @Override public void pay(double cash, double coin, int source) {
    UMGameAgent.pay(cash, coin, convertPayType(source));
  }

  // Maps a pay source to Umeng's range (1..99); anything else falls back to 1.
  private static int convertPayType(int source) {
    // Fallback used for sources outside both ranges, e.g. 0, 30 or 150.
    int ret = 1;

    // Worked values: 5 becomes 25, 29 becomes 49, 100 becomes 50 and 149 becomes 99, so both
    // branches stay within 1..99.
    if (source >= 1 && source <= 29) ret = source + 20;
    else if (source >= 100 && source < 150) {
      ret = source + 50 - 100;
    }

    if (ret > 0 && ret < 100) return ret;

    return 1;
  }

  @Override public void pay(double cash, String item, int count, double price, int source) {
    UMGameAgent.pay(cash, item, count, price, convertPayType(source));
  }

  @Override public void setPlayerLevel(int level) {
    UMGameAgent.setPlayerLevel(level);
  }

  @Override public void startLevel(String level) {
    UMGameAgent.startLevel(level);
  }

  @Override public void finishLevel(String level, String status) {
    // The status argument is not forwarded; only the level name reaches Umeng.
    UMGameAgent.finishLevel(level);
  }

  @Override public void failLevel(String level, String status) {
    UMGameAgent.failLevel(level);
  }

  @Override public void event(Context ctx, String id) {
    // Passes null attributes, leaving it to buildCommonParams to supply the map.
    event(ctx, id, (HashMap<String, String>) null);
  }

  @Override public void event(Context ctx, String id, String label) {
    // The label is stored under the event id itself as its key.
    HashMap<String, String> map = new HashMap<>();
    map.put(id, label);
    event(ctx, id, map);
  }

  @Override public void event(Context ctx, String id, HashMap<String, String> attributes) {
    // Raw HashMap because an Integer may be put into it below, next to String values.
    HashMap map = UmengAnalytics.buildCommonParams(attributes);
    AppLog.logNotice(StringDecoder.decodeString(new byte[]{}, 147), StringDecoder.decodeString(new byte[]{}, 130) + id + StringDecoder.decodeString(new byte[]{}, 60) + map);
    // For one decoded event id containing a decoded key, a value is read, one entry removed and an
    // integer stored; the keys are decoded separately. A non-numeric value throws inside the try,
    // is printed, and the map is sent as it stands.
    if (TextUtils.equals(id, KeyTable.decryptString(new byte[]{}, 117)) && map.containsKey(StringDecoder.decodeString(new byte[]{}, 192))) {
      try {
        String tmp = (String) map.get(StringDecoder.decodeString(new byte[]{}, 32));
        map.remove(KeyTable.decryptString(new byte[]{}, 198));
        map.put(KeyTable.decryptString(new byte[]{}, 174), Integer.parseInt(tmp));
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    // An empty map is sent as null attributes rather than an empty object.
    if (map.size() == 0) MobclickAgent.onEventObject(ctx, id, null);
    else MobclickAgent.onEventObject(ctx, id, map);
  }

  @Override public void eventValue(Context ctx, String id, HashMap<String, String> map, int value) {
    MobclickAgent.onEventValue(ctx, id, map, value);
  }

  @Override public void setFirstLaunchEvent(Context ctx, List<String> list) {
    MobclickAgent.setFirstLaunchEvent(ctx, list);
  }

  @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

  }

  @Override public void setOpenGLContext(GL10 gl) {

  }


  /**
   * Returns a two-slot array of device id and MAC; a null context or any exception leaves the
   * remaining slots null. It does not depend on inited.
   */
  public static String[] getTestDeviceInfo(Context context) {
    String[] deviceInfo = new String[2];
    if (context != null) {
      try {
        deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
        deviceInfo[1] = DeviceConfig.getMac(context);
      } catch (Exception e) {
      }
    }
    return deviceInfo;
  }

}
