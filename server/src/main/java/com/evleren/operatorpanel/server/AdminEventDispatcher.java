/*
 * Fans server-side change events out to connected remote administration clients, choosing
 * recipients by each connection's AdminType and the location and tenant it registered with.
 * registerAdmin and unregisterAdmin maintain a ConcurrentHashMap keyed by ClientConnection whose
 * values are AdminConnection records holding the type, server, tenant and account. Each notify or
 * send method builds one MessageBuilder with a command name and string parameters. It then hands
 * that same instance to account.broadcast on every matching connection, through broadcast,
 * sendToLocation, sendToScope or an inline loop with its own filter. A connection receives events
 * only while it is in the map.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public final class AdminEventDispatcher
{
	/** Keeps track of all remote administration connections. */
	private ConcurrentHashMap connections = null;


	/**
	 * Constructor
	 */
	public AdminEventDispatcher()
	{
		// Starts empty; until registerAdmin runs, every send method loops over nothing and returns
		// without sending anything.
		connections = new ConcurrentHashMap();
	}


	/**
	 * Adds a remote admin connection to this dispatcher.
     */
    public final void registerAdmin(AsteriskActionHandler server, Tenant tenant, AdminType adminType, ClientConnection sb)
    {
        // Registration is keyed by the ClientConnection, so a second call for the same connection
        // is ignored and the first AdminConnection, with its original type, server and tenant,
        // stays in force.
        if (!connections.containsKey(sb))
        {
            // Register the new admin connection by IP address
            String remark = "Registering admin connection with broadcaster IP:" + sb.getSocket().getInetAddress().toString() + " AdminType:" + adminType;
            // server and tenant may each be null; they are appended to the log line only when
            // present.
            if (server != null)
            {
                remark += " Location" + server.getServerId();
            }
            if (tenant != null)
            {
                remark += " Tenant" + tenant.getName();
            }
            DebugLog.log(remark, DebugLog.CORE_LEVEL);

            // The dispatcher passes itself into the AdminConnection along with the connection, its
            // scope and its type.
            connections.put(sb, new AdminConnection(this, sb, server, tenant, adminType));
        }
    }


	/**
	 * Removes a remote admin connection from this dispatcher.
     */
    public final void unregisterAdmin(ClientConnection sb)
    {
        // An unknown or already removed connection yields null and the call does nothing, so a
        // second unregister for the same connection has no effect.
        AdminConnection bundle = (AdminConnection)connections.get(sb);

        if (bundle != null)
        {
            // Describe the admin connection being removed
            String remark = "Unregistering admin connection from broadcaster IP:" + sb.getSocket().getInetAddress().toString() + " AdminType:" + bundle.adminType;
            if (bundle.server != null)
            {
                remark += " Location" + bundle.server.getServerId();
            }
            if (bundle.tenant != null)
            {
                remark += " Tenant" + bundle.tenant.getName();
            }

            // Removal affects later sends; a send loop already running may still reach this
            // connection, because ConcurrentHashMap enumerations are weakly consistent.
            connections.remove(sb);
        }
    }


	/**
	 * Sends message to the specified tenant scope
	 */
	private void sendToScope(final MessageBuilder mb, final String locationId, final String tenantId)
	{
		// Enumerating ConcurrentHashMap values does not throw if connections are registered or
		// removed concurrently; such connections may or may not be visited.
		Enumeration e = connections.elements();
		while (e.hasMoreElements())
		{
			AdminConnection bundle = (AdminConnection)e.nextElement();
			// SYSTEM admins get everything, LOCATION admins need a matching server id, and TENANT
			// admins need both the server id and the tenant name to match. For locationId "A" and
			// tenantId "t1", a LOCATION admin on A and a TENANT admin on A for t1 both receive it,
			// while a TENANT admin on A for t2, or any admin on B, does not. adminType is tested
			// first in each clause, so server and tenant are read only for the types that use
			// them.
			if (bundle.adminType == AdminType.SYSTEM ||
			   (bundle.adminType == AdminType.LOCATION && bundle.server.getServerId().equals(locationId)) ||
			   (bundle.adminType == AdminType.TENANT && bundle.server.getServerId().equals(locationId) &&
				bundle.tenant.getName().equals(tenantId)))
			{
				// The same MessageBuilder instance is passed to each matching connection.
				bundle.account.broadcast(mb);
			}
		}
	}


	/**
	 * Sends message to the specified location scope
	 */
	private void sendToLocation(final MessageBuilder mb, final String locationId)
	{
		Enumeration e = connections.elements();
		while (e.hasMoreElements())
		{
			AdminConnection bundle = (AdminConnection)e.nextElement();
			// Unlike sendToScope, the tenant name is not compared, so every TENANT admin at the
			// location receives location-wide events such as removal, rename and connection
			// status.
			if (bundle.adminType == AdminType.SYSTEM ||
			   (bundle.adminType == AdminType.LOCATION && bundle.server.getServerId().equals(locationId)) ||
			   (bundle.adminType == AdminType.TENANT && bundle.server.getServerId().equals(locationId)))
			{
				bundle.account.broadcast(mb);
			}
		}
	}


	/**
	 * Sends message to all admin broadcasters
	 */
	private void broadcast(final MessageBuilder mb)
	{
		// Every registered connection receives the message, whatever its type, location or tenant.
		Enumeration e = connections.elements();
		while (e.hasMoreElements())
		{
			((AdminConnection)e.nextElement()).account.broadcast(mb);
		}
	}


	/** Tells every admin connection to reconnect. */
	public final void sendReconnect()
	{
		// Reaches all types, including TENANT admins of every location; sendReconnectToLocation
		// narrows this to one location.
		broadcast(new MessageBuilder("reconnect"));
	}

	/**
	 * Broadcasts shutdown and then polls every 10 ms until each connection's outputQueue is empty,
	 * so the message has a chance to be written before the caller continues.
	 */
	public final void sendShutdown()
	{
		broadcast(new MessageBuilder("shutdown"));
		// Each connection's output thread writes the warning, and the process ends soon after
		// this: the warning is given up to a second to leave.
		long end = System.currentTimeMillis() + 1000;
		Enumeration e = connections.elements();
		while (e.hasMoreElements())
		{
			ClientConnection account = ((AdminConnection)e.nextElement()).account;
			// The deadline is computed once for all connections, so the total wait is about a
			// second, not a second each. If the first queue takes 900 ms to drain, the rest share
			// the remaining 100 ms; after that, each remaining queue is checked once and skipped.
			while (!account.outputQueue.isEmpty() && System.currentTimeMillis() < end)
			{
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException ie)
				{
					// An interrupt ends the wait at once and leaves later connections unchecked;
					// the interrupt is caught here and not re-raised.
					return;
				}
			}
		}
	}


	/**
	 * Sent to all admins. The wire names differ from the fields: startTime goes out as work,
	 * endTime as workDone, and status as its toString text.
	 */
	public final void sendUpdateState(UpdateState state)
	{
		MessageBuilder mb = new MessageBuilder("setUpdateState");
		mb.addParam("task",state.status.toString());
		mb.addParam("message",state.message);
		mb.addParam("work",String.valueOf(state.startTime));
		mb.addParam("workDone",String.valueOf(state.endTime));
		broadcast(mb);
	}


	/**
	 * Unlike sendReconnect and sendToLocation, this excludes SYSTEM admins; only LOCATION and
	 * TENANT connections whose server id equals locationId are told to reconnect.
	 */
	public final void sendReconnectToLocation(String locationId)
	{
		final MessageBuilder mb = new MessageBuilder("reconnect");

		Enumeration e = connections.elements();
		while (e.hasMoreElements())
		{
			AdminConnection bundle = (AdminConnection)e.nextElement();
			if ((bundle.adminType == AdminType.LOCATION && bundle.server.getServerId().equals(locationId)) ||
			    (bundle.adminType == AdminType.TENANT && bundle.server.getServerId().equals(locationId)))
			{
				bundle.account.broadcast(mb);
			}
		}
	}


	public final void notifyLocationRemoved(final String locationId)
	{
		final MessageBuilder mb = new MessageBuilder("locationRemoved");
		mb.addParam("location", locationId);
		sendToLocation(mb, locationId);
	}


	/**
	 * Matching uses locationId, which is also the value sent as oldName, so recipients are chosen
	 * by the id their server reports at send time, not by the new name.
	 */
	public final void notifyLocationRenamed(final String locationId, final String name)
	{
		final MessageBuilder mb = new MessageBuilder("locationRenamed");
		mb.addParam("oldName", locationId);
		mb.addParam("newName", name);
		sendToLocation(mb, locationId);
	}


	/**
	 * Only SYSTEM admins receive this; LOCATION and TENANT admins are not sent it, even if their
	 * server id equals locationId.
	 */
	public final void notifyLocationAdded(final String locationId, boolean connected, boolean vmConnected)
	{
		final MessageBuilder mb = new MessageBuilder("locationAdded");
		mb.addParam("location", locationId);
		mb.addParam("connected", String.valueOf(connected));
		mb.addParam("voiceMailAgentConnected", String.valueOf(vmConnected));

		Enumeration e = connections.elements();
		while (e.hasMoreElements())
		{
			AdminConnection bundle = (AdminConnection)e.nextElement();
			if (bundle.adminType == AdminType.SYSTEM)
			{
				bundle.account.broadcast(mb);
			}
		}
	}


	/**
	 * Routed like the other location events: SYSTEM admins plus every LOCATION and TENANT admin at
	 * locationId.
	 */
	public final void notifyLocationConnectionStatus(final String locationId, boolean connected)
	{
		final MessageBuilder mb = new MessageBuilder("locationConnectionStatusUpdated");
		mb.addParam("location", locationId);
		mb.addParam("connected", String.valueOf(connected));
		sendToLocation(mb, locationId);
	}


	public final void notifyVoiceMailAgentStatus(final String locationId, boolean connected)
	{
		final MessageBuilder mb = new MessageBuilder("voiceMailAgentConnectionStatusUpdated");
		mb.addParam("location", locationId);
		mb.addParam("connected", String.valueOf(connected));
		sendToLocation(mb, locationId);
	}


	/**
	 * The status, pause reason, extension, queue, conference room, profile and permission group
	 * events all go through sendToScope, so a TENANT admin sees them only for its own tenant.
	 */
	public final void notifyStatusRemoved(final String locationId, final String tenantId, final String status)
	{
		final MessageBuilder mb = new MessageBuilder("statusRemoved");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("status", status);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyStatusRenamed(final String locationId, final String tenantId, final String oldName, final String newName)
	{
		final MessageBuilder mb = new MessageBuilder("statusRenamed");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("oldName", oldName);
		mb.addParam("newName", newName);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyStatusAdded(final String locationId, final String tenantId, final String status)
	{
		final MessageBuilder mb = new MessageBuilder("statusAdded");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("status", status);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyPauseReasonRemoved(final String locationId, final String tenantId, final String pauseReason)
	{
		final MessageBuilder mb = new MessageBuilder("pauseReasonRemoved");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("reason", pauseReason);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyPauseReasonRenamed(final String locationId, final String tenantId, final String oldName, final String newName)
	{
		final MessageBuilder mb = new MessageBuilder("pauseReasonRenamed");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("oldName", oldName);
		mb.addParam("newName", newName);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyPauseReasonAdded(final String locationId, final String tenantId, final String pauseReason)
	{
		final MessageBuilder mb = new MessageBuilder("pauseReasonAdded");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("reason", pauseReason);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyTenantRemoved(final String locationId, final String tenantId)
	{
		final MessageBuilder mb = new MessageBuilder("tenantRemoved");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);

		sendToScope(mb, locationId, tenantId);
	}


	/**
	 * Scope is matched against the new name in tenantId, so a TENANT admin receives this only if
	 * its tenant's getName already returns the new name; oldTenantId is sent but not used for
	 * matching.
	 */
	public final void notifyTenantRenamed(final String locationId, final String oldTenantId, final String tenantId)
	{
		final MessageBuilder mb = new MessageBuilder("tenantRenamed");
		mb.addParam("location", locationId);
		mb.addParam("oldName", oldTenantId);
		mb.addParam("newName", tenantId);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyTenantAdded(final String locationId, final String tenantId,
		final String licenseName, final String licenseTo,
		final String licenseExpiration, final String serialKey, final String licenseClients,
		final String licenseQueues, final String personalEditionClients,
		final String operatorEditionClients, final String callCenterEditionClients, boolean isActive)
	{
		// isActive is sent as "true" or "false" via Boolean.toString; the license strings are
		// added unchanged.
		final MessageBuilder mb = new MessageBuilder("tenantAdded");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("licenseType", licenseName);
		mb.addParam("licensedTo", licenseTo);
		mb.addParam("licenseExpier", licenseExpiration);
		mb.addParam("serial", serialKey);
		mb.addParam("licenseClients", licenseClients);
		mb.addParam("licenseQueues", licenseQueues);
		mb.addParam("isActivated", Boolean.toString(isActive));
		mb.addParam("personalEditionClients", personalEditionClients);
		mb.addParam("operatorEditionClients", operatorEditionClients);
		mb.addParam("callCenterEditionClients", callCenterEditionClients);

		// This filter has no TENANT clause, so the event reaches SYSTEM admins and LOCATION admins
		// of locationId but never a TENANT admin.
		final String l = locationId;
		Enumeration e = connections.elements();
		while (e.hasMoreElements())
		{
			AdminConnection bundle = (AdminConnection)e.nextElement();
			if (bundle.adminType == AdminType.SYSTEM ||
				(bundle.adminType == AdminType.LOCATION && bundle.server.getServerId().equals(l)))
			{
				bundle.account.broadcast(mb);
			}
		}
	}


	public final void notifyTenantLicenseUpdated(final String locationId, final String tenantId,
		final String licenseName, final String licenseDescription, final String licenseTo,
		final String licenseExpiration, final String serialKey, final String licenseClients,
		final String licenseQueues, final String personalEditionClients,
		final String operatorEditionClients, final String callCenterEditionClients, boolean isActive)
	{
		// Carries the same fields as tenantAdded plus licenseDescription, but is routed through
		// sendToScope, so the tenant's own TENANT admins also receive it.
		final MessageBuilder mb = new MessageBuilder("tenantLicenseUpdated");

		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("licenseType", licenseName);
		mb.addParam("licenseDescription", licenseDescription);
		mb.addParam("licensedTo", licenseTo);
		mb.addParam("licenseExpier", licenseExpiration);
		mb.addParam("serial", serialKey);
		mb.addParam("licenseClients", licenseClients);
		mb.addParam("licenseQueues", licenseQueues);
		mb.addParam("isActivated", Boolean.toString(isActive));
		mb.addParam("personalEditionClients", personalEditionClients);
		mb.addParam("operatorEditionClients", operatorEditionClients);
		mb.addParam("callCenterEditionClients", callCenterEditionClients);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyExtensionRemoved(final String locationId, final String tenantId, final String extension)
	{
		final MessageBuilder mb = new MessageBuilder("extensionRemoved");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("extension", extension);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyExtensionRenamed(final String locationId, final String tenantId, final String oldName, final String newName)
	{
		final MessageBuilder mb = new MessageBuilder("extensionRenamed");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		// The old name goes out under the key number, not oldName as in the other rename events.
		mb.addParam("number", oldName);
		mb.addParam("newName", newName);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyExtensionRenumbered(final String locationId, final String tenantId, final String oldNumber, final String newNumber)
	{
		// Renumbering is a separate event from renaming and carries oldNumber and newNumber
		// instead of names.
		final MessageBuilder mb = new MessageBuilder("extensionRenumbered");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("oldNumber", oldNumber);
		mb.addParam("newNumber", newNumber);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyExtensionAdded(final String locationId, final String tenantId, final String number, final String name)
	{
		final MessageBuilder mb = new MessageBuilder("extensionAdded");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("extension", number);
		mb.addParam("name", name);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyQueueRemoved(final String locationId, final String tenantId, final String queue)
	{
		final MessageBuilder mb = new MessageBuilder("queueRemoved");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("queue", queue);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyQueueRenamed(final String locationId, final String tenantId, final String oldQueue, final String queue)
	{
		final MessageBuilder mb = new MessageBuilder("queueRenamed");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("oldName", oldQueue);
		mb.addParam("newName", queue);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyQueueAdded(final String locationId, final String tenantId, final String queue)
	{
		final MessageBuilder mb = new MessageBuilder("queueAdded");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("queue", queue);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyMeetMeRoomRemoved(final String locationId, final String tenantId, final String meetMeRoom)
	{
		final MessageBuilder mb = new MessageBuilder("meetMeRoomRemoved");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("meetMeRoom", meetMeRoom);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyMeetMeRoomRenamed(final String locationId, final String tenantId, final String oldName, final String newName)
	{
		final MessageBuilder mb = new MessageBuilder("meetMeRoomRenamed");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("oldName", oldName);
		mb.addParam("newName", newName);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyMeetMeRoomAdded(final String locationId, final String tenantId, final String meetMeRoom)
	{
		final MessageBuilder mb = new MessageBuilder("meetMeRoomAdded");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("meetMeRoom", meetMeRoom);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyProfileRemoved(final String locationId, final String tenantId, final String profileName)
	{
		final MessageBuilder mb = new MessageBuilder("profileRemoved");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("profile", profileName);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyProfileRenamed(final String locationId, final String tenantId, final String oldName, final String newName)
	{
		final MessageBuilder mb = new MessageBuilder("profileRenamed");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("oldName", oldName);
		mb.addParam("newName", newName);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyProfileAdded(final String locationId, final String tenantId, final String profileName)
	{
		final MessageBuilder mb = new MessageBuilder("profileAdded");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("profile", profileName);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyPermissionGroupRemoved(final String locationId, final String tenantId, final String permissionGroupName)
	{
		final MessageBuilder mb = new MessageBuilder("permissionGroupRemoved");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("permissionGroup", permissionGroupName);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyPermissionGroupRenamed(final String locationId, final String tenantId, final String oldName, final String newName)
	{
		final MessageBuilder mb = new MessageBuilder("permissionGroupRenamed");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		mb.addParam("oldName", oldName);
		mb.addParam("newName", newName);

		sendToScope(mb, locationId, tenantId);
	}


	public final void notifyPermissionGroupAdded(final String locationId, final String tenantId, final String permissionGroupName)
	{
		final MessageBuilder mb = new MessageBuilder("permissionGroupAdded");
		mb.addParam("location", locationId);
		mb.addParam("tenant", tenantId);
		// The group name is sent as name here, while permissionGroupRemoved sends it as
		// permissionGroup.
		mb.addParam("name", permissionGroupName);

		sendToScope(mb, locationId, tenantId);
	}


}
