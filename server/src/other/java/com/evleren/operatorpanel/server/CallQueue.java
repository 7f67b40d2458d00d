/*
 * Keeps one tenant's view of a call queue: its statistics, its members keyed by location, its
 * waiting callers keyed by channel id, and the profiles allowed to display it. Whenever the tenant
 * is licensed, changes are mirrored to the ConnectionMonitor reporter as added, removed, renamed
 * or statistics messages. attachAsteriskQueue seeds the waiting callers from a live Asterisk queue
 * and then subscribes a QueueEntryListener. detachAsteriskQueue unsubscribes, reports every entry
 * and member as removed, and zeroes the statistics. setDisplayName relies on that pair to rebind
 * the queue through the tenant's server.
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

public final class CallQueue {
	Tenant2 tenant = null;
	String name = null;
	private String displayName = null;
	private String description = null;
	private String strategy = null;
	private boolean paused = false;

	private int abandonedCalls = 0;
	private int completedCalls = 0;
	private int averageHoldTime = 0;
	private int maxCalls = 0;
	private int serviceLevel = 0;
	private double serviceLevelPref = 0.0D;
	private int weight = 0;
	AsteriskQueue asteriskQueue = null;

	/**
	 * Members keyed by location string, with QueueMember values; detach swaps in a new map, so
	 * references obtained earlier from getMembers stop seeing updates.
	 */
	private ConcurrentHashMap members = null;
	/**
	 * Waiting callers keyed by channel id, with QueueEntry values; replaced, not cleared, on
	 * detach.
	 */
	ConcurrentHashMap queueEntries = null;

	/**
	 * Profiles currently granted display rights; copy-on-write lets refreshDisplayPermissions
	 * remove entries while iterating its snapshot.
	 */
	private CopyOnWriteArrayList displayProfiles = null;

	ConnectionMonitor reporter = null;

	private AsteriskQueueListener queueListener = null;
	/**
	 * A single listener instance is registered for the "callerId" property on every entry channel
	 * this queue seeds.
	 */
	PropertyChangeListener callerIdListener = null;

	private static String indent = ChannelIdentity.getText(3);

	/**
	 * The permission's fields are mapped across: name to name, queue to display name, extension to
	 * description, and context to strategy; when output is true the load is echoed to standard
	 * out.
	 */
	public CallQueue(QueuePermission permission,
			ConnectionMonitor connectionMonitor, Tenant2 tenant, boolean output) {
		if (output) {
			System.out.println(indent + "Loading Queue \"" + permission.name
					+ "\"");
		}

		this.name = permission.name;
		this.displayName = permission.queue;
		this.description = permission.extension;
		this.strategy = permission.context;
		this.reporter = connectionMonitor;

		this.tenant = tenant;
		this.members = new ConcurrentHashMap();
		this.queueEntries = new ConcurrentHashMap();
		this.displayProfiles = new CopyOnWriteArrayList();

		this.callerIdListener = new ChannelPropertyListener(this);
	}

	public final String getStrategy() {
		return this.strategy;
	}

	public final void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	public final boolean isPaused() {
		return this.paused;
	}

	/**
	 * A change is reported only when the value actually flips and the tenant is licensed: becoming
	 * paused sends a queue-added message with the current statistics, and unpausing sends
	 * queue-removed.
	 */
	public final void setPaused(boolean isPaused) {
		if (this.paused != isPaused) {
			this.paused = isPaused;

			if (this.tenant.isLicensed()) {
				if (this.paused) {
					this.reporter.sendQueueAdded(this.tenant.getTenantName(), this.name,
							this.abandonedCalls, this.completedCalls,
							this.averageHoldTime, this.maxCalls,
							this.serviceLevel, this.serviceLevelPref,
							this.weight, this);
				} else
					this.reporter.sendQueueRemoved(this.tenant.getTenantName(), this.name);
			}
		}
	}

	public final void setDisplayName(String displayName) {
		// The current display name must be non-null here; on a change the queue is detached,
		// reattached by the tenant's server, and a fresh status request is issued under the new
		// display name.
		if (!this.displayName.equals(displayName)) {
			this.displayName = displayName;

			detachAsteriskQueue();

			this.tenant.getServer().attachQueue(this);

			this.tenant.getServer()
					.requestQueueStatus(displayName, null, null);
		}
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * The old name is captured first because both the reporter (when licensed) and the remote
	 * server need the old and new names together; the remote rename is sent whether or not the
	 * tenant is licensed.
	 */
	public final void setName(String queueName) {
		if (!this.name.equals(queueName)) {
			String oldQueueName = this.name;
			this.name = queueName;

			if (this.tenant.isLicensed()) {
				this.reporter.sendQueueRenamed(this.tenant.getTenantName(), oldQueueName,
						queueName);
			}
			ISymphonyServer.remoteServer
					.renameQueue(this.tenant.getServer().getServerName(),
							this.tenant.getTenantName(), oldQueueName,
							queueName);
		}
	}

	public final Tenant2 getTenant() {
		return this.tenant;
	}

	/**
	 * All seven values are overwritten together and the new values are reported unchanged;
	 * detachAsteriskQueue calls this with all zeros, so a detached queue reports zero statistics.
	 */
	public final void updateStatistics(int newAbandonedCalls,
			int newCompletedCalls, int newAverageHoldTime, int newMaxCalls,
			int newServiceLevel, double newServiceLevelPref, int newWeight) {

		Logger.log("Updating queue statistics Queue:" + this.name
				+ " AbandonedCalls:" + newAbandonedCalls + " CompleatedCalls:"
				+ newCompletedCalls + " AverageHoldTime:" + newAverageHoldTime
				+ " MaxCalls:" + newMaxCalls + " ServiceLevel:"
				+ newServiceLevel + " ServiceLevelPref:" + newServiceLevelPref
				+ " Weight:" + newWeight, 0);

		this.abandonedCalls = newAbandonedCalls;
		this.completedCalls = newCompletedCalls;
		this.averageHoldTime = newAverageHoldTime;
		this.maxCalls = newMaxCalls;
		this.serviceLevel = newServiceLevel;
		this.serviceLevelPref = newServiceLevelPref;
		this.weight = newWeight;

		if (this.tenant.isLicensed())
			this.reporter.sendQueueStatistics(this.tenant.getTenantName(),
					this.name, newAbandonedCalls, newCompletedCalls,
					newAverageHoldTime, newMaxCalls, newServiceLevel,
					newServiceLevelPref, newWeight);
	}

	public final int getAbandonedCalls() {
		return this.abandonedCalls;
	}

	public final int getCompletedCalls() {
		return this.completedCalls;
	}

	public final int getAverageHoldTime() {
		return this.averageHoldTime;
	}

	public final int getMaxCalls() {
		return this.maxCalls;
	}

	public final int getServiceLevel() {
		return this.serviceLevel;
	}

	public final double getServiceLevelPref() {
		return this.serviceLevelPref;
	}

	public final int getWeight() {
		return this.weight;
	}

	public final AsteriskQueue getAsteriskQueue() {
		return this.asteriskQueue;
	}

	public final void attachAsteriskQueue(AsteriskQueue asteriskQueue) {
		// Only the first attach takes effect; to bind a different Asterisk queue,
		// detachAsteriskQueue must run first, as setDisplayName does.
		if (this.asteriskQueue == null) {
			this.asteriskQueue = asteriskQueue;

			Logger.log("Setting queue core Queue:" + this.name + " Tenant: "
					+ this.tenant.getTenantName() + " core:"
					+ asteriskQueue.getName(), 0);

			for (int i = 0; i < asteriskQueue.getEntries().size(); i++) {
				AsteriskQueueEntry entry = (AsteriskQueueEntry) asteriskQueue
						.getEntries().get(i);
				AsteriskChannel channel = entry.getChannel();
				channel.addPropertyChangeListener("callerId",
						this.callerIdListener);

				// The entered time is the moment of attaching, not when the caller joined, because
				// the seed loop has no join time; the matching report passes 0 for that value.
				this.queueEntries.put(channel.getId(),
						new QueueEntry(this, channel,
								new Date().getTime()));

				if (this.tenant.isLicensed()) {
					this.reporter.sendQueueEntryAdded(this.tenant.getTenantName(),
							this.name, channel.getId(),
							this.tenant.getChannelAgentName(channel),
							this.tenant.getChannelNumber(channel), 0L);
				}
			}

			// The listener is subscribed after the existing entries are seeded, so later joins and
			// leaves arrive as events on top of that snapshot.
			this.queueListener = new QueueEntryListener(this);
			this.asteriskQueue.addAsteriskQueueListener(this.queueListener);
		}
	}

	public final void detachAsteriskQueue() {
		if (this.asteriskQueue != null) {
			// Unsubscribing before clearing keeps queue events from adding entries while the maps
			// are being torn down.
			this.asteriskQueue.removeAsteriskQueueListener(this.queueListener);

			this.queueListener = null;
			this.asteriskQueue = null;

			Enumeration queueEntryElement = this.queueEntries.elements();
			while (queueEntryElement.hasMoreElements()) {
				QueueEntry queueEntry = (QueueEntry) queueEntryElement
						.nextElement();
				if (this.tenant.isLicensed()) {
					this.reporter.sendQueueEntryRemoved(this.tenant.getTenantName(),
							this.name,
							queueEntry.channel.getId());
				}
			}

			// A new map replaces the old one after every entry has been reported as removed, so
			// the reporter sees a removal for each caller first.
			this.queueEntries = new ConcurrentHashMap();

			Enumeration enumeration = this.members.elements();
			while (enumeration.hasMoreElements()) {
				QueueMember member = (QueueMember) enumeration.nextElement();
				// Each member's extension link is dropped before the member map is replaced.
				member.setExtension(null);
				if (this.tenant.isLicensed()) {
					this.reporter.sendQueueMemberRemoved(this.tenant.getTenantName(),
							this.name, member.getLocation());
				}
			}

			this.members = new ConcurrentHashMap();

			// Zeroing through updateStatistics also sends the zero statistics to the reporter when
			// the tenant is licensed.
			updateStatistics(0, 0, 0, 0, 0, 0.0D, 0);
		}
	}

	public final ConcurrentHashMap getMembers() {
		return this.members;
	}

	public final QueueMember getMember(String location) {
		return (QueueMember) this.members.get(location);
	}

	public final void addMember(String location, boolean isDynamic,
			int callsTaken, long lastCallTime, boolean isPaused, int penalty,
			int status, Extension2 extension)

	{
		// A location that is already present is ignored, so a repeat add neither replaces the
		// member nor sends a second report.
		if (!this.members.containsKey(location)) {
			Logger.log("Adding member to queue Queue:" + this.name + " Location:"
					+ location + " CallsTaken:" + callsTaken + " LastCallTime:"
					+ lastCallTime + " Paused:" + isPaused + " Penalty:"
					+ penalty + " IsDynamic:" + isDynamic + " Status:"
					+ QueueMember.toDeviceStatus(status) + " Extension:"
					+ (extension != null ? extension.getExtensionNumber()
							: "null"), 0);

			QueueMember addedMember = new QueueMember(this, this.reporter,
					location, isDynamic, callsTaken, lastCallTime, isPaused,
					penalty, QueueMember.toDeviceStatus(status));

			this.members.put(location, addedMember);

			// A missing extension is reported as "#NULL#", while the log line above writes "null".
			if (this.tenant.isLicensed()) {
				this.reporter.sendQueueMemberAdded(this.tenant.getTenantName(),
						this.name, location, isDynamic, callsTaken,
						lastCallTime, isPaused, penalty,
						QueueMember.toDeviceStatus(status),
						extension != null ? extension.getExtensionNumber()
								: "#NULL#");
			}

			// The extension is linked only after the member is stored and reported.
			addedMember.setExtension(extension);
		}
	}

	public final void removeMember(String location) {
		QueueMember removedMember = (QueueMember) this.members.get(location);
		if (removedMember != null) {
			Logger.log("Removing member from queue Queue:" + this.name
					+ " Location:" + location, 0);

			// The extension link is cleared before the member leaves the map, matching what detach
			// does for every member.
			removedMember.setExtension(null);
			this.members.remove(location);

			if (this.tenant.isLicensed()) {
				this.reporter.sendQueueMemberRemoved(this.tenant.getTenantName(), this.name,
						location);
			}
		}
	}

	public final ConcurrentHashMap getQueueEntries() {
		return this.queueEntries;
	}

	/**
	 * The first pass drops profiles whose group no longer exists in the tenant; the second checks
	 * the "display" permission for every current group, adding or removing as needed. Unlike the
	 * other reports, these display messages are sent whether or not the tenant is licensed.
	 */
	public final void refreshDisplayPermissions() {
		Iterator i = this.displayProfiles.iterator();
		while (i.hasNext()) {
			Profile profile = (Profile) i.next();

			if (this.tenant.getGroup(profile.getName()) == null) {
				removeDisplayPermission(profile);
			}
		}

		Enumeration e = this.tenant.getGroups().elements();
		while (e.hasMoreElements()) {
			Profile profile = (Profile) e.nextElement();

			if (ISymphonyServer.serverState
					.hasPermission(this.tenant.getServer().getServerName(),
							this.tenant.getTenantName(), profile.getName(),
							this.tenant.getServer().getServerName(),
							this.tenant.getTenantName(), this.name, "display"))

			{
				if (!this.displayProfiles.contains(profile)) {
					Logger.log("Adding display permmision to Queue:" + this.name
							+ " Profile:" + profile.getName(), 0);

					this.displayProfiles.add(profile);
					this.reporter.sendQueueDisplayPermission(this.tenant.getTenantName(),
							profile.getName(), this.name, true);
				}
			} else
				removeDisplayPermission(profile);
		}
	}

	private void removeDisplayPermission(Profile profile) {
		// Nothing is sent unless the profile is currently held, so repeated denials produce a
		// single removal message.
		if (this.displayProfiles.contains(profile)) {
			Logger.log("Removing display permmision from Queue:" + this.name
					+ " Profile:" + profile.getName(), 0);

			this.displayProfiles.remove(profile);
			this.reporter.sendQueueDisplayPermission(this.tenant.getTenantName(),
					profile.getName(), this.name, false);
		}
	}

	public final boolean hasDisplayPermission(Profile profile) {
		return this.displayProfiles.contains(profile);
	}
}
