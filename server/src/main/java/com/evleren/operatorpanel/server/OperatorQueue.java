/*
 * Mirrors one Asterisk queue for a tenant and pushes each change to clients through the
 * ClientBroadcaster. The object is built from a QueueConfig with no live queue. attachQueue then
 * links an AsteriskQueue, copies in the entries already waiting and registers a
 * QueueEntryListener. detachQueue undoes this: it drops the channels and members and zeroes the
 * statistics. Members, channels and the list of profiles allowed to display the queue are held in
 * concurrent collections, and most setters notify clients only while tenant.isStarted() returns
 * true.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueue;
import org.asteriskjava.live.AsteriskQueueEntry;
import org.asteriskjava.live.AsteriskQueueListener;

/**
 * A queue of a tenant. Holds the queue members, the channels waiting in the
 * queue, the display permissions of the profiles and the queue statistics.
 */
public final class OperatorQueue {

	/** The tenant. */
	Tenant tenant = null;
	
	/** The queue name. */
	String name = null;

	/** The display name. */
	private String displayName = null;
	
	/** The description. */
	private String description = null;
	
	/** The queue extension. */
	private String extension = null;
	
	/** Determines if the queue this instance represents is actually live. */ 
	private boolean active = false;

	/** The abandoned calls statistic. */
	private int abandonedCalls = 0;
	
	/** The completed calls statistic. */
	private int completedCalls = 0;
	
	/** The average hold time statistic. */
	private int averageHoldTime = 0;
	
	/** The max calls statistic. */
	private int maxCalls = 0;
	
	/** The service level statistic. */
	private int serviceLevel = 0;
	
	/** The service level Pref statistic. */
	private double serviceLevelPref = 0.0;
	
	/** The weight statistic. */
	private int weight = 0;

	/** The attributes, used for managing the queue alarms */
	private ConcurrentHashMap attributes;
	
	/** The asterisk queue. */
	AsteriskQueue asteriskQueue = null;

	/** The members. */
	private ConcurrentHashMap members = null;

	/** The channels associated with this queue. */
	ConcurrentHashMap channels = null;

	/** The profiles allowed display permisions into this queue. */
	private CopyOnWriteArrayList displayProfiles = null;

	/** The communication server instance. */
	ClientBroadcaster server = null;

	/** The queue listener instance that handles the queue events. */
	private AsteriskQueueListener queueListener = null;

	/** The caller id listener for the asterisk channels. */
	PropertyChangeListener callerIdListener = null;
	
	/** The standard log indent for this class. */
	private static String logPrefix = TextFormat.tabs(3);

	/**
	 * Instantiates a new operator queue.
	 * This constructor does not attach the queue to the asterisk queue implementation. 
	 * 
	 * @param asteriskQueue the queue entry that this object is created from.
	 * @param server the communication server instance
	 * @param tenant the tenant that this queue belongs to.
	 * @param doLogging true to print the loading message.
	 */
	public OperatorQueue(QueueConfig asteriskQueue, ClientBroadcaster server, Tenant tenant, boolean doLogging) {

		// The loading line goes to standard output rather than to DebugLog, and only when
		// doLogging is set.
		if (doLogging)
		System.out.println(logPrefix + "Loading Queue \"" + asteriskQueue.name + "\"");
		
		this.name = asteriskQueue.name;
		// The config fields map across as follows: the display name comes from queue, the
		// description from extension and the extension from context. Keep this mapping in mind
		// when changing QueueConfig or the getters.
		this.displayName = asteriskQueue.queue;
		this.description = asteriskQueue.extension;
		this.extension = asteriskQueue.context;
		this.server = server;
		this.tenant = tenant;

		// The alarm attributes share the config's members map by reference, so later changes to
		// that map show up here.
		this.attributes = asteriskQueue.members;

		// Create the collections
		this.members = new ConcurrentHashMap();
		// Both maps and the list start empty; attachQueue, addMember and refreshDisplayProfiles
		// are what fill them.
		this.channels = new ConcurrentHashMap();
		this.displayProfiles = new CopyOnWriteArrayList();

		// Create the caller id listener for this queue. Is the handling routine
		// for when an asterisk channels caller id is changed.
		this.callerIdListener = new ChannelPropertyListener(this);

	}

	/**
	 * Gets the queue extension.
	 * 
	 * @return the queue extension.
	 */
	public final String getExtension() {
		return this.extension;
	}

