/*
 * Collects app events, adds shared parameters to them and routes each one to a direct send, the
 * local ReportQueue or a pre-initialization store in ConfigManager. init runs config, time sync,
 * queue, order tracking and timer setup in a fixed sequence and sets initialized only if none of
 * those steps throws; until then reportEvent hands events to ConfigManager.savePage instead of
 * queueing them. Remote config decides per event whether it is dropped, counted or sent
 * immediately. onPageStart, updateTime and onPageEnd share firstActiveTime to measure how long an
 * IBase page stayed active and pass that span to OrderManager.
 */
package app.device.info;

import app.asset.loader.MmkvStore;
import app.asset.loader.TimeSync;
import app.asset.loader.AppLog;
import app.config.ConfigManager;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.database.ReportQueue;
import app.device.AppConfig;
import app.sdk.core.tracking.order.OrderManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.qq.e.base.IBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ReportManager {

    /**
     * Shared by every caller through getInstance, which creates it on first use.
     */
    public static ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public Context context;

    /**
     * Zero means no page span is open; onPageStart or updateTime open one and onPageEnd closes it.
     */
    public long firstActiveTime = 0;
    public long lastActiveTime = 0;
    public boolean initialized = false;

    public void clearEvent(String eventName) {
        ConfigManager.getInstance().clearEvent(eventName);
    }

    public void onAppCreate(Application app) {
        ConfigManager.getInstance().loadPages();
    }

    /**
     * Returns at once after a successful run. If any step throws, initialized stays false, so a
     * later call repeats the whole sequence, including steps that already ran.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 6) ,StringDecoder2.decryptString(new byte[]{}, 214));
        this.context = context;
        try {
            initConfig();
            ConfigManager.getInstance().setInt(StringDecoder2.decryptString(new byte[]{}, 240), 0);
            RemoteConfigManager.getInstance().fetchConfig();
            TimeSync.getInstance().syncTime();
            ReportQueue.getInstance().init(context);
            AppConfig.getInstance().load();
            OrderManager.getInstance().loadFromPrefs();
            TimerService.getInstance().start();
            ConfigManager.getInstance().loadConfig();
            ConfigManager.getInstance().loadExtras();
            ReportQueue.getInstance().uploadEvents();
            // Set last, so it becomes true only when every step above returned normally.
            initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 80), StringDecoder.decryptString(new byte[]{}, 228)  + e);
        }
    }

    public void initConfig() {
        ConfigManager.getInstance().initConfig();
    }

    /**
     * The write happens only while the stored long reads as 0, which is also the default when the
     * key is missing.
     */
    public void recordFirstRun() {
        long created = MmkvStore.getLong(StringDecoder2.decryptString(new byte[]{}, 29), 0);
        if (created == 0) {
            MmkvStore.putLong(StringDecoder2.decryptString(new byte[]{}, 17), TimeSync.getInstance().getCurrentTime().getTime());
        }
    }

    /**
     * Chooses between two type strings by elapsed time since a stored timestamp. For example, a
     * missing value reads as 0, so now - 0 is far above 86,400,000 ms and the first string is
     * returned.
     */
    public String getReportType() {
        long now = TimeSync.getInstance().getCurrentTime().getTime();
        long saved = MmkvStore.getLong(StringDecoder2.decryptString(new byte[]{}, 80), 0);
        // one day in milliseconds
        if (now - saved >= 86400000L) {
            return  StringDecoder2.decryptString(new byte[]{}, 225);
        } else {
            return  StringDecoder2.decryptString(new byte[]{}, 249);
        }
    }

    /**
     * Steps run in this order: dispatchEvent may consume the event, two specific event names get
     * extra fields from buildReportParams, common fields are added, and then the event is either
     * parked before init or passed to OrderManager and sent or queued. Exceptions are logged and
     * the event is lost.
     */
    public synchronized void reportEvent(String eventName, Map<String, Object> param) {
        try {
            if (dispatchEvent(eventName, param)) {
                return;
            }
            // fillCommonParams and putAll write into param, so a null map needs replacing. A
            // non-null map from the caller is filled in place.
            if (param == null) {
                param = new HashMap<>();
            }
            if (StringDecoder.decryptString(new byte[]{}, 61).equals(eventName) || StringDecoder2.decryptString(new byte[]{}, 243).equals(eventName)) {
                param.putAll(ConfigManager.getInstance().buildReportParams(eventName, 0));
            }
            fillCommonParams(eventName, param);
            if (!initialized) {
                ConfigManager.getInstance().savePage(eventName, param);
                return;
            }
            OrderManager.getInstance().onEvent(eventName, param);
            if (!tryReportDirect(eventName, param)) {
                ReportQueue.getInstance().saveRecord(eventName, new JSONObject(param).toString());
            }
            // flush once enough records are queued
            if (ReportQueue.getInstance().countRecords() >= 30) {
                // Checked after each event, so up to 29 records can wait until the next event or
                // the next IBase onPageEnd.
                ReportQueue.getInstance().flushCache();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 56),  StringDecoder.decryptString(new byte[]{}, 198) + e);
        }
    }

    /**
     * Returns true when reportEvent should stop: when the run count is 0, when the stored region
     * code matches a specific value and remote config disallows the event, or when the event has a
     * list type other than -1. In the last case it is only counted through countEvent. A missing
     * region code reads as "".
     */
    public boolean dispatchEvent(String eventName, Map<String, Object> param) {
        if (ConfigManager.getInstance().getRunCount() == 0) {
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 37), StringDecoder2.decryptString(new byte[]{}, 130));
            return true;
        }
        String regionCode = MmkvStore.getString(StringDecoder2.decryptString(new byte[]{}, 201), "");
        if ( StringDecoder.decryptString(new byte[]{}, 206).equals(regionCode) &&
                !RemoteConfigManager.getInstance().isAllowed(eventName)) {
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 231), eventName + StringDecoder2.decryptString(new byte[]{}, 190) + regionCode +  StringDecoder.decryptString(new byte[]{}, 66));
            return true;
        }
        int listType = RemoteConfigManager.getInstance().getListType(eventName);
        if (listType !=  -1) {
            AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 217), StringDecoder2.decryptString(new byte[]{}, 148) + eventName +  StringDecoder.decryptString(new byte[]{}, 205) + param);
            RemoteConfigManager.getInstance().countEvent(listType, eventName, param);
            return true;
        }
        return false;
    }

    /**
     * Excluded events go straight to sendReport. Returning true keeps reportEvent from also saving
     * them to the queue.
     */
    public final boolean tryReportDirect(String eventName, Map<String, Object> param) {
        if (RemoteConfigManager.getInstance().isExcluded(eventName)) {
            ReportQueue.getInstance().sendReport(eventName, param);
            return true;
        }
        return false;
    }

    /**
     * Adds the event name, synced time, a fresh UUID, two persistent counters each raised by 1 per
     * call, a 1/0 time-sync flag, a stored string ("" if missing) and elapsed realtime. Extras are
     * added last, so an extras key equal to one of these replaces it.
     */
    public void fillCommonParams(String eventName, Map<String, Object> param) {
        param.put(StringDecoder.decryptString(new byte[]{}, 19), eventName);
        param.put(StringDecoder2.decryptString(new byte[]{}, 18), TimeSync.getInstance().getCurrentTime().getTime());
        param.put(StringDecoder.decryptString(new byte[]{}, 137), UUID.randomUUID().toString());
        param.put(StringDecoder.decryptString(new byte[]{}, 50), ConfigManager.getInstance().incrementInt(StringDecoder.decryptString(new byte[]{}, 155), 1));
        param.put(StringDecoder2.decryptString(new byte[]{}, 147), ConfigManager.getInstance().incrementInt(StringDecoder2.decryptString(new byte[]{}, 180), 1));
        param.put(StringDecoder2.decryptString(new byte[]{}, 86), TimeSync.getInstance().synced ? 1 : 0);
        param.put(StringDecoder2.decryptString(new byte[]{}, 1), MmkvStore.getString(StringDecoder2.decryptString(new byte[]{}, 213), ""));
        param.put(StringDecoder2.decryptString(new byte[]{}, 22), TimeSync.getInstance().getElapsedRealtime());
        HashMap<String, String> extras = ConfigManager.getInstance().extraMap;
        if (extras != null && extras.size() > 0) {
            AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 57),  StringDecoder.decryptString(new byte[]{}, 146) + extras);
            param.putAll(extras);
        }
    }

    public void reportMap(Map<String, Object> map) {
        ConfigManager.getInstance().updateParams(map);
    }

    /**
     * Only stops TimerService; nothing is uploaded here.
     */
    public void flushEvents() {
        TimerService.getInstance().stop();
    }

    public void onPageStart(Activity page) {
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 38), StringDecoder.decryptString(new byte[]{}, 102) + page.getLocalClassName());
        // Only IBase activities open a span, and only when none is open, so a second start keeps
        // the earlier time.
        if (page instanceof IBase) {
            if (firstActiveTime == 0) {
                firstActiveTime = TimeSync.getInstance().getCurrentTime().getTime();
            }
        }
    }

    public void onPageEnd(Activity page) {
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 164), StringDecoder.decryptString(new byte[]{}, 122) + page.getLocalClassName());
        if (page instanceof IBase) {
            AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 241),  StringDecoder.decryptString(new byte[]{}, 167) + firstActiveTime);
            synchronized (this) {
                if (firstActiveTime > 0) {
                    // For example, a start at 1000 and an end at 4500 give 3500 ms.
                    // firstActiveTime is reset before reporting, so a repeated onPageEnd reports
                    // nothing, and a duration of 0 or less is not reported.
                    int duration = (int) (TimeSync.getInstance().getCurrentTime().getTime() - firstActiveTime);
                    firstActiveTime = 0;
                    if (duration > 0) OrderManager.getInstance().report(duration);
                }
            }
            // Runs on every IBase page end, even when no span was open.
            ReportQueue.getInstance().flushCache();
        }
    }

    /**
     * Uploads right after inserting, unlike reportEvent, which waits for the queue to reach 30
     * records.
     */
    public void saveJsonEvent(String eventType, HashMap<String,Object> params) {
        ReportQueue.getInstance().insertEvent(eventType, new JSONObject(params).toString());
        ReportQueue.getInstance().uploadEvents();
    }
    public void saveParams(String key, HashMap<String, String> value) {
        ConfigManager.getInstance().reportEvent(key,value);
    }

    public void sendReport(String eventName, HashMap<String, Object> params) {
        ReportQueue.getInstance().sendReport(eventName, params);
    }

    public void saveValue(String value) {
        MmkvStore.putString(StringDecoder.decryptString(new byte[]{}, 91), value);
    }

    /**
     * lastActiveTime is always refreshed. firstActiveTime is set only when no span is open, so
     * this call can open a span that onPageEnd later closes.
     */
    public void updateTime() {
        this.lastActiveTime = TimeSync.getInstance().getCurrentTime().getTime();
        if (this.firstActiveTime == 0) {
            this.firstActiveTime = TimeSync.getInstance().getCurrentTime().getTime();
        }
    }

    /**
     * Goes through the full reportEvent pipeline, so the result is subject to the same dispatch
     * filtering and pre-init parking as any other event.
     */
    public void reportResult(int errorCode, String message, String exception) {
        HashMap<String, Object> map =  OrderManager.getInstance().buildRecord(errorCode ,message,exception);
        reportEvent(StringDecoder.decryptString(new byte[]{}, 14), map);
    }
}
