package com.evleren.operatorpanel.server;

import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans server events out to the connected clients. Each public method builds one ResponseMessage
 * and picks recipients in one of five ways: every connection, every CTI client connection, every
 * connection of a tenant, connections of a tenant whose profile holds a given extension, or
 * connections of a tenant with a given profile name. Tenant and profile names are compared with
 * equals, so they must match exactly, and a null name argument matches no connection. Tenant,
 * extension and permission data are read from each connection's profile at send time, not at
 * registration.
 */
public final class ClientBroadcaster {
	/**
	 * Maps each registered ClientConnection to its ProfileTarget, which pairs the connection with
	 * the profile it was added under. Every send method walks the values of this map. With
	 * ConcurrentHashMap, registration and removal can run alongside a broadcast without a
	 * ConcurrentModificationException. A connection added or removed while a send is running may
	 * or may not receive that message.
	 */
	private ConcurrentHashMap clients = null;

	/**
	 * ClientBroadcaster Constructor
	 */
	public ClientBroadcaster() {
		clients = new ConcurrentHashMap();
	}

	/**
	 * Add a client connection to the list of connections to broadcast messages
	 * to.
	 * 
	 * @param profile
	 *            Information about the profile that the client applies to
	 * @param newClient
	 *            The client connection to add.
	 */
	public final void addClient(final Profile profile, final ClientConnection newClient) {
		// Holds at most one entry per connection, keyed by ClientConnection equality. A connection
		// that is already registered keeps the profile it was first added with, and the new
		// profile is ignored without a log line. To move a connection to another profile, remove
		// it and add it again. A null connection throws, since ConcurrentHashMap rejects null
		// keys.
		if (!clients.containsKey(newClient)) {
			// The log line dereferences the socket, the account, its location and the profile
			// before the put. If any of these is null the call throws and nothing is registered.
			DebugLog.log("Registering client connection with broadcaster: IP:" + newClient.getSocket().getInetAddress()
					.toString() + " Location:" + profile.getAccount().getAsteriskHandler().getServerId() + " Tenant:" + profile
					.getAccount().getName() + " Profile:" + profile.getProfileName(), DebugLog.CORE_LEVEL);

			// From here on, which tenant, extensions, profile name and permissions apply to this
			// connection all come from the profile passed in. The stored ProfileTarget decides
			// every message the connection receives.
			clients.put(newClient, new ProfileTarget(this, newClient, profile));
		}
	}

	/**
	 * Remove a client connection from the list of connections to broadcast
	 * messages to.
	 * 
	 * @param newClient
	 *            The client connection to remove.
	 */
	public final void removeClient(final ClientConnection newClient) {
		ProfileTarget row;
		// Removing a connection that was never added, or was already removed, does nothing and
		// logs nothing.
		if ((row = (ProfileTarget) clients.get(newClient)) != null) {
			// The log reads the stored entry, not the argument, so it reports the profile the
			// connection was registered with.
			DebugLog.log("Unregistering client connection from broadcaster: IP:" + row.target.getSocket()
					.getInetAddress().toString() + " Location:" + row.profile.getAccount().getAsteriskHandler().getServerId() + " Tenant:" +
					row.profile.getAccount().getName() + " Profile:" + row.profile.getProfileName(), DebugLog.CORE_LEVEL);

			clients.remove(newClient);
		}
	}

	/**
	 * Describe the current client connections.
	 * 
	 * @return A string with useful info about the client connections.
	 */
	public final String describeConnections() {
		// organize the connections by tenant
		ConcurrentHashMap tenants = new ConcurrentHashMap();
		// Grouping by tenant first lets each tenant's rows print under one heading. A connection
		// added or removed while this runs may or may not appear.
		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			ProfileTarget tmpClient = (ProfileTarget) enumeration.nextElement();
			CopyOnWriteArrayList connections;
			if ((connections = (CopyOnWriteArrayList) tenants.get(tmpClient.profile.getAccount()
					.getName())) == null) {
				connections = new CopyOnWriteArrayList();
				tenants.put(tmpClient.profile.getAccount().getName(), connections);
			}
			connections.add(tmpClient);
		}

		// The total is read from the live map after grouping. If connections come and go
		// meanwhile, it can differ from the sum of the per-tenant counts.
		String out = "Total:" + clients.size() + TextFormat.lineSeparator();

		// display a section of client connections for each tenant
		enumeration = tenants.keys();
		// Tenant sections, and rows within them, come out in map and list order, which is not
		// sorted and may differ between calls.
		while (enumeration.hasMoreElements()) {
			String tenantName = (String) enumeration.nextElement();
			CopyOnWriteArrayList connections = (CopyOnWriteArrayList) tenants
					.get(tenantName);
			out += "Tenant \"" + tenantName + "\" Connections: " + connections.size() + TextFormat.lineSeparator() +
					"------------------------------------------------------------" + TextFormat.lineSeparator();

			// display a line for each client connection in this tenant
			Iterator cliterator = connections.iterator();
			while (cliterator.hasNext()) {
				ProfileTarget row = (ProfileTarget) cliterator.next();
				// InetAddress.toString renders as host name, a slash, then the literal address,
				// with the host part empty when no name is known.
				out = out + row.target.getSocket().getInetAddress().toString() + " " + row.target.getSocket()
						.getPort() + " (" + row.profile.getProfileName() +
						")" + TextFormat.lineSeparator();

			}
		}

