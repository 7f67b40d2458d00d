package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.AsteriskVersion;
import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.NoSuchChannelException;
import org.asteriskjava.live.Voicemailbox;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerEventListener;

/**
 * Links the panel's clients to one Asterisk server. Panel actions are turned into manager calls,
 * and channels, tenants and transfer trackers are kept in shared concurrent maps.
 */
public final class AsteriskActionHandler
		implements AsteriskServerListener, ManagerEventListener {
	/**
	 * Must be set before setServerId is first called, since that method compares against it.
	 */
	String accountId = null;
	private DefaultAsteriskServer asteriskServer = null;

	private ManagerConnection managerConnection = null;
	private String serverName = null;
	private int retryCount = -1;
	private String serverHost = null;
	private String password = null;

	ConcurrentHashMap tenants = null;
	private ConcurrentHashMap settings = null;
	ConcurrentHashMap channelsById = null;

	ConcurrentHashMap channelsByName = null;
	private ConcurrentHashMap agentCallTrackers = null;
	ConcurrentHashMap assistedTransferTrackers = null;
	private ConcurrentHashMap activeCalls = null;
	private String[] serverNames = null;

	ParkingLotManager listener = null;

	private String callerId = null;
	private String defaultCallerId = null;
	private String serverAddress = null;
	/**
	 * Port used when none is set.
	 */
	private int port = 5222;
	private boolean autoLogin = false;
	private boolean loggedIn = false;

	private String accountCode = null;

	ClientBroadcaster notifier = null;

	/**
	 * Originate timeout in milliseconds, 30 seconds by default. It applies to every originate made
	 * from this class.
	 */
	private int timeoutMillis = 30000;

	boolean agentTracking = false;
	boolean connected = false;
	CopyOnWriteArrayList listeners = null;
	ConcurrentHashMap bargedRooms = null;
	ConcurrentHashMap lockedRooms = null;
	CopyOnWriteArrayList agentHandlers = null;
	private VoicemailWatcher voiceMailStorage = null;
	private boolean assignedMailBoxMode = false;
	com.evleren.operatorpanel.server.agent.AgentClient recorder = null;
	boolean connected2 = false;
	boolean autoConnect = true;
	private String separator = ",";
	private boolean confbridgeEnabled = false;
	/**
	 * Dialplan context that holdCall redirects channels into.
	 */
	static String holdContext = "c-x-operator-panel-hold";
	private static String voiceMailContext = "c-x-operator-panel-voice-mail";
	private static String parkContext = "c-x-operator-panel-park";

	public final CopyOnWriteArrayList queryDevices(String paramExtension,
			String paramTenant) {
		CopyOnWriteArrayList localCopyOnWriteArrayList = new CopyOnWriteArrayList();

		DebugLog.log("Atempting to query devices User:"
				+ paramExtension, 0);

		String dbValue;
		// The database answer is raw text. For example, "Value: &1001&1002" has "Value:" and every
		// space removed, leaving "&1001&1002". A null answer skips all of this.
		if ((dbValue = getDbValue("AMPUSER", paramExtension + "/device", paramTenant)) != null) {
			String value = dbValue.replace("Value:", "");
			value = value.replace(" ", "");
			// An empty device list is looked up only in the "default" tenant, whatever paramTenant
			// is. If the extension is found there, it is flagged and an empty list is returned.
			// Otherwise the empty value falls through to the split below.
			if (value.equals(""))
			{
				Tenant localTenant;
				if ((localTenant = (Tenant) tenants.get("default")) != null) {
					PbxExtension localPbxExtension;
					if ((localPbxExtension = localTenant
							.getExtension(paramExtension)) != null) {
						localPbxExtension.setZapOrSccp(true);
						return new CopyOnWriteArrayList();
					}
				}
			}
			LinkedList localLinkedList = TextUtil.splitBy(value, "&");
			// An empty first piece is dropped. Peers that come back null or empty are skipped, so
			// the list never holds blanks.
			if ((localLinkedList.size() > 0)
					&& (((String) localLinkedList.get(0)).equals(""))) {
				localLinkedList.remove(0);
			}
			for (int i = 0; i < localLinkedList.size(); i++) {
				String peer;
				if ((peer = queryDevicePeer((String) localLinkedList.get(i),
						paramTenant)) != null) {
					if (!peer.equals("")) {
						localCopyOnWriteArrayList.add(peer);
					}
				}
			}
			return localCopyOnWriteArrayList;
		}
		// A failed lookup also returns an empty list, never null, so callers cannot tell a failure
		// from an extension with no devices.
		DebugLog.log("Query devices failed. Returned null User:"
				+ paramExtension, 0);
		DebugLog.log("Query devices failed. Returned null User:"
				+ paramExtension, DebugLog.ERROR_LEVEL);

		return localCopyOnWriteArrayList;
	}

	public final String queryDevicePeer(String paramDevice,
			String paramTenant) {
		DebugLog.log("Atempting to query device peer Device:" + paramDevice,
				0);
		String dbValue;
		// The result is null when the lookup fails. Otherwise it is the value with "Value:" and
		// all spaces removed, and that may be empty.
		if ((dbValue = getDbValue("DEVICE", paramDevice + "/dial", paramTenant)) != null) {
			String value = dbValue.replace("Value:", "");
			value = value.replace(" ", "");
			return value;
		}

		DebugLog.log("Query device peer failed. Returned null Device:"
				+ paramDevice, 0);
		DebugLog.log("Query device peer failed. Returned null Device:"
				+ paramDevice, DebugLog.ERROR_LEVEL);

		return dbValue;
	}

	public final boolean isDndEnabled(String paramExtension,
			String paramTenant) {
		DebugLog.log("Atempting to query user DND status User:"
				+ paramExtension, 0);
		// Any non-null answer counts as DND on; the content of the value is never checked.
		if (getDbValue("DND", paramExtension, paramTenant) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the penalty, or -1 when the key is missing or the value is not a whole number. For
	 * example, "Value: 3" gives 3. The lookup passes a null tenant.
	 */
	private int queryAgentPenalty(String paramLocationId, String paramSource) {
		DebugLog.log("Atempting to query agent penalty Queue:"
				+ paramLocationId + " Extension:" + paramSource, 0);
		String dbValue;
		if ((dbValue = getDbValue("QPENALTY", paramLocationId + "/agents/"
				+ paramSource, null)) != null) {
			String value = dbValue.replace("Value:", "");
			value = value.replace(" ", "");
			int i = -1;
			try {
				i = Integer.parseInt(value);
			} catch (NumberFormatException localNumberFormatException) {
				new StringBuilder("Query agent penalty failed. Returned non numeric value Queue:").append(paramLocationId)
						.append(" Extension:").append(paramSource);
				DebugLog.logException(localNumberFormatException,
						DebugLog.ERROR_LEVEL);
			}
			return i;
		}
		DebugLog.log("Query agent penalty failed. Returned null Queue:"
				+ paramLocationId + " Extension:" + paramSource, 0);
		return -1;
	}

	/**
	 * paramChannel1 is the channel being replaced and paramChannel2 its replacement. The
	 * replacement's name is dropped from channelsByName before anything else.
	 */
	private void replaceChannel(AsteriskChannel paramChannel1,
			AsteriskChannel paramChannel2) {
		DebugLog.log("Replacing channel OldChannel:" + paramChannel1.getName() + " OldChannelId:" + paramChannel1.getId() + "NewChannel:" + paramChannel2.getName() + " NewChannelId:" + paramChannel2.getId(), 0);
		channelsByName.remove(paramChannel2.getName());
		listener.replaceChannel(paramChannel1, paramChannel2);
		// Any tracker that referenced the old channel, as either its local or its peer leg, is
		// pointed at the new one. Its activeCalls entry is re-keyed to match, so later lookups by
		// channel still find the tracker.
		for (Enumeration localEnumeration = assistedTransferTrackers.elements(); localEnumeration.hasMoreElements();) {
			AssistedTransferTracker localAssistedTransferTracker;
			if ((localAssistedTransferTracker = (AssistedTransferTracker) localEnumeration.nextElement()).localChannel == paramChannel1) {
				localAssistedTransferTracker.localChannel = paramChannel2;
				activeCalls.put(paramChannel2, localAssistedTransferTracker);
				activeCalls.remove(paramChannel1);
			}
			else if (localAssistedTransferTracker.peerChannel == paramChannel1) {
				localAssistedTransferTracker.peerChannel = paramChannel2;
				activeCalls.put(paramChannel2, localAssistedTransferTracker);
				activeCalls.remove(paramChannel1);
			}
		}
		// A "moved" notice goes out only when the two names give different extensions. A
		// "replaced" notice always follows it.
		if (!extractExtension(paramChannel1.getName()).equals(extractExtension(paramChannel2.getName()))) {
			notifier.notifyChannelMoved(paramChannel1.getId(), paramChannel2.getId());
		}

		notifier.notifyChannelReplaced(paramChannel1.getId(), paramChannel2.getId());
	}

	public final ConcurrentHashMap getChannels() {
		return channelsById;
	}

	public final AsteriskChannel getChannelByName(String paramChannel) {
		// Scans every channel in channelsById and returns the first one whose name matches, or
		// null. channelsByName is not used here.
		for (Enumeration localEnumeration = channelsById.elements(); localEnumeration.hasMoreElements();) {
			AsteriskChannel localAsteriskChannel;
			if ((localAsteriskChannel = (AsteriskChannel) localEnumeration.nextElement()).getName()
					.equals(paramChannel)) {
				return localAsteriskChannel;
			}
		}
		return null;
	}

	/**
	 * accountId must be non-null before the first call. Clients are notified before the new id is
	 * stored, so during the notice getServerId() still returns the old id.
	 */
	public final void setServerId(String paramAccountId) {
		if (!accountId.equals(paramAccountId)) {
			notifier.notifyServerChange();
			accountId = paramAccountId;
		}
	}

	public final void setAccountCode(String paramAccountCode) {
		accountCode = paramAccountCode;
	}

	public final String getCallerId2() {
		return callerId;
	}

	public final void setCallerId(String paramCallerId) {
		callerId = paramCallerId;
	}

	public final String getDefaultExtension() {
		return defaultCallerId;
	}

	public final void setTimeout(int paramTimeout) {
		timeoutMillis = paramTimeout;
	}

	public final void setDefaultExtension(String paramDefaultExtension) {
		defaultCallerId = paramDefaultExtension;
	}

	public final String getDialPrefix() {
		return serverAddress;
	}

	public final void setDialPrefix(String paramDialPrefix) {
		serverAddress = paramDialPrefix;
	}

	public final int getPort() {
		return port;
	}

	public final void setPort(int paramPort) {
		port = paramPort;
	}

	public final boolean isAssisted() {
		return agentTracking;
	}

	public final boolean isVerbose() {
		return connected;
	}

	public final ClientBroadcaster getNotifier() {
		return notifier;
	}

	public final String getSeparator() {
		return separator;
	}

	public final void setSettings(ConcurrentHashMap paramConcurrentHashMap) {
		settings = paramConcurrentHashMap;
		notifier.setSettings(paramConcurrentHashMap);
	}

	public final ConcurrentHashMap getChannelRegistry() {
		return listener.getChannels();
	}

	public final VoicemailWatcher getVoicemailManager() {
		return voiceMailStorage;
	}

	public final boolean isRegistered() {
		return autoLogin;
	}

	/**
	 * The notice is sent only when the value actually changes.
	 */
	public final void setRegistered(boolean paramRegistered) {
		if (autoLogin != paramRegistered) {
			autoLogin = paramRegistered;
			notifier.notifyRegistered(paramRegistered);
		}
	}

	public final void setLogEnabled(boolean paramBoolean) {
		confbridgeEnabled = paramBoolean;
	}

	public final Tenant getTenant(String paramLocation) {
		return (Tenant) tenants.get(paramLocation);
	}

	public final BargeRoom getQueue(String paramRoom) {
		return (BargeRoom) bargedRooms.get(paramRoom);
	}

	public final PagedRoom getPeer(String paramPeer) {
		return (PagedRoom) lockedRooms.get(paramPeer);
	}

	public final boolean isParked(AsteriskChannel paramChannel) {
		return agentHandlers.contains(paramChannel);
	}

	public final boolean isActive(AsteriskChannel paramChannel) {
		return listeners.contains(paramChannel);
	}

	public final String getServerId() {
		return accountId;
	}

	public final String getAccountCode() {
		return accountCode;
	}

	/**
	 * The watcher is replaced only for a different key, and the old one is stopped before the new
	 * one is built. If the manager call fails, the new watcher is kept with no mailboxes and
	 * extensions are not refreshed.
	 */
	public final void switchVoicemailWatcher(String paramKey) {
		if (!voiceMailStorage.getKey().equals(paramKey)) {
			voiceMailStorage.stop();
			voiceMailStorage = new VoicemailWatcher(this, paramKey);
			try {
				Voicemailbox[] localVoicemailboxes = (Voicemailbox[]) asteriskServer.getVoicemailboxes()
						.toArray(new Voicemailbox[0]);
				voiceMailStorage.setMailboxes(localVoicemailboxes);
				// let every extension pick up the new voicemail watcher
				Enumeration localEnumeration = tenants.elements();
				while (localEnumeration.hasMoreElements()) {
					Enumeration localExtensions = ((Tenant) localEnumeration.nextElement()).getExtensions().elements();
					while (localExtensions.hasMoreElements()) {
						((PbxExtension) localExtensions.nextElement()).updateVoicemailStatus();
					}
				}
			} catch (ManagerCommunicationException localManagerCommunicationException) {
				return;
			}
		}
	}

	public final com.evleren.operatorpanel.server.agent.AgentClient getRecorder() {
		return recorder;
	}

	/**
	 * The recorder is started or stopped only when the flag changes, so repeated calls with the
	 * same value do nothing.
	 */
	public final void setRecording(boolean arg1) {
		if (assignedMailBoxMode != arg1) {
			assignedMailBoxMode = arg1;
			if (arg1) {
				recorder.start();
			} else {
				recorder.stop();
			}
		}
	}

	public final boolean isRecording() {
		return assignedMailBoxMode;
	}

	public final boolean isRecordingEnabled() {
		return loggedIn;
	}

	public final void setRecordingEnabled(boolean paramRecordingEnabled) {
		loggedIn = paramRecordingEnabled;
	}

	public final void setAutoConnect(boolean paramAutoConnect) {
		autoConnect = paramAutoConnect;
	}

	public final boolean isConnected() {
		return connected2;
	}

	/**
	 * Clients are told only about a disconnect, and only when paramNotify is true. A connect never
	 * notifies them. The location monitor, when present, gets every change.
	 */
	private void setConnectionStatus(boolean boy, boolean paramNotify) {
		DebugLog.log("Setting connection status to "
				+ (boy ? "connected." : "disconnected."), 0);
		connected2 = boy;
		if (ISymphonyServer.locationMonitor != null) {
			ISymphonyServer.locationMonitor.setServerStatus(accountId, boy);
		}
		if ((!boy) && (paramNotify)) {
			notifier.notifyDisconnected();
		}
	}

	public final void originateCall(String paramTenant,
			String paramSource, String paramDestination) {
		DebugLog.log("Attempting to originate call. Tenant:" + paramTenant
				+ " FromExtension:" + paramSource + " ToExtension:"
				+ paramDestination, 0);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			PbxExtension localPbxExtension;
			if ((localPbxExtension = localTenant.getExtension(paramSource)) != null) {
				String localContext;
				// A non-empty context on the extension overrides the tenant's, and an empty string
				// means unset. The getter must not return null.
				if ((localPbxExtension.getOriginateContext()).equals("")) {
					localContext = localTenant.getOriginateContext();
				} else {
					localContext = localPbxExtension.getOriginateContext();
				}
				// The call starts at priority 1. timeoutMillis is passed as the originate timeout.
				sendOriginateAction(localPbxExtension.getOriginateChannel(),
					    localPbxExtension.getOriginateProfile(), paramDestination, localContext,
					    1, localPbxExtension.getName(), localPbxExtension.getNumber(),
					    timeoutMillis, localPbxExtension.isAutoAnswer(),
					    localPbxExtension.getOriginateOptions(), null, localPbxExtension.getServerRoute());

				return;
			}
			DebugLog.log("Originate failed:could not find extension "
					+ paramSource, 0);

			return;
		}
		DebugLog.log("Originate failed:could not find tenant "
				+ paramTenant, 0);
	}

	public final void redirectCall(String paramTenant,
			String paramSession, String paramDestination,
			PbxExtension paramPbxExtension) {
		DebugLog.log("Attempting to redirect call. Tenant:" + paramTenant
				+ " ChannelId:" + paramSession + " ToExtension:"
				+ paramDestination, 0);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			AsteriskChannel localAsteriskChannel = null;
			if ((localAsteriskChannel = (AsteriskChannel) channelsById
					.get(paramSession)) != null) {
				try {
					String redirectContext;
					// With no extension given, or an extension whose redirect context is empty,
					// the tenant's redirect context is used.
					if ((paramPbxExtension == null)
							|| (paramPbxExtension.getRedirectContext().equals(""))) {
						redirectContext = localTenant.getRedirectContext();
					} else {
						redirectContext = paramPbxExtension.getRedirectContext();
					}
					localAsteriskChannel.redirect(redirectContext, paramDestination, 1);
					DebugLog.log("Redirect successful.", 0);
				} catch (ManagerCommunicationException localManagerCommunicationException) {
					DebugLog.logException(
							localManagerCommunicationException, 0);
				} catch (NoSuchChannelException localNoSuchChannelException) {
					DebugLog.logException(localNoSuchChannelException, 0);

					return;
				}
			} else {
				DebugLog.log(
						"Redirect failed:could not find channel with id "
								+ paramSession, 0);
			}
		} else {
			DebugLog.log("Redirect failed:could not find tenant "
					+ paramTenant, 0);
		}
	}

	public final void redirectAssistedCall(String paramTenant,
			String paramSession, String paramChannel,
			String paramSource, String paramDestination,
			String paramState, boolean paramCellPhone) {
		DebugLog.log("Attempting to redirect call(Assisted). Tenant:"
				+ paramTenant + " Channel:" + paramSession + "LocalChannel:"
				+ paramChannel + " SourceExtension:" + paramSource
				+ " DestinationExtension:" + paramDestination + " CellPhone:" + paramCellPhone, 0);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			AsteriskChannel localAsteriskChannel = null;
			if ((localAsteriskChannel = (AsteriskChannel) channelsById
					.get(paramSession)) != null) {
				PbxExtension localSourceExtension;
				if ((localSourceExtension = localTenant.getExtension(paramSource)) != null) {
					PbxExtension localDestinationExtension;
					if ((localDestinationExtension = localTenant.getExtension(paramDestination)) != null) {
						ConcurrentHashMap localConcurrentHashMap;
						// The direct path needs both the tenant setting and a server of at least
						// Asterisk 1.6. Anything else uses the tracked path, which holds the
						// caller and rings the destination from the source extension.
						if ((localTenant.isDirectTransfer())
								&& (managerConnection.getVersion()
										.isAtLeast(AsteriskVersion.ASTERISK_1_6))) {
							String redirectContext;
							if ((localDestinationExtension.getRedirectContext().equals(""))) {
								redirectContext = localTenant.getRedirectContext();
							} else {
								redirectContext = localDestinationExtension.getRedirectContext();
							}
							String dialNumber;
							if (!paramCellPhone) {
								dialNumber = localDestinationExtension.getNumber();
							} else {
								dialNumber = localDestinationExtension.getCellPhone();
							}
							sendAssistedTransfer(paramChannel, redirectContext, dialNumber,
									1, localDestinationExtension.getServerRoute());
						} else {
							// older servers: hold the caller and ring the destination from the source extension
							String trackerId = TextUtil
									.md5Hex(localAsteriskChannel.toString());
							AssistedTransferTracker localAssistedTransferTracker = new AssistedTransferTracker(
									this, trackerId, localAsteriskChannel,
									localSourceExtension, localDestinationExtension,
									paramState, paramCellPhone);
							assistedTransferTrackers.put(trackerId,
									localAssistedTransferTracker);
							notifier.notifyAssistedTransfer(localSourceExtension.getTenant()
									.getName(), paramState, trackerId,
									localSourceExtension.getName() + "<"
											+ localSourceExtension.getNumber() + ">",
									localDestinationExtension.getName() + "<"
											+ localDestinationExtension.getNumber() + ">",
									localTenant.getChannelLabel(localAsteriskChannel),
									localTenant.getChannelDetail(localAsteriskChannel));

							// The tracker id is stored on the caller's channel and, with the
							// double-underscore prefix, passes on to channels created from it. The
							// same id is also passed to the originate below, so both legs can be
							// matched back to one tracker.
							localAsteriskChannel.setVariable("__XMLNamespaceAssistedTransferChannelTrackerId", trackerId);
							// Hold looks the tenant and channel up again by the same ids. If the
							// hold fails it only logs, and the originate below still goes out.
							holdCall(paramTenant, paramSource, paramSession);
							localConcurrentHashMap = new ConcurrentHashMap();
							localConcurrentHashMap.put("__XMLNamespaceAssistedTransferTrackerId", trackerId);

							String localContext;
							if ((localSourceExtension.getOriginateContext()).equals("")) {
								localContext = localTenant.getOriginateContext();
							} else {
								localContext = localSourceExtension.getOriginateContext();
							}
							sendOriginateAction(localSourceExtension.getOriginateChannel(),
									localSourceExtension.getOriginateProfile(),
									paramCellPhone ? localDestinationExtension.getCellPhone() : localDestinationExtension.getNumber(),
									localContext,
									1, localSourceExtension.getName(),
									localSourceExtension.getNumber(), timeoutMillis,
									localSourceExtension.isAutoAnswer(),
									localSourceExtension.getOriginateOptions(),
									localConcurrentHashMap,
									localSourceExtension.getServerRoute());
						}
					} else {
						DebugLog.log(
								"Redirect failed:could not find destination extension "
										+ paramDestination, 0);
					}
				} else {
					DebugLog.log(
							"Redirect failed:could not find source extension "
									+ paramSource, 0);
				}
			} else {
				DebugLog.log(
						"Redirect failed:could not find channel with id "
								+ paramSession, 0);
			}
		} else {
			DebugLog.log("Redirect failed:could not find tenant "
					+ paramTenant, 0);
		}
	}

	/**
	 * The redirect always uses the tenant's redirect context. The looked-up channel is only
	 * checked for existence; the transfer acts on paramLocalChannel.
	 */
	public final void redirectAssistedCallToNumber(String paramTenant,
			String paramSession, String paramLocalChannel,
			String paramSource, String paramDestination) {
		DebugLog.log("Attempting to redirect call(Assisted). Tenant:"
				+ paramTenant + " Channel:" + paramSession
				+ "LocalChannel:" + paramLocalChannel + " SourceExtension:"
				+ paramSource + " DestinationNumber:" + paramDestination, 0);

		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			AsteriskChannel localAsteriskChannel = null;
			if ((localAsteriskChannel = (AsteriskChannel) channelsById
					.get(paramSession)) != null) {
				PbxExtension localSourceExtension;
				if ((localSourceExtension = localTenant.getExtension(paramSource)) != null) {
					sendAssistedTransfer(paramLocalChannel,
							localTenant.getRedirectContext(), paramDestination, 1,
							localSourceExtension.getServerRoute());
				} else {
					DebugLog.log(
							"Redirect failed:could not find source extension "
									+ paramSource, 0);
				}
			} else {
				DebugLog.log(
						"Redirect failed:could not find channel with id "
								+ paramSession, 0);
			}
		} else {
			DebugLog.log("Redirect failed:could not find tenant "
					+ paramTenant, 0);
		}
	}

	/**
	 * Settles an assisted transfer. The resolution types are "transfer", "cancel", "voicemail" and
	 * "hold"; any other type is only logged. A tracker whose channel is null is skipped without a
	 * log line. Every type hangs up the tracker's local channel first, so the consulting leg ends
	 * before the held caller is moved. This method never removes the tracker from
	 * assistedTransferTrackers.
	 */
	public final void resolveCall(String paramId,
			String paramResolutionType) {
		DebugLog.log("Attempting to resolve call(Assisted). Id:" + paramId
				+ " ResolutionType:" + paramResolutionType, 0);
		AssistedTransferTracker localAssistedTransferTracker;
		if ((localAssistedTransferTracker = (AssistedTransferTracker) assistedTransferTrackers
				.get(paramId)) != null) {
			if (localAssistedTransferTracker.channel != null) {
				if (paramResolutionType.equals("transfer")) {
					if (localAssistedTransferTracker.localChannel != null) {
						hangupChannel(localAssistedTransferTracker.localChannel
								.getId());
					}
					String redirectContext;
					if (localAssistedTransferTracker.cellPhone) {
						redirectToCellphone(localAssistedTransferTracker.sourceExtension.getTenant()
										.getName(),
								localAssistedTransferTracker.channel.getId(),
								localAssistedTransferTracker.destinationExtension.getNumber(),
								localAssistedTransferTracker.sourceExtension);

						// A cell phone transfer returns here, so the auto-answer headers and the
						// redirect below are never applied to it.
						return;
					}
					// SIP headers that make the phone answer automatically
					if (localAssistedTransferTracker.destinationExtension.isAutoAnswer()) {
						localAssistedTransferTracker.channel.setVariable("__SIPADDHEADER01",	"Alert-Info: Ring Answer");
						localAssistedTransferTracker.channel.setVariable("__SIPADDHEADER02",	"Call-Info: \\;answer-after=0");

						localAssistedTransferTracker.channel
								.setVariable(
										"__SIPADDHEADER03",
										"Alert-Info: <http://www.notused.com>\\;info=alert-autoanswer\\;delay=0");

						localAssistedTransferTracker.channel.setVariable("__SIPADDHEADER04",	"Alert-Info: info=Auto Answer");
					}
					if (!localAssistedTransferTracker.sourceExtension.getRedirectContext()
							.equals("")) {
						redirectContext = localAssistedTransferTracker.sourceExtension
								.getRedirectContext();
					} else {
						redirectContext = localAssistedTransferTracker.sourceExtension.getTenant()
								.getRedirectContext();
					}
					localAssistedTransferTracker.channel.redirect(redirectContext,
							localAssistedTransferTracker.destinationExtension.getNumber(), 1);
				} else {
					if (paramResolutionType.equals("cancel")) {
						if ((localAssistedTransferTracker.localChannel != null)) {
							hangupChannel(localAssistedTransferTracker.localChannel
									.getId());
						}
						String redirectContext;
						// Cancel sends the caller back to the source extension, so the source's
						// auto-answer setting decides the headers, not the destination's.
						if (localAssistedTransferTracker.sourceExtension.isAutoAnswer()) {
							localAssistedTransferTracker.channel.setVariable(	"__SIPADDHEADER01", "Alert-Info: Ring Answer");
							localAssistedTransferTracker.channel.setVariable(	"__SIPADDHEADER02", "Call-Info: \\;answer-after=0");

							localAssistedTransferTracker.channel
									.setVariable(
											"__SIPADDHEADER03",
											"Alert-Info: <http://www.notused.com>\\;info=alert-autoanswer\\;delay=0");

							localAssistedTransferTracker.channel.setVariable(	"__SIPADDHEADER04", "Alert-Info: info=Auto Answer");
						}
						if (!localAssistedTransferTracker.sourceExtension.getRedirectContext().equals("")) {
							redirectContext = localAssistedTransferTracker.sourceExtension.getRedirectContext();
						} else {
							redirectContext = localAssistedTransferTracker.sourceExtension.getTenant()
									.getRedirectContext();
						}
						localAssistedTransferTracker.channel.redirect(
								redirectContext,
								localAssistedTransferTracker.sourceExtension.getNumber(), 1);
					} else {
						if (paramResolutionType.equals("voicemail")) {
							if ((localAssistedTransferTracker.localChannel != null)) {
								hangupChannel(localAssistedTransferTracker.localChannel
										.getId());
							}

							redirectToVoiceMail(localAssistedTransferTracker.sourceExtension
									.getTenant().getName(),
									localAssistedTransferTracker.channel.getId(),
									localAssistedTransferTracker.destinationExtension.getNumber(),
									localAssistedTransferTracker.sourceExtension);

							return;
						}
						// "hold" only ends the consulting leg. The caller stays where holdCall put
						// it and the tracker stays in the map.
						if (!paramResolutionType.equals("hold")) {
							DebugLog.log("Resolve failed:invalid resolution type", 0);
							return;
						}
						if ((localAssistedTransferTracker.localChannel != null)) {
							hangupChannel(localAssistedTransferTracker.localChannel
									.getId());
						}
					}
				}
			}
		} else {
			DebugLog.log("Resolve failed:could not find tracker with id " + paramId, 0);
		}
	}

	/**
	 * The three variables are set before the redirect so the hold context can read the tenant,
	 * extension and music class. The extension's music class overrides the tenant's when it is not
	 * empty.
	 */
	public final void holdCall(String paramTenant,
			String paramSource, String paramSession) {
		DebugLog.log("Attempting to hold call. Tenant:" + paramTenant
				+ " ChannelId:" + paramSession + " Extension:"
				+ paramSource, 0);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			PbxExtension localPbxExtension;
			if ((localPbxExtension = localTenant.getExtension(paramSource)) != null) {
				AsteriskChannel localAsteriskChannel = null;
				if ((localAsteriskChannel = (AsteriskChannel) channelsById.get(paramSession)) != null) {
					try {
						String musicOnHoldClass;
						if (!localPbxExtension.getMusicOnHoldClass().equals("")) {
							musicOnHoldClass = localPbxExtension.getMusicOnHoldClass();
						} else {
							musicOnHoldClass = localTenant.getMusicOnHoldClass();
						}
						localAsteriskChannel.setVariable("XMLNamespaceMusicOnHoldTenant", localTenant.getName());

						localAsteriskChannel.setVariable("XMLNamespaceMusicOnHoldExtension", localPbxExtension.getNumber());

						localAsteriskChannel.setVariable("XMLNamespaceMusicOnHoldClass", musicOnHoldClass);

						localAsteriskChannel.redirect(holdContext, "432111", 1);
						DebugLog.log("Hold attempt successful.", 0);
					} catch (ManagerCommunicationException localManagerCommunicationException) {
						DebugLog.logException(localManagerCommunicationException, 0);
					} catch (NoSuchChannelException localNoSuchChannelException) {
						DebugLog.logException(localNoSuchChannelException, 0);

						return;
					}
				} else {
					DebugLog.log("Hold attempt failed:could not find channel with id " + paramSession, 0);
				}
			} else {
				DebugLog.log("Hold attempt failed:could not find extension " + paramSource, 0);
			}
		} else {
			DebugLog.log("Hold attempt failed:could not find tenant " + paramTenant, 0);
		}
	}

	/**
	 * The session id is passed through without checking that such a channel exists.
	 */
	public final void setHeldCallNote(String paramTenant,
			String paramSource, String paramSession, String paramNote) {
		DebugLog.log("Attempting to set held call note. Tenant:" + paramTenant + " Extension:" + paramSource + " ChannelId:" + paramSession, 0);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			PbxExtension localPbxExtension;
			if ((localPbxExtension = localTenant.getExtension(paramSource)) != null) {
				localPbxExtension.setHeldCallNote(paramSession, paramNote);
			} else {
				DebugLog.log("Setting held call note failed:could not find extension " + paramSource, 0);
			}
		} else {
			DebugLog.log("Setting held call note failed:could not find tenant " + paramTenant, 0);
		}
	}

	/**
	 * The destination must have a voicemail box; if it is empty nothing is sent. The box and its
	 * context travel as originate variables. The caller ID shows "Voicemail" and the destination's
	 * name, with the destination's number.
	 */
	public final void originateToVoicemail(String paramTenant,
			String paramSource, String paramDestination) {
		DebugLog.log("Attempting to originate to voicemail. Tenant:"
				+ paramTenant + " FromExtension:" + paramSource
				+ " ToExtension:" + paramDestination, 0);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			PbxExtension localDestinationExtension;
			if ((localDestinationExtension = localTenant.getExtension(paramDestination)) != null) {
				PbxExtension localPbxExtension;
				if ((localPbxExtension = localTenant.getExtension(paramSource)) != null) {
					if (!localDestinationExtension.getVoicemailBox().equals("")) {
						ConcurrentHashMap localConcurrentHashMap = new ConcurrentHashMap();
						localConcurrentHashMap.put("XMLNamespaceVoiceMailBox", localDestinationExtension.getVoicemailBox());

						localConcurrentHashMap.put("XMLNamespaceVoiceMailBoxContext", localDestinationExtension.getVoicemailContext());

						String localVoiceMailContext = null;
						// In this one server mode the source extension's originate context
						// replaces the fixed voicemail context.
						if (ISymphonyServer.getMode().equals("star2star")) {
							localVoiceMailContext = localPbxExtension.getOriginateContext();
						} else {
							localVoiceMailContext = voiceMailContext;
						}
						sendOriginateAction(localPbxExtension.getOriginateChannel(), localPbxExtension.getOriginateProfile(), "432112", localVoiceMailContext, 1, "Voicemail " + localDestinationExtension.getName(), localDestinationExtension.getNumber(), timeoutMillis, localPbxExtension.isAutoAnswer(),  localPbxExtension.getOriginateOptions(), localConcurrentHashMap, localPbxExtension.getServerRoute());
					} else {
						DebugLog.log("Originate to voicemail failed:no box set", 0);
					}
				} else {
					DebugLog.log("Originate to voicemail failed:could not find from extension " + paramSource, 0);
				}
			} else {
				DebugLog.log("Originate to voicemail failed:could not find to extension " + paramDestination, 0);
			}
		} else {
			DebugLog.log("Originate to voicemail failed:could not find tenant " + paramTenant, 0);
		}
	}
}
