/*
 * Static facade for social agents. The native methods pass parameter maps and codes, most of them
 * keyed by an agent type, into native code. The Java methods with bodies look up the AgentManager
 * singleton on each call, forward their arguments to it and return its result unchanged. The class
 * keeps no state of its own, so the order of calls is whatever AgentManager requires.
 */
package com.jalbevia;

import com.torletor.agent.AgentManager;

import java.util.HashMap;

public final class tslbwu {

    public static native void BWHnNC(HashMap<String, String> params);

    public static native void MPTNPWMIbdrhgeAZC(HashMap<String, String> params);

    public static native void OgToPf(HashMap<String, String> params);

    /**
     * The native methods from here on take an agentType first, while the three above take only a
     * parameter map.
     */
    public static native void uNJPGCJAsgG(int agentType, HashMap<String, String> params);

    public static native void uinMgnBryJHASvEzoVx(int agentType, int code);

    public static native void pVBohSiidRWfkzGDzzd(int agentType, HashMap<String, String> params);

    public static native void HnuUZyic(int agentType, HashMap<String, String> params);

    public static native void qEIwYrBIsnopbIV(int agentType, HashMap<String, String> params);

    public static boolean EFYRhb(int agentType) {
        return AgentManager.getInstance().isSupportSocialAgent(agentType);
    }

    public static boolean FJHw(int agentType) {
        return AgentManager.getInstance().isInited(agentType);
    }

    /**
     * This is the single-argument login. rvbBwV calls the overload that also takes a mode.
     */
    public static void zFnulr(int agentType) {
        AgentManager.getInstance().login(agentType);
    }

    public static void rvbBwV(int agentType, int mode) {
        AgentManager.getInstance().login(agentType ,mode);
    }

    public static boolean NuMbcu(int agentType) {
        return AgentManager.getInstance().isLogined(agentType);
    }

    public static void wWDd(int agentType) {
        AgentManager.getInstance().logout(agentType);
    }

    public static void xGUZssA(HashMap<String, String> params) {
        AgentManager.getInstance().share(params);
    }

    /**
     * Returns the map exactly as AgentManager gives it, with no wrapping or null check here.
     */
    public static HashMap<String, String> fkzUXvyZpDgezWANLA(int agentType) {
        return AgentManager.getInstance().getLoginResult(agentType);
    }

    public static void qCsttk(HashMap<String, String> params) {
        AgentManager.getInstance().invite(params);
    }

    /**
     * DMyUhT sends an int flag to updateUserInfo, while IUQqzCnKsGXzToqDUrKy below replaces the
     * user info with a whole map.
     */
    public static void DMyUhT(int agentType, int flag) {
        AgentManager.getInstance().updateUserInfo(agentType, flag);
    }

    public static void IUQqzCnKsGXzToqDUrKy(int agentType, HashMap<String, String> userInfo) {
        AgentManager.getInstance().setUserInfo(agentType, userInfo);
    }

    public static HashMap<String, String> HVwfpvEEPjmuQQW(int agentType) {
        return AgentManager.getInstance().getUserInfo(agentType);
    }

    /**
     * Gives AgentManager's answer on whether an invite can run for these params; qCsttk above
     * sends the invite itself.
     */
    public static boolean xYlC(HashMap<String, String> params) {
        return AgentManager.getInstance().inviteEnable(params);
    }

    /**
     * The argument order differs from AgentManager's: requestCode moves to the front and agentType
     * to the end. Keep both lists aligned when changing either signature.
     */
    public static void FdIUtSGcCEOALmQ(int agentType, String[] recipients, String title, String content, int requestCode) {
        AgentManager.getInstance().askPeopleForSomething(requestCode, recipients, title, content, agentType);
    }

    /**
     * The page and its params go through as plain strings; the miniprogram and app-opening calls
     * below follow the same pattern.
     */
    public static void Mjjtyq(int agentType, String page, String params) {
        AgentManager.getInstance().launchPage(agentType, page, params);
    }

    public static void IArWnD(int agentType, String programId, String path) {
        AgentManager.getInstance().launchMiniProgram(agentType, programId, path);
    }

    public static void XtdhvS(int agentType) {
        AgentManager.getInstance().openApplication(agentType);
    }

    public static void StHIQALWi() {

    }
}
