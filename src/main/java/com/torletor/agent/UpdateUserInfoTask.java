/*
 * Main-thread task that updates user info on the agent found through the AgentManager singleton
 * when it runs. An infoType of 0 calls the single-argument update with the default callback; any
 * other value passes infoType through and uses the typed callback.
 */
package com.torletor.agent;

import com.sdk.social.agent.SocialAgent;

public class UpdateUserInfoTask implements Runnable {

    public final int agentType;
    public final int infoType;

    public UpdateUserInfoTask(AgentManager agentManager, int agentType, int infoType) {
        this.agentType = agentType;
        this.infoType = infoType;
    }

    @Override
    public void run() {
        SocialAgent agent = AgentManager.getInstance().getAgent(this.agentType);

        if (agent != null) {
            if (this.infoType == 0) {
                agent.updateUserInfo(new UpdateUserInfoDefaultCallback(this));
            } else {
                agent.updateUserInfo(new UpdateUserInfoTypedCallback(this), this.infoType);
            }
        }
    }
}
