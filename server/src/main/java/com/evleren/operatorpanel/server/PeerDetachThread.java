package com.evleren.operatorpanel.server;

import java.util.Enumeration;

final class PeerDetachThread extends Thread
{

	PeerDetachThread(AsteriskActionHandler owner, String chId, String tid, String exId)
    {
        super();
        this.owner = null;
        this.owner = owner;
        channelId = chId;
        tenantName = tid;
        extensionName = exId;
    }

    @Override
    public final void run()
    {
    	 // Runs only with agent tracking on and with a channel id and tenant name. extensionName
    	 // may be null.
    	 if(owner.agentTracking && channelId != null && tenantName != null)
    	 {
           // The peer is looked up once, before any tenant is searched.
           String peerStr = owner.queryDevicePeer(tenantName, extensionName); 
           if(peerStr != null)
           {
              PbxExtension ext = null;
              Tenant tenant;
              // The loop does not stop at the first match; every tenant whose extension holds the
              // channel has the peer disconnected.
              for(Enumeration tenants = owner.tenants.elements(); tenants.hasMoreElements();)
                  if((ext = (tenant = (Tenant)tenants.nextElement()).getExtension(channelId)) != null)
                  {
                	  ext.detachPeer(peerStr);
                  }
                  
    	    }
    	 }
    }

    private AsteriskActionHandler owner;
    private final String channelId;
    private final String tenantName;
    private final String extensionName;
}
