/*
 * Models a tenant's conference room: its MeetMe option flags, its dialplan target, the users now
 * in it and the profiles it is shown to. Changes are pushed to clients through the
 * ClientBroadcaster, but rename, renumber and add or remove messages for the room go out only
 * while joined is set, and setJoined announces or withdraws the whole room. Users enter through
 * addUser, which hooks four listeners onto the user and its channel, and leave through
 * removeAllUsers, which unhooks the same instances. hangUpUsers and the mark methods all work on
 * the same users map, keyed by user number.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.live.MeetMeUser;

/**
 * A conference room of a tenant: its settings, the users in it (keyed by user number) and the
 * profiles it is displayed to. A room with an owner profile is a temporary room of that profile.
 */
public final class ConferenceRoom
{
	String roomName;
	String roomNumber;
	/** User number to MeetMeUserEntry. */
	final ConcurrentHashMap users = new ConcurrentHashMap();
	/**
	 * Receives every client notification this room sends.
	 */
	final ClientBroadcaster store;
	/**
	 * The room's tenant; its name goes into every notification, and it turns channels into display
	 * names and numbers.
	 */
	final Tenant channelService;
	/**
	 * One instance is built per room and added to every user, so removeAllUsers can take the same
	 * object off each user.
	 */
	final PropertyChangeListener stateListener;
	final PropertyChangeListener callerIdListener;
	private final PropertyChangeListener mutedListener;
	private final PropertyChangeListener talkingListener;
	/**
	 * Null for a room that is not temporary; setJoined and refreshDisplayProfiles both branch on
	 * it.
	 */
	private final Profile owner;
	private final boolean asFeature;
	/**
	 * Copy-on-write, so refreshDisplayProfiles can remove entries while it iterates over the list.
	 */
	private final CopyOnWriteArrayList displayProfiles = new CopyOnWriteArrayList();
	/**
	 * Starts false, so the clients hear nothing about the room until setJoined(true).
	 */
	private boolean joined = false;
	private boolean announceUserCount;
	private boolean announceJoinOrLeave;
	private boolean musicOnHoldForOneUser;
	private boolean quietMode;
	private boolean allowUserToExitViaPound;
	private boolean record;
	private boolean presentMenuOnStar;
	private boolean privateMode = false;
	/** A predefined room has a number of its own; other rooms get a generated one. */
	private boolean predefined;
	/** A room reached through its own dialplan extension and context. */
	private String extension;
	private String context;
	/** The room rings the extension's peer rather than its dial target. */
	private boolean peerOriginate;

	public ConferenceRoom(MeetMeRoomConfig config, Profile owner, ClientBroadcaster store, Tenant tenant, boolean verbose,
			boolean asFeature)
	{
		if (verbose)
		{
			// With verbose set, a progress line goes to standard output, indented by three tabs.
			System.out.println(TextFormat.tabs(3) + "Loading MeetMe Room \"" + config.name + "\"");
		}
		this.roomName = config.name;
		this.roomNumber = config.number;
		this.owner = owner;
		this.store = store;
		this.channelService = tenant;
		this.asFeature = asFeature;
		this.predefined = config.predefined;
		this.announceUserCount = config.announceUserCount;
		this.announceJoinOrLeave = config.announceJoinOrLeave;
		this.musicOnHoldForOneUser = config.musicOnHoldForOneUser;
		this.quietMode = config.quietMode;
		this.allowUserToExitViaPound = config.allowUserToExitViaPound;
		this.record = config.record;
		this.presentMenuOnStar = config.presentMenuOnStar;
		// A null extension or context becomes an empty string, so isEnabled and the getters never
		// return null.
		this.extension = (config.extension != null) ? config.extension : "";
		this.context = (config.context != null) ? config.context : "";
		this.peerOriginate = config.peerOriginate;
		// The listeners are built once per room and shared by all of its users.
		this.stateListener = new UserLeftListener(this, store, tenant);
		this.callerIdListener = new MeetMeChannelListener(this);
		this.mutedListener = new MuteListener(this);
		this.talkingListener = new TalkingListener(this);
	}

	public final String getRoomName()
	{
		return roomName;
	}

