package com.torletor.agent;

import app.base.ResultBase;
import app.base.ResultCallback;

import com.jalbevia.tslbwu;

import java.util.HashMap;

public class UpdateUserInfoTypedCallback implements ResultCallback {

    public final UpdateUserInfoTask this$0;

    public UpdateUserInfoTypedCallback(UpdateUserInfoTask updateUserInfoTask) {
        this.this$0 = updateUserInfoTask;
    }

    @Override
    public void onResult(ResultBase r) {
        HashMap<String, String> resultMap = new HashMap();

        r.setExtras(resultMap);
        tslbwu.qEIwYrBIsnopbIV(this$0.val$agentType, resultMap);
    }
}
