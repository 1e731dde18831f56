/*
 * Keeps a process-wide registry of SocialAgent implementations and routes activity lifecycle
 * events and social requests to them by integer agent type. init, which activityOnCreate triggers,
 * reads asset XML for class names, loads each class that implements SocialAgent, and registers the
 * agent once its init callback runs; it also reads a second asset to choose the default type. Many
 * request methods post their work to the main thread through ThreadUtil, and several copy a
 * ResultBase into a string map with setExtras before passing it to tslbwu. A separate path queues
 * StringCallback listeners until setWxAppid supplies the app id.
 */
package com.torletor.agent;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.codec.impl.StringDecryptor;
import app.base.ResultBase;
import app.base.ResultCallback;
import app.base.StringCallback;
import app.device.ids.ConfigReader;
import app.sdk.host.AppContext;
import app.asset.loader.AppLog;
import app.asset.loader.AssetLoader;
import app.asset.loader.ThreadUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalbevia.tslbwu;
import com.sdk.social.agent.SocialAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AgentManager {
    /**
     * Static list that loadAgentClassNames fills and init walks; it is cleared on each load, so it
     * only holds names from the latest asset read.
     */
    private static final List<String> agentClassNames = new ArrayList<String>() {};
    private static AgentManager instance = null;
    /**
     * Created lazily by registerWxConfigCallback; a CopyOnWriteArrayList lets
     * notifyWxConfigCallbacks remove entries while iterating, because the iterator walks a
     * snapshot.
     */
    private CopyOnWriteArrayList<StringCallback> wxConfigCallbacks;

    /**
     * Filled only from agent init callbacks; every lookup and lifecycle dispatch scans this list
     * in insertion order.
     */
    private List<SocialAgent> agents;
    private boolean initialized;
    /**
     * Volatile so that a value stored by setWxAppid on one thread is seen by
     * registerWxConfigCallback on another.
     */
    private volatile String wxAppid;
    /**
     * Stays 0 until init runs, then becomes a value from 1 to 4.
     */
    private int defaultAgentType;

    public AgentManager() {
        this.agents = new ArrayList<>();
        this.initialized = false;
        this.defaultAgentType = 0;
    }

    private void notifyWxConfigCallbacks() {
        synchronized (AgentManager.class) {
            if(wxConfigCallbacks == null || wxConfigCallbacks.size() == 0) {
                AppLog.logDebug(StringDecryptor.decryptString(new byte[]{}, 29), StringDecryptor.decryptString(new byte[]{}, 19));
                return;
            }
            // Each queued callback receives the current app id and is then removed, so a listener
            // fires at most once.
            for (StringCallback callback : wxConfigCallbacks) {
                callback.onWxAppid(this.wxAppid);
                this.wxConfigCallbacks.remove(callback);
            }
        }
    }

    private void loadAgentClassNames(Context context) {
        String assetCfgPath;
        List<String> assetsCfgStr;
        AppLog.logNotice(StringDecryptor.decryptString(new byte[]{}, 28), StringDecoder.decryptString(new byte[]{}, 29));
        if (context == null) {
            return;
        }
        // Clearing first means a repeated call does not duplicate class names.
        agentClassNames.clear();
        try {
            // The asset path is read from ConfigReader, so the set of agents depends on that
            // configuration value.
            assetCfgPath = ConfigReader.getShared().getValue(StringDecoder.decryptString(new byte[]{}, 233));
            AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 5), StringDecoder.decryptString(new byte[]{}, 62) + assetCfgPath);
            assetsCfgStr = AssetLoader.loadFiles(context, assetCfgPath);

            AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 170), StringDecoder.decryptString(new byte[]{}, 240) + assetsCfgStr);

            // With no asset content the name list stays empty and init registers no agents.
            if (assetsCfgStr == null || assetsCfgStr.size() == 0) {
                AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 137), StringDecoder.decryptString(new byte[]{}, 155));
                return;
            }

            // Each loaded string is parsed as its own XML document, and only the first element
            // with the wanted tag counts, so two files give at most two class names.
            for (String cfgItem : assetsCfgStr) {
                Element rootNode = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder()
                        .parse(new ByteArrayInputStream(cfgItem.getBytes()))
                        .getDocumentElement();
                if (rootNode != null) {
                    AppLog.logNotice(StringDecryptor.decryptString(new byte[]{}, 3), StringDecryptor.decryptString(new byte[]{}, 115));
                    Element m1 = (Element) rootNode.getElementsByTagName(StringDecoder.decryptString(new byte[]{}, 191)).item(0);
                    if (m1 != null) {
                        agentClassNames.add(m1.getTextContent());
                        AppLog.logNotice(StringDecryptor.decryptString(new byte[]{}, 115), StringDecryptor.decryptString(new byte[]{}, 6) + m1.getTextContent());
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        } catch (SAXException e3) {
            e3.printStackTrace();
        } catch (Throwable e) {
            AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 249), StringDecryptor.decryptString(new byte[]{}, 236));
            throw e;
        }
        AppLog.logNotice(StringDecryptor.decryptString(new byte[]{}, 128), StringDecryptor.decryptString(new byte[]{}, 27));
    }

    /**
     * Nothing is registered here directly; the agent enters the list only when its init callback
     * runs.
     */
    private void loadAgentClass(String className) {
        String str = StringDecoder.decryptString(new byte[]{}, 110) + className;
        AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 172), str);
        if (className == null) {
            return;
        }
        Class<?> loadClass;
        Class<?> classType = SocialAgent.class;
        ClassLoader cl = getClass().getClassLoader();
        try {
            loadClass = cl.loadClass(className);
            // Classes that do not implement SocialAgent are skipped silently, and load or
            // instantiation failures (class not found, no accessible no-arg constructor) are
            // printed and skipped.
            if (classType.isAssignableFrom(loadClass)) {
                final SocialAgent agent = (SocialAgent) loadClass.newInstance();
                AppLog.logNotice(StringDecryptor.decryptString(new byte[]{}, 60), StringDecryptor.decryptString(new byte[]{}, 227));
                // the agent is added to the list once its init callback runs
                agent.init(AppContext.getInstance().getContext(), new Runnable() {
                    @Override
                    public void run() {
                        String str = StringDecryptor.decryptString(new byte[]{}, 102) + className;
                        AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 64), str);
                        AgentManager.getAgents(AgentManager.this).add(agent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes the registry; the
     * anonymous init callback uses it for that.
     */
    public static List getAgents(AgentManager instance) {
        return instance.agents;
    }

    /**
     * Lazy singleton; most instance methods look agents up through getInstance() rather than this.
     */
    public static AgentManager getInstance() {
        if (instance == null) {
            instance = new AgentManager();
        }
        return instance;
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SocialAgent it : this.agents) {
            it.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        for (SocialAgent it : this.agents) {
            it.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * init runs before dispatch, so only agents whose init callback has already run receive this
     * onCreate.
     */
    public void activityOnCreate(Activity activity) {
        init();
        for (SocialAgent it : this.agents) {
            it.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (SocialAgent it : this.agents) {
            it.onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Activity activity, Intent newIntent) {
        for (SocialAgent it : this.agents) {
            it.onNewIntent(activity, newIntent);
        }
    }

    public void activityOnPause(Activity activity) {
        for (SocialAgent it : this.agents) {
            it.onPause(activity);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (SocialAgent it : this.agents) {
            it.onRestart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (SocialAgent it : this.agents) {
            it.onResume(activity);
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
        for (SocialAgent it : this.agents) {
            it.onSaveInstanceState(activity, outState);
        }
    }

    public void activityOnStop(Activity activity) {
        for (SocialAgent it : this.agents) {
            it.onStop(activity);
        }
    }

    public void activityonStart(Activity activity) {
        for (SocialAgent it : this.agents) {
            it.onStart(activity);
        }
    }

    /**
     * Does nothing when no agent has the type; otherwise the result's extras are copied into a new
     * map and handed to tslbwu.BWHnNC.
     */
    public void askPeopleForSomething(int friendType, String[] peoples, String title, String msg, int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.askPeopleForSomething(friendType, peoples, title, msg, new ResultCallback() {
                @Override
                public void onResult(ResultBase result) {
                    HashMap<String, String> resultMap = new HashMap();

                    result.setExtras(resultMap);
                    tslbwu.BWHnNC(resultMap);
                }
            });
        }
    }

    /**
     * Returns the first agent whose getType matches, so with duplicate types the earliest
     * registered wins; returns null before any agent is registered or for an unknown type.
     */
    public SocialAgent getAgent(int agentType) {
        for (SocialAgent it : this.agents) {
            if (it.getType() == agentType) {
                return it;
            }
        }
        return null;
    }

    /**
     * Before init has run this searches for type 0.
     */
    public SocialAgent getDefaultAgent() {
        return getAgent(this.defaultAgentType);
    }

    /**
     * Returns null when the agent is missing or has no login result; otherwise returns a fresh map
     * filled by setExtras.
     */
    public HashMap<String, String> getLoginResult(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent == null) {
            return null;
        }
        ResultBase loginResult = agent.getLoginResult();
        if (loginResult == null) {
            return null;
        }
        HashMap<String, String> resultMap = new HashMap();

        loginResult.setExtras(resultMap);
        return resultMap;
    }

    /**
     * Same pattern as getLoginResult, applied to the agent's user info.
     */
    public HashMap<String, String> getUserInfo(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent == null) {
            return null;
        }
        ResultBase userInfo = agent.getUserInfo();
        if (userInfo == null) {
            return null;
        }
        HashMap<String, String> resultMap = new HashMap();

        userInfo.setExtras(resultMap);
        return resultMap;
    }

    public void init() {
        synchronized (this) {
            // The flag is set before loading, so init runs its body only once, even if loading
            // then throws.
            if (!this.initialized) {
                this.initialized = true;

                loadAgentClassNames(AppContext.getInstance().getContext());
                for (String it : agentClassNames) {
                    loadAgentClass(it);
                }

                // Type 1 is the fallback that stays in place when the asset is missing, fails to
                // parse, lacks the tag, or has text that matches none of the four strings.
                this.defaultAgentType = 1;
                try (InputStream open = AppContext.getInstance().getContext().getAssets().open(StringDecryptor.decryptString(new byte[]{}, 225))) {
                    Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(open).getDocumentElement();
                    if (documentElement != null) {
                        Element element = (Element) documentElement.getElementsByTagName(StringDecoder.decryptString(new byte[]{}, 202)).item(0);
                        if (element != null) {
                            String textContent = element.getTextContent();

                            // Matching ignores case; for example, text equal to the third string
                            // in any case sets the default to 3.
                            if (textContent.equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 53))) {
                                this.defaultAgentType = 1;
                            } else if (textContent.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 73))) {
                                this.defaultAgentType = 2;
                            } else if (textContent.equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 247))) {
                                this.defaultAgentType = 3;
                            } else if (textContent.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 207))) {
                                this.defaultAgentType = 4;
                            }
                        }
                    }
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Posts to the main thread; the request is dropped when params is null, the checked key is
     * absent, or no agent has the parsed type, and the agent's result is ignored.
     */
    public void invite(final HashMap<String, String> params) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (params != null && params.get(StringDecryptor.decryptString(new byte[]{}, 13)) != null) {
                    // Integer.parseInt throws inside the posted Runnable when the value is missing
                    // or not numeric.
                    SocialAgent agent = AgentManager.getInstance().getAgent(Integer.parseInt(params.get(StringDecryptor.decryptString(new byte[]{}, 204))));

                    if (agent != null) {
                        agent.invite(params, new ResultCallback() {
                            @Override
                            public void onResult(ResultBase result) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and returns false for null params, a missing key, or an unknown
     * type; a non-numeric type value makes parseInt throw to the caller.
     */
    public Boolean inviteEnable(HashMap<String, String> params) {
        if (params != null && params.get(StringDecoder.decryptString(new byte[]{}, 134)) != null) {
            SocialAgent agent = getInstance().getAgent(Integer.parseInt(params.get(StringDecryptor.decryptString(new byte[]{}, 180))));

            if (agent != null) {
                return agent.inviteEnable();
            }
        }
        return Boolean.valueOf(false);
    }

    public boolean isInited(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isInited();
        }
        return false;
    }

    public boolean isLogined(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isLogined();
        }
        return false;
    }

    /**
     * Like isInited and isLogined, this reports false when no agent of that type is registered.
     */
    public boolean isSupportSocialAgent(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isSupport();
        }
        return false;
    }

    public void launchMiniProgram(int agentType, String userName, String path) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.launchMiniProgram(userName, path);
        }
    }

    /**
     * Only type 3 does anything; it tries the installed-app deep link first and falls back to the
     * page URL.
     */
    public void launchPage(int type, String deepLink, String pageUrl) {
        if (type == 3) {
            try {
                // getPackageInfo throws when the package is not installed, which sends control to
                // the fallback intent.
                AppContext.getInstance().getContext().getPackageManager().getPackageInfo(StringDecoder.decryptString(new byte[]{}, 255), 0);
                AppContext.getInstance().getContext().startActivity(new Intent(StringDecoder.decryptString(new byte[]{}, 44), Uri.parse(StringDecryptor.decryptString(new byte[]{}, 12) + deepLink)));
                return;
            } catch (Exception e) {
                // The fallback also runs when the first startActivity throws.
                AppContext.getInstance().getContext().startActivity(new Intent(StringDecoder.decryptString(new byte[]{}, 163), Uri.parse(StringDecoder.decryptString(new byte[]{}, 207) + pageUrl)));
                return;
            }
        }
    }

    /**
     * The result reaches tslbwu through LoginTaskCallback; nothing happens when the type is
     * unknown.
     */
    public void login(int agentType) {
        ThreadUtil.runOnMainThread(new LoginTask(this, agentType));
    }

    public void login(int agentType, int loginType) {
        ThreadUtil.runOnMainThread(new LoginWithTypeTask(this, agentType, loginType));
    }

    /**
     * The callback receives null when no agent has the type, so callers must handle a null result.
     */
    public void login(int agentType, ResultCallback callback) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = AgentManager.getInstance().getAgent(agentType);

                if (agent != null) {
                    agent.login(callback);
                } else {
                    callback.onResult(null);
                }
            }
        });
    }

    public void logout(int agentType) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = AgentManager.getInstance().getAgent(agentType);

                if (agent != null) {
                    agent.logout();
                }
            }
        });
    }

    public void openApplication(int agentType) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = AgentManager.getInstance().getAgent(agentType);

                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }

    /**
     * Always targets agent type 1 and reports null to the callback when that agent is absent.
     */
    public void openWxCustomer(String foreignUserId, String extraData, ResultCallback callback) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = AgentManager.getInstance().getAgent(1);

                if (agent != null) {
                    agent.openWxCustomer(foreignUserId, extraData, callback);
                } else {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * The list is created even for a null callback; if an app id is already set, the callback runs
     * at once and is not stored, otherwise it waits for setWxAppid.
     */
    public void registerWxConfigCallback(StringCallback callback) {
        if (this.wxConfigCallbacks == null) {
            this.wxConfigCallbacks = new CopyOnWriteArrayList<>();
        }
        if (callback == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.wxAppid)) {
            callback.onWxAppid(this.wxAppid);
        } else {
            this.wxConfigCallbacks.add(callback);
        }
    }

    public void setUserInfo(int agentType, HashMap<String, String> userInfo) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.setUserInfo(userInfo);
        }
    }

    /**
     * Notification runs even when the new value is null or empty; queued callbacks receive it and
     * are removed.
     */
    public void setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
        notifyWxConfigCallbacks();
    }

    /**
     * Same parameter checks as invite; a non-null share result is turned into a map and passed to
     * tslbwu.MPTNPWMIbdrhgeAZC.
     */
    public void share(final HashMap<String, String> params) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (params != null && params.get(StringDecryptor.decryptString(new byte[]{}, 212)) != null) {
                    SocialAgent agent = AgentManager.getInstance().getAgent(Integer.parseInt(params.get(StringDecryptor.decryptString(new byte[]{}, 248))));

                    if (agent != null) {
                        agent.share(params, new ResultCallback() {
                            @Override
                            public void onResult(ResultBase result) {
                                if (result != null) {
                                    HashMap<String, String> resultMap = new HashMap<>();
                                    result.setExtras(resultMap);
                                    tslbwu.MPTNPWMIbdrhgeAZC(resultMap);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Posts an UpdateUserInfoTask; an infoType of 0 selects the default callback path.
     */
    public void updateUserInfo(int agentType, int infoType) {
        ThreadUtil.runOnMainThread(new UpdateUserInfoTask(this, agentType, infoType));
    }

    /**
     * As in the callback form of login, the callback receives null when the agent type is unknown.
     */
    public void updateUserInfo(int agentType, ResultCallback callback) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = AgentManager.getInstance().getAgent(agentType);

                if (agent != null) {
                    agent.updateUserInfo(callback);
                } else {
                    callback.onResult(null);
                }
            }
        });
    }

}