	public final void setRoomName(String name)
	{
		// An unchanged name sends nothing. Clients hear of a rename only while the room is joined,
		// but the location monitor always does: the monitor gets the old name, while clients get
		// the room number.
		if (!roomName.equals(name))
		{
			String oldName = roomName;
			roomName = name;
			if (joined)
			{
				store.notifyMeetMeRoomRenamed(channelService.getName(), roomNumber, name);
			}
			ISymphonyServer.locationMonitor.notifyMeetMeRoomRenamed(channelService.getAsteriskHandler().getServerId(),
					channelService.getName(), oldName, name);
		}
	}

	public final boolean isPredefined()
	{
		return predefined;
	}

	public final void setPredefined(boolean predefined)
	{
		this.predefined = predefined;
	}

	public final String getRoomNumber()
	{
		return roomNumber;
	}

	public final void setRoomNumber(String number)
	{
		// Clients get the old number as well, so they can find the room they know; unlike a
		// rename, no location monitor call is made.
		if (!roomNumber.equals(number))
		{
			String oldNumber = roomNumber;
			roomNumber = number;
			if (joined)
			{
				store.notifyMeetMeRoomRenumbered(channelService.getName(), oldNumber, number);
			}
		}
	}

	/** The profile that owns a temporary room, or null. */
	public final Profile getOwner()
	{
		return owner;
	}

	public final ConcurrentHashMap getUsers()
	{
		return users;
	}

	/** Whether the clients see the room (only with a full licence). */
	public final boolean isJoined()
	{
		return joined;
	}

	public final void setJoined(boolean joined)
	{
		// Only a real change notifies. On joining, clients get the name, the number, whether the
		// room is temporary, the owner's profile name (empty when there is none), the private flag
		// and the room itself.
		if (this.joined != joined)
		{
			this.joined = joined;
			if (joined)
			{
				store.notifyMeetMeRoomAdded(channelService.getName(), roomName, roomNumber, owner != null,
						(owner != null) ? owner.getProfileName() : "", privateMode, this);
			}
			else
			{
				store.notifyMeetMeRoomRemoved(channelService.getName(), roomNumber);
			}
		}
	}

	/** A room with its own dialplan extension: originates and redirects go there. */
	public final boolean isEnabled()
	{
		return !extension.equals("");
	}

	/** The room's dialplan extension. */
	public final String getPin()
	{
		return extension;
	}

	/** The room's dialplan context. */
	public final String getSecondaryPin()
	{
		return context;
	}

	public final boolean isWaitingRoom()
	{
		return peerOriginate;
	}

	public final void setExtension(String extension)
	{
		this.extension = extension;
	}

	public final void setContext(String context)
	{
		this.context = context;
	}

	public final void setPeerOriginate(boolean peerOriginate)
	{
		this.peerOriginate = peerOriginate;
	}

	/**
	 * The MeetMe options of the room's settings: c announce the user count, i announce joins and
	 * leaves, M music on hold for a lone user, q quiet, p exit with '#', r record, s menu on '*'.
	 */
	public final String flagSummary()
	{
		// The letters always come in the order c i M q p r s. For example, with announceUserCount,
		// quietMode and record set the result is "cqr", and with no flag set it is an empty
		// string.
		StringBuilder options = new StringBuilder();
		if (announceUserCount)
			options.append('c');
		if (announceJoinOrLeave)
			options.append('i');
		if (musicOnHoldForOneUser)
			options.append('M');
		if (quietMode)
			options.append('q');
		if (allowUserToExitViaPound)
			options.append('p');
		if (record)
			options.append('r');
		if (presentMenuOnStar)
			options.append('s');
		return options.toString();
	}

	/** The channel variables a ConfBridge room is originated with. */
	public final Map getConfBridgeOptions()
	{
		// A fresh map on each call, holding the single variable with the flag string, so a caller
		// can change it without touching the room.
		ConcurrentHashMap variables = new ConcurrentHashMap();
		variables.put("XMLNamespaceMeetMeRoomOptions", flagSummary());
		return variables;
	}

	public final boolean isAnnounceUserCount()
	{
		return announceUserCount;
	}

