/*
 * Tracks one conference room used for barging, keeping separate lists of barging users and barged
 * users ("bargies"). Each added user gets the shared state listener, and each bargie also starts a
 * BargieThread. removeUser detaches that listener and reports the barge ending for the user's
 * extension. When only one bargie remains afterwards, it hangs up everyone still in the room and
 * drops the room from the server's bargedRooms map.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.LinkedChannelHistoryEntry;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.live.MeetMeUser;

public final class BargedRoom
{
   /**
    * The operator location that owns this room; it supplies tenants, the bargedRooms and
    * bargeRoomNames maps, and the connection monitor.
    */
   final OperatorLocation server;
   private MeetMeRoom room;
   private CopyOnWriteArrayList bargers;
   private CopyOnWriteArrayList bargies;
   private PropertyChangeListener userStateListener;
   /**
    * Milliseconds since the epoch at which the first bargie's channel was linked; it stays 0 until
    * a bargie with linked history arrives.
    */
   private long bargeStartTime;

   public BargedRoom(final OperatorLocation oper, final MeetMeRoom room)
   {
      this.server = oper;
      this.room = null;
      this.bargers = null;
      this.bargies = null;
      this.userStateListener = null;
      this.bargeStartTime = 0L;
      
      this.room = room;
      this.bargers = new CopyOnWriteArrayList();
      this.bargies = new CopyOnWriteArrayList();

      this.userStateListener = new BargedUserStateListener(this);
   }

   /**
    * Adding the same user twice is ignored, so the listener is attached only once per user.
    */
   public final void addBarger(final MeetMeUser user)
   {
      if (!this.bargers.contains(user))
      {
         Logger.log("Adding barger to barged Room:" + this.room.getRoomNumber() + " Name:" + user.getChannel().getName() + " Id:" + user.getChannel().getId()
               + " User:" + user.getUserNumber(), 0);
         user.addPropertyChangeListener("state", this.userStateListener);
         this.bargers.add(user);
      }
   }
   public final void addBargie(final MeetMeUser user)
   {
      if (!this.bargies.contains(user))
      {
         Logger.log("Adding bargie to barged Room:" + this.room.getRoomNumber() + " Name:" + user.getChannel().getName() + " Id:" + user.getChannel().getId()
               + " User:" + user.getUserNumber(), 0);
         user.addPropertyChangeListener("state", this.userStateListener);
         this.bargies.add(user);
         // Only the first bargie whose channel has link history sets the start time, taken from
         // the date of its earliest history entry. Later bargies leave it unchanged.
         if (this.bargeStartTime == 0L)
         {
            if (!user.getChannel().getLinkedChannelHistory().isEmpty())
            {
               bargeStartTime = ((LinkedChannelHistoryEntry)user.getChannel().getLinkedChannelHistory().get(0)).getDateLinked().getTime();
            }
         }
         BargieThread adj = new BargieThread(this, user);
         adj.start();
      }
   }

   public final long getBargeTime()
   {
      return this.bargeStartTime;
   }

   
   /**
    * Membership uses the user's equals(), and it holds only until removeUser takes the user out.
    */
   public final boolean isBargie(final MeetMeUser user)
   {
      return this.bargies.contains(user);
   }

   // Returns the first bargie that is not the given user.
   public final MeetMeUser findBargie(final MeetMeUser user)
   {
      MeetMeUser bargie = null;

      Iterator iter = this.bargies.iterator();
      while (iter.hasNext())
      {
         bargie = (MeetMeUser)iter.next();
         if (!bargie.equals(user))
         {
            return bargie;
         }
      }
      return null;
   }

   public final void removeUser(final MeetMeUser user)
   {
      // Users in neither list are ignored, so repeated removal notifications have no effect.
      if (bargies.contains(user) || bargers.contains(user))
      {
         Logger.log("Removing user from barged Room:" + this.room.getRoomNumber() + " Channel:" + user.getChannel().getName() + " User:"
               + user.getUserNumber(), 0);
         bargers.remove(user);
         bargies.remove(user);
         user.removePropertyChangeListener("state", this.userStateListener);
         AsteriskChannel channel = user.getChannel();
         if (channel != null)
         {
            // Resolves the tenant from the channel name, then the tracked peer from the extension
            // part of that name. If either lookup fails, no barge-ended notice is sent.
            Tenant2 tenant = (Tenant2)server.tenants.get(this.server.findTenantName(channel.getName()));
            if (tenant != null)
            { 
               Extension2 peer = tenant.getTrackedPeer(OperatorLocation.extractExtension(channel.getName()));
               if (peer != null)
               {
                  this.server.connectionMonitor.channelBargeChanged(tenant.getTenantName(), peer.getExtensionNumber(), channel.getId(), false);
               }
            }
         }
         
         // The check runs after removal. For example, with two bargies, removing one leaves size 1
         // and ends the room, while removing a barger with two bargies left does nothing more.
         if (bargies.size() == 1)
         {
            // Only the barged participant is still in the room.  Disconnect them!
            Logger.log("Removing last user from barged meetMeRoom: " + this.room.getRoomNumber(), 0);
            try
            {
               ((MeetMeUser)bargies.get(0)).getChannel().hangup();
               for (Iterator i = bargers.iterator(); i.hasNext();)
               {
                  ((MeetMeUser)i.next()).getChannel().hangup();
               }
               Logger.log("Removing barged room " + this.room.getRoomNumber(), 0);
               // This sits inside the try after the hangups, so if a hangup throws, the room stays
               // in bargedRooms and only the failure is logged.
               this.server.bargedRooms.remove(this.room.getRoomNumber());
            }
            catch (Exception e)
            {
               Logger.log("Removing last user failed:" + e.getMessage(), 0);
            }
         }
      }
   }
   
   /**
    * Maps the room number to the barged channel's name, then to its tenant and tracked peer, and
    * returns that peer's extension number, or "unknown" when any step finds nothing.
    */
   public final String getLocation()
   {
      String location = "unknown";
      String barged = (String)this.server.bargeRoomNames.get(room.getRoomNumber());
      if (barged != null)
      {
         Tenant2 tenant = (Tenant2)this.server.tenants.get(server.findTenantName(barged));
         if (tenant != null)
         {
            Extension2 target = tenant.getTrackedPeer(barged);
            if (target != null)
            {
               location = target.getExtensionNumber(); 
            }
         }
      }
      return location;
   }
}
