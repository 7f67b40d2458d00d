/*
 * Listens for property changes on a conference participant's channel and forwards the channel's
 * current caller-id name and number, read through the room's tenant, to the room's monitor. The
 * update is keyed by the room number and the participant's user number, and it is dropped when the
 * channel is not in a conference.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

final class CallerIdListener
     implements PropertyChangeListener
{
   private MeetMeRoom3 room;

   CallerIdListener(MeetMeRoom3 room)
   {
      this.room = room;
   }
       
   public void propertyChange(PropertyChangeEvent event)
   {
      AsteriskChannel asteriskChannel = (AsteriskChannel)event.getSource();
      String cidn = room.tenant.getCallerIdName(asteriskChannel);
      String cidn2 = room.tenant.getCallerIdNumber(asteriskChannel);
      // The caller-id values are read before this check, but they are only sent when the channel
      // still has a conference user to name it.
      if (asteriskChannel.getMeetMeUser() != null)
      {
         room.monitor.meetMeCallerIdChanged(room.tenant.getTenantName(), room.number, asteriskChannel.getMeetMeUser().getUserNumber().toString(), cidn, cidn2);
      }
   }
}
