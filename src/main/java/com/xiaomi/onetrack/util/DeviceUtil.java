/*
 * Gathers device identifiers and hardware facts for an analytics library: modem ids from telephony
 * and reflected helpers, subscriber ids, the serial, an advertising id fetched over a bound
 * service, ROM and model properties, screen size and storage size. Most public getters share one
 * pattern: return a static cached value if it is non-empty, otherwise call a loader, store a
 * non-empty result and return it, or else return an empty string. Reflection targets are resolved
 * once in the static initializer and left null when missing, and each reflected Method is checked
 * for null before it is invoked. Hashed variants sit on top of the raw getters and pass values
 * through DigestUtils. The first and second modem ids are shared between getters through volatile
 * statics that loadDeviceIdList fills.
 */
package com.xiaomi.onetrack.util;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All members are static. Caches are plain static fields written without locking, so a loader may
 * run more than once when first calls overlap on different threads.
 */
public class DeviceUtil {

    /**
     * Exact length a modem id must have to pass isValidImei; it is also the upper bound for
     * subscriber ids in isValidImsi.
     */
    private static final int                     imeiLengthLimit            = 15;
    /**
     * Public copy of the same length, 15, for callers; the checks in this class use
     * imeiLengthLimit instead.
     */
    public static final  int                     imeiLength                 = 15;
    /**
     * Exact length required by isValidMeid, one shorter than the modem id length.
     */
    private static final int                     meidLength                 = 14;
    /**
     * Cached advertising id; getGaid fills it only with a non-empty value, and clearGaid resets
     * it.
     */
    private static       String                  gaid;
    private static       String                  firstImei;
    private static       String                  hashedFirstImeiValue;
    private static       String                  hashedSecondImeiValue;
    private static       String                  hashedMeidValue;
    private static       String                  meid;
    private static       String                  serial;
    private static       String                  buildProperty;
    /**
     * Holds the digestStringAltHex form of the first modem id, set by getHashedImei1Short.
     */
    private static       String                  hashedFirstImei;
    /**
     * Holds the digestStringWrapHex form of the meid, set by getHashedMeidAlt2.
     */
    private static       String                  hashedMeidAlt;
    /**
     * Holds the digestStringAltHex form of the second modem id, set by getHashedImei2Alt.
     */
    private static       String                  hashedSecondImei;
    /**
     * Holds the digestStringWrapHex form of the first modem id, set by getHashedImei1Alt.
     */
    private static       String                  hashedFirstImeiAlt;
    /**
     * Holds the digestStringWrapHex form of the serial, set by getEncodedSerial.
     */
    private static       String                  hashedSerialNumber;
    private static       String                  providerContentType;
    /**
     * Holds the digestStringHex form of the serial, set by getHashedSerial.
     */
    private static       String                  hashedUdid;
    /**
     * Holds the digestStringWrapHex form of the second modem id, set by getEncodedImei2.
     */
    private static       String                  hashedSerialAlt;
    private static       String                  deviceType;
    /**
     * Boxed so that null can mean not yet checked; isSignatureMatched fills it on the first call
     * and never checks again.
     */
    private static       Boolean                 signatureMatched;
    /**
     * Shortest subscriber id that isValidImsi accepts.
     */
    public static final  int                     minIdLength                = 6;
    private static final String                  unsetValueA = null;
    private static final String                  unsetValueB = null;
    /**
     * Reflected one-argument String getter used by getSystemProperty; it stays null if the static
     * initializer could not resolve it.
     */
    private static       Method                  systemPropertyMethod;
    /**
     * Object returned by the reflected static factory in the static initializer. It is the
     * receiver for oaidListMethod, oaidGetterMethod and subscriberIdMethod.
     */
    private static       Object                  serviceInstance;
    /**
     * No-argument method on the helper that returns a list of modem ids; loadOaidList uses it.
     */
    private static       Method                  oaidListMethod;
    /**
     * No-argument method on the helper that returns the list used by loadDeviceIds.
     */
    private static       Method                  oaidGetterMethod;
    /**
     * Int-taking method on the helper that returns a subscriber id for a slot;
     * loadSubscriberIdsOld uses it as a fallback.
     */
    private static       Method                  subscriberIdMethod;
    /**
     * Per-slot id getter taking an int slot index, resolved only on API 21 and later.
     */
    private static       Method                  simSlotImeiMethod;
    /**
     * Set after the first permitted lookup in loadDeviceIdList, whether or not anything was found,
     * so later calls skip the reflective lookups and rebuild the list from the two cached ids.
     */
    private static       volatile boolean        imeiQueried                = false;
    /**
     * Smallest id after sorting in loadDeviceIdList. It is volatile so that a value written on one
     * thread is seen by getImei1 on another.
     */
    private static       volatile String         firstImei_static;
    /**
     * Second-smallest id after sorting; it stays null when fewer than two valid ids have been
     * found.
     */
    private static       volatile String         secondImei_static;

    private static final String userAgentTag = StringDecoder.decryptString(new byte[]{}, 18);

    /**
     * Returns the cached meid, or triggers loadDeviceIds, which stores the smallest id it finds.
     * Yields an empty string when the permission check fails or nothing valid is available.
     */
    private static String getMeid(Context context) {
        if (!TextUtils.isEmpty(meid)) {
            return meid;
        } else {
            // Called for its side effect on the meid field; the list it returns is not needed
            // here.
            loadDeviceIds(context);
            if (!TextUtils.isEmpty(meid)) {
                return meid;
            }
        }
        return "";
    }

    /**
     * Reads slot ids through the reflected per-slot method on the TelephonyManager service: slot 0
     * always, and slot 1 only when isSpecialDevice holds. Returns null when the method was not
     * resolved or any call throws; otherwise it returns a list of zero to two ids that passed
     * isValidImei.
     */
    private static List<String> loadImeiTelephony(Context context) {
        List<String> imeiList = null;
        if (simSlotImeiMethod != null) {
            try {
                imeiList = new ArrayList<String>();
                // The system service is cast to TelephonyManager and passed as the receiver of the
                // reflected method, so the method must belong to that class or a superclass.
                TelephonyManager midImeiTelephonyManager =
                        (TelephonyManager) context.getSystemService(StringDecoder.decryptString(
                                        new byte[]{}, 123));
                String imei1 =
                        (String) simSlotImeiMethod.invoke(midImeiTelephonyManager, 0);
                // An invalid id is dropped rather than stored, so the list can come back empty but
                // not null.
                if (isValidImei(imei1)) {
                    imeiList.add(imei1);
                }
                // The second slot is queried only on devices matched by isSpecialDevice.
                if (isSpecialDevice()) {
                    String imei2 = (String) simSlotImeiMethod
                            .invoke(midImeiTelephonyManager, 1);
                    if (isValidImei(imei2)) {
                        imeiList.add(imei2);
                    }
                }
            } catch (Exception e) {
                Logger.logDebug(StringDecoder2.decryptString(new byte[]{}, 42),
                        StringDecoder2.decryptString(new byte[]{}, 37) + e.getMessage());
                // Returning null here also discards a valid first id that was already collected,
                // because the whole list is abandoned.
                return null;
            }
        }
        return imeiList;
    }

    /**
     * Path for releases below API 21: resolves a class by a decoded name and calls its static
     * factories to get TelephonyManager instances, then reads getDeviceId. On special devices it
     * uses two int-taking factories with slots 0 and 1; otherwise it uses one no-argument factory.
     * Any Throwable, including a missing method or a SecurityException, yields null.
     */
    @SuppressLint("MissingPermission")
    private static List<String> loadImeiLegacy(Context context) {
        try {
            List<String> imeiList = new ArrayList<String>();
            Class<?> telephonyManagerClass =
                    Class.forName(StringDecoder.decryptString(new byte[]{}, 198));
            if (isSpecialDevice()) {
                Method getDefaultMethod =
                        telephonyManagerClass.getMethod(StringDecoder2.decryptString(
                                new byte[]{}, 154), int.class);
                TelephonyManager telephonyManager =
                        (TelephonyManager) getDefaultMethod.invoke(null, 0);
                Method getDefaultMethod2 =
                        telephonyManagerClass.getMethod(StringDecoder.decryptString(
                                new byte[]{}, 111), int.class);
                TelephonyManager telephonyManager2 =
                        (TelephonyManager) getDefaultMethod2.invoke(null, 1);
                String imei1 = telephonyManager.getDeviceId();
                String imei2 = telephonyManager2.getDeviceId();
                // Each slot is validated on its own, so one bad id still leaves the other in the
                // list.
                if (isValidImei(imei1)) {
                    imeiList.add(imei1);
                }
                if (isValidImei(imei2)) {
                    imeiList.add(imei2);
                }
            } else {
                Method getDeviceMethod =
                        telephonyManagerClass.getMethod(StringDecoder.decryptString(
                                new byte[]{}, 114));
                TelephonyManager handleImeiTelephonyManager =
                        (TelephonyManager) getDeviceMethod.invoke(null);
                String imei = handleImeiTelephonyManager.getDeviceId();
                if (isValidImei(imei)) {
                    imeiList.add(imei);
                }
            }
            return imeiList;
        } catch (Throwable t) {
            Logger.logDebug(StringDecoder2.decryptString(new byte[]{}, 62),
                    StringDecoder.decryptString(new byte[]{}, 99) + t.getMessage());
            return null;
        }
    }

