/*
 * Declares the whole contract app code uses to drive an ad and analytics component: loading and
 * showing ad slots with listener callbacks, reporting events and sessions, storing string
 * settings, reading device, network and app identifiers, and receiving Android lifecycle
 * notifications. Every member is abstract and the interface holds no state, so behavior, storage
 * and any required call order live entirely in the implementing class. Callers hold this type,
 * which lets implementations be swapped without touching call sites.
 */
package app.deeplink;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import ads.adapter.base.AdData;

import java.io.BufferedInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains no default methods, so adding a member here forces every implementing class to add it
 * too, or compilation fails.
 */
public interface SdkBridge {

    /**
     * Names the slot with an int, while canShow, isAdReady and isSupported take a String slot id;
     * nothing here converts between the two forms.
     */
    void showWithListener(int slotId, AdCallbacks.AdListener listener);

    /**
     * All four parameters are Strings, so swapped arguments compile silently; callers must keep
     * the order eventType, placement, format, stage.
     */
    void reportEvent(String eventType, String placement, String format, String stage);

    void validate();

    void putString(String key, String value);

    int getCount();

    boolean isEnabled(String flagKey);

    void setAutoLoad(boolean enabled);

    boolean isOnline();

    String getMessage(int issueCode);

    void setTimeout(int seconds);

    void setSampleRate(int percent);

    void putExtra(String keyName, String value);

    void setMode(int mode);

    void setWeight(String label, String input, float ratio);

    void clearCache();

    void setUserProperty(String key, String value);

    void begin();

    void resume();

    void recordValue(String key, int type, double value);

    void setUrl(String url);

    String getName();

    String getDeviceModel();

    void setCategory(String category);

    /**
     * Requires the concrete BufferedInputStream type, so a caller holding a plain InputStream must
     * wrap it before calling.
     */
    String readStream(BufferedInputStream stream);

    void warmUp();

    void refresh();

    void setScheme(String scheme);

    /**
     * Takes a single observer, unlike registerCallback, which pairs each listener with an int id.
     */
    void setObserver(AdCallbacks.AdObserver observer);

    /**
     * eventTime and the other numeric arguments are ints, so a long value such as one from
     * getTimestamp needs an explicit cast, which keeps only its low 32 bits.
     */
    void reportInstall(String installId, String campaignId, int sourceType, String sourceName, String installerId, String referrerId, int eventTime, int prevScenarioId, String prevScenarioName);

    void toggle(boolean enabled, long time);

    String getFingerprint();

    void activate();

    /**
     * Twelve arguments mix String and int, and several same-typed neighbors, such as tag and
     * detail, let a misordered call compile, so each call site must follow this order exactly.
     */
    void reportDetails(String event, int eventCode, String slot, int slotIndex, String source, int sourceType,
            String label, String extra, int flags, String tag, String detail, int status);

    void setSize(int widthPx, int heightPx);

    void reportStatus(int code, int type, String slot, String source, int count, String tag, String extra, String detail);

    void setUserToken(String token);

    /**
     * Declared to return a HashMap rather than Map, so callers work with HashMap's semantics,
     * including its acceptance of null keys and values.
     */
    HashMap<String, String> getExtraParams();

    String resolveName(String raw);

    void setDeepLink(String link);

    String buildUrl(String base, String path);

    void setDebugLogs(boolean enabled);

    int getLimit();

    /**
     * Takes a concrete HashMap, as do setGlobalParams, setParams, setAttributes and setMapping, so
     * a caller holding another Map implementation must copy it into a new HashMap first.
     */
    void setHeaders(String serviceName, HashMap<String, String> headers);

    void setRatio(double ratio, int mask);

    void setLabelFor(int index, String label);

    void notifyChanged();

    void setAspect(int widthPx, int heightPx);

    void prepare();

    void setScore(String key, float score);

    void setNote(String text);

    void putPref(String configKey, String value);

    void setSlot(int rawId, String val);

    int getRank();

    /**
     * The list holds raw Map elements, so their keys and values are unchecked and compile with
     * warnings; the Object result has to be cast by the caller to the type the implementation
     * actually returns.
     */
    Object fetchBatch(String batchId, List<Map> items);

    String formatRange(int range, int style);

    void setThreshold(String key, int flag, float score);

    void startSession();

    void setCount(int count);

    String lookupValue(String key);

    void stop();

    boolean isDebugMode();

    void endSession();

    void refreshToken();

    void reloadConfig();

    void setFilter(String selector);

    void setAppId(String appId);

    void requestPermissions();

    void setStatus(String state);

    void setTrack(String track);

    boolean canShow(String slotId);

    boolean isVisible();

    void setPlacement(String placement);

    /**
     * The width is passed as a String expression while height, dpi and mode are three adjacent
     * ints whose order the compiler cannot check.
     */
    void setWindow(String widthExpr, int height, int dpi, int mode);

    String getPackageName();

    void end();

