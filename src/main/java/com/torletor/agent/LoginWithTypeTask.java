package com.torletor.agent;

import com.sdk.social.agent.SocialAgent;

public class LoginWithTypeTask implements Runnable {

    public final int val$agentType;
    public final int val$loginType;

    public LoginWithTypeTask(AgentManager agentManager, int i, int i2) {
        this.val$agentType = i;
        this.val$loginType = i2;
    }

    @Override
    public void run() {
        SocialAgent agent = AgentManager.getInstance().getAgent(this.val$agentType);

        if (agent != null) {
            agent.login(this.val$loginType, new LoginWithTypeCallback(this));
        }
    }
}
