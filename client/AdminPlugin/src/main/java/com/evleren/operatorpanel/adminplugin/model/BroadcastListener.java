/*
 * Receives messages pushed by the server and turns each one into a call on the static
 * Administrator model. Creating an instance is what subscribes it: the constructor hands itself to
 * the given ServerConnection, which later calls connectionLost or broadcastReceived.
 * broadcastReceived picks a handler by comparing the message type with a fixed set of strings,
 * then passes on named parameters read from the same message. The parameter keys used here must
 * therefore match the ones the server sends. The shutdown branch is the only one that opens a
 * dialog itself; the other branches only call Administrator.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.AdminLog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class BroadcastListener implements ServerConnectionBroadcastListener {

	/**
	 * Registration is a side effect of construction, so events only start arriving once an
	 * instance has been created against the ServerConnection.
	 */
	public BroadcastListener(ServerConnection serverConnection) {
		serverConnection.setBroadcastListener(this);
	}

	@Override
	public void connectionLost(final Exception exception) {
		// The failure is only logged, with no popup, before the model is disconnected; the
		// exception goes no further than the log.
		AdminLog.logErrorNoPopup("Server connection lost.", exception);
		Administrator.disconnect();
	}

	@Override
	public void broadcastReceived(SocketMessageParser message) {
		// Types are compared case-sensitively, one branch after another. A type that matches no
		// branch is silently ignored, so each new server message needs its own branch here.
		String type = message.getType();
		if (type.equals("reconnect")) {
			Administrator.reconnect();
		} else if (type.equals("shutdown")) {
			// Administrator.stop runs first. syncExec then blocks this thread until the runnable
			// has finished on the UI thread, because SWT widgets may only be created there. The
			// modal warning is parented to the active workbench window's shell.
			Administrator.stop();
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow()
							.getShell(), Messages.BroadcastListener_server_shutdown_title,
							Messages.BroadcastListener_server_shutdown_body);
				}
			});
		} else if (type.equals("setUpdateState")) {
			// The whole message is passed on, so Administrator reads the parameters it needs
			// itself.
			Administrator.setUpdateState(message);
		} else if (type.equals("locationRemoved")) {
			Administrator.removeLocation(message.getParam("location"));
		} else if (type.equals("locationRenamed")) {
			Administrator.renameLocation(message.getParam("oldName"), message.getParam("newName"));
		} else if (type.equals("locationAdded")) {
			// Boolean.parseBoolean gives true only for the text "true" in any letter case. A
			// missing or malformed flag therefore counts as false: connected=TRUE gives true,
			// while connected=yes gives false.
			Administrator.addLocation(message.getParam("location"), true, Boolean.parseBoolean(message
					.getParam("connected")), Boolean.parseBoolean(message.getParam("voiceMailAgentConnected")));
		} else if (type.equals("locationConnectionStatusUpdated")) {
			// The status branches below both read the parameter "connected", whereas locationAdded
			// reads the voice mail flag from "voiceMailAgentConnected".
			Administrator.updateAsteriskConnectionStatus(message.getParam("location"),
					Boolean.parseBoolean(message.getParam("connected")));
		} else if (type.equals("voiceMailAgentConnectionStatusUpdated")) {
			Administrator.updateVoiceMailAgentConnectionStatus(message.getParam("location"),
					Boolean.parseBoolean(message.getParam("connected")));
		} else if (type.equals("tenantRemoved")) {
			Administrator.removeTenant(message.getParam("location"), message.getParam("tenant"));
		} else if (type.equals("tenantRenamed")) {
			// Tenants are addressed by location plus name; a rename carries oldName and newName
			// rather than a tenant key.
			Administrator.renameTennat(message.getParam("location"), message.getParam("oldName"),
					message.getParam("newName"));
		} else if (type.equals("tenantAdded")) {
			// As with license updates below, the full message is forwarded so the tenant's
			// remaining details can be read from it.
			Administrator.addTenant(message.getParam("location"), message.getParam("tenant"), message);
		} else if (type.equals("tenantLicenseUpdated")) {
			Administrator.updateTenantLicenseInfo(message.getParam("location"), message.getParam("tenant"), message);
		} else if (type.equals("extensionRemoved")) {
			// Extension messages identify the extension by number. Removal uses the key
			// "extension", rename uses "number", and renumbering uses "oldNumber" and "newNumber".
			Administrator.removeExtension(message.getParam("location"), message.getParam("tenant"),
					message.getParam("extension"));
		} else if (type.equals("extensionRenamed")) {
			Administrator.renameExtension(message.getParam("location"), message.getParam("tenant"),
					message.getParam("number"), message.getParam("newName"));
		} else if (type.equals("extensionRenumbered")) {
			Administrator.renumberExtension(message.getParam("location"), message.getParam("tenant"),
					message.getParam("oldNumber"), message.getParam("newNumber"));
		} else if (type.equals("extensionAdded")) {
			// Adding passes both the number ("extension") and the display name ("name").
			Administrator.addExtension(message.getParam("location"), message.getParam("tenant"),
					message.getParam("extension"), message.getParam("name"));
		} else if (type.equals("queueRemoved")) {
			Administrator.removeQueue(message.getParam("location"), message.getParam("tenant"),
					message.getParam("queue"));
		} else if (type.equals("queueRenamed")) {
			Administrator.renameQueue(message.getParam("location"), message.getParam("tenant"),
					message.getParam("oldName"), message.getParam("newName"));
		} else if (type.equals("queueAdded")) {
			Administrator.addQueue(message.getParam("location"), message.getParam("tenant"), message
					.getParam("queue"));
		} else if (type.equals("meetMeRoomRemoved")) {
			// Conference rooms come in under meetMeRoom message types and the "meetMeRoom"
			// parameter key, but are routed to the Administrator conference-room methods.
			Administrator.removeConferenceRoom(message.getParam("location"), message.getParam("tenant"), message
					.getParam("meetMeRoom"));
		} else if (type.equals("meetMeRoomRenamed")) {
			Administrator.renameConferenceRoom(message.getParam("location"), message.getParam("tenant"), message
					.getParam("oldName"), message.getParam("newName"));
		} else if (type.equals("meetMeRoomAdded")) {
			Administrator.addConferenceRoom(message.getParam("location"), message.getParam("tenant"), message
					.getParam("meetMeRoom"));
		} else if (type.equals("profileRemoved")) {
			Administrator.removeProfile(message.getParam("location"), message.getParam("tenant"), message
					.getParam("profile"));
		} else if (type.equals("profileRenamed")) {
			Administrator.renameProfile(message.getParam("location"), message.getParam("tenant"),
					message.getParam("oldName"), message.getParam("newName"));
		} else if (type.equals("profileAdded")) {
			Administrator.addProfile(message.getParam("location"), message.getParam("tenant"),
					message.getParam("profile"));
		} else if (type.equals("statusRemoved")) {
			Administrator.removeStatus(message.getParam("location"), message.getParam("tenant"), message
					.getParam("status"));
		} else if (type.equals("statusRenamed")) {
			Administrator.renameStatus(message.getParam("location"), message.getParam("tenant"),
					message.getParam("oldName"), message.getParam("newName"));
		} else if (type.equals("statusAdded")) {
			Administrator
					.addStatus(message.getParam("location"), message.getParam("tenant"), message.getParam("status"));
		} else if (type.equals("pauseReasonRemoved")) {
			// Pause reasons are identified by the key "reason", not one named after the type.
			Administrator.removePauseReason(message.getParam("location"), message.getParam("tenant"), message
					.getParam("reason"));
		} else if (type.equals("pauseReasonRenamed")) {
			Administrator.renamePauseReason(message.getParam("location"), message.getParam("tenant"),
					message.getParam("oldName"), message.getParam("newName"));
		} else if (type.equals("pauseReasonAdded")) {
			Administrator.addPauseReason(message.getParam("location"), message.getParam("tenant"),
					message.getParam("reason"));
		} else if (type.equals("permissionGroupRemoved")) {
			Administrator.removePermissionGroup(message.getParam("location"), message.getParam("tenant"),
					message.getParam("permissionGroup"));
		} else if (type.equals("permissionGroupRenamed")) {
			Administrator.renamePermissionGroup(message.getParam("location"), message.getParam("tenant"),
					message.getParam("oldName"), message.getParam("newName"));
		} else if (type.equals("permissionGroupAdded")) {
			// Unlike the other Added branches, a new permission group is named by the "name"
			// parameter.
			Administrator.addPermissionGroup(message.getParam("location"), message.getParam("tenant"),
					message.getParam("name"));
		}
	}

}
