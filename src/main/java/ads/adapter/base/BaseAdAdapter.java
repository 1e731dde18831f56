/*
 * Routes ad requests to per-type agents held in public fields: loadAD, openAD, closeAD and
 * clearTimeOutAd each read the ad's type string from AdData, turn it into a small index by hash
 * code plus equals, and call one method on the matching agent. Loading re-posts itself through
 * ThreadUtil.runDelayed while the init agent exists but is not enabled, and also waits a
 * configured number of seconds when delayLoadAdTime is nonzero. A null agent is skipped without
 * error, but a type string that matches no case is reported back through AdData.reportError.
 * Subclasses supply getName and checkAD and may override the empty lifecycle and application
 * hooks.
 */
package ads.adapter.base;

import app.ad.view.AdContentImpl;
import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.lifecycle.base.BaseActivityCallbacks;
import app.lifecycle.base.BaseHook;
import app.lifecycle.base.ExtendedActivityCallbacks;
import app.lifecycle.base.FullActivityCallbacks;
import app.lifecycle.base.ListenerHolder;
import app.lifecycle.base.PartialActivityCallbacks;
import app.lifecycle.base.ProxyHook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * AdAdapter基类
 */
public abstract class BaseAdAdapter {

    /**
     * Set by a field initializer, so getLogTag runs while the base constructor is still executing,
     * and an override that reads its own subclass fields sees their default values here. The base
     * version returns the simple name of BaseAdAdapter, not of the subclass.
     */
    public String TAG = getLogTag();

    //广告轮播间隔时间
    private int delayLoadAdTime = 0;

