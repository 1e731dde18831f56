/*
 * Receives a login result, copies its extras into a new map, and forwards that map together with
 * the task's agent type to tslbwu.uNJPGCJAsgG.
 */
package com.torletor.agent;

import app.base.ResultBase;
import app.base.ResultCallback;

import com.jalbevia.tslbwu;

import java.util.HashMap;

public class LoginTaskCallback implements ResultCallback {

    public final LoginTask task;

    public LoginTaskCallback(LoginTask loginTask) {
        this.task = loginTask;
    }

    @Override
    public void onResult(ResultBase result) {
        HashMap<String, String> resultMap = new HashMap();

        result.setExtras(resultMap);
        tslbwu.uNJPGCJAsgG(task.agentType, resultMap);
    }
}