    /**
     * Keys by int, whereas getValueFor looks up by String, so the two do not form a matching write
     * and read pair at the type level.
     */
    void setValueFor(int key, String value);

    void setRegion(String regionCode);

    boolean matchFilter(String input, int flags);

    void stopAll();

    void unbind();

    void setConfig(AdCallbacks.AdConfig config);

    void setToken(String tokenVal);

    void setUserGroup(String groupName);

    void setServer(String host);

    String getRequestId();

    void recordPurchase(double amount, String orderId, int quantity, double durationMs, int refId);

    void setPlatform(String platform);

    String getDeviceId();

    void setLocale(String language, String locale);

    void clearUser();

    int getStatus();

    String getUserAgent();

    void reset();

    void setFlag(String flagName, String key, boolean enabled);

    void setSchedule(int mode, int statusCode, int policy, String reasonName);

    int getTotal();

    void startBatch();

    boolean isSupported(String slotId);

    void trackAmount(String key, int count, double amount, int flags);

    void setBundle(String bundleKey, String payloadVal);

    void flush();

    void setRate(String label, int timeout, float weightValue);

    String encryptValue(String value);

    void sendPending();

    void sync();

    void reportWithParams(HashMap<String, String> params, String event, int code, String tag, int count);

    void setLogEnabled(boolean enabled, String tag);

    void trackProgress(String key, int index, float progress);

    void setBounds(int leftPx, int topPx);

    void setValue(String name, String value);

    void trackValue(String key, String value, float numericValue);

    /**
     * The only member that takes an AdData, the type imported from the ads adapter package.
     */
    boolean isEligible(AdData adInfo);

    void recordLocation(double latitudeArg, double longitudeArg, int accuracyMeters);

    void setModel(String model);

    void clearErrors();

    void registerCallback(int id, AdCallbacks.AdListener callback);

    void setGlobalParams(HashMap<String, String> params);

    String getHash();

    boolean isTestMode();

    void pause();

    void load();

    void setDuration(long millis);

    String getLanguage();

    void setQuality(int quality);

    String getSessionId();

    void showAd(int adKey, AdCallbacks.AdListener listener);

    void setMediaUrl(String mediaUrl);

    boolean isConnected();

    boolean hasFeature(String featureKey);

    String getTextFor(int code);

    void setSessionId(String sessionIdValue);

    void setBatchSize(int size);

    void dispatch();

    int getErrorCode();

    String getCountry();

    String getCarrierName();

    void reportFullEvent(int code, int importance, String level, String domain, int flags, String ext1, String ext2, String ext3, String ext4);

    boolean isInitialized();

    void initialize();

    void show();

    void d(String scope, String message);

    String getAppName();

    String getChannel();

    String getImsi();

    String getOaid();

    boolean isAdReady(String slotId);

    /**
     * Like the other set and get pairs here, such as the session id and user id, nothing in the
     * contract requires the getter to return the value last set.
     */
    void setOaid(String oaidValue);

    String getValueFor(String keyName);

    String getLocation();

    void setUserId(String userIdValue);

    void setOffset(int topPx, int bottomPx);

    boolean isSupportedDevice();

    void setParams(HashMap<String, String> params);

    void putCache(String normalizedPack, String val);

    void setPosition(int x, int y);

    void clearDeviceInfo();

    void putMeta(String key, String value);

    void saveString(String keyName, String valueArg);

    void setAttribute(String attributeName, String mode);

    void setDomainInfo(String profile, String region, String subscribers);

    void reportSessionStart(int sessionId, String entryMode, int sessionData, int userLevel, int intentData, String intentCode, String trace, String channelInfo);

    void loadWithListener(String slot, String type, AdCallbacks.AdListener listener);

    /**
     * Returns long, the same type as Entry's timestamp, so the value can be stored there with no
     * conversion.
     */
    long getTimestamp();

    void setMargins(int left, int top);

    void clearState();

    void logError(String detail, String param);

    void commit();

    int getVersionCode(String service);

    String getAppVersion();

    boolean isBlocked(String path);

    void setProxy(String proxy);

    void setChannelId(String channelId);

    boolean isLoggedIn();

    void setRegionCode(int prefix, int countryCode, String regionLabel);

    /**
     * Thirteen arguments with a HashMap of extras in the middle; the adjacent ints siteId, code,
     * typeId and routeVal compile in any order, so their positions must be kept by hand.
     */
    void reportFullSession(int status, String token, String mode, String customMethod, String prefix, int siteId, int code,
            int typeId, int routeVal, HashMap<String, String> extras, String tag, String target, String strategy);

    void reconnect();

    void tick();

    void setEvent(String event);

    /**
     * Returns a primitive int, which cannot be null, so an absent key has to be reported as some
     * ordinary int value that the caller cannot tell apart by type.
     */
    int getIntValue(String key);

    void saveState();

    int getBatchCount();

    void setKey(String keyName);

    void setRoute(String from, String to, String via);

    void clearAll();

