/*
 * Keeps the live state of one PBX extension (its Asterisk channels, held calls, conference users,
 * queue memberships, available agents, jabber names and voicemail folders) and turns each change
 * into notices on a ClientBroadcaster. The constructor copies settings from an ExtensionConfig,
 * restores saved presence, creates the collections and listener objects, and then loads the
 * mailbox. Channels arrive through attachChannel or attachPeer, which hook the shared listeners
 * onto them. toCall then renders each channel for clients, choosing a LinkType from its linked,
 * dialing, dialed, conference and spy relations, and follows Local channel halves through
 * resolveLocalChannel. The unlocked flag, cleared by lock and set again by unlock, gates
 * call-added and call-removed notices. Status setters persist through saveStatus, and dispose
 * takes off the listeners this object registered.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.evleren.operatorpanel.server.mailbox.MailboxListener;
import com.evleren.operatorpanel.server.mailbox.Mailboxes;
import com.evleren.operatorpanel.server.agent.ConnectionListener;
import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.ChannelState;
import org.asteriskjava.live.LinkedChannelHistoryEntry;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.NoSuchChannelException;

/**
 * An Asterisk extension together with its attached channels, held calls,
 * conference users, queue memberships, available agents and voicemail.
 */
public final class PbxExtension {

//-----------------------------------------------------------------------------------------
// Instance Variables
//-----------------------------------------------------------------------------------------
   String number = null;
   private String displayName = null;
   /**
    * Holds the free-text status note, not a peer name: the constructor fills it from the saved
    * status note, setPeer broadcasts it through notifyStatusNote, and saveStatus stores it as the
    * note.
    */
   private String peer = null;
   /**
    * Return time that goes with the status note; saved and restored together with presence and
    * note, and 0 when no saved status exists.
    */
   private long statusTime = 0L;
   /**
    * True when peerName contains "sccp/" or "zap/" in any letter case; setZapOrSccp re-applies
    * that rule and reports changes through notifySipRegistration.
    */
   private boolean zapOrSccp = false;
   private boolean dnd = false;
   private boolean loggedIn = false;
   /**
    * Device peer whose channels belong to this extension; an empty string means no peer, and
    * setPeerName then skips attaching or detaching.
    */
   private String peerName = null;
   /**
    * Alternate origination target. When empty, getOriginateTarget falls back to peerName. In
    * device-user mode the constructor and setDialTarget always force it to a Local channel for
    * this number.
    */
   private String dialTarget = null;
   /**
    * voiceMail and mailboxId are the mailbox number and context passed to the mailbox lookups in
    * loadMailbox; a change to either one triggers a reload.
    */
   String voiceMail = null;
   String mailboxId = null;
   private String cellPhone = null;
   private String email = null;
   private String originatingContext = null;
   private String redirectingContext = null;
   private String agentLoginContext = null;
   private String agentLoginName = null;
   private String agentLoginInterface = null;
   private int agentLoginPenalty = 0;
   private String accountCode = null;
   private String musicOnHoldClass = null;
   private boolean autoAnswer = false;
   private boolean penaltyOnAgentLogin = false;
   /**
    * Starts as the configured origination location id; in one ITSP mode it is replaced by a
    * database lookup of the peer's IP.
    */
   private String peerIp = null;

   /**
    * Current availability state; setPresence compares it by reference, so only a different state
    * object counts as a change.
    */
   private ExtensionState presence = null;

   /**
    * Owning tenant. Its name is the first argument of every broadcast, and it also tracks which
    * peer maps to this extension.
    */
   Tenant server = null;
   /**
    * Handler that talks to Asterisk: channel lookup by name, queue, page and barge room checks,
    * and voicemail sources.
    */
   AsteriskActionHandler channelManager = null;

   /**
    * Attached channels, newest first because attachChannel inserts at index 0; the copy-on-write
    * list lets loops iterate while detachChannel removes entries.
    */
   CopyOnWriteArrayList channels = null;
   /**
    * Held calls keyed by channel id, so holding the same channel twice has no effect.
    */
   private ConcurrentHashMap heldCalls = null;

   /**
    * Channels counted as monitored; entries leave when their channel is detached or its peer is
    * detached, and hasMonitoredChannels reports whether any remain.
    */
   CopyOnWriteArrayList monitoredChannels = null;
   /**
    * Channels whose recording was started by startRecording; toCall flags their calls as recorded,
    * and stopRecording removes them.
    */
   CopyOnWriteArrayList recordedCalls = null;

   /**
    * Conference users of this extension mapped to a Boolean muted flag, which starts false and is
    * flipped by muteMeetMeUser and unmuteMeetMeUser.
    */
   private ConcurrentHashMap meetMeUsers = null;

   /**
    * Source channels passed to addAgentRingingChannel that were given the state listener.
    */
   CopyOnWriteArrayList bridgedChannels = null;
   /**
    * Per-channel history entries; detachChannel drops a channel's entry so the map holds no
    * detached channels.
    */
   ConcurrentHashMap channelHistory = null;
   ConcurrentHashMap dialingMap = null;
   /**
    * Maps a source channel to the dialing channel that rang an agent. toCall shows no pending call
    * for a source that has an entry, and resolveLocalChannel uses it as a last hop.
    */
   ConcurrentHashMap agentLinks = null;
   /**
    * Maps a channel to the name of a Local channel; detachChannel also detaches that Local channel
    * and its other half.
    */
   ConcurrentHashMap localChannelNames = null;
   /** Channel listening to a voicemail, to the message it marks as read when it hangs up. */
   ConcurrentHashMap voicemailReadTrackers = new ConcurrentHashMap();

   /**
    * At most one of voicemailInbox and mailbox is set after loadMailbox: mailbox when the
    * voicemail agent is in use, voicemailInbox otherwise.
    */
   private VoiceMailbox voicemailInbox = null;
   private VoiceMailboxListener voicemailListener = null;
   /**
    * Mailbox served by the voicemail agent, with mailboxListener attached while it is loaded.
    */
   Mailboxes mailbox = null;
   MailboxListener mailboxListener = null;
   /**
    * State listener registered on the voicemail agent only while the agent is in use.
    */
   private ConnectionListener mailboxSubscriber = null;

   // jabber user name -> number of profiles using it
   private ConcurrentHashMap jabberUserCounts = null;

   /**
    * Group names, kept free of duplicates by addGroup.
    */
   private CopyOnWriteArrayList groups = null;

   // queue name -> (member name -> queue member)
   private ConcurrentHashMap queueMembers = null;
   /**
    * Agent names offered on this extension, kept free of duplicates; each add and remove is
    * broadcast.
    */
   private CopyOnWriteArrayList availableAgents = null;

   /**
    * While false, sendCall and detachChannel send no call-added or call-removed notices; lock
    * clears it, and unlock or unlockByTimeout sets it again.
    */
   boolean unlocked = true;
   /**
    * Receiver of every client notice this class produces.
    */
   ClientBroadcaster eventSink = null;

   /**
    * Thread started by lock; unlock interrupts it.
    */
   private Thread lockThread = null;

   /**
    * Channel id that clients already know for a call. unlock tells clients to replace it with the
    * real id and then clears it.
    */
   private String forcedChannelId = null;

   /**
    * Listeners are created once in the constructor and shared by every channel. They live in
    * fields because removePropertyChangeListener must receive the same instances that were added.
    */
   private PropertyChangeListener stateListener = null;
   private PropertyChangeListener linkedChannelListener = null;
   private PropertyChangeListener nameListener = null;
   private PropertyChangeListener dialedChannelListener = null;
   private PropertyChangeListener dialingChannelListener = null;
   private PropertyChangeListener meetMeUserListener = null;
   PropertyChangeListener linkedNameListener = null;
   PropertyChangeListener linkedCallerIdListener = null;
   PropertyChangeListener delayedOutgoingCallLogListener = null;
   PropertyChangeListener dialedCallerIdListener = null;
   PropertyChangeListener hangupListener = null;
   /**
    * The three held-call listeners are attached only while a channel is in heldCalls; holdChannel
    * adds them and unholdChannel removes them.
    */
   private PropertyChangeListener heldStateListener = null;
   private PropertyChangeListener heldExtensionListener = null;
   private PropertyChangeListener currentExtensionListener = null;
   private PropertyChangeListener heldCallerIdListener = null;
   /**
    * Listeners for conference users' state and muted properties, attached by addMeetMeUser and
    * taken off by removeMeetMeUser and dispose.
    */
   private PropertyChangeListener meetMeStateListener = null;
   private PropertyChangeListener meetMeMutedListener = null;
   PropertyChangeListener ringListener = null;

   // default date format for %DATE_TIME_FORMAT[]% tokens without a pattern
   private static String defaultDateFormat = "MM-dd-yyyy";
   /**
    * Indentation prefix for the verbose loading message printed by the constructor.
    */
   private static String logPrefix = TextFormat.tabs(3);

//-----------------------------------------------------------------------------------------
// Constructors
//-----------------------------------------------------------------------------------------

