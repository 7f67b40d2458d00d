/*
 * Tracks the users of one paged conference room and registers a state listener on each, so a
 * user's state change can reach removeUser. The constructor records the room and join time from
 * the first user. It refreshes that user's extension channel through the owning tenant. It does
 * not put that user into the users list; callers add users with addUser. Removing the final listed
 * user drops the room number from the manager's pagedRooms.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.live.MeetMeUser;

/**
 * A paged conference room. When the last user added through addUser leaves, its room number is
 * released from manager.pagedRooms.
 */
public final class PagedRoom
{
	private MeetMeRoom room = null;
	private CopyOnWriteArrayList users = null;
	private long dateJoined = 0L;
	private PropertyChangeListener stateListener = null;
	private AsteriskActionHandler manager;

	/**
	 * The user supplies both the room and the join time in milliseconds; getDateJoined later
	 * returns that value unchanged.
	 */
	public PagedRoom(AsteriskActionHandler manager, MeetMeUser user)
	{
		this.stateListener = new MeetMeStateListener(this);
		this.users = new CopyOnWriteArrayList();
		this.room = user.getRoom();
		this.dateJoined = user.getDateJoined().getTime();

		AsteriskChannel asteriskChannel = user.getChannel();
		// The tenant is looked up from the channel name; a user with no channel skips the refresh
		// entirely.
		if (asteriskChannel != null) {
			Tenant tenant;
			if ((tenant = (Tenant) manager.tenants.get(manager.findTenant(asteriskChannel.getName()))) != null)
			{
				tenant.refreshExtensionChannel(asteriskChannel);
				tenant.getChannelNumber(asteriskChannel);
			}
			else
			{
				asteriskChannel.getCallerId().getName();
				asteriskChannel.getCallerId().getNumber();
			}
		}
		this.manager = manager;
	}

	/**
	 * The shared stateListener is attached before the user enters the list, so removeUser can
	 * detach the same instance.
	 */
	public final void addUser(MeetMeUser user) {
		DebugLog.log(new StringBuilder("Adding user to paged Room:").append(this.room.getRoomNumber()).append(" Name:")
				.append(user.getChannel().getName()).append(" Id:").append(user.getChannel().getId()).append(" UserNumber:")
				.append(user.getUserNumber()).toString(), DebugLog.CORE_LEVEL);
		user.addPropertyChangeListener("state", this.stateListener);
		this.users.add(user);
	}

	public final void removeUser(MeetMeUser user) {
		DebugLog.log(new StringBuilder("Removing user from paged Room:").append(this.room.getRoomNumber()).append(" Name:")
				.append(user.getChannel().getName()).append(" Id:").append(user.getChannel().getId()).append(" UserNumber:")
				.append(user.getUserNumber()).toString(), DebugLog.CORE_LEVEL);
		user.removePropertyChangeListener("state", this.stateListener);
		this.users.remove(user);
		// The check runs after every removal, even for a user never added, so calling removeUser
		// on an empty room also drops its pagedRooms entry.
		if (this.users.size() == 0) {
			DebugLog.log(new StringBuilder("Removing paged room ").append(this.room.getRoomNumber()).toString(), DebugLog.CORE_LEVEL);
			this.manager.pagedRooms.remove(this.room.getRoomNumber());
		}
	}

	public final long getDateJoined() {
		return this.dateJoined;
	}
}
