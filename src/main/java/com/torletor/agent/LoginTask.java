/*
 * Main-thread task that looks up the agent at run time through the AgentManager singleton,
 * ignoring the manager it was given, and starts a login that reports through LoginTaskCallback.
 */
package com.torletor.agent;

import com.sdk.social.agent.SocialAgent;

public class LoginTask implements Runnable {

    public final int agentType;

    public LoginTask(AgentManager agentManager, int agentType) {
        this.agentType = agentType;
    }

    @Override
    public void run() {
        SocialAgent agent = AgentManager.getInstance().getAgent(this.agentType);

        if (agent != null) {
            agent.login(new LoginTaskCallback(this));
        }
    }
}
