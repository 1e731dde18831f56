package com.torletor.agent;

import app.base.ResultBase;
import app.base.ResultCallback;

import com.jalbevia.tslbwu;

import java.util.HashMap;

public class UpdateUserInfoDefaultCallback implements ResultCallback {

    public final UpdateUserInfoTask this$0;

    public UpdateUserInfoDefaultCallback(UpdateUserInfoTask updateUserInfoTask) {
        this.this$0 = updateUserInfoTask;
    }

    @Override
    public void onResult(ResultBase result) {
        HashMap<String, String> resultMap = new HashMap();

        result.setExtras(resultMap);
        tslbwu.HnuUZyic(this$0.val$agentType, resultMap);
    }
}
