/*
 * Walks every tenant of the action handler and every extension of each tenant in turn, calling
 * loadMailbox on each one on this single thread.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;

final class MailboxLoadThread extends Thread
{
    private final AsteriskActionHandler server;
    
    MailboxLoadThread(AsteriskActionHandler srv)
    {
        super();
        this.server = srv;
    }   
    
    @Override
	public final void run()
    {
        // The tenant and extension collections must offer elements() and hold Tenant and
        // PbxExtension objects, since both are cast without a check.
        Enumeration tenants = this.server.getTenants().elements();
        Enumeration users = null;
        Tenant t = null;
        
        while (tenants.hasMoreElements())
        {
            t = (Tenant)tenants.nextElement();
            users = t.getExtensions().elements();
            
            while (users.hasMoreElements())
            {
                ((PbxExtension)(users.nextElement())).loadMailbox();
            }
        }        
    }
}
