package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.LinkedChannelHistoryEntry;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.live.MeetMeUser;

/**
 * Tracks the bargers and bargies of one MeetMe room. Copy-on-write lists let listeners and removal
 * threads change membership while the lists are iterated.
 */
public final class BargeRoom
{
	/* Properties */
	final AsteriskActionHandler owner;
	private MeetMeRoom room = null;
	private CopyOnWriteArrayList bargers = null;
	private CopyOnWriteArrayList bargies = null;
	private PropertyChangeListener stateListener = null;
	private long linkedTime = 0;
	
	/*
	 * Constructor
	 */
	public BargeRoom(AsteriskActionHandler owner, MeetMeRoom room)
	{
		this.owner = owner;
		this.room = null;
		this.bargers = null;
		this.bargies = null;
		this.stateListener = null;
		this.linkedTime = 0;

		this.room = room;
		this.bargers = new CopyOnWriteArrayList();
		this.bargies = new CopyOnWriteArrayList();
		// One listener instance is shared by every user, so the same reference can later be
		// removed.
		this.stateListener = new MeetMeUserStateListener(this);
	}
	
	/*
	 * Adds the user to the list of bargers and
	 * watches its state.
	 */
	public final void addBarger(MeetMeUser user)
	{
		// Duplicates are ignored, so each user gets the state listener only once.
		if(!this.bargers.contains(user))
		{
			DebugLog.log("Adding barger to barged Room:" + this.room.getRoomNumber() + " Name:" + user.getChannel().getName() + " Id:" + user.getChannel().getId() + " User:" + user.getUserNumber(), DebugLog.CORE_LEVEL);
			user.addPropertyChangeListener("state", this.stateListener);
			this.bargers.add(user);
		}
	}
	
	/*
	 * Adds the user to the list of bargies, watches
	 * its state and starts the removal thread for it.
	 */
	public final void addBargie(MeetMeUser user)
	{
		if(!this.bargies.contains(user))
		{
			MeetMeUserRemovalThread removalThread;
			
			DebugLog.log("Adding bargie to barged Room:" + this.room.getRoomNumber() + " Name:" + user.getChannel().getName() + " Id:" + user.getChannel().getId() + " User:" + user.getUserNumber(), DebugLog.CORE_LEVEL);
			user.addPropertyChangeListener("state", this.stateListener);
			this.bargies.add(user);
			// Icrementally figure out when the two parties were first connected.
			if(this.linkedTime == 0 && !user.getChannel().getLinkedChannelHistory().isEmpty())
			{
				// Only the first bargie with a non-empty link history sets linkedTime; it takes
				// the date of the first history entry, in ms.
				this.linkedTime = user.getChannel().getLinkedChannelHistory().get(0).getDateLinked().getTime();
			}
			// Each new bargie starts its own removal thread.
			removalThread = new MeetMeUserRemovalThread(this, user);
			removalThread.start();
		}
	}
	
	/*
	 * Removes the user from this room. When only one
	 * bargie is left, all parties are hung up.
	 */
	public final void removeUser(MeetMeUser user)
	{
		// Users in neither list are ignored, so a repeated removal does nothing.
		if(this.bargies.contains(user) || this.bargers.contains(user))
		{
			AsteriskChannel channel;
			Tenant context;
			PbxExtension extension;
			
			DebugLog.log("Removing user from barged Room:" + this.room.getRoomNumber() + " Channel:" + user.getChannel().getName() + " User:" + user.getUserNumber(), DebugLog.CORE_LEVEL);
			// The user leaves both lists before the size check below. Example: two bargies, one
			// removed, leaves one, which triggers the teardown.
			this.bargers.remove(user);
			this.bargies.remove(user);
			user.removePropertyChangeListener("state", this.stateListener);
			// Extract the context and extension from the
			// removed user's channel and notify the clients.
			if ((channel = user.getChannel()) != null)
			{
				// If the tenant or extension cannot be found, no notification is sent and the
				// removal goes ahead.
				if ((context = (Tenant)this.owner.tenants.get(this.owner.findTenant(channel.getName()))) != null)
				{
					if ((extension = context.getPeerExtension(AsteriskActionHandler.extractExtension(channel.getName()))) != null)
					{
						this.owner.notifier.notifyCallRemoved(context.getName(), extension.getNumber(), channel.getId(), false);
					}
				}
			}
			// if there's one bargie left, hang up all of the parties.
			if(this.bargies.size() == 1)
			{
				DebugLog.log("Removing last user from barged meetMeRoom: " + this.room.getRoomNumber(), DebugLog.CORE_LEVEL);
				// If any hangup throws, the remaining hangups and the removal from bargedRooms are
				// skipped and only logged.
				try
				{
					((MeetMeUser)this.bargies.get(0)).getChannel().hangup();
					// Iterate through all of the bargers
					for (MeetMeUser barger : (CopyOnWriteArrayList<MeetMeUser>)this.bargers)
					{
						barger.getChannel().hangup();
					}
					DebugLog.log("Removing barged room " + this.room.getRoomNumber(), DebugLog.CORE_LEVEL);
					this.owner.bargedRooms.remove(this.room.getRoomNumber());
				}
				catch(Exception e)
				{
					DebugLog.log("Removing last user failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
				}
			}
		}
	}
	
	/*
	 * Is the given MeetMeUser in this Room a bargie.
	 */
	public final boolean isBargie(MeetMeUser user)
	{
		return(this.bargies.contains(user));
	}
	
	/*
	 * Search for a bargie that is not the given one.
	 */
	public final MeetMeUser findBargieOtherThan(MeetMeUser user)
	{
		// Returns the first bargie not equal to user, or null when there is none.
		MeetMeUser result = null;
		
		// Search paths that match the condition. There should only be one!
		for (MeetMeUser bargie : (CopyOnWriteArrayList<MeetMeUser>)this.bargies)
		{
			if(!bargie.equals(user))
			{
				result = bargie;
				break;
			}
		}
		return(result);
	}
	
	/*
	 * Time (ms from 1970) when the bargie's channel
	 * was first linked.
	 */
	public final long getLinkedTime()
	{
		// Stays 0 until a bargie with link history has been added.
		return(this.linkedTime);
	}
	
	/*
	 * Number of the extension that owns this room,
	 * or "unknown".
	 */
	public final String getOperatorName()
	{
		String extensionName;
		Tenant context;
		PbxExtension extension;
		
		// Returns the extension number, not a name. If the room, tenant or extension mapping is
		// missing, "unknown" is returned.
		if ((extensionName = (String)this.owner.pendingBargeRooms.get(this.room.getRoomNumber())) != null)
		{
			if ((context = (Tenant)this.owner.tenants.get(this.owner.findTenant(extensionName))) != null)
			{
				if ((extension = context.getPeerExtension(extensionName)) != null)
				{
					return(extension.getNumber());
				}
			}
		}
		return("unknown");
	}
}
