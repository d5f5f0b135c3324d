/*
 * Registers three handler classes under the "agent" group, as dismiss, handleNativeEvent and
 * startAgent, each flagged async and singleton; no other shown provider uses that group.
 */
package com.lc.lf.configs;

import com.lc.lib.biz_agent.AgentDismissExecute;
import com.lc.lib.biz_agent.AgentExecute;
import com.lc.lib.biz_agent.StartAgentExecute;

import java.util.ArrayList;
import java.util.Collection;

import protocol.Protocol;
import protocolprovider.ProtocolProvider;

public final class Lf$$Container$$Protocol$$bizagent implements ProtocolProvider {
    private Collection<Protocol> protocols = new ArrayList<>();

    public Lf$$Container$$Protocol$$bizagent() {
        protocols.add(Protocol.create(AgentDismissExecute.class,"agent","dismiss").setAsync(true).setSingleton(true));
        // "handleNativeEvent" is the name given for AgentExecute, and the class name carries no
        // part of that string.
        protocols.add(Protocol.create(AgentExecute.class,"agent","handleNativeEvent").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(StartAgentExecute.class,"agent","startAgent").setAsync(true).setSingleton(true));
    }

    @Override
    public Collection<Protocol> provideProtocols() {
        return protocols;
    }
}