	/**
	 * Sets the queue extension
	 * 
	 * @param extension
	 *            the new queue extension
	 */
	public final void setExtension(String extension) {
		this.extension = extension;
	}

	
	/**
	 * Gets the queue's display name.
	 * 
	 * @return the display name. 
	 */
	public final String getDisplayName() {
		return this.displayName; 
	}
	
	/**
	 * Sets the queue's display name, and refreshes it.
	 * @param displayName the new display name.
	 */
	public final void setDisplayName(String displayName) { 
		// Only a real change triggers any work, and the current displayName must be non-null or
		// equals throws. The queue is detached first because attachQueue does nothing while a
		// queue is still linked. It is then reattached through the tenant's asterisk handler, and
		// a fresh status request fills the members and statistics back in.
		if (!this.displayName.equals(displayName)) {
			this.displayName = displayName;
			this.detachQueue();
			this.tenant.getAsteriskHandler().attachQueue(this);
			this.tenant.getAsteriskHandler().requestQueueStatus(displayName, null, null);
		}
	}
	
	/**
	 * Determines if this queue instance represents an active queue.
	 * 
	 * @return true if active otherwise false.
	 */
	public final boolean isActive() {
		return this.active;
	}
	
	/**
	 * Sets the active.
	 * 
	 * @param active the new active
	 */
	public final void setActive(boolean active) {
		
		// Ignore if there is no change.
		if (this.active != active) {
			
			this.active = active;

			// Update the client if the tenant is connected.
			// Well need to add / remove queues depending on the flag.
			if (this.tenant.isStarted()) {
				// An active queue is announced with its current statistics and attributes, and an
				// inactive one with a remove message; nothing is sent while the tenant is not
				// started.
				if (active) {
					this.server.notifyQueueAdded(this.tenant.getName(), this.name, this.description, this.abandonedCalls, this.completedCalls,
							this.averageHoldTime, this.maxCalls, this.serviceLevel, this.serviceLevelPref, this.weight, this, this.attributes);
				}
				else {
					this.server.notifyQueueRemoved(this.tenant.getName(), this.name);
				}
			}
			
		}
					
	}

	/**
	 * Gets the queue description.
	 * 
	 * @return the queue description
	 */
	public final String getDescription() {
		return this.description;
	}

	/**
	 * Sets the queue description.
	 * 
	 * @param description
	 *            the new queue description
	 */
	public final void setDescription(String description) {
		this.description = description;
		// Clients receive the new description through the extension-updated message.
		if (this.tenant.isStarted())
			this.server.notifyQueueExtensionUpdated(this.tenant.getName(), this.name, description);
	}

	/**
	 * Gets the queue name.
	 * 
	 * @return the queue name.
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Sets the queue name.
	 * 
	 * @param name
	 *            the new queue name.
	 */
	public final void setName(String name) {
		// Ignore requests without an update.
		if (!this.name.equals(name)) {
			// The current name must be non-null. oldName is kept so that receivers can find the
			// entry under its previous name.
			String oldName = this.name;
			this.name = name;
			if (this.tenant.isStarted())
				this.server.notifyQueueRenamed(this.tenant.getName(), oldName, name);
			// The location monitor is told of the rename even when the tenant is not started,
			// whereas clients are told only when it is.
			ISymphonyServer.locationMonitor.notifyQueueRenamed(this.tenant.getAsteriskHandler().getServerId(), this.tenant.getName(), oldName, name);

		}
	}
	
	/**
	 * Gets the queue's attributes, used for managing queue alarms.
	 * 
	 * @return the attributes.
	 */
	public final ConcurrentHashMap getAttributes() {
		return this.attributes;
	}
	
	/**
	 * Sets a queues alarms (attributes).
	 * 
	 * @param attributes the new attributes.
	 */
	public final void setAttributes(ConcurrentHashMap attributes) {
		this.attributes = attributes;
		// Unlike the other setters, this sends the alarm notification whether or not the tenant is
		// started.
		this.server.notifyQueueAlarms(this.tenant.getName(), this.name, attributes);
	}
	
	/**
	 * Gets the tenant that this queue belongs to.
	 * @return the tenant.
	 */
	public final Tenant getTenant() { 
		return this.tenant;
	}
	
