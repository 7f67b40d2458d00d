/*
 * Routes each server event to the matching static call on LocationService by comparing its action
 * name against a fixed chain of string literals, taking the needed values out of the response by
 * parameter key. The dispatcher registers itself with the ServerConnection passed to its
 * constructor. A shutdown event also runs a ShutdownTask on the SWT display thread. A lost
 * connection is logged and then the model is disconnected and told about the loss.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.AdminLog;

import org.eclipse.swt.widgets.Display;

public class ServerEventDispatcher 
{
    /**
     * Actions are compared with case-sensitive equals in a fixed order, and an action matching no
     * branch is ignored without logging. Each branch calls LocationService once; shutdown also
     * runs ShutdownTask.
     */
    public void handleServerEvent (ServerResponse r) 
    {
        // equals is called on the action, so the response must carry a non-null action or this
        // method throws NullPointerException.
        String action = r.getAction();
        
        if (action.equals("reconnect")){
            
        	LocationService.reconnect();
            
        } else if (action.equals("shutdown")){

            // The model is disconnected before the shutdown task runs; syncExec then blocks the
            // calling thread until ShutdownTask has finished on the display thread.
            LocationService.disconnect();
            Display.getDefault().syncExec(new ShutdownTask(this));
            
        } else if (action.equals("setUpdateState")){
            
        	// The whole response is forwarded here rather than single parameters.
        	LocationService.setUpdateState(r);
            
        } else if (action.equals("locationRemoved")){
        	
        	LocationService.locationRemoved(r.getParameter("location"));
           
        } else if (action.equals("locationRenamed")){
            
        	LocationService.locationRenamed(r.getParameter("oldName"), r.getParameter("newName"));
           
        } else if (action.equals("locationAdded")){
        	
        	// Boolean.parseBoolean yields true only for "true" in any letter case; a missing value
        	// or text such as "yes" or "1" gives false. The second argument is always the literal
        	// true.
        	LocationService.locationAdded(r.getParameter("location"), true, Boolean.parseBoolean(r.getParameter("connected")));
        	
        } else if (action.equals("locationConnectionStatusUpdated")){
        	
        	// Same parsing rule as locationAdded: "TRUE" gives true, while null gives false.
        	LocationService.locationConnectionStatusUpdated(r.getParameter("location"), Boolean.parseBoolean(r.getParameter("connected")));
        	
        } else if (action.equals("tenantRemoved")){
        	
        	LocationService.tenantRemoved(r.getParameter("location"), r.getParameter("tenant"));

        } else if (action.equals("tenantRenamed")){
            
        	LocationService.tenantRenamed(r.getParameter("location"), r.getParameter("oldName"), r.getParameter("newName"));
           
        } else if (action.equals("tenantAdded")){
            
        	// Besides the location and tenant keys, the full response is passed on as well.
        	LocationService.tenantAdded(r.getParameter("location"), r.getParameter("tenant"), r);
        
        } else if (action.equals("tenantLicenseUpdated")){
            
        	LocationService.tenantLicenseUpdated(r.getParameter("location"), r.getParameter("tenant"), r);
        	
        } else if (action.equals("extensionRemoved")){
        	
        	LocationService.extensionRemoved(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("extension"));

        } else if (action.equals("extensionRenamed")){
        	
        	// The extension is identified by the "number" parameter here, whereas extensionRemoved
        	// reads "extension".
        	LocationService.extensionRenamed(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("number"), r.getParameter("newName"));
        	
        } else if (action.equals("extensionRenumbered")){
        	
        	LocationService.extensionRenumbered(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("oldNumber"), r.getParameter("newNumber"));
        	
        } else if (action.equals("extensionAdded")){
        	
        	LocationService.extensionAdded(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("extension"), r.getParameter("name"));
        	
        } else if (action.equals("queueRemoved")){
        	
        	LocationService.queueRemoved(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("queue"));

        } else if (action.equals("queueRenamed")){
        	
        	LocationService.queueRenamed(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("oldName"), r.getParameter("newName"));
        	
        } else if (action.equals("queueAdded")){
        	
        	LocationService.queueAdded(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("queue"));
        	
        } else if (action.equals("meetMeRoomRemoved")){
        	
        	LocationService.meetMeRoomRemoved(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("meetMeRoom"));

        } else if (action.equals("meetMeRoomRenamed")){
        	
        	LocationService.meetMeRoomRenamed(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("oldName"), r.getParameter("newName"));
        	
        } else if (action.equals("meetMeRoomAdded")){
        	
        	LocationService.meetMeRoomAdded(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("meetMeRoom"));
        	
        } else if (action.equals("profileRemoved")){
        	
        	LocationService.profileRemoved(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("profile"));

        } else if (action.equals("profileRenamed")){
        	
        	LocationService.profileRenamed(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("oldName"), r.getParameter("newName"));
        	
        } else if (action.equals("profileAdded")){
        	
        	LocationService.profileAdded(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("profile"));
        	
        } else if (action.equals("statusRemoved")){
        	
        	LocationService.statusRemoved(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("status"));

        } else if (action.equals("statusRenamed")){
        	
        	LocationService.statusRenamed(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("oldName"), r.getParameter("newName"));
        	
        } else if (action.equals("statusAdded")){
        	
        	LocationService.statusAdded(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("status"));
        	
        } else if (action.equals("permissionGroupRemoved")){
        	
        	LocationService.permissionGroupRemoved(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("permissionGroup"));

        } else if (action.equals("permissionGroupRenamed")){
        	
        	LocationService.permissionGroupRenamed(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("oldName"), r.getParameter("newName"));
        	
        } else if (action.equals("permissionGroupAdded")){
        	
        	// This branch reads the group from the "name" parameter, while permissionGroupRemoved
        	// reads "permissionGroup".
        	LocationService.permissionGroupAdded(r.getParameter("location"), r.getParameter("tenant"), r.getParameter("name"));
        	
        }
    }

    /**
     * Logs the failure without a popup, then disconnects and notifies the model, in that order;
     * the exception itself only reaches the log.
     */
    public void onConnectionLost (Exception e) 
    {
    	AdminLog.logErrorNoPopup("Server connection lost.", e);
        LocationService.disconnect();
        LocationService.connectionLost();
    }

    /**
     * Registration happens inside the constructor, so building a dispatcher is enough to attach it
     * to the connection; c must be non-null.
     */
    public ServerEventDispatcher (ServerConnection c) 
    {
        c.setEventDispatcher(this);
    }
}