	public PbxExtension(ExtensionConfig extension, Tenant tenant, ClientBroadcaster broadcaster,
			AsteriskActionHandler handler, boolean verbose) {
		// Assignment order matters here: server, eventSink and channelManager are set before
		// addAvailableAgent and loadMailbox run, because both broadcast through them.
		super();
		if (verbose)
			System.out.println(logPrefix + "Loading Extension \"" + extension.extensionNumber + "\"");
		number = extension.extensionNumber;
	    displayName = extension.name;
	    peerName = extension.peerName;
	    voiceMail = extension.voiceMailBox;
	    mailboxId = extension.voiceMailBoxContext;
	    cellPhone = extension.cellPhoneNumber;
	    email = extension.email;
	    dialTarget = extension.alternateOriginationMethod;
		originatingContext = extension.originatingContext;
		redirectingContext = extension.redirectingContext;
		agentLoginContext = extension.agentLoginContext;
		agentLoginName = extension.agentLoginName;
		agentLoginInterface = extension.agentLoginInterface;
		this.agentLoginPenalty = extension.agentLoginPenalty;
		accountCode = extension.accountCode;
		musicOnHoldClass = extension.musicOnHoldClass;
		autoAnswer = extension.autoAnswer;
		penaltyOnAgentLogin = extension.setPenaltyOnAgentLogin;
		this.peerIp = extension.originationLocationId;
		// In this ITSP mode the configured location id is replaced by the peer's IP from the
		// database; on SQLException the configured value stays and the exception is logged.
		if (ServerConfig.settingsLoader.itspMode.equals("star2star")) {
			try {
				this.peerIp = AsteriskActionHandler.getPeerIp(peerName);
			} catch (SQLException e) {
				new StringBuilder("Failed to query peer IP Peer:").append(peerName);
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}
		}
		this.server = tenant;
		eventSink = broadcaster;
		channelManager = handler;
		// In device-user mode, origination targets a Local channel for this number in the
		// from-internal context instead of the configured alternate method.
		if (handler.isDeviceUserMode()) {
			dialTarget = "Local/" + number + "@from-internal/n";
		}
		ExtensionAvailability savedStatus;
		// Saved status is keyed by server id, tenant name and number. Without a saved entry the
		// extension starts Available with an empty note and a return time of 0.
		if ((savedStatus = ServerConfig.tenantConfig.getExtension(handler.getServerId(), tenant.getName(), number)) != null) {
			presence = tenant.getUserStatus(savedStatus.availability);
			peer = savedStatus.note;
			statusTime = savedStatus.returnTime;
		} else {
			presence = tenant.getUserStatus("Available");
			peer = "";
			statusTime = 0L;
		}
		// Collections are created before the agent loop below, because addAvailableAgent reads
		// availableAgents.
		groups = new CopyOnWriteArrayList<>();
		channels = new CopyOnWriteArrayList<>();
		heldCalls = new ConcurrentHashMap<>();
		monitoredChannels = new CopyOnWriteArrayList<>();
		recordedCalls = new CopyOnWriteArrayList<>();
		meetMeUsers = new ConcurrentHashMap<>();
		bridgedChannels = new CopyOnWriteArrayList<>();
		channelHistory = new ConcurrentHashMap<>();
		queueMembers = new ConcurrentHashMap<>();
		availableAgents = new CopyOnWriteArrayList<>();
		jabberUserCounts = new ConcurrentHashMap<>();
		dialingMap = new ConcurrentHashMap<>();
		agentLinks = new ConcurrentHashMap<>();
		localChannelNames = new ConcurrentHashMap<>();
		// Each configured agent goes through addAvailableAgent, so duplicates collapse and every
		// new agent is broadcast.
		for (String agent : (CopyOnWriteArrayList<String>) extension.agentExtensions) {
			addAvailableAgent(agent);
		}
		// peerName must be non-null here; a name such as "SCCP/201" marks the extension as Zap or
		// SCCP from the start.
		if (peerName.toLowerCase().contains("sccp/") || peerName.toLowerCase().contains("zap/")) {
			zapOrSccp = true;
		}
		// The mailbox listeners must exist before loadMailbox registers them on whichever mailbox
		// source is in use.
		voicemailListener = new MessageFolderListener(this, tenant);
		mailboxListener = new FolderValueHandler(this, tenant);
		mailboxSubscriber = new MailboxSessionListener(this, tenant);
		loadMailbox();
		// Channel listeners are built last; attachChannel and holdChannel need them to be
		// non-null.
		stateListener = new ExtensionChannelStateListener(this, handler, tenant, broadcaster);
		linkedChannelListener = new ExtensionLinkedChannelListener(this, broadcaster, tenant);
		dialedChannelListener = new OutgoingCallLogListener(this, tenant, broadcaster);
		dialingChannelListener = new ExtensionDialingChannelListener(this, broadcaster, tenant, this);
		nameListener = new ExtensionChannelNameListener(this, tenant, this);
		meetMeUserListener = new ChannelMeetMeUserListener(this);
		linkedNameListener = new NoOpPropertyListener(this);
		linkedCallerIdListener = new CallerIdChangeListener(this);
		hangupListener = new DialingHangupListener(this, broadcaster, tenant);
		delayedOutgoingCallLogListener = new DelayedOutgoingCallLogListener(this, broadcaster, tenant);
		dialedCallerIdListener = new DialedCallerIdListener(this, broadcaster, tenant);
		ringListener = new RingListener(this, broadcaster, tenant);
		heldStateListener = new HeldChannelHangupListener(this);
		heldExtensionListener = new MusicOnHoldExitListener(this);
		currentExtensionListener = new ChanSpyListener(this);
		heldCallerIdListener = new ChannelUpdateListener(this);
		meetMeStateListener = new MeetMeUserLeftListener(this, broadcaster, tenant);
		meetMeMutedListener = new MeetMeMutedListener(this);
	}

	public final String getNumber() {
		return number;
	}