    /**
     * Declares the two checked exceptions thrown by reflective Method.invoke, so every caller must
     * catch or rethrow both; an InvocationTargetException carries the invoked method's own failure
     * as its cause.
     */
    boolean checkConfig() throws IllegalAccessException, InvocationTargetException;

    String getUserToken();

    void setDimensions(String mode, int sizeValue, int x, int y, int z);

    void open();

    void close();

    void setSubject(String subjectName);

    void rebuild();

    void setAlias(String alias);

    void setProfile(String profileId);

    String getVersion();

    void syncAll();

    void setBundleId(String bundleId);

    void setSlotId(String slotCode);

    void flushQueue();

    String buildQuery(String base, String params);

    void setChannelName(String channel);

    String getNickname();

    /**
     * Five int arguments follow the mode string, and width, height, dpi, orientation and gravity
     * can be swapped without a compile error.
     */
    void setLayout(String mode, int width, int height, int dpi, int orientation, int gravity);

    String getBrand();

    String resolveUrl(String identifier);

    void destroy();

    void recordEvent(String scope, String category, String actionName, String targetName);

    void setSlotKey(String key, int targetIndex, String paramKey);

    void setCampaign(String campaignName);

    void setBatchName(String batchName);

    void setAdUnit(String unitId);

    void setFrame(String mode, int x, int y, int size);

    void setCurrency(String currencyCode);

    void setProgress(int progressValue);

    void setMapping(int policy, HashMap<String, String> map);

    void putSecure(String key, String value);

    void clearHistory();

    void display();

    /**
     * Shares checkConfig's reflective exception list, so the same catch block can serve both
     * calls.
     */
    String readConfig() throws IllegalAccessException, InvocationTargetException;

    void retry();

    void bindContext(Context context);

    void setHost(String hostValue);

    void setVerbose(boolean verbose);

    void setLabel(String label);

    void setVolume(int level, float value);

    /**
     * These six callbacks take the LifecycleOwner and match DefaultLifecycleObserver's method
     * names, but this interface extends nothing, so an implementation receives them only when some
     * caller forwards them or the class implements both types.
     */
    void onCreate(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    String getToken();

    void setPath(String pathVal);

    void putValue(String key, String value);

    void setUserType(String typeCode);

    int getIndex();

    String getPrefValue(String key);

    void reportExtended(int invocationType, String entryPoint, int launchTime, int startTime, int foreground, HashMap<String, String> extras, String actionCode, String traceId);

    String getCode();

    void setSource(String source);

    String getCity();

    void recordAmount(String key, int count, double amount);

    /**
     * Three int arguments precede the String color, so from, end and endColor are unchecked
     * against each other.
     */
    void setRange(int from, int end, int endColor, String color);

    String getPlatform();

    void hide();

    boolean isEnabledFor(int feature);

    void configureSlot(int startIndex, String start, String num, float step, int threshold);

    void setPolicy(int action, String keyName, int priorityCode);

    String getServer();

    void setVendor(String vendor);

    String getPayload();

    void pauseAll();

    void setTitle(String title);

    String getCarrier();

    boolean isSwitchOn();

    String getSdkVersion();

    void updateValue(String key, String value);

    void loadCache();

    boolean isReady();

    void setDeviceKey(String deviceKey);

    void clearFilters();

    void setCommand(String command);

    void setIndex(int index);

    void setConsent(String consent);

    void sendParams(String event, HashMap<String, String> params, int type);

    void setUpdateUrl(String updateUrl);

    void setVersion(int version);

    int getAdCount();

    /**
     * Thirteen arguments mix int and String; authHash, sig, nonce and device are consecutive
     * Strings, so no compiler checks their order.
     */
    void reportComplete(int bizId, String partner, String utmSource, String utmMedium, String campaignName, int expId, int factor,
            int timestamp, int retryCount, String authHash, String sig, String nonce, String device);

    void setMarker(String regionCode);

    void release();

    void disconnect();

    void setEnabled(boolean enabled);

    void setBatchId(String batchId);

    boolean isSwitchEnabled();

    String getUserId();

    void setAttributes(HashMap<String, String> attributes);

    void setTrackId(String trackId);

    String getSignature();

    String getAlias(String src);

    /**
     * timeStamp is an int while errorExtra through bundle are five consecutive Strings, leaving
     * their order to the caller.
     */
    void reportWithIds(String errorExtra, String badgeId, String traceId, String messageExtra, String bundle, int timeStamp);

    void start();

    void setOption(boolean verbose, String format);

    void recordMetric(String key);

    int getDuration();

    /**
     * Four consecutive Strings, model, deviceCode, deviceToken and osVersion, so a misplaced
     * argument still compiles.
     */
    void setDeviceInfo(String model, String deviceCode, String deviceToken, String osVersion);

    void resetAll();

    void clearCookies();

    int getRetryCount();

    void setAppVersion(String version);

    void setAccount(String accountNumber);

    void reportCrash(String errorCode, String source, String detail, String meta);

    void setEndpoint(String endpoint);

    String getUpdateUrl();
}
