/*
 * Callback for the untyped user-info update: it fills a new map from the result's extras and
 * passes that map with the task's agent type to tslbwu.qEIwYrBIsnopbIV.
 */
package com.torletor.agent;

import app.base.ResultBase;
import app.base.ResultCallback;

import com.jalbevia.tslbwu;

import java.util.HashMap;

public class UpdateUserInfoDefaultCallback implements ResultCallback {

    public final UpdateUserInfoTask task;

    public UpdateUserInfoDefaultCallback(UpdateUserInfoTask updateUserInfoTask) {
        this.task = updateUserInfoTask;
    }

    @Override
    public void onResult(ResultBase result) {
        HashMap<String, String> resultMap = new HashMap();

        result.setExtras(resultMap);
        tslbwu.qEIwYrBIsnopbIV(task.agentType, resultMap);
    }
}
