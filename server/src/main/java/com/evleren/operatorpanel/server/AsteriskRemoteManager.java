/*
 * Keeps a live link to one Asterisk server through the asterisk-java live API and its manager
 * connection, and passes what it learns to every AsteriskActionHandler returned by
 * ISymphonyServer.getLocations(). The constructor only builds the server object. connect must then
 * be called to initialize it, register this object for manager events, send the startup queries
 * and push the existing channels, meetme rooms and queues to each handler. After that,
 * onManagerEvent picks out each event type it handles, logs it, updates the peer status map where
 * relevant and forwards it to every handler. The channel list and peer status map are kept here
 * and handed out by reference, and the connected and reconnectPending flags decide when a
 * RestartThread is started. originate places calls asynchronously through the same server object.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueue;
import org.asteriskjava.live.CallerId;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.AgentsAction;
import org.asteriskjava.manager.action.CommandAction;
import org.asteriskjava.manager.action.ParkedCallsAction;
import org.asteriskjava.manager.action.QueueStatusAction;
import org.asteriskjava.manager.action.SipPeersAction;
import org.asteriskjava.manager.event.AgentCallbackLoginEvent;
import org.asteriskjava.manager.event.AgentCallbackLogoffEvent;
import org.asteriskjava.manager.event.AgentCalledEvent;
import org.asteriskjava.manager.event.AgentLoginEvent;
import org.asteriskjava.manager.event.AgentLogoffEvent;
import org.asteriskjava.manager.event.AgentsEvent;
import org.asteriskjava.manager.event.ConnectEvent;
import org.asteriskjava.manager.event.DisconnectEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.ParkedCallEvent;
import org.asteriskjava.manager.event.PeerEntryEvent;
import org.asteriskjava.manager.event.PeerStatusEvent;
import org.asteriskjava.manager.event.QueueMemberAddedEvent;
import org.asteriskjava.manager.event.QueueMemberEvent;
import org.asteriskjava.manager.event.QueueMemberPausedEvent;
import org.asteriskjava.manager.event.QueueMemberRemovedEvent;
import org.asteriskjava.manager.event.QueueMemberStatusEvent;
import org.asteriskjava.manager.event.QueueParamsEvent;
import org.asteriskjava.manager.event.ReloadEvent;
import org.asteriskjava.manager.event.UnparkedCallEvent;
import org.asteriskjava.manager.response.CommandResponse;

/**
 * Receives raw manager events once connect has added this instance as a listener on the manager
 * connection; channel add and remove notifications come separately through the
 * AsteriskEventListener that connect registers.
 */
public final class AsteriskRemoteManager implements ManagerEventListener {

	/**
	 * AsterisksJavaServer to use
	 */
	private DefaultAsteriskServer server = null;

	/**
	 * Connection to asterisk.
	 */
	private ManagerConnection managerConnection = null;

	/**
	 * List of channel objects we're keeping track of.
	 */
	CopyOnWriteArrayList channels = null;

	/**
	 * Status of Peers
	 */
	private ConcurrentHashMap peerStatuses = null;

	/**
	 * Copied from the configuration; the server object built in the constructor is given the same
	 * four values directly.
	 */
	private String host = null;
	private int port = -1;
	private String username = null;
	private String password = null;

	/**
	 * Connection status
	 */
	private boolean connected = false;
	/**
	 * Set to true by the first successful status change to connected; nothing in this class clears
	 * it, so every later change to connected starts a RestartThread.
	 */
	private boolean reconnectPending = false;

	/**
	 * PropertyChangeListener for channel objects to notify of state changes
	 */
	PropertyChangeListener stateListener = null;

	private int maxRetries = 4;

	/**
	 * Shared by all instances because it is static.
	 */
	private static int reconnectDelay = 4000;

	/**
	 * Prefix for output of this class
	 */
	private static String logPrefix = TextFormat.tabs(1);

	/**
	 * Only builds objects and does no network work, so a configuration with an unreachable host
	 * does not fail here; failures show up when connect is called. The boot flag only controls the
	 * console message.
	 */
	public AsteriskRemoteManager(final RemoteServerConfig remoteServerConfig, final boolean boot) {
		if (boot) {
			System.out.println(logPrefix + "Loading Remote Server.");
		}
		this.host = remoteServerConfig.host;
		this.port = remoteServerConfig.port;
		this.username = remoteServerConfig.login;
		this.password = remoteServerConfig.password;
		// Built once per manager; connect and disconnect both act on this same instance.
		this.server = new DefaultAsteriskServer(remoteServerConfig.host, remoteServerConfig.port,
				remoteServerConfig.login, remoteServerConfig.password);
		this.channels = new CopyOnWriteArrayList();
		this.peerStatuses = new ConcurrentHashMap();
		// One listener instance is shared by every registered channel, which lets
		// unregisterChannel remove it with the same reference.
		this.stateListener = new HangupListener(this);
	}