    /**
     * 加载广告
     */
    public void loadAD(AdData adData) {
        AppLog.logNotice(TAG, StringDecoder.decode(new byte[]{}, 139) + adData.getAdType());
        // The type is read once and captured, so the delayed task below dispatches on this value
        // even if it runs seconds later.
        String adType = adData.getAdType();
        //判断参数初始化情况
        if (baseInitAgent != null && !baseInitAgent.enabled || delayLoadAdTime != 0) {
            // This branch is taken when the init agent exists and is disabled, or when any refresh
            // delay is set, because && binds tighter than || in the condition above.
            AppLog.logNotice(TAG, adData.getId() + StringDecoder2.decode(new byte[]{}, 16) + adData.getAdType());
            // Init waiting wins over the refresh delay: a disabled init agent gives 2000 ms,
            // otherwise delayLoadAdTime is in seconds, so 5 becomes 5000 ms.
            long delay = baseInitAgent != null && !baseInitAgent.enabled ? 2000 : delayLoadAdTime*1000;
            ThreadUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // The init state is checked again when the task runs, so while it stays
                    // disabled loadAD re-enters and waits another 2000 ms, polling until enabled.
                    if (baseInitAgent != null && !baseInitAgent.enabled) {
                        loadAD(adData);
                    } else {
                        // Reached once init is enabled or absent, so if the first wait was for
                        // init, the dispatch happens now without also waiting delayLoadAdTime.
                        dispatchAgentCall(adType, adData);
                    }
                }
            }, delay);
        } else {
            // No pending init and no refresh delay, so the load is dispatched on the calling
            // thread.
            dispatchAgentCall(adType, adData);
        }
    }


    /**
     * 打开广告
     */
    public void openAD(AdData adData, AdHost adHost) {
        AppLog.logNotice(TAG, StringDecoder.decode(new byte[]{}, 155) + adData.getAdType());
        String adType = adData.getAdType();
        int index;
        // hashCode only selects a candidate case and equals confirms it, so another string that
        // shares the hash still ends at -1 and the error branch.
        switch (adType.hashCode()) {
            case -1643404568:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 203)) ? 0 : -1;
                break;
            case -1396342996:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 14)) ? 1 : -1;
                break;
            case -985760068:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 119)) ? 2 : -1;
                break;
            case -895866265:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 187)) ? 3 : -1;
                break;
            case 112202875:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 32)) ? 4 : -1;
                break;
            case 433879839:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 7)) ? 5 : -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            // This type is recognised but has no open action, so it neither calls an agent nor
            // reports an error.
            case 0:
                // nothing to open for this type
                break;
            case 1:
                if (baseBannerAgent != null) {
                    baseBannerAgent.onActivityResult(adData, adHost);
                }
                break;
            // Indices 2 and 5 both go to the interstitial agent but call different methods on it,
            // so the two type strings must stay distinct.
            case 2:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.onAppBind(adData);
                }
                break;
            case 3:
                if (baseSplashAgent != null) {
                    baseSplashAgent.bind(adData, adHost);
                }
                break;
            case 4:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onActivityPaused(adData);
                }
                break;
            case 5:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.onAppDetach(adData);
                }
                break;
            default:
                // Only the second argument carries a message; the other three are passed as empty
                // strings.
                adData.reportError("", StringDecoder2.decode(new byte[]{}, 207), "", "");
                break;
        }
    }

    /**
     * 加载并展示广告
     */
    public void loadAndShowAD(AdData adData) {
    }


    /**
     * 检查时候有广告
     */
    public abstract void checkAD(AdData adData);

    /**
     * 关闭广告
     */
    public void closeAD(AdData adData) {
        AppLog.logNotice(TAG, StringDecoder.decode(new byte[]{}, 214) + adData.getAdType());
        String adType = adData.getAdType();
        int index;
        // This table has no case for the hash that openAD handles at index 0, so that type falls
        // through to the error report here.
        switch (adType.hashCode()) {
            case -1396342996:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 176)) ? 0 : -1;
                break;
            case -985760068:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 124)) ? 1 : -1;
                break;
            case -895866265:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 46)) ? 2 : -1;
                break;
            case 112202875:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 193)) ? 3 : -1;
                break;
            case 433879839:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 205)) ? 4 : -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                if (baseBannerAgent != null) {
                    baseBannerAgent.onActivityDestroy(adData);
                }
                break;
            case 1:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.onAppRelease(adData);
                }
                break;
            case 2:
                if (baseSplashAgent != null) {
                    // The splash agent's release takes no AdData, so it drops whatever splash
                    // state it holds, not one specific ad.
                    baseSplashAgent.release();
                }
                break;
            case 3:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onActivityResumed(adData);
                }
                break;
            case 4:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.onAppAttach(adData);
                }
                break;
            default:
                adData.reportError("", StringDecoder.decode(new byte[]{}, 129), "", "");
                break;
        }
    }

    /**
     * 加载广告源
     */
    public void loadAdSource(final AdParams params) {
        // Only acts while the init agent exists and is disabled; once enabled, or with no init
        // agent, the call does nothing.
        if(baseInitAgent != null && !baseInitAgent.enabled){
            // The anonymous callback overrides nothing, so no result of the dispatch is acted on
            // here.
            baseInitAgent.dispatch(params, new ListenerHolder.Callback() {

            });
        }
    }

    /**
     * 清除过期广告资源
     */
    public void clearTimeOutAd(AdData adData) {
        AppLog.logNotice(TAG, StringDecoder2.decode(new byte[]{}, 31) + adData.getAdType());
        String adType = adData.getAdType();
        int index;
        // Matches thirteen type strings, more than openAD or closeAD, because several of them
        // share one agent below.
        switch (adType.hashCode()) {
            case -2143881299:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 225)) ? 0 : -1;
                break;
            case -1733298371:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 126)) ? 1 : -1;
                break;
            case -1396342996:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 158)) ? 2 : -1;
                break;
            case -985760068:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 56)) ? 3 : -1;
                break;
            case -895866265:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 209)) ? 4 : -1;
                break;
            case 108417:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 180)) ? 5 : -1;
                break;
            case 3091780:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 89)) ? 6 : -1;
                break;
            case 3226745:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 138)) ? 7 : -1;
                break;
            case 112202875:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 33)) ? 8 : -1;
                break;
            case 115328330:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 59)) ? 9 : -1;
                break;
            case 433879839:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 57)) ? 10 : -1;
                break;
            case 797318756:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 223)) ? 11 : -1;
                break;
            case 2027751386:
                index = adType.equals(StringDecoder2.decode(new byte[]{}, 32)) ? 12 : -1;
                break;
            default:
                index = -1;
                break;
        }
        // All five agent fields are assigned to this one variable, so each of their types must be
        // a BaseHook for the calls below to compile.
        BaseHook agent;
        switch (index) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
                // Eight distinct type strings are all cleared through the message agent.
                agent = baseMsgAgent;
                break;
            case 2:
                agent = baseBannerAgent;
                break;
            case 3:
            case 10:
                agent = baseInterstitialAgent;
                break;
            case 4:
                agent = baseSplashAgent;
                break;
            case 8:
                agent = baseRewardVideoAgent;
                break;
            default:
                adData.reportError("", StringDecoder.decode(new byte[]{}, 0), "", "");
                return;
        }
        // A null agent ends the call silently, unlike an unknown type, which reports an error
        // before returning.
        if (agent == null) {
            return;
        }
        // The agent is handed the ad's current error code as the reason for rejection.
        agent.reject(adData.getErrorCode());
    }

    /**
     * 按广告类型分发加载
     */
    private void dispatchAgentCall(String name, AdData data) {
        // Called only from loadAD, either directly or from the delayed task, and uses the same
        // hash-then-equals matching as the public methods.
        int index;
        switch (name.hashCode()) {
            case -1643404568:
                index = name.equals(StringDecoder.decode(new byte[]{}, 42)) ? 0 : -1;
                break;
            case -1396342996:
                index = name.equals(StringDecoder.decode(new byte[]{}, 141)) ? 1 : -1;
                break;
            case -985760068:
                index = name.equals(StringDecoder.decode(new byte[]{}, 40)) ? 2 : -1;
                break;
            case -895866265:
                index = name.equals(StringDecoder2.decode(new byte[]{}, 53)) ? 3 : -1;
                break;
            case 108417:
                index = name.equals(StringDecoder2.decode(new byte[]{}, 161)) ? 4 : -1;
                break;
            case 3091780:
                index = name.equals(StringDecoder.decode(new byte[]{}, 101)) ? 5 : -1;
                break;
            case 3226745:
                index = name.equals(StringDecoder2.decode(new byte[]{}, 33)) ? 6 : -1;
                break;
            case 112202875:
                index = name.equals(StringDecoder.decode(new byte[]{}, 109)) ? 7 : -1;
                break;
            case 115328330:
                index = name.equals(StringDecoder2.decode(new byte[]{}, 167)) ? 8 : -1;
                break;
            case 433879839:
                index = name.equals(StringDecoder2.decode(new byte[]{}, 60)) ? 9 : -1;
                break;
            case 797318756:
                index = name.equals(StringDecoder.decode(new byte[]{}, 19)) ? 10 : -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onAppStart(data);
                }
                break;
            case 1:
                if (baseBannerAgent != null) {
                    baseBannerAgent.onActivityStop(data);
                }
                break;
            case 2:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.onAppStop(data);
                }
                break;
            case 3:
                if (baseSplashAgent != null) {
                    baseSplashAgent.unbind(data);
                }
                break;
            case 4:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onActivityResume(data);
                }
                break;
            case 5:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onActivityPause(data);
                }
                break;
            case 6:
            // Two different type strings share the message agent's onAppCreate path.
            case 10:
                if(baseMsgAgent != null){
                    baseMsgAgent.onAppCreate(data);
                }
                break;
            case 7:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onActivityStart(data);
                }
                break;
            case 8:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onActivityCreate(data);
                }
                break;
            case 9:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.onAppPause(data);
                }
                break;
            default:
                // An unmatched type is reported on the AdData instead of being thrown, so the
                // caller's load simply produces an error report.
                data.reportError("", StringDecoder2.decode(new byte[]{}, 193), "", "");
                break;
        }
    }

    /**
     * 获取配置的广告刷新时间
     */
    public int getDelayLoadAdTime() {
        // Value is in seconds; loadAD multiplies it by 1000, and 0 turns the delay off.
        return delayLoadAdTime;
    }

    /**
     * A nonzero value makes every later loadAD wait this many seconds before dispatching.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }

    public abstract String getName();

    /*------------------Adapter Holder  Agent--------------------------*/
    public ExtendedActivityCallbacks baseBannerAgent;
    /**
     * Agents are public and assigned from outside; every routing method tests its agent for null
     * before use, so leaving one unset just skips that type.
     */
    public PartialActivityCallbacks baseRewardVideoAgent;
    public FullActivityCallbacks baseInterstitialAgent;
    public ProxyHook baseSplashAgent;
    public BaseActivityCallbacks baseMsgAgent;
    //参数初始化
    public ListenerHolder baseInitAgent;

    /**
     * 获取log
     */
    public String getLogTag() {
        // Uses the class literal, so the tag does not change for subclasses unless they override
        // this method.
        return BaseAdAdapter.class.getSimpleName();
    }

    /**
     * Adapter初始化
     */
    public boolean init(Activity activity) {
        // Base adapter needs no setup and always reports success.
        return true;
    }

    /**
     * 开屏加载
     */
    public void openSplash(String leftAdId, String leftAdAppKey, String leftAdPosId, String expectedSecretKey) {
        if (baseSplashAgent != null) {
            // The current init agent is handed to the splash agent before track is called, so the
            // splash agent has it when tracking begins.
            baseSplashAgent.holder=baseInitAgent;
            baseSplashAgent.track(leftAdId, leftAdAppKey, leftAdPosId, expectedSecretKey);
        } else {
            // Without a splash agent the request is only logged at debug level and no error is
            // reported.
            AppLog.logDebug(TAG, StringDecoder2.decode(new byte[]{}, 143));
        }
    }


    /**
     * 获取原生的广告
     */
    public AdContentImpl getNativeAd(AdData adData) {
        // Base adapter offers no native ad content, so callers must handle null.
        return null;
    }

    /**
     * 重写onBackPressed
     */
    public boolean onBackPressed() {
        // Returning false tells the caller the back press was not handled here.
        return false;
    }
    
    /**
     * Empty lifecycle hooks, overridden by subclasses that need to react to the host activity.
     */
    public void onResume(){

    }

    
    public void onPause(){

    }

    
    public void onDestroy(){

    }

    /**
     * applicationOnCreate
     */
    public void applicationOnCreate(Application application){

    }


    /**
     * attachBaseContext
     */
    public void applicationAttachBaseContext(Application application, Context context){

    }

}
