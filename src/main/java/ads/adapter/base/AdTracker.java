/*
 * Keeps shared counters for ad events and turns them into analytics reports through sendEvent,
 * which posts to StatsReporter and then to EventTracker. recordEvent drives most of it: it bumps
 * stage and kind, keeps a short list of call times, lets reportState fire milestone events, and
 * for accepted keys writes state 2 into a 16-entry ring that recordImpression fills with state 1.
 * failCount rises and falls with those two writers and, at 6, triggers onThresholdReached and a
 * full reset of the ring. trackFrequency runs a separate call-count window. Ring fields are
 * changed under the slots lock, while stage, kind, the time list and the window counter are
 * changed outside it.
 */
package ads.adapter.base;

import app.asset.loader.AppLog;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.StatsReporter;

import com.device.info.DeviceInfo;
import com.obvara.EventTracker;

import android.text.TextUtils;

import singleton.SingletonBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton event tracker. Counts events, keeps a ring of 16 slot states
 * and reports events when counters reach their limits.
 */
public class AdTracker extends SingletonBase {
    /**
     * Created eagerly; getInstance just returns it, so all callers share the counters below.
     */
    public static final AdTracker INSTANCE = new AdTracker();

    // Ring of slot states (16 entries)
    private final int MAX_SLOTS = 16;
    /**
     * Per-slot states: 0 after a reset, 2 written by recordEvent, 1 written by recordImpression;
     * the write position is slotIndex modulo 16.
     */
    public final int[] slots = new int[MAX_SLOTS];
    /**
     * slotIndex counts ring writes since the last reset and is not wrapped itself; failCount is
     * the balance that recordEvent compares with 6.
     */
    public int slotIndex = 0;
    public int failCount = 0;
    /**
     * stage counts every recordEvent call, while kind counts only calls whose key equals one fixed
     * string; reportState reads both.
     */
    public int stage = 0;
    public int kind = 0;
    /**
     * Last kind value that was reported, so each of the 10, 20 and 30 milestones is sent once per
     * value.
     */
    public int reportedKind = 0;
    /**
     * Call count and start time of the current trackFrequency window; lastWindowStart starts at 0,
     * so the first gap is measured from 0.
     */
    public int windowCount;
    public long lastWindowStart;
    /**
     * Times of recent recordEvent calls, oldest first, held to at most nine entries.
     */
    public ArrayList<Long> timestamps = new ArrayList<Long>();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    /** Reports that the frequency limit within the time window was exceeded */
    public final void onFrequencyLimitReached() {
        String msg = StringDecoder2.decode(new byte[]{}, 208);
        logEvent(msg);
        AppLog.logInfo(StringDecoder2.decode(new byte[]{}, 122), StringDecoder2.decode(new byte[]{}, 69));
    }