	public final void setNumber(String number) {
		// Only a real change notifies clients and the location monitor, passing both the old and
		// the new number; the current number must be non-null.
		if (!this.number.equals(number)) {
			String oldNumber = this.number;
			this.number = number;
			eventSink.notifyExtensionRenamed(server.getName(), oldNumber, number);
			ISymphonyServer.locationMonitor.notifyExtensionRenumbered(channelManager.getServerId(), server.getName(), oldNumber, number);
		}
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setDisplayName(String displayName) {
		if (!this.displayName.equals(displayName)) {
			this.displayName = displayName;
			eventSink.notifyExtensionNameUpdated(server.getName(), number, displayName);
			ISymphonyServer.locationMonitor.notifyExtensionRenamed(channelManager.getServerId(), server.getName(), number, displayName);
		}
	}

	public final String getPeerName() {
		return peerName;
	}

	public final void setPeerName(String peerName) {
		if (!this.peerName.equals(peerName)) {
			String oldPeerName = this.peerName;
			this.peerName = peerName;
			// Outside device-user mode, channels follow the device peer. The old peer's channels,
			// recordings, queue links and conference users are detached, and the new peer's are
			// attached; an empty name on either side skips that step.
			if (!channelManager.isDeviceUserMode()) {
				if (!oldPeerName.equals("")) {
					detachPeer(oldPeerName);
				}
				if (!peerName.equals("")) {
					attachPeer(peerName);
				}
			}
			// The database IP lookup is repeated for the new peer, matching the constructor.
			if (ServerConfig.settingsLoader.itspMode.equals("star2star")) {
				try {
					peerIp = AsteriskActionHandler.getPeerIp(peerName);
				} catch (SQLException e) {
					new StringBuilder("Failed to query peer IP Peer:").append(peerName);
					DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				}
			}
		}
	}

	public final String getDialTarget() {
		return dialTarget;
	}

	public final void setDialTarget(String dialTarget) {
		// In device-user mode the argument is ignored and the Local target for this number is set
		// again.
		if (channelManager.isDeviceUserMode()) {
			this.dialTarget = "Local/" + number + "@from-internal/n";
			return;
		}
		this.dialTarget = dialTarget;
	}

	// the dial target when one is set, else the peer
	public final String getOriginateTarget() {
		// Example: with dialTarget "" and peerName "SIP/201" the result is "SIP/201"; any
		// non-empty dialTarget wins. dialTarget must be non-null.
		if (!dialTarget.equals("")) {
			return dialTarget;
		}
		return peerName;
	}

	public final String getVoiceMail() {
		return voiceMail;
	}

	public final void setVoiceMail(String voiceMail) {
		// A changed mailbox number reloads the mailbox, which clears every folder on the clients
		// and resends the new contents.
		if (!this.voiceMail.equals(voiceMail)) {
			this.voiceMail = voiceMail;
			loadMailbox();
		}
	}

	public final String getMailboxId() {
		return mailboxId;
	}

	public final void setMailboxId(String mailboxId) {
		// A changed mailbox context reloads the same way as setVoiceMail.
		if (!this.mailboxId.equals(mailboxId)) {
			this.mailboxId = mailboxId;
			loadMailbox();
		}
	}

	public final String getCellPhone() {
		return cellPhone;
	}

	public final void setCellPhone(String cellPhone) {
		if (!this.cellPhone.equals(cellPhone)) {
			this.cellPhone = cellPhone;
			eventSink.notifyExtensionCellPhone(server.getName(), number, cellPhone);
		}
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		if (!this.email.equals(email)) {
			this.email = email;
			eventSink.notifyExtensionEmail(server.getName(), number, email);
		}
	}

	public final void setPeer(String peer) {
		// A changed note goes to clients and to status connections and is then written to storage.
		if (!this.peer.equals(peer)) {
			this.peer = peer;
			eventSink.notifyStatusNote(server.getName(), number, peer);
			ISymphonyServer.statusConnectionManager.broadcastNotice(channelManager.getServerId(), server.getName(), number, peer);
			saveStatus();
		}
	}

	public final String getPeer() {
		return peer;
	}

	public final long getStatusTime() {
		return statusTime;
	}

	public final void setStatusTime(long statusTime) {
		if (this.statusTime != statusTime) {
			this.statusTime = statusTime;
			eventSink.notifyStatusReturnTime(server.getName(), number, statusTime);
			// The return time goes to status connections as its decimal string, for example 90000
			// becomes "90000", and is then saved.
			ISymphonyServer.statusConnectionManager.broadcastAlert(channelManager.getServerId(), server.getName(), number,
					String.valueOf(statusTime));
			saveStatus();
		}
	}

	public final void setZapOrSccp(boolean zapOrSccp) {
		// The argument is overridden to true when peerName names an SCCP or Zap device. Since
		// attachPeer passes false, attaching another peer type clears the flag, while an SCCP or
		// Zap peer keeps it true.
		if (peerName.toLowerCase().contains("sccp/") || peerName.toLowerCase().contains("zap/")) {
			zapOrSccp = true;
		}
		if (this.zapOrSccp != zapOrSccp) {
			this.zapOrSccp = zapOrSccp;
			eventSink.notifySipRegistration(server.getName(), number, zapOrSccp);
		}
	}

	public final boolean isDnd() {
		return dnd;
	}

	public final void setDnd(boolean dnd) {
		if (this.dnd != dnd) {
			DebugLog.log("Setting DND on Extension:" + number + " DND:" + dnd, DebugLog.CORE_LEVEL);
			this.dnd = dnd;
			// The value is always stored, but clients hear about it only in device-user mode or
			// when DND is forced, and only after the tenant has started.
			if ((channelManager.isDeviceUserMode() || channelManager.isForceDND()) && server.isStarted()) {
				eventSink.notifyDoNotDisturbStatus(server.getName(), number, dnd);
			}
		}
	}

	public final ExtensionState getPresence() {
		return presence;
	}

	public final void setPresence(ExtensionState presence) {
		// Clients are told only after the tenant has started, while status connections are always
		// told and the status is always saved; presence must be non-null because its note is read.
		if (this.presence != presence) {
			this.presence = presence;
			if (server.isStarted()) {
				eventSink.notifyUserAvailabilityStatus(server.getName(), number, presence.getNote());
			}
			ISymphonyServer.statusConnectionManager.broadcastStatus(channelManager.getServerId(), server.getName(), number,
					presence.getNote());
			saveStatus();
		}
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	private void setLoggedIn(boolean loggedIn) {
		// Private because the login state is derived from queue membership: addQueueMember sets it
		// and removeQueueMember recomputes it.
		if (this.loggedIn != loggedIn) {
			DebugLog.log("Setting extension member login status Extension:" + number + " Status:"
					+ (loggedIn ? "loggedin " : "loggedoff"), DebugLog.CORE_LEVEL);
			this.loggedIn = loggedIn;
			if (server.isStarted()) {
				eventSink.notifyAgentStatus(server.getName(), number, loggedIn);
			}
		}
	}

	public final Tenant getServer() {
		return server;
	}

	public final CopyOnWriteArrayList getGroups() {
		return groups;
	}

	public final void addGroup(String group) {
		// Membership check keeps the list free of duplicates; removeGroup mirrors it.
		if (!groups.contains(group)) {
			groups.add(group);
		}
	}

	public final void removeGroup(String group) {
		if (groups.contains(group)) {
			groups.remove(group);
		}
	}

	public final String getOriginatingContext() {
		return originatingContext;
	}

	public final void setOriginatingContext(String originatingContext) {
		this.originatingContext = originatingContext;
	}

	public final String getRedirectingContext() {
		return redirectingContext;
	}

	public final void setRedirectingContext(String redirectingContext) {
		this.redirectingContext = redirectingContext;
	}

	public final String getAgentLoginContext() {
		return agentLoginContext;
	}

	public final void setAgentLoginContext(String agentLoginContext) {
		this.agentLoginContext = agentLoginContext;
	}

	public final String getMusicOnHoldClass() {
		return musicOnHoldClass;
	}

	public final void setMusicOnHoldClass(String musicOnHoldClass) {
		this.musicOnHoldClass = musicOnHoldClass;
	}

	public final boolean isAutoAnswer() {
		return autoAnswer;
	}

	public final void setAutoAnswer(boolean autoAnswer) {
		this.autoAnswer = autoAnswer;
	}

	public final boolean isPenaltyOnAgentLogin() {
		return penaltyOnAgentLogin;
	}

	public final void setPenaltyOnAgentLogin(boolean penaltyOnAgentLogin) {
		this.penaltyOnAgentLogin = penaltyOnAgentLogin;
		// Notifies clients even when the value has not changed.
		eventSink.notifyPenaltyOnAgentLogin(server.getName(), number, penaltyOnAgentLogin);
	}

	private void saveStatus() {
		// Writes presence note, status note and return time for this server, tenant and number,
		// then saves the whole tenant configuration, so every status change reaches storage
		// immediately.
		ServerConfig.tenantConfig.putExtension(channelManager.getServerId(), server.getName(), number, presence.getNote(),
				peer, statusTime);
		ServerConfig.tenantConfig.save();
	}

	public final String getAgentLoginName() {
		return agentLoginName;
	}

	public final void setAgentLoginName(String agentLoginName) {
		this.agentLoginName = agentLoginName;
	}

	public final String getAgentLoginInterface() {
		return agentLoginInterface;
	}

	public final void setAgentLoginInterface(String agentLoginInterface) {
		this.agentLoginInterface = agentLoginInterface;
	}

	public final int getAgentLoginPenalty() {
		return agentLoginPenalty;
	}

	public final void setAgentLoginPenalty(int agentLoginPenalty) {
		this.agentLoginPenalty = agentLoginPenalty;
		// Like setPenaltyOnAgentLogin, this broadcasts even when the penalty is unchanged.
		eventSink.notifyAgentLoginPenalty(server.getName(), number, agentLoginPenalty);
	}

	public final String getAccountCode() {
		return accountCode;
	}

	public final void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public final void setPeerIp(String peerIp) {
		this.peerIp = peerIp;
	}

	public final String getPeerIp() {
		return peerIp;
	}

	public final void attachPeer(String newPeer) {
		// Channels are attached before the ringing state is sent so that the state reflects them.
		// The peer is then tracked in the tenant so later events for it map here, and the handler
		// is asked to refresh peer status, parked calls, agents and queue status, with null passed
		// for each filter argument.
		channelManager.attachChannels(newPeer, this, server.getName());
		sendRingingState();
		channelManager.attachMeetMeUsers(newPeer, this, server.getName());
		server.trackPeer(newPeer, this);
		setZapOrSccp(false);
		channelManager.requestSipPeerStatus(null);
		channelManager.requestParkedCalls(null);
		channelManager.requestAgents(null);
		channelManager.requestQueueStatus(null, null, null);
	}

	public final void detachPeer(String oldPeer) {
		// The peer is untracked first so that it no longer maps to this extension, and the tenant
		// then recomputes this extension's presence.
		server.untrackPeer(oldPeer);
		server.updateExtensionPresence(this);
		// Iterates over a copy of the queue map. Each member loses its link to this extension, but
		// the entries stay in queueMembers.
		ConcurrentHashMap queues = new ConcurrentHashMap<>(queueMembers);
		Enumeration queueEnumeration = queues.elements();
		while (queueEnumeration.hasMoreElements()) {
			Enumeration memberEnumeration = ((ConcurrentHashMap) queueEnumeration.nextElement()).elements();
			while (memberEnumeration.hasMoreElements()) {
				((QueueMember) memberEnumeration.nextElement()).setExtension((PbxExtension) null);
			}
		}
		// Compares the peer part of each channel name, as extracted by the tenant, with the old
		// peer; iterating a copy-on-write list lets detachChannel remove entries during the loop.
		for (AsteriskChannel channel : (CopyOnWriteArrayList<AsteriskChannel>) channels) {
			if (Tenant.extractPeerName(channel.getName()).equals(oldPeer)) {
				detachChannel(channel);
			}
		}
		// Recording is stopped through stopRecording so that clients get the recording-stopped
		// notice.
		for (AsteriskChannel channel : (CopyOnWriteArrayList<AsteriskChannel>) recordedCalls) {
			if (Tenant.extractPeerName(channel.getName()).equals(oldPeer)) {
				stopRecording(channel);
			}
		}
		for (AsteriskChannel channel : (CopyOnWriteArrayList<AsteriskChannel>) monitoredChannels) {
			if (Tenant.extractPeerName(channel.getName()).equals(oldPeer)) {
				monitoredChannels.remove(channel);
			}
		}
		// ConcurrentHashMap enumeration tolerates removeMeetMeUser deleting entries during the
		// walk; users with no channel are skipped.
		Enumeration users = meetMeUsers.keys();
		while (users.hasMoreElements()) {
			MeetMeUser user;
			if ((user = (MeetMeUser) users.nextElement()).getChannel() != null
					&& Tenant.extractPeerName(user.getChannel().getName()).equals(oldPeer)) {
				removeMeetMeUser(user);
			}
		}
	}

	public final void attachChannel(AsteriskChannel channel) {
		// Attaching is idempotent: a channel already in the list gets no second set of listeners
		// or notices.
		if (!channels.contains(channel)) {
			DebugLog.log("Attaching channel " + channel.getName() + "(" + channel.getId() + ") to extension " + number, DebugLog.CORE_LEVEL);
			// Inserted at the front, so getCalls and other loops see the newest channel first.
			channels.add(0, channel);
			channel.addPropertyChangeListener("state", stateListener);
			channel.addPropertyChangeListener("linkedChannel", linkedChannelListener);
			channel.addPropertyChangeListener("currentExtension", currentExtensionListener);
			channel.addPropertyChangeListener("name", nameListener);
			channel.addPropertyChangeListener("dialedChannel", dialedChannelListener);
			channel.addPropertyChangeListener("dialingChannel", dialingChannelListener);
			channel.addPropertyChangeListener("meetMeUser", meetMeUserListener);
			AsteriskChannel linkedChannel;
			// Name and caller id changes on the far end are watched only for the channel linked at
			// attach time.
			if ((linkedChannel = channel.getLinkedChannel()) != null) {
				linkedChannel.addPropertyChangeListener("name", linkedNameListener);
				linkedChannel.addPropertyChangeListener("callerId", linkedCallerIdListener);
			}
			// includePending is true, so an outgoing call still dialing shows up as PENDING.
			sendCall(channel, true);
			sendRingingState();
		}
	}

	public final void detachChannel(AsteriskChannel channel) {
		// The listener set removed here must match the one attachChannel added; a channel not in
		// the list is ignored.
		if (channels.contains(channel)) {
			channel.removePropertyChangeListener("state", stateListener);
			channel.removePropertyChangeListener("linkedChannel", linkedChannelListener);
			channel.removePropertyChangeListener("currentExtension", currentExtensionListener);
			channel.removePropertyChangeListener("name", nameListener);
			channel.removePropertyChangeListener("dialedChannel", dialedChannelListener);
			channel.removePropertyChangeListener("dialingChannel", dialingChannelListener);
			channel.removePropertyChangeListener("meetMeUser", meetMeUserListener);
			AsteriskChannel linkedChannel;
			if ((linkedChannel = channel.getLinkedChannel()) != null) {
				linkedChannel.removePropertyChangeListener("name", linkedNameListener);
				linkedChannel.removePropertyChangeListener("callerId", linkedCallerIdListener);
			}
			DebugLog.log("Unattaching channel " + channel.getName() + "(" + channel.getId() + ") from extension " + number, DebugLog.CORE_LEVEL);
			channels.remove(channel);
			monitoredChannels.remove(channel);
			channelHistory.remove(channel);
			// While the extension is locked, clients are not told that the call went away.
			if (unlocked) {
				eventSink.notifyCallRemoved(server.getName(), number, channel.getId(), false);
			}
			String localName;
			AsteriskChannel localChannel;
			// The entry is removed before the recursive call. The Local channel is then detached,
			// and so is its other half, found by replacing ",2" with ",1"; for example
			// "Local/201@ctx-0001,2" leads to "Local/201@ctx-0001,1". When the Local name holds no
			// ",2", the lookup finds the same channel, which is already detached and so returns at
			// once.
			if ((localName = (String) localChannelNames.get(channel)) != null
					&& (localChannel = channelManager.getChannelByName(localName)) != null) {
				localChannelNames.remove(channel);
				detachChannel(localChannel);
				String otherHalfName = localChannel.getName().replace(",2", ",1");
				AsteriskChannel otherHalf;
				if ((otherHalf = channelManager.getChannelByName(otherHalfName)) != null) {
					detachChannel(otherHalf);
				}
			}
			localChannelNames.get(channel);
		}
	}

	public final void lock() {
		DebugLog.log("Locking extension " + number, DebugLog.CORE_LEVEL);
		// Call notices stop until unlock or the unlock thread runs; a new thread is started on
		// each call.
		unlocked = false;
		lockThread = new ExtensionUnlockThread(this);
		lockThread.start();
	}

	public final void unlock(String channelId) {
		// When a forced id was set and the real channel id differs, clients are told to rename the
		// call and the forced id is cleared; a matching or null id leaves it set.
		if (forcedChannelId != null && channelId != null && !channelId.equals(forcedChannelId)) {
			DebugLog.log("Updating channel id " + forcedChannelId + "->" + channelId, DebugLog.CORE_LEVEL);
			eventSink.notifyCallIdUpdated(server.getName(), number, forcedChannelId, channelId);
			forcedChannelId = null;
		}
		DebugLog.log("Unlocking extension by force " + number, DebugLog.CORE_LEVEL);
		// Restores call notices and interrupts the lock thread so it stops waiting.
		unlocked = true;
		if (lockThread != null) {
			lockThread.interrupt();
		}
	}

	public final void setForcedChannelId(String forcedChannelId) {
		this.forcedChannelId = forcedChannelId;
	}

	public final CopyOnWriteArrayList getCalls() {
		// Builds a fresh list from toCall with pending calls included; channels that map to no
		// call are skipped.
		CopyOnWriteArrayList calls = new CopyOnWriteArrayList<>();
		for (AsteriskChannel channel : (CopyOnWriteArrayList<AsteriskChannel>) channels) {
			Call call;
			if ((call = toCall(channel, true)) != null) {
				calls.add(call);
			}
		}
		return calls;
	}

	public final void addAgentRingingChannel(AsteriskChannel source, AsteriskChannel dialingChannel) {
		DebugLog.log("Adding agent ringing channel Source:" + source.getName() + " DialingChannel:"
				+ dialingChannel.getName(), DebugLog.CORE_LEVEL);
		// Skipped only when the dialing channel is a Local channel already attached here and no
		// Agent channel is attached. Otherwise the link is recorded, a popup with the resolved
		// caller id is sent, and the source's call is published without pending state and watched
		// through stateListener.
		if (!dialingChannel.getName().startsWith("Local") || !channels.contains(dialingChannel) || hasAgentChannel()) {
			agentLinks.put(source, dialingChannel);
			TextFormat callerId = getCallerId(dialingChannel);
			// CXPOPCUSTOM is read from the dialing channel and passed with the popup as custom
			// data.
			String custom = dialingChannel.getVariable("CXPOPCUSTOM");
			eventSink.notifyCallPopup(server.getName(), callerId.key, callerId.value, AsteriskActionHandler.getDID(dialingChannel), number,
					server.isLocalChannel(dialingChannel), custom);
			sendRingingState();
			sendCall(source, false);
			source.addPropertyChangeListener("state", stateListener);
			bridgedChannels.add(source);
		}
	}

	void sendCall(AsteriskChannel channel, boolean includePending) {
		Call call;
		if ((call = toCall(channel, includePending)) != null && unlocked) {
			// The last argument is false only for channels whose name contains "Agent".
			eventSink.notifyCallAdded(server.getName(), number, call, !channel.getName().contains("Agent"));
		}
	}

	// Builds the call shown for a channel of this extension, or null when none is shown.
	private Call toCall(AsteriskChannel channel, boolean includePending) {
		// Checks run in order and the first match decides: a blocked Local channel, a hidden page
		// call, a linked call, a conference, barge or page, a ringing call, a pending outgoing
		// call, and finally a spy session; anything else yields null.
		boolean recorded = false;
		// In this ITSP mode Local channels are never shown.
		if (ServerConfig.settingsLoader.itspMode.equals("ivt") && channel.getName().toLowerCase().startsWith("local")) {
			DebugLog.log("Blocking local channel " + channel.getName(), DebugLog.CORE_LEVEL);
			return null;
		}
		// Page calls are hidden unless the tenant enables page status.
		if (!server.isPageStatusEnabled() && isPageCall(channel)) {
			return null;
		}
		if (recordedCalls.contains(channel)) {
			recorded = true;
		}
		// A channel sitting in the operator-panel spy context, in this mode, is excluded from the
		// linked branch and handled by the spy branch.
		boolean spying = channel.getCurrentExtension() != null && ServerConfig.settingsLoader.itspMode.equals("ivt")
				&& channel.getCurrentExtension().getContext().equals("c-x-operator-panel-spy");
		AsteriskChannel remote;
		// The linked branch needs a non-Local channel whose linked partner, followed through Local
		// halves, resolves to a channel and which is neither a page call nor spying.
		if (!channel.getName().toLowerCase().startsWith("local")
				&& (remote = resolveLocalChannel(channel.getLinkedChannel())) != null && !isPageCall(channel)
				&& !spying) {
			boolean queued = false;
			try {
				// getVariable queries Asterisk, so it is wrapped in a try; a failure is logged and
				// the call is treated as not queued.
				if (ServerConfig.settingsLoader.itspMode.equals("ivt") && remote.getVariable("QUEUE") != null) {
					queued = true;
				}
			} catch (Exception e) {
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
			LinkType type;
			// Example: a remote marked as a queue channel, or one carrying a QUEUE variable in
			// this mode, gives QUEUE_LINKED; otherwise the tenant's local check picks LOCAL_LINKED
			// or OUTSIDE_LINKED.
			if (!channelManager.isQueueChannel(remote) && !queued) {
				if (server.isLocalChannel(remote)) {
					type = LinkType.LOCAL_LINKED;
				} else {
					type = LinkType.OUTSIDE_LINKED;
				}
			} else {
				type = LinkType.QUEUE_LINKED;
			}
			// Incoming when someone dialed this channel, or when neither a dialing nor a dialed
			// channel is known.
			boolean incoming = channel.getDialingChannel() != null
					|| channel.getDialedChannel() == null && channel.getDialingChannel() == null;
			// When the remote belongs to another extension's device, that extension's linked call
			// is updated with this channel's name and number, so both sides show each other.
			PbxExtension remoteExtension = server
					.getPeerExtension(AsteriskActionHandler.extractExtension(remote.getName()));
			if (!remote.getName().toLowerCase().startsWith("local") && remoteExtension != null
					&& remote.getLinkedChannel() != null) {
				eventSink.notifyLinkedChannelCallerIdUpdated(server.getName(), remoteExtension.number,
						remote.getLinkedChannel().getId(), server.getChannelDisplayName(channel),
						server.getChannelNumber(channel));
			}
			// A remote that is still a Local channel after resolving is not shown. For a channel
			// the handler originated, sendCall is retried half a second later, when the link may
			// have resolved.
			if (remote.getName().toLowerCase().startsWith("local")) {
				if (channelManager.getOriginatingChannels().containsKey(channel.getId())) {
					new Timer().schedule(new LinkedCallResendTask(this, channel, includePending), 500L);
				}
				return null;
			}
			String custom = remote.getVariable("CXPOPCUSTOM");
			// The start time comes from the first entry of the linked-channel history, which must
			// be non-empty here.
			return new Call(this, type, channel.getId(), remote.getId(), server.getChannelDisplayName(remote),
					server.getChannelNumber(remote),
					channel.getLinkedChannelHistory().get(0).getDateLinked().getTime(),
					recorded, false, false, "", "", incoming, false, false, false, "", AsteriskActionHandler.getDID(remote), custom);
		}
		MeetMeUser meetMeUser;
		MeetMeRoom room;
		// Conference branch: the channel is a user in a MeetMe room.
		if ((meetMeUser = channel.getMeetMeUser()) != null && (room = meetMeUser.getRoom()) != null) {
			BargeRoom barge;
			MeetMeUser partner;
			// In a barge room with another participant present, a bargie sees a call to that
			// partner. Any other user sees a "Barge" entry named after the operator, with its mute
			// flag taken from meetMeUsers.
			if ((barge = channelManager.getBargeRoom(room.getRoomNumber())) != null
					&& (partner = barge.findBargieOtherThan(meetMeUser)) != null) {
				if (barge.isBargie(meetMeUser)) {
					LinkType type;
					if (!channelManager.isQueueChannel(partner.getChannel())
							&& server.isLocalChannel(partner.getChannel())) {
						type = LinkType.LOCAL_LINKED;
					} else {
						type = LinkType.OUTSIDE_LINKED;
					}
					return new Call(this, type, channel.getId(), partner.getChannel().getId(),
							server.getChannelDisplayName(partner.getChannel()), server.getChannelNumber(partner.getChannel()),
							barge.getLinkedTime(), recorded, false, false, "", "", false, false, false, false, "", null,
							null);
				}
				// The mute flag defaults to false for users this extension does not track.
				boolean muted = false;
				if (meetMeUsers.containsKey(meetMeUser)) {
					muted = (Boolean) meetMeUsers.get(meetMeUser);
				}
				return new Call(this, LinkType.LOCAL_LINKED, channel.getId(), "", "Barge", barge.getOperatorName(),
						meetMeUser.getDateJoined().getTime(), recorded, true, muted,
						String.valueOf(meetMeUser.getUserNumber()), room.getRoomNumber(), false, true, false, false, "",
						null, null);
			}
			PagedRoom page;
			// Without a paged room and without a page channel, the room counts as an ordinary
			// conference named by the tenant.
			if ((page = channelManager.getPagedRoom(room.getRoomNumber())) == null
					&& !channelManager.isPageChannel(meetMeUser.getChannel())) {
				boolean muted = false;
				if (meetMeUsers.containsKey(meetMeUser)) {
					muted = (Boolean) meetMeUsers.get(meetMeUser);
				}
				return new Call(this, LinkType.LOCAL_LINKED, channel.getId(), "", "Conference Room",
						server.getConferenceName(room.getRoomNumber()), meetMeUser.getDateJoined().getTime(), recorded,
						true, muted, String.valueOf(meetMeUser.getUserNumber()), room.getRoomNumber(), false, false,
						false, false, "", null, null);
			}
			// Page entries are shown only with page status enabled, timed from the paged room's
			// join time when one exists, and otherwise from the user's join time.
			if (server.isPageStatusEnabled()) {
				long since;
				if (page != null) {
					since = page.getDateJoined();
				} else {
					since = meetMeUser.getDateJoined().getTime();
				}
				return new Call(this, LinkType.LOCAL_LINKED, channel.getId(), "", "Page", "", since, recorded, false,
						false, "", "", false, false, false, false, "", null, null);
			}
			return null;
		}
		AsteriskChannel dialer;
		// The ringing branch needs ringing status enabled, a channel whose name has no "local" or
		// "@page", and a resolvable dialer; the entry is timed from now.
		if (server.isRingingStatusEnabled() && !channel.getName().toLowerCase().contains("local")
				&& !channel.getName().contains("@page")
				&& (dialer = resolveLocalChannel(channel.getDialingChannel())) != null) {
			// A dialer that is still Local is handled like the linked case: hidden, with a delayed
			// resend for originated channels.
			if (dialer.getName().toLowerCase().startsWith("local")) {
				if (channelManager.getOriginatingChannels().containsKey(channel.getId())) {
					new Timer().schedule(new RingingCallResendTask(this, channel, includePending), 500L);
				}
				return null;
			}
			String custom = dialer.getVariable("CXPOPCUSTOM");
			return new Call(this, LinkType.RINGING, channel.getId(), dialer.getId(), server.getChannelDisplayName(dialer),
					server.getChannelNumber(dialer), new Date().getTime(), false, false, false, "", "", true, false,
					server.isLocalChannel(dialer), false, "", AsteriskActionHandler.getDID(dialer), custom);
		}
		AsteriskChannel dialedChannel;
		// A pending call is an outgoing leg in RING or UP state that has a dialed channel but is
		// neither linked nor recorded in agentLinks, and only when includePending is set.
		if (includePending && agentLinks.get(channel) == null && channel.getLinkedChannel() == null
				&& (channel.getState() == ChannelState.RING || channel.getState() == ChannelState.UP)
				&& (dialedChannel = channel.getDialedChannel()) != null && !channel.getName().contains("@page")) {
			String custom = dialedChannel.getVariable("CXPOPCUSTOM");
			return new Call(this, LinkType.PENDING, channel.getId(), "", server.getChannelDisplayName(dialedChannel),
					server.getChannelNumber(dialedChannel), new Date().getTime(), false, false, false, "", "", false,
					false, false, false, "", AsteriskActionHandler.getDID(dialedChannel), custom);
		}
		// Because && binds tighter than ||, this matches either a ChanSpy application in any
		// letter case, or the spy context in this ITSP mode.
		if (channel.getCurrentExtension() != null && channel.getCurrentExtension().getApplication() != null
				&& channel.getCurrentExtension().getApplication().toLowerCase().equals("chanspy")
				|| ServerConfig.settingsLoader.itspMode.equals("ivt") && channel.getCurrentExtension() != null
				&& channel.getCurrentExtension().getContext() != null
				&& channel.getCurrentExtension().getContext().equals("c-x-operator-panel-spy")) {
			String spiedName = channel.getVariable("XMLNamespaceChanSpyChannel");
			String spyOptions = channel.getVariable("XMLNamespaceChanSpyOptions");
			AsteriskChannel spied;
			if (spiedName != null && spyOptions != null && (spied = channelManager.getChannelByName(spiedName)) != null) {
				// The mode is derived from the spy options. For example, "qwB" gives barge, "qw"
				// gives whisper, and options without w give mute.
				String mode = "mute";
				if (spyOptions.contains("w") && spyOptions.contains("B")) {
					mode = "barge";
				} else if (spyOptions.contains("w")) {
					mode = "whisper";
				}
				return new Call(this, LinkType.LOCAL_LINKED, channel.getId(), "", "Barge",
						server.getChannelNumber(spied), new Date().getTime(), false, false, false, "", "", false, true,
						false, true, mode, null, null);
			}
			return null;
		}
		return null;
	}

	public final CopyOnWriteArrayList getChannels() {
		return channels;
	}

	// Follows Local channel halves to the channel on the far side.
	AsteriskChannel resolveLocalChannel(AsteriskChannel channel) {
		// Example with separator ";": "Local/201@ctx-0001;1" leads to "Local/201@ctx-0001;2",
		// whose linked channel, else dialing channel, else dialed channel, else agentLinks entry
		// for the current half becomes the next hop. A non-Local channel ends the walk, a dead end
		// returns the last channel reached, and null is returned only for null input.
		AsteriskChannel next;
		for (; channel != null; channel = next) {
			if (!channel.getName().toLowerCase().contains("local")) {
				return channel;
			}
			int separatorIndex;
			// A Local name without the handler's separator cannot be paired, so it is returned as
			// it is.
			if ((separatorIndex = channel.getName().lastIndexOf(channelManager.getSeparator())) == -1) {
				return channel;
			}
			String half = channel.getName().substring(separatorIndex + 1);
			String baseName = channel.getName().substring(0, separatorIndex);
			// Any half other than "1" maps to "1".
			String otherHalf = half.equals("1") ? "2" : "1";
			String otherName = baseName + channelManager.getSeparator() + otherHalf;
			AsteriskChannel otherChannel;
			if ((otherChannel = channelManager.getChannelByName(otherName)) == null) {
				return channel;
			}
			// The hop is taken from the other half, because that half faces the far side of the
			// Local pair.
			next = otherChannel.getLinkedChannel();
			if (next == null) {
				next = otherChannel.getDialingChannel();
			}
			if (next == null) {
				next = otherChannel.getDialedChannel();
			}
			if (next == null) {
				next = (AsteriskChannel) agentLinks.get(channel);
			}
			if (next == null) {
				return channel;
			}
			if (!channel.getName().toLowerCase().contains("local")) {
				return next;
			}
		}
		return null;
	}

	public final void refreshConferenceCalls(String roomNumber) {
		// Works on a snapshot. Each channel in the given room is removed from the clients and sent
		// again without pending state, so changes such as muting redraw.
		CopyOnWriteArrayList channelsCopy = new CopyOnWriteArrayList<>(channels);
		for (AsteriskChannel channel : (CopyOnWriteArrayList<AsteriskChannel>) channelsCopy) {
			MeetMeUser meetMeUser;
			MeetMeRoom room;
			if ((meetMeUser = channel.getMeetMeUser()) != null && (room = meetMeUser.getRoom()) != null
					&& room.getRoomNumber().equals(roomNumber)) {
				eventSink.notifyCallRemoved(server.getName(), number, channel.getId(), false);
				sendCall(channel, false);
			}
		}
	}

	public final void sendRingingState() {
		eventSink.notifyRingingStatus(server.getName(), number, isRinging());
	}

	public final boolean isRinging() {
		// True when any attached channel is RINGING with no linked channel, counting page calls
		// only when page status is enabled; false whenever ringing status is disabled.
		if (server.isRingingStatusEnabled() && server.isRingingStatusEnabled()) {
			for (AsteriskChannel channel : (CopyOnWriteArrayList<AsteriskChannel>) channels) {
				if (channel.getState().compareTo(ChannelState.RINGING) == 0 && channel.getLinkedChannel() == null
						&& (server.isPageStatusEnabled() || !isPageCall(channel))) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public final boolean hasMonitoredChannels() {
		if (monitoredChannels.isEmpty()) {
			return false;
		}
		return true;
	}

	public final boolean isZapOrSccp() {
		return zapOrSccp;
	}

	private boolean isPageCall(AsteriskChannel channel) {
		// A channel counts as a page call when it, or its linked, dialing or dialed channel, is a
		// page channel per the handler or has "@" plus the tenant's page context in its name; with
		// a page context "page", "Local/300@page-0001;1" matches.
		boolean page = channelManager.isPageChannel(channel)
				|| channel.getName().contains("@" + server.getPageContext());
		AsteriskChannel linkedChannel;
		boolean linkedPage = (linkedChannel = channel.getLinkedChannel()) != null
				&& (channelManager.isPageChannel(linkedChannel)
						|| linkedChannel.getName().contains("@" + server.getPageContext()));
		AsteriskChannel dialingChannel;
		boolean dialingPage = (dialingChannel = channel.getDialingChannel()) != null
				&& (channelManager.isPageChannel(dialingChannel)
						|| dialingChannel.getName().contains("@" + server.getPageContext()));
		AsteriskChannel dialedChannel;
		boolean dialedPage = (dialedChannel = channel.getDialedChannel()) != null
				&& (channelManager.isPageChannel(dialedChannel)
						|| dialedChannel.getName().contains("@" + server.getPageContext()));
		if (!page && !linkedPage && !dialingPage && !dialedPage) {
			return false;
		}
		return true;
	}

	public final void holdChannel(AsteriskChannel channel) {
		// Keyed by channel id, so a channel already held is ignored; the held-since time is taken
		// now.
		if (!heldCalls.containsKey(channel.getId())) {
			DebugLog.log("Channel " + channel.getName() + " placed on hold by extension " + number, DebugLog.CORE_LEVEL);
			HeldCall heldCall = new HeldCall(this, channel, server.getChannelDisplayName(channel),
					server.getChannelNumber(channel), new Date().getTime());
			// These listeners let held-call handlers react to state, current extension and caller
			// id changes while the channel is held.
			channel.addPropertyChangeListener("state", heldStateListener);
			channel.addPropertyChangeListener("currentExtension", heldExtensionListener);
			channel.addPropertyChangeListener("callerId", heldCallerIdListener);
			heldCalls.put(channel.getId(), heldCall);
			eventSink.notifyHeldCallAdded(server.getName(), channel.getId(), number, server.getChannelDisplayName(channel),
					server.getChannelNumber(channel), heldCall.heldSince);
		}
	}

	public final void unholdChannel(AsteriskChannel channel) {
		if (heldCalls.containsKey(channel.getId())) {
			DebugLog.log("Channel " + channel.getName() + " removed from hold by extension " + number, DebugLog.CORE_LEVEL);
			// Removes the entry and the held-call listeners, then tells clients; an id not held is
			// ignored.
			heldCalls.remove(channel.getId());
			channel.removePropertyChangeListener("state", heldStateListener);
			channel.removePropertyChangeListener("currentExtension", heldExtensionListener);
			channel.removePropertyChangeListener("callerId", heldCallerIdListener);
			eventSink.notifyHeldCallRemoved(server.getName(), number, channel.getId());
		}
	}

	public final ConcurrentHashMap getHeldCalls() {
		return heldCalls;
	}

	public final void setHeldCallNote(String channelId, String note) {
		HeldCall heldCall;
		// Notes for unknown channel ids are ignored.
		if ((heldCall = (HeldCall) heldCalls.get(channelId)) != null) {
			DebugLog.log("Extension " + number + " setting " + heldCall.channel.getName() + "'s note to\"" + note + "\"",
					DebugLog.CORE_LEVEL);
			heldCall.note = note;
			eventSink.notifyHeldCallNote(server.getName(), number, channelId, note);
		}
	}

	public final void startRecording(AsteriskChannel channel) {
		File script;
		// When the external recording script exists, it alone is used. It runs with the channel
		// name and the method waits for it; a non-zero exit records nothing, and any exception is
		// logged. This path does not check whether the channel is already recorded.
		if ((script = new File("/var/lib/asterisk/bin/one_touch_record.php")).isFile()) {
			try {
				int exitValue;
				if ((exitValue = Runtime.getRuntime()
						.exec(new String[] { "php", script.getAbsolutePath(), channel.getName() }).waitFor()) != 0) {
					DebugLog.log("Call to FreePBX php script exited with non 0 value " + exitValue, DebugLog.ERROR_LEVEL);
					return;
				}
				recordedCalls.add(channel);
				eventSink.notifyCallRecordingStarted(server.getName(), number, channel.getId());
				DebugLog.log("Monitoring call with FreePBX monitor script sucessfull.", DebugLog.CORE_LEVEL);
				return;
			} catch (Exception e) {
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				return;
			}
		}
		// The built-in path needs a channel that is not yet recorded and that maps to a call; the
		// call supplies the ids, names and type used in the file name.
		if (!recordedCalls.contains(channel)) {
			Call call;
			if ((call = toCall(channel, false)) != null) {
				String template = new String(server.getRecordFileNameParseString());
				CopyOnWriteArrayList dateTokens = new CopyOnWriteArrayList<>();
				// Each %DATE_TIME_FORMAT[pattern]% token is collected. For example,
				// "%EXT%-%DATE_TIME_FORMAT[yyyy]%" for extension 201 becomes "201-" followed by
				// the four-digit year.
				Matcher matcher = Pattern.compile("(%DATE_TIME_FORMAT\\[[^\\]]*\\]%)").matcher(template);
				while (matcher.find()) {
					String token = matcher.group(0);
					String format = token.replace("%DATE_TIME_FORMAT[", "").replace("]%", "");
					// An empty pattern falls back to defaultDateFormat; the entry stores the
					// pattern and the whole token, which are read back as label and value below.
					dateTokens.add(new OperatorPanelCommands(this, !format.equals("") ? format : defaultDateFormat, token));
				}
				// String.replace throws on a null replacement, so every field used here must be
				// non-null.
				String fileName = template.replace("%LOCATION%", channelManager.getServerId())
						.replace("%TENANT%", server.getName()).replace("%NAME%", displayName)
						.replace("%EXT%", number).replace("%EMAIL%", email).replace("%CELL_PHONE%", cellPhone)
						.replace("%PEER%", peerName).replace("%VOICE_MAIL%", voiceMail).replace("%ID%", call.id)
						.replace("%LINKED_ID%", call.linkedChannelId).replace("%CID_NAME%", call.talkingToName)
						.replace("%CID_NUMBER%", call.talkingToNumber);
				// %TYPE% is filled only for the three linked types; for other types the literal
				// token stays in the name.
				switch (call.callStatus) {
				case LOCAL_LINKED:
					fileName = fileName.replace("%TYPE%", "Local");
					break;
				case OUTSIDE_LINKED:
					fileName = fileName.replace("%TYPE%", "Outside");
					break;
				case QUEUE_LINKED:
					fileName = fileName.replace("%TYPE%", "Queue");
					break;
				default:
					break;
				}
				Date date = new Date();
				// One Date feeds %DATE%, %TIME%, %TIME_STAMP% and the custom tokens, so all stamps
				// agree.
				fileName = fileName.replace("%DATE%", new SimpleDateFormat("MM-dd-yyyy").format(date))
						.replace("%TIME%", new SimpleDateFormat("hh:mm:ss:aa").format(date))
						.replace("%TIME_STAMP%", String.valueOf(date.getTime()));
				for (OperatorPanelCommands dateToken : (CopyOnWriteArrayList<OperatorPanelCommands>) dateTokens) {
					try {
						// An invalid pattern throws IllegalArgumentException; it is logged and
						// that token stays literal.
						fileName = fileName.replace(dateToken.value, new SimpleDateFormat(dateToken.label).format(date));
					} catch (IllegalArgumentException e) {
						DebugLog.logException(e, DebugLog.CORE_LEVEL);
					}
				}
				try {
					// Recording starts through the channel's monitor with the tenant's file
					// extension and mix setting; the channel is marked recorded and clients are
					// told only after that succeeds.
					channel.startMonitoring(fileName, server.getRecordFileExtension(), server.isRecordMixMode());
					recordedCalls.add(channel);
					eventSink.notifyCallRecordingStarted(server.getName(), number, channel.getId());
					DebugLog.log("Monitoring call sucessfull.", DebugLog.CORE_LEVEL);
					return;
				} catch (ManagerCommunicationException e) {
					DebugLog.log("Monitoring call failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
					e.printStackTrace();
					return;
				} catch (NoSuchChannelException e) {
					DebugLog.log("Monitoring call failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
					e.printStackTrace();
					return;
				}
			}
			DebugLog.log("Monitoring call failed: could not translate channel to call", DebugLog.CORE_LEVEL);
			return;
		}
		DebugLog.log("Monitoring call failed: channel already monitored", DebugLog.CORE_LEVEL);
	}

	public final void stopRecording(AsteriskChannel channel) {
		File script;
		// Runs the same script with the channel name; a zero exit removes the channel from
		// recordedCalls and notifies clients.
		if ((script = new File("/var/lib/asterisk/bin/one_touch_record.php")).isFile()) {
			try {
				int exitValue;
				if ((exitValue = Runtime.getRuntime()
						.exec(new String[] { "php", script.getAbsolutePath(), channel.getName() }).waitFor()) != 0) {
					DebugLog.log("Call to FreePBX php script exited with non 0 value " + exitValue, DebugLog.ERROR_LEVEL);
					return;
				}
				recordedCalls.remove(channel);
				eventSink.notifyCallRecordingStopped(server.getName(), number, channel.getId());
				DebugLog.log("Stop monitoring call with FreePBX sucessfull.", DebugLog.CORE_LEVEL);
				return;
			} catch (Exception e) {
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				return;
			}
		}
		// Without the script, monitoring is stopped only for channels this extension marked as
		// recorded; a failure leaves the mark in place.
		if (recordedCalls.contains(channel)) {
			try {
				channel.stopMonitoring();
				recordedCalls.remove(channel);
				eventSink.notifyCallRecordingStopped(server.getName(), number, channel.getId());
				DebugLog.log("Stop monitoring of call sucessfull.", DebugLog.CORE_LEVEL);
				return;
			} catch (ManagerCommunicationException e) {
				DebugLog.log("Stop monitoring of call failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
				e.printStackTrace();
				return;
			} catch (NoSuchChannelException e) {
				DebugLog.log("Stop monitoring of call failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
				e.printStackTrace();
				return;
			}
		}
		DebugLog.log("Stop monitoring of call failed: Channel is not being monitored", DebugLog.CORE_LEVEL);
	}

	public final void addMeetMeUser(MeetMeUser user) {
		// New users start unmuted; adding a user already tracked does nothing.
		if (!meetMeUsers.containsKey(user)) {
			user.addPropertyChangeListener("muted", meetMeMutedListener);
			user.addPropertyChangeListener("state", meetMeStateListener);
			meetMeUsers.put(user, new Boolean(false));
			DebugLog.log("MeetMeUser " + user.getUserNumber() + " added to extension " + number, DebugLog.CORE_LEVEL);
		}
	}

	public final void removeMeetMeUser(MeetMeUser user) {
		if (meetMeUsers.containsKey(user)) {
			user.removePropertyChangeListener("muted", meetMeMutedListener);
			user.removePropertyChangeListener("state", meetMeStateListener);
			meetMeUsers.remove(user);
			DebugLog.log("MeetMeUser " + user.getUserNumber() + " removed from extension " + number, DebugLog.CORE_LEVEL);
		}
	}

	public final void muteMeetMeUser(MeetMeUser user) {
		// Only tracked users change; the notice carries the user's channel id, so the user must
		// have a channel.
		if (meetMeUsers.containsKey(user)) {
			DebugLog.log("Setting user to muted status in Extension:" + number + " RoomNumber:"
					+ user.getRoom().getRoomNumber() + " User:" + user.getUserNumber(), DebugLog.CORE_LEVEL);
			meetMeUsers.put(user, new Boolean(true));
			eventSink.notifyCallMuted(server.getName(), number, user.getChannel().getId());
		}
	}

	public final void unmuteMeetMeUser(MeetMeUser user) {
		if (meetMeUsers.containsKey(user)) {
			DebugLog.log("Setting user to unmuted status in Extension:" + number + " RoomNumber:"
					+ user.getRoom().getRoomNumber() + " User:" + user.getUserNumber(), DebugLog.CORE_LEVEL);
			meetMeUsers.put(user, new Boolean(false));
			eventSink.notifyCallUnmuted(server.getName(), number, user.getChannel().getId());
		}
	}

	public final ConcurrentHashMap getMeetMeUsers() {
		return meetMeUsers;
	}

	public final VoiceMailbox getVoicemailInbox() {
		return voicemailInbox;
	}

	public final Mailboxes getMailbox() {
		return mailbox;
	}

	public final void loadMailbox() {
		// The previous mailbox source is torn down and all five folders are cleared on the
		// clients. Both sources are checked because the voicemail mode may have changed since the
		// last load.
		if (voicemailInbox != null) {
			voicemailInbox.removeListener(voicemailListener);
			eventSink.clearInboxVoiceMail(server.getName(), number);
			eventSink.clearOldVoiceMail(server.getName(), number);
			eventSink.clearWorkVoiceMail(server.getName(), number);
			eventSink.clearFamilyVoiceMail(server.getName(), number);
			eventSink.clearFriendsVoiceMail(server.getName(), number);
			voicemailInbox = null;
		}
		// The agent subscriber is always removed first and added again only in agent mode, so
		// repeated reloads do not stack it.
		channelManager.getVoiceMailAgent().removeStateListener(mailboxSubscriber);
		if (mailbox != null) {
			mailbox.removeListener(mailboxListener);
			eventSink.clearInboxVoiceMail(server.getName(), number);
			eventSink.clearOldVoiceMail(server.getName(), number);
			eventSink.clearWorkVoiceMail(server.getName(), number);
			eventSink.clearFamilyVoiceMail(server.getName(), number);
			eventSink.clearFriendsVoiceMail(server.getName(), number);
			mailbox = null;
		}
		// In agent mode the mailbox comes from the agent by context and number, and its folders
		// are pushed to clients only once the tenant has started.
		if (channelManager.isUseVoiceMailAgent()) {
			channelManager.getVoiceMailAgent().addStateListener(mailboxSubscriber);
			if ((mailbox = channelManager.getVoiceMailAgent().getMailboxes(mailboxId, voiceMail)) != null) {
				mailbox.addListener(mailboxListener);
				if (server.isStarted()) {
					Enumeration inbox = mailbox.getFolder(MailboxFolder.INBOX).elements();
					while (inbox.hasMoreElements()) {
						eventSink.notifyInboxVoiceMailAdded(server.getName(), number, (VoiceMail) inbox.nextElement(), false);
					}
					Enumeration old = mailbox.getFolder(MailboxFolder.OLD).elements();
					while (old.hasMoreElements()) {
						eventSink.notifyOldVoiceMailAdded(server.getName(), number, (VoiceMail) old.nextElement());
					}
					Enumeration work = mailbox.getFolder(MailboxFolder.WORK).elements();
					while (work.hasMoreElements()) {
						eventSink.notifyWorkVoiceMailAdded(server.getName(), number, (VoiceMail) work.nextElement());
					}
					Enumeration family = mailbox.getFolder(MailboxFolder.FAMILY).elements();
					while (family.hasMoreElements()) {
						eventSink.notifyFamilyVoiceMailAdded(server.getName(), number, (VoiceMail) family.nextElement());
					}
					Enumeration friends = mailbox.getFolder(MailboxFolder.FRIENDS).elements();
					while (friends.hasMoreElements()) {
						eventSink.notifyFriendsVoiceMailAdded(server.getName(), number, (VoiceMail) friends.nextElement());
					}
				}
			}
		} else if ((voicemailInbox = channelManager.getVoicemailManager().getMailbox(mailboxId, voiceMail)) != null) {
			voicemailInbox.addListener(voicemailListener);
			Enumeration inbox = voicemailInbox.getInboxIdMap().elements();
			while (inbox.hasMoreElements()) {
				eventSink.notifyInboxVoiceMailAdded(server.getName(), number, (VoiceMail) inbox.nextElement(), false);
			}
			Enumeration old = voicemailInbox.getOldIdMap().elements();
			while (old.hasMoreElements()) {
				eventSink.notifyOldVoiceMailAdded(server.getName(), number, (VoiceMail) old.nextElement());
			}
			Enumeration work = voicemailInbox.getWorkIdMap().elements();
			while (work.hasMoreElements()) {
				eventSink.notifyWorkVoiceMailAdded(server.getName(), number, (VoiceMail) work.nextElement());
			}
			Enumeration family = voicemailInbox.getFamilyIdMap().elements();
			while (family.hasMoreElements()) {
				eventSink.notifyFamilyVoiceMailAdded(server.getName(), number, (VoiceMail) family.nextElement());
			}
			Enumeration friends = voicemailInbox.getFriendsIdMap().elements();
			while (friends.hasMoreElements()) {
				eventSink.notifyFriendsVoiceMailAdded(server.getName(), number, (VoiceMail) friends.nextElement());
			}
		}
	}

	public final void addQueueMember(QueueMember member) {
		ConcurrentHashMap members;
		// The per-queue map is created on the first member and keyed by the member's location.
		if ((members = (ConcurrentHashMap) queueMembers.get(member.getQueue().getName())) == null) {
			members = new ConcurrentHashMap<>();
			queueMembers.put(member.getQueue().getName(), members);
		}
		if (!members.containsKey(member.getLocation())) {
			DebugLog.log("Queue member added to Extension:" + number + " Queue:" + member.getQueue().getName()
					+ " Member:" + member.getLocation(), DebugLog.CORE_LEVEL);
			members.put(member.getLocation(), member);
			// In this ITSP mode members whose location contains "toremoteq" get no client notice,
			// but they are still stored and still mark the extension logged in.
			if (!ServerConfig.settingsLoader.itspMode.equals("ivt")
					|| !member.getLocation().toLowerCase().contains("toremoteq")) {
				eventSink.notifyMemberAddedToExtension(server.getName(), number, member.getQueue().getName(), member.getLocation());
			}
			setLoggedIn(true);
		}
	}

	public final void removeQueueMember(String queue, String memberName) {
		ConcurrentHashMap members;
		if ((members = (ConcurrentHashMap) queueMembers.get(queue)) != null && members.containsKey(memberName)) {
			DebugLog.log("Queue member removed from Extension:" + number + " Queue:" + queue + " Member:" + memberName, DebugLog.CORE_LEVEL);
			members.remove(memberName);
			// An empty per-queue map is dropped so that queueMembers is empty exactly when no
			// membership remains. For example, a member of two queues stays logged in after
			// leaving one of them.
			if (members.isEmpty()) {
				queueMembers.remove(queue);
			}
			eventSink.notifyMemberRemovedFromExtension(server.getName(), number, queue, memberName);
			// The login state is recomputed from the remaining queues, which sends an agent-status
			// notice if it flips.
			setLoggedIn(!queueMembers.isEmpty());
		}
	}

	public final void renameQueue(String oldName, String newName) {
		ConcurrentHashMap members;
		if ((members = (ConcurrentHashMap) queueMembers.get(oldName)) != null) {
			// The member map moves to the new key; queue names that are not present are ignored.
			queueMembers.put(newName, members);
			queueMembers.remove(oldName);
		}
	}

	public final ConcurrentHashMap getQueueMembers() {
		return queueMembers;
	}

	public final void addAvailableAgent(String agent) {
		// Duplicate agent names are ignored, so each name is broadcast once until it is removed.
		if (!availableAgents.contains(agent)) {
			DebugLog.log("Adding available agent to Extension:" + number + " Agent:" + agent, DebugLog.CORE_LEVEL);
			availableAgents.add(agent);
			eventSink.notifyAgentAddedToExtension(server.getName(), number, agent);
		}
	}

	public final void removeAvailableAgent(String agent) {
		if (availableAgents.contains(agent)) {
			DebugLog.log("Removing available agent from Extension:" + number + " Agent:" + agent, DebugLog.CORE_LEVEL);
			availableAgents.remove(agent);
			eventSink.notifyAgentRemovedFromExtension(server.getName(), number, agent);
		}
	}

	public final CopyOnWriteArrayList getAvailableAgents() {
		return availableAgents;
	}

	public final void dispose() {
		// The same mailbox teardown as loadMailbox, followed by unholding every held call and
		// removing the listeners from channels and conference users.
		if (voicemailInbox != null) {
			voicemailInbox.removeListener(voicemailListener);
			eventSink.clearInboxVoiceMail(server.getName(), number);
			eventSink.clearOldVoiceMail(server.getName(), number);
			eventSink.clearWorkVoiceMail(server.getName(), number);
			eventSink.clearFamilyVoiceMail(server.getName(), number);
			eventSink.clearFriendsVoiceMail(server.getName(), number);
			voicemailInbox = null;
		}
		channelManager.getVoiceMailAgent().removeStateListener(mailboxSubscriber);
		if (mailbox != null) {
			mailbox.removeListener(mailboxListener);
			eventSink.clearInboxVoiceMail(server.getName(), number);
			eventSink.clearOldVoiceMail(server.getName(), number);
			eventSink.clearWorkVoiceMail(server.getName(), number);
			eventSink.clearFamilyVoiceMail(server.getName(), number);
			eventSink.clearFriendsVoiceMail(server.getName(), number);
			mailbox = null;
		}
		// Unholding removes entries while they are being enumerated, which ConcurrentHashMap
		// enumeration tolerates.
		Enumeration held = heldCalls.elements();
		while (held.hasMoreElements()) {
			unholdChannel(((HeldCall) held.nextElement()).channel);
		}
		// Only listeners are removed; the channel list itself is left as it is.
		for (int i = 0; i < channels.size(); i++) {
			AsteriskChannel channel = (AsteriskChannel) channels.get(i);
			channel.removePropertyChangeListener("state", stateListener);
			channel.removePropertyChangeListener("linkedChannel", linkedChannelListener);
			channel.removePropertyChangeListener("currentExtension", currentExtensionListener);
			channel.removePropertyChangeListener("name", nameListener);
			channel.removePropertyChangeListener("dialedChannel", dialedChannelListener);
			channel.removePropertyChangeListener("dialingChannel", dialingChannelListener);
			channel.removePropertyChangeListener("meetMeUser", meetMeUserListener);
			if (channel.getLinkedChannel() != null) {
				channel.getLinkedChannel().removePropertyChangeListener("name", linkedNameListener);
				channel.getLinkedChannel().removePropertyChangeListener("callerId", linkedCallerIdListener);
			}
		}
		// Listeners are removed from every tracked conference user, but the user entries stay in
		// meetMeUsers.
		Enumeration users = meetMeUsers.keys();
		while (users.hasMoreElements()) {
			MeetMeUser user = (MeetMeUser) users.nextElement();
			user.removePropertyChangeListener("muted", meetMeMutedListener);
			user.removePropertyChangeListener("state", meetMeStateListener);
		}
	}

	public final void addJabberUser(String userName) {
		// Reference counts per name. For example, two profiles adding "user1" give a count of 2.
		// Only the first add notifies clients, and only once the tenant has started; an empty name
		// is ignored.
		if (!userName.equals("")) {
			Integer count;
			if ((count = (Integer) jabberUserCounts.get(userName)) != null) {
				DebugLog.log("Incrementing jabber username multi profile count. Extension:" + number + " UserName:"
						+ userName + " New Value:" + (count.intValue() + 1), DebugLog.CORE_LEVEL);
				jabberUserCounts.put(userName, new Integer(count.intValue() + 1));
				return;
			}
			DebugLog.log("Adding jabber username to Extension:" + number + " UserName:" + userName, DebugLog.CORE_LEVEL);
			jabberUserCounts.put(userName, new Integer(1));
			if (server.isStarted()) {
				eventSink.notifyExtensionJabberUserAdded(server.getName(), number, userName);
			}
		}
	}

	public final void removeJabberUser(String userName) {
		Integer count;
		// Counts above 1 just decrement; the last removal deletes the name and notifies clients
		// once started. Unknown names are ignored.
		if ((count = (Integer) jabberUserCounts.get(userName)) != null) {
			if (count.intValue() > 1) {
				DebugLog.log("Decrementing jabber username multi profile count. Extension:" + number + " UserName:"
						+ userName + " New Value:" + (count.intValue() - 1), DebugLog.CORE_LEVEL);
				jabberUserCounts.put(userName, new Integer(count.intValue() - 1));
				return;
			}
			DebugLog.log("Removing jabber username to Extension:" + number + " UserName:" + userName, DebugLog.CORE_LEVEL);
			jabberUserCounts.remove(userName);
			if (server.isStarted()) {
				eventSink.notifyExtensionJabberUserRemoved(server.getName(), number, userName);
			}
		}
	}

	public final CopyOnWriteArrayList getJabberUsers() {
		// Returns a new list of the names, so callers cannot change the counts through it.
		return new CopyOnWriteArrayList<>(jabberUserCounts.keySet());
	}

	private boolean hasAgentChannel() {
		// The match is case-sensitive on an "Agent" prefix of the channel name.
		for (AsteriskChannel channel : (CopyOnWriteArrayList<AsteriskChannel>) channels) {
			if (channel.getName().startsWith("Agent")) {
				return true;
			}
		}
		return false;
	}

	// For a Local channel the caller id comes from whoever dials its other half.
	TextFormat getCallerId(AsteriskChannel channel) {
		// For a Local channel, the caller id comes from the channel dialing its other half. With
		// separator ";", "Local/201@ctx;1" looks up "Local/201@ctx;2". Non-Local channels, or a
		// missing half or dialer, use the channel's own name and number.
		int separatorIndex;
		if (channel.getName().contains("Local/")
				&& (separatorIndex = channel.getName().lastIndexOf(channelManager.getSeparator())) != -1) {
			String half = channel.getName().substring(separatorIndex + 1);
			String baseName = channel.getName().substring(0, separatorIndex);
			String otherHalf = half.equals("1") ? "2" : "1";
			String otherName = baseName + channelManager.getSeparator() + otherHalf;
			AsteriskChannel otherChannel;
			AsteriskChannel dialingChannel;
			if ((otherChannel = channelManager.getChannelByName(otherName)) != null
					&& (dialingChannel = otherChannel.getDialingChannel()) != null) {
				return new TextFormat(this, server.getChannelDisplayName(dialingChannel), server.getChannelNumber(dialingChannel));
			}
		}
		return new TextFormat(this, server.getChannelDisplayName(channel), server.getChannelNumber(channel));
	}

	/**
	 * Static forwarder to getCallerId for other classes in the package.
	 */
	static TextFormat access$1400(PbxExtension extension, AsteriskChannel channel) {
		return extension.getCallerId(channel);
	}

	/**
	 * Static forwarder to sendCall, passing includePending through.
	 */
	static void access$1900(PbxExtension extension, AsteriskChannel channel, boolean includePending) {
		extension.sendCall(channel, includePending);
	}

	/**
	 * Static forwarder to resolveLocalChannel.
	 */
	static AsteriskChannel access$2600(PbxExtension extension, AsteriskChannel channel) {
		return extension.resolveLocalChannel(channel);
	}

	/**
	 * Sets unlocked back to true; unlike unlock, it neither renames a forced channel id nor
	 * interrupts the lock thread.
	 */
	static void unlockByTimeout(PbxExtension extension, boolean unlocked) {
		extension.unlocked = true;
	}
}