    /**
     * Meid-style lookup behind the permission gate. It first tries the reflected helper list,
     * which is accepted only if every entry passes isValidMeid. If that fails, it reads one id
     * through a reflected no-argument method on the TelephonyManager instance. It stores the
     * smallest or only id in the meid field and returns the list. It returns null when permission
     * is denied or no valid id is found.
     */
    @SuppressLint("MissingPermission")
    private static List<String> loadDeviceIds(Context context) {
        if (PermissionGate.canReadImei(context)) {
            if (oaidGetterMethod != null) {
                try {
                    List<String> deviceIdList =
                            (List<String>) oaidGetterMethod.invoke(serviceInstance);
                    // A single invalid entry rejects the whole helper list, and control falls
                    // through to the telephony fallback.
                    if (deviceIdList != null && deviceIdList.size() > 0 && !hasInvalidMeid(deviceIdList)) {
                        // Sorting makes the stored id independent of the helper's order: for
                        // example, [B, A] becomes [A, B] and A is stored. The sort acts on the
                        // list object the helper returned.
                        Collections.sort(deviceIdList);
                        meid = deviceIdList.get(0);
                        return deviceIdList;
                    }
                } catch (Exception e) {
                    Logger.logDebug(StringDecoder.decryptString(
                            new byte[]{}, 70), StringDecoder.decryptString(new byte[]{}, 5) + e
                                    .getMessage());
                }
            }
            try {
                Class<?> systemPropertiesClass =
                        Class.forName(StringDecoder.decryptString(
                                new byte[]{}, 203));
                TelephonyManager handleDeviceIdTelephonyManager =
                        (TelephonyManager) context.getSystemService(StringDecoder.decryptString(
                                new byte[]{}, 137));
                String meid = null;
                if (systemPropertiesClass != null) {
                    // From API 26 one decoded method name is used, and before that another. Both
                    // are no-argument methods invoked on the TelephonyManager instance.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Method getNrMethod =
                                systemPropertiesClass.getMethod(StringDecoder.decryptString(
                                        new byte[]{}, 175));
                        if (getNrMethod != null) {
                            meid = (String) getNrMethod.invoke(handleDeviceIdTelephonyManager);
                        }
                    } else {
                        Method getMethod =
                                systemPropertiesClass.getMethod(StringDecoder.decryptString(
                                        new byte[]{}, 23));
                        if (getMethod != null) {
                            meid =
                                    (String) getMethod.invoke(handleDeviceIdTelephonyManager);
                        }
                    }
                }
                // A 14-character value that passes isValidMeid becomes a one-element list;
                // anything else falls through to the null return.
                if (isValidMeid(meid)) {
                    List<String> deviceIdList = new ArrayList<String>();
                    deviceIdList.add(meid);
                    // The class-qualified name is needed because the local variable of the same
                    // name shadows the field.
                    DeviceUtil.meid = meid;
                    return deviceIdList;
                }
            } catch (Throwable e) {
                Logger.logDebug(StringDecoder.decryptString(new byte[]{}, 77),
                        StringDecoder2.decryptString(new byte[]{}, 247) + e.getMessage());
            }
        }
        // Reached when the permission check fails, the fallback id is invalid, or the fallback
        // throws.
        return null;
    }

    /**
     * True for the LARGE and XLARGE size classes: the masked size values are ordered, and LARGE is
     * the lower of the two.
     */
    private static boolean isLargeScreen(Context context) {
        if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        }
        return false;
    }

    private static boolean isTvOrPad(Context context) {
        // A matching package signature counts as a hit before the UI mode is examined.
        if (SignatureChecker.verifySignature(context)) {
            return true;
        } else {
            // Masks out the type bits of uiMode and compares them with the television type.
            return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                    == Configuration.UI_MODE_TYPE_TELEVISION;
        }
    }

    /**
     * Public entry to the reflected property getter; it returns null when the getter was not
     * resolved or threw.
     */
    public static String hashValue(String key) {
        return getSystemProperty(key);
    }

    /**
     * Lazily hashes the first modem id with digestStringHex and caches the result. An empty id is
     * not cached, so each call retries the lookup until an id is found.
     */
    public static String getHashedImei1(Context context) {
        if (!TextUtils.isEmpty(hashedFirstImeiValue)) {
            return hashedFirstImeiValue;
        } else {
            String imei = getImei1(context);
            if (!TextUtils.isEmpty(imei)) {
                hashedFirstImeiValue = DigestUtils.digestStringHex(imei);
                return hashedFirstImeiValue;
            }
        }
        return "";
    }

    /**
     * Same flow as getHashedImei1, but with digestStringWrapHex and its own cache field.
     */
    public static String getHashedImei1Alt(Context context) {
        if (!TextUtils.isEmpty(hashedFirstImeiAlt)) {
            return hashedFirstImeiAlt;
        } else {
            String imei = getImei1(context);
            if (!TextUtils.isEmpty(imei)) {
                hashedFirstImeiAlt = DigestUtils.digestStringWrapHex(imei);
                return hashedFirstImeiAlt;
            }
        }
        return "";
    }

    /**
     * Same flow again with digestStringAltHex, cached in hashedFirstImei.
     */
    public static String getHashedImei1Short(Context context) {
        if (!TextUtils.isEmpty(hashedFirstImei)) {
            return hashedFirstImei;
        } else {
            String imei = getImei1(context);
            if (!TextUtils.isEmpty(imei)) {
                hashedFirstImei = DigestUtils.digestStringAltHex(imei);
                return hashedFirstImei;
            }
        }
        return "";
    }

    /**
     * Returns the second-smallest cached id, running loadDeviceIdList when it is unset. Yields an
     * empty string on devices where only one valid id was found.
     */
    public static String getImei2(Context context) {
        if (!TextUtils.isEmpty(secondImei_static)) {
            return secondImei_static;
        } else {
            loadDeviceIdList(context);
            if (!TextUtils.isEmpty(secondImei_static)) {
                return secondImei_static;
            }
        }
        return "";
    }


    /**
     * digestStringHex of the second id, cached only when the id is non-empty.
     */
    public static String getHashedImei2(Context context) {
        if (!TextUtils.isEmpty(hashedSecondImeiValue)) {
            return hashedSecondImeiValue;
        } else {
            String imei = getImei2(context);
            if (!TextUtils.isEmpty(imei)) {
                hashedSecondImeiValue = DigestUtils.digestStringHex(imei);
                return hashedSecondImeiValue;
            }
        }
        return "";
    }

    /**
     * digestStringWrapHex of the second id, cached in hashedSerialAlt.
     */
    public static String getEncodedImei2(Context context) {
        if (!TextUtils.isEmpty(hashedSerialAlt)) {
            return hashedSerialAlt;
        } else {
            String imei = getImei2(context);
            if (!TextUtils.isEmpty(imei)) {
                hashedSerialAlt = DigestUtils.digestStringWrapHex(imei);
                return hashedSerialAlt;
            }
        }
        return "";
    }

    /**
     * digestStringAltHex of the second id, cached in hashedSecondImei.
     */
    public static String getHashedImei2Alt(Context context) {
        if (!TextUtils.isEmpty(hashedSecondImei)) {
            return hashedSecondImei;
        } else {
            String imei = getImei2(context);
            if (!TextUtils.isEmpty(imei)) {
                hashedSecondImei = DigestUtils.digestStringAltHex(imei);
                return hashedSecondImei;
            }
        }
        return "";
    }

    /**
     * digestStringHex of the meid from getMeid, cached when non-empty.
     */
    public static String getHashedMeidOuter(Context context) {
        if (!TextUtils.isEmpty(hashedMeidValue)) {
            return hashedMeidValue;
        } else {
            String meid = getMeid(context);
            if (!TextUtils.isEmpty(meid)) {
                hashedMeidValue = DigestUtils.digestStringHex(meid);
                return hashedMeidValue;
            }
        }
        return "";
    }

    /**
     * digestStringWrapHex of the meid, cached in hashedMeidAlt.
     */
    public static String getHashedMeidAlt2(Context context) {
        if (!TextUtils.isEmpty(hashedMeidAlt)) {
            return hashedMeidAlt;
        } else {
            String meid = getMeid(context);
            if (!TextUtils.isEmpty(meid)) {
                hashedMeidAlt = DigestUtils.digestStringWrapHex(meid);
                return hashedMeidAlt;
            }
        }
        return "";
    }

    /**
     * Caches the value from SignatureChecker.getRomName; an empty result is queried again on the
     * next call.
     */
    public static String getBuildProperty(Context context) {
        if (!TextUtils.isEmpty(buildProperty)) {
            return buildProperty;
        } else {
            String romName = SignatureChecker.getRomName(context);
            if (!TextUtils.isEmpty(romName)) {
                buildProperty = romName;
                return buildProperty;
            }
        }
        return "";
    }

    /**
     * Cached front for getSerialNumber. getSerialNumber also writes the same field on success, so
     * the assignment here repeats it.
     */
    public static String getSerial(Context context) {
        if (!TextUtils.isEmpty(serial)) {
            return serial;
        } else {
            String serial = getSerialNumber(context);
            if (!TextUtils.isEmpty(serial)) {
                DeviceUtil.serial = serial;
                return DeviceUtil.serial;
            }
        }
        return "";
    }

    /**
     * digestStringHex of the serial, cached in hashedUdid.
     */
    public static String getHashedSerial(Context context) {
        if (!TextUtils.isEmpty(hashedUdid)) {
            return hashedUdid;
        } else {
            String serial = getSerial(context);
            if (!TextUtils.isEmpty(serial)) {
                hashedUdid = DigestUtils.digestStringHex(serial);
                return hashedUdid;
            }
        }
        return "";
    }

    /**
     * digestStringWrapHex of the serial, cached in hashedSerialNumber.
     */
    public static String getEncodedSerial(Context context) {
        if (!TextUtils.isEmpty(hashedSerialNumber)) {
            return hashedSerialNumber;
        } else {
            String serial = getSerial(context);
            if (!TextUtils.isEmpty(serial)) {
                hashedSerialNumber = DigestUtils.digestStringWrapHex(serial);
                return hashedSerialNumber;
            }
        }
        return "";
    }

    /**
     * Asks the ContentResolver for the MIME type of a decoded URI. If that is empty, it calls a
     * reflected static method that takes the resolver. Only a non-empty String result is cached;
     * any Throwable is logged and gives an empty string.
     */
    public static String getProviderContentType(Context context) {
        if (!TextUtils.isEmpty(providerContentType)) {
            return providerContentType;
        }
        try {
            String type = context.getContentResolver().getType(
                    Uri.parse(StringDecoder2.decryptString(new byte[]{}, 213)));
            if (!TextUtils.isEmpty(type)) {
                providerContentType = type;
                return providerContentType;
            } else {
                Class<?> clazz = Class.forName(StringDecoder2
                        .decryptString(new byte[]{}, 41));
                Method method = clazz.getDeclaredMethod(StringDecoder
                        .decryptString(new byte[]{}, 126), ContentResolver.class);
                // The method is static, so the receiver passed to invoke is null.
                Object returnContentType = method.invoke(null, context.getContentResolver());
                // The instanceof check guards the cast, because the reflected call returns Object.
                if (returnContentType instanceof String && !TextUtils.isEmpty((String) returnContentType)) {
                    providerContentType = (String) returnContentType;
                    return providerContentType;
                }
            }
        } catch (Throwable e) {
            Logger.logDebug(StringDecoder.decryptString(new byte[]{}, 59),
                    StringDecoder2.decryptString(new byte[]{}, 0) + e.getMessage());
        }
        return "";
    }

    /**
     * Fetches the advertising id only when the limit-tracking query returns false. Each GAIDClient
     * call binds to the service separately, so a miss costs two binds. Bind callbacks arrive on
     * the main thread, so calling this on the main thread makes waitForBinder wait out its
     * 30-second timeout, and the result is an empty string.
     */
    public static String getGaid(Context context) {
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        } else {
            // An unavailable or failed limit check returns false, so the id is still requested in
            // that case.
            if (!GAIDClient.isLimitAdTracking(context)) {
                String id = GAIDClient.getAdvertisingId(context);
                if (!TextUtils.isEmpty(id)) {
                    gaid = id;
                    return gaid;
                }
            }
        }
        return "";
    }


    /**
     * Hashes each non-empty id from loadDeviceIdList with digestStringHex. Returns an empty list,
     * never null, when permission is missing or nothing was found.
     */
    public static List<String> getHashedImeiList(Context context) {
        List<String> idList = loadDeviceIdList(context);
        List<String> returnList = new ArrayList<String>();
        if (idList != null && !idList.isEmpty()) {
            for (int i = 0; i < idList.size(); i++) {
                if (!TextUtils.isEmpty(idList.get(i))) {
                    returnList.add(DigestUtils.digestStringHex(idList.get(i)));
                }
            }
        }
        return returnList;
    }

    /**
     * Central loader for the first and second modem ids. The first permitted call tries the helper
     * list, then the per-slot telephony path on API 21 and later, or the static-factory path below
     * it. Later calls rebuild a list from the cached ids. The result is sorted and its first two
     * entries are stored: for example, [C, A, B] sorts to [A, B, C], storing A and B and ignoring
     * C. Returns null when permission is missing or nothing was found.
     */
    @SuppressLint("MissingPermission")
    public static List<String> loadDeviceIdList(Context context) {
        List<String> imeiList = null;
        if (PermissionGate.canReadImei(context)) {
            if (!imeiQueried) {
                imeiList = loadOaidList();
                // Falls back when the helper list is missing or empty, or when hasInvalidImei
                // rejects it.
                if (imeiList == null || imeiList.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imeiList = loadImeiTelephony(context);
                    } else {
                        imeiList = loadImeiLegacy(context);
                    }
                }
                // Set even when every path came back empty, so a failed lookup is not repeated.
                imeiQueried = true;
            } else if (!TextUtils.isEmpty(firstImei_static)) {
                imeiList = new ArrayList<String>();
                imeiList.add(firstImei_static);
                if (!TextUtils.isEmpty(secondImei_static)) {
                    imeiList.add(secondImei_static);
                }
            }
        }
        // Runs for both fresh and rebuilt lists; sorting a rebuilt list again leaves its order
        // unchanged.
        if (imeiList != null && !imeiList.isEmpty()) {
            Collections.sort(imeiList);
            firstImei_static = imeiList.get(0);
            // With a single id, the second cache keeps whatever it held before instead of being
            // cleared.
            if (imeiList.size() >= 2) {
                secondImei_static = imeiList.get(1);
            }
        }
        return imeiList;
    }

    /**
     * Builds a bracketed, comma-separated string of hashed ids from loadDeviceIds, so two ids give
     * text shaped like [h1, h2]. Entries are sorted with StringComparator and replaced in place by
     * hashTextOrEmpty. A null list or any Throwable leaves the empty string.
     */
    public static String getImeiListString(Context context) {
        String ret = "";
        try {
            List<String> imeiList = loadDeviceIds(context);
            if (imeiList != null) {
                Collections.sort(imeiList, new StringComparator());
                for (int i = 0; i < imeiList.size(); i++) {
                    imeiList.set(i, DigestUtils.hashTextOrEmpty(imeiList.get(i)));
                }
                ret = imeiList.toString();
            }
        } catch (Throwable t) {
            Logger.logError(StringDecoder.decryptString(new byte[]{}, 60),
                    StringDecoder2.decryptString(new byte[]{}, 203), t);
        }
        return ret;
    }

    /**
     * Returns subscriber ids. On special devices the list always has two entries, one per slot,
     * with an empty string standing for a slot whose id failed isValidImsi. On other devices it
     * holds the single default id or nothing. Returns null when the phone-state permission is
     * missing or a call throws.
     */
    @SuppressLint("MissingPermission")
    public static List<String> getSubscriberIds(Context context) {
        if (!PermissionGate.canReadPhoneState(context)) {
            return null;
        }
        List<String> subscriberIds = new ArrayList<String>();
        // Slot 0 goes in index 0 and slot 1 in index 1; the array keeps that order through
        // validation.
        String[] subscriberId = new String[2];
        try {
            if (isSpecialDevice()) {
                Class<?> tmClientClass =
                        Class.forName(StringDecoder.decryptString(new byte[]{}, 154));
                // API 22 and above go through the subscription-based helpers; below that, static
                // per-slot factories supply the TelephonyManager instances.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    TelephonyManager systemTelephonyManager =
                            (TelephonyManager) context.getSystemService(StringDecoder2.decryptString(
                                    new byte[]{}, 50));
                    SubscriptionManager systemSubscriptionManager =
                            (SubscriptionManager) context.getSystemService(StringDecoder2.decryptString(
                                    new byte[]{}, 95));
                    Class<?> subscriptionManagerClass =
                            Class.forName(StringDecoder2.decryptString(new byte[]{}, 81));
                    // Below API 29 the older helper is used, and from API 29 the newer one. Each
                    // helper is called twice, once per array element, so each slot's reflective
                    // lookups run twice.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        subscriberId[0] = loadSubscriberIdsOld(tmClientClass, subscriptionManagerClass,
                                systemTelephonyManager, systemSubscriptionManager)[0];
                        subscriberId[1] = loadSubscriberIdsOld(tmClientClass, subscriptionManagerClass,
                                systemTelephonyManager, systemSubscriptionManager)[1];
                    } else {
                        subscriberId[0] = loadSubscriberIdsNew(tmClientClass, subscriptionManagerClass,
                                systemTelephonyManager, systemSubscriptionManager)[0];
                        subscriberId[1] = loadSubscriberIdsNew(tmClientClass, subscriptionManagerClass,
                                systemTelephonyManager, systemSubscriptionManager)[1];
                    }
                } else {
                    Method getDefaultMethod = tmClientClass.getMethod(StringDecoder.decryptString(
                            new byte[]{0x69, 0x0C, 0x78, 0x3C, 0x59, 0x3F, 0x5E, 0x2B, 0x47, 0x33}, 14), int.class);
                    TelephonyManager defaultTelephonyManager =
                            (TelephonyManager) getDefaultMethod.invoke(null, 0);
                    Method getDefaultMethod2 = tmClientClass.getMethod(StringDecoder.decryptString(
                            new byte[]{}, 31), int.class);
                    TelephonyManager defaultTelephonyManager2 =
                            (TelephonyManager) getDefaultMethod2.invoke(null, 1);
                    subscriberId[0] = defaultTelephonyManager.getSubscriberId();
                    subscriberId[1] = defaultTelephonyManager2.getSubscriberId();
                }
                // Invalid ids become empty strings instead of being dropped, which keeps slot
                // positions fixed at index 0 and 1.
                if (!isValidImsi(subscriberId[0])) {
                    subscriberId[0] = "";
                }
                subscriberIds.add(subscriberId[0]);
                if (!isValidImsi(subscriberId[1])) {
                    subscriberId[1] = "";
                }
                subscriberIds.add(subscriberId[1]);
            } else {
                TelephonyManager systemTelephonyManager =
                        (TelephonyManager) context.getSystemService(StringDecoder2.decryptString(
                                new byte[]{}, 192));
                String id = systemTelephonyManager.getSubscriberId();
                // In this branch an invalid id is left out, so the list may be empty.
                if (isValidImsi(id)) {
                    subscriberIds.add(id);
                }
            }
            return subscriberIds;
        } catch (SecurityException e) {
            Logger.logDebug(StringDecoder.decryptString(new byte[]{}, 67),
                    StringDecoder.decryptString(new byte[]{}, 13));
            return null;
        } catch (Throwable t) {
            Logger.logError(StringDecoder2.decryptString(new byte[]{}, 61),
                    StringDecoder2.decryptString(new byte[]{}, 31) + t.getMessage());
            return null;
        }

    }

    /**
     * Reads the hardware serial. From API 26 it calls a reflected static no-argument method, and
     * only with phone-state permission; below API 26 it uses Build.SERIAL. Empty values and one
     * decoded sentinel are rejected, and on success the serial cache is also written.
     */
    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        String serialNumber = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PermissionGate.canReadPhoneState(context)) {
                try {
                    Class<?> c = Class.forName(StringDecoder2.decryptString(
                            new byte[]{}, 177));
                    Method get =
                            c.getMethod(StringDecoder2.decryptString(new byte[]{}, 201));
                    if (get != null) {
                        // A static method, so invoke gets a null receiver.
                        serialNumber = (String) get.invoke(null);
                    }
                } catch (Throwable t) {
                    Logger.logDebug(StringDecoder2.decryptString(new byte[]{}, 171),
                            StringDecoder.decryptString(new byte[]{}, 230) + t.getMessage());
                }
            }
        } else {
            serialNumber = Build.SERIAL;
        }
        if (!TextUtils.isEmpty(serialNumber)) {
            // A value equal to the decoded sentinel string is treated as unavailable.
            if (!StringDecoder.decryptString(new byte[]{}, 222).equals(serialNumber)) {
                serial = serialNumber;
                return serial;
            }
        }
        return "";
    }

    /**
     * Same shape as getImeiListString, applied to subscriber ids: each entry, including empty
     * placeholders, goes through hashTextOrEmpty before the list is turned into text. The list is
     * not sorted, so slot order is kept.
     */
    public static String getSubscriberIdString(Context context) {
        String ret = "";
        try {
            List<String> subscriberIds = getSubscriberIds(context);
            if (subscriberIds != null) {
                for (int i = 0; i < subscriberIds.size(); i++) {
                    subscriberIds.set(i, DigestUtils.hashTextOrEmpty(subscriberIds.get(i)));
                }
                ret = subscriberIds.toString();
            }
        } catch (Throwable t) {
            Logger.logError(Logger.formatTag(StringDecoder.decryptString(new byte[]{}, 230)),
                    StringDecoder.decryptString(new byte[]{}, 49), t);
        }
        return ret;
    }

    /**
     * Chooses among three decoded type labels. Only the first two branches fill the cache, so a
     * device that lands in the last branch repeats the reflective isMiui check and the signature
     * check on every call.
     */
    public static String getDeviceType(Context context) {
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        } else {
            if (isMiui()) {
                deviceType = StringDecoder2.decryptString(new byte[]{}, 226);
            } else {
                if (isTvOrPad(context)) {
                    deviceType = StringDecoder.decryptString(new byte[]{}, 96);
                } else {
                    // the fallback type is not cached
                    return StringDecoder.decryptString(new byte[]{}, 173);
                }
            }
            return deviceType;
        }
    }

    /**
     * Caches the boxed result after the first check. SignatureChecker also caches the signature,
     * so later calls do no package lookups.
     */
    public static boolean isSignatureMatched(Context context) {
        if (signatureMatched == null) {
            signatureMatched = SignatureChecker.verifySignature(context);
        }
        return signatureMatched;
    }


    /**
     * Delegates to the OaidManager singleton; nothing is cached in this class.
     */
    public static String getOaid(Context context) {
        return OaidManager.getInstance().getOaid(context);
    }

    /**
     * Returns the display size formatted with a decoded pattern, passing height before width. From
     * API 17, getRealSize gives the full physical size; older releases use getSize.
     */
    public static String getScreenSize(Context context) {
        String strScreenSize = "";
        Display display =
                ((WindowManager) context.getSystemService(StringDecoder2.decryptString(
                        new byte[]{}, 79))).getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        strScreenSize = String.format(StringDecoder.decryptString(new byte[]{}, 79), point.y,
                point.x);
        return strScreenSize;
    }

    /**
     * Returns the smallest cached modem id, triggering loadDeviceIdList on a miss; returns an
     * empty string when no id is available.
     */
    public static String getImei1(Context context) {
        if (!TextUtils.isEmpty(firstImei_static)) {
            return firstImei_static;
        } else {
            loadDeviceIdList(context);
            if (!TextUtils.isEmpty(firstImei_static)) {
                return firstImei_static;
            }
        }
        return "";
    }

    /**
     * Calls the reflected getter with the key and converts its result with String.valueOf. Returns
     * null when the getter was not resolved or throws.
     */
    private static String getSystemProperty(String key) {
        try {
            if (systemPropertyMethod != null) {
                return String.valueOf(systemPropertyMethod.invoke(null, key));
            }
        } catch (Exception e) {
            Logger.logDebug(StringDecoder.decryptString(new byte[]{}, 255),
                    StringDecoder2.decryptString(new byte[]{}, 202) + e.getMessage());
        }
        return null;
    }

    static {
        // Three independent try blocks resolve the reflection targets, so a failure in one leaves
        // only its own fields null. Each failure is logged at error level and nothing is rethrown,
        // so class loading itself succeeds.
        try {
            systemPropertyMethod = Class.forName(StringDecoder2.decryptString(new byte[]{}, 41))
                                        .getMethod(StringDecoder2.decryptString(
                                                new byte[]{}, 137), String.class);
        } catch (Throwable tr) {
            Logger.logError(StringDecoder2.decryptString(new byte[]{}, 245),
                    StringDecoder.decryptString(new byte[]{}, 24) + tr.getMessage());
        }
        // Obtains the helper instance from a static no-argument factory, then looks up three
        // methods on its class. If one getMethod call fails, the fields after it stay null, while
        // the earlier ones, including serviceInstance, keep their values.
        try {
            Class<?> oaidHelperClass =
                    Class.forName(StringDecoder.decryptString(new byte[]{}, 108));
            Method getInstanceMethod =
                    oaidHelperClass.getMethod(StringDecoder2.decryptString(new byte[]{}, 40));
            serviceInstance = getInstanceMethod.invoke(null);
            oaidListMethod =
                    oaidHelperClass.getMethod(StringDecoder2.decryptString(new byte[]{0x68, 0x65, 0x43, 0x55, 0x33, 0x62, 0x44, 0x56, 0x76, 0x50, 0x43, 0x5A, 0x36, 0x70, 0x34, 0x3D, 0xA}, 226));
            oaidGetterMethod =
                    oaidHelperClass.getMethod(StringDecoder.decryptString(new byte[]{0x28, 0x4D, 0x39, 0x74, 0x11, 0x78, 0x1C, 0x50, 0x39, 0x4A, 0x3E}, 79));
            subscriberIdMethod =
                    oaidHelperClass.getMethod(StringDecoder.decryptString(new byte[]{}, 136),
                            int.class);
        } catch (Throwable tr) {
            Logger.logError(StringDecoder2.decryptString(new byte[]{}, 113),
                    StringDecoder2.decryptString(new byte[]{}, 28) + tr.getMessage());
        }
        try {
            // The per-slot method is resolved only on API 21 and later, matching the branch in
            // loadDeviceIdList that uses it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class<?> tmHandleClass =
                        Class.forName(StringDecoder2.decryptString(new byte[]{}, 123));
                simSlotImeiMethod =
                        tmHandleClass.getMethod(StringDecoder2.decryptString(new byte[]{}, 62),
                                int.class);
            }
        } catch (Throwable tr) {
            Logger.logError(StringDecoder2.decryptString(new byte[]{}, 134),
                    StringDecoder.decryptString(new byte[]{}, 218) + tr.getMessage());
        }
    }

    /**
     * Rejects null, any length other than 15, and values matching a decoded pattern; for example,
     * a 14-character value fails on length alone.
     */
    private static boolean isValidImei(String imei) {
        return !(imei == null || imei.length() != imeiLengthLimit
                || imei.matches(StringDecoder2.decryptString(new byte[]{},
                        253)));
    }

    /**
     * Same shape as isValidImei, but it requires exactly 14 characters and uses its own decoded
     * pattern.
     */
    private static boolean isValidMeid(String meid) {
        return !(meid == null || meid.length() != meidLength
                || meid.matches(StringDecoder.decryptString(new byte[]{},
                        244)));
    }

    /**
     * Accepts lengths from 6 to 15 inclusive that do not match a decoded pattern; values of 5 or
     * 16 characters are rejected.
     */
    private static boolean isValidImsi(String imsi) {
        return imsi != null && imsi.length() >= minIdLength
                && imsi.length() <= imeiLengthLimit
                && !imsi.matches(StringDecoder.decryptString(new byte[]{}, 165));
    }

    /**
     * Uses a reflected property value and falls back to Build.MODEL when that value is null or
     * empty.
     */
    public static String getDeviceName() {
        try {
            String deviceName = getSystemProperty(StringDecoder.decryptString(new byte[]{}, 172));
            return TextUtils.isEmpty(deviceName) ? getModel() : deviceName;
        } catch (Exception e) {
            Logger.logError(StringDecoder2.decryptString(new byte[]{}, 141),
                    StringDecoder2.decryptString(new byte[]{}, 189), e);
            return "";
        }
    }

    /**
     * Reads a property through SystemPropertyReader with an empty default; an empty result means
     * Build.DEVICE is returned.
     */
    public static String getProductName() {
        try {
            String productName = SystemPropertyReader.get(StringDecoder.decryptString(new byte[]{}, 253), "");
            return TextUtils.isEmpty(productName) ? Build.DEVICE : productName;
        } catch (Exception e) {
            Logger.logError(StringDecoder.decryptString(new byte[]{}, 159),
                    StringDecoder2.decryptString(new byte[]{}, 140), e);
            return "";
        }
    }

    /**
     * Returns a property through SystemPropertyReader, with an empty string as the default.
     */
    public static String getRawSystemProperty() {
        return SystemPropertyReader.get(StringDecoder.decryptString(new byte[]{}, 243), "");
    }

    /**
     * Same lookup as getRawSystemProperty for another key, with errors logged and turned into an
     * empty string.
     */
    public static String getRomVersion() {
        try {
            return SystemPropertyReader.get(StringDecoder.decryptString(new byte[]{}, 216), "");
        } catch (Exception e) {
            Logger.logError(Logger.formatTag(StringDecoder.decryptString(new byte[]{}, 231)),
                    StringDecoder2.decryptString(new byte[]{}, 210), e);
            return "";
        }
    }

    /**
     * Total size of the primary external storage volume in bytes, computed as block size times
     * block count. It uses the long getters from API 18 and the int getters before that.
     */
    private static long getTotalBytes() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, totalBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        // Both factors are longs, so the product is computed in 64-bit arithmetic.
        long sizeInBytes = blockSize * totalBlocks;
        return sizeInBytes;
    }

    /**
     * Converts to binary gigabytes with truncation: for example, 64,000,000,000 bytes /
     * 1,073,741,824 gives 59.
     */
    public static long getTotalStorageGb() {
        return getTotalBytes() / 1073741824L;
    }

    /**
     * Rounds a byte count up to a nominal size in decimal gigabytes.
     */
    private static long roundUpBytes(long bytes) {
        // From 8e9 bytes upward, the whole-gigabyte count is rounded up to a power of two: 120e9
        // bytes gives 120, log2 of about 6.91, ceiling 7, result 128. Below 8e9 it takes the next
        // whole count, so 7.5e9 gives 8.
        long gb = 1000000000L, roundBytes;
        if (bytes >= 8000000000L) {
            roundBytes = (long) Math.pow(2.0D, Math.ceil(Math.log(bytes / gb) / Math.log(2.0D))) * gb;
        } else {
            roundBytes = (bytes / gb + 1) * gb;
        }
        // Integer division can drop a fraction and undershoot. For example, 128.5e9 bytes
        // truncates to 128, whose log2 is exactly 7, giving 128e9, which is below the input.
        // nextPowerOfBase then returns 256e9, so the result is 256.
        if (roundBytes < bytes) {
            roundBytes = nextPowerOfBase(bytes);
        }
        return roundBytes / gb;
    }

    /**
     * Smallest value of the form 2^k * 1000^m (2^k up to 512) that is not below {@code n}.
     */
    private static long nextPowerOfBase(long n) {
        // mask walks 1, 2, 4 up to 512; after 512 it resets to 1 and base grows by a factor of
        // 1000. The candidates are therefore 1 to 512, then 1000 to 512000, then 1e6 and up. n of
        // zero or less returns 1 immediately.
        long mask = 1;
        long base = 1;
        for (; ; ) {
            long curr = mask * base;
            if (curr >= n) {
                return curr;
            }
            mask = mask << 1;
            if (mask > 512) {
                base = base * 1000;
                mask = 1;
            }
        }
    }

    /**
     * Available bytes on the same volume, using available blocks instead of total blocks.
     */
    private static long getAvailableBytes() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        long sizeInBytes = blockSize * availableBlocks;
        return sizeInBytes;
    }

    /**
     * Formats the rounded nominal size from roundUpBytes with a decoded pattern.
     */
    public static String getStorageSizeText() {
        return String.format(StringDecoder2.decryptString(new byte[]{}, 4), roundUpBytes(getTotalBytes()));
    }

    /**
     * Divides by 1000 while the value is above 900, at most three times.
     */
    public static long bytesToGb(long bytes) {
        // Uses float arithmetic. For example, 64e9 goes to 64e6, then 64e3, then 64, while 950e6
        // goes to 950e3, then 950, then 0.95, which truncates to 0. Values of 900 or less are
        // returned unchanged.
        float total = bytes;
        if (total > 900.0) {
            total /= 1000.0F;
        }
        if (total > 900.0) {
            total /= 1000.0F;
        }
        return (long) (total > 900.0 ? total / 1000.0F : total);
    }

    /**
     * Available bytes scaled by bytesToGb, so each step divides by 1000.
     */
    public static long getAvailableStorageGb() {
        return bytesToGb(getAvailableBytes());
    }

    /**
     * Returns the helper's modem id list only if every entry passes isValidImei. Returns null when
     * the method is missing, isOldDevice holds, the call throws, or the list is empty or has any
     * invalid entry.
     */
    private static List<String> loadOaidList() {
        if (oaidListMethod != null) {
            if (isOldDevice()) {
                return null;
            }
            try {
                List<String> oaidList = (List<String>) oaidListMethod.invoke(serviceInstance);
                if (oaidList != null && oaidList.size() > 0
                        && !hasInvalidImei(oaidList)) {
                    return oaidList;
                }
            } catch (Exception e) {
                Logger.logDebug(StringDecoder.decryptString(new byte[]{}, 128),
                        StringDecoder2.decryptString(new byte[]{}, 119) + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * True when a reflected system property equals a decoded value, or when Build.DEVICE equals
     * one of seven decoded names. The result decides whether a second slot is read in the modem id
     * and subscriber id paths.
     */
    private static boolean isSpecialDevice() {
        if (StringDecoder2.decryptString(new byte[]{}, 75).equals(
                getSystemProperty(StringDecoder2.decryptString(new byte[]{}, 150)))) {
            return true;
        } else {
            String buildDevice = Build.DEVICE;
            return StringDecoder2.decryptString(new byte[]{}, 197).equals(buildDevice)
                    || StringDecoder2.decryptString(new byte[]{}, 113).equals(
                    buildDevice)
                    || StringDecoder2.decryptString(new byte[]{}, 132).equals(buildDevice)
                    || StringDecoder.decryptString(new byte[]{}, 197).equals(
                    buildDevice)
                    || StringDecoder2.decryptString(new byte[]{}, 94).equals(buildDevice)
                    || StringDecoder2.decryptString(new byte[]{}, 143).equals(
                    buildDevice)
                    || StringDecoder2.decryptString(new byte[]{}, 190).equals(buildDevice);
        }
    }

    /**
     * Resets the cache to the null constant, so the next getGaid call queries the service again.
     */
    public static void clearGaid() {
        gaid = unsetValueB;
    }

    /**
     * Reflected property read; returns null when the getter is unavailable.
     */
    public static String getDeviceId2() {
        return getSystemProperty(StringDecoder2.decryptString(new byte[]{}, 217));
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Reflected property read with the same null behaviour as getDeviceId2.
     */
    public static String getBrandName() {
        return getSystemProperty(StringDecoder2.decryptString(new byte[]{}, 129));
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Tries a static boolean field on one class first. Only if that throws does it call a static
     * (String, boolean) method on another class, passing false as the second argument. Any further
     * failure gives false.
     */
    private static boolean isMiui() {
        try {
            Class<?> miuiHelperClass =
                    Class.forName(StringDecoder2.decryptString(new byte[]{}, 200));
            // A successful first lookup returns its value even when that value is false, so the
            // second path is not consulted.
            if (miuiHelperClass != null) {
                return (boolean) miuiHelperClass.getField(StringDecoder2.decryptString(
                        new byte[]{}, 95)).get(null);
            }
        } catch (Throwable t) {
            Logger.logError(StringDecoder.decryptString(new byte[]{}, 37),
                    StringDecoder2.decryptString(new byte[]{}, 107) + t.getMessage());
        }
        try {
            Class<?> miuiResClass =
                    Class.forName(StringDecoder.decryptString(new byte[]{}, 31));
            if (miuiResClass != null) {
                return (boolean) miuiResClass.getMethod(StringDecoder2
                                        .decryptString(new byte[]{}, 38),
                        String.class, boolean.class)
                        .invoke(null, StringDecoder2.decryptString(new byte[]{}, 206),
                                false);
            }
        } catch (Throwable t) {
            Logger.logError(StringDecoder.decryptString(new byte[]{}, 135),
                    StringDecoder.decryptString(new byte[]{}, 238) + t.getMessage());
        }
        return false;
    }

    /**
     * True on the first entry that fails isValidImei; an empty list gives false.
     */
    private static boolean hasInvalidImei(List<String> imeiList) {
        for (String imei : imeiList) {
            if (!isValidImei(imei)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan, using isValidMeid.
     */
    private static boolean hasInvalidMeid(List<String> meidList) {
        for (String meid : meidList) {
            if (!isValidMeid(meid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each slot, looks up a subscription id array through a reflected SubscriptionManager
     * method and passes its first element to a reflected TelephonyManager getter; on API 21 the
     * ids are long, otherwise int. If slot 0's id is invalid and the helper is available, both
     * slots come from the helper and the method returns early. Exceptions are logged, and the
     * partly filled array is returned.
     */
    private static String[] loadSubscriberIdsOld(Class<?> tmClientClass,
                                                 Class<?> subscriptionManagerClass, TelephonyManager telephonyManager,
                                                 SubscriptionManager subscriptionManager) {
        String[] subscriberId = new String[2];
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Method getSubId = subscriptionManagerClass.getMethod(StringDecoder2.decryptString(
                        new byte[]{}, 128), int.class);
                long[] subId = (long[]) getSubId.invoke(subscriptionManager, 0);
                Method getSubscriberId =
                        tmClientClass.getMethod(StringDecoder2.decryptString(
                                new byte[]{}, 170), long.class);
                subscriberId[0] = (String) getSubscriberId.invoke(telephonyManager, subId[0]);
            } else {
                Method getSubId = subscriptionManagerClass.getMethod(StringDecoder.decryptString(
                        new byte[]{}, 105), int.class);
                int[] subId = (int[]) getSubId.invoke(subscriptionManager, 0);
                Method getSubscriberId = tmClientClass.getMethod(StringDecoder.decryptString(
                        new byte[]{}, 194), int.class);
                subscriberId[0] = (String) getSubscriberId.invoke(telephonyManager, subId[0]);
            }
            // Values returned from the helper here are not validated in this method;
            // getSubscriberIds validates them.
            if (!isValidImsi(subscriberId[0])) {
                // fall back to the reflected helper for both slots
                if (subscriberIdMethod != null && serviceInstance != null) {
                    subscriberId[0] = (String) subscriberIdMethod.invoke(serviceInstance, 0);
                    subscriberId[1] = (String) subscriberIdMethod.invoke(serviceInstance, 1);
                    return subscriberId;
                }
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Method getSubId = subscriptionManagerClass.getMethod(StringDecoder2.decryptString(
                        new byte[]{}, 152), int.class);
                // Only element 0 of the returned subscription array is used.
                long[] subId = (long[]) getSubId.invoke(subscriptionManager, 1);
                Method getSubscriberId =
                        tmClientClass.getMethod(StringDecoder.decryptString(
                                new byte[]{}, 52), long.class);
                subscriberId[1] = (String) getSubscriberId.invoke(telephonyManager, subId[0]);
            } else {
                Method getSubId = subscriptionManagerClass.getMethod(StringDecoder2.decryptString(
                        new byte[]{}, 135), int.class);
                int[] subId = (int[]) getSubId.invoke(subscriptionManager, 1);
                Method getSubscriberId = tmClientClass.getMethod(StringDecoder2.decryptString(
                        new byte[]{}, 239), int.class);
                subscriberId[1] = (String) getSubscriberId.invoke(telephonyManager, subId[0]);
            }
        } catch (Exception e) {
            Logger.logDebug(StringDecoder2.decryptString(new byte[]{}, 10),
                    StringDecoder.decryptString(new byte[]{}, 255) + e);
        }
        return subscriberId;
    }

    /**
     * Used from API 29. Slot 0 and slot 1 sit in separate try blocks, so a failure on one slot
     * keeps the other's id. A null subscription array leaves that element null, which
     * getSubscriberIds turns into an empty string.
     */
    private static String[] loadSubscriberIdsNew(Class<?> tmClientClass,
                                                 Class<?> subscriptionManagerClass, TelephonyManager telephonyManager,
                                                 SubscriptionManager subscriptionManager) {
        String[] subscriberId = new String[2];
        try {
            //第一卡
            Method getSubId = subscriptionManagerClass.getMethod(StringDecoder2.decryptString(
                    new byte[]{}, 179), int.class);
            int[] subId = (int[]) getSubId.invoke(subscriptionManager, 0);
            if (subId != null) {
                Method getSubscriberId = tmClientClass.getMethod(StringDecoder2.decryptString(
                        new byte[]{}, 160), int.class);
                subscriberId[0] = (String) getSubscriberId.invoke(telephonyManager, subId[0]);
            }
        } catch (Exception e) {
            Logger.logError(StringDecoder.decryptString(new byte[]{}, 53),
                    StringDecoder.decryptString(new byte[]{}, 30) + e);
        }

        try {
            //第二卡
            Method getSubId = subscriptionManagerClass.getMethod(StringDecoder2.decryptString(
                    new byte[]{}, 48), int.class);
            int[] subId = (int[]) getSubId.invoke(subscriptionManager, 1);
            if (subId != null) {
                Method getSubscriberId = tmClientClass.getMethod(StringDecoder.decryptString(
                        new byte[]{}, 74), int.class);
                subscriberId[1] = (String) getSubscriberId.invoke(telephonyManager, subId[0]);
            }
        } catch (Exception e) {
            Logger.logError(StringDecoder2.decryptString(new byte[]{}, 174),
                    StringDecoder2.decryptString(new byte[]{}, 57) + e);
        }
        return subscriberId;
    }

    /**
     * Always false from API 21. Below that, it matches Build.DEVICE against decoded names, and a
     * system property or Build.MODEL against others. Because && binds tighter than ||, the third
     * device name matches only together with the property check beside it.
     */
    private static boolean isOldDevice() {
        if (Build.VERSION.SDK_INT >= 21) {
            return false;
        } else {
            String buildDevice = Build.DEVICE;
            String sysModel = getSystemProperty(StringDecoder2.decryptString(new byte[]{}, 89));
            return StringDecoder.decryptString(new byte[]{}, 47).equals(
                    buildDevice)
                    || StringDecoder.decryptString(new byte[]{}, 53).equals(
                    buildDevice)
                    || StringDecoder.decryptString(new byte[]{}, 111).equals(
                    buildDevice) && StringDecoder2.decryptString(new byte[]{}, 37).equals(
                    getSystemProperty(StringDecoder.decryptString(new byte[]{}, 51)))
                    || StringDecoder.decryptString(new byte[]{}, 16).equals(sysModel)
                    || StringDecoder2.decryptString(new byte[]{}, 55).equals(sysModel)
                    || StringDecoder.decryptString(new byte[]{}, 242).equals(
                    sysModel)
                    || StringDecoder2.decryptString(new byte[]{}, 54).equals(sysModel)
                    || StringDecoder2.decryptString(new byte[]{}, 113).equals(Build.MODEL);
        }
    }

    /**
     * Talks to an external advertising service over a raw binder. It checks that the service's
     * package is installed, binds with an explicit package, waits for the binder and issues one
     * transaction. Each public call binds and unbinds on its own.
     */
    public static class GAIDClient {

        private static final String unusedTag = null;

        private GAIDClient() {
        }

        /**
         * Returns an empty string when the package is missing, the bind is refused, the wait times
         * out or the transaction fails. It can block for up to 30 seconds in waitForBinder.
         */
        public static String getAdvertisingId(Context context) {
            if (!isServiceAvailable(context)) {
                Logger.logDebug(StringDecoder2.decryptString(
                        new byte[]{}, 61), StringDecoder.decryptString(
                                new byte[]{}, 138));
                return "";
            }
            AdvertisingConnection conn = new AdvertisingConnection();
            try {
                Intent intent =
                        new Intent(StringDecoder2.decryptString(new byte[]{}, 231));
                intent.setPackage(StringDecoder.decryptString(new byte[]{}, 161));
                // A false return from bindService means no connection will arrive, so there is
                // nothing to wait for.
                if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                    return "";
                }
                AdvertisingInterfaceProxy proxy = new AdvertisingInterfaceProxy(conn.waitForBinder());
                return proxy.getAdvertisingIdValue();
            } catch (Exception e) {
                Logger.logDebug(StringDecoder2.decryptString(
                        new byte[]{}, 51), StringDecoder2.decryptString(
                                new byte[]{}, 36), e);
                return "";
            } finally {
                // Unbinds on every exit, including the early return after a refused bind.
                context.unbindService(conn);
            }
        }

        /**
         * Same bind-and-wait sequence, sending transaction 2 instead; any failure gives false.
         */
        public static boolean isLimitAdTracking(Context context) {
            if (!isServiceAvailable(context)) {
                Logger.logDebug(StringDecoder.decryptString(
                        new byte[]{}, 183), StringDecoder2.decryptString(
                                new byte[]{}, 103));
                return false;
            }
            AdvertisingConnection conn = new AdvertisingConnection();
            try {
                Intent intent =
                        new Intent(StringDecoder2.decryptString(new byte[]{}, 187));
                intent.setPackage(StringDecoder.decryptString(new byte[]{}, 67));
                if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                    return false;
                }
                AdvertisingInterfaceProxy proxy = new AdvertisingInterfaceProxy(conn.waitForBinder());
                // The argument is written into the request parcel, and the service's int reply
                // decides the result.
                return proxy.isLimitEnabled(true);
            } catch (Exception e) {
                Logger.logDebug(StringDecoder.decryptString(
                        new byte[]{}, 88), StringDecoder2.decryptString(
                                new byte[]{}, 217), e);
                return false;
            } finally {
                context.unbindService(conn);
            }
        }

        /**
         * True if the package manager knows the decoded package name; only NameNotFoundException
         * is handled here.
         */
        private static boolean isServiceAvailable(Context context) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(StringDecoder2.decryptString(new byte[]{}, 163),
                        16384);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Minimal hand-written binder client. Each call writes the interface token, transacts with
         * flags 0, rethrows any remote exception through readException, and then reads the reply.
         */
        public static final class AdvertisingInterfaceProxy implements IInterface {

            private IBinder binder;

            public AdvertisingInterfaceProxy(IBinder pBinder) {
                binder = pBinder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            /**
             * Uses transaction code 1; a null binder short-circuits to an empty string.
             */
            public String getAdvertisingIdValue() throws RemoteException {
                if (binder == null) {
                    return "";
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decryptString(
                            new byte[]{}, 240));
                    // Flags 0 make the call synchronous, so the reply parcel is filled when
                    // transact returns.
                    binder.transact(1, data, reply, 0);
                    // Must come before readString: it consumes the status header at the front of
                    // the reply and rethrows a remote exception.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool in finally, so an exception does not leak
                    // them.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses transaction code 2 with the flag written as 1 or 0; a nonzero reply int means
             * true.
             */
            public boolean isLimitEnabled(boolean defaultValue) throws RemoteException {
                if (binder == null) {
                    return false;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder2.decryptString(
                            new byte[]{}, 154));
                    data.writeInt(defaultValue ? 1 : 0);
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Bridges the asynchronous bind callbacks to a blocking caller by using wait and notifyAll
         * on the connection object.
         */
        public static final class AdvertisingConnection implements
                ServiceConnection {

            /**
             * Upper bound, in milliseconds, for the single wait in waitForBinder.
             */
            private static final int connectTimeoutMs = 30000;
            private volatile IBinder binder;
            private volatile boolean disconnected = false;

            private AdvertisingConnection() {
            }

            @Override
            public void onServiceConnected(ComponentName name,
                    IBinder service) {
                // Sets the binder under the lock and wakes any thread blocked in waitForBinder.
                synchronized (this) {
                    binder = service;
                    this.notifyAll();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Marks the connection as lost, so a later waitForBinder returns null instead of
                // waiting.
                synchronized (this) {
                    disconnected = true;
                    binder = null;
                    this.notifyAll();
                }
            }

            /**
             * Returns at once if already connected. If already disconnected, it returns the null
             * binder without waiting, and the proxy then answers with its null-binder defaults.
             * Otherwise it waits once for up to 30 seconds and throws InterruptedException if no
             * binder has arrived.
             */
            public IBinder waitForBinder() throws InterruptedException {
                if (binder != null) {
                    return binder;
                }
                if (binder == null && !disconnected) {
                    synchronized (this) {
                        // A single timed wait that returns on notify, on timeout or on a spurious
                        // wakeup; the binder check after it decides the outcome.
                        this.wait(connectTimeoutMs);
                        if (binder == null) {
                            throw new InterruptedException(StringDecoder.decryptString(
                                    new byte[]{}, 68));
                        }
                    }
                }
                return binder;
            }
        }
    }

    /**
     * Compares the first signing certificate of a decoded package with a fixed expected signature.
     * It also finds a ROM name from a global setting, a system property, or a file chosen by
     * Build.PRODUCT.
     */
    public static class SignatureChecker {

        /**
         * Built at class load from a decoded string; the String constructor of Signature expects
         * hex-encoded text.
         */
        private static final Signature  expectedSignature =
                new Signature(StringDecoder2.decryptString(
                        new byte[]{}, 108));
        private static final String     miuiMarkerKey       = StringDecoder2.decryptString(new byte[]{}, 161);
        private static final String     romKey              = StringDecoder.decryptString(new byte[]{}, 13);
        private static final String     romKeyAlt           = StringDecoder.decryptString(new byte[]{}, 239);
        private static final String     versionKey          = StringDecoder2.decryptString(new byte[]{}, 51);
        private static final String     romPropKey          = StringDecoder2.decryptString(new byte[]{}, 37);
        /**
         * One-element holder. Being non-null marks the lookup as done even when its element is
         * null, so a failed lookup is not retried.
         */
        private static       Signature[] cachedSignatures;

        private SignatureChecker() {
        }

        public static boolean verifySignature(Context context) {
            if (cachedSignatures == null) {
                cachedSignatures = new Signature[]{getSignature(context)};
            }
            // A null signature, from a missing package or a failed lookup, counts as no match.
            return cachedSignatures[0] != null && cachedSignatures[0].equals(expectedSignature);
        }

        /**
         * Tries a Settings.Global string on API 17 and later. Otherwise it picks a source by
         * Build.PRODUCT: a reflected property for one product, the first line of one decoded file
         * for two other cases, another file for global products, and a third file in all remaining
         * cases. Returns the trimmed value or an empty string.
         */
        public static String getRomName(Context ctx) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    String romName =
                            Settings.Global.getString(ctx.getContentResolver(),
                                    StringDecoder2.decryptString(new byte[]{}, 53));
                    if (!TextUtils.isEmpty(romName)) {
                        return romName;
                    }
                } catch (Exception e) {
                    // fall through to the property and file lookups
                }
            }
            try {
                String product = Build.PRODUCT;
                String currentVersion = DeviceUtil.hashValue(StringDecoder2.decryptString(new byte[]{}, 104));
                // detectMiuiVersion returns one of four decoded labels or an empty string; only
                // equality with one decoded label marks the build as global.
                boolean isGlobal = TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 94),
                        detectMiuiVersion());
                // Global builds exclude two product names, and two other product names count as
                // global regardless of the label.
                boolean isGlobalProduct = (isGlobal
                        && !StringDecoder.decryptString(new byte[]{}, 106).equals(product)
                        && !StringDecoder2.decryptString(new byte[]{}, 3).equals(product))
                        || StringDecoder2.decryptString(new byte[]{}, 188).equals(product)
                        || StringDecoder.decryptString(new byte[]{}, 112).equals(product);

                String romName;
                // The product checks run in this order, so the first match decides the source. The
                // middle condition groups as (product and version) or product, because && binds
                // tighter than ||.
                if (TextUtils.equals(StringDecoder2.decryptString(new byte[]{}, 128), product)) {
                    romName = DeviceUtil.hashValue(StringDecoder2.decryptString(new byte[]{}, 23));
                } else if (TextUtils.equals(
                        StringDecoder.decryptString(new byte[]{}, 125),
                        product)
                        && TextUtils.equals(
                        StringDecoder2.decryptString(new byte[]{}, 139),
                        currentVersion) ||
                        TextUtils.equals(
                        StringDecoder2.decryptString(new byte[]{}, 141), product)) {
                    romName = readFirstLine(StringDecoder2.decryptString(new byte[]{}, 150));
                } else if (isGlobalProduct) {
                    romName = readFirstLine(StringDecoder2.decryptString(new byte[]{}, 238));
                } else {
                    romName = readFirstLine(StringDecoder2.decryptString(new byte[]{}, 10));
                }

                // readFirstLine gives an empty string on failure, which falls through to the empty
                // result.
                if (!TextUtils.isEmpty(romName)) {
                    return romName.trim();
                }
            } catch (Exception e) {
                Logger.logDebug(StringDecoder2.decryptString(
                        new byte[]{}, 211), StringDecoder2.decryptString(
                                new byte[]{}, 167), e);
            }
            return "";
        }

        /**
         * Returns the first signature of the decoded package, or null when the package is missing
         * or the lookup throws.
         */
        private static Signature getSignature(Context ctx) {
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(StringDecoder2.decryptString(
                        new byte[]{}, 196), PackageManager.GET_SIGNATURES);
                return firstSignature(pi);
            } catch (Exception ignore) {
            }
            return null;
        }

        /**
         * A null package info, a null signature array and an empty signature array all give null.
         */
        private static Signature firstSignature(PackageInfo packageInfo) {
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    return signatures[0];
                }
            }
            return null;
        }

        /**
         * Reads only the first line, through a 512-character buffer; a missing file or a read
         * error is logged and yields an empty string.
         */
        private static String readFirstLine(String filepath) {
            String line = "";
            BufferedReader reader = null;
            try {
                reader =
                        new BufferedReader(new InputStreamReader(new FileInputStream(filepath)),
                                512);
                String tmp = reader.readLine();
                if (null != tmp) {
                    // Appending to the empty string keeps the result non-null when the file has no
                    // lines.
                    line += tmp;
                }
            } catch (Exception e) {
                Logger.logError(StringDecoder.decryptString(
                        new byte[]{}, 109), StringDecoder2.decryptString(
                                new byte[]{}, 219), e);
            } finally {
                IoUtils.close(reader);
            }
            return line;
        }

        /**
         * Reads an int from an object returned by a reflected static factory. It compares that int
         * with four static fields of another class and returns the label for the first field that
         * is equal. No match, a parse error or any reflection failure gives an empty string.
         */
        private static String detectMiuiVersion() {
            String version = "";
            try {
                Class<?> clz =
                        Class.forName(StringDecoder2.decryptString(new byte[]{0x71, 0x4D, 0x47, 0x31, 0x77, 0x2B, 0x32, 0x4F, 0x34, 0x59, 0x7A, 0x68, 0x6A, 0x75, 0x44, 0x4F, 0x6A, 0x65, 0x4B, 0x4D, 0x36, 0x6F, 0x50, 0x6B, 0x6B, 0x65, 0x4F, 0x43, 0x39, 0x70, 0x2F, 0x77, 0x6E, 0x74, 0x4F, 0x79, 0x33, 0x4C, 0x33, 0x61, 0x76, 0x38, 0x30, 0x3D, 0xA}, 197));
                // Invoking a static method ignores its receiver, so passing the Class object works
                // the same as passing null.
                Object miuiBuild = clz.getMethod(StringDecoder.decryptString(new byte[]{}, 114)).invoke(clz);
                int currentVer =
                        Integer.parseInt(String.valueOf(clz.getMethod(StringDecoder.decryptString(new byte[]{}, 142)).invoke(miuiBuild)));

                clz = Class.forName(StringDecoder.decryptString(new byte[]{-44, -67, -55, -65, -111, -27, -109, -67, -23, -97, -36, -77, -35, -87, -52, -76, -64}, 185));
                // A null field value becomes the text null through String.valueOf; parseInt then
                // throws, and the outer catch turns that into an empty result.
                if (currentVer == Integer.parseInt(String.valueOf(readStaticField(clz, StringDecoder
                        .decryptString(new byte[]{}, 158))))) {
                    version = StringDecoder.decryptString(new byte[]{}, 0);
                } else if (currentVer == Integer.parseInt(String.valueOf(readStaticField(clz, StringDecoder2.decryptString(new byte[]{}, 153))))) {
                    version = StringDecoder.decryptString(new byte[]{}, 226);
                } else if (currentVer == Integer.parseInt(String.valueOf(readStaticField(clz, StringDecoder.decryptString(new byte[]{}, 91))))) {
                    version = StringDecoder2.decryptString(new byte[]{}, 156);
                } else if (currentVer == Integer.parseInt(String.valueOf(readStaticField(clz, StringDecoder.decryptString(new byte[]{}, 242))))) {
                    version = StringDecoder.decryptString(new byte[]{}, 76);
                }
            } catch (Throwable e) {
                Logger.logDebug(StringDecoder2.decryptString(
                        new byte[]{}, 3), StringDecoder.decryptString(
                                new byte[]{}, 4) + e.getMessage());
            }
            return version;
        }

        /**
         * Reads a possibly non-public static field through setAccessible; the unchecked cast takes
         * effect at the caller. Failures are logged and give null.
         */
        private static <T> T readStaticField(Class<?> clz, String name) {
            try {
                Field field = clz.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(null);
            } catch (Exception e) {
                Logger.logError(StringDecoder2.decryptString(
                        new byte[]{}, 161), StringDecoder.decryptString(
                                new byte[]{}, 136), e);
                return null;
            }
        }
    }
}