    /** Count an event, track its timing and mark a slot as filled for valid keys */
    public void recordEvent(String key) {
        // stage is raised before reportState runs below, so the 20th call is the one that sends
        // the first milestone.
        stage++;
        if (key.equals(StringDecoder2.decode(new byte[]{}, 243))) {
            kind++;
        }
        // At nine stored times the oldest is compared with now: a span of 180 or less clears the
        // list and reports a burst, otherwise the window slides by one. Example: stored times 0 to
        // 8 and a call at 150 give a diff of 150, so the list empties and the next nine calls
        // refill it.
        if (timestamps.size() >= 9) {
            if (timestamps.size() == 9) {
                long now = DeviceInfo.getElapsedRealtime();
                long diff = now - timestamps.get(0).longValue();
                if (diff <= 180) {
                    timestamps.clear();
                    logEvent(StringDecoder.decode(new byte[]{}, 49));
                } else {
                    timestamps.remove(0);
                    timestamps.add(Long.valueOf(DeviceInfo.getElapsedRealtime()));
                }
            }
        } else {
            timestamps.add(Long.valueOf(DeviceInfo.getElapsedRealtime()));
        }
        reportState();
        // Ring bookkeeping runs only for keys that pass isValidKey; the counters above change for
        // every key.
        if (isValidKey(key)) {
            synchronized (slots) {
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 69),
                        StringDecoder.decode(new byte[]{}, 89) + slotIndex
                        + StringDecoder.decode(new byte[]{}, 1) + failCount);
                // The checked slot is 0 until 16 writes have happened, then the one after the
                // current write position, which the ring wrote 15 writes ago. Example: slotIndex
                // 17 checks (17+1)%16 = 2 and then writes slot 1.
                int pos = slotIndex;
                int threshold = MAX_SLOTS;
                if (pos >= threshold) {
                    pos = (pos + 1) % threshold;
                } else {
                    pos = 0;
                }
                // failCount grows unless the checked slot holds 2. First call after a reset: slot
                // 0 holds 0, so failCount becomes 1 before slot 0 is set to 2.
                if (slots[pos] == 2) {
                } else {
                    failCount++;
                }
                int wrapIdx = slotIndex % MAX_SLOTS;
                slots[wrapIdx] = 2;
                slotIndex = slotIndex + 1;
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 33),
                        StringDecoder.decode(new byte[]{}, 225) + slotIndex
                        + StringDecoder.decode(new byte[]{}, 244) + failCount);
                // Reaching six reports the threshold event, then resets index, balance and ring so
                // counting restarts from an empty ring.
                int maxFails = 6;
                if (failCount >= maxFails) {
                    onThresholdReached();
                    slotIndex = 0;
                    failCount = 0;
                    int count = MAX_SLOTS;
                    int[] temp = new int[count];
                    int[] slotsArr = slots;
                    // Copies a zero-filled array over slots instead of replacing it, because slots
                    // is final and is also the lock object.
                    System.arraycopy(temp, 0, slotsArr, 0, count);
                }
            }
        }
    }

    /** Count calls within a one-minute window and report when more than 100 occur */
    public void trackFrequency(String key) {
        // Rejected keys are neither logged nor counted.
        if (!isValidKey(key)) return;
        String msg = StringDecoder.decode(new byte[]{}, 54) + windowCount
                + StringDecoder2.decode(new byte[]{}, 239) + lastWindowStart;
        AppLog.logNotice(StringDecoder.decode(new byte[]{}, 77), msg);
        long now = DeviceInfo.getElapsedRealtime();
        long diff = now - lastWindowStart;
        // A gap over 60_000, or a negative gap when the clock value went back, opens a new window
        // at zero before this call is counted.
        if (diff > 60_000 || diff < 0) {
            lastWindowStart = DeviceInfo.getElapsedRealtime();
            windowCount = 0;
        }
        windowCount++;
        // The 101st call in one window resets the window and reports the limit, so a report fires
        // at most once per 101 counted calls.
        if (windowCount > 100) {
            lastWindowStart = DeviceInfo.getElapsedRealtime();
            windowCount = 0;
            onFrequencyLimitReached();
        }
    }

    /** Mark the current slot with state 1 for valid keys */
    public void recordImpression(String key) {
        if (!isValidKey(key)) return;
        synchronized (slots) {
            byte[] vk = new byte[]{(byte)-85, (byte)-60, (byte)-86, (byte)-61, (byte)-73, (byte)-40, (byte)-86, (byte)-7, (byte)-111, (byte)-2, (byte)-119, (byte)-87, (byte)-119, (byte)-87, (byte)-54, (byte)-90, (byte)-49, (byte)-84, (byte)-57, (byte)-122, (byte)-24, (byte)-116, (byte)-33, (byte)-73, (byte)-40, (byte)-81, (byte)-20, (byte)-125, (byte)-10, (byte)-104, (byte)-20, (byte)-97, (byte)-65, (byte)-126, (byte)-94};
            AppLog.logNotice(StringDecoder.decode(new byte[]{}, 149),
                    StringDecoder.decode(vk, 198) + slotIndex
                    + StringDecoder.decode(new byte[]{}, 252) + failCount);
            // Picks the same slot that recordEvent checks: 0 before 16 writes, else (slotIndex+1)
            // % 16.
            int pos = slotIndex;
            int threshold = MAX_SLOTS;
            if (pos >= threshold) {
                pos = (pos + 1) % threshold;
            } else {
                pos = 0;
            }
            // A checked slot holding 2 lowers failCount, offsetting increments from recordEvent;
            // repeated calls can push it below zero.
            if (slots[pos] == 2) {
                failCount--;
            }
            int wrapIdx = slotIndex % MAX_SLOTS;
            // Writing 1 means later checks of this slot neither lower failCount here nor spare it
            // from an increment in recordEvent.
            slots[wrapIdx] = 1;
            slotIndex = slotIndex + 1;
        }
    }

    /** Send an event without parameters */
    public void logEvent(String event) {
        sendEvent(event, (Map<String, String>) null);
    }

    /** Check milestone thresholds and report */
    public void reportState() {
        // Milestones fire only when stage equals exactly 20, 30, 40 or 50; as recordEvent only
        // increments stage, each fires once as stage passes it.
        int s = stage;
        if (s == 20) {
            String ev = StringDecoder.decode(new byte[]{}, 44);
            logEvent(ev);
        } else if (s == 30) {
            String ev = StringDecoder.decode(new byte[]{}, 97);
            logEvent(ev);
        } else if (s == 40) {
            String ev = StringDecoder.decode(new byte[]{}, 33);
            logEvent(ev);
        } else if (s == 50) {
            String ev = StringDecoder.decode(new byte[]{}, 252);
            logEvent(ev);
        }
        String key;
        // kind values other than 10, 20 and 30 return here without reporting.
        int k = kind;
        if (k == 10) {
            key = StringDecoder.decode(new byte[]{}, 133);
        } else if (k == 20) {
            key = StringDecoder2.decode(new byte[]{}, 233);
        } else if (k != 30) {
            return;
        } else {
            key = StringDecoder.decode(new byte[]{}, 206);
        }
        // Skips a repeat report while kind stays at the same milestone over several recordEvent
        // calls with other keys.
        if (k == reportedKind) {
            return;
        }
        reportedKind = k;
        logEvent(key);
    }

    /** Reject empty keys and keys containing any of the excluded markers */
    public final boolean isValidKey(String key) {
        boolean valid = true;
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Markers are matched as substrings of the lower-cased key.
        String lower = key.toLowerCase();
        String firstMarker = StringDecoder.decode(new byte[]{}, 172);
        boolean lacksFirst = !lower.contains(firstMarker);
        String secondMarker = StringDecoder.decode(new byte[]{}, 116);
        boolean lacksSecond = !lower.contains(secondMarker);
        String thirdMarker = StringDecoder.decode(new byte[]{}, 113);
        boolean lacksThird = !lower.contains(thirdMarker);
        // True only when the key contains none of the three markers; any one match rejects it.
        if (lacksFirst && lacksSecond) {
            if (lacksThird) {
                return valid;
            }
        }
        valid = false;
        return valid;
    }

    /** Called when the slot counter reaches its limit */
    public final void onThresholdReached() {
        String ev = StringDecoder2.decode(new byte[]{}, 206);
        logEvent(ev);
        AppLog.logInfo(StringDecoder.decode(new byte[]{}, 238), StringDecoder.decode(new byte[]{}, 50));
    }

    /** Send an event with optional key-value params via StatsReporter and EventTracker */
    public void sendEvent(String event, Map<String, String> params) {
        // With params the event goes through post, without them through track; exceptions from
        // StatsReporter are not caught here and skip the EventTracker call.
        if (params != null) {
            StatsReporter.post(event, params);
        } else {
            StatsReporter.track(event);
        }
        // EventTracker gets the same pairs as a Map<String, Object>, or an empty map when params
        // is null; its exceptions are swallowed.
        try {
            Map<String, Object> objParams = new HashMap<String, Object>();
            if (params != null) objParams.putAll(params);
            EventTracker.reportEventWithParams(event, objParams);
        } catch (Exception e) {
        }
    }

    /** Send event with params map */
    public void sendEventWithParams(Map<String, String> params) {
        // Sends the given params under one fixed event name, then writes an info log.
        String ev = StringDecoder2.decode(new byte[]{}, 247);
        sendEvent(ev, params);
        AppLog.logInfo(StringDecoder2.decode(new byte[]{}, 179), StringDecoder.decode(new byte[]{}, 32));
    }
}