	/**
	 * The order of steps matters: the server is initialized before its manager connection can be
	 * fetched, and this object is registered as an event listener before any action is sent. Any
	 * IOException or TimeoutException from initialize or sendAction leaves the method before
	 * setConnectionStatus, so connected stays false. When it returns normally the result is always
	 * true.
	 */
	public final boolean connect(final boolean boot) throws IOException, TimeoutException {

		if (boot) {
			System.out.println(logPrefix + "Connecting to remote manager.");
		}

		/**
		 * Initialize the connection.
		 */
		this.server.initialize();

		/**
		 * Do manager connection specific setting up
		 */
		this.managerConnection = this.server.getManagerConnection();
		// Registered before the startup actions because Asterisk answers ParkedCalls, Agents,
		// SipPeers and QueueStatus with streams of events, and those reach onManagerEvent only
		// through this listener.
		this.managerConnection.addEventListener(this);

		/**
		 * Fetch parked channels
		 */
		DebugLog.log("Attempting to grab parked channels(Remote)", DebugLog.CORE_LEVEL);
		ParkedCallsAction parkedAction = new ParkedCallsAction();
		// The reply itself is discarded; the ParkedCallEvent events it provokes are what reach the
		// handlers.
		this.managerConnection.sendAction(parkedAction);
		DebugLog.log("Parked Calls Action successful.", DebugLog.CORE_LEVEL);

		/**
		 * Fetch agents
		 */
		DebugLog.log("Attempting to grab agents(Remote)", DebugLog.CORE_LEVEL);
		AgentsAction agentsAction = new AgentsAction();
		// Like the parked call query, the useful output is the AgentsEvent events handled in
		// onManagerEvent.
		this.managerConnection.sendAction(agentsAction);
		DebugLog.log("Agents Action successful.", DebugLog.CORE_LEVEL);

		/**
		 * Create a server listener and set for channel add and remove
		 */
		this.server.addAsteriskServerListener(new AsteriskEventListener(this));

		/**
		 * Get current open channels and add them to the list
		 */
		AsteriskChannel[] chans = this.server.getChannels().toArray(new AsteriskChannel[0]);
		// Channels already open at connect time produce no add notification, so each one is
		// registered here and with every handler by hand. registerChannel skips a channel already
		// in the list.
		for (int i = 0; i < chans.length; i++) {
			registerChannel(chans[i]);

			// A fresh Enumeration is needed for each channel because an Enumeration cannot be
			// rewound.
			Enumeration origDestEnum = ISymphonyServer.getLocations().elements();
			while (origDestEnum.hasMoreElements()) {
				AsteriskActionHandler ah = (AsteriskActionHandler) origDestEnum.nextElement();
				ah.registerChannel(chans[i]);
			}
		}

		/**
		 * Check the status of Sip peers and notify the switchboards
		 */
		DebugLog.log("Attempting to grab SIP Peer status(Remote)", DebugLog.CORE_LEVEL);
		SipPeersAction peersAction = new SipPeersAction();
		// Each SIP peer comes back as a PeerEntryEvent, which onManagerEvent turns into an entry
		// in peerStatuses keyed "type/name".
		this.managerConnection.sendAction(peersAction);
		DebugLog.log("Sip Peers Action successful.", DebugLog.CORE_LEVEL);

		/**
		 * Check the status of Iax Peers and notify the switchboards
		 */
		this.requestIaxPeerStatus();

		/**
		 * At this point make sure all the switchboards are up to date
		 */
		Enumeration origDestEnum = ISymphonyServer.getLocations().elements();
		// Runs after every existing channel has been registered with the handlers, so each refresh
		// sees the full set.
		while (origDestEnum.hasMoreElements()) {
			AsteriskActionHandler ah = (AsteriskActionHandler) origDestEnum.nextElement();
			ah.refreshChannels();
		}

		/**
		 * Sync meetme rooms
		 */
		MeetMeRoom[] meetMeRoom = this.server.getMeetMeRooms().toArray(new MeetMeRoom[0]);
		// Each room is offered to every handler in turn, so the work grows with rooms times
		// handlers.
		for (int i = 0; i < meetMeRoom.length; i++) {
			Enumeration ahEnum = ISymphonyServer.getLocations().elements();
			while (ahEnum.hasMoreElements()) {
				AsteriskActionHandler ah = (AsteriskActionHandler) ahEnum.nextElement();
				ah.syncMeetMeRoom(meetMeRoom[i]);
			}
		}

		/**
		 * Attach queues to the switchboards
		 */
		AsteriskQueue[] queues = this.server.getQueues().toArray(new AsteriskQueue[0]);
		// Queues are attached to every handler before the QueueStatusAction below is sent.
		for (int i = 0; i < queues.length; i++) {
			Enumeration origDestEnum2 = ISymphonyServer.getLocations().elements();
			while (origDestEnum2.hasMoreElements()) {
				AsteriskActionHandler ah = (AsteriskActionHandler) origDestEnum2.nextElement();
				ah.attachQueue(queues[i]);
			}
		}

		DebugLog.log("Attempting to query queue statistics(Remote)", DebugLog.CORE_LEVEL);
		QueueStatusAction queueAction = new QueueStatusAction();
		// Provokes QueueParamsEvent and QueueMemberEvent events, which are forwarded to the
		// handlers by onManagerEvent.
		this.managerConnection.sendAction(queueAction);
		DebugLog.log("Queue Status Action successful.", DebugLog.CORE_LEVEL);

		if (boot) {
			System.out.println(logPrefix + "Remote manager connected.");
		}

		// On the first connect reconnectPending is still false, so this call only marks it true; a
		// later connect or ConnectEvent then starts a RestartThread.
		setConnectionStatus(true, true);

		return true;
	}