	/**
	 * Updates the statistics for the queue.
	 * 
	 * @param abandonedCalls
	 *            The number of abandoned calls.
	 * @param completedCalls
	 *            The number of completed calls.
	 * @param averageHoldTime
	 *            The average hold time.
	 * @param maxCalls
	 *            The max calls.
	 * @param serviceLevel
	 *            The service level.
	 * @param serviceLevelPref
	 *            The service level preference.
	 * @param weight
	 *            The weight.
	 */
	public final void updateStatistics(int abandonedCalls, int completedCalls, int averageHoldTime, int maxCalls, int serviceLevel,
			double serviceLevelPref, int weight) {

		DebugLog.log("Updating queue statistics Queue:" + this.name + " AbandonedCalls:" + abandonedCalls + " CompleatedCalls:" + completedCalls
				+ " AverageHoldTime:" + averageHoldTime + " MaxCalls:" + maxCalls + " ServiceLevel:" + serviceLevel + " ServiceLevelPref:"
				+ serviceLevelPref + " Weight:" + weight, DebugLog.CORE_LEVEL);

		// All seven values are stored before clients are notified, so the getters already match
		// what was sent. detachQueue calls this method with zeros to reset the statistics.
		this.abandonedCalls = abandonedCalls;
		this.completedCalls = completedCalls;
		this.averageHoldTime = averageHoldTime;
		this.maxCalls = maxCalls;
		this.serviceLevel = serviceLevel;
		this.serviceLevelPref = serviceLevelPref;
		this.weight = weight;
		
		if (this.tenant.isStarted())
			this.server.notifyQueueStatistics(this.tenant.getName(), this.name, abandonedCalls, completedCalls, averageHoldTime,
					maxCalls, serviceLevel, serviceLevelPref, weight);
	}
	
	/**
	 * Gets the abandoned calls statistic.
	 * @return the abandoned calls.
	 */
	public final int getAbandonedCalls() {
		return this.abandonedCalls;
	}

	/**
	 * Gets the completed calls statistic.
	 * @return the completed calls
	 */
	public final int getCompletedCalls() {
		return this.completedCalls;
	}
	
	/**
	 * Gets the average hold time statistic.
	 * @return the average hold time. 
	 */
	public final int getAverageHoldTime() {
		return this.averageHoldTime;
	}

	/**
	 * Gets the max calls statistic.
	 * @return the max calls.
	 */
	public final int getMaxCalls() {
		return this.maxCalls;
	}
	
	/**
	 * Gets the service level statistic.
	 * @return the service level.
	 */
	public final int getServiceLevel() {
		return this.serviceLevel;
	}
	
	/**
	 * Gets the service level pref statistic.
	 * @return the service level pref.
	 */
	public final double getServiceLevelPref() {
		return this.serviceLevelPref;
	}

	
	/**
	 * Gets the weight statistic.
	 * @return the weight.
	 */
	public final int getWeight() {
		return this.weight;
	}
	
	/**
	 * Gets the asterisk queue instance that this object represents. 
	 * @return the asterisk queue, null if the queue is not attached.
	 */
	public final AsteriskQueue getAsteriskQueue() {
		return this.asteriskQueue;
	}

	/**
	 * Attaches an asterisk queue instance to this object.
	 * 
	 * @param asteriskQueue the asterisk queue to attach.
	 */
	public final void attachQueue(AsteriskQueue asteriskQueue) {
		
		// Ignore if already attached.
		if (this.asteriskQueue == null) {
			
			// Now attach.
			this.asteriskQueue = asteriskQueue;
			
			DebugLog.log("Setting queue core Queue:" + this.name + " Tenant: " + this.tenant.getName() + " core:" + asteriskQueue.getName(), DebugLog.CORE_LEVEL);
			
			// Add any existing reference to entries
			for (int i = 0; i < asteriskQueue.getEntries().size(); i++) {

				// Each call that is already waiting is stamped with the attach time rather than
				// its real queue entry time, so clients are told it has waited 0 ms.
				AsteriskQueueEntry qe = asteriskQueue.getEntries().get(i);
				AsteriskChannel ac = qe.getChannel();

				// Map the caller id listener.
				ac.addPropertyChangeListener("callerId", callerIdListener);
				// Entries are keyed by channel id, so an id that is already present is
				// overwritten.
				this.channels.put(ac.getId(), new ChannelEntry(this, ac, (new Date()).getTime()));

				if (this.tenant.isStarted())
					this.server.notifyCallQueued(this.tenant.getName(), this.name, ac.getId(),
							this.tenant.getChannelDisplayName(ac), this.tenant.getChannelNumber(ac), 0L);

			}

			// Listen for the queue events.
			this.queueListener = new QueueEntryListener(this);
			// The listener is registered only after the existing entries are copied in; entries
			// that arrive later reach the queue through QueueEntryListener.
			this.asteriskQueue.addAsteriskQueueListener(queueListener);
		}
		
	}
	
