/*
 * Watches a conference participant's state, and when it becomes LEFT, removes that user from its
 * room's user map. It then detaches the room's state and caller-id listeners from the user and its
 * channel, and reports the departure to the monitor under the tenant name, room number and user
 * number.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.MeetMeUserState;

final class UserLeftListener
     implements PropertyChangeListener
{
   private MeetMeRoom3 room;
   private final ConnectionMonitor monitor;
   private final Tenant2 tenant;

   UserLeftListener(MeetMeRoom3 room, ConnectionMonitor monitor, Tenant2 tenant)
   {
      this.room = room;
      this.monitor = monitor;
      this.tenant = tenant;
   }

   public void propertyChange(PropertyChangeEvent event)
   {
      MeetMeUserState newState = (MeetMeUserState)event.getNewValue();
      // Every other state change is ignored, so a user stays in room.users until LEFT arrives.
      if (newState == MeetMeUserState.LEFT)
      {
         MeetMeUser user = (MeetMeUser)event.getSource();
         Logger.log("User removed from MeetMeRoom:" + room.name + " Number:" + room.number + " User:" + user.getUserNumber(), 0);
         room.users.remove(user.getUserNumber());
         // Detaching both listeners stops further state and caller-id events for a user who is no
         // longer tracked.
         user.removePropertyChangeListener("state", room.userStateListener);
         user.getChannel().removePropertyChangeListener("callerId", room.callerIdListener);
         monitor.meetMeUserLeft(tenant.getTenantName(), room.number, user.getUserNumber().toString());
      }
   }
}
