/*
 * Turns server broadcasts into updates of the client model. On construction it registers itself as
 * the connection's broadcast listener. It then maps each message's type string to one static
 * Administrator call, passing along the named parameters that type carries. A lost connection is
 * logged without a popup and leads to a disconnect, and types that match no branch are ignored
 * silently.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.AdminLog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class BroadcastListener implements ServerConnectionBroadcastListener 
{
	/**
	 * Creating the object is enough to wire it up; nothing else needs to be called.
	 */
	public BroadcastListener(ServerConnection serverConnection)
	{
		serverConnection.setBroadcastListener(this);
	}

	public void connectionLost(Exception exception)
	{
		// Logged without a dialog, so only the log entry records the cause before the disconnect.
		AdminLog.logErrorNoPopup("Server connection lost.", exception);
		Administrator.disconnect();
	}
	
	public void broadcastReceived(SocketMessageParser message)
	{
		// Parameters are looked up per type under the names below. For example, location and
		// element renames use oldName and newName, while an extension rename uses number and
		// newName.
		String type = message.getType(); 
		
		if (type.equals("reconnect"))
		{
			Administrator.reconnect();
		}
		else if (type.equals("shutdown"))
		{
			// The Administrator is stopped before the warning appears. syncExec then blocks until
			// the user closes the dialog, so this method does not return before that.
			Administrator.stop();
			
			Display.getDefault().syncExec(new Runnable()
			{
				public void run() 
				{
					MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
							Messages.BroadcastListener_server_shutdown_title, 
							Messages.BroadcastListener_server_shutdown_body);
				}
			});			
		}
		else if (type.equals("setUpdateState"))
		{
			Administrator.setUpdateState(message);
		}				
		else if (type.equals("locationRemoved"))
		{
			Administrator.removeLocation(message.getParam("location"));
		}
		else if (type.equals("locationRenamed"))
		{
			Administrator.renameLocation(message.getParam("oldName"), message.getParam("newName"));
		}		
		else if (type.equals("locationAdded"))
		{
			// The second argument is always true here. Boolean.parseBoolean turns a missing value,
			// or anything other than "true", into false, so absent status flags read as false.
			Administrator.addLocation(message.getParam("location"), true, Boolean.parseBoolean(message.getParam("connected")), Boolean.parseBoolean(message.getParam("voiceMailAgentConnected")));
		}
		else if (type.equals("locationConnectionStatusUpdated"))
		{
			Administrator.updateAsteriskConnectionStatus(message.getParam("location"), Boolean.parseBoolean(message.getParam("connected")));
		}
		else if (type.equals("voiceMailAgentConnectionStatusUpdated"))
		{
			Administrator.updateVoiceMailAgentConnectionStatus(message.getParam("location"), Boolean.parseBoolean(message.getParam("connected")));
		}
		else if (type.equals("tenantRemoved"))
		{
			Administrator.removeTenant(message.getParam("location"), message.getParam("tenant"));
		}
		else if (type.equals("tenantRenamed"))
		{
			Administrator.renameTennat(message.getParam("location"), message.getParam("oldName"), message.getParam("newName"));
		}			
		else if (type.equals("tenantAdded"))
		{
			// Besides the location and tenant names, the whole message is passed on, as it is for
			// tenantLicenseUpdated.
			Administrator.addTenant(message.getParam("location"), message.getParam("tenant"), message);
		}	
		else if (type.equals("tenantLicenseUpdated"))
		{
			Administrator.updateTenantLicenseInfo(message.getParam("location"), 
					message.getParam("tenant"), message);
		}		
		else if (type.equals("extensionRemoved"))
		{
			Administrator.removeExtension(message.getParam("location"), message.getParam("tenant"), message.getParam("extension"));
		}	
		else if (type.equals("extensionRenamed"))
		{
			Administrator.renameExtension(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("number"), message.getParam("newName"));
		}	
		else if (type.equals("extensionRenumbered"))
		{
			// A renumbering keys on oldNumber and newNumber, whereas a rename of the same
			// extension keys on number.
			Administrator.renumberExtension(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("oldNumber"), message.getParam("newNumber"));
		}
		else if (type.equals("extensionAdded"))
		{
			Administrator.addExtension(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("extension"), message.getParam("name"));
		}	
		else if (type.equals("queueRemoved"))
		{
			Administrator.removeQueue(message.getParam("location"), message.getParam("tenant"), message.getParam("queue"));
		}	
		else if (type.equals("queueRenamed"))
		{
			Administrator.renameQueue(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("oldName"), message.getParam("newName"));
		}			
		else if (type.equals("queueAdded"))
		{
			Administrator.addQueue(message.getParam("location"), message.getParam("tenant"), message.getParam("queue"));
		}
		else if (type.equals("meetMeRoomRemoved"))
		{
			Administrator.removeConferenceRoom(message.getParam("location"), message.getParam("tenant"), message.getParam("meetMeRoom"));
		}
		else if (type.equals("meetMeRoomRenamed"))
		{
			Administrator.renameConferenceRoom(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("oldName"), message.getParam("newName"));
		}		
		else if (type.equals("meetMeRoomAdded"))
		{
			Administrator.addConferenceRoom(message.getParam("location"), message.getParam("tenant"), message.getParam("meetMeRoom"));
		}			
		else if (type.equals("profileRemoved"))
		{
			Administrator.removeProfile(message.getParam("location"), message.getParam("tenant"), message.getParam("profile"));
		}	
		else if (type.equals("profileRenamed"))
		{
			Administrator.renameProfile(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("oldName"), message.getParam("newName"));
		}			
		else if (type.equals("profileAdded"))
		{
			Administrator.addProfile(message.getParam("location"), message.getParam("tenant"), message.getParam("profile"));
		}			
		else if (type.equals("statusRemoved"))
		{
			Administrator.removeStatus(message.getParam("location"), message.getParam("tenant"), message.getParam("status"));
		}
		else if (type.equals("statusRenamed"))
		{
			Administrator.renameStatus(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("oldName"), message.getParam("newName"));
		}			
		else if (type.equals("statusAdded"))
		{
			Administrator.addStatus(message.getParam("location"), message.getParam("tenant"), message.getParam("status"));
		}
		else if (type.equals("permissionGroupRemoved"))
		{
			Administrator.removePermissionGroup(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("permissionGroup"));
		}
		else if (type.equals("permissionGroupRenamed"))
		{
			Administrator.renamePermissionGroup(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("oldName"), message.getParam("newName"));
		}			
		else if (type.equals("permissionGroupAdded"))
		{
			// This add reads the group name from the name parameter rather than from
			// permissionGroup, which only the removal uses.
			Administrator.addPermissionGroup(message.getParam("location"), message.getParam("tenant"), 
					message.getParam("name"));
		}		
	}
}
