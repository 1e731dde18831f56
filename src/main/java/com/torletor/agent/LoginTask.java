package com.torletor.agent;

import com.sdk.social.agent.SocialAgent;

public class LoginTask implements Runnable {

    public final int val$agentType;

    public LoginTask(AgentManager agentManager, int i) {
        this.val$agentType = i;
    }

    @Override
    public void run() {
        SocialAgent agent = AgentManager.getInstance().getAgent(this.val$agentType);

        if (agent != null) {
            agent.login(new LoginTaskCallback(this));
        }
    }
}
