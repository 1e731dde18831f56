/*
 * Drives tslbwu's static entry points with a type number and checks two things: which
 * RecordingAgent method each call reaches, and which sink line it leaves in the log under the
 * "native-lib" tag. Each test starts with an AgentManager whose agent list holds only one
 * RecordingAgent of type 2, and with an emptied log, so every request and sink line seen belongs
 * to that test. The agent answers synchronously through its callback, so each test can assert
 * right after the call.
 */
package com.torletor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalbevia.tslbwu;
import com.sdk.social.agent.SocialAgent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.ResultBase;
import app.base.ResultCallback;

/**
 * The game's native side asks through tslbwu; AgentManager routes each request to the agent of that
 * type, and the results go back through tslbwu's native sinks (the native-lib stand-in logs them).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialAgentTest {
    /**
     * The agent's type; sink lines carry it as their first argument, which is why the expected
     * prefixes read "(2, ".
     */
    private static final int TYPE = 2;
    /**
     * Filled by RecordingAgent, an inner class of this test, so each test instance sees only its
     * own requests, in call order.
     */
    private final List<String> requests = new ArrayList<>();

    @BeforeClass
    public static void loadNativeLib() {
        // Loaded once for the class, before any tslbwu call can reach a sink.
        System.loadLibrary("native-lib"); // as MainActivity does at start
    }

    @Before
    public void addAgent() {
        // init runs before the list is cleared, so requests for TYPE can reach only the
        // RecordingAgent; clearing ShadowLog last drops whatever init logged.
        AgentManager manager = AgentManager.getInstance();
        manager.init();
        AgentManager.getAgents(manager).clear();
        AgentManager.getAgents(manager).add(new RecordingAgent());
        ShadowLog.clear();
    }

    private String sink() {
        // Requires exactly one sink line, so a request answered twice or not at all fails here
        // rather than in the caller's text checks.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("native-lib");
        assertEquals(1, logs.size());
        return logs.get(0).msg;
    }

    @Test
    public void loginResultGoesToTheLoginSink() {
        // Reaches the one-argument login, whose result the agent keeps; the sink line renders that
        // result's fields, and the later getters read the same kept result back.
        tslbwu.zFnulr(TYPE);

        assertEquals("login", requests.get(0));
        String sink = sink();
        assertTrue(sink, sink.startsWith("uNJPGCJAsgG(2, {"));
        assertTrue(sink, sink.contains("openId=player-1") && sink.contains("code=0") && sink.contains("message=signed in"));
        // fkzUXvyZpDgezWANLA returns the kept result's extras, and NuMbcu is true because
        // isLogined only checks that a result is kept.
        assertEquals("player-1", tslbwu.fkzUXvyZpDgezWANLA(TYPE).get("openId"));
        assertTrue(tslbwu.NuMbcu(TYPE));
    }

    @Test
    public void loginWithTypeAndUserInfoUpdatesUseTheirOwnSinks() {
        // rvbBwV passes 5 on as the login type, while DMyUhT picks the update overload by its
        // second argument: 0 reaches updateUserInfo without a type and 3 reaches the one with
        // infoType 3, as the request list shows.
        tslbwu.rvbBwV(TYPE, 5);
        tslbwu.DMyUhT(TYPE, 0);
        tslbwu.DMyUhT(TYPE, 3);

        assertEquals("[login 5, update, update 3]", requests.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("native-lib");
        // Each request gets its own sink name, in call order; the third line's nickname comes from
        // getUserInfo.
        assertTrue(logs.get(0).msg.startsWith("pVBohSiidRWfkzGDzzd(2, "));
        assertTrue(logs.get(1).msg.startsWith("qEIwYrBIsnopbIV(2, "));
        assertTrue(logs.get(2).msg.startsWith("HnuUZyic(2, "));
        assertTrue(logs.get(2).msg.contains("nickname=Player"));
    }

    @Test
    public void askPeopleFindsTheAgentByItsTypeAndAnswersThroughItsSink() {
        // The last argument, 7, becomes the friend type; this sink line starts with the result's
        // fields and carries no type number.
        tslbwu.FdIUtSGcCEOALmQ(TYPE, new String[]{"friend"}, "title", "help me", 7);

        assertEquals("ask 7 friend", requests.get(0));
        assertTrue(sink().startsWith("BWHnNC({"));
    }

    @Test
    public void requestsForATypeWithoutAnAgentGetNoAnswer() {
        // Type 3 has no agent in the list, so the call neither reaches RecordingAgent nor writes a
        // sink line, and the login-result getter returns null.
        tslbwu.zFnulr(TYPE + 1);

        assertTrue(requests.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("native-lib").isEmpty());
        assertNull(tslbwu.HVwfpvEEPjmuQQW(TYPE + 1));
    }

    /** The platform side: answers each request at once and notes it. */
    private class RecordingAgent extends SocialAgent {
        /**
         * Set by the one-argument login and cleared by logout; isLogined and getLoginResult both
         * read it, while the typed login leaves it alone.
         */
        private ResultBase login;

        @Override public void init(Context context, Runnable onReady) { onReady.run(); }
        @Override public int getType() { return TYPE; }
        @Override public boolean isSupport() { return true; }
        @Override public boolean isInited() { return true; }
        @Override public boolean isLogined() { return login != null; }

        @Override
        public void login(ResultCallback callback) {
            requests.add("login");
            login = new ResultBase(0, "signed in").putExtra("openId", "player-1");
            callback.onResult(login);
        }

        @Override
        public void login(int loginType, ResultCallback callback) {
            requests.add("login " + loginType);
            callback.onResult(new ResultBase(0, "signed in"));
        }

        @Override public void logout() { login = null; }
        @Override public ResultBase getLoginResult() { return login; }
        @Override public ResultBase getUserInfo() { return new ResultBase(0, "").putExtra("nickname", "Player"); }
        @Override public void setUserInfo(HashMap<String, String> userInfo) { }

        @Override
        public void updateUserInfo(ResultCallback callback) {
            requests.add("update");
            callback.onResult(getUserInfo());
        }

        @Override
        public void updateUserInfo(ResultCallback callback, int infoType) {
            requests.add("update " + infoType);
            callback.onResult(getUserInfo());
        }

        @Override public void share(HashMap<String, String> params, ResultCallback callback) { }
        @Override public void invite(HashMap<String, String> params, ResultCallback callback) { }
        @Override public Boolean inviteEnable() { return false; }

        @Override
        public void askPeopleForSomething(int friendType, String[] peoples, String title, String msg, ResultCallback callback) {
            requests.add("ask " + friendType + " " + peoples[0]);
            callback.onResult(new ResultBase(0, "sent"));
        }

        @Override public void launchMiniProgram(String userName, String path) { }
        @Override public void openApplication() { }
        @Override public void openWxCustomer(String foreignUserId, String extraData, ResultCallback callback) { }
    }
}