	public final void setAnnounceUserCount(boolean value)
	{
		announceUserCount = value;
	}

	public final boolean isAnnounceJoinOrLeave()
	{
		return announceJoinOrLeave;
	}

	public final void setAnnounceJoinOrLeave(boolean value)
	{
		announceJoinOrLeave = value;
	}

	public final boolean isMusicOnHoldForOneUser()
	{
		return musicOnHoldForOneUser;
	}

	public final void setMusicOnHoldForOneUser(boolean value)
	{
		musicOnHoldForOneUser = value;
	}

	public final boolean isQuietMode()
	{
		return quietMode;
	}

	public final void setQuietMode(boolean value)
	{
		quietMode = value;
	}

	public final boolean isAllowUserToExitViaPound()
	{
		return allowUserToExitViaPound;
	}

	public final void setAllowUserToExitViaPound(boolean value)
	{
		allowUserToExitViaPound = value;
	}

	public final boolean isRecord()
	{
		return record;
	}

	public final void setRecord(boolean value)
	{
		record = value;
	}

	public final boolean isPresentMenuOnStar()
	{
		return presentMenuOnStar;
	}

	public final void setPresentMenuOnStar(boolean value)
	{
		presentMenuOnStar = value;
	}

	/** A private temporary room is shown to its owner only. */
	public final boolean isPrivateMode()
	{
		return privateMode;
	}

	public final void setPrivateMode(boolean value)
	{
		if (privateMode != value)
		{
			// The flag is set before the refresh, so the refresh already applies the owner-only
			// rule. The private-mode message is sent whether or not the room is joined.
			privateMode = value;
			refreshDisplayProfiles();
			store.notifyMeetMeRoomPrivateMode(channelService.getName(), roomNumber, value);
		}
	}

	public final void addUser(MeetMeUser user)
	{
		// A user number that is already present is ignored, so a repeated join event adds no
		// second set of listeners and sends no second notification.
		if (!users.containsKey(user.getUserNumber()))
		{
			DebugLog.log("User added to MeetMeRoom:" + roomName + " Number:" + roomNumber + " User:" + user.getUserNumber(), DebugLog.CORE_LEVEL);
			// Falls back to the current time when the user has no join date.
			long joinTime = (user.getDateJoined() != null) ? user.getDateJoined().getTime() : new Date().getTime();
			users.put(user.getUserNumber(), new MeetMeUserEntry(this, user, user.isMuted(), joinTime));
			user.addPropertyChangeListener("state", stateListener);
			user.addPropertyChangeListener("muted", mutedListener);
			user.addPropertyChangeListener("talking", talkingListener);
			// The callerId listener goes on the user's channel and not on the user, so it has to
			// be removed from the channel as well.
			user.getChannel().addPropertyChangeListener("callerId", callerIdListener);
			// Unlike the room-level messages, this one is sent even while the room is not joined.
			store.notifyUserAddedToMeetMeRoom(channelService.getName(), roomNumber, user.getUserNumber().toString(),
					user.getChannel().getId(), channelService.getChannelDisplayName(user.getChannel()),
					channelService.getChannelNumber(user.getChannel()), joinTime, user.isMuted(), user.isTalking());
		}
	}

	/** Takes every user out of the room; with notify the clients are told of each. */
	public final void removeAllUsers(boolean notify)
	{
		// Removing from the ConcurrentHashMap while iterating its values is allowed, because its
		// iterators are weakly consistent and never throw ConcurrentModificationException.
		for (Iterator iterator = users.values().iterator(); iterator.hasNext();)
		{
			MeetMeUser user = ((MeetMeUserEntry) iterator.next()).meetMeUser;
			users.remove(user.getUserNumber());
			user.removePropertyChangeListener("state", stateListener);
			user.removePropertyChangeListener("muted", mutedListener);
			user.removePropertyChangeListener("talking", talkingListener);
			user.getChannel().removePropertyChangeListener("callerId", callerIdListener);
			if (notify)
			{
				store.notifyUserRemovedFromMeetMeRoom(channelService.getName(), roomNumber, user.getUserNumber().toString());
			}
		}
	}