	/**
	 * Detaches this instance of from the asterisk implementation. Kill any active channel entries and close the connection.
	 */
	public final void detachQueue() {

		// Ignore if already detached.
		if (this.asteriskQueue != null) {
			
			// Close the connection and remove linkage.
			this.asteriskQueue.removeAsteriskQueueListener(queueListener);
			this.queueListener = null;
			// Setting both references to null lets a later attachQueue link a queue again.
			this.asteriskQueue = null;
			

			// Drop all channel entries.
			for (Enumeration<ChannelEntry> e = this.channels.elements(); e.hasMoreElements();) {
				
				// Clients are told of each dropped call before the map is replaced.
				ChannelEntry entry = e.nextElement();
				if (this.tenant.isStarted())
					this.server.notifyCallRemovedFromQueue(this.tenant.getName(), this.name, entry.channel.getId());
			}
			// The old map is replaced with a new one rather than cleared, so a map obtained
			// earlier from getChannels still holds the old entries.
			this.channels = new ConcurrentHashMap();
			
			
			// Drop all members
			for (Enumeration<QueueMember> e = this.members.elements(); e.hasMoreElements();) {

				QueueMember member = e.nextElement();
				// As in removeMember, the member's extension link is cleared before the member is
				// dropped.
				member.setExtension(null);
				
				if (this.tenant.isStarted())
					this.server.notifyQueueMemberRemoved(this.tenant.getName(), this.name, member.getInterfaceName());
			}
			// The same replace-rather-than-clear rule applies to any map obtained earlier from
			// getMembers.
			this.members = new ConcurrentHashMap();

			// Reset all stats to zero.
			this.updateStatistics(0,0,0,0,0,0,0);
		}

	}

	/**
	 * Gets the members.
	 * 
	 * @return the members
	 */
	public final ConcurrentHashMap getMembers() {
		return this.members;
	}

	/**
	 * Gets the member with the location name.
	 * 
	 * @param name
	 *            the name
	 * @return the member
	 */
	public final QueueMember getMember(String name) {
		// Members are keyed by the location string given to addMember; this returns null for an
		// unknown location.
		return (QueueMember) this.members.get(name);
	}

	/**
	 * Adds the member.
	 * 
	 * @param location
	 *            the location
	 * @param name
	 *            the name
	 * @param isDynamic
	 *            the is dynamic
	 * @param callsTaken
	 *            the calls taken
	 * @param lastCallTime
	 *            the last call time
	 * @param paused
	 *            the paused
	 * @param penalty
	 *            the penalty
	 * @param status
	 *            the status
	 * @param extension
	 *            the extension
	 */
	public final void addMember(String location, String name, boolean isDynamic, int callsTaken, long lastCallTime, boolean paused,
			int penalty, int status, PbxExtension extension) {

		// A location that is already present is ignored entirely, so a repeated add with changed
		// details does not update the existing member.
		if (!this.members.containsKey(location)) {
			DebugLog.log("Adding member to queue" + " Queue:" + this.name + " Location:" + location + " CallsTaken:" + callsTaken
					+ " LastCallTime:" + lastCallTime + " Paused:" + paused + " Penalty:" + penalty + " IsDynamic:" + isDynamic + " Status:"
					+ QueueMember.statusFromCode(status) + " Extension:" + (extension==null?"null":extension.getNumber()), DebugLog.CORE_LEVEL);

			// QueueMember.statusFromCode turns the status code into a status value, which is used
			// both for the new member and for the client message.
			QueueMember member = new QueueMember( this,this.server, location, name, isDynamic, callsTaken, lastCallTime,
					paused, penalty, QueueMember.statusFromCode(status));

			this.members.put(location, member);
			
			if (this.tenant.isStarted()) {
				
				// Clients are not told about the member when itspMode is "ivt" and the location
				// contains "toremoteq" in any letter case, but the member is stored either way. A
				// null extension is sent as "#NULL#".
				if (!ServerConfig.settingsLoader.itspMode.equals("ivt") || !location.toLowerCase().contains("toremoteq"))
					this.server.notifyQueueMemberAdded(this.tenant.getName(), this.name, location, name, isDynamic, callsTaken,
							lastCallTime, paused, -1L, penalty, QueueMember.statusFromCode(status), (extension ==null?"#NULL#":extension.getNumber()));
			}
				
			// This must be done last.
			member.setExtension(extension);
		}
	}

