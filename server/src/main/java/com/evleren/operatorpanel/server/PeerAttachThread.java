/*
 * Looks up a device's peer through the action handler on its own thread, then attaches that peer
 * to the user's extension in each tenant of the handler. Nothing is attached unless the handler is
 * in device and user mode, both user and device are given, and the lookup returns a peer.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;

final class PeerAttachThread extends Thread
{

	PeerAttachThread(AsteriskActionHandler owner, String user, String device, String server)
    {
        super();
        this.owner = null;
        this.owner = owner;
        this.user = user;
        this.device = device;
        this.server = server;
    }

    @Override
    public final void run()
    {
    	 // Runs only in device and user mode and with a user and a device. The server
    	 // may be null.
    	 if(owner.deviceUserMode && user != null && device != null)
    	 {
           // The lookup runs once, before any tenant is searched, so a slow query delays only this
           // thread.
           String peerStr = owner.queryDevicePeer(device, server); 
           if(peerStr != null)
           {
              PbxExtension ext = null;
              Tenant tenant;
              // The loop does not stop at the first match; every tenant whose extension holds the
              // channel is moved to the peer.
              for(Enumeration tenants = owner.tenants.elements(); tenants.hasMoreElements();)
                  if((ext = (tenant = (Tenant)tenants.nextElement()).getExtension(user)) != null)
                  {
                        // Extensions are found by the user name, not the device, and a tenant
                        // without that user is skipped.
                        ext.attachPeer(peerStr);
                  }
                  
    	    }
    	 }
    }

    private AsteriskActionHandler owner;
    private final String user;
    private final String device;
    private final String server;
}
