/*
 * Main-thread task that resolves the agent through the AgentManager singleton when it runs,
 * ignoring the manager passed in, and calls the login variant that takes loginType, reporting
 * through LoginWithTypeCallback.
 */
package com.torletor.agent;

import com.sdk.social.agent.SocialAgent;

public class LoginWithTypeTask implements Runnable {

    public final int agentType;
    public final int loginType;

    public LoginWithTypeTask(AgentManager agentManager, int agentType, int loginType) {
        this.agentType = agentType;
        this.loginType = loginType;
    }

    @Override
    public void run() {
        SocialAgent agent = AgentManager.getInstance().getAgent(this.agentType);

        if (agent != null) {
            agent.login(this.loginType, new LoginWithTypeCallback(this));
        }
    }
}