	/**
	 * Removes a queue member.
	 * 
	 * @param location
	 *            the member location name.
	 */
	public final void removeMember(String location) {

		QueueMember member;
		// Unknown locations are ignored. The extension link is cleared before the member leaves
		// the map, and clients hear of the removal only while the tenant is started.
		if ((member = (QueueMember) this.members.get(location)) != null) {
			DebugLog.log("Removing member from queue" + " Queue:" + this.name + " Location:" + location, DebugLog.CORE_LEVEL);
			member.setExtension(null);
			this.members.remove(location);
			
			if (this.tenant.isStarted()) {
				this.server.notifyQueueMemberRemoved(this.tenant.getName(), this.name, location);
			}
		}
	}

	/**
	 * Gets all the active channel entries.
	 * 
	 * @return the channels
	 */
	public final ConcurrentHashMap getChannels() {
		// Returns the live map rather than a copy, and detachQueue replaces that map.
		return this.channels;
	}

	/**
	 * Refreshes the display permissions of the tenant's profiles for this queue.
	 */
	public final void refreshDisplayProfiles() {

		// Remove any entries that are no longer valid.
		for (Iterator iterator = displayProfiles.iterator(); iterator.hasNext();) {

			// displayProfiles is a copy-on-write list, so its iterator runs over a snapshot;
			// removing profiles inside this loop neither throws nor skips any element.
			Profile profile = (Profile) iterator.next();
			// A profile whose name the tenant no longer resolves loses its display permission, and
			// clients are told.
			if (tenant.getProfile(profile.getProfileName()) == null)
				removeDisplayPermission(profile);
		}

		// Add all valid entries that are not in the list
		for (Enumeration e = this.tenant.getProfiles().elements(); e.hasMoreElements();) {
			final Profile profile = (Profile) e.nextElement();

			// Does this profile have display permissions for this queue?
			boolean displayQueue = ISymphonyServer.permissionManager.isAllowedInScope(
					this.tenant.getAsteriskHandler().getServerId(), 
					this.tenant.getName(), 
					profile.getProfileName(), 
					this.tenant.getAsteriskHandler().getServerId(), 
					this.tenant.getName(),
					this.name, 
					"display"
			);

			// The check asks whether the profile, scoped to this server and tenant, may "display"
			// this queue on the same server and tenant. A granted profile that is not yet listed
			// is added and clients are told true; a profile already listed is left alone, so
			// repeated refreshes send nothing new.
			if (displayQueue) {
				if (!this.displayProfiles.contains(profile)) {
					DebugLog.log("Adding display permmision to Queue:" + this.name + " Profile:" + profile.getProfileName(), DebugLog.CORE_LEVEL);
					this.displayProfiles.add(profile);
					this.server.notifyQueueDisplayStatus(this.tenant.getName(), profile.getProfileName(), this.name, true);
				}

				// continue skips the removal below, so only profiles without the permission reach
				// it.
				continue;
			}

			// Remove the permission if it exists
			removeDisplayPermission(profile);
		}
	}

	/**
	 * Removes a profile from the display permissions.
	 * 
	 * @param profile the profile to check.
	 */
	private void removeDisplayPermission(Profile profile) {
		// Only a profile that is actually listed is removed and announced, so calling this for a
		// profile never granted sends nothing.
		if (this.displayProfiles.contains(profile)) {
			DebugLog.log("Removing display permmision from Queue:" + this.name + " Profile:" + profile.getProfileName(),
					DebugLog.CORE_LEVEL);
			this.displayProfiles.remove(profile);
			this.server.notifyQueueDisplayStatus(this.tenant.getName(), profile.getProfileName(), this.name, false);
		}
	}

	/**
	 * Checks to see if the profile refered to by the parameter has a reference to this queue.
	 * @param profile the profile to check the permission instance for.
	 * @return true if there is a display permission for this profile.
	 */
	public final boolean hasDisplayPermission(Profile profile) {
		// Membership is tested with List.contains, which relies on Profile.equals.
		return this.displayProfiles.contains(profile);
	}

}
