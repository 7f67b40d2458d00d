/*
 * Forwards connection events to the static location monitor as voicemail agent status for the
 * owner's accountId, true on connect and false on disconnect.
 */
package com.evleren.operatorpanel.server;

import com.evleren.operatorpanel.server.agent.ConnectionListener;

/**
 * Reports this account's connection state to the location monitor.
 */
final class ServerStateCallback
    implements ConnectionListener
{

    ServerStateCallback(AsteriskActionHandler owner)
    {
        this.owner = null;
        this.owner = owner;
    }

    @Override
    public final void onDisconnected()
    {
        // Nothing is reported while no location monitor exists.
        if(ISymphonyServer.locationMonitor != null)
        {
            ISymphonyServer.locationMonitor.notifyVoiceMailAgentStatus(owner.accountId, false);
        }
    }

    @Override
    public final void onConnected()
    {
        if(ISymphonyServer.locationMonitor != null)
        {
            // The accountId is read from the owner at each event, not captured when this callback
            // is built.
            ISymphonyServer.locationMonitor.notifyVoiceMailAgentStatus(owner.accountId, true);
        }
    }

    private AsteriskActionHandler owner;
}
