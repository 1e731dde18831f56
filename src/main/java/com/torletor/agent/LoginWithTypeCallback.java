/*
 * Handles the result of a typed login: copies the result's extras into a new map and sends it with
 * the originating task's agent type to tslbwu.pVBohSiidRWfkzGDzzd.
 */
package com.torletor.agent;

import app.base.ResultBase;
import app.base.ResultCallback;

import com.jalbevia.tslbwu;

import java.util.HashMap;

public class LoginWithTypeCallback implements ResultCallback {

    public final LoginWithTypeTask task;

    public LoginWithTypeCallback(LoginWithTypeTask loginTask) {
        this.task = loginTask;
    }

    @Override
    public void onResult(ResultBase result) {
        HashMap<String, String> resultMap = new HashMap();

        result.setExtras(resultMap);
        tslbwu.pVBohSiidRWfkzGDzzd(task.agentType, resultMap);
    }
}