	/**
	 * Clears the status without notifying the handlers, unlike a DisconnectEvent, and before
	 * shutting the server down. The boot flag is not read.
	 */
	public final void disconnect(final boolean boot) {
		setConnectionStatus(false, false);
		try {
			// An IllegalStateException from shutdown is logged and swallowed so that disconnect
			// itself does not throw it.
			this.server.shutdown();
		} catch (IllegalStateException ise) {
			DebugLog.logException(ise, DebugLog.ERROR_LEVEL);
		}
	}

	/**
	 * Reflects the last value set by setConnectionStatus, from connect, disconnect or a Connect or
	 * Disconnect event.
	 */
	public final boolean isConnected() {
		return this.connected;
	}

	/**
	 * Handlers are told of a lost connection only when the status is false and notify is true. For
	 * a true status the outcome depends on reconnectPending: if it is already set a RestartThread
	 * is started and the method returns, otherwise the flag is set. Trace: connect gives false
	 * then true (flag set), a DisconnectEvent notifies the handlers, and the following
	 * ConnectEvent finds the flag set and starts a RestartThread.
	 */
	private void setConnectionStatus(final boolean connectionStatus,
			final boolean notify) {
		DebugLog.log("Setting connection status to "
				+ (connectionStatus ? "connected." : "disconnected."),
				DebugLog.CORE_LEVEL);

		this.connected = connectionStatus;

		// A false status with notify false, as from disconnect, changes the flag silently.
		if (!this.connected && notify) {
			Enumeration enm = ISymphonyServer.getLocations().elements();
			while (enm.hasMoreElements()) {
				AsteriskActionHandler ah = (AsteriskActionHandler) enm
						.nextElement();
				ah.getNotifier().notifyAsteriskConnectionLost();
			}
		}

		// A false status never reaches this branch or the next, so losing the connection does not
		// touch reconnectPending.
		if (this.reconnectPending && this.connected) {
			(new RestartThread(this)).start();

			return;
		}

		if (!this.reconnectPending && this.connected) {
			this.reconnectPending = true;
		}
	}

	/**
	 * Returns the live map rather than a snapshot. Keys are peer names and values are Boolean
	 * reachability, filled from PeerStatus and PeerEntry events.
	 */
	public final ConcurrentHashMap getPeerStatuses() {
		return this.peerStatuses;
	}

	/**
	 * Returns the live list, which registerChannel and unregisterChannel go on changing.
	 */
	public final CopyOnWriteArrayList getChannels() {
		return this.channels;
	}

	/**
	 * The contains check keeps a channel from being listed twice and from getting the state
	 * listener twice, which would double every state notification for it. Membership follows the
	 * channel's equals.
	 */
	void registerChannel(final AsteriskChannel channel) {
		if (!this.channels.contains(channel)) {

			DebugLog
					.log(
							"Adding channel to remote server registry Channel:"
									+ channel.getName(),
							0);

			this.channels.add(channel);
			// Watches only the "state" property of the channel.
			channel.addPropertyChangeListener("state", this.stateListener);
		}
	}

	/**
	 * Does nothing for a channel that is not listed, so a repeated removal is harmless.
	 */
	void unregisterChannel(final AsteriskChannel channel) {
		if (this.channels.contains(channel)) {

			DebugLog
					.log(
							"Removing channel from remote server registry Channel:"
									+ channel.getName(),
							0);

			this.channels.remove(channel);
			// The listener is detached so the removed channel no longer calls back into this
			// manager.
			channel.removePropertyChangeListener("state", this.stateListener);
		}
	}

