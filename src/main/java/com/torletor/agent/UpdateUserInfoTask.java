package com.torletor.agent;

import com.sdk.social.agent.SocialAgent;

public class UpdateUserInfoTask implements Runnable {

    public final int val$agentType;
    public final int val$infoType;

    public UpdateUserInfoTask(AgentManager agentManager, int i, int i2) {
        this.val$agentType = i;
        this.val$infoType = i2;
    }

    @Override
    public void run() {
        SocialAgent agent = AgentManager.getInstance().getAgent(this.val$agentType);

        if (agent != null) {
            if (this.val$infoType == 0) {
                agent.updateUserInfo(new UpdateUserInfoTypedCallback(this));
            } else {
                agent.updateUserInfo(new UpdateUserInfoDefaultCallback(this), this.val$infoType);
            }
        }
    }
}
