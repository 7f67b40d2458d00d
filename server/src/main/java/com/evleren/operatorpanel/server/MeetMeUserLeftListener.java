/*
 * Listens for MeetMe user state changes; on a change to LEFT, it removes the user from the
 * extension and tells clients the call is gone.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.MeetMeUserState;

final class MeetMeUserLeftListener
    implements PropertyChangeListener
{

    MeetMeUserLeftListener(PbxExtension ext, ClientBroadcaster sl, Tenant t)
    {
        extension = null;
        extension = ext;
        server = sl;
        tenant = t;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        MeetMeUser user = (MeetMeUser)evt.getSource();
        MeetMeUserState newVal = (MeetMeUserState)evt.getNewValue();
        // Every other state change is ignored.
        if(newVal.compareTo(MeetMeUserState.LEFT) == 0)
        {
            extension.removeMeetMeUser(user);
            // The notification carries the tenant name, extension number and the user's channel
            // id.
            server.notifyCallRemoved(tenant.getName(), extension.number, user.getChannel().getId(), false);
        }
    }

    private PbxExtension extension;
    private final ClientBroadcaster server;
    private final Tenant tenant;
}