	/** Hangs up the channels of every user in the room. */
	public final void hangUpUsers()
	{
		for (Iterator iterator = users.values().iterator(); iterator.hasNext();)
		{
			MeetMeUser user = ((MeetMeUserEntry) iterator.next()).meetMeUser;
			// A failed hangup is logged and the loop moves on, so one bad channel does not stop
			// the others from being hung up.
			try
			{
				user.getChannel().hangup();
			}
			catch (Exception e)
			{
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}
		}
		// After every hangup has been tried, the users are removed and the clients told at once.
		removeAllUsers(true);
	}

	final void markUserMuted(MeetMeUser user)
	{
		MeetMeUserEntry entry;
		// Events for a user number that is not in the map are ignored, so a user who has already
		// left produces no message.
		if ((entry = (MeetMeUserEntry) users.get(user.getUserNumber())) != null)
		{
			// Sets the entry's joined field to true; markUserUnmuted sets it back to false.
			entry.joined = true;
			store.notifyMeetMeUserMuted(channelService.getName(), roomNumber, user.getUserNumber().toString());
		}
	}

	final void markUserUnmuted(MeetMeUser user)
	{
		MeetMeUserEntry entry;
		if ((entry = (MeetMeUserEntry) users.get(user.getUserNumber())) != null)
		{
			entry.joined = false;
			store.notifyMeetMeUserUnmuted(channelService.getName(), roomNumber, user.getUserNumber().toString());
		}
	}

	final void markUserTalking(MeetMeUser user)
	{
		// The talking state is not stored anywhere; only the notification is sent.
		if (users.containsKey(user.getUserNumber()))
		{
			store.notifyMeetMeUserTalking(channelService.getName(), roomNumber, user.getUserNumber().toString());
		}
	}

	final void markUserNotTalking(MeetMeUser user)
	{
		if (users.containsKey(user.getUserNumber()))
		{
			store.notifyMeetMeUserNotTalking(channelService.getName(), roomNumber, user.getUserNumber().toString());
		}
	}

	/** Whether the profile sees the room. */
	public final boolean hasDisplayProfile(Profile profile)
	{
		return displayProfiles.contains(profile);
	}

	/**
	 * Works out again which profiles of the tenant see the room (their "display" permission for it;
	 * a private room only its owner) and tells each profile whose view changed.
	 */
	public final void refreshDisplayProfiles()
	{
		// The location id and the tenant name are passed twice to isAllowedInGroup, once with the
		// profile name and once with the room name.
		String location = channelService.getAsteriskHandler().getServerId();
		for (Enumeration e = channelService.getProfiles().elements(); e.hasMoreElements();)
		{
			Profile profile = (Profile) e.nextElement();
			// Private mode only counts for a room that has an owner. With owner A and profiles A
			// and B, a private room gives A true and B false; any other room asks the permission
			// manager for "display".
			boolean display = (owner != null && privateMode) ? profile == owner
					: ISymphonyServer.permissionManager.isAllowedInGroup(location, channelService.getName(),
							profile.getProfileName(), location, channelService.getName(), roomName, "display");
			// Only changes are sent: a profile that is already listed and may still see the room
			// gets no message.
			if (display && !displayProfiles.contains(profile))
			{
				displayProfiles.add(profile);
				store.notifyMeetMeRoomDisplayStatus(channelService.getName(), profile.getProfileName(), roomNumber, true);
			}
			else if (!display && displayProfiles.contains(profile))
			{
				displayProfiles.remove(profile);
				store.notifyMeetMeRoomDisplayStatus(channelService.getName(), profile.getProfileName(), roomNumber, false);
			}
		}
		// A second pass drops the profiles the tenant no longer holds under that name. No message
		// is sent for them.
		for (Iterator iterator = displayProfiles.iterator(); iterator.hasNext();)
		{
			Profile profile = (Profile) iterator.next();
			// Compared by identity, so a Profile that has been re-created under the same name is
			// dropped too.
			if (channelService.getProfile(profile.getProfileName()) != profile)
			{
				displayProfiles.remove(profile);
			}
		}
	}
}
