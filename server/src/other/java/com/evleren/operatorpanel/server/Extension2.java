/*
 * Tracks the live telephony state of one operator-panel extension and pushes changes to a
 * ConnectionMonitor reporter and to the remote and status connection servers. The constructor
 * copies the configured ExtensionData, restores the saved status, caller id and since time, builds
 * the collections, and creates one listener object per watched property. addChannel, holdChannel,
 * addMeetMeUser and refreshSubscriptions hook those shared listeners onto asterisk-java channels,
 * meetme users and the queue subscription. detachChannel, unholdChannel, removeMeetMeUser and
 * detachListeners unhook them. buildCallRecord turns an AsteriskChannel into a CallRecord of a
 * linked, barge, conference, page, ringing, pending or chanspy kind, or returns null when the
 * channel is not to be shown. The active flag, cleared by lockExtension and set again by
 * unlockExtension, silences the call reports sent from reportChannelCall and detachChannel.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.ChannelState;
import org.asteriskjava.live.LinkedChannelHistoryEntry;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.NoSuchChannelException;

public final class Extension2 {
	/**
	 * Package-visible key used in every reporter call and in the saved state record;
	 * setExtensionNumber replaces it and announces the rename to both the reporter and the remote
	 * server.
	 */
	String 					extensionNumber = null;
	private String 					displayName = null;
	private String 					callerId = null;
	/**
	 * Restored from the saved record, or 0 when none exists; setSince reports it to the reporter
	 * as a long and to the status connection manager as its decimal string.
	 */
	private long 					since = 0;
	/**
	 * Forced to true whenever the peer contains "sccp/" or "zap/" in any letter case; both the
	 * constructor and setLegacyChannel apply this rule.
	 */
	private boolean 				legacyChannel = false;
	private boolean 				doNotDisturb = false;
	private boolean 				loggedIn = false;
	/**
	 * Must not be null: the constructor lowercases it and setPeer calls equals on it. An empty
	 * string means the extension has no peer, and setPeer skips attach and detach for it.
	 */
	private String 					peer = null;
	/**
	 * In FreePBX mode this always holds the generated Local dial string, whatever was configured;
	 * otherwise an empty value makes getRoutingTarget fall back to the peer.
	 */
	private String 					dialString = null;
	private String 					voiceMailBox = null;
	private String 					dialContext = null;
	private String 					cellPhone = null;
	private String 					email = null;
	private String 					faxNumber = null;
	private String 					homeNumber = null;
	private String 					workNumber = null;
	private String 					pagerNumber = null;
	private String 					externalId = null;
	private int 					priority = 0;
	private String 					locale = null;
	private boolean 				autoAnswer = false;
	/**
	 * Filled only when the configured vendor matches one specific value, through
	 * OperatorLocation.queryPeerIp; it stays at its previous value when that query throws
	 * SQLException.
	 */
	private String 					peerAddress = null;
	/**
	 * Compared by reference in setStatus; its name is what persistState saves and what the
	 * reporter receives.
	 */
	private ExtensionState 			status = null;
	Tenant2 						tenantContext = null;
	private OperatorLocation				channelRegistry = null;
	/**
	 * Active channels of this extension, newest first because addChannel inserts at index 0. As a
	 * CopyOnWriteArrayList its iterators walk a snapshot, so the loops in removeChannelsOfPeer can
	 * call detachChannel, which removes from this list, without disturbing the iteration.
	 */
	CopyOnWriteArrayList 			channels = null;
	/**
	 * Maps a channel id to its HoldRecord; a key is present exactly while the hold listeners are
	 * attached to that channel.
	 */
	private ConcurrentHashMap 		heldChannels = null;
	/**
	 * Cleared of a channel both in detachChannel and in removeChannelsOfPeer; hasPendingChannels
	 * only tests whether it is empty.
	 */
	CopyOnWriteArrayList 			pendingChannels = null;
	/**
	 * Channels being recorded. A channel is added only after channel.startMonitoring succeeds and
	 * removed only after stopMonitoring succeeds, so a failed call leaves the list as it was.
	 */
	CopyOnWriteArrayList 			monitoredChannels = null;
	/**
	 * Maps each attached MeetMeUser to a Boolean muted flag: false when added, then set by
	 * muteMeetMeUser and unmuteMeetMeUser and read by buildCallRecord for conference and barge
	 * records.
	 */
	private ConcurrentHashMap 		meetMeUsers = null;
	/**
	 * Source channels appended by addRingingChannel on each call, after the ringing report has
	 * been sent.
	 */
	CopyOnWriteArrayList 			agentRingingChannels = null;
	/**
	 * Keyed by channel; detachChannel removes the channel's entry when it detaches the channel.
	 */
	ConcurrentHashMap 				channelMap = null;
	ConcurrentHashMap 				callMap = null;
	/*
	 * source channel => ringing agent channel
	 */
	ConcurrentHashMap 				ringingAgentMap = null;
	/**
	 * Null when the subscription registry has nothing for the current dialContext and
	 * voiceMailBox; refreshSubscriptions and detachListeners clear it and unregister the listener
	 * first.
	 */
	private QueueSubscription 			queueSubscription = null;
	private SubscriptionRefreshListener 	subscriptionListener = null;
	/**
	 * Maps a jabber username to an Integer count of how many profiles use it, so the reporter
	 * hears of a name only when its count goes from 0 to 1 or from 1 to 0.
	 */
	private ConcurrentHashMap 		jabberUsernameCounts = null;
	private CopyOnWriteArrayList	forwardNumbers = null;
	/**
	 * Maps a queue name to a map of member name to QueueMember. removeQueueMember drops inner maps
	 * once they empty, so an empty outer map means the extension belongs to no queue and loggedIn
	 * becomes false.
	 */
	private ConcurrentHashMap 		queueMembers = null;
	private CopyOnWriteArrayList	availableAgents = null;
	/**
	 * False between lockExtension and unlockExtension; while false, reportChannelCall sends no
	 * CallRecord and detachChannel sends no end-of-call state.
	 */
	boolean 					active = true;
	ConnectionMonitor 				reporter = null;
	/**
	 * Started by lockExtension and interrupted by unlockExtension; it stays null until the first
	 * lock.
	 */
	private Thread 					lockThread = null;
	/**
	 * Set through setLockedChannelId; unlockExtension reports the change to a different
	 * replacement id and then clears it.
	 */
	private String 					lockedChannelId = null;
	/**
	 * Each listener is created once in the constructor and shared by every channel or user it is
	 * attached to; the same instance must be passed to removePropertyChangeListener, so the
	 * instances are kept in fields.
	 */
	private PropertyChangeListener 	channelStateListener = null;
	private PropertyChangeListener 	linkedChannelListener = null;
	private PropertyChangeListener 	channelNameListener = null;
	private PropertyChangeListener 	dialedChannelListener = null;
	private PropertyChangeListener 	dialingChannelListener = null;
	private PropertyChangeListener 	meetMeUserListener = null;
	PropertyChangeListener 			linkedNameListener = null;
	PropertyChangeListener 			linkedCallerIdListener = null;
	PropertyChangeListener 			connectedChannelListener = null;
	PropertyChangeListener 			queueListener = null;
	PropertyChangeListener			extensionListener = null;
	private PropertyChangeListener	holdStateListener = null;
	private PropertyChangeListener	holdExtensionListener = null;
	private PropertyChangeListener	currentExtensionListener = null;
	private PropertyChangeListener	holdCallerIdListener = null;
	private PropertyChangeListener 	meetMeStateListener = null;
	private PropertyChangeListener	meetMeMutedListener = null;
	PropertyChangeListener			queueStatusListener = null;

	/**
	 * Used when a %DATE_TIME_FORMAT[]% token in the recording file name template has empty
	 * brackets.
	 */
	private static String defaultDateFormat = "MM-dd-yyyy";
	/**
	 * Indent for the constructor's optional load message only.
	 */
	private static String logPrefix = ColumnUtil.indent(3);

	/**
	 * Requires extension.peer to be non-null, and routingReference and tenantReference to be
	 * usable at once, because the FreePBX check, the saved-state lookup and the peer checks all
	 * run in this constructor. With reporting true a single load line is printed to standard
	 * output.
	 */
	public Extension2 (ExtensionData extension, Tenant2 tenantReference, ConnectionMonitor watchdog, OperatorLocation routingReference, boolean reporting) {
		if (reporting) {
			System.out.println(logPrefix + "Loading Extension \"" + extension.number + "\"");
		}
		this.extensionNumber = extension.number;
		this.displayName = extension.name;
		this.peer = extension.peer;
		this.voiceMailBox = extension.voiceMailBox;
		this.dialContext = extension.dialContext;
		this.cellPhone = extension.cellPhone;
		this.email = extension.email;
		this.dialString = extension.dialString;
		this.faxNumber = extension.faxNumber;
		this.homeNumber = extension.homeNumber;
		this.workNumber = extension.workNumber;
		this.pagerNumber = extension.pagerNumber;
		this.externalId = extension.externalId;
		this.priority = extension.priority;
		this.locale = extension.locale;
		this.autoAnswer = extension.autoAnswer;

		// The peer address lookup runs only for one configured vendor value; an SQLException is
		// logged and peerAddress stays null.
		if (Config.settings.vendor.equals("star2star")) {
			try {
				this.peerAddress = OperatorLocation.queryPeerIp(this.peer);
			}
			catch (SQLException e) {
				new StringBuilder("Failed to query peer IP Peer:").append(this.peer);
				Logger.logException(e, Logger.ERROR);
			}
		}

		// These three references must be set before the FreePBX check and the saved-state lookup
		// below, which both read channelRegistry and tenantContext.
		this.tenantContext = tenantReference;
		this.reporter = watchdog;
		this.channelRegistry = routingReference;

		/*
		 * FreePBX mode
		 */
		if (this.channelRegistry.isFreePbxMode()) {
			// Replaces the configured dial string; for extension 100 it becomes
			// "Local/100@from-internal/n". setDialString applies the same rule later.
			this.dialString = "Local/" + this.extensionNumber + "@from-internal/n";
		}

		/*
		 * Restore any saved state
		 */
		ExtensionRecord r = null;

		// The saved record is keyed by location name, tenant name and extension number, the same
		// triple persistState writes, and its status name is resolved to an ExtensionState through
		// the tenant.
		if ((r = Config.extensionStates.find(this.channelRegistry.getLocationName(), this.tenantContext.getTenantName(), this.extensionNumber)) != null) {
			this.status = this.tenantContext.getUserStatus(r.status);
			this.callerId = r.callerId;
			this.since = r.since;
		}
		else {
			// With no saved record the extension starts as "Available" with an empty caller id and
			// a since value of 0.
			this.status = this.tenantContext.getUserStatus("Available");
			this.callerId = "";
			this.since = 0;
		}

		// All collections are built before the agent loop below, because addAvailableAgent reads
		// availableAgents.
		this.forwardNumbers = new CopyOnWriteArrayList();
		this.channels = new CopyOnWriteArrayList();
		this.heldChannels = new ConcurrentHashMap();
		this.pendingChannels = new CopyOnWriteArrayList();
		this.monitoredChannels = new CopyOnWriteArrayList();
		this.meetMeUsers = new ConcurrentHashMap();
		this.agentRingingChannels = new CopyOnWriteArrayList();
		this.channelMap = new ConcurrentHashMap();
		this.queueMembers = new ConcurrentHashMap();
		this.availableAgents = new CopyOnWriteArrayList();
		this.jabberUsernameCounts = new ConcurrentHashMap();
		this.callMap = new ConcurrentHashMap();
		this.ringingAgentMap = new ConcurrentHashMap();

		/*
		 * Available agents
		 */
		for (String agent : (CopyOnWriteArrayList<String>) extension.availableAgents) {
			// Going through addAvailableAgent drops duplicate agent names and reports each new one
			// to the reporter.
			this.addAvailableAgent(agent);
		}

		/*
		 * Legacy protocol?
		 */
		if (this.peer.toLowerCase().contains("sccp/") || this.peer.toLowerCase().contains("zap/")) {
			// For example a peer of "SCCP/200" or "Zap/1" sets the flag without any report; only
			// setLegacyChannel reports later changes.
			this.legacyChannel = true;
		}

		/*
		 * Subscription listener
		 */
		this.subscriptionListener = new ExtensionSubscriptionListener(this, this.tenantContext);
		// The call also replays all current queue entries to the reporter when the tenant is
		// licensed.
		this.refreshSubscriptions();

		/*
		 * channel state listener
		 */
		this.channelStateListener = new ChannelStateListener(this, this.channelRegistry, this.tenantContext, this.reporter);
		/*
		 * linked channel listener
		 */
		this.linkedChannelListener = new LinkedChannelListener(this, this.reporter, this.tenantContext);
		/*
		 * dialed channel listener
		 */
		this.dialedChannelListener = new DialedChannelListener(this, this.tenantContext, this.reporter);
		/*
		 * dialing channel listener
		 */
		this.dialingChannelListener = new DialingChannelListener(this, this.reporter, this.tenantContext, this);
		/*
		 * channel name listener
		 */
		this.channelNameListener = new ChannelNameListener(this, this.tenantContext, this);
		/*
		 * meetMeUser listener
		 */
		this.meetMeUserListener = new MeetMeUserListener(this);
		/*
		 * linked channel name listener
		 */
		this.linkedNameListener = new LinkedNameListener(this);
		/*
		 * linked channel caller id listener
		 */
		this.linkedCallerIdListener = new LinkedCallerIdListener(this);
		/*
		 * Extension listener
		 */
		this.extensionListener = new ExtensionChangeListener(this);
		/*
		 * Connected channel listener
		 */
		this.connectedChannelListener = new ConnectedChannelListener(this, this.reporter, this.tenantContext);
		/*
		 * Queue listener
		 */
		this.queueListener = new QueueChangeListener(this, this.reporter, this.tenantContext);
		/*
		 * Queue status listener
		 */
		this.queueStatusListener = new QueueStatusListener(this, this.reporter, this.tenantContext);
		/*
		 * Channel hold state listener
		 */
		this.holdStateListener = new HoldStateListener(this);
		/*
		 * Channel hold extension listener
		 */
		this.holdExtensionListener = new HoldExtensionListener(this);
		/*
		 * Current extension listener
		 */
		this.currentExtensionListener = new CurrentExtensionListener(this);
		/*
		 * Hold caller id listener
		 */
		this.holdCallerIdListener = new HoldCallerIdListener(this);
		/*
		 * meet me state listener
		 */
		this.meetMeStateListener = new MeetMeStateListener(this, this.reporter, this.tenantContext);
		/*
		 * meet me muted listener
		 */
		this.meetMeMutedListener = new MeetMeMutedListener(this);
	}

	public final String getExtensionNumber() {
		return this.extensionNumber;
	}

	public final void setExtensionNumber(String extensionNumber) {
		// Only a real change is announced; the reporter and the remote server both receive the old
		// and new numbers so that they can re-key their records.
		if (!this.extensionNumber.equals(extensionNumber)) {
			String oldNumber = this.extensionNumber;
			this.extensionNumber = extensionNumber;
			this.reporter.reportExtensionRenamed(this.tenantContext.getTenantName(), oldNumber, extensionNumber);
			ISymphonyServer.remoteServer.extensionRenamed(this.channelRegistry.getLocationName(), this.tenantContext.getTenantName(), oldNumber, extensionNumber);
		}
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	public final void setDisplayName(String displayName) {
		// Only a real change is reported, to the reporter and to the remote server.
		if (!this.displayName.equals(displayName)) {
			this.displayName = displayName;
			this.reporter.reportDisplayName(this.tenantContext.getTenantName(), this.extensionNumber, displayName);
			ISymphonyServer.remoteServer.displayNameChanged(this.channelRegistry.getLocationName(), this.tenantContext.getTenantName(), this.extensionNumber, displayName);
		}
	}

	public final String getPeer() {
		return this.peer;
	}

	public final void setPeer(String peer) {
		// Does nothing when the peer is unchanged. Otherwise, outside FreePBX mode, channels of
		// the old peer are detached before the new peer's channels are attached, and the peer
		// address is refreshed for the one vendor that uses it.
		if (!this.peer.equals(peer)) {
			String oldPeer = this.peer;
			this.peer = peer;

			if (!this.channelRegistry.isFreePbxMode()) {
				// An empty old peer had nothing attached, so there is nothing to detach.
				if (!oldPeer.equals("")) {
					this.removeChannelsOfPeer(oldPeer);
				}
				// An empty new peer leaves the extension with no attached peer channels.
				if (!peer.equals("")) {
					this.switchPeer(peer);
				}
			}

			if (Config.settings.vendor.equals("star2star")) {
				try {
					this.peerAddress = OperatorLocation.queryPeerIp(this.peer);
				}
				catch (SQLException e) {
					new StringBuilder("Failed to query peer IP Peer:").append(peer);
					Logger.logException(e, Logger.ERROR);
				}
			}
		}
	}

	public final String getDialString() {
		return this.dialString;
	}

	public final void setDialString(String dialString) {
		// In FreePBX mode the argument is ignored and the dial string is rebuilt from the current
		// extension number.
		if (this.channelRegistry.isFreePbxMode()) {
			this.dialString = "Local/" + this.extensionNumber + "@from-internal/n";
		}
		else {
			this.dialString = dialString;
		}
	}

	public final String getRoutingTarget() {
		// Prefers the dial string and falls back to the peer only when the dial string is empty:
		// dialString "" with peer "SIP/100" returns "SIP/100".
		if (!this.dialString.equals("")) {
			return this.dialString;
		}
		else {
			return this.peer;
		}
	}

	public final String getVoiceMailBox() {
		return this.voiceMailBox;
	}

	public final void setVoiceMailBox(String voiceMailBox) {
		// The queue subscription is looked up by dialContext and voiceMailBox, so changing either
		// one re-runs refreshSubscriptions, which drops the old subscription's entries and replays
		// the new one's.
		if (!this.voiceMailBox.equals(voiceMailBox)) {
			this.voiceMailBox = voiceMailBox;
			this.refreshSubscriptions();
		}
	}

	public final String getDialContext() {
		return this.dialContext;
	}

	public final void setDialContext(String dialContext) {
		// Same reason as for the voicemail box: the dial context is part of the subscription
		// lookup key.
		if (!this.dialContext.equals(dialContext)) {
			this.dialContext = dialContext;
			this.refreshSubscriptions();
		}
	}

	public final String getCellPhone() {
		return this.cellPhone;
	}

	public final void setCellPhone(String cellPhone) {
		if (!this.cellPhone.equals(cellPhone)) {
			this.cellPhone = cellPhone;
		}
	}

	public final String getEmail() {
		return this.email;
	}

	public final void setEmail(String email) {
		if (!this.email.equals(email)) {
			this.email = email;
		}
	}

	public final void setCallerId(String callerId) {
		// A change is reported to the reporter and the status connection manager and then saved,
		// so it survives a restart through the constructor's saved-state lookup.
		if (!this.callerId.equals(callerId)) {
			this.callerId = callerId;
			this.reporter.reportCallerId(this.tenantContext.getTenantName(), this.extensionNumber, callerId);
			ISymphonyServer.statusConnectionManager.callerIdChanged(this.channelRegistry.getLocationName(), this.tenantContext.getTenantName(), this.extensionNumber, callerId);
			this.persistState();
		}
	}

	public final String getCallerId() {
		return this.callerId;
	}

	public final long getSince() {
		return this.since;
	}

	public final void setSince(long since) {
		// Reported and saved in the same way as the caller id; comparing the long values keeps a
		// repeated value from causing another report or another save.
		if (this.since != since) {
			this.since = since;
			this.reporter.reportSince(this.tenantContext.getTenantName(), this.extensionNumber, since);
			ISymphonyServer.statusConnectionManager.sinceChanged(this.channelRegistry.getLocationName(), this.tenantContext.getTenantName(), this.extensionNumber, String.valueOf(since));
			this.persistState();
		}
	}

	public final void setLegacyChannel(boolean legacyChannel) {
		/*
		 * Legacy protocol?
		 */
		if (this.peer.toLowerCase().contains("sccp/") || this.peer.toLowerCase().contains("zap/")) {
			legacyChannel = true;
		}

		// Only an actual change of the flag is reported.
		if (this.legacyChannel != legacyChannel) {
			this.legacyChannel = legacyChannel;
			this.reporter.reportLegacyChannel(this.tenantContext.getTenantName(), this.extensionNumber, legacyChannel);
		}
	}

	public final boolean isDoNotDisturb() {
		return this.doNotDisturb;
	}

	public final void setDoNotDisturb(boolean doNotDisturb) {
		// The flag is always stored, but it is reported to the reporter only when the registry is
		// in FreePBX mode and the tenant is licensed.
		if (this.doNotDisturb != doNotDisturb) {
			Logger.log(new StringBuilder("Setting DND on Extension:").append(this.extensionNumber)
					.append(" DND:").append(doNotDisturb).toString(), 0);
			this.doNotDisturb = doNotDisturb;
			/*
			 * Report doNotDisturb
			 */
			if (this.channelRegistry.isFreePbxMode() && this.tenantContext.isLicensed()) {
				this.reporter.reportDoNotDisturb(this.tenantContext.getTenantName(), this.extensionNumber, doNotDisturb);
			}
		}
	}

	public final ExtensionState getStatus() {
		return this.status;
	}

	public final void setStatus(ExtensionState status) {
		// Compares ExtensionState references, not names. The reporter is told only when the tenant
		// is licensed, while the status connection manager is always told and the state is always
		// saved.
		if (this.status != status) {
			this.status = status;
			if (this.tenantContext.isLicensed()) {
				this.reporter.reportStatus(this.tenantContext.getTenantName(), this.extensionNumber, status.getName());
			}
			ISymphonyServer.statusConnectionManager.statusChanged(this.channelRegistry.getLocationName(), this.tenantContext.getTenantName(), this.extensionNumber, status.getName());
			this.persistState();
		}
	}

	public final boolean isLoggedIn() {
		return this.loggedIn;
	}

	private void setLoggedIn(boolean loggedIn) {
		// Private because queue membership drives it: addQueueMember sets it to true, and
		// removeQueueMember sets it to whether any queue map remains.
		if (this.loggedIn != loggedIn) {
			Logger.log(new StringBuilder("Setting extension member login status Extension:").append(this.extensionNumber)
					.append(" Status:").append(loggedIn ? "loggedin " : "loggedoff").toString(), 0);
			this.loggedIn = loggedIn;
			if (this.tenantContext.isLicensed()) {
				this.reporter.reportLoggedIn(this.tenantContext.getTenantName(), this.extensionNumber, loggedIn);
			}
		}
	}

	public final Tenant2 getTenantContext() {
		return this.tenantContext;
	}

	public final CopyOnWriteArrayList getForwardNumbers() {
		return this.forwardNumbers;
	}

	public final void addForwardNumber(String forwardNumber) {
		// Keeps the list free of duplicate numbers.
		if (!this.forwardNumbers.contains(forwardNumber)) {
			this.forwardNumbers.add(forwardNumber);
		}
	}

	public final void removeForwardNumber(String forwardNumber) {
		// Removing a number that is not listed does nothing.
		if (this.forwardNumbers.contains(forwardNumber)) {
			this.forwardNumbers.remove(forwardNumber);
		}
	}

	public final String getFaxNumber() {
		return this.faxNumber;
	}

	public final void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public final String getHomeNumber() {
		return this.homeNumber;
	}

	public final void setHomeNumber(String homeNumber) {
		this.homeNumber = homeNumber;
	}

	public final String getWorkNumber() {
		return this.workNumber;
	}

	public final void setWorkNumber(String workNumber) {
		this.workNumber = workNumber;
	}

	public final String getLocale() {
		return this.locale;
	}

	public final void setLocale(String locale) {
		this.locale = locale;
	}

	public final boolean isAutoAnswer() {
		return this.autoAnswer;
	}

	public final void setAutoAnswer(boolean autoAnswer) {
		this.autoAnswer = autoAnswer;
	}

	/**
	 * Stores status, caller id and since time of this extension
	 *
	 */
	private void persistState() {
		// Writes status name, caller id and since under the location, tenant and extension key and
		// commits at once, so each of the three setters that call this causes a commit.
		Config.extensionStates.save(this.channelRegistry.getLocationName(), this.tenantContext.getTenantName(), this.extensionNumber, this.status.getName(), this.callerId, this.since);
		Config.extensionStates.commit();
	}

	public final String getPagerNumber() {
		return this.pagerNumber;
	}

	public final void setPagerNumber(String pagerNumber) {
		this.pagerNumber = pagerNumber;
	}

	public final String getExternalId() {
		return this.externalId;
	}

	public final void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public final int getPriority() {
		return this.priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final String getPeerAddress() {
		return this.peerAddress;
	}

	/**
	 * Switch peer of this extension...
	 *
	 */
	public final void switchPeer(String peer) {
		// Ringing channels are attached first so that updateRingingState reports the new peer's
		// ringing state before pending channels are attached and the tenant maps the peer to this
		// extension.
		this.channelRegistry.attachRingingChannels(peer, this, this.tenantContext.getTenantName());
		/*
		 * Rereport ringing state
		 */
		this.updateRingingState();
		this.channelRegistry.attachPendingChannels(peer, this, this.tenantContext.getTenantName());
		this.tenantContext.attachPeer(peer, this);
		// Passing false lets setLegacyChannel recompute the flag from the new peer string.
		this.setLegacyChannel(false);
		// The registry is then asked to re-establish extension, queue and board memberships and to
		// refresh board members, with null passed to each call.
		this.channelRegistry.establishExtensionMemberships(null);
		this.channelRegistry.establishQueueMemberships(null);
		this.channelRegistry.establishBoardMembers(null);
		this.channelRegistry.refreshBoardMembers(null, null, null);
	}

	/**
	 * Removes all channels for peer
	 *
	 */
	public final void removeChannelsOfPeer(String peer) {
		// The tenant forgets the peer and this extension before any channel is touched.
		this.tenantContext.removePeer(peer);
		this.tenantContext.detachExtension(this);
		/*
		 * Detach queue members from extension
		 */
		Enumeration j = null;
		Enumeration k = null;
		// The outer map is copied so the loop walks a fixed set of queues, while the inner member
		// maps are the live ones, so each QueueMember loses its extension link.
		ConcurrentHashMap queues = new ConcurrentHashMap(this.queueMembers);

		for (j = queues.elements(); j.hasMoreElements();) {
			ConcurrentHashMap map = (ConcurrentHashMap) j.nextElement();

			for (k = map.elements(); k.hasMoreElements();) {
				((QueueMember) k.nextElement()).setExtension(null);
			}
		}

		Iterator i = null;
		AsteriskChannel channel = null;
		/*
		 * Remove channels active
		 */
		for (i = this.channels.iterator(); i.hasNext();) {
			channel = (AsteriskChannel) i.next();
			// A channel belongs to the peer when Tenant2.extractExtension of its name equals the
			// peer string; detachChannel also drops it from pendingChannels and channelMap.
			if (Tenant2.extractExtension(channel.getName()).equals(peer)) {
				this.detachChannel(channel);
			}
		}
		/*
		 * Remove monitored channels
		 */
		for (i = this.monitoredChannels.iterator(); i.hasNext();) {
			channel = (AsteriskChannel) i.next();
			if (Tenant2.extractExtension(channel.getName()).equals(peer)) {
				// Recording is stopped rather than just forgotten; if stopMonitoring fails the
				// channel stays in monitoredChannels.
				this.stopRecording(channel);
			}
		}
		/*
		 * Remove pending channels
		 */
		for (i = this.pendingChannels.iterator(); i.hasNext();) {
			channel = (AsteriskChannel) i.next();
			if (Tenant2.extractExtension(channel.getName()).equals(peer)) {
				// Pending channels of the peer are removed without any report.
				this.pendingChannels.remove(channel);
			}
		}
		/*
		 * Remove meetme users of this peer
		 */
		Enumeration e = this.meetMeUsers.keys();
		// Meetme users are keyed objects; a user whose channel is null cannot be matched to a peer
		// and is kept.
		MeetMeUser user = null;

		while (e.hasMoreElements()) {
			user = (MeetMeUser) e.nextElement();
			if (user.getChannel() != null) {
				if (Tenant2.extractExtension(user.getChannel().getName()).equals(peer)) {
					this.removeMeetMeUser(user);
				}
			}
		}
	}

	/**
	 * Adds an active asterisk channel
	 *
	 */
	public final void addChannel(AsteriskChannel channel) {
		// A channel already attached is ignored, so listeners are never added twice for the same
		// channel.
		if (!this.channels.contains(channel)) {
			AsteriskChannel connected = null;

			// After this log line the channel is inserted at the front, the seven channel
			// listeners are hooked, the linked channel gets name and caller id listeners, the call
			// is reported with pending records allowed, and the ringing state is recomputed.
			Logger.log(new StringBuilder("Attaching channel ").append(channel.getName()).append("(").append(channel.getId()).append(") to extension ").append(this.extensionNumber).toString(), 0);
			/*
			 * Add to active channels at top
			 */
			this.channels.add(0, channel);
			/*
			 * Assign a listener hook
			 */
			channel.addPropertyChangeListener("state", this.channelStateListener);
			channel.addPropertyChangeListener("linkedChannel", this.linkedChannelListener);
			channel.addPropertyChangeListener("currentExtension", this.currentExtensionListener);
			channel.addPropertyChangeListener("name", this.channelNameListener);
			channel.addPropertyChangeListener("dialedChannel", this.dialedChannelListener);
			channel.addPropertyChangeListener("dialingChannel", this.dialingChannelListener);
			channel.addPropertyChangeListener("meetMeUser", this.meetMeUserListener);
			/*
			 * Attach connected channel state listeners
			 */
			if ((connected = channel.getLinkedChannel()) != null) {
				// Only the channel linked at attach time gets these listeners; detachChannel
				// removes them from whatever channel is linked at detach time.
				connected.addPropertyChangeListener("name", this.linkedNameListener);
				connected.addPropertyChangeListener("callerId", this.linkedCallerIdListener);
			}
			/*
			 * Report existing call status
			 */
			this.reportChannelCall(channel, true);
			/*
			 * Report ringing state.
			 */
			this.updateRingingState();
		}
	}

	/**
	 * Removes an active asterisk channel
	 *
	 */
	public final void detachChannel (AsteriskChannel channel) {
		// Unknown channels are ignored. The listeners removed here are the same shared instances
		// addChannel attached.
		if (this.channels.contains(channel)) {
			AsteriskChannel connected = null;

			/*
			 * Remove listener hooks
			 */
			channel.removePropertyChangeListener("state", this.channelStateListener);
			channel.removePropertyChangeListener("linkedChannel", this.linkedChannelListener);
			channel.removePropertyChangeListener("currentExtension", this.currentExtensionListener);
			channel.removePropertyChangeListener("name", this.channelNameListener);
			channel.removePropertyChangeListener("dialedChannel", this.dialedChannelListener);
			channel.removePropertyChangeListener("dialingChannel", this.dialingChannelListener);
			channel.removePropertyChangeListener("meetMeUser", this.meetMeUserListener);
			/*
			 * Remove connected channel state listeners
			 */
			if ((connected = channel.getLinkedChannel()) != null) {
				// Mirrors addChannel for the channel that is linked now.
				connected.removePropertyChangeListener("name", this.linkedNameListener);
				connected.removePropertyChangeListener("callerId", this.linkedCallerIdListener);
			}

			Logger.log(new StringBuilder("Unattaching channel ").append(channel.getName())
					.append("(").append(channel.getId())
					.append(") from extension ").append(this.extensionNumber).toString(), 0);

			/*
			 * Remove from lists
			 */
			this.channels.remove(channel);
			// A detached channel can no longer be pending either.
			this.pendingChannels.remove(channel);

			/*
			 * Remove from hash maps
			 */
			this.channelMap.remove(channel);
			/*
			 * Report end of call
			 */
			if (this.active) {
				// While the extension is locked (active false) the end of the call is not
				// reported.
				this.reporter.reportCallState(this.tenantContext.getTenantName(), this.extensionNumber, channel.getId(), false);
			}
		}
	}

	/**
	 *
	 * Locks extension
	 *
	 */
	public final void lockExtension() {
		// Clearing active first silences call reports from this moment, before the LockThread
		// starts.
		Logger.log(new StringBuilder("Locking extension ").append(this.extensionNumber).toString(), 0);
		this.active = false;
		this.lockThread = new LockThread(this);
		this.lockThread.start();
	}

	/**
	 *
	 * Unlocks extension
	 *
	 */
	public final void unlockExtension(String replacementId) {
		// A channel id change is reported only when both ids are known and they differ; the stored
		// id is then cleared. The extension is unlocked and any lock thread is interrupted in
		// every case.
		if (this.lockedChannelId != null && replacementId != null) {
			if(!replacementId.equals(this.lockedChannelId)) {
				Logger.log(new StringBuilder("Updating channel id ").append(this.lockedChannelId).append("->").append(replacementId).toString(), 0);
				this.reporter.reportChannelIdChanged(this.tenantContext.getTenantName(), this.extensionNumber, this.lockedChannelId, replacementId);
				this.lockedChannelId = null;
			}
		}
		Logger.log(new StringBuilder("Unlocking extension by force ").append(this.extensionNumber).toString(), 0);
		this.active = true;
		if (this.lockThread != null) {
			this.lockThread.interrupt();
		}
	}

	/**
	 * Sets the locked channel id
	 *
	 */
	public final void setLockedChannelId(String lockedChannelId) {
		this.lockedChannelId = lockedChannelId;
	}

	/**
	 * Builds out list of call records
	 *
	 */
	public final CopyOnWriteArrayList getCallRecords() {
		// Builds a record for each active channel with pending records allowed, newest channel
		// first, and leaves out channels for which buildCallRecord returns null.
		CopyOnWriteArrayList records = new CopyOnWriteArrayList();
		Iterator i = null;
		CallRecord record = null;

		for (i = this.channels.iterator(); i.hasNext();) {
			if ((record = this.buildCallRecord((AsteriskChannel) i.next(), true)) != null) {
				records.add(record);
			}
		}
		return records;
	}

	public final void addRingingChannel(AsteriskChannel channel, AsteriskChannel agentChannel) {
		Logger.log(new StringBuilder("Adding agent ringing channel Source:").append(channel.getName())
				.append(" DialingChannel:").append(agentChannel.getName()).toString(), 0);
		// Skips a Local agent channel that is already one of this extension's own channels, unless
		// the extension also holds a channel whose name starts with "Agent".
		if (agentChannel.getName().startsWith("Local") && this.channels.contains(agentChannel) && !this.hasAgentChannel()) {
			return;
		}
		// Recording the pair here is what lets buildCallRecord produce a RINGING record for the
		// source channel and keeps it from being shown as pending.
		this.ringingAgentMap.put(channel, agentChannel);
		// For a Local agent channel the caller id comes from the partner half's dialing channel;
		// see resolveIdentity.
		ChannelIdentity identity = this.resolveIdentity(agentChannel);
		this.reporter.reportAgentRinging(this.tenantContext.getTenantName(), identity.name, identity.number,
				this.extensionNumber, this.tenantContext.hasChannel(agentChannel));
		this.updateRingingState();
		// Sent as a non-pending call so that the source channel now appears with the ringing
		// agent's identity.
		this.reportChannelCall(channel, false);
		/*
		 * Add to agent ringing list
		 */
		this.agentRingingChannels.add(channel);
	}

	/**
	 * Reports nothing when buildCallRecord returns null or the extension is locked.
	 */
	private void reportChannelCall(AsteriskChannel channel, boolean pending) {
		CallRecord record = null;
		if ((record = this.buildCallRecord(channel, pending)) != null && this.active) {
			// The final argument is true unless the channel name contains "Agent".
			this.reporter.reportCall(this.tenantContext.getTenantName(), this.extensionNumber, record, !channel.getName().contains("Agent"));
		}
	}

	/**
	 * Builds out call record
	 *
	 */
	private CallRecord buildCallRecord(AsteriskChannel channel, boolean showPending) {
		// Branches are tried in order: internal-call filter, linked call, meetme barge or
		// conference or page, ringing with forwarding, pending, chanspy, and otherwise null. The
		// first branch that matches builds the record, so moving a branch changes how a channel is
		// classified.
		AsteriskChannel linked = null;
		AsteriskChannel ringing = null;
		boolean placedOnHold = false;
		MeetMeUser meetMeUser = null;
		/*
		 * Make sure we want to report internal calls
		 */
		if (!this.tenantContext.isBroadcastEnabled() && this.isInternalCall(channel)) {
			// With broadcast disabled, any call the tenant counts as internal is hidden from every
			// branch below.
			return null;
		}
		/*
		 * Is this channel currently being monitored
		 */
		if (this.monitoredChannels.contains(channel)) {
			// The monitored state goes into every linked, barge and conference record built below.
			placedOnHold = true;
		}
		/*
		 * Return if linked through a local channel with both ends on this extension
		 */
		if ((linked = channel.getLinkedChannel()) != null) {
			if (channel.getName().contains("Local/") || linked.getName().contains("Local/")) {
				if (this.channels.contains(channel) && this.channels.contains(linked)) {
					// A Local channel bridging two channels of this same extension is not shown as
					// a call.
					return null;
				}
			}
		}
		// For a linked Local half the partner half is found by flipping the suffix after the last
		// comma: "Local/100@ctx-ab12,1" is looked up as "Local/100@ctx-ab12,2", and any suffix
		// other than "1" becomes "1".
		if ((linked = channel.getLinkedChannel()) != null) {
			int pos = -1;
			String s = null;
			String p = null;
			AsteriskChannel c = null;
			/*
			 * Convert 'Local/' channel to target channel
			 */
			if (linked.getName().contains("Local/")) {
				// Without a comma the Local channel stays as the linked party.
				if ((pos = linked.getName().lastIndexOf(',')) != -1) {
					s = linked.getName().substring(pos + 1);
					p = linked.getName().substring(0, pos);
					if (s.equals("1")) {
						s = "2";
					}
					else {
						s = "1";
					}
					s = new StringBuilder(p).append(",").append(s).toString();
					// The partner's linked channel replaces the Local half only when the partner
					// exists and is itself linked.
					if ((c = this.channelRegistry.findChannel(s)) != null && c.getLinkedChannel() != null) {
						linked = c.getLinkedChannel();
					}
				}
			}
		}
		/*
		 * Create linked target
		 */
		if (linked != null && !this.isInternalCall(channel)) {
			// A linked call is shown only when it is not internal, even when broadcast is enabled.
			CallType type = null;

			// The meetme check comes first, so a linked meetme channel is classed as QUEUE_LINKED
			// even if the tenant also owns it.
			if (this.channelRegistry.isMeetMeChannel(linked)) {
				type = CallType.QUEUE_LINKED;
			}
			/*
			 * Linked is local call
			 */
			else if (this.tenantContext.hasChannel(linked)) {
				type = CallType.LOCAL_LINKED;
			}
			/*
			 * Flag for outside linked
			 */
			else {
				type = CallType.OUTSIDE_LINKED;
			}
			// && binds tighter than ||: true when a dialing channel exists, or when neither a
			// dialing nor a dialed channel exists; only a channel with a dialed channel and no
			// dialing channel counts as false.
			boolean inbound = channel.getDialingChannel() != null || channel.getDialedChannel() == null && channel.getDialingChannel() == null;

			/*
			 * Return a active call
			 */
			return new CallRecord(this,
					type,
					channel.getId(),
					linked.getId(),
					this.tenantContext.getCallerIdName(linked),
					this.tenantContext.getChannelNumber(linked),
					((LinkedChannelHistoryEntry)channel.getLinkedChannelHistory().get(0)).getDateLinked().getTime(),
					placedOnHold,
					false,
					false,
					"",
					"",
					inbound,
					false,
					false,
					false);
		}
		/*
		 * Meetme user?
		 */
		else if ((meetMeUser = channel.getMeetMeUser()) != null && meetMeUser.getRoom() != null) {
			// Start time comes from the first linked-channel history entry, so a linked channel is
			// expected to have at least one entry.
			BargedRoom room = null;
			MeetMeUser linkedUser = null;

			/*
			 * Barging user
			 */
			if ((room = this.channelRegistry.getBargedRoom(meetMeUser.getRoom().getRoomNumber())) != null
					&& (linkedUser = room.getLinkedUser(meetMeUser)) != null) {
				/*
				 * Check if we are on hold
				 */
				if (room.isOnHold(meetMeUser)) {
					// While this user's barge is on hold the record shows the other party as an
					// ordinary call started at the room's start time; an owned, non-meetme channel
					// is LOCAL_LINKED, anything else OUTSIDE_LINKED.
					CallType type = null;
					if (!this.channelRegistry.isMeetMeChannel(linkedUser.getChannel()) &&
							this.tenantContext.hasChannel(linkedUser.getChannel())) {
						type = CallType.LOCAL_LINKED;
					}
					else {
						type = CallType.OUTSIDE_LINKED;
					}
					/*
					 * Return a paused barge in as real call
					 */
					return new CallRecord(this,
							type,
							channel.getId(),
							linkedUser.getChannel().getId(),
							this.tenantContext.getCallerIdName(linkedUser.getChannel()),
							this.tenantContext.getChannelNumber(linkedUser.getChannel()),
							room.getStartTime(),
							placedOnHold,
							false,
							false,
							"",
							"",
							false,
							false,
							false,
							false);
				}
				/*
				 * Return a active barged room
				 */
				else {
					// An active barge shows as "Barge" with the room label and the user's join
					// time.
					boolean meetMeLocalUsersMuted = false;
					/*
					 * Set mute based on extension record
					 */
					if (this.meetMeUsers.containsKey(meetMeUser)) {
						// The muted flag comes from this extension's own meetme user map and is
						// false for users never added.
						meetMeLocalUsersMuted = ((Boolean) this.meetMeUsers.get(meetMeUser)).booleanValue();
					}
					return new CallRecord(this,
							CallType.LOCAL_LINKED,
							channel.getId(),
							"",
							"Barge",
							room.getLabel(),
							meetMeUser.getDateJoined().getTime(),
							placedOnHold,
							true,
							meetMeLocalUsersMuted,
							String.valueOf(meetMeUser.getUserNumber()),
							meetMeUser.getRoom().getRoomNumber(),
							false,
							true,
							false,
							false);
				}
			}
			else {
				/*
				 * Meeting
				 */
				Meeting meeting = null;
				// A room with no registered meeting whose user channel is not internal is shown as
				// a conference room; otherwise, with broadcast enabled, it is shown as a page.
				if ((meeting = this.channelRegistry.getMeeting(meetMeUser.getRoom().getRoomNumber())) == null &&
						!this.channelRegistry.isInternalChannel(meetMeUser.getChannel())) {
					// Conference records carry the muted flag from meetMeUsers, as barge records
					// do.
					boolean meetMeLocalUsersMuted = false;
					/*
					 * Set mute based on extension record
					 */
					if (this.meetMeUsers.containsKey(meetMeUser)) {
						meetMeLocalUsersMuted = ((Boolean) this.meetMeUsers.get(meetMeUser)).booleanValue();
					}
					return new CallRecord(this,
							CallType.LOCAL_LINKED,
							channel.getId(),
							"",
							"Conference Room",
							this.tenantContext.getRoomName(meetMeUser.getRoom().getRoomNumber()),
							meetMeUser.getDateJoined().getTime(),
							placedOnHold,
							true,
							meetMeLocalUsersMuted,
							String.valueOf(meetMeUser.getUserNumber()),
							meetMeUser.getRoom().getRoomNumber(),
							false,
							false,
							false,
							false);
				}
				/*
				 * Page
				 */
				else if (this.tenantContext.isBroadcastEnabled()) {
					/*
					 * Return a paged room
					 */
					return new CallRecord(this,
							CallType.LOCAL_LINKED,
							channel.getId(),
							"",
							"Page",
							"",
							(meeting != null)?meeting.getStartTime():meetMeUser.getDateJoined().getTime(),
									placedOnHold,
									false,
									false,
									"",
									"",
									false,
									false,
									false,
									false);
				}
				/*
				 * Return nothing in corner case
				 */
				else {
					// A meeting or internal channel with broadcast disabled produces no record.
					return null;
				}
			}
		}
		/*
		 * Ringing agent channel with forwarding enabled
		 */
		else if (this.tenantContext.isForwardingEnabled() && channel.getLinkedChannel() == null && !channel.getName().contains("@page") && ((ringing = (AsteriskChannel) this.ringingAgentMap.get(channel)) != null ||
				((ringing = channel.getDialingChannel()) != null &&
						(channel.getState() == ChannelState.DOWN || channel.getState() == ChannelState.RINGING)))) {
			// Reached only with forwarding enabled, no linked channel and a name without "@page".
			// The ringing party is the agent stored by addRingingChannel, or else the dialing
			// channel while the state is DOWN or RINGING. The record is stamped with the current
			// time.
			ChannelIdentity identity = this.resolveIdentity(ringing);
			return new CallRecord(this,
					CallType.RINGING,
					channel.getId(),
					ringing.getId(),
					identity.name,
					identity.number,
					new Date().getTime(),
					false,
					false,
					false,
					"",
					"",
					true,
					false,
					this.tenantContext.hasChannel(ringing),
					false);
		}
		/*
		 * Pending
		 */
		else if (showPending &&
				this.ringingAgentMap.get(channel) == null &&
				channel.getLinkedChannel() == null &&
				(channel.getState() == ChannelState.RING || channel.getState() == ChannelState.UP) &&
				(ringing = channel.getDialedChannel()) != null &&
				!channel.getName().contains("@page")) {
			// Pending needs showPending, no ringing-agent entry, no linked channel, a RING or UP
			// state, a dialed channel and a name without "@page"; the caller id is taken from the
			// dialed channel.
			return new CallRecord(this,
					CallType.PENDING,
					channel.getId(),
					"",
					this.tenantContext.getCallerIdName(ringing),
					this.tenantContext.getChannelNumber(ringing),
					new Date().getTime(),
					false,
					false,
					false,
					"",
					"",
					false,
					false,
					false,
					false);
		}
		else if (channel.getCurrentExtension() != null && channel.getCurrentExtension().getApplication() != null && channel.getCurrentExtension().getApplication().toLowerCase().equals("chanspy")) {
			/*
			 * If isn't data, don't bother
			 */
			String chanspyChannel = channel.getVariable("XMLNamespaceChanSpyChannel");
			// A chanspy channel is shown only when both channel variables are set and the spied
			// channel can be found in the registry.
			String chanspyOptions = channel.getVariable("XMLNamespaceChanSpyOptions");
			if (chanspyChannel == null || chanspyOptions == null) {
				return null;
			}
			AsteriskChannel c = channelRegistry.findChannel(chanspyChannel);
			if (c == null) {
				return null;
			}
			// Passes, in the position that carries the mute flag in conference records, true when
			// the spy options lack "w".
			return new CallRecord(this,
					CallType.LOCAL_LINKED,
					channel.getId(),
					"",
                    "Barge",
					this.tenantContext.getChannelNumber(c),
					new Date().getTime(),
					false,
					false,
					(!chanspyOptions.contains("w")),
					"",
					"",
					false,
					true,
					false,
					true);
		}
		/*
		 * Return null incase
		 */
		return null;
	}

	/**
	 * Return currently active channels
	 *
	 */
	public final CopyOnWriteArrayList getChannels() {
		// Returns the live list, so callers see later attach and detach changes.
		return this.channels;
	}

	/**
	 * Re-reports all channels in the given meetme room
	 *
	 */
	public final void removeQueueMemberChannels(String conference) {
		// For each channel whose meetme room number equals the given conference, reports the call
		// as ended and then re-reports it as a non-pending call; other channels are untouched.
		Iterator i = null;
		AsteriskChannel channel = null;
		MeetMeUser matched = null;
		MeetMeRoom room = null;
		// Works on a copy, so attach or detach calls made during the reports do not change which
		// channels are visited.
		CopyOnWriteArrayList channels = new CopyOnWriteArrayList(this.channels);

		for (i = channels.iterator(); i.hasNext();) {
			channel = (AsteriskChannel) i.next();
			matched = null;
			if ((matched = channel.getMeetMeUser()) != null) {
				if ((room = matched.getRoom()) != null) {
					if (room.getRoomNumber().equals(conference)) {
						// This end-of-call report is sent even while the extension is locked,
						// unlike the one in reportChannelCall.
						this.reporter.reportCallState(this.tenantContext.getTenantName(), this.extensionNumber, channel.getId(), false);
						/*
						 * Send state back to sever
						 */
						this.reportChannelCall(channel, false);
					}
				}
			}
		}
	}

	/**
	 *
	 * Recalculates ringing state
	 *
	 */
	public final void updateRingingState() {
		// Reports the current result of hasRingingChannel each time, without comparing it to a
		// previous value.
		this.reporter.reportRinging(this.tenantContext.getTenantName(), this.extensionNumber, this.hasRingingChannel());
	}

	/**
	 *
	 * Checks for ringing channel
	 *
	 */
	public final boolean hasRingingChannel() {
		// Without forwarding enabled this always returns false. With it, the first active channel
		// that is RINGING and unlinked, and that is either not internal or belongs to a
		// broadcast-enabled tenant, makes the result true.
		Iterator i = null;
		AsteriskChannel channel = null;
		/*
		 * If has forwarding
		 */
		if (this.tenantContext.isForwardingEnabled()) {
			if (this.tenantContext.isForwardingEnabled()) {
				/*
				 * Breach on active channel is
				 * Ringing channel and ( is broadcast enabled or is external call )
				 */
				for (i = this.channels.iterator(); i.hasNext();) {
					channel = (AsteriskChannel) i.next();
					if (channel.getState().compareTo(ChannelState.RINGING) == 0 && channel.getLinkedChannel() == null) {
						if (this.tenantContext.isBroadcastEnabled() || !this.isInternalCall(channel) ) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Check for pending channels
	 *
	 */
	public final boolean hasPendingChannels() {
		// True when at least one pending channel is attached.
		if (this.pendingChannels.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Check if extension is using a legacy type of
	 * channel.
	 *
	 */
	public final boolean isLegacyChannel() {
		return this.legacyChannel;
	}

	/**************************************************************************************
	 *
	 * Internaly used methods
	 *
	***************************************************************************************/
	/**
	 *
	 * Checks to see if channel is an internal call...
	 *
	 */
	private boolean isInternalCall(AsteriskChannel channel) {
		// The call counts as internal when the channel, or its linked, dialing or dialed channel,
		// is an internal channel in the registry or has a name containing "@" followed by the
		// tenant's time zone; one match among the four is enough.
		boolean local = false;
		AsteriskChannel found = null;

		if (this.channelRegistry.isInternalChannel(channel) || channel.getName().contains("@" + this.tenantContext.getTimeZone())) {
			local = true;
		}

		if ((found = channel.getLinkedChannel()) != null) {
			if (this.channelRegistry.isInternalChannel(found) || found.getName().contains("@" + this.tenantContext.getTimeZone())) {
				local = true;
			}
		}
		if ((found = channel.getDialingChannel()) != null) {
			if (this.channelRegistry.isInternalChannel(found) || found.getName().contains("@" + this.tenantContext.getTimeZone())) {
				local = true;
			}
		}
		if ((found = channel.getDialedChannel()) != null) {
			if (this.channelRegistry.isInternalChannel(found) || found.getName().contains("@" + this.tenantContext.getTimeZone())) {
				local = true;
			}
		}
		if (!local) {
			return false;
		}
		return true;
	}

	/**************************************************************************************
	 *
	 * Hold/Unhold Code
	 *
	***************************************************************************************/
	/**
	 *
	 * Puts an active channel on hold
	 *
	 */
	public final void holdChannel(AsteriskChannel channel) {
		// Hold state is keyed by channel id, so a second hold of the same id is ignored.
		if (!this.heldChannels.containsKey(channel.getId())) {
			Logger.log(new StringBuilder("Channel ").append(channel.getName())
					.append(" placed on hold by extension ").append(this.extensionNumber).toString(), 0);
			// The hold time is taken once here and reported from the record, so the record and the
			// report carry the same value.
			HoldRecord record = new HoldRecord(this, channel, this.tenantContext.getCallerIdName(channel), this.tenantContext.getChannelNumber(channel), new Date().getTime());
			channel.addPropertyChangeListener("state", this.holdStateListener);
			channel.addPropertyChangeListener("currentExtension", this.holdExtensionListener);
			channel.addPropertyChangeListener("callerId", this.holdCallerIdListener);
			// The three hold listeners are attached before the record is stored; unholdChannel
			// removes the record before it detaches them.
			this.heldChannels.put(channel.getId(), record);
			this.reporter.reportHeld(this.tenantContext.getTenantName(),
					channel.getId(),
					this.extensionNumber,
					this.tenantContext.getCallerIdName(channel),
					this.tenantContext.getChannelNumber(channel),
					record.heldSince);
		}
	}

	/**
	 *
	 *
	 * Unholds a channel
	 *
	 */
	public final void unholdChannel(AsteriskChannel channel) {
		// Unknown channel ids are ignored, and nothing is reported for them.
		if (this.heldChannels.containsKey(channel.getId())) {
			Logger.log(new StringBuilder("Channel ").append(channel.getName())
					.append(" removed from hold by extension ").append(this.extensionNumber).toString(), 0);
			this.heldChannels.remove(channel.getId());
			channel.removePropertyChangeListener("state", this.holdStateListener);
			channel.removePropertyChangeListener("currentExtension", this.holdExtensionListener);
			channel.removePropertyChangeListener("callerId", this.holdCallerIdListener);
			/*
			 * Report unheld channel
			 */
			this.reporter.reportUnheld(this.tenantContext.getTenantName(), this.extensionNumber, channel.getId());
		}
	}

	/**
	 *
	 * Returns the held channels
	 *
	 */
	public final ConcurrentHashMap getHeldChannels() {
		return this.heldChannels;
	}

	/**
	 * Sets a note on a held channel
	 *
	 */
	public final void setChannelNote(String channelId, String note) {
		// Notes can be set only on held channels; the note is stored on the HoldRecord and
		// reported.
		HoldRecord record = null;

		if ((record = (HoldRecord)this.heldChannels.get(channelId)) != null) {
			Logger.log(new StringBuilder("Extension ").append(this.extensionNumber).append(" setting ").append(record.channel.getName()).append("'s note to\"").append(note).append("\"").toString(), 0);
			record.note = note;
			this.reporter.reportHoldNote(this.tenantContext.getTenantName(), this.extensionNumber, channelId, note);
		}
	}

	/**************************************************************************************
	 *
	 * Call recording methods
	 *
	***************************************************************************************/
	public final void startMonitoring(AsteriskChannel channel) {
		// Recording starts only for a channel that is not yet monitored and that buildCallRecord
		// can turn into a record; each failure is logged rather than thrown.
		if (!this.monitoredChannels.contains(channel)) {
			CallRecord record = null;

			if ((record = this.buildCallRecord(channel, false)) != null) {
				Pattern p = null;
				Matcher m = null;
				String t = null;
				// The file name template is the tenant's account code string, with %...% tokens
				// substituted below.
				String filename = new String(this.tenantContext.getAccountCode());
				DateFormatSpec temp = null;
				CopyOnWriteArrayList specs = new CopyOnWriteArrayList();

				// Finds tokens such as %DATE_TIME_FORMAT[yyyy]%; the bracket contents run up to
				// the first closing bracket.
				p = Pattern.compile("(%DATE_TIME_FORMAT\\[[^\\]]*\\]%)");
				m = p.matcher(filename);
				/*
				 * Translate date time format fields
				 */
				while (m.find()) {
					t = m.group(0);
					// For the token %DATE_TIME_FORMAT[yyyyMMdd]% the format is "yyyyMMdd", and
					// empty brackets fall back to defaultDateFormat.
					String format = t.replace("%DATE_TIME_FORMAT[", "").replace("]%", "");
					specs.add(new DateFormatSpec(this, !format.equals("") ? format : defaultDateFormat, t));
				}
				/*
				 * Translate all other syntax
				 */
				filename = filename.replace("%LOCATION%", this.channelRegistry.getLocationName());
				// Plain tokens are replaced with extension fields and with the ids and caller id
				// of the built record.
				filename = filename.replace("%TENANT%", this.tenantContext.getTenantName());
				filename = filename.replace("%NAME%", this.displayName);
				filename = filename.replace("%EXT%", this.extensionNumber);
				filename = filename.replace("%EMAIL%", this.email);
				filename = filename.replace("%CELL_PHONE%", this.cellPhone);
				filename = filename.replace("%PEER%", this.peer);
				filename = filename.replace("%VOICE_MAIL%", this.voiceMailBox);
				filename = filename.replace("%ID%", record.channelId);
				filename = filename.replace("%LINKED_ID%", record.linkedChannelId);
				filename = filename.replace("%CID_NAME%", record.callerIdName);
				filename = filename.replace("%CID_NUMBER%", record.callerIdNumber);

				// Only the three linked types fill %TYPE%; for any other record type the token is
				// left in the name.
				switch (record.type) {
				case LOCAL_LINKED:
					filename = filename.replace("%TYPE%", "Local");
					break;
				case QUEUE_LINKED:
					filename = filename.replace("%TYPE%", "Queue");
					break;
				case OUTSIDE_LINKED:
					filename = filename.replace("%TYPE%", "Outside");
					break;
				default:
					break;
				}
				/*
				 * Translate date and time syntax
				 */
				Date now = new Date();
				// %DATE%, %TIME% and %TIME_STAMP% all use the same instant, and the custom date
				// formats below use it as well.
				filename = filename.replace("%DATE%", new SimpleDateFormat("MM-dd-yyyy").format(now));
				filename = filename.replace("%TIME%", new SimpleDateFormat("hh:mm:ss:aa").format(now));
				filename = filename.replace("%TIME_STAMP%", String.valueOf(now.getTime()));
				/*
				 * Handle date time format strings at end
				 */
				for (Iterator i = specs.iterator(); i.hasNext();) {
					// Custom formats are applied last from the tokens captured in the raw
					// template. An invalid pattern makes SimpleDateFormat throw
					// IllegalArgumentException, which is logged, and that token stays in the name.
					temp = null;
					try{
						temp = (DateFormatSpec) i.next();
						filename = filename.replace(
								temp.token,
								new SimpleDateFormat(temp.format).format(now));
					}
					catch (IllegalArgumentException e) {
						Logger.logException(e, 0);
					}
				}
				/*
				 * Start monitoring
				 */
				try {
					// The channel joins monitoredChannels and the start is reported only after
					// this call returns without an exception.
					channel.startMonitoring(filename, this.tenantContext.getPin(), this.tenantContext.isActive());
					/*
					 * Add to monitored list
					 */
					this.monitoredChannels.add(channel);
					this.reporter.reportMonitoringStarted(this.tenantContext.getTenantName(), this.extensionNumber, channel.getId());
					Logger.log("Monitoring call sucessfull.", 0);
				}
				catch (ManagerCommunicationException e) {
					Logger.log(new StringBuilder("Monitoring call failed:").append(e.getMessage()).toString(), 0);
					e.printStackTrace();
				}
				catch (NoSuchChannelException e) {
					Logger.log(new StringBuilder("Monitoring call failed:").append(e.getMessage()).toString(), 0);
					e.printStackTrace();
				}
			}
			else {
				Logger.log("Monitoring call failed: could not translate channel to call", 0);
			}
		}
		else {
			Logger.log("Monitoring call failed: channel already monitored", 0);
		}
	}

	public final void stopRecording(AsteriskChannel channel) {
		// Only channels in monitoredChannels are stopped; a failed stop is logged and the channel
		// stays in the list.
		if (this.monitoredChannels.contains(channel)) {
			try {
				channel.stopMonitoring();
				/*
				 * Remove from monitored list
				 */
				this.monitoredChannels.remove(channel);
				this.reporter.reportMonitoringStopped(this.tenantContext.getTenantName(), this.extensionNumber, channel.getId());
				Logger.log("Stop monitoring of call sucessfull.", 0);
			}
			catch (ManagerCommunicationException e) {
				Logger.log(new StringBuilder("Stop monitoring of call failed:").append(e.getMessage()).toString(), 0);
				e.printStackTrace();
			}
			catch (NoSuchChannelException e) {
				Logger.log(new StringBuilder("Stop monitoring of call failed:").append(e.getMessage()).toString(), 0);
				e.printStackTrace();
			}
		}
		else {
			Logger.log("Stop monitoring of call failed: Channel is not being monitored", 0);
		}
	}

	/**************************************************************************************
	 *
	 * MeetMe Room Methods
	 *
	***************************************************************************************/
	/**
	 *
	 * Adds a meetme user
	 *
	 * @param user
	 */
	public final void addMeetMeUser(MeetMeUser user) {
		// A user already present keeps its current muted flag, and listeners are not attached
		// twice.
		if (!this.meetMeUsers.containsKey(user)) {
			/*
			 * Add property change listeners.
			 */
			user.addPropertyChangeListener("muted", this.meetMeMutedListener);
			user.addPropertyChangeListener("state", this.meetMeStateListener);
			// New users start unmuted.
			this.meetMeUsers.put(user, new Boolean(false));
			Logger.log(new StringBuilder("MeetMeUser ").append(user.getUserNumber()).append(" added to extension ").append(this.extensionNumber).toString(), 0);
		}
	}

	/**
	 *
	 * Removes a meetme user
	 *
	 * @param user
	 */
	public final void removeMeetMeUser(MeetMeUser user) {
		// Listeners are removed before the map entry so that no muted or state event is handled
		// for a user that is no longer tracked.
		if (this.meetMeUsers.containsKey(user)) {
			user.removePropertyChangeListener("muted", this.meetMeMutedListener);
			user.removePropertyChangeListener("state", this.meetMeStateListener);
			this.meetMeUsers.remove(user);
			Logger.log(new StringBuilder("MeetMeUser ").append(user.getUserNumber()).append(" removed from extension ").append(this.extensionNumber).toString(), 0);
		}
	}

	/**
	 *
	 * Registers a meetme user in a muted state
	 *
	 */
	public final void muteMeetMeUser(MeetMeUser user) {
		// Only users already added through addMeetMeUser can be muted; the report uses the user's
		// channel id.
		if (this.meetMeUsers.containsKey(user)) {
			Logger.log(new StringBuilder("Setting user to muted status in Extension:").append(this.extensionNumber)
					.append(" RoomNumber:").append(user.getRoom().getRoomNumber())
					.append(" User:").append(user.getUserNumber()).toString(), 0);
			// Overwrites the flag buildCallRecord reads for conference and barge records.
			this.meetMeUsers.put(user, new Boolean(true));
			this.reporter.reportMuted(this.tenantContext.getTenantName(), this.extensionNumber, user.getChannel().getId());
		}
	}

	/**
	 *
	 * Registers a meetme user is unmuted state
	 *
	 */
	public final void unmuteMeetMeUser(MeetMeUser user) {
		if (this.meetMeUsers.containsKey(user)) {
			Logger.log(new StringBuilder("Setting user to unmuted status in Extension:").append(this.extensionNumber)
					.append(" RoomNumber:").append(user.getRoom().getRoomNumber())
					.append(" User:").append(user.getUserNumber()).toString(), 0);
			// Same as muting, with the flag set back to false.
			this.meetMeUsers.put(user, new Boolean(false));
			this.reporter.reportUnmuted(this.tenantContext.getTenantName(), this.extensionNumber, user.getChannel().getId());
		}
	}

	/**
	 *
	 * Returns meetme users
	 *
	 */
	public final ConcurrentHashMap getMeetMeUsers() {
		return this.meetMeUsers;
	}

	/**************************************************************************************
	 *
	 * Subscription collectivity methods
	 *
	***************************************************************************************/
	/**
	 *
	 * Returns the queue subscription
	 *
	 */
	public final QueueSubscription getQueueSubscription() {
		return this.queueSubscription;
	}

	/**
	 *
	 * Refreshes subscriptions
	 *
	 */
	public final void refreshSubscriptions() {
		/*
		 * Remove any existing subscriptions
		 */
		if (this.queueSubscription != null) {
			// Any previous subscription is unhooked and all five kinds of reported queue entries
			// are cleared, so the reporter never keeps entries from a subscription this extension
			// no longer follows.
			this.queueSubscription.removeListener(this.subscriptionListener);

			this.reporter.clearQueueEntries(this.tenantContext.getTenantName(), this.extensionNumber);
			this.reporter.clearMemberEntries(this.tenantContext.getTenantName(), this.extensionNumber);
			this.reporter.clearCallerEntries(this.tenantContext.getTenantName(), this.extensionNumber);
			this.reporter.clearAgentEntries(this.tenantContext.getTenantName(), this.extensionNumber);
			this.reporter.clearStatusEntries(this.tenantContext.getTenantName(), this.extensionNumber);

			this.queueSubscription = null;
		}
		/*
		 * Establish any queue memberships
		 */
		if ((this.queueSubscription =
			this.channelRegistry.getSubscriptionRegistry().getSubscription(this.dialContext, this.voiceMailBox)) != null) {
			// The new subscription is found by dialContext and voiceMailBox; with no match the
			// field stays null and nothing is registered.
			Enumeration queueEntries = null;
			QueueEntry3 queueEntry = null;

			/*
			 * Report all entries only if licensed
			 */
			if (this.tenantContext.isLicensed()) {
				// With a licensed tenant the queue, member, caller, agent and status entries are
				// replayed in that order; the listener is added after the replay either way.
				for (queueEntries = this.queueSubscription.getQueueEntries().elements(); queueEntries.hasMoreElements();) {
					queueEntry = (QueueEntry3) queueEntries.nextElement();
					this.reporter.reportQueueEntry(this.tenantContext.getTenantName(), this.extensionNumber, queueEntry, false);
				}
				for (queueEntries = this.queueSubscription.getMemberEntries().elements(); queueEntries.hasMoreElements();) {
					queueEntry = (QueueEntry3) queueEntries.nextElement();
					this.reporter.reportMemberEntry(this.tenantContext.getTenantName(), this.extensionNumber, queueEntry);
				}
				for (queueEntries = this.queueSubscription.getCallerEntries().elements(); queueEntries.hasMoreElements();) {
					queueEntry = (QueueEntry3) queueEntries.nextElement();
					this.reporter.reportCallerEntry(this.tenantContext.getTenantName(), this.extensionNumber, queueEntry);
				}
				for (queueEntries = this.queueSubscription.getAgentEntries().elements(); queueEntries.hasMoreElements();) {
					queueEntry = (QueueEntry3) queueEntries.nextElement();
					this.reporter.reportAgentEntry(this.tenantContext.getTenantName(), this.extensionNumber, queueEntry);
				}
				for (queueEntries = this.queueSubscription.getStatusEntries().elements(); queueEntries.hasMoreElements();) {
					queueEntry = (QueueEntry3) queueEntries.nextElement();
					this.reporter.reportStatusEntry(this.tenantContext.getTenantName(), this.extensionNumber, queueEntry);
				}
			}
			/*
			 * Add subscription listener
			 */
			this.queueSubscription.addListener(this.subscriptionListener);
		}
	}

	/**************************************************************************************
	 *
	 * Queue member methods
	 *
	***************************************************************************************/
	/**
	 *
	 * Adds a queue member
	 *
	 * @param member
	 */
	public final void addQueueMember(QueueMember member) {
		// Adds the member under its queue name, creating the inner map on first use. A member name
		// already present in that queue is ignored, and nothing is reported for it.
		ConcurrentHashMap map = null;

		if ((map = (ConcurrentHashMap) this.queueMembers.get(member.getQueue().getName())) == null) {
			map = new ConcurrentHashMap();
			this.queueMembers.put(member.getQueue().getName(), map);
		}
		if (!map.containsKey(member.getMemberName())) {
			Logger.log(new StringBuilder("Queue member added to Extension:").append(this.extensionNumber)
					.append(" Queue:").append(member.getQueue().getName())
					.append(" Member:").append(member.getMemberName()).toString(), 0);
			map.put(member.getMemberName(), member);
			this.reporter.reportQueueMemberAdded(this.tenantContext.getTenantName(), this.extensionNumber, member.getQueue().getName(), member.getMemberName());
			// Any queue membership marks the extension as logged in.
			this.setLoggedIn(true);
		}
	}

	/**
	 *
	 * Removes a queue member
	 *
	 * @param queue
	 * @param member
	 */
	public final void removeQueueMember(String queue, String member) {
		// Removing the last member of a queue removes the queue's map, so loggedIn turns false
		// once no queue map remains.
		ConcurrentHashMap map = null;

		if ((map = (ConcurrentHashMap) this.queueMembers.get(queue)) != null) {
			if (map.containsKey(member)) {
				Logger.log(new StringBuilder("Queue member removed from Extension:").append(this.extensionNumber)
						.append(" Queue:").append(queue)
						.append(" Member:").append(member).toString(), 0);
				map.remove(member);
				if (map.isEmpty()) {
					this.queueMembers.remove(queue);
				}
				this.reporter.reportQueueMemberRemoved(this.tenantContext.getTenantName(), this.extensionNumber, queue, member);
				// Recomputed from the outer map after the possible removal of the emptied queue.
				this.setLoggedIn(!this.queueMembers.isEmpty());
			}
		}
	}

	/**
	 * Handles a queue rename
	 *
	 */
	public final void renameQueue(String oldName, String newName) {
		// Moves the member map of the old queue name to the new name; an unknown old name does
		// nothing.
		ConcurrentHashMap map = null;

		if ((map = (ConcurrentHashMap) this.queueMembers.get(oldName)) != null) {
			this.queueMembers.put(newName, map);
			this.queueMembers.remove(oldName);
		}
	}

	/**
	 *
	 * Returns the queue members
	 *
	 */
	public final ConcurrentHashMap getQueueMembers() {
		return this.queueMembers;
	}

	/**************************************************************************************
	 *
	 * Available Agent methods
	 *
	***************************************************************************************/
	/**
	 *
	 * Adds a new available agent to the extension
	 *
	 * @param agent
	 */
	public final void addAvailableAgent(String agent) {
		// Duplicate agent names are ignored, and each new one is reported.
		if (!this.availableAgents.contains(agent)) {
			Logger.log(new StringBuilder("Adding available agent to Extension:").append(this.extensionNumber)
					.append(" Agent:").append(agent).toString(), 0);
			this.availableAgents.add(agent);
			this.reporter.reportAvailableAgentAdded(this.tenantContext.getTenantName(), this.extensionNumber, agent);
		}
	}

	/**
	 *
	 * Removes an available agent from extension
	 *
	 * @param agent
	 */
	public final void removeAvailableAgent(String agent) {
		// An agent not in the list is ignored, and nothing is reported.
		if (this.availableAgents.contains(agent)) {
			Logger.log(new StringBuilder("Removing available agent from Extension:").append(this.extensionNumber)
					.append(" Agent:").append(agent).toString(), 0);
			this.availableAgents.remove(agent);
			this.reporter.reportAvailableAgentRemoved(this.tenantContext.getTenantName(), this.extensionNumber, agent);
		}
	}

	/**
	 *
	 * Returns all available agents attached to the extension
	 *
	 */
	public final CopyOnWriteArrayList getAvailableAgents() {
		return this.availableAgents;
	}

	/**************************************************************************************
	 *
	 *  Collectivity methods
	 *
	***************************************************************************************/
	public final void detachListeners() {
		/*
		 * Detach queue subscription
		 */
		if (this.queueSubscription != null) {
			// Clears the subscription and its reported entries, unholds every held channel, and
			// removes the channel and meetme listeners. Channels and meetme users stay in their
			// collections.
			this.queueSubscription.removeListener(this.subscriptionListener);

			this.reporter.clearQueueEntries(this.tenantContext.getTenantName(), this.extensionNumber);
			this.reporter.clearMemberEntries(this.tenantContext.getTenantName(), this.extensionNumber);
			this.reporter.clearCallerEntries(this.tenantContext.getTenantName(), this.extensionNumber);
			this.reporter.clearAgentEntries(this.tenantContext.getTenantName(), this.extensionNumber);
			this.reporter.clearStatusEntries(this.tenantContext.getTenantName(), this.extensionNumber);

			this.queueSubscription = null;
		}
		/*
		 * Unhold held channels
		 */
		for (Enumeration e = this.heldChannels.elements(); e.hasMoreElements();) {
			// unholdChannel removes entries from heldChannels during this walk; a
			// ConcurrentHashMap enumeration tolerates that.
			this.unholdChannel(((HoldRecord) e.nextElement()).channel);
		}
		/*
		 * Detach channel listeners
		 */
		AsteriskChannel channel = null;
		// The listeners are removed from each active channel, and the name and caller id listeners
		// from its current linked channel.
		for (int i = 0; i < this.channels.size(); i++) {
			channel = (AsteriskChannel) this.channels.get(i);
			channel.removePropertyChangeListener("state", this.channelStateListener);
			channel.removePropertyChangeListener("linkedChannel", this.linkedChannelListener);
			channel.removePropertyChangeListener("currentExtension", this.currentExtensionListener);
			channel.removePropertyChangeListener("name", this.channelNameListener);
			channel.removePropertyChangeListener("dialedChannel", this.dialedChannelListener);
			channel.removePropertyChangeListener("dialingChannel", this.dialingChannelListener);
			channel.removePropertyChangeListener("meetMeUser", this.meetMeUserListener);
			if (channel.getLinkedChannel() != null) {
				channel.getLinkedChannel().removePropertyChangeListener("name", this.linkedNameListener);
				channel.getLinkedChannel().removePropertyChangeListener("callerId", this.linkedCallerIdListener);
			}
		}
		/*
		 * Detach meetme user listeners
		 */
		Enumeration e = this.meetMeUsers.keys();
		// Only the listeners are removed; the users and their muted flags stay in meetMeUsers.
		MeetMeUser user = null;
		while (e.hasMoreElements()) {
			user = (MeetMeUser) e.nextElement();
			user.removePropertyChangeListener("muted", this.meetMeMutedListener);
			user.removePropertyChangeListener("state", this.meetMeStateListener);
		}
	}

	/**************************************************************************************
	 *
	 * Jabber Username methods
	 *
	***************************************************************************************/
	/**
	 *
	 * Adds a jabber username to the extension
	 *
	 */
	public final void addJabberUsername(String jabberUsername) {
		// An empty username is ignored. A known name has its count raised with no report, for
		// example from 1 to 2, while a new name starts at 1 and is reported if the tenant is
		// licensed.
		Integer multiUsage = null;

		if (!jabberUsername.equals("")) {
			/*
			 * Check to see if this username is already in account
			 */
			if ((multiUsage = (Integer) this.jabberUsernameCounts.get(jabberUsername)) != null) {
				Logger.log(new StringBuilder("Incrementing jabber username multi profile count. Extension:")
						.append(this.extensionNumber).append(" UserName:")
						.append(jabberUsername).append(" New Value:")
						.append(multiUsage.intValue() + 1).toString(), 0);
				// A second profile with the same username only raises the count.
				this.jabberUsernameCounts.put(jabberUsername, new Integer(multiUsage.intValue() + 1));
			}
			else {
				Logger.log(new StringBuilder("Adding jabber username to Extension:").append(this.extensionNumber)
						.append(" UserName:").append(jabberUsername).toString(), 0);
				// The first use of a name is the only one announced.
				this.jabberUsernameCounts.put(jabberUsername, new Integer(1));
				/*
				 * Update username location
				 */
				if (this.tenantContext.isLicensed()) {
					this.reporter.reportJabberUsernameAdded(this.tenantContext.getTenantName(), this.extensionNumber, jabberUsername);
				}
			}
		}
	}

	/**
	 *
	 * Removes a jabber username from the extension
	 *
	 */
	public final void removeJabberUsername(String jabberUsername) {
		// Counts above 1 are lowered with no report, for example 2 to 1. At 1 the name is removed
		// and, for a licensed tenant, reported as removed. Unknown names are ignored.
		Integer multiUsage = null;

		if (this.jabberUsernameCounts.get(jabberUsername) != null) {
			/*
			 * Check if this user has multiple accounts for same UN
			 */
			if ((multiUsage = (Integer) this.jabberUsernameCounts.get(jabberUsername)) != null) {
				if (multiUsage.intValue() > 1) {
					Logger.log(new StringBuilder("Decrementing jabber username multi profile count. Extension:")
							.append(this.extensionNumber).append(" UserName:")
							.append(jabberUsername).append(" New Value:")
							.append(multiUsage.intValue() - 1).toString(), 0);
					this.jabberUsernameCounts.put(jabberUsername, new Integer(multiUsage.intValue() - 1));
				}
				else {
					Logger.log(new StringBuilder("Removing jabber username to Extension:").append(this.extensionNumber)
							.append(" UserName:").append(jabberUsername).toString(), 0);
					this.jabberUsernameCounts.remove(jabberUsername);
					/*
					 * Remove username from location
					 */
					if (this.tenantContext.isLicensed()) {
						this.reporter.reportJabberUsernameRemoved(this.tenantContext.getTenantName(), this.extensionNumber, jabberUsername);
					}
				}
			}
		}
	}

	/**
	 *
	 * Returns all jabber username current registered to the extension
	 *
	 */
	public final CopyOnWriteArrayList getJabberUsernames() {
		// Returns a new list of the names currently known, so later changes to the counts do not
		// show up in it.
		return new CopyOnWriteArrayList(this.jabberUsernameCounts.keySet());
	}

	/**************************************************************************************
	 *
	 * Private methods
	 *
	***************************************************************************************/
	/**
	 *
	 * Returns true if we have an agent channel
	 *
	 */
	final boolean hasAgentChannel() {
		// True when any active channel name starts with "Agent"; addRingingChannel uses it to
		// decide whether a Local agent channel of this extension is skipped.
		for (Iterator i = this.channels.iterator(); i.hasNext();) {
			if (((AsteriskChannel) i.next()).getName().startsWith("Agent")) {
				return true;
			}
		}
		return false;
	}
	/**
	 *
	 * This method resolves a channels identity.  It queries the dialingChannel on the other
	 * half of a 'Local/' channel
	 *
	 */
	private ChannelIdentity resolveIdentity(AsteriskChannel channel) {
		// For a Local channel the partner half is found by flipping the suffix after the last
		// comma (",1" becomes ",2", any other suffix becomes ",1"), and the caller id name and
		// number are taken from that partner's dialing channel.
		int pos = -1;
		String s = null;
		String p = null;
		/*
		 * Convert 'Local/' channel to target channel
		 */
		if (channel.getName().contains("Local/")) {
			// A Local name with no comma cannot be paired and falls through to the channel's own
			// identity.
			if ((pos = channel.getName().lastIndexOf(',')) != -1) {
				s = channel.getName().substring(pos + 1);
				p = channel.getName().substring(0, pos);
				if (s.equals("1")) {
					s = "2";
				}
				else {
					s = "1";
				}
				s = new StringBuilder(p).append(",").append(s).toString();
				AsteriskChannel l = null;
				if ((l = this.channelRegistry.findChannel(s)) != null) {
					/*
					 * Query dialing channel
					 */
					if ((l = l.getDialingChannel()) != null) {
						// Used only when both the partner half and its dialing channel exist.
						return new ChannelIdentity(this, this.tenantContext.getCallerIdName(l), this.tenantContext.getChannelNumber(l));
					}
				}
			}
		}
		// For a channel that is not Local, or that has no usable partner, the identity comes from
		// the channel itself.
		return new ChannelIdentity(this, this.tenantContext.getCallerIdName(channel), this.tenantContext.getChannelNumber(channel));
	}
}