	/**
	 * Each branch builds a throwaway event of the tested type and asks whether it is an instance
	 * of the incoming event's class. A branch therefore matches when the event's runtime class is
	 * that type or one of its supertypes, and the first match in this order wins. Events that
	 * match no branch are ignored. Any Exception thrown while logging or forwarding is caught at
	 * the end, so the manager connection never sees it, but the handlers after the failing one
	 * miss that event.
	 */
	public final void onManagerEvent(final ManagerEvent event) {
		try {
			/**
			 * =====handle all the events this manager cares about======
			 */
			if (event.getClass().isInstance(new ParkedCallEvent(event.getSource()))) {
				// The cast holds because this branch is taken for an exact ParkedCallEvent.
				ParkedCallEvent parkedCallEvent = (ParkedCallEvent) event;

				String debug = "------Parked Call Event(Remote)------"
						+ TextFormat.lineSeparator() + "Channel Id:"
						+ parkedCallEvent.getUniqueId()
						+ TextFormat.lineSeparator() + "Channel Name:"
						+ parkedCallEvent.getChannel()
						+ TextFormat.lineSeparator() + "Extension:"
						+ parkedCallEvent.getExten()
						+ TextFormat.lineSeparator() + "Parked By:"
						+ parkedCallEvent.getFrom()
						+ TextFormat.lineSeparator()
						+ "-----------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				// Every handler gets the same event object in the order the Enumeration gives
				// them.
				Enumeration origDestEnum = ISymphonyServer.getLocations()
						.elements();
				while (origDestEnum.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) origDestEnum
							.nextElement();
					ah.onParkedCall(parkedCallEvent);
				}
			} else if (event.getClass().isInstance(
					new UnparkedCallEvent(event.getSource()))) {
				UnparkedCallEvent unparkedCallEvent = (UnparkedCallEvent) event;

				String debug = "------Unparked Call Event(Remote)------"
						+ TextFormat.lineSeparator() + "Channel Name:"
						+ unparkedCallEvent.getChannel()
						+ TextFormat.lineSeparator() + "Extension:"
						+ unparkedCallEvent.getExten()
						+ TextFormat.lineSeparator() + "Parked By:"
						+ unparkedCallEvent.getFrom()
						+ TextFormat.lineSeparator()
						+ "-----------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onUnparkedCall(unparkedCallEvent);
				}
			} else if (event.getClass().isInstance(
					new PeerStatusEvent(event.getSource()))) {
				PeerStatusEvent peerStatusEvent = (PeerStatusEvent) event;

				String debug = "------Peer Status Event(Remote)------"
						+ TextFormat.lineSeparator() + "Peer:"
						+ peerStatusEvent.getPeer()
						+ TextFormat.lineSeparator() + "Status:"
						+ peerStatusEvent.getPeerStatus()
						+ TextFormat.lineSeparator() + "Ip:"
						+ peerStatusEvent.getAddress()
						+ TextFormat.lineSeparator()
						+ "-----------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				// Only the statuses "Registered", "Reachable" and "Lagged" count as up; for
				// example "Unreachable" or "Unregistered" stores false. The comparison is exact
				// and case-sensitive. A null status throws here, so the event is logged as an
				// error and not forwarded.
				boolean peerStatus = false;
				if (peerStatusEvent.getPeerStatus().equals("Registered")
						|| peerStatusEvent.getPeerStatus().equals("Reachable")
						|| peerStatusEvent.getPeerStatus().equals("Lagged")) {
					peerStatus = true;
				}
				// Keyed by the peer string exactly as the event carries it, so a later event for
				// the same peer replaces the earlier value.
				this.peerStatuses.put(peerStatusEvent.getPeer(), new Boolean(
						peerStatus));

				Enumeration origDestEnum = ISymphonyServer.getLocations()
						.elements();
				while (origDestEnum.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) origDestEnum
							.nextElement();
					ah.onPeerStatus(peerStatusEvent);
				}
			} else if (event.getClass().isInstance(
					new PeerEntryEvent(event.getSource()))) {
				PeerEntryEvent peerEntryEvent = (PeerEntryEvent) event;

				String debug = "------Peer Entry Event(Remote)------"
						+ TextFormat.lineSeparator() + "Peer:"
						+ peerEntryEvent.getObjectName()
						+ TextFormat.lineSeparator() + "Status:"
						+ peerEntryEvent.getStatus() + TextFormat.lineSeparator()
						+ "Ip:" + peerEntryEvent.getIpAddress()
						+ TextFormat.lineSeparator() + "Type:"
						+ peerEntryEvent.getChannelType()
						+ TextFormat.lineSeparator()
						+ "-----------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				// A peer entry without an object name updates no status but is still forwarded to
				// the handlers below.
				if (peerEntryEvent.getObjectName() != null) {
					boolean peerStatus = false;

					// Up only when both fields are present, the address does not contain "none"
					// and the status contains "ok", both checked case-insensitively. For example
					// status "OK (5 ms)" with address "-none-" gives false, and a null address
					// gives false.
					if (peerEntryEvent.getIpAddress() != null
							&& peerEntryEvent.getStatus() != null) {
						if (!peerEntryEvent.getIpAddress().toLowerCase()
								.contains("none")
								&& peerEntryEvent.getStatus().toLowerCase()
										.contains("ok")) {
							peerStatus = true;
						}
					}

					// Builds a key such as "SIP/1001" from channel type "SIP" and object name
					// "1001".
					String peerName = peerEntryEvent.getChannelType() + "/"
							+ peerEntryEvent.getObjectName();

					// Written into the same map as PeerStatusEvent results, so whichever of the
					// two events arrives last sets the stored value.
					this.peerStatuses.put(peerName, new Boolean(peerStatus));
				}

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onPeerEntry(peerEntryEvent);
				}
			} else if (event.getClass().isInstance(
					new DisconnectEvent(event.getSource()))) {
				String debug = "------Disconnect Event(Remote)------"
						+ TextFormat.lineSeparator()
						+ "----------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				// Passing notify true makes every handler hear of the lost connection.
				setConnectionStatus(false, true);
			} else if (event.getClass().isInstance(
					new ConnectEvent(event.getSource()))) {

				String debug = "--------Connect Event(Remote)-------"
						+ TextFormat.lineSeparator()
						+ "----------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				// With reconnectPending already set by an earlier connect, this starts a
				// RestartThread.
				setConnectionStatus(true, true);
			} else if (event.getClass().isInstance(
					new ReloadEvent(event.getSource()))) {

				// Reload events are only logged; no handler is told of them.
				String debug = "--------Reload Event(Remote)--------"
						+ TextFormat.lineSeparator()
						+ "----------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);
			} else if (event.getClass().isInstance(
					new AgentsEvent(event.getSource()))) {

				AgentsEvent agentsEvent = (AgentsEvent) event;

				String debug = "--------Agents Event(Remote)--------"
						+ TextFormat.lineSeparator() + "Agent:"
						+ agentsEvent.getAgent() + TextFormat.lineSeparator()
						+ "Channel:" + agentsEvent.getLoggedInChan()
						+ TextFormat.lineSeparator() + "Name:"
						+ agentsEvent.getName() + TextFormat.lineSeparator()
						+ "Status:" + agentsEvent.getStatus()
						+ TextFormat.lineSeparator() + "Logged In Time:"
						+ agentsEvent.getLoggedInTime()
						+ TextFormat.lineSeparator() + "----------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onAgentsStatus(agentsEvent);
				}
			} else if (event.getClass().isInstance(
					new AgentLoginEvent(event.getSource()))) {

				AgentLoginEvent agentLoginEvent = (AgentLoginEvent) event;

				String debug = "--------Agent Login Event(Remote)--------"
						+ TextFormat.lineSeparator() + "Agent:"
						+ agentLoginEvent.getAgent() + TextFormat.lineSeparator()
						+ "Channel:" + agentLoginEvent.getChannel()
						+ TextFormat.lineSeparator()
						+ "---------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onAgentLogin(agentLoginEvent);
				}
			} else if (event.getClass().isInstance(
					new AgentLogoffEvent(event.getSource()))) {

				AgentLogoffEvent agentLogoffEvent = (AgentLogoffEvent) event;

				String debug = "--------Agent Logoff Event(Remote)--------"
						+ TextFormat.lineSeparator() + "Agent:"
						+ agentLogoffEvent.getAgent() + TextFormat.lineSeparator()
						+ "Login Time:" + agentLogoffEvent.getLoginTime()
						+ TextFormat.lineSeparator()
						+ "----------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onAgentLogoff(agentLogoffEvent);
				}
			} else if (event.getClass().isInstance(
					new AgentCallbackLoginEvent(event.getSource()))) {

				AgentCallbackLoginEvent agentCallbackLoginEvent = (AgentCallbackLoginEvent) event;

				String debug = "--------Agent Callback Login Event(Remote)--------"
						+ TextFormat.lineSeparator()
						+ "Agent:"
						+ agentCallbackLoginEvent.getAgent()
						+ TextFormat.lineSeparator()
						+ "Channel:"
						+ agentCallbackLoginEvent.getLoginChan()
						+ TextFormat.lineSeparator()
						+ "------------------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onAgentCallbackLogin(agentCallbackLoginEvent);
				}
			} else if (event.getClass().isInstance(
					new AgentCallbackLogoffEvent(event.getSource()))) {

				AgentCallbackLogoffEvent agentCallbackLogoffEvent = (AgentCallbackLogoffEvent) event;

				String debug = "--------Agent Callback Logoff Event(Remote)--------"
						+ TextFormat.lineSeparator()
						+ "Agent:"
						+ agentCallbackLogoffEvent.getAgent()
						+ TextFormat.lineSeparator()
						+ "Channel:"
						+ agentCallbackLogoffEvent.getLoginChan()
						+ TextFormat.lineSeparator()
						+ "Time:"
						+ agentCallbackLogoffEvent.getLoginTime()
						+ TextFormat.lineSeparator()
						+ "Reason:"
						+ agentCallbackLogoffEvent.getReason()
						+ TextFormat.lineSeparator()
						+ "-------------------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onAgentCallbackLogoff(agentCallbackLogoffEvent);
				}
			} else if (event.getClass().isInstance(
					new AgentCalledEvent(event.getSource()))) {

				AgentCalledEvent agentCalledEvent = (AgentCalledEvent) event;

				String debug = "--------Agent Called Event(Remote)-----------------"
						+ TextFormat.lineSeparator()
						+ "Agent:"
						+ agentCalledEvent.getAgentCalled()
						+ TextFormat.lineSeparator()
						+ "Channel:"
						+ agentCalledEvent.getChannelCalling()
						+ TextFormat.lineSeparator()
						+ "Destination:"
						+ agentCalledEvent.getDestinationChannel()
						+ TextFormat.lineSeparator()
						+ "Queue:"
						+ agentCalledEvent.getQueue()
						+ TextFormat.lineSeparator()
						+ "Agent Name:"
						+ agentCalledEvent.getAgentName()
						+ TextFormat.lineSeparator()
						+ "CID Name:"
						+ agentCalledEvent.getCallerIdName()
						+ TextFormat.lineSeparator()
						+ "CID Number:"
						+ agentCalledEvent.getCallerIdNum()
						+ TextFormat.lineSeparator()
						+ "-------------------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onAgentCalled(agentCalledEvent);
				}
			} else if (event.getClass().isInstance(
					new QueueParamsEvent(event.getSource()))) {

				// Queue summary events such as these arrive in reply to the QueueStatusAction sent
				// at the end of connect.
				QueueParamsEvent queueParamsEvent = (QueueParamsEvent) event;

				String debug = "--------Queue Params Event(Remote)---------------"
						+ TextFormat.lineSeparator()
						+ "Queue:"
						+ queueParamsEvent.getQueue()
						+ TextFormat.lineSeparator()
						+ "Abandond:"
						+ queueParamsEvent.getAbandoned()
						+ TextFormat.lineSeparator()
						+ "Compleated:"
						+ queueParamsEvent.getCompleted()
						+ TextFormat.lineSeparator()
						+ "HoldTime:"
						+ queueParamsEvent.getHoldTime()
						+ TextFormat.lineSeparator()
						+ "Max:"
						+ queueParamsEvent.getMax()
						+ TextFormat.lineSeparator()
						+ "ServiceLevel:"
						+ queueParamsEvent.getServiceLevel()
						+ TextFormat.lineSeparator()
						+ "ServiceLevelPerf:"
						+ queueParamsEvent.getServiceLevelPerf()
						+ TextFormat.lineSeparator()
						+ "Weight:" + queueParamsEvent.getWeight()
						+ TextFormat.lineSeparator()
						+ "-----------------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onQueueParams(queueParamsEvent);
				}
			} else if (event.getClass().isInstance(
					new QueueMemberEvent(event.getSource()))) {

				// A null status from getStatus() throws while the debug text is built, which skips
				// the forwarding below; the same holds for the status and added branches that
				// follow.
				QueueMemberEvent queueMemberEvent = (QueueMemberEvent) event;

				String debug = "--------Queue Member Event(Remote)---------------"
						+ TextFormat.lineSeparator()
						+ "Queue:"
						+ queueMemberEvent.getQueue()
						+ TextFormat.lineSeparator()
						+ "Location:"
						+ queueMemberEvent.getLocation()
						+ TextFormat.lineSeparator()
						+ "MemberName:"
						+ queueMemberEvent.getMemberName()
						+ TextFormat.lineSeparator()
						+ "Membership:"
						+ queueMemberEvent.getMembership()
						+ TextFormat.lineSeparator()
						+ "CallsTaken:"
						+ queueMemberEvent.getCallsTaken()
						+ TextFormat.lineSeparator()
						+ "LastCall:"
						+ queueMemberEvent.getLastCall()
						+ TextFormat.lineSeparator()
						+ "Paused:"
						+ queueMemberEvent.getPaused()
						+ TextFormat.lineSeparator()
						+ "Penatly:"
						+ queueMemberEvent.getPenalty()
						+ TextFormat.lineSeparator()
						+ "Status:"
						+ QueueMember.statusFromCode(queueMemberEvent
								.getStatus().intValue()) + ""
						+ TextFormat.lineSeparator() + "Dynamic:"
						+ queueMemberEvent.isDynamic()
						+ TextFormat.lineSeparator() + "Static:"
						+ queueMemberEvent.isStatic()
						+ TextFormat.lineSeparator()
						+ "-----------------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				// Forwarded only after the debug text has been built, so the log line is written
				// before any handler runs.
				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onQueueMemberEvent(queueMemberEvent);
				}
			} else if (event.getClass().isInstance(
					new QueueMemberStatusEvent(event.getSource()))) {

				QueueMemberStatusEvent queueMemberStatusEvent = (QueueMemberStatusEvent) event;

				String debug = "--------Queue Member Status Event(Remote)----------------"
						+ TextFormat.lineSeparator()
						+ "Queue:"
						+ queueMemberStatusEvent.getQueue()
						+ TextFormat.lineSeparator()
						+ "Location:"
						+ queueMemberStatusEvent.getLocation()
						+ TextFormat.lineSeparator()
						+ "MemberName:"
						+ queueMemberStatusEvent.getMemberName()
						+ TextFormat.lineSeparator()
						+ "Membership:"
						+ queueMemberStatusEvent.getMembership()
						+ TextFormat.lineSeparator()
						+ "CallsTaken:"
						+ queueMemberStatusEvent.getCallsTaken()
						+ TextFormat.lineSeparator()
						+ "LastCall:"
						+ queueMemberStatusEvent.getLastCall()
						+ TextFormat.lineSeparator()
						+ "Paused:"
						+ queueMemberStatusEvent.getPaused()
						+ TextFormat.lineSeparator()
						+ "Penatly:"
						+ queueMemberStatusEvent.getPenalty()
						+ TextFormat.lineSeparator()
						+ "Status:"
						+ QueueMember.statusFromCode(queueMemberStatusEvent
								.getStatus().intValue()) + ""
						+ TextFormat.lineSeparator() + "Dynamic:"
						+ queueMemberStatusEvent.isDynamic()
						+ TextFormat.lineSeparator() + "Static:"
						+ queueMemberStatusEvent.isStatic()
						+ TextFormat.lineSeparator()
						+ "-------------------------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onQueueMemberStatus(queueMemberStatusEvent);
				}
			} else if (event.getClass().isInstance(
					new QueueMemberAddedEvent(event.getSource()))) {

				QueueMemberAddedEvent queueMemberAddedEvent = (QueueMemberAddedEvent) event;

				String debug = "--------Queue Member Added Event(Remote)-----------------"
						+ TextFormat.lineSeparator()
						+ "Queue:"
						+ queueMemberAddedEvent.getQueue()
						+ TextFormat.lineSeparator()
						+ "Location:"
						+ queueMemberAddedEvent.getLocation()
						+ TextFormat.lineSeparator()
						+ "MemberName:"
						+ queueMemberAddedEvent.getMemberName()
						+ TextFormat.lineSeparator()
						+ "Membership:"
						+ queueMemberAddedEvent.getMembership()
						+ TextFormat.lineSeparator()
						+ "CallsTaken:"
						+ queueMemberAddedEvent.getCallsTaken()
						+ TextFormat.lineSeparator()
						+ "LastCall:"
						+ queueMemberAddedEvent.getLastCall()
						+ TextFormat.lineSeparator()
						+ "Paused:"
						+ queueMemberAddedEvent.getPaused()
						+ TextFormat.lineSeparator()
						+ "Penatly:"
						+ queueMemberAddedEvent.getPenalty()
						+ TextFormat.lineSeparator()
						+ "Status:"
						+ QueueMember.statusFromCode(queueMemberAddedEvent
								.getStatus().intValue()) + ""
						+ TextFormat.lineSeparator()
						+ "-------------------------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onQueueMemberAdded(queueMemberAddedEvent);
				}
			} else if (event.getClass().isInstance(
					new QueueMemberRemovedEvent(event.getSource()))) {

				QueueMemberRemovedEvent queueMemberRemovedEvent = (QueueMemberRemovedEvent) event;

				// Only the queue and location are logged for a removal, since the other member
				// fields are not read here.
				String debug = "--------Queue Member Removed Event(Remote)----------------"
						+ TextFormat.lineSeparator()
						+ "Queue:"
						+ queueMemberRemovedEvent.getQueue()
						+ TextFormat.lineSeparator()
						+ "Location:"
						+ queueMemberRemovedEvent.getLocation()
						+ TextFormat.lineSeparator()
						+ "-------------------------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onQueueMemberRemoved(queueMemberRemovedEvent);
				}
			} else if (event.getClass().isInstance(
					new QueueMemberPausedEvent(event.getSource()))) {

				QueueMemberPausedEvent queueMemberPausedEvent = (QueueMemberPausedEvent) event;

				String debug = "--------Queue Member Paused Event(Remote)----------------"
						+ TextFormat.lineSeparator()
						+ "Queue:"
						+ queueMemberPausedEvent.getQueue()
						+ TextFormat.lineSeparator()
						+ "Location:"
						+ queueMemberPausedEvent.getLocation()
						+ TextFormat.lineSeparator()
						+ "Paused:"
						+ queueMemberPausedEvent.getPaused()
						+ TextFormat.lineSeparator()
						+ "-------------------------------------------------";

				DebugLog.log(debug, DebugLog.AJ_LEVEL);

				Enumeration enm = ISymphonyServer.getLocations().elements();
				while (enm.hasMoreElements()) {
					AsteriskActionHandler ah = (AsteriskActionHandler) enm
							.nextElement();
					ah.onQueueMemberPaused(queueMemberPausedEvent);
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
	}

	/**
	 * Sends the call without waiting for it to be set up: the result goes to a new
	 * OriginateCallback built for each call. With alert true the call goes to peer and three SIP
	 * header variables are added; otherwise it goes to channel with the variables as given.
	 * Failures are logged at CORE_LEVEL and not passed to the caller.
	 */
	public final void originate(String peer, String channel, String exten,
			String context, int pri, String callerIdName,
			String callerIdNumber, long timeout, boolean alert,
			Map variablesMap) {
		DebugLog.log("Attempting to send originate action(Remote). "
				+ "Peer: " + peer + " Channel:" + channel + " Extension:"
				+ exten + " Context:" + context + " Priority:" + pri
				+ " CallerIDName:" + callerIdName + " CallerIDNumber:"
				+ callerIdNumber, DebugLog.CORE_LEVEL);

		OriginateCallback originateCallback = new OriginateCallback(this);

		try {
			// A missing map is replaced by an empty one so the header puts below have a target.
			if (variablesMap == null) {
				variablesMap = new ConcurrentHashMap();
			}

			// These puts go into the caller's own map when one was passed in, so that map keeps
			// the header entries after the call. Asterisk's SIP channel adds each SIPADDHEADERnn
			// variable as a header on the outgoing request.
			if (alert) {
				variablesMap.put("SIPADDHEADER01", "Alert-Info: Ring Answer");
				variablesMap.put("SIPADDHEADER02", "Call-Info: \\;answer-after=0");
				variablesMap.put("SIPADDHEADER03",
						"Alert-Info: \\;info=alert-autoanswer");
			}

			// For example alert true with peer "SIP/1001" dials that peer directly, while alert
			// false dials channel and ignores peer.
			String originateTo = (alert) ? peer : channel;
			// Builds a CallerId from the two strings as given; the async call returns at once and
			// the outcome is reported to the callback.
			this.server.originateToExtensionAsync(originateTo, context, exten,
					pri, timeout, new CallerId(callerIdName, callerIdNumber),
					variablesMap, originateCallback);
		} catch (Exception e) {
			DebugLog.logException(e, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Sends "iax2 show peers" as a CLI command through the manager connection and passes the raw
	 * CommandResponse to every handler to parse. Any failure, including a reply that is not a
	 * CommandResponse, is logged at both CORE and ERROR levels and swallowed, so connect goes on
	 * without IAX peer data.
	 */
	private void requestIaxPeerStatus() {
		DebugLog.log("Attempting to grab IAX Peer status(Remote)",
				DebugLog.CORE_LEVEL);

		try {
			CommandAction action = new CommandAction("iax2 show peers");
			// The cast assumes a CLI command is answered with a CommandResponse; any other reply
			// type throws ClassCastException, which the catch below handles.
			CommandResponse response = (CommandResponse) this.managerConnection
					.sendAction(action);

			DebugLog.log("Iax Peers Action successful.", DebugLog.CORE_LEVEL);

			Enumeration enm = ISymphonyServer.getLocations().elements();
			while (enm.hasMoreElements()) {
				AsteriskActionHandler ah = (AsteriskActionHandler) enm
						.nextElement();
				ah.updateIaxPeers(response);
			}

		} catch (Exception ioe) {
			DebugLog.log("Iax Peers Action failed:" + ioe.getMessage(),
					DebugLog.CORE_LEVEL);
			DebugLog.log("Iax Peers Action failed:" + ioe.getMessage(),
					DebugLog.ERROR_LEVEL);
		}
	}
}