		// With no connections, the result is only the Total line, with a count of 0.
		return out;
	}

	/**
	 * Broadcast a message to all subscribed client connections.
	 * 
	 * @param mesg
	 *            The response message to broadcast.
	 */
	private void broadcastToAll(final MessageBuilder mesg) {
		// Reaches only connections whose account is a CTI client, in every tenant. The button
		// settings use this, so connections that are not CTI clients never get them.
		// broadcastUnfiltered is the variant that reaches all connections.
		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			// only send to CTI client connections
			ProfileTarget row;
			// The CTI client flag is read from the account at send time, so a change to the
			// account's flag takes effect on the next message without registering the connection
			// again.
			if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().isLicenseFull()) {
				row.target.broadcast(mesg);
			}
		}
	}

	/**
	 * Send a response message to a specific CTI client connection.
	 * 
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the specific response
	 *            message to.
	 * @param mesg
	 *            The response message itself.
	 */
	private void sendToTenantExtension(final String tenant, final String currExtension,
			final MessageBuilder mesg) {

		// Delivers to connections of the tenant whose profile's extension map has this extension
		// as a key. There is no CTI client test and no permission lookup; holding the extension in
		// the profile is the whole test. A connection without it gets nothing at all, not a masked
		// copy.
		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			// only send to client connections of this tenant whose profile has
			// the extension
			ProfileTarget row;
			if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().getName()
					.equals(tenant) && row.profile.getExtensions().containsKey(
							currExtension)) {
				row.target.broadcast(mesg);
			}
		}
	}

	/**
	 * Delivers to every connection of the tenant whose profile name equals the given name. Several
	 * connections can share one profile, and all of them get the message.
	 */
	private void sendToTenantProfile(final String tenant, final String profile,
			final MessageBuilder mesg) {

		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			ProfileTarget row;
			if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().getName()
					.equals(tenant) && row.profile.getProfileName().equals(
							profile)) {
				row.target.broadcast(mesg);
			}
		}
	}

	/**
	 * Delivers to every connection of the tenant, CTI client or not, with no permission lookup.
	 * Most notify methods route through here, so whatever they carry is visible to the whole
	 * tenant.
	 */
	private void sendToTenant(final String tenantName,
			final MessageBuilder mesg) {
		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			ProfileTarget row;
			if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().getName()
					.equals(tenantName)) {
				row.target.broadcast(mesg);
			}
		}
	}

	/**
	 * Sends a call event to every connection of the tenant and picks, for each connection, between
	 * the full and the masked message. A connection whose account is not a CTI client always gets
	 * the full message, with no permission lookup at all. A CTI client connection gets a message
	 * only if the extension is in its profile or it holds viewCalls for that extension. Of those,
	 * it gets the full message only if the extension is in its profile or it also holds viewCID.
	 * Worked cases for a CTI client: extension in profile gives full; not in profile with
	 * viewCalls and viewCID gives full; viewCalls without viewCID gives masked; no viewCalls gives
	 * nothing.
	 */
	private void sendCallEvent(final String tenantName, final String extension,
			final MessageBuilder mesg, final MessageBuilder maskedMesg) {

		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			ProfileTarget row;
			if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().getName()
					.equals(tenantName)) {

				// Both permission lookups in this method take the location and tenant from the
				// viewer's own account twice, once for the viewing profile and once for the
				// extension. The extension is therefore always checked as one in the viewer's own
				// location and tenant.
				Profile profile = row.profile;

				// only send the call event if this user is allowed to view calls
				// on the local extension
				if (!profile.getAccount().isLicenseFull() || profile.getExtensions().containsKey(extension) ||
						ISymphonyServer.permissionManager.isAllowedInContext(profile.getAccount().getAsteriskHandler().getServerId(), profile
								.getAccount().getName(), profile
										.getProfileName(), profile.getAccount()
												.getAsteriskHandler().getServerId(), profile.getAccount().getName(), extension,
										"viewCalls")) {

					// This test must stay the exact counterpart of the cases that send the full
					// message. Dropping the isCtiClient term would start masking connections that
					// are not CTI clients. Dropping the extension term would mask callers on a
					// user's own extension whenever viewCID is not granted.
					boolean maskUserData;

					// mask the caller id unless this user is allowed to view
					// the caller id for the local extension
					maskUserData = profile.getAccount().isLicenseFull() && !profile
							.getExtensions().containsKey(
									extension) && !ISymphonyServer.permissionManager
											.isAllowedInContext(profile.getAccount()
													.getAsteriskHandler().getServerId(), profile.getAccount()
															.getName(), profile.getProfileName(),
													profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount()
															.getName(),
													extension,
													"viewCID");

					// send the call event message for this specific client
					row.target.broadcast(maskUserData ? maskedMesg : mesg);
				}
			}
		}
	}

	/**
	 * Reaches every registered connection in every tenant, with no CTI client test. Anything sent
	 * this way is seen across all tenants.
	 */
	private void broadcastUnfiltered(final MessageBuilder mesg) {
		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			ProfileTarget row;
			(row = (ProfileTarget) enumeration.nextElement()).target
					.broadcast(mesg);
		}
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param extension
	 *            The name of the extension to add the call to.
	 * @param callInfo
	 *            The ActiveCall object that describes the call.
	 * @param popURL
	 *            The value sent as the popURL flag.
	 * @see
	 *      Message a message add a call to an extension.
	 */
	public final void notifyCallAdded(final String tenant, final String extension,
			final Call callInfo, final boolean popURL) {
		// generate the response message to broadcast out
		MessageBuilder resp = new MessageBuilder("addCallToExtension");
		resp.addParam("extension", extension);
		resp.addParam("id", callInfo.id);
		resp.addParam("linkedChannelId", callInfo.linkedChannelId);
		resp.addParam("talkingToName", callInfo.talkingToName);
		resp.addParam("talkingToNumber", callInfo.talkingToNumber);
		// Elapsed time since the call was linked, in whole seconds, truncated by integer division.
		// callInfo.linkedTime must be an epoch millisecond value on the same clock as Date.
		// Example: now 1,000,000 ms and linkedTime 995,500 ms give 4,500 ms, sent as "4". A
		// linkedTime less than 1,000 ms in the future also gives "0"; further ahead it gives a
		// negative count.
		resp.addParam("linkedTime", String
				.valueOf((new Date().getTime() - callInfo.linkedTime) / 1000L));

		resp.addParam("callStatus", callInfo.callStatus.toString());
		resp.addParam("recording", String.valueOf(callInfo.recording));
		resp.addParam("inConference", String.valueOf(callInfo.inConference));
		resp.addParam("spy", String.valueOf(callInfo.spy));
		resp.addParam("spyMode", callInfo.spyMode);
		resp.addParam("muted", String.valueOf(callInfo.muted));
		resp.addParam("userNumber", callInfo.userNumber);
		resp.addParam("roomNumber", callInfo.roomNumber);
		resp.addParam("incomingCall", String.valueOf(callInfo.incomingCall));
		resp.addParam("popURL", String.valueOf(popURL));
		resp.addParam("ringingFromLocalExtension", String
				.valueOf(callInfo.ringingFromLocalExtension));
		// A null did or custom value is sent as an empty string, so both parameters are always
		// present in the message.
		resp.addParam("did", (callInfo.did == null) ? "" : callInfo.did);
		resp.addParam("custom", (callInfo.custom == null) ? "" : callInfo.custom);

		// generate the masked version also
		MessageBuilder maskedResp = new MessageBuilder("addCallToExtension");
		// The masked message mirrors the full one parameter for parameter, except for the two
		// caller fields. A parameter added to the full message needs adding here as well, or
		// masked recipients will lack it.
		maskedResp.addParam("extension", extension);
		maskedResp.addParam("id", callInfo.id);
		maskedResp.addParam("linkedChannelId", callInfo.linkedChannelId);
		// Only the talking-to name and number are replaced with fixed placeholder text. The call
		// id, linked channel, status, flags, did and custom value are sent to masked recipients
		// exactly as to full ones.
		maskedResp.addParam("talkingToName", "xxxx");
		maskedResp.addParam("talkingToNumber", "xxxxxxxxxx");
		maskedResp.addParam("linkedTime", String
				.valueOf((new Date().getTime() - callInfo.linkedTime) / 1000L));

		maskedResp.addParam("callStatus", callInfo.callStatus.toString());
		maskedResp.addParam("recording", String.valueOf(callInfo.recording));
		maskedResp.addParam("inConference", String.valueOf(callInfo.inConference));
		maskedResp.addParam("spy", String.valueOf(callInfo.spy));
		maskedResp.addParam("spyMode", callInfo.spyMode);
		maskedResp.addParam("muted", String.valueOf(callInfo.muted));
		maskedResp.addParam("userNumber", callInfo.userNumber);
		maskedResp.addParam("roomNumber", callInfo.roomNumber);
		maskedResp.addParam("incomingCall", String.valueOf(callInfo.incomingCall));
		maskedResp.addParam("popURL", String.valueOf(popURL));
		maskedResp.addParam("ringingFromLocalExtension", String
				.valueOf(callInfo.ringingFromLocalExtension));
		maskedResp.addParam("did", (callInfo.did == null) ? "" : callInfo.did);
		// The masked copy is used only on the sendCallEvent path. When callInfo.localOnly is true,
		// the full message goes to the connections whose profile holds the extension, with no CTI
		// or permission test and no masking, and the masked copy is not sent.
		maskedResp.addParam("custom", (callInfo.custom == null) ? "" : callInfo.custom);

		// broadcast the response message out
		if (callInfo.localOnly) {
			// only send it to the clients of the local extension
			sendToTenantExtension(tenant, extension, resp);
		} else {
			// general call event, send to all subscribers that are allowed to
			// view the call
			sendCallEvent(tenant, extension, resp, maskedResp);
		}
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param extension
	 *            The name of the extension to remove the call from.
	 * @param id
	 *            The id of the call to remove.
	 * @param onlyIfPending
	 *            The value sent as the onlyIfPending flag.
	 * @see
	 *      Message a message remove a call from an extension.
	 */
	public final void notifyCallRemoved(final String tenant, final String extension,
			final String id, final boolean onlyIfPending) {
		MessageBuilder resp = new MessageBuilder("removeCallFromExtension");
		resp.addParam("extension", extension);
		resp.addParam("id", id);
		resp.addParam("onlyIfPending", String.valueOf(onlyIfPending));
		// The removal goes to the whole tenant, while the matching add may have reached only the
		// extension's connections, or none of them. Connections can therefore receive removals for
		// calls they never saw.
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the sip registration status
	 *            to.
	 * @param registered
	 *            True if the extension is registered, otherwise false.
	 * @see
	 *      Message a message update the sip registration status of an extension
	 *      .
	 */
	public final void notifySipRegistration(final String tenant, final String currExtension,
			final boolean registered) {
		MessageBuilder resp = new MessageBuilder("updateSipRegistrationStatus");
		resp.addParam("extension", currExtension);
		resp.addParam("registered", String.valueOf(registered));
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the dnd status to.
	 * @param doNotDisturb
	 *            True if the extension should be in dnd mode, otherwise false.
	 * @see
	 *      Message a message to update the dnd status of an extension.
	 */
	public final void notifyDoNotDisturbStatus(final String tenant, final String currExtension,
			final boolean doNotDisturb) {
		MessageBuilder resp = new MessageBuilder("updateDoNotDisturbStatus");
		resp.addParam("extension", currExtension);
		resp.addParam("doNotDisturb", String.valueOf(doNotDisturb));
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the ringing status to.
	 * @param ringing
	 *            True if the extension should be in ringing mode, otherwise
	 *            false.
	 * @see
	 *      Message a message to update the ringing status of an extension.
	 */
	public final void notifyRingingStatus(final String tenant, final String currExtension,
			final boolean ringing) {
		// Unlike sendCallEvent, every connection of the tenant receives a ringing update here.
		// Connections that may not see the extension are not skipped. They get a copy with ringing
		// set to false, so they never see the extension ringing, and a later real update cannot
		// leave them showing stale state from an earlier message.
		MessageBuilder resp = new MessageBuilder("updateRingingStatus");
		resp.addParam("extension", currExtension);
		resp.addParam("ringing", String.valueOf(ringing));

		// generate a message with ringing false for when it should be hidden
		MessageBuilder maskedResp = new MessageBuilder("updateRingingStatus");
		// The masked copy holds only the extension and a fixed false flag, so it carries nothing
		// from the real ringing state. Any parameter added to the full message would have to be
		// weighed separately for this copy.
		maskedResp.addParam("extension", currExtension);
		maskedResp.addParam("ringing", String.valueOf(false));

		// distribute the message to the appropriate clients
		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			ProfileTarget row;
			if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().getName()
					.equals(tenant)) {
				// check if this client should be allowed to see that the
				// extension is ringing
				Profile profile = row.profile;

				// Masking here keys on viewCalls, not on viewCID as in sendCallEvent. A CTI client
				// sees the real state only if the extension is in its profile or it holds
				// viewCalls. Connections that are not CTI clients always get the real message.
				boolean maskUserData;

				// essentially, person either needs to have been assigned to
				// this extension or be able to view everyone's calls
				maskUserData = profile.getAccount().isLicenseFull() && !profile
						.getExtensions().containsKey(
								currExtension) && !ISymphonyServer.permissionManager
										.isAllowedInContext(profile.getAccount()
												.getAsteriskHandler().getServerId(), profile.getAccount().getName(), profile
														.getProfileName(), profile.getAccount()
																.getAsteriskHandler().getServerId(), profile.getAccount().getName(),
												currExtension,
												"viewCalls");

				row.target.broadcast(maskUserData ? maskedResp : resp);
			}
		}
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the call id update to.
	 * @param id
	 *            The original id of the call to change.
	 * @param newID
	 *            The new id of the call to change.
	 * @see
	 *      Message a message to update the call id of a call.
	 */
	public final void notifyCallIdUpdated(final String tenant, final String currExtension,
			final String id, final String newID) {
		MessageBuilder resp = new MessageBuilder("updateCallId");
		resp.addParam("extension", currExtension);
		resp.addParam("oldId", id);
		resp.addParam("newId", newID);
		// The id change reaches the whole tenant, including connections that may never have
		// received the call.
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the availability status
	 *            update to.
	 * @param userAvailabilityStatus
	 *            The new availability status to send to the client.
	 * @see
	 *      Message a message to update the availability status of an extension.
	 */
	public final void notifyUserAvailabilityStatus(final String tenant,
			final String currExtension, final String userAvailabilityStatus) {
		MessageBuilder resp = new MessageBuilder(
				"updateExtensionUserAvailabilityStatus");
		resp.addParam("extension", currExtension);
		resp.addParam("userAvailabilityStatus", userAvailabilityStatus);
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the status note update to.
	 * @param status
	 *            The new status note to send to the client.
	 * @see
	 *      Message a message to update the status note of an extension.
	 */
	public final void notifyStatusNote(final String tenant, final String currExtension,
			final String status) {
		MessageBuilder resp = new MessageBuilder("setExtensionStatusNote");
		resp.addParam("extension", currExtension);
		resp.addParam("note", status);
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the status return time
	 *            update to.
	 * @param returnTime
	 *            The new return time to send to the client.
	 * @see
	 *      Message a message to update the status return time of an extension.
	 */
	public final void notifyStatusReturnTime(final String tenant, final String currExtension,
			final long returnTime) {
		MessageBuilder resp = new MessageBuilder("setExtensionStatusReturnTime");
		resp.addParam("extension", currExtension);
		resp.addParam("time", String.valueOf(returnTime));
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the agent status update to.
	 * @param status
	 *            True if the agent is logged in, otherwise false.
	 * @see
	 *      Message a message to update the agent login status of an extension.
	 */
	public final void notifyAgentStatus(final String tenant, final String currExtension,
			final boolean status) {
		MessageBuilder resp = new MessageBuilder("updateExtensionAgentStatus");
		resp.addParam("extension", currExtension);
		resp.addParam("status", String.valueOf(status));
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the agent penalty control
	 *            update to.
	 * @param setPenaltyOnAgentLogin
	 *            True if the agent is penalized when they login, otherwise
	 *            false.
	 * @see
	 *      Message a message to update the agent penalty control of an
	 *      extension.
	 */
	public final void notifyPenaltyOnAgentLogin(final String tenant, final String currExtension,
			final boolean setPenaltyOnAgentLogin) {
		MessageBuilder resp = new MessageBuilder("updateSetPenaltyOnAgentLogin");
		resp.addParam("extension", currExtension);
		resp.addParam("setPenaltyOnAgentLogin", String
				.valueOf(setPenaltyOnAgentLogin));
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension to send the agent login penalty
	 *            update to.
	 * @param agentLoginPenalty
	 *            The new agent login penalty to send to the client.
	 * @see
	 *      Message a message to update the agent login penalty of an extension.
	 */
	public final void notifyAgentLoginPenalty(final String tenant, final String currExtension,
			final int agentLoginPenalty) {
		MessageBuilder resp = new MessageBuilder("updateAgentLoginPenalty");
		resp.addParam("extension", currExtension);
		resp.addParam("penalty", String.valueOf(agentLoginPenalty));
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the queue belongs to.
	 * @param currExtension
	 *            The name of the extension when associating the queue member
	 *            with.
	 * @param currQueue
	 *            The name of the queue to add the member to.
	 * @param currLoc
	 *            The name of the queue member to add.
	 * @see
	 *      Message a message add a queue member to an extension.
	 */
	public final void notifyMemberAddedToExtension(final String tenant, final String currExtension,
			final String currQueue, final String currLoc) {
		MessageBuilder resp = new MessageBuilder("addMemberToExtension");
		resp.addParam("extension", currExtension);
		resp.addParam("queue", currQueue);
		resp.addParam("location", currLoc);
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the queue belongs to.
	 * @param currExtension
	 *            The name of the extension when associating to remove the queue
	 *            member from.
	 * @param currQueue
	 *            The name of the queue to remove the member from.
	 * @param currLoc
	 *            The name of the queue member to remove.
	 * @see
	 *      Message a message remove a queue member from an extension.
	 */
	public final void notifyMemberRemovedFromExtension(final String tenant,
			final String currExtension, final String currQueue,
			final String currLoc) {

		MessageBuilder resp = new MessageBuilder("removeMemberFromExtension");
		resp.addParam("extension", currExtension);
		resp.addParam("queue", currQueue);
		resp.addParam("location", currLoc);
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the queue belongs to.
	 * @param currExtension
	 *            The extension to add this agent to.
	 * @param currAgent
	 *            The name of the agent to add.
	 * @see
	 *      Message a message add an agent to an extension.
	 */
	public final void notifyAgentAddedToExtension(final String tenant, final String currExtension,
			final String currAgent) {
		MessageBuilder resp = new MessageBuilder("addAgentToExtension");
		resp.addParam("extension", currExtension);
		resp.addParam("agent", currAgent);
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the queue belongs to.
	 * @param currExtension
	 *            The extension to remove this agent from.
	 * @param currAgent
	 *            The name of the agent to remove.
	 * @see
	 *      Message a message remove an agent from an extension.
	 */
	public final void notifyAgentRemovedFromExtension(final String tenant,
			final String currExtension, final String currAgent) {
		MessageBuilder resp = new MessageBuilder("removeAgentFromExtension");
		resp.addParam("extension", currExtension);
		resp.addParam("agent", currAgent);
		sendToTenant(tenant, resp);
	}

	/**
	 * @param oldID
	 *            The original id of the call to change.
	 * @param newID
	 *            The new id of the call to change.
	 * @see
	 *      Message a message update the channel id of a call.
	 */
	public final void notifyChannelIdUpdated(final String oldID, final String newID) {
		MessageBuilder resp = new MessageBuilder("updateChannelId");
		resp.addParam("oldId", oldID);
		resp.addParam("newId", newID);
		// Goes to every connection in every tenant, since the message carries only the old and new
		// ids and no tenant.
		broadcastUnfiltered(resp);
	}

	/**
	 * @param oldID
	 *            The original id of the call to change.
	 * @param newID
	 *            The new id of the call to change.
	 * @see
	 *      Message a message update the channel id of a parked call.
	 */
	public final void notifyChannelIdUpdatedForParking(final String oldID,
			final String newID) {
		MessageBuilder resp = new MessageBuilder("updateChannelIdForParking");
		resp.addParam("oldId", oldID);
		resp.addParam("newId", newID);
		// As with updateChannelId, this reaches every connection in every tenant.
		broadcastUnfiltered(resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension that is updating their email
	 *            address.
	 * @param email
	 *            The new email address to send to the client.
	 * @see
	 *      Message a message update the email address of an extension.
	 */
	public final void notifyExtensionEmail(final String tenant, final String currExtension,
			final String email) {
		MessageBuilder resp = new MessageBuilder("updateExtensionEmail");
		resp.addParam("extension", currExtension);
		resp.addParam("email", email);
		sendToTenant(tenant, resp);
	}

	/**
	 * @param tenant
	 *            The name of the tenant that the extension belongs to.
	 * @param currExtension
	 *            The name of the extension that is updating their cellular
	 *            phone number.
	 * @param cellPhone
	 *            The new cellular phone number to send to the client.
	 * @see
	 *      Message a message update the cellular phone number of an extension.
	 */
	public final void notifyExtensionCellPhone(final String tenant, final String currExtension,
			final String cellPhone) {
		MessageBuilder resp = new MessageBuilder("updateExtensionCellPhone");
		resp.addParam("extension", currExtension);
		resp.addParam("cellPhone", cellPhone);
		sendToTenant(tenant, resp);
	}

	/**
	 * Add a parked call.
	 * 
	 * @param tenant
	 *            The name of the tenant that the call belongs to.
	 * @param id
	 *            The id of the parked call.
	 * @param lotNumber
	 *            The parking lot number the call is parked in.
	 * @param parkingExtension
	 *            The extension that this parked call is associated with.
	 * @param parkingName
	 *            The name of the extension that is parking the call.
	 * @param callerIdName
	 *            The caller id name of the parked call.
	 * @param callerIdNumber
	 *            The caller id number of the parked call.
	 * @param parkTime
	 *            The time the call was parked, in milliseconds.
	 * @see
	 *      Message add a parked call.
	 */
	public final void notifyParkedCallAdded(final String tenant, final String id,
			final String lotNumber, final String parkingExtension, final String parkingName,
			final String callerIdName,
			final String callerIdNumber, final long parkTime) {
		MessageBuilder resp = new MessageBuilder("addParkedCall");
		resp.addParam("id", id);
		resp.addParam("lotNumber", lotNumber);
		resp.addParam("parkingExtension", parkingExtension);
		resp.addParam("parkingName", parkingName);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);
		// A new parked call always starts with an empty note. Notes are sent afterwards through
		// setParkedCallNote.
		resp.addParam("note", "");
		// parkTime must be an epoch millisecond value on the same clock as Date. What is sent is
		// whole seconds since then, truncated. Example: a call parked 90,500 ms ago is sent as
		// "90".
		resp.addParam("parkTime", String.valueOf((new Date().getTime() - parkTime) / 1000L));
		sendToTenant(tenant, resp);
	}

	/**
	 * Remove a parked call.
	 * 
	 * @param tenant
	 *            The name of the tenant that the call belongs to.
	 * @param id
	 *            The id of the parked call.
	 * @see
	 *      Message remove a parked call.
	 */
	public final void notifyParkedCallRemoved(final String tenant, final String id) {
		MessageBuilder resp = new MessageBuilder("removeParkedCall");
		resp.addParam("id", id);
		sendToTenant(tenant, resp);
	}

	/**
	 * Set the note of a parked call.
	 * 
	 * @param tenant
	 *            The name of the tenant that the call belongs to.
	 * @param id
	 *            The id of the parked call.
	 * @param note
	 *            The note to set for the parked call.
	 * @see
	 *      Message change the note on a parked call.
	 */
	public final void notifyParkedCallNote(final String tenant, final String id,
			final String note) {
		MessageBuilder resp = new MessageBuilder("setParkedCallNote");
		resp.addParam("id", id);
		resp.addParam("note", note);
		sendToTenant(tenant, resp);
	}

	/**
	 * Add a held call.
	 * 
	 * @param tenant
	 *            The name of the tenant that the call belongs to.
	 * @param id
	 *            The id of the held call.
	 * @param extension
	 *            The extension this held call is associated with.
	 * @param callerIdName
	 *            The caller id name of the held call.
	 * @param callerIdNumber
	 *            The caller id number of the held call.
	 * @param holdTime
	 *            The time the call was placed on hold, in milliseconds.
	 * @see Message add a held call.
	 */
	public final void notifyHeldCallAdded(final String tenant, final String id,
			final String extension, final String callerIdName,
			final String callerIdNumber, final long holdTime) {
		MessageBuilder resp = new MessageBuilder("addHeldCall");
		resp.addParam("id", id);
		resp.addParam("extension", extension);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);
		resp.addParam("note", "");
		// holdTime must be an epoch millisecond value. What is sent is whole seconds on hold,
		// truncated. Example: 5,999 ms gives "5".
		resp.addParam("heldTime", String.valueOf((new Date().getTime() - holdTime) / 1000L));
		// Added and removed held calls go only to connections whose profile holds the extension.
		// Note updates for held calls go to the whole tenant.
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove held call.
	 * 
	 * @param tenant
	 *            The name of the tenant that the call belongs to.
	 * @param extension
	 *            The name of the extension this held call is on hold against.
	 * @param id
	 *            The id of the held call.
	 * @see Message remove a held call.
	 */
	public final void notifyHeldCallRemoved(final String tenant, final String extension,
			final String id) {
		// The removal carries only the id, not the extension. Recipients are limited by extension
		// through the routing instead.
		MessageBuilder resp = new MessageBuilder("removeHeldCall");
		resp.addParam("id", id);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Set the note of a held call.
	 * 
	 * @param tenant
	 *            The name of the tenant that the call belongs to.
	 * @param extension
	 *            The name of the extension this held call is on hold against.
	 * @param id
	 *            The id of the held call.
	 * @param note
	 *            The note to set for the held call.
	 * @see Message change the note on a held call.
	 */
	public final void notifyHeldCallNote(final String tenant, final String extension,
			final String id, final String note) {
		MessageBuilder resp = new MessageBuilder("setHeldCallNote");
		resp.addParam("id", id);
		resp.addParam("extension", extension);
		resp.addParam("note", note);
		// The held-call note reaches every connection of the tenant, including ones that never
		// received the matching addHeldCall.
		sendToTenant(tenant, resp);
	}

	/**
	 * Inform clients that a call in an extension is being recorded.
	 * 
	 * @param tenant
	 *            The tenant the extension and call is owned by.
	 * @param extension
	 *            The extension that the call being recorded is owned by.
	 * @param id
	 *            The unique id of the call being recorded.
	 * @see Message that a call is being recorded.
	 */
	public final void notifyCallRecordingStarted(final String tenant, final String extension,
			final String id) {
		MessageBuilder resp = new MessageBuilder("startCallRecording");
		resp.addParam("id", id);
		resp.addParam("extension", extension);
		sendToTenant(tenant, resp);
	}

	/**
	 * Inform clients that a call in an extension has stopped recording.
	 * 
	 * @param tenant
	 *            The tenant the extension and call is owned by.
	 * @param extension
	 *            The extension that the call being recorded is owned by.
	 * @param id
	 *            The unique id of the call being recorded.
	 * @see Message that a call has stopped recording.
	 */
	public final void notifyCallRecordingStopped(final String tenant, final String extension,
			final String id) {
		MessageBuilder resp = new MessageBuilder("stopCallRecording");
		resp.addParam("id", id);
		resp.addParam("extension", extension);
		sendToTenant(tenant, resp);
	}

	/**
	 * Inform clients that a call in an extension is now muted.
	 * 
	 * @param tenant
	 *            The tenant the extension and call is owned by.
	 * @param extension
	 *            The extension that the call being muted is owned by.
	 * @param id
	 *            The unique id of the call being muted.
	 * @see Message that a call is now muted.
	 */
	public final void notifyCallMuted(final String tenant, final String extension, final String id) {
		MessageBuilder resp = new MessageBuilder("setCallMuted");
		resp.addParam("id", id);
		resp.addParam("extension", extension);
		sendToTenant(tenant, resp);
	}

	/**
	 * Inform clients that a call in an extension is now unmuted.
	 * 
	 * @param tenant
	 *            The tenant the extension and call is owned by.
	 * @param extension
	 *            The extension that the call being unmuted is owned by.
	 * @param id
	 *            The unique id of the call being unmuted.
	 * @see Message that a call is now unmuted.
	 */
	public final void notifyCallUnmuted(final String tenant, final String extension,
			final String id) {
		MessageBuilder resp = new MessageBuilder("setCallUnmuted");
		resp.addParam("id", id);
		resp.addParam("extension", extension);
		sendToTenant(tenant, resp);
	}

	/**
	 * Inform clients that a call in an extension is now in spy mode.
	 * 
	 * @param tenant
	 *            The tenant the extension and call is owned by.
	 * @param extension
	 *            The extension that the call being set to spy is owned by.
	 * @param id
	 *            The unique id of the call being set to spy.
	 * @param spyMode
	 *            The spying mode text to send to set clients to.
	 * @see Message that a call is now in spy mode.
	 */
	public final void notifyCallSpyMode(final String tenant, final String extension,
			final String id, final String spyMode) {
		MessageBuilder resp = new MessageBuilder("setCallSpyMode");
		resp.addParam("id", id);
		resp.addParam("extension", extension);
		resp.addParam("mode", spyMode);
		sendToTenant(tenant, resp);
	}

	/**
	 * This room number has been muted.
	 * 
	 * @param tenant
	 *            The tenant the conference belongs to.
	 * @param roomNumber
	 *            The room number to mute.
	 * @param userNumber
	 *            The user number to mute.
	 * @see Message to mute a conference user.
	 */
	public final void notifyMeetMeUserMuted(final String tenant, final String roomNumber,
			final String userNumber) {
		MessageBuilder resp = new MessageBuilder("setMeetMeRoomUserMuted");
		resp.addParam("roomNumber", roomNumber);
		// userNumber is already a String here. String.valueOf sends a null userNumber as the text
		// "null" rather than throwing.
		resp.addParam("userNumber", String.valueOf(userNumber));
		sendToTenant(tenant, resp);
	}

	/**
	 * This room number has been unmuted.
	 * 
	 * @param tenant
	 *            The tenant the conference belongs to.
	 * @param roomNumber
	 *            The room number to unmute.
	 * @param userNumber
	 *            The user number to unmute.
	 * @see Message to unmute a conference user.
	 */
	public final void notifyMeetMeUserUnmuted(final String tenant, final String roomNumber,
			final String userNumber) {
		MessageBuilder resp = new MessageBuilder("setMeetMeRoomUserUnmuted");
		resp.addParam("roomNumber", roomNumber);
		resp.addParam("userNumber", String.valueOf(userNumber));
		sendToTenant(tenant, resp);
	}

	/**
	 * This room number is now talking.
	 * 
	 * @param tenant
	 *            The tenant the conference belongs to.
	 * @param roomNumber
	 *            The room number to be set in talking mode.
	 * @param userNumber
	 *            The user number to be set in talking mode.
	 * @see Message to update that a conference user is now talking.
	 */
	public final void notifyMeetMeUserTalking(final String tenant, final String roomNumber,
			final String userNumber) {
		MessageBuilder resp = new MessageBuilder("setMeetMeRoomUserTalking");
		resp.addParam("roomNumber", roomNumber);
		resp.addParam("userNumber", String.valueOf(userNumber));
		sendToTenant(tenant, resp);
	}

	/**
	 * This room number is now not talking.
	 * 
	 * @param tenant
	 *            The tenant the conference belongs to.
	 * @param roomNumber
	 *            The room number to be removed from talking mode.
	 * @param userNumber
	 *            The user number to be removed from talking mode.
	 * @see Message to update that a conference user is now not talking.
	 */
	public final void notifyMeetMeUserNotTalking(final String tenant, final String roomNumber,
			final String userNumber) {
		MessageBuilder resp = new MessageBuilder("setMeetMeRoomUserNotTalking");
		resp.addParam("roomNumber", roomNumber);
		resp.addParam("userNumber", String.valueOf(userNumber));
		sendToTenant(tenant, resp);
	}

	/**
	 * Add a meetme room.
	 * 
	 * @param tenant
	 *            The tenant the room belongs to.
	 * @param name
	 *            The name of the meetme room.
	 * @param number
	 *            The destination number of the meetme room.
	 * @param temp
	 *            True if the room is temporary, otherwise false.
	 * @param owner
	 *            The owner of this meet me room.
	 * @param privateRoom
	 *            The private mode setting of this meetme room.
	 * @param conf
	 *            The Conference object that describes the meetme room.
	 * @see
	 *      Message to add a meetme room.
	 */
	public final void notifyMeetMeRoomAdded(final String tenant, final String name,
			final String number, final boolean temp, final String owner, final boolean privateRoom,
			final ConferenceRoom conf) {
		// Goes to every connection of the tenant. The only thing that differs from sendToTenant is
		// the per-recipient display value.
		MessageBuilder resp = new MessageBuilder("addMeetMeRoom");
		resp.addParam("name", name);
		resp.addParam("number", number);
		resp.addParam("temp", String.valueOf(temp));
		resp.addParam("owner", owner);
		resp.addParam("privateMode", String.valueOf(privateRoom));
		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			ProfileTarget row;
			if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().getName()
					.equals(tenant)) {
				// The display flag comes from conf.hasDisplayProfile for each recipient's own
				// profile, evaluated just before sending to that recipient.
				resp.addParam("display", String.valueOf(conf.hasDisplayProfile(
						row.profile)));
				row.target.broadcast(resp);
			}
		}
	}

	/**
	 * Remove a meetme room.
	 * 
	 * @param tenant
	 *            The tenant the room belongs to.
	 * @param number
	 *            The destination number of the meetme room.
	 * @see
	 *      Message to remove a meetme room.
	 */
	public final void notifyMeetMeRoomRemoved(final String tenant, final String number) {
		MessageBuilder resp = new MessageBuilder("removeMeetMeRoom");
		resp.addParam("number", number);
		sendToTenant(tenant, resp);
	}

	/**
	 * Add a user to a meetme room.
	 * 
	 * @param tenant
	 *            The tenant the room belongs to.
	 * @param roomNumber
	 *            The number of the meetme room.
	 * @param userNumber
	 *            The number of the user within the room to add.
	 * @param channelId
	 *            The id of the channel of the user.
	 * @param callerIdName
	 *            The caller id name of the meetme room user.
	 * @param callerIdNumber
	 *            The caller id number of the meetme room user.
	 * @param time
	 *            Not used; the duration is always sent as zero.
	 * @param muted
	 *            True if the user is muted, otherwise false.
	 * @param talking
	 *            True if the user is talking, otherwise false.
	 * @see
	 *      Message to add a user to a meetme room.
	 */
	public final void notifyUserAddedToMeetMeRoom(final String tenant, final String roomNumber,
			final String userNumber, final String channelId, final String callerIdName,
			final String callerIdNumber, final long time, final boolean muted,
			final boolean talking) {
		MessageBuilder resp = new MessageBuilder("addUserToMeetMeRoom");
		resp.addParam("roomNumber", roomNumber);
		resp.addParam("userNumber", userNumber);
		resp.addParam("channelId", channelId);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);
		// The duration is always sent as "0"; the time argument is not read.
		resp.addParam("duration", String.valueOf(0L));
		resp.addParam("muted", String.valueOf(muted));
		resp.addParam("talking", String.valueOf(talking));
		sendToTenant(tenant, resp);
	}

	/**
	 * Remove a user from a meetme room.
	 * 
	 * @param tenant
	 *            The tenant the room belongs to.
	 * @param roomNumber
	 *            The number of the meetme room.
	 * @param userNumber
	 *            The number of the user within the room to remove.
	 * @see
	 *      Message to remove a user from a meetme room.
	 */
	public final void notifyUserRemovedFromMeetMeRoom(final String tenant, final String roomNumber,
			final String userNumber) {
		MessageBuilder resp = new MessageBuilder("removeUserFromMeetMeRoom");
		resp.addParam("roomNumber", roomNumber);
		resp.addParam("userNumber", userNumber);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the name of a meetme room.
	 * 
	 * @param tenant
	 *            The tenant the room belongs to.
	 * @param roomNumber
	 *            The number of the meetme room.
	 * @param name
	 *            The new name of the meetme room.
	 * @see Message to update the name of a meetme room.
	 */
	public final void notifyMeetMeRoomRenamed(final String tenant, final String roomNumber,
			final String name) {
		MessageBuilder resp = new MessageBuilder("renameMeetMeRoom");
		resp.addParam("roomNumber", roomNumber);
		resp.addParam("name", name);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the room number of a meetme room.
	 * 
	 * @param tenant
	 *            The tenant the room belongs to.
	 * @param oldNumber
	 *            The old number of the meetme room.
	 * @param newNumber
	 *            The new number of the meetme room to change to.
	 * @see Message to update the room number of a meetme room.
	 */
	public final void notifyMeetMeRoomRenumbered(final String tenant, final String oldNumber,
			final String newNumber) {
		MessageBuilder resp = new MessageBuilder("renumberMeetMeRoom");
		resp.addParam("oldNumber", oldNumber);
		resp.addParam("newNumber", newNumber);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the display status of a meetme room for a specific profile.
	 * 
	 * @param tenant
	 *            The tenant the room belongs to.
	 * @param profile
	 *            The profile to update the display status for.
	 * @param roomNumber
	 *            The number of the meetme room.
	 * @param display
	 *            True to display the meetme room, otherwise false.
	 * @see
	 *      Message to update the display status of a meetme room.
	 */
	public final void notifyMeetMeRoomDisplayStatus(final String tenant,
			final String profile, final String roomNumber, final boolean display) {
		MessageBuilder resp = new MessageBuilder("updateMeetMeRoomDisplayStatus");
		resp.addParam("room", roomNumber);
		resp.addParam("display", String.valueOf(display));
		// Display status is per profile, so only that profile's connections in the tenant receive
		// it.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Update the private mode status of a meetme room.
	 * 
	 * @param tenant
	 *            The tenant the room belongs to.
	 * @param roomNumber
	 *            The number of the meetme room.
	 * @param privateMode
	 *            True to enable private mode for this room, false to not do so.
	 * @see Message to update the private mode status of a meetme room.
	 */
	public final void notifyMeetMeRoomPrivateMode(final String tenant,
			final String roomNumber, final boolean privateMode) {
		MessageBuilder resp = new MessageBuilder("updateMeetMeRoomPrivateMode");
		resp.addParam("room", roomNumber);
		resp.addParam("privateMode", String.valueOf(privateMode));
		sendToTenant(tenant, resp);
	}

	/**
	 * A call has entered the queue.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param id
	 *            The channel id of the call that is queued.
	 * @param callerIdName
	 *            The caller id name of the call that is queued.
	 * @param callerIdNumber
	 *            The caller id number of the call that is queued.
	 * @param timeQueued
	 *            Not used; the duration is always sent as zero.
	 * @see
	 *      Message a message to indicate a call has been added to a queue.
	 */
	public final void notifyCallQueued(final String tenant, final String queue, final String id,
			final String callerIdName, final String callerIdNumber,
			final long timeQueued) {
		MessageBuilder resp = new MessageBuilder("addCallToQueue");
		resp.addParam("queue", queue);
		resp.addParam("id", id);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);
		// The duration is always sent as "0"; timeQueued is not read.
		resp.addParam("duration", String.valueOf(0L));
		sendToTenant(tenant, resp);
	}

	/**
	 * A call has been removed from the queue.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param id
	 *            The channel id of the call that was removed from the queue.
	 * @see
	 *      Message a message to indicate a call has been removed from a queue.
	 */
	public final void notifyCallRemovedFromQueue(final String tenant, final String queue,
			final String id) {
		MessageBuilder resp = new MessageBuilder("removeCallFromQueue");
		resp.addParam("queue", queue);
		resp.addParam("id", id);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update statistics for a queue.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param abandonedCalls
	 *            The abandoned call statistic of the queue.
	 * @param completedCalls
	 *            The completed call statistic of the queue.
	 * @param averageHoldTime
	 *            The average hold time statistic of the queue.
	 * @param max
	 *            The max waiting count statistic of the queue.
	 * @param serviceLevel
	 *            The service level statistic of the queue.
	 * @param serviceLevelPerf
	 *            The service level perf statistic of the queue.
	 * @param weight
	 *            The weight statistic of the queue.
	 * @see
	 *      Message a message to update the statistics of a queue.
	 */
	public final void notifyQueueStatistics(final String tenant, final String queue,
			final int abandonedCalls, final int completedCalls, final int averageHoldTime,
			final int max, final int serviceLevel, final double serviceLevelPerf,
			final int weight) {
		MessageBuilder resp = new MessageBuilder("updateQueueStatistics");
		resp.addParam("queue", queue);
		resp.addParam("abandonedCallNum", String.valueOf(abandonedCalls));
		resp.addParam("completedCallNum", String.valueOf(completedCalls));
		resp.addParam("averageHoldTime", String.valueOf(averageHoldTime));
		resp.addParam("max", String.valueOf(max));
		resp.addParam("serviceLevel", String.valueOf(serviceLevel));
		// Formatted by String.valueOf(double): for example 0.5 gives "0.5" and 100 gives "100.0".
		resp.addParam("serviceLevelPerf", String.valueOf(serviceLevelPerf));
		resp.addParam("weight", String.valueOf(weight));
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the alarms for a queue.
	 * 
	 * @param tenant
	 *            The name of the tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param queueAlarms
	 *            The alarm map of the queue being updated.
	 * @see
	 *      Message a message to update the alarms of a queue.
	 */
	public final void notifyQueueAlarms(final String tenant, final String queue,
			final ConcurrentHashMap queueAlarms) {
		// The message is sent even when the alarm map is empty; it then carries the queue name and
		// no alarm parts.
		MessageBuilder resp = new MessageBuilder("updateQueueAlarms");
		resp.addParam("queue", queue);

		// Parallel to values below: values[i] is sent under keys[i], so the two must keep the same
		// six entries in the same order.
		String[] keys = { "name", "type", "on", "upper", "lower", "color" };

		// The map values are cast to Alarm. A value of any other type throws ClassCastException
		// before anything is sent.
		Iterator<Alarm> iter = queueAlarms.values().iterator();
		while (iter.hasNext()) {
			Alarm al = iter.next();
			String[] values = new String[6];

			values[0] = al.name;
			// type and color are read with toString and throw when null. on, upper and lower go
			// through String.valueOf.
			values[1] = al.type.toString();
			values[2] = String.valueOf(al.on);
			values[3] = String.valueOf(al.upper);
			values[4] = String.valueOf(al.lower);
			values[5] = al.color.toString();

			// Each alarm becomes its own part, in the map's iteration order, which is not
			// specified.
			resp.addPart("alarm", keys, values);
		}
		sendToTenant(tenant, resp);
	}

	/**
	 * A member has been added to the queue.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param location
	 *            The location of the member added to the queue.
	 * @param agentName
	 *            The name of the member as it appears in the queue.
	 * @param dynamic
	 *            True if the member is dynamically added instead of static.
	 * @param callsTaken
	 *            Number of calls this member has answered.
	 * @param lastCallTime
	 *            The time the last call was answered.
	 * @param paused
	 *            True if the member added is paused.
	 * @param pausedDuration
	 *            The paused duration of this queue member.
	 * @param penalty
	 *            The penalty of this queue member.
	 * @param agentStatus
	 *            The status of this queue member.
	 * @param extension
	 *            The extension of this queue member.
	 * @see
	 *      Message a message add a member to the queue.
	 */
	public final void notifyQueueMemberAdded(final String tenant, final String queue,
			final String location, final String agentName, final boolean dynamic,
			final int callsTaken, final long lastCallTime,
			final boolean paused, final long pausedDuration, final int penalty,
			final AgentStatus agentStatus, final String extension) {
		MessageBuilder resp = new MessageBuilder("addQueueMember");
		resp.addParam("queue", queue);
		resp.addParam("location", location);
		resp.addParam("agentName", agentName);
		resp.addParam("isDynamic", String.valueOf(dynamic));
		resp.addParam("callsTaken", String.valueOf(callsTaken));
		// lastCallTime and pausedDuration are sent as the raw numbers received. They are not
		// converted to elapsed seconds like the call, park and hold times.
		resp.addParam("lastCallTime", String.valueOf(lastCallTime));
		resp.addParam("paused", String.valueOf(paused));
		resp.addParam("pausedDuration", String.valueOf(pausedDuration));
		resp.addParam("penalty", String.valueOf(penalty));
		// String.valueOf sends a null agentStatus as the text "null".
		resp.addParam("status", String.valueOf(agentStatus));
		resp.addParam("extension", extension);
		sendToTenant(tenant, resp);
	}

	/**
	 * Remove a member from a queue.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param location
	 *            The location of the member to be removed from the queue.
	 * @see
	 *      Message a message to remove a member from the queue.
	 */
	public final void notifyQueueMemberRemoved(final String tenant, final String queue,
			final String location) {
		MessageBuilder resp = new MessageBuilder("removeQueueMember");
		resp.addParam("queue", queue);
		resp.addParam("location", location);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update statistics for a queue member.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param location
	 *            The location of the member being updated.
	 * @param takenCalls
	 *            The number of calls taken by this queue member.
	 * @param lastCallTime
	 *            The time the last call was answered.
	 * @param paused
	 *            The paused state of this queue member.
	 * @param penalty
	 *            The penalty of this queue member.
	 * @param extensionStatus
	 *            The status of this queue member.
	 * @see
	 *      Message a message to update the statistics of a queue member.
	 */
	public final void notifyQueueMemberStatistics(final String tenant, final String queue,
			final String location, final int takenCalls, final long lastCallTime,
			final boolean paused, final int penalty,
			final AgentStatus extensionStatus) {
		MessageBuilder resp = new MessageBuilder("updateQueueMemberStatistics");
		resp.addParam("queue", queue);
		resp.addParam("location", location);
		resp.addParam("callsTaken", String.valueOf(takenCalls));
		resp.addParam("lastCallTime", String.valueOf(lastCallTime));
		resp.addParam("paused", String.valueOf(paused));
		resp.addParam("penalty", String.valueOf(penalty));
		// As above, a null status is sent as the text "null".
		resp.addParam("status", String.valueOf(extensionStatus));
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the extension of a queue member.
	 * 
	 * @param tenant
	 *            The name of the tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param location
	 *            The queue member being updated.
	 * @param extension
	 *            The extension of the queue member.
	 * @see
	 *      Message a message to update the extension of a queue member.
	 */
	public final void notifyQueueMemberExtension(final String tenant,
			final String queue, final String location, final String extension) {
		MessageBuilder resp = new MessageBuilder("updateQueueMemberExtension");
		resp.addParam("queue", queue);
		resp.addParam("member", location);
		resp.addParam("extension", extension);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update paused status for a location member of a queue.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param location
	 *            The name of the location to update for in the queue.
	 * @param paused
	 *            The paused status to update with.
	 * @param pausedDuration
	 *            The paused duration to send.
	 * @param pauseReason
	 *            The reason for pausing.
	 * @see
	 *      Message a message to update paused status of a member of a queue.
	 */
	public final void notifyQueueMemberPausedStatus(final String tenant, final String queue,
			final String location, final boolean paused, final long pausedDuration,
			final String pauseReason) {
		MessageBuilder resp = new MessageBuilder("updateQueueMemberPausedStatus");
		resp.addParam("queue", queue);
		resp.addParam("member", location);
		resp.addParam("paused", String.valueOf(paused));
		resp.addParam("pausedDuration", String.valueOf(pausedDuration));
		resp.addParam("pauseReason", pauseReason);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update penalty for a location member of a queue.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param location
	 *            The name of the location to change penalty for in the queue.
	 * @param penalty
	 *            The penalty value to set.
	 * @see
	 *      Message a message to update the penalty of a member of a queue.
	 */
	public final void notifyQueueMemberPenalty(final String tenant, final String queue,
			final String location, final int penalty) {
		MessageBuilder resp = new MessageBuilder("updateQueueMemberPenalty");
		resp.addParam("queue", queue);
		resp.addParam("member", location);
		resp.addParam("penalty", String.valueOf(penalty));
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the display status of a queue for a specific profile.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param profile
	 *            The profile to update the display status for.
	 * @param queue
	 *            The name of the queue.
	 * @param display
	 *            True to display the queue, otherwise false.
	 * @see
	 *      Message to update the display status of a queue.
	 */
	public final void notifyQueueDisplayStatus(final String tenant,
			final String profile, final String queue, final boolean display) {
		MessageBuilder resp = new MessageBuilder("updateQueueDisplayStatus");
		resp.addParam("queue", queue);
		resp.addParam("display", String.valueOf(display));
		// Only the named profile's connections receive this; other profiles in the tenant keep
		// their own display state.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Update the list of pause reasons.
	 * 
	 * @param tenant
	 *            The name of the tenant the pause reasons belong to.
	 * @param pauseReasons
	 *            The list of pausing reasons.
	 * @see
	 *      Message to update the queue pause reasons.
	 */
	public final void notifyQueuePauseReasons(final String tenant, final Set pauseReasons) {
		MessageBuilder resp = new MessageBuilder("updateQueuePauseReasons");

		String[] keys = { "reason" };

		// Each element is cast to String and sent as its own pauseReason part under the single key
		// reason. The order follows the set's iterator. An empty set still sends the message, with
		// no parts.
		Iterator<String> iter = pauseReasons.iterator();
		while (iter.hasNext()) {
			String[] values = { iter.next() };
			resp.addPart("pauseReason", keys, values);
		}

		sendToTenant(tenant, resp);
	}

	/**
	 * Add an extension directory.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension directory belongs to.
	 * @param name
	 *            The name of the extension directory.
	 * @param owner
	 *            The name of the extension that the directory is assigned to.
	 * @see
	 *      Message to add extension directory.
	 */
	public final void notifyExtensionDirectoryAdded(final String tenant, final String name,
			final String owner) {
		MessageBuilder resp = new MessageBuilder("addExtensionDirectory");
		resp.addParam("name", name);
		resp.addParam("owner", owner);
		sendToTenant(tenant, resp);
	}

	/**
	 * Remove an extension directory.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension directory belongs to.
	 * @param name
	 *            The name of the extension directory.
	 * @see
	 *      Message to remove extension directory.
	 */
	public final void notifyExtensionDirectoryRemoved(final String tenant, final String name) {
		MessageBuilder resp = new MessageBuilder("removeExtensionDirectory");
		resp.addParam("name", name);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update an extension directory name.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension directory belongs to.
	 * @param oldName
	 *            The name of the extension directory to update.
	 * @param newName
	 *            The new name to change the extension directory to.
	 * @see
	 *      Message to update extension directory name.
	 */
	public final void notifyExtensionDirectoryRenamed(final String tenant, final String oldName,
			final String newName) {
		MessageBuilder resp = new MessageBuilder("renameExtensionDirectory");
		resp.addParam("oldName", oldName);
		resp.addParam("newName", newName);
		sendToTenant(tenant, resp);
	}

	/**
	 * Add extension to the extension directory.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension directory belongs to.
	 * @param directory
	 *            The name of the extension directory to add the extension to.
	 * @param number
	 *            The number of the extension to add.
	 * @param name
	 *            The name of the extension to add.
	 * @see
	 *      Message to add an extension.
	 */
	public final void notifyExtensionAddedToDirectory(final String tenant, final String directory,
			final String number, final String name) {
		MessageBuilder resp = new MessageBuilder("addExtensionToDirectory");
		resp.addParam("directory", directory);
		resp.addParam("extension", number);
		resp.addParam("name", name);
		sendToTenant(tenant, resp);
	}

	/**
	 * Remove extension from the extension directory.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension directory belongs to.
	 * @param directory
	 *            The name of the extension directory that the extension belongs
	 *            to.
	 * @param number
	 *            The number of the extension to remove.
	 * @see
	 *      Message to remove an extension.
	 */
	public final void notifyExtensionRemovedFromDirectory(final String tenant,
			final String directory, final String number) {
		MessageBuilder resp = new MessageBuilder("removeExtensionFromDirectory");
		resp.addParam("directory", directory);
		resp.addParam("extension", number);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update extension used for the extension directory owner.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension directory belongs to.
	 * @param directory
	 *            The name of the extension directory to update.
	 * @param owner
	 *            The new owner to change the extension directory to.
	 * @see
	 *      Message to update extension directory.
	 */
	public final void notifyExtensionDirectoryOwner(final String tenant,
			final String directory, final String owner) {
		MessageBuilder resp = new MessageBuilder("setExtensionDirectoryOwner");
		resp.addParam("directory", directory);
		resp.addParam("owner", owner);
		sendToTenant(tenant, resp);
	}

	/**
	 * Add permission for the extension directory to a user.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension directory belongs to.
	 * @param directory
	 *            The name of the extension directory to update.
	 * @param user
	 *            The user to add the permission to for extension directory.
	 * @see
	 *      Message to add extension directory permission to a user.
	 */
	public final void notifyDirectoryPermissionAdded(final String tenant,
			final String directory, final String user) {
		MessageBuilder resp = new MessageBuilder(
				"addPermissionToExtensionDirectory");
		resp.addParam("directory", directory);
		resp.addParam("user", user);
		sendToTenant(tenant, resp);
	}

	/**
	 * Remove permission for the extension directory from a user.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension directory belongs to.
	 * @param directory
	 *            The name of the extension directory to update.
	 * @param user
	 *            The user to remove permission from for the extension
	 *            directory.
	 * @see
	 *      Message to remove extension directory permission from a user.
	 */
	public final void notifyDirectoryPermissionRemoved(final String tenant,
			final String directory, final String user) {
		MessageBuilder resp = new MessageBuilder(
				"removePermissionFromExtensionDirectory");
		resp.addParam("directory", directory);
		resp.addParam("user", user);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update permission for the extension directory to a user.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension directory belongs to.
	 * @param directory
	 *            The name of the extension directory to update.
	 * @param user
	 *            The user to update the permission for the extension directory.
	 * @param admin
	 *            True to allow administrative authority on this extension
	 *            directory.
	 * @param addExtension
	 *            True to allow adding extensions to this extension directory.
	 * @param removeExtension
	 *            True to allow removing extensions from this extension
	 *            directory.
	 * @see
	 *      Message to update extension directory permission to a user.
	 */
	public final void notifyDirectoryPermissionUpdated(final String tenant,
			final String directory, final String user,
			final boolean admin, final boolean addExtension,
			final boolean removeExtension) {
		MessageBuilder resp = new MessageBuilder(
				"updateExtensionDirectoryPermission");
		resp.addParam("directory", directory);
		resp.addParam("user", user);
		resp.addParam("admin", String.valueOf(admin));
		resp.addParam("addExtension", String.valueOf(addExtension));
		resp.addParam("removeExtension", String.valueOf(removeExtension));
		sendToTenant(tenant, resp);
	}

	/**
	 * Add an item in the incoming call history list.
	 * 
	 * @param tenant
	 *            The name of the tenant to add the call history item to.
	 * @param extension
	 *            The name of the extension to add the call history item to.
	 * @param name
	 *            The caller id name to display.
	 * @param number
	 *            The caller id number to display.
	 * @see
	 *      Message add an item in incoming call history list.
	 */
	public final void notifyIncomingCallHistoryAdded(final String tenant, final String extension,
			final String name, final String number) {
		MessageBuilder resp = new MessageBuilder("addIncomingCallHistoryItem");
		resp.addParam("name", name);
		resp.addParam("number", number);
		resp.addParam("extension", extension);
		// Call history items go only to connections whose profile holds the extension.
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Add an item in the outgoing call history list.
	 * 
	 * @param tenant
	 *            The name of the tenant to add the call history item to.
	 * @param extension
	 *            The name of the extension to add the call history item to.
	 * @param dialString
	 *            The number that was dialed.
	 * @param id
	 *            The id of the call history item.
	 * @see
	 *      Message add an item in outgoing call history list.
	 */
	public final void notifyOutgoingCallHistoryAdded(final String tenant, final String extension,
			final String dialString, final String id) {
		MessageBuilder resp = new MessageBuilder("addOugoingCallHistoryItem");
		resp.addParam("number", dialString);
		resp.addParam("extension", extension);
		resp.addParam("id", id);
		// The outgoing item carries an id, so a later caller id update can refer back to it.
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Add an item in the missed call history list.
	 * 
	 * @param tenant
	 *            The name of the tenant to add the call history item to.
	 * @param extension
	 *            The name of the extension to add the call history item to.
	 * @param callerIdName
	 *            The caller id name associated with the missed call to display.
	 * @param callerIdNumber
	 *            The caller id number associated with the missed call to
	 *            display.
	 * @see
	 *      Message add an item in missed call history list.
	 */
	public final void notifyMissedCallHistoryAdded(final String tenant, final String extension,
			final String callerIdName, final String callerIdNumber) {
		MessageBuilder resp = new MessageBuilder("addMissedCallHistoryItem");
		resp.addParam("name", callerIdName);
		resp.addParam("number", callerIdNumber);
		resp.addParam("extension", extension);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Update the number of a call history list item from an outgoing call.
	 * 
	 * @param tenant
	 *            The name of the tenant the call history item belongs to.
	 * @param extension
	 *            The name of the extension the call history item belongs to.
	 * @param number
	 *            The number to display.
	 * @param id
	 *            The id of the call history item.
	 * @see
	 *      Message update a call history items number field.
	 */
	public final void notifyOutgoingCallHistoryCallerIdUpdated(final String tenant,
			final String extension, final String number, final String id) {
		MessageBuilder resp = new MessageBuilder(
				"updateOutgoingCallHistoryItemCallerId");
		resp.addParam("number", number);
		resp.addParam("id", id);
		// Matched by id, and sent only to connections whose profile holds the extension.
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Add a new Inbox voice mail entry to the inbox list.
	 * 
	 * @param tenant
	 *            The name of the tenant to add the voice mail item to.
	 * @param extension
	 *            The name of the extension to add the voice mail item to.
	 * @param voiceMail
	 *            The VoiceMail object to add to the voice mail list.
	 * @param popupNotification
	 *            True if notification should be popped up, otherwise false.
	 * @see
	 *      Message to add a voice mail entry.
	 */
	public final void notifyInboxVoiceMailAdded(final String tenant, final String extension,
			final VoiceMail voiceMail, final boolean popupNotification) {
		MessageBuilder resp = new MessageBuilder("addInboxVoiceMailItem");
		resp.addParam("extension", extension);
		resp.addParam("id", voiceMail.id);
		resp.addParam("callerIdName", voiceMail.callerIdName);
		resp.addParam("callerIdNumber", voiceMail.callerIdNumber);
		resp.addParam("duration", voiceMail.duration);
		resp.addParam("time", voiceMail.time);
		resp.addParam("popupNotification", String.valueOf(popupNotification));
		// Only the inbox message carries popupNotification. The other voice mail lists never do.
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Add a new Old voice mail entry to the old list.
	 * 
	 * @param tenant
	 *            The name of the tenant to add the voice mail item to.
	 * @param extension
	 *            The name of the extension to add the voice mail item to.
	 * @param voiceMail
	 *            The VoiceMail object to add to the voice mail list.
	 * @see
	 *      Message to add a voice mail entry.
	 */
	public final void notifyOldVoiceMailAdded(final String tenant, final String extension,
			final VoiceMail voiceMail) {
		MessageBuilder resp = new MessageBuilder("addOldVoiceMailItem");
		resp.addParam("extension", extension);
		resp.addParam("id", voiceMail.id);
		resp.addParam("callerIdName", voiceMail.callerIdName);
		resp.addParam("callerIdNumber", voiceMail.callerIdNumber);
		resp.addParam("duration", voiceMail.duration);
		resp.addParam("time", voiceMail.time);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Add a new Work voice mail entry to the work list.
	 * 
	 * @param tenant
	 *            The name of the tenant to add the voice mail item to.
	 * @param extension
	 *            The name of the extension to add the voice mail item to.
	 * @param voiceMail
	 *            The VoiceMail object to add to the voice mail list.
	 * @see
	 *      Message to add a voice mail entry.
	 */
	public final void notifyWorkVoiceMailAdded(final String tenant, final String extension,
			final VoiceMail voiceMail) {
		MessageBuilder resp = new MessageBuilder("addWorkVoiceMailItem");
		resp.addParam("extension", extension);
		resp.addParam("id", voiceMail.id);
		resp.addParam("callerIdName", voiceMail.callerIdName);
		resp.addParam("callerIdNumber", voiceMail.callerIdNumber);
		resp.addParam("duration", voiceMail.duration);
		resp.addParam("time", voiceMail.time);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Add a new Family voice mail entry to the family list.
	 * 
	 * @param tenant
	 *            The name of the tenant to add the voice mail item to.
	 * @param extension
	 *            The name of the extension to add the voice mail item to.
	 * @param voiceMail
	 *            The VoiceMail object to add to the voice mail list.
	 * @see
	 *      Message to add a voice mail entry.
	 */
	public final void notifyFamilyVoiceMailAdded(final String tenant, final String extension,
			final VoiceMail voiceMail) {
		MessageBuilder resp = new MessageBuilder("addFamilyVoiceMailItem");
		resp.addParam("extension", extension);
		resp.addParam("id", voiceMail.id);
		resp.addParam("callerIdName", voiceMail.callerIdName);
		resp.addParam("callerIdNumber", voiceMail.callerIdNumber);
		resp.addParam("duration", voiceMail.duration);
		resp.addParam("time", voiceMail.time);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Add a new Friends voice mail entry to the friends list.
	 * 
	 * @param tenant
	 *            The name of the tenant to add the voice mail item to.
	 * @param extension
	 *            The name of the extension to add the voice mail item to.
	 * @param voiceMail
	 *            The VoiceMail object to add to the voice mail list.
	 * @see
	 *      Message to add a voice mail entry.
	 */
	public final void notifyFriendsVoiceMailAdded(final String tenant, final String extension,
			final VoiceMail voiceMail) {
		MessageBuilder resp = new MessageBuilder("addFriendsVoiceMailItem");
		resp.addParam("extension", extension);
		resp.addParam("id", voiceMail.id);
		resp.addParam("callerIdName", voiceMail.callerIdName);
		resp.addParam("callerIdNumber", voiceMail.callerIdNumber);
		resp.addParam("duration", voiceMail.duration);
		resp.addParam("time", voiceMail.time);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove an entry from the Inbox voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail item belongs to.
	 * @param id
	 *            The id of the item to remove from the voice mail list.
	 * @see
	 *      Message to remove a voice mail entry.
	 */
	public final void notifyInboxVoiceMailRemoved(final String tenant, final String extension,
			final String id) {
		MessageBuilder resp = new MessageBuilder("removeInboxVoiceMailItem");
		resp.addParam("id", id);
		// The removal carries only the id. Recipients are limited to the extension's connections
		// by the routing.
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove an entry from the Old voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail item belongs to.
	 * @param id
	 *            The id of the item to remove from the voice mail list.
	 * @see
	 *      Message to remove a voice mail entry.
	 */
	public final void notifyOldVoiceMailRemoved(final String tenant, final String extension,
			final String id) {
		MessageBuilder resp = new MessageBuilder("removeOldVoiceMailItem");
		resp.addParam("id", id);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove an entry from the Work voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail item belongs to.
	 * @param id
	 *            The id of the item to remove from the voice mail list.
	 * @see
	 *      Message to remove a voice mail entry.
	 */
	public final void notifyWorkVoiceMailRemoved(final String tenant, final String extension,
			final String id) {
		MessageBuilder resp = new MessageBuilder("removeWorkVoiceMailItem");
		resp.addParam("id", id);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove an entry from the Family voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail item belongs to.
	 * @param id
	 *            The id of the item to remove from the voice mail list.
	 * @see
	 *      Message to remove a voice mail entry.
	 */
	public final void notifyFamilyVoiceMailRemoved(final String tenant, final String extension,
			final String id) {
		MessageBuilder resp = new MessageBuilder("removeFamilyVoiceMailItem");
		resp.addParam("id", id);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove an entry from the Friends voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail item belongs to.
	 * @param id
	 *            The id of the item to remove from the voice mail list.
	 * @see
	 *      Message to remove a voice mail entry.
	 */
	public final void notifyFriendsVoiceMailRemoved(final String tenant, final String extension,
			final String id) {
		MessageBuilder resp = new MessageBuilder("removeFriendsVoiceMailItem");
		resp.addParam("id", id);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove all entries from the Inbox voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail items belong to.
	 * @see
	 *      Message to clear the voice mail list.
	 */
	public final void clearInboxVoiceMail(final String tenant, final String extension) {
		MessageBuilder resp = new MessageBuilder("clearInboxVoiceMail");
		resp.addParam("extension", extension);
		// The clear goes only to connections whose profile holds the extension.
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove all entries from the Old voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail items belong to.
	 * @see
	 *      Message to clear the voice mail list.
	 */
	public final void clearOldVoiceMail(final String tenant, final String extension) {
		MessageBuilder resp = new MessageBuilder("clearOldVoiceMail");
		resp.addParam("extension", extension);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove all entries from the Work voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail items belong to.
	 * @see
	 *      Message to clear the voice mail list.
	 */
	public final void clearWorkVoiceMail(final String tenant, final String extension) {
		MessageBuilder resp = new MessageBuilder("clearWorkVoiceMail");
		resp.addParam("extension", extension);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove all entries from the Family voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail items belong to.
	 * @see
	 *      Message to clear the voice mail list.
	 */
	public final void clearFamilyVoiceMail(final String tenant, final String extension) {
		MessageBuilder resp = new MessageBuilder("clearFamilyVoiceMail");
		resp.addParam("extension", extension);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Remove all entries from the Friends voice mail list.
	 * 
	 * @param tenant
	 *            The name of the tenant the voice mail item belongs to.
	 * @param extension
	 *            The name of the extension that the voice mail items belong to.
	 * @see
	 *      Message to clear the voice mail list.
	 */
	public final void clearFriendsVoiceMail(final String tenant, final String extension) {
		MessageBuilder resp = new MessageBuilder("clearFriendsVoiceMail");
		resp.addParam("extension", extension);
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Ask all the clients connected to the server to reconnect.
	 * 
	 * @see
	 *      Message request for reconnecting all clients.
	 */
	public final void reconnectAll() {
		// Every connection in every tenant is asked to reconnect, CTI client or not.
		broadcastUnfiltered(new MessageBuilder("reconnect"));
	}

	/**
	 * Ask all clients of a tenant to reconnect.
	 * 
	 * @param tenant
	 *            Name of the tenant to reconnect channels of.
	 * @see
	 *      Message request for reconnecting a tenant.
	 */
	public final void reconnectTenant(final String tenant) {
		// Only connections whose account tenant name equals this name are asked to reconnect.
		sendToTenant(tenant, new MessageBuilder("reconnect"));
	}

	/**
	 * Ask all clients of a profile to reconnect.
	 * 
	 * @param tenant
	 *            Name of the tenant to reconnect a profile of.
	 * @param profile
	 *            Name of the profile to reconnect.
	 * @see
	 *      Message request for reconnecting a profile.
	 */
	public final void reconnectProfile(final String tenant, final String profile) {
		// Only connections of this profile within this tenant are asked to reconnect.
		sendToTenantProfile(tenant, profile,
				new MessageBuilder("reconnect"));
	}

	/**
	 * Shutdown all the clients connected to the server.
	 * 
	 * @see
	 *      Message to request for shutting down all clients.
	 */
	public final void shutdownAll() {
		// Reaches every connection in every tenant.
		broadcastUnfiltered(new MessageBuilder("shutdown"));
	}

	/**
	 * Tell all clients that the location was removed.
	 * 
	 * @see
	 *      Message to request reloading the location itself.
	 */
	public final void notifyLocationRemoved() {
		// Sent to every connection regardless of tenant.
		broadcastUnfiltered(new MessageBuilder("locationRemove"));
	}

	/**
	 * Tell all clients that the location was renamed.
	 * 
	 * @see
	 *      Message to request reloading the location itself.
	 */
	public final void notifyLocationRenamed() {
		// Sent to every connection regardless of tenant.
		broadcastUnfiltered(new MessageBuilder("locationRenamed"));
	}

	/**
	 * Notify all clients that belong to the tenant that it was removed.
	 * 
	 * @param name
	 *            The name of the removed tenant.
	 * @see
	 *      Message to request for removing all clients and the tenant.
	 */
	public final void notifyTenantRemoved(final String name) {
		// Matched on each connection's account tenant name at send time, so it reaches only
		// connections still reporting this name.
		sendToTenant(name, new MessageBuilder("tenantRemoved"));
	}

	/**
	 * Notify all clients that are part of a tenant that it was renamed.
	 * 
	 * @param name
	 *            The name of the tenant to notify the clients of.
	 * @see
	 *      Message to request for disconnecting all tenant clients.
	 */
	public final void notifyTenantRenamed(final String name) {
		sendToTenant(name, new MessageBuilder("tenantRenamed"));
	}

	/**
	 * Remove a availability status from the list of available availability.
	 * 
	 * @param tenant
	 *            The name of the tenant the availability status belongs to.
	 * @param status
	 *            The availability status to remove.
	 * @see
	 *      Message to request for removing an availability status from availability status list.
	 */
	public final void notifyUserAvailabilityStatusRemoved(final String tenant, final String status) {
		MessageBuilder resp = new MessageBuilder("removeUserAvailabilityStatus");
		resp.addParam("name", status);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the name of a availability status in the list of available statuses.
	 * 
	 * @param tenant
	 *            The name of the tenant the availability status belongs to.
	 * @param oldName
	 *            The old name of the availability status to rename.
	 * @param newName
	 *            The new name of the availability status to set.
	 * @see
	 *      Message to request for renaming an availability status for the availability status
	 *      list.
	 */
	public final void notifyUserAvailabilityStatusRenamed(final String tenant, final String oldName,
			final String newName) {
		MessageBuilder resp = new MessageBuilder("renameUserAvailabilityStatus");
		resp.addParam("oldName", oldName);
		resp.addParam("newName", newName);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the type of the availability status in the list of available availability status.
	 * 
	 * @param tenant
	 *            The name of the tenant the availability status belongs to.
	 * @param status
	 *            The name of the availability status to update.
	 * @param type
	 *            The new type of the availability status to set.
	 * @see
	 *      Message to request for updating an availability status for the availability status list.
	 */
	public final void notifyUserAvailabilityStatusTypeUpdated(final String tenant,
			final String status, final AvailabilityStatus type) {
		MessageBuilder resp = new MessageBuilder("updateUserAvailabilityStatusType");
		resp.addParam("status", status);
		// type.toString throws on a null type, so no message is sent in that case.
		resp.addParam("type", type.toString());
		sendToTenant(tenant, resp);
	}

	/**
	 * Add a new availability status to the list of available availability statuses.
	 * 
	 * @param tenant
	 *            The name of the tenant the availability status belongs to.
	 * @param status
	 *            The name of the availability status to add.
	 * @param type
	 *            The type of the availability status to add.
	 * @see
	 *      Message to request for adding an availability status to the availability status list.
	 */
	public final void notifyUserAvailabilityStatusAdded(final String tenant, final String status,
			final AvailabilityStatus type) {
		MessageBuilder resp = new MessageBuilder("addUserAvailabilityStatus");
		resp.addParam("status", status);
		// A null type throws here before anything is sent.
		resp.addParam("type", type.toString());
		sendToTenant(tenant, resp);
	}

	/**
	 * Notify clients to reload an extension that is being deleted.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension belongs to.
	 * @param name
	 *            The name of the extension that was removed.
	 * @see
	 *      Message to request for reloading the extension.
	 */
	public final void notifyExtensionRemoved(final String tenant, final String name) {
		MessageBuilder resp = new MessageBuilder("extensionRemoved");
		resp.addParam("extension", name);
		sendToTenant(tenant, resp);
	}

	/**
	 * Notify specific client that this extension has been removed from the set.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension belongs to.
	 * @param profile
	 *            The profile to send the message to.
	 * @param extension
	 *            The extension to delete from this profile.
	 * @see
	 *      Message to inform client to move an extension from their set.
	 */
	public final void notifyExtensionRemovedFromProfile(final String tenant, final String profile,
			final String extension) {
		MessageBuilder resp = new MessageBuilder("extensionRemovedFromProfile");
		resp.addParam("extension", extension);
		// Only connections of this profile are told; the rest of the tenant gets nothing.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Notify specific client that this extension has been added to the set.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension belongs to.
	 * @param profile
	 *            The profile to send the message to.
	 * @param extension
	 *            The extension to add to this profile.
	 * @see
	 *      Message to inform client to add an extension to their set.
	 */
	public final void notifyExtensionAddedToProfile(final String tenant, final String profile,
			final String extension) {
		MessageBuilder resp = new MessageBuilder("extensionAddedToProfile");
		resp.addParam("extension", extension);
		// Only connections of this profile are told; the rest of the tenant gets nothing.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Inform the client to load the new extension name in an extension that is
	 * being renamed.
	 * 
	 * @param tenant
	 *            THe name of the tenant the extension belongs to.
	 * @param oldName
	 *            The old name of the extension being renamed.
	 * @param newName
	 *            The new name of the extension renaming to.
	 * @see
	 *      Message to request for reloading the extension.
	 */
	public final void notifyExtensionRenamed(final String tenant, final String oldName,
			final String newName) {
		MessageBuilder resp = new MessageBuilder("extensionRenamed");
		resp.addParam("oldName", oldName);
		resp.addParam("newName", newName);
		sendToTenant(tenant, resp);
	}

	/**
	 * Inform the clients that an extension has a new name.
	 * 
	 * @param tenant
	 *            The tenant the extension belongs to.
	 * @param extension
	 *            The extension being updated.
	 * @param name
	 *            The new display name of the extension.
	 * @see
	 *      Message to update the name of an extension.
	 */
	public final void notifyExtensionNameUpdated(final String tenant, final String extension,
			final String name) {
		MessageBuilder resp = new MessageBuilder("extensionNameUpdated");
		resp.addParam("extension", extension);
		resp.addParam("name", name);
		sendToTenant(tenant, resp);
	}

	/**
	 * Add an extension to be displayed.
	 * 
	 * @param tenant
	 *            THe name of the tenant the extension belongs to.
	 * @param extension
	 *            The extension being added.
	 * @param name
	 *            The name string of the extension.
	 * @param email
	 *            The email address entered by the user.
	 * @param status
	 *            The status string of the phone.
	 * @param statusNote
	 *            The status note of the phone.
	 * @param agentLoggedIn
	 *            True if the agent is logged in, otherwise false.
	 * @param returnTime
	 *            The return time.
	 * @param setPenaltyOnAgentLogin
	 *            This variable is true if the extension sets a penalty on the
	 *            agent when they login, else false.
	 * @param agentLoginPenalty
	 *            The penalty to give to the agent when they login.
	 * @see
	 *      Message to add an extension you can see.
	 */
	public final void notifyExtensionAdded(final String tenant, final String extension, final String name,
			final String email, final String status, final String statusNote, final boolean agentLoggedIn,
			final long returnTime, final boolean setPenaltyOnAgentLogin,
			final int agentLoginPenalty) {
		MessageBuilder resp = new MessageBuilder("addExtension");
		resp.addParam("extension", extension);
		resp.addParam("name", name);
		resp.addParam("email", email);
		resp.addParam("status", status);
		resp.addParam("note", statusNote);
		resp.addParam("agentLoggedIn", String.valueOf(agentLoggedIn));
		resp.addParam("returnTime", String.valueOf(returnTime));
		resp.addParam("setPenaltyOnAgentLogin", String.valueOf(setPenaltyOnAgentLogin));
		resp.addParam("setAgentLoginPenalty", String.valueOf(agentLoginPenalty));
		// Every connection of the tenant receives the new extension, whether or not its profile
		// holds it.
		sendToTenant(tenant, resp);
	}

	/**
	 * Add an extension jabber user to an extension.
	 * 
	 * @param tenant
	 *            THe name of the tenant the extension belongs to.
	 * @param extension
	 *            The extension name to add the jabber user to.
	 * @param jabberUserName
	 *            The jabber user name to add to this extension.
	 * @see
	 *      Message to add an extension jabber user.
	 */
	public final void notifyExtensionJabberUserAdded(final String tenant,
			final String extension, final String jabberUserName) {
		MessageBuilder resp = new MessageBuilder("addExtensionJabberUser");
		resp.addParam("extension", extension);
		resp.addParam("jabberUserName", jabberUserName);
		sendToTenant(tenant, resp);
	}

	/**
	 * Remove an extension jabber user from an extension.
	 * 
	 * @param tenant
	 *            The name of the tenant the extension belongs to.
	 * @param extension
	 *            The extension name to remove the jabber user from.
	 * @param jabberUserName
	 *            The jabber user name to remove from this extension.
	 * @see
	 *      Message to remove an extension jabber user.
	 */
	public final void notifyExtensionJabberUserRemoved(final String tenant,
			final String extension, final String jabberUserName) {
		MessageBuilder resp = new MessageBuilder("removeExtensionJabberUser");
		resp.addParam("extension", extension);
		resp.addParam("jabberUserName", jabberUserName);
		sendToTenant(tenant, resp);
	}

	/**
	 * Remove a queue from the user interface.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being removed.
	 * @see
	 *      Message a message remove a queue from the application.
	 */
	public final void notifyQueueRemoved(final String tenant, final String queue) {
		MessageBuilder resp = new MessageBuilder("removeQueue");
		resp.addParam("queue", queue);
		sendToTenant(tenant, resp);
	}

	/**
	 * Rename a queue in the user interface.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param oldName
	 *            The old name of the queue being renamed.
	 * @param newName
	 *            The new name of the queue being renamed.
	 * @see
	 *      Message a message rename a queue in the application.
	 */
	public final void notifyQueueRenamed(final String tenant, final String oldName,
			final String newName) {
		MessageBuilder resp = new MessageBuilder("renameQueue");
		resp.addParam("oldName", oldName);
		resp.addParam("newName", newName);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the extension used to represent a queue.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being updated.
	 * @param extension
	 *            The extension used to represent the queue.
	 * @see
	 *      Message a message to update an extension for a queue.
	 */
	public final void notifyQueueExtensionUpdated(final String tenant, final String queue,
			final String extension) {
		MessageBuilder resp = new MessageBuilder("updateQueueExtension");
		resp.addParam("queue", queue);
		resp.addParam("extension", extension);
		sendToTenant(tenant, resp);
	}

	/**
	 * Add a queue to the user interface.
	 * 
	 * @param tenant
	 *            The tenant the queue belongs to.
	 * @param queue
	 *            The name of the queue being added.
	 * @param extension
	 *            The extension used to represent the queue.
	 * @param abandonedCalls
	 *            The abandoned call statistic of the queue.
	 * @param completedCalls
	 *            The completed call statistic of the queue.
	 * @param averageHoldTime
	 *            The average hold time statistic of the queue.
	 * @param max
	 *            The max waiting count statistic of the queue.
	 * @param serviceLevel
	 *            The service level statistic of the queue.
	 * @param serviceLevelPerf
	 *            The service level perf statistic of the queue.
	 * @param weight
	 *            The weight statistic of the queue.
	 * @param opQueue
	 *            The queue object to display.
	 * @param queueAlarms
	 *            The list of alarms for this queue.
	 * @see
	 *      Message a message add a queue to the application.
	 */
	public final void notifyQueueAdded(final String tenant, final String queue,
			final String extension, final int abandonedCalls, final int completedCalls,
			final int averageHoldTime, final int max, final int serviceLevel,
			final double serviceLevelPerf, final int weight, final OperatorQueue opQueue,
			final ConcurrentHashMap queueAlarms) {

		MessageBuilder resp = new MessageBuilder("addQueue");
		resp.addParam("queue", queue);
		resp.addParam("extension", extension);
		resp.addParam("abandonedCallNum", String.valueOf(abandonedCalls));
		resp.addParam("completedCallNum", String.valueOf(completedCalls));
		resp.addParam("averageHoldTime", String.valueOf(averageHoldTime));
		resp.addParam("max", String.valueOf(max));
		resp.addParam("serviceLevel", String.valueOf(serviceLevel));
		resp.addParam("serviceLevelPerf", String.valueOf(serviceLevelPerf));
		resp.addParam("weight", String.valueOf(weight));

		// The keys array and each values array are parallel: values[i] is sent under keys[i]. Both
		// must keep the same six entries in the same order.
		String[] keys = { "name", "type", "on", "upper", "lower", "color" };

		// The map values are cast to Alarm. Any other value type throws ClassCastException
		// part-way through building, and then nothing is sent. An empty map sends the queue with
		// no alarm parts.
		Iterator<Alarm> iter = queueAlarms.values().iterator();
		while (iter.hasNext()) {
			Alarm al = iter.next();
			String[] values = new String[6];

			values[0] = al.name;
			values[1] = al.type.toString();
			values[2] = String.valueOf(al.on);
			values[3] = String.valueOf(al.upper);
			values[4] = String.valueOf(al.lower);
			values[5] = al.color.toString();

			resp.addPart("alarm", keys, values);
		}

		// this loop is needed because we need to make sure that display is only
		// true for the client connections that should have it
		Enumeration enumeration = clients.elements();
		while (enumeration.hasMoreElements()) {
			ProfileTarget row;
			if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().getName()
					.equals(tenant)) {

				// Whether the queue is displayed is worked out from each recipient's own profile
				// through opQueue.hasDisplayPermission, just before sending to that recipient. All
				// other parameters are the same for every recipient in the tenant.
				boolean display = opQueue.hasDisplayPermission(row.profile);
				resp.addParam("display", String.valueOf(display));
				row.target.broadcast(resp);
			}
		}
	}

	/**
	 * Add a profile to the user interface.
	 * 
	 * @param tenant
	 *            The tenant the profile belongs to.
	 * @param profile
	 *            The name of the profile being added.
	 * @param jabberUserName
	 *            The jabber user name for the profile.
	 * @see
	 *      Message a message add a profile to the application.
	 */
	public final void notifyProfileAdded(final String tenant, final String profile,
			final String jabberUserName) {
		MessageBuilder resp = new MessageBuilder("profileAdded");
		resp.addParam("profile", profile);
		resp.addParam("jabberUserName", jabberUserName);
		// Every connection of the tenant learns of the new profile, not only that profile's own
		// connections.
		sendToTenant(tenant, resp);
	}

	/**
	 * Remove a profile from the user interface.
	 * 
	 * @param tenant
	 *            The tenant the profile belongs to.
	 * @param profile
	 *            The name of the profile being removed.
	 * @see
	 *      Message a message remove a profile from the application.
	 */
	public final void notifyProfileRemoved(final String tenant, final String profile) {
		MessageBuilder resp = new MessageBuilder("profileRemoved");
		resp.addParam("profile", profile);
		sendToTenant(tenant, resp);
	}

	/**
	 * Notifies that a profile has been renamed.
	 * 
	 * @param tenant
	 *            The tenant the profile belongs to.
	 * @param oldName
	 *            The name of the profile being renamed.
	 * @param newName
	 *            The new name of the profile being renamed.
	 * @see
	 *      Message a message rename a profile in the application.
	 */
	public final void notifyProfileRenamed(final String tenant, final String oldName,
			final String newName) {
		MessageBuilder resp = new MessageBuilder("profileRenamed");
		resp.addParam("oldName", oldName);
		resp.addParam("newName", newName);
		sendToTenant(tenant, resp);
	}

	/**
	 * Updates the jabber login settings for a profile.
	 * 
	 * @param tenant
	 *            The tenant the profile belongs to.
	 * @param profile
	 *            The profile to update jabber authentication for.
	 * @param config
	 *            The different configuration settings for the jabber
	 *            connection.
	 * @see
	 *      Message a message update a profile for jabber authentication in the
	 *      application.
	 */
	public final void notifyProfileJabberLoginUpdated(final String tenant, final String profile,
			final ConnectionInfo config) {
		MessageBuilder resp = new MessageBuilder("updateProfileJabberLogin");
		resp.addParam("host", config.host);
		resp.addParam("domain", config.domain);
		resp.addParam("resource", config.resource);
		// The port is sent as decimal text.
		resp.addParam("port", String.valueOf(config.port));
		resp.addParam("userName", config.userName);
		resp.addParam("password", config.password);
		// Carries the user name and password, and goes only to connections of this profile in this
		// tenant.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * @param tenant
	 *            The tenant the profile belongs to.
	 * @param profile
	 *            The profile to update the view all enabled for.
	 * @param canViewEveryone
	 *            The view all enabled.
	 * @see
	 *      Message a message update a profile for canViewEveryone.
	 */
	public final void notifyCanViewEveryoneUpdated(final String tenant,
			final String profile, final boolean canViewEveryone) {
		MessageBuilder resp = new MessageBuilder("updateCanViewEveryone");
		resp.addParam("profile", profile);
		resp.addParam("canViewEveryone", String.valueOf(canViewEveryone));
		// Goes only to connections of the named profile, not to the rest of the tenant.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Pop up an incoming call message to the specific extension.
	 * 
	 * @param tenant
	 *            The tenant the extension belongs to.
	 * @param callerIdName
	 *            The caller id name to display.
	 * @param number
	 *            The caller id phone number to display.
	 * @param did
	 *            The did number.
	 * @param extension
	 *            The extension to display under.
	 * @param localCall
	 *            True if the call is local, otherwise false.
	 * @param custom
	 *            The custom value to send, or null for none.
	 * @see
	 *      Message to pop up an incoming call message.
	 */
	public final void notifyCallPopup(final String tenant, final String callerIdName,
			final String number, final String did, final String extension,
			final boolean localCall, final String custom) {
		MessageBuilder resp = new MessageBuilder("popupCall");
		resp.addParam("CIDName", callerIdName);
		resp.addParam("CIDNumber", number);
		resp.addParam("extension", extension);
		resp.addParam("localCall", String.valueOf(localCall));
		resp.addParam("did", did);
		// A null custom value is sent as an empty string. did is passed through unchanged.
		resp.addParam("custom", custom == null ? "" : custom);
		// The popup goes only to connections whose profile holds the extension, with the caller id
		// in full. There is no masked version.
		sendToTenantExtension(tenant, extension, resp);
	}

	/**
	 * Update the caller id of one of the linked channels.
	 * 
	 * @param tenant
	 *            The tenant the extension belongs to.
	 * @param currExtension
	 *            The name of the extension that the caller id belongs to.
	 * @param id
	 *            The name of the channel to update the caller id of.
	 * @param callerIdName
	 *            The caller id name to place in.
	 * @param callerIdNumber
	 *            The caller id number to place in.
	 * @see
	 *      Message to update caller id information.
	 */
	public final void notifyLinkedChannelCallerIdUpdated(final String tenant,
			final String currExtension, final String id, final String callerIdName,
			final String callerIdNumber) {
		// generate the response message to broadcast out
		MessageBuilder resp = new MessageBuilder("updateLinkedChannelCallerId");
		resp.addParam("id", id);
		resp.addParam("extension", currExtension);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);

		// generate a masked version also
		MessageBuilder maskedResp = new MessageBuilder(
				"updateLinkedChannelCallerId");
		maskedResp.addParam("id", id);
		maskedResp.addParam("extension", currExtension);
		// These placeholders match the ones notifyCallAdded uses for masked recipients.
		maskedResp.addParam("callerIdName", "xxxx");
		maskedResp.addParam("callerIdNumber", "xxxxxxxxxx");

		// Recipients and masking follow the same per-connection rules as notifyCallAdded through
		// sendCallEvent.
		sendCallEvent(tenant, currExtension, resp, maskedResp);
	}

	/**
	 * Update the caller id of one of the outbound channels.
	 * 
	 * @param tenant
	 *            The tenant the extension belongs to.
	 * @param currExtension
	 *            The name of the extension that the caller id belongs to.
	 * @param id
	 *            The name of the channel to update the caller id of.
	 * @param callerIdName
	 *            The caller id name to place in.
	 * @param callerIdNumber
	 *            The caller id number to place in.
	 * @see
	 *      Message to update caller id information.
	 */
	public final void notifyOutboundCallerIdUpdated(final String tenant,
			final String currExtension, final String id, final String callerIdName,
			final String callerIdNumber) {
		// generate the response message to broadcast out
		MessageBuilder resp = new MessageBuilder("updateOutboundCallerID");
		resp.addParam("id", id);
		resp.addParam("extension", currExtension);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);

		// generate a masked version also
		MessageBuilder maskedResp = new MessageBuilder("updateOutboundCallerID");
		maskedResp.addParam("id", id);
		maskedResp.addParam("extension", currExtension);
		maskedResp.addParam("callerIdName", "xxxx");
		maskedResp.addParam("callerIdNumber", "xxxxxxxxxx");

		// Same per-connection choice between full and masked as for linked channels.
		sendCallEvent(tenant, currExtension, resp, maskedResp);
	}

	/**
	 * Update the caller id of a channel in the held call list.
	 * 
	 * @param tenant
	 *            The tenant the extension belongs to.
	 * @param currExtension
	 *            The name of the extension that the caller id belongs to.
	 * @param id
	 *            The name of the channel to update the held call list.
	 * @param callerIdName
	 *            The caller id name to place in.
	 * @param callerIdNumber
	 *            The caller id number to place in.
	 * @see
	 *      Message to update held channels caller id information.
	 */
	public final void notifyHeldChannelCallerIdUpdated(final String tenant,
			final String currExtension, final String id, final String callerIdName,
			final String callerIdNumber) {
		// generate the response message to broadcast out
		MessageBuilder resp = new MessageBuilder("updateHeldChannelCallerId");
		resp.addParam("id", id);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);
		// Held channel caller id goes unmasked, but only to connections whose profile holds the
		// extension.
		sendToTenantExtension(tenant, currExtension, resp);
	}

	/**
	 * Update the caller id of a user in a conference.
	 * 
	 * @param tenant
	 *            The tenant the extension belongs to.
	 * @param room
	 *            The name of the conference for this user.
	 * @param user
	 *            The name of the user of this conference in the room list.
	 * @param callerIdName
	 *            The caller id name for this user in the conference.
	 * @param callerIdNumber
	 *            The caller id number for this user in the conference.
	 * @see
	 *      Message to update the caller id of a person in a conference.
	 */
	public final void notifyMeetMeUserCallerIdUpdated(final String tenant,
			final String room, final String user, final String callerIdName,
			final String callerIdNumber) {
		// generate the response message to broadcast out
		MessageBuilder resp = new MessageBuilder("updateMeetMeUserCallerId");
		resp.addParam("room", room);
		resp.addParam("user", user);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);
		// Conference caller id goes unmasked to the whole tenant, with no viewCID check.
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the caller id of a user in a queue list.
	 * 
	 * @param tenant
	 *            The tenant the extension belongs to.
	 * @param queue
	 *            The name of the queue that the channel to update belongs to.
	 * @param id
	 *            The channel of the queue to change info for.
	 * @param callerIdName
	 *            The value of the caller id name to place in.
	 * @param callerIdNumber
	 *            The value of the caller id number to place in.
	 * @see
	 *      Message to update queue channels caller id information.
	 */
	public final void notifyQueueChannelCallerIdUpdated(final String tenant, final String queue,
			final String id, final String callerIdName, final String callerIdNumber) {
		// generate the response message to broadcast out
		MessageBuilder resp = new MessageBuilder("updateQueueChannelCallerId");
		resp.addParam("queue", queue);
		resp.addParam("id", id);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);
		// Queue caller id goes unmasked to the whole tenant, with no viewCID check.
		sendToTenant(tenant, resp);
	}

	/**
	 * @see
	 *      Message to update that the connection to asterisk was lost.
	 */
	public final void notifyAsteriskConnectionLost() {
		broadcastUnfiltered(new MessageBuilder("asteriskConnectionLost"));
	}

	/**
	 * Configure if the ctiClient shows the hold button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setHoldButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setHoldExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		// Reaches CTI client connections in every tenant; other connections never get button
		// settings.
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the park button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setParkButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setParkExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the record button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setRecordButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setRecordExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the hangup button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setHangupButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setHangupExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the cell phone button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setCellPhoneButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setCellPhoneExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the voice mail button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setVoiceMailButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setVoiceMailExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the agent button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setAgentButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setAgentExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));

		// In the mode tested here, only CTI client connections whose profile presence is
		// AccountType.CALL_CENTER get the setting. In every other mode, all CTI client connections
		// get it. getMode() must not return null, since equals is called on it.
		if (ISymphonyServer.getMode().equals("star2star")) {
			Enumeration enumeration = clients.elements();
			while (enumeration.hasMoreElements()) {
				// only send to CTI client connections that belong to a call
				// center account
				ProfileTarget row;
				if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().isLicenseFull()) {
					if (row.profile.getPresence() == AccountType.CALL_CENTER) {
						row.target.broadcast(resp);
					}
				}
			}
		} else {
			broadcastToAll(resp);
		}
	}

	/**
	 * Configure if the ctiClient shows the email button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setEmailButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setEmailExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the chat button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setChatButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setChatExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the mute button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setMuteButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setMuteExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the barge button for all connected
	 * clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setBargeButtonEnabled(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setBargeExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));
		broadcastToAll(resp);
	}

	/**
	 * Configure if the ctiClient shows the DND button for connected clients.
	 * 
	 * @param enabled
	 *            True if the button should be displayed, false otherwise.
	 * @param selAll
	 *            True to send to all CTI clients, false to send only to those
	 *            whose location has do not disturb enabled.
	 * @see
	 *      Message to update the availability of the button for clients.
	 */
	public final void setDoNotDisturbButtonEnabled(final boolean enabled, final boolean selAll) {
		MessageBuilder resp = new MessageBuilder(
				"setDoNotDisturbExtensionButtonEnabled");
		resp.addParam("enabled", String.valueOf(enabled));

		// With selAll true, every CTI client connection gets the setting. With false, only CTI
		// client connections whose account location has do not disturb enabled get it. Connections
		// that are not CTI clients get nothing either way.
		if (selAll) {
			broadcastToAll(resp);
		} else {
			Enumeration enumeration = clients.elements();
			while (enumeration.hasMoreElements()) {
				// only send to CTI client connections whose location has do
				// not disturb enabled
				ProfileTarget row;
				if ((row = (ProfileTarget) enumeration.nextElement()).profile.getAccount().isLicenseFull()) {
					if (row.profile.getAccount().getAsteriskHandler().isForceDND()) {
						row.target.broadcast(resp);
					}
				}
			}
		}
	}

	/**
	 * This call informs the client of the jabber username masking type.
	 * 
	 * @param enabled
	 *            Enabled to determine if username should be masked with
	 *            profile.
	 * @see
	 *      Message to update the jabber username masking for clients.
	 */
	public final void setMaskJabberUserNameWithProfile(final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("setMaskJabberUserNameWithProfile");
		resp.addParam("enabled", String.valueOf(enabled));
		// Reaches every connection in every tenant, CTI client or not.
		broadcastUnfiltered(resp);
	}

	/**
	 * Inform clients of a new profile to jabber user name mapping.
	 * 
	 * @param tenant
	 *            The name of the tenant that the profile belongs to.
	 * @param profile
	 *            The name of the profile to map to.
	 * @param jabberUserName
	 *            The jabber user name that this profile is mapped to.
	 * @see
	 *      Message of a new mapping added.
	 */
	public final void notifyJabberUserProfileMapEntryAdded(final String tenant,
			final String profile, final String jabberUserName) {
		MessageBuilder resp = new MessageBuilder("setJabberUserProfileMapEntry");
		resp.addParam("profile", profile);
		resp.addParam("jabberUserName", jabberUserName);
		// Mapping changes reach every connection of the tenant.
		sendToTenant(tenant, resp);
	}

	/**
	 * Inform clients to remove a profile from the profile to jabber user name
	 * mapping.
	 * 
	 * @param tenant
	 *            The name of the tenant that the profile belongs to.
	 * @param profile
	 *            The name of the profile to unmap.
	 * @see
	 *      Message of removing a mapping.
	 */
	public final void notifyJabberUserProfileMapEntryRemoved(final String tenant,
			final String profile) {
		MessageBuilder resp = new MessageBuilder("removeJabberUserProfileMapEntry");
		resp.addParam("profile", profile);
		sendToTenant(tenant, resp);
	}

	/**
	 * Update the list of url mapping to extensions.
	 * 
	 * @param extUrlMap
	 *            The map of all extensions to the url that should be opened by
	 *            clients viewing that extension.
	 * @see
	 *      Message of extensions urls updated.
	 */
	public final void notifyExtensionUrls(final Map extUrlMap) {
		// An empty map still sends the message, with no extensionUrl parts.
		MessageBuilder resp = new MessageBuilder("updateExtensionURLs");

		String[] keys = { "name", "url" };

		// add the extensionUrls part to the message
		Iterator<Map.Entry> iter = extUrlMap.entrySet().iterator();
		// Keys and values are cast to String, so any other type throws before the message is sent.
		while (iter.hasNext()) {
			Map.Entry entry = iter.next();
			String[] values = new String[2];

			values[0] = (String) entry.getKey();
			values[1] = (String) entry.getValue();

			resp.addPart("extensionUrl", keys, values);
		}

		// Goes to every connection in every tenant, so each client receives the whole
		// extension-to-URL map, not only its own tenant's part.
		broadcastUnfiltered(resp);
	}

	/**
	 * Update the extension status colors for a profile.
	 * 
	 * @param tenant
	 *            The tenant the profile belongs to.
	 * @param profile
	 *            The profile to update colors for.
	 * @param unregisteredColor
	 *            The unregistered color to update extension with.
	 * @param registeredColor
	 *            The registered color to update extension with.
	 * @param ringingColor
	 *            The ringing color to update extension with.
	 * @param pendingColor
	 *            The pending color to update extension with.
	 * @param localLinkedColor
	 *            The local linked color to update extension with.
	 * @param outsideLinkedColor
	 *            The outside linked color to update extension with.
	 * @param queueLinkedColor
	 *            The queue linked color to update extension with.
	 * @see
	 *      Message of extension colors to update.
	 */
	public final void notifyExtensionStatusColors(final String tenant,
			final String profile, final String unregisteredColor, final String registeredColor,
			final String ringingColor, final String pendingColor,
			final String localLinkedColor, final String outsideLinkedColor,
			final String queueLinkedColor) {

		// generate the message
		MessageBuilder resp = new MessageBuilder("setExtensionStatusColors");
		resp.addParam("unregisteredColor", unregisteredColor);
		resp.addParam("registeredColor", registeredColor);
		resp.addParam("ringingColor", ringingColor);
		resp.addParam("pendingColor", pendingColor);
		resp.addParam("localLinkedColor", localLinkedColor);
		resp.addParam("outsideLinkedColor", outsideLinkedColor);
		resp.addParam("queueLinkedColor", queueLinkedColor);

		// send message to clients
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Create a new assisted transfer record.
	 * 
	 * @param tenant
	 *            The name of the tenant this assisted transfer is for.
	 * @param profile
	 *            The profile of the connection to display assisted transfer to.
	 * @param id
	 *            The id of this assisted transfer.
	 * @param from
	 *            The name of the extension that is asking for the assisted
	 *            transfer.
	 * @param to
	 *            The name of the extension that the transfer is going to.
	 * @param callerIdName
	 *            The linked name of the call in assisted transfer.
	 * @param callerIdNumber
	 *            The linked number of the call in assisted transfer.
	 * @see
	 *      Message of a new assisted transfer add.
	 */
	public final void notifyAssistedTransfer(final String tenant, final String profile,
			final String id, final String from, final String to,
			final String callerIdName, final String callerIdNumber) {
		MessageBuilder resp = new MessageBuilder("newAssistedTransfer");
		resp.addParam("id", id);
		resp.addParam("from", from);
		resp.addParam("to", to);
		resp.addParam("callerIdName", callerIdName);
		resp.addParam("callerIdNumber", callerIdNumber);
		// The assisted transfer goes only to connections of the named profile in the tenant.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Remove an assisted transfer record.
	 * 
	 * @param tenant
	 *            The name of the tenant this assisted transfer is for.
	 * @param profile
	 *            The profile of the connection to display assisted transfer to.
	 * @param id
	 *            The id of this assisted transfer.
	 * @see
	 *      Message of removing an assisted transfer.
	 */
	public final void notifyAssistedTransferRemoved(final String tenant,
			final String profile, final String id) {
		MessageBuilder resp = new MessageBuilder("assistedTransferRemoved");
		resp.addParam("id", id);
		// Removal is routed the same way as the add, to the named profile's connections only.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Update the enable status of a profile view.
	 * 
	 * @param tenant
	 *            The name of the tenant the profile belongs to.
	 * @param profile
	 *            The name of the profile to update.
	 * @param view
	 *            The view to enable or disable.
	 * @param enabled
	 *            The enable status of the view for this profile.
	 * @see
	 *      Message update profile view enable status.
	 */
	public final void notifyProfileViewEnabled(final String tenant, final String profile,
			final String view, final boolean enabled) {
		MessageBuilder resp = new MessageBuilder("updateProfileViewEnabled");
		resp.addParam("view", view);
		resp.addParam("enabled", String.valueOf(enabled));
		// Only the named profile's connections receive the view change.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Add this contact to the contacts interface.
	 * 
	 * @param tenant
	 *            The name of the tenant the profile belongs to.
	 * @param profile
	 *            The name of the profile that would receive this information.
	 * @param contact
	 *            The contact to add.
	 * @see
	 *      Message add contact to interface.
	 */
	public final void notifyContactAdded(final String tenant, final String profile,
			final ConfigSnapshot contact) {
		MessageBuilder resp = new MessageBuilder("addContact");
		resp.addParam("id", contact.getName());
		resp.addParam("firstName", contact.getAddress());
		resp.addParam("lastName", contact.getPort());
		resp.addParam("phoneNumber", contact.getContext());
		resp.addParam("note", contact.getExtension());
		// The contact goes only to connections of the named profile.
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Update this contact in the contacts interface.
	 * 
	 * @param tenant
	 *            The name of the tenant the profile belongs to.
	 * @param profile
	 *            The name of the profile that would receive this information.
	 * @param contact
	 *            The contact to update.
	 * @see
	 *      Message update contact in interface.
	 */
	public final void notifyContactUpdated(final String tenant, final String profile,
			final ConfigSnapshot contact) {
		MessageBuilder resp = new MessageBuilder("updateContact");
		resp.addParam("id", contact.getName());
		resp.addParam("firstName", contact.getAddress());
		resp.addParam("lastName", contact.getPort());
		resp.addParam("phoneNumber", contact.getContext());
		resp.addParam("note", contact.getExtension());
		sendToTenantProfile(tenant, profile, resp);
	}

	/**
	 * Remove this contact from the contacts interface.
	 * 
	 * @param tenant
	 *            The name of the tenant the profile belongs to.
	 * @param profile
	 *            The name of the profile that would receive this information.
	 * @param contactId
	 *            The id of the contact to remove.
	 * @see
	 *      Message remove contact from interface.
	 */
	public final void notifyContactRemoved(final String tenant, final String profile,
			final String contactId) {
		MessageBuilder resp = new MessageBuilder("removeContact");
		resp.addParam("id", contactId);
		sendToTenantProfile(tenant, profile, resp);
	}
}
