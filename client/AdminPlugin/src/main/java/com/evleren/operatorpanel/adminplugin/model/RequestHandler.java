/*
 * Turns each administration operation into one request message, sends it through a shared
 * ServerConnection, and routes the reply in one of three ways: into the Administrator model, into
 * a property window, or into a warning dialog. Every public method other than sendAndRecive takes
 * an async flag. When the flag is true it runs its private Core counterpart on a newly started
 * Thread; otherwise it runs it on the caller's thread. Each Core method that contacts the server
 * goes through sendAndRecive, which turns timeouts and interruptions into a reply of type
 * SandRFailed; the Core method returns early on that type, so no model or UI update follows.
 * Element loading cascades on a single thread: the location list loads each location's tenants,
 * and each tenant loads its seven element lists. Action replies go to
 * displayActionPerformedMethod, and the add actions and tenant activation also re-enable their
 * button when the server answers actionPerformed=no.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.views.ProfilePropertiesComposite;
import com.evleren.operatorpanel.adminplugin.views.QueuePropertiesComposite;
import com.evleren.operatorpanel.adminplugin.views.ServerPropertiesComposite;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class RequestHandler 
	{
	/**
	 * Assigned once by the constructor and used for every round trip. Each async wrapper starts
	 * its own thread, so several threads may be inside serverConnection.sendRequest at the same
	 * moment.
	 */
	private ServerConnection serverConnection = null;

	/**
	 * Constructor of the class
	 */
	public RequestHandler(ServerConnection serverConnection)
		{
		// Stored as given with no null check; a null connection only surfaces as a
		// NullPointerException inside the first sendAndRecive call.
		this.serverConnection=serverConnection;
		}
	
	/**
	 * Blocks the calling thread until the connection hands back a parsed reply. A timeout or an
	 * interruption is logged and replaced by a synthetic reply of type SandRFailed, so neither
	 * failure returns null or throws to the caller. Each caller in this class compares getType()
	 * with that sentinel before reading params. Unchecked exceptions from sendRequest are not
	 * caught and reach the caller unchanged.
	 */
	public SocketMessageParser sendAndRecive(SocketMessage request)
		{
		SocketMessageParser reply=null;
		try
			{
			reply=serverConnection.sendRequest(request);
			}
		catch(RequestTimoutException rte)
			{
			AdminLog.logError("Socket timedout while listening for reply from server",rte); //$NON-NLS-1$
			// The sentinel is serialised with getXML and parsed again, so callers receive the same
			// SocketMessageParser type as for a real reply; it carries no params, so only its type
			// should be read.
			reply=new SocketMessageParser((new SocketMessage("SandRFailed")).getXML()); //$NON-NLS-1$
			}
		catch(InterruptedException ie)
			{
			AdminLog.logError("Request queue interrupted while waiting for request reply.",ie); //$NON-NLS-1$
			// Produces exactly the same sentinel as the timeout branch, so a caller cannot tell an
			// interruption from a timeout by the reply; only the log text differs.
			reply=new SocketMessageParser((new SocketMessage("SandRFailed")).getXML()); //$NON-NLS-1$
			}
		return reply;
		}
	
	/**
	 * Starting point for filling the whole tree. With async true, the full cascade (locations,
	 * then tenants, then seven lists per tenant) runs on one new thread and this method returns at
	 * once. With false, the caller is blocked until the last request has been answered.
	 */
	public void getLocationElementsRequest(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getLocationElementsRequestCore();
					}
				}).start();
			}
		else
			{
			getLocationElementsRequestCore();
			}
		}
	
	/**
	 * Loads the tenants of one location plus every tenant's element lists. Parameters are final so
	 * the anonymous Thread can capture them; the location cascade calls this with async false, so
	 * that whole walk stays on one thread.
	 */
	public void getTenantElementsRequest(final String location,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getTenantElementsRequestCore(location);
					}
				}).start();
			}
		else
			{
			getTenantElementsRequestCore(location);
			}
		}
	
	/**
	 * Fills the model with the extension number/name pairs of one tenant. Each async call starts
	 * its own thread, so lists requested this way for several tenants may finish in any order.
	 */
	public void getExtensionElementsRequest(final String location,final String tenant,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getExtensionElementsRequestCore(location,tenant);
					}
				}).start();
			}
		else
			{
			getExtensionElementsRequestCore(location,tenant);
			}
		}
	
	/**
	 * Adds the queue names of one tenant to the model. With async true the Administrator.addQueue
	 * calls happen on the worker thread, not the caller's.
	 */
	public void getQueueElementsRequest(final String location,final String tenant,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getQueueElementsRequestCore(location,tenant);
					}
				}).start();
			}
		else
			{
			getQueueElementsRequestCore(location,tenant);
			}
		}

	/**
	 * Fetches the meet-me rooms of one tenant; the Core method registers each one through
	 * Administrator.addConferenceRoom.
	 */
	public void getMeetMeRoomElementsRequest(final String location,final String tenant,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getMeetMeRoomElementsRequestCore(location,tenant);
					}
				}).start();
			}
		else
			{
			getMeetMeRoomElementsRequestCore(location,tenant);
			}
		}
	
	/**
	 * Fetches the profile names of one tenant and adds each one to the model, either on a new
	 * thread or inline depending on async.
	 */
	public void getProfileElementsRequest(final String location,final String tenant,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getProfileElementsRequestCore(location,tenant);
					}
				}).start();
			}
		else
			{
			getProfileElementsRequestCore(location,tenant);
			}
		}
	
	/**
	 * Fetches the status names of one tenant. A failed round trip leaves the model unchanged for
	 * this tenant, and no error is shown beyond the log entry written by sendAndRecive.
	 */
	public void getStatusElementsRequest(final String location,final String tenant,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getStatusElementsRequestCore(location,tenant);
					}
				}).start();
			}
		else
			{
			getStatusElementsRequestCore(location,tenant);
			}
		}
	
	/**
	 * Fetches the pause reasons of one tenant; the Core method reads each entry's reason attribute
	 * rather than a name attribute.
	 */
	public void getPauseReasonElementsRequest(final String location,final String tenant,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getPauseReasonElementsRequestCore(location,tenant);
					}
				}).start();
			}
		else
			{
			getPauseReasonElementsRequestCore(location,tenant);
			}
		}
	
	/**
	 * Requests one location's settings and opens its property window with the reply. When async is
	 * true, Administrator.openLocationPropertyWindow is called from the worker thread.
	 */
	public void getLocationPropertiesRequest(final String location,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getLocationPropertiesRequestCore(location);
					}
				}).start();
			}
		else
			{
			getLocationPropertiesRequestCore(location);
			}
		}
	
	/**
	 * Requests the server settings and opens the server property window; the request carries no
	 * parameters at all.
	 */
	public void getServerPropertiesRequest(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getServerPropertiesRequestCore();
					}
				}).start();
			}
		else
			{
			getServerPropertiesRequestCore();
			}
		}
	
	/**
	 * Requests the settings of one tenant and passes the reply to the tenant property window;
	 * nothing opens if the round trip fails.
	 */
	public void getTenantPropertiesRequest(final String location,final String tenant,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getTenantPropertiesRequestCore(location,tenant);
					}
				}).start();
			}
		else
			{
			getTenantPropertiesRequestCore(location,tenant);
			}
		}
	
	/**
	 * Requests one extension's settings, addressed by location, tenant and extension, and opens
	 * the extension property window with the reply.
	 */
	public void getExtensionPropertiesRequest(final String location,final String tenant,final String extension,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getExtensionPropertiesRequestCore(location,tenant,extension);
					}
				}).start();
			}
		else
			{
			getExtensionPropertiesRequestCore(location,tenant,extension);
			}
		}
	
	/**
	 * Requests one queue's settings and opens the queue property window; the Core method sends the
	 * queue under the param name queue.
	 */
	public void getQueuePropertiesRequest(final String location,final String tenant,final String queue,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getQueuePropertiesRequestCore(location,tenant,queue);
					}
				}).start();
			}
		else
			{
			getQueuePropertiesRequestCore(location,tenant,queue);
			}
		}
	
	/**
	 * Requests the settings of one meet-me room and opens its property window with the parsed
	 * reply.
	 */
	public void getMeetMeRoomPropertiesRequest(final String location,final String tenant,final String meetMeRoom,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getMeetMeRoomPropertiesRequestCore(location,tenant,meetMeRoom);
					}
				}).start();
			}
		else
			{
			getMeetMeRoomPropertiesRequestCore(location,tenant,meetMeRoom);
			}
		}
	
	/**
	 * Requests the settings of one profile and hands the reply to
	 * Administrator.openProfilePropertyWindow.
	 */
	public void getProfilePropertiesRequest(final String location,final String tenant,final String profile,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getProfilePropertiesRequestCore(location,tenant,profile);
					}
				}).start();
			}
		else
			{
			getProfilePropertiesRequestCore(location,tenant,profile);
			}
		}
	
	/**
	 * Requests one status's settings and opens the status property window; the window receives the
	 * reply only when the round trip succeeds.
	 */
	public void getStatusPropertiesRequest(final String location,final String tenant,final String status,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getStatusPropertiesRequestCore(location,tenant,status);
					}
				}).start();
			}
		else
			{
			getStatusPropertiesRequestCore(location,tenant,status);
			}
		}
	
	/**
	 * Unlike the other property fetches, its Core method sends nothing to the server, so async
	 * only decides which thread opens the window.
	 */
	public void getPauseReasonPropertiesRequest(final String location,final String tenant,final String reason,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getPauseReasonPropertiesRequestCore(location,tenant,reason);
					}
				}).start();
			}
		else
			{
			getPauseReasonPropertiesRequestCore(location,tenant,reason);
			}
		}
	
	/**
	 * Requests the default permission set and opens the window that edits it; the Core request has
	 * no location or tenant parameter.
	 */
	public void getDefaultPermissionsRequest(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getDefaultPermissionsRequestCore();
					}
				}).start();
			}
		else
			{
			getDefaultPermissionsRequestCore();
			}
		}
	
	/**
	 * Lists the permission groups of one tenant; the location cascade runs this last among the
	 * seven per-tenant lists.
	 */
	public void getPermissionGroupElementsRequest(final String location,final String tenant,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getPermissionGroupElementsRequestCore(location,tenant);
					}
				}).start();
			}
		else
			{
			getPermissionGroupElementsRequestCore(location,tenant);
			}
		}
	
	/**
	 * Requests one permission group's properties and opens its property window with the reply.
	 */
	public void getPermissionGroupPropertiesRequest(final String location,final String tenant,final String permissionGroup,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getPermissionGroupPropertiesRequestCore(location,tenant,permissionGroup);
					}
				}).start();
			}
		else
			{
			getPermissionGroupPropertiesRequestCore(location,tenant,permissionGroup);
			}
		}
	
	/**
	 * Requests the self permissions of one permission group and opens the matching permission
	 * window.
	 */
	public void getPermissionGroupSelfPermissionsRequest(final String location,final String tenant,final String permissionGroup,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getPermissionGroupSelfPermissionsRequestCore(location,tenant,permissionGroup);
					}
				}).start();
			}
		else
			{
			getPermissionGroupSelfPermissionsRequestCore(location,tenant,permissionGroup);
			}
		}
	
	/**
	 * Requests one permission group's parking lot permissions; the Core method sends the same
	 * three parameters as the other permission-group fetches and differs only in request type and
	 * target window.
	 */
	public void getPermissionGroupParkingLotPermissionsRequest(final String location,final String tenant,final String permissionGroup,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getPermissionGroupParkingLotPermissionsRequestCore(location,tenant,permissionGroup);
					}
				}).start();
			}
		else
			{
			getPermissionGroupParkingLotPermissionsRequestCore(location,tenant,permissionGroup);
			}
		}
	
	/**
	 * Requests one permission group's extension permissions and shows them in the extension
	 * permission window.
	 */
	public void getPermissionGroupExtensionPermissionsRequest(final String location,final String tenant,final String permissionGroup,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getPermissionGroupExtensionPermissionsRequestCore(location,tenant,permissionGroup);
					}
				}).start();
			}
		else
			{
			getPermissionGroupExtensionPermissionsRequestCore(location,tenant,permissionGroup);
			}
		}
	
	/**
	 * Requests one permission group's queue permissions and opens the queue permission window for
	 * that group.
	 */
	public void getPermissionGroupQueuePermissionsRequest(final String location,final String tenant,final String permissionGroup,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getPermissionGroupQueuePermissionsRequestCore(location,tenant,permissionGroup);
					}
				}).start();
			}
		else
			{
			getPermissionGroupQueuePermissionsRequestCore(location,tenant,permissionGroup);
			}
		}
	
	/**
	 * Requests one permission group's meet-me room permissions and opens the matching window once
	 * the reply arrives.
	 */
	public void getPermissionGroupMeetMeRoomPermissionsRequest(final String location,final String tenant,final String permissionGroup,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getPermissionGroupMeetMeRoomPermissionsRequestCore(location,tenant,permissionGroup);
					}
				}).start();
			}
		else
			{
			getPermissionGroupMeetMeRoomPermissionsRequestCore(location,tenant,permissionGroup);
			}
		}
	
	/**
	 * Requests the self permissions of one profile; the request is addressed by location, tenant
	 * and profile.
	 */
	public void getProfileSelfPermissionsRequest(final String location,final String tenant,final String profile,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getProfileSelfPermissionsRequestCore(location,tenant,profile);
					}
				}).start();
			}
		else
			{
			getProfileSelfPermissionsRequestCore(location,tenant,profile);
			}
		}
	
	/**
	 * Requests one profile's parking lot permissions and opens the profile parking lot permission
	 * window.
	 */
	public void getProfileParkingLotPermissionsRequest(final String location,final String tenant,final String profile,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getProfileParkingLotPermissionsRequestCore(location,tenant,profile);
					}
				}).start();
			}
		else
			{
			getProfileParkingLotPermissionsRequestCore(location,tenant,profile);
			}
		}
	
	/**
	 * Requests the extension permissions of one profile and opens the window that edits them.
	 */
	public void getProfileExtensionPermissionsRequest(final String location,final String tenant,final String profile,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getProfileExtensionPermissionsRequestCore(location,tenant,profile);
					}
				}).start();
			}
		else
			{
			getProfileExtensionPermissionsRequestCore(location,tenant,profile);
			}
		}
	
	/**
	 * Requests one profile's queue permissions and opens the profile queue permission window with
	 * the reply.
	 */
	public void getProfileQueuePermissionsRequest(final String location,final String tenant,final String profile,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getProfileQueuePermissionsRequestCore(location,tenant,profile);
					}
				}).start();
			}
		else
			{
			getProfileQueuePermissionsRequestCore(location,tenant,profile);
			}
		}
	
	/**
	 * Requests one profile's meet-me room permissions and opens the matching profile permission
	 * window.
	 */
	public void getProfileMeetMeRoomPermissionsRequest(final String location,final String tenant,final String profile,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getProfileMeetMeRoomPermissionsRequestCore(location,tenant,profile);
					}
				}).start();
			}
		else
			{
			getProfileMeetMeRoomPermissionsRequestCore(location,tenant,profile);
			}
		}
	
	/**
	 * Reads the showClientTypeLicenses flag from the server and stores it through
	 * Administrator.setShowClientTypeLicenses; no window is involved.
	 */
	public void getShowClientTypeLicensesRequest(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					getShowClientTypeLicensesRequestCore();
					}
				}).start();
			}
		else
			{
			getShowClientTypeLicensesRequestCore();
			}
		}
	
	/**
	 * Asks the server to reload. The only visible outcome is a warning dialog when the server
	 * reports actionPerformed=no.
	 */
	public void reloadServerAction(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					reloadServerActionCore();
					}
				}).start();
			}
		else
			{
			reloadServerActionCore();
			}
		}
	
	/**
	 * Asks the server to shut down. On success nothing is shown; a refusal produces the warning
	 * dialog.
	 */
	public void shutdownServerAction(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					shutdownServerActionCore();
					}
				}).start();
			}
		else
			{
			shutdownServerActionCore();
			}
		}
	
	/**
	 * Sends a parameterless update check and reports only a refusal; any other reply content is
	 * ignored.
	 */
	public void checkForUpdatesAction(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					checkForUpdatesActionCore();
					}
				}).start();
			}
		else
			{
			checkForUpdatesActionCore();
			}
		}
	
	/**
	 * Triggers the server-side download and unpacking of an update. With async false the caller
	 * blocks until the server answers or the request times out.
	 */
	public void downloadAndUnpackUpdateAction(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					downloadAndUnpackUpdateActionCore();
					}
				}).start();
			}
		else
			{
			downloadAndUnpackUpdateActionCore();
			}
		}
	
	/**
	 * Sends the cancel-update action; its Core method follows the same send, check and report
	 * sequence as the other parameterless actions.
	 */
	public void cancelUpdateAction(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					cancelUpdateActionCore();
					}
				}).start();
			}
		else
			{
			cancelUpdateActionCore();
			}
		}
	
	/**
	 * Sends the install-update action and reports a refusal through the shared warning dialog.
	 */
	public void installUpdateAction(boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					installUpdateActionCore();
					}
				}).start();
			}
		else
			{
			installUpdateActionCore();
			}
		}
	
	/**
	 * Sends the auto-install setting. autoInstall is final so the worker thread can capture it,
	 * and it travels as the text true or false.
	 */
	public void setAutoInstallAction(final boolean autoInstall,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					setAutoInstallActionCore(autoInstall);
					}
				}).start();
			}
		else
			{
			setAutoInstallActionCore(autoInstall);
			}
		}
	
	/**
	 * Asks the server to reload one location, identified by the location param only.
	 */
	public void reloadLocationAction(final String location,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					reloadLocationActionCore(location);
					}
				}).start();
			}
		else
			{
			reloadLocationActionCore(location);
			}
		}
	
	/**
	 * Asks the server to remove one location. This class leaves the Administrator model untouched,
	 * whatever the reply.
	 */
	public void removeLocationAction(final String location,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					removeLocationActionCore(location);
					}
				}).start();
			}
		else
			{
			removeLocationActionCore(location);
			}
		}
	
	/**
	 * Renames a location. The request has no location param, only oldName and newName.
	 */
	public void renameLocationAction(final String oldName,final String newName,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					renameLocationActionCore(oldName,newName);
					}
				}).start();
			}
		else
			{
			renameLocationActionCore(oldName,newName);
			}
		}
	
	/**
	 * Sends the full location configuration. In async mode the worker reads extesnionUrls only
	 * when it builds the message, and the table is not copied here, so the caller should not
	 * change it after the call.
	 */
	public void updateLocationPropertiesAction(final String location,final String host,final String port,final String login,final String password,final String originateTimeout,final String jabberHost,final String jabberDomain,final String jabberResource,final String jabberPort,final boolean maskJabberUserNameWithProfile,final boolean logJabberMessages,final String adminPassword,final boolean deviceUserMode,final boolean forceDND,final boolean reloadOnDialPlanReload,final boolean forceClientUpdate,final boolean useVoiceMailAgent,final String voiceMailAgentHost,final String voiceMailAgentPort,final String voiceMailAgentUserName,final String voiceMailAgentPassword,final String voiceMailDirectory,final boolean confBridge,final Hashtable<String,String> extesnionUrls,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateLocationPropertiesActionCore(location,host,port,login,password,originateTimeout,jabberHost,jabberDomain,jabberResource,jabberPort,maskJabberUserNameWithProfile,logJabberMessages,adminPassword,deviceUserMode,forceDND,reloadOnDialPlanReload,forceClientUpdate,useVoiceMailAgent,voiceMailAgentHost,voiceMailAgentPort,voiceMailAgentUserName,voiceMailAgentPassword,voiceMailDirectory,confBridge,extesnionUrls);
					}
				}).start();
			}
		else
			{
			updateLocationPropertiesActionCore(location,host,port,login,password,originateTimeout,jabberHost,jabberDomain,jabberResource,jabberPort,maskJabberUserNameWithProfile,logJabberMessages,adminPassword,deviceUserMode,forceDND,reloadOnDialPlanReload,forceClientUpdate,useVoiceMailAgent,voiceMailAgentHost,voiceMailAgentPort,voiceMailAgentUserName,voiceMailAgentPassword,voiceMailDirectory,confBridge,extesnionUrls);
			}
		}
	
	/**
	 * Creates a location from the same settings as updateLocationPropertiesAction, except that it
	 * has no extension URL table. The add button is re-enabled on a refusal and also on a failed
	 * round trip.
	 */
	public void addLocationAction(final String name,final String host,final String port,final String login,final String password,final String originateTimeout,final String jabberHost,final String jabberDomain,final String jabberResource,final String jabberPort,final boolean maskJabberUserNameWithProfile,final boolean logJabberMessages,final String adminPassword,final boolean deviceUserMode,final boolean forceDND,final boolean reloadOnDialPlanReload,final boolean forceClientUpdate,final boolean useVoiceMailAgent,final String voiceMailAgentHost,final String voiceMailAgentPort,final String voiceMailAgentUserName,final String voiceMailAgentPassword,final String voiceMailDirectory,final boolean confBridge,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					addLocationActionCore(name,host,port,login,password,originateTimeout,jabberHost,jabberDomain,jabberResource,jabberPort,maskJabberUserNameWithProfile,logJabberMessages,adminPassword,deviceUserMode,forceDND,reloadOnDialPlanReload,forceClientUpdate,useVoiceMailAgent,voiceMailAgentHost,voiceMailAgentPort,voiceMailAgentUserName,voiceMailAgentPassword,voiceMailDirectory,confBridge);
					}
				}).start();
			}
		else
			{
			addLocationActionCore(name,host,port,login,password,originateTimeout,jabberHost,jabberDomain,jabberResource,jabberPort,maskJabberUserNameWithProfile,logJabberMessages,adminPassword,deviceUserMode,forceDND,reloadOnDialPlanReload,forceClientUpdate,useVoiceMailAgent,voiceMailAgentHost,voiceMailAgentPort,voiceMailAgentUserName,voiceMailAgentPassword,voiceMailDirectory,confBridge);
			}
		}
	
	/**
	 * Sends the server configuration. buttonActivationFlags is read on the worker thread when
	 * async is true and must hold an entry for every id in
	 * ServerPropertiesComposite.buttonActivationIds.
	 */
	public void updateServerPropertiesAction(final String clientPort,final String cliPort,final String httpPort,final String adminUserName,final String adminPassword,final String updateSiteUrl,final String remoteHost,final String remotePort,final String remoteLogin,final String remotePassword,final Hashtable<String,Boolean> buttonActivationFlags,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateServerPropertiesActionCore(clientPort,cliPort,httpPort,adminUserName,adminPassword,updateSiteUrl,remoteHost,remotePort,remoteLogin,remotePassword,buttonActivationFlags);
					}
				}).start();
			}
		else
			{
			updateServerPropertiesActionCore(clientPort,cliPort,httpPort,adminUserName,adminPassword,updateSiteUrl,remoteHost,remotePort,remoteLogin,remotePassword,buttonActivationFlags);
			}
		}
	
	/**
	 * Asks the server to remove one tenant of a location; only a refusal is reported.
	 */
	public void removeTenantAction(final String location,final String tenant,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					removeTenantActionCore(location,tenant);
					}
				}).start();
			}
		else
			{
			removeTenantActionCore(location,tenant);
			}
		}
	
	/**
	 * Renames a tenant within one location; the location is sent alongside oldName and newName.
	 */
	public void renameTenantAction(final String location,final String oldName,final String newName,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					renameTenantActionCore(location,oldName,newName);
					}
				}).start();
			}
		else
			{
			renameTenantActionCore(location,oldName,newName);
			}
		}
	
	/**
	 * Sends the complete tenant configuration. Booleans are encoded as true/false text by the Core
	 * method; strings pass through unchanged.
	 */
	public void updateTenantPropertiesAction(final String location,final String tenant,final String adminPassword,final String originatingContext,final String redirectingContext,final String agentLoginContext,final String musicOnHoldClass,final boolean nativeAssistedTransfer,final String recordFileNameParseString,final String recordFileExtension,final boolean recordMixMode,final boolean pageStatusEnabled,final String pageContext,final boolean ringingStatusEnabled,final String outsideLineNumber,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateTenantPropertiesActionCore(location,tenant,adminPassword,originatingContext,redirectingContext,agentLoginContext,musicOnHoldClass,nativeAssistedTransfer,recordFileNameParseString,recordFileExtension,recordMixMode,pageStatusEnabled,pageContext,ringingStatusEnabled,outsideLineNumber);
					}
				}).start();
			}
		else
			{
			updateTenantPropertiesActionCore(location,tenant,adminPassword,originatingContext,redirectingContext,agentLoginContext,musicOnHoldClass,nativeAssistedTransfer,recordFileNameParseString,recordFileExtension,recordMixMode,pageStatusEnabled,pageContext,ringingStatusEnabled,outsideLineNumber);
			}
		}
	
	/**
	 * Creates a tenant with the same fields as the tenant update, with the new tenant's name sent
	 * under the param name instead of tenant. A refusal re-enables the tenant add button.
	 */
	public void addTenantAction(final String location,final String name,final String adminPassword,final String originatingContext,final String redirectingContext,final String agentLoginContext,final String musicOnHoldClass,final boolean nativeAssistedTransfer,final String recordFileNameParseString,final String recordFileExtension,final boolean recordMixMode,final boolean pageStatusEnabled,final String pageContext,final boolean ringingStatusEnabled,final String outsideLineNumber,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					addTenantActionCore(location,name,adminPassword,originatingContext,redirectingContext,agentLoginContext,musicOnHoldClass,nativeAssistedTransfer,recordFileNameParseString,recordFileExtension,recordMixMode,pageStatusEnabled,pageContext,ringingStatusEnabled,outsideLineNumber);
					}
				}).start();
			}
		else
			{
			addTenantActionCore(location,name,adminPassword,originatingContext,redirectingContext,agentLoginContext,musicOnHoldClass,nativeAssistedTransfer,recordFileNameParseString,recordFileExtension,recordMixMode,pageStatusEnabled,pageContext,ringingStatusEnabled,outsideLineNumber);
			}
		}
	
	/**
	 * Asks the server to remove one extension of a tenant; the reply only matters when it is a
	 * refusal.
	 */
	public void removeExtensionAction(final String location,final String tenant,final String extension,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					removeExtensionActionCore(location,tenant,extension);
					}
				}).start();
			}
		else
			{
			removeExtensionActionCore(location,tenant,extension);
			}
		}
	
	/**
	 * Renames an extension of a tenant via oldName and newName; the request carries no extension
	 * param.
	 */
	public void renameExtensionAction(final String location,final String tenant,final String oldName,final String newName,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					renameExtensionActionCore(location,tenant,oldName,newName);
					}
				}).start();
			}
		else
			{
			renameExtensionActionCore(location,tenant,oldName,newName);
			}
		}
	
	/**
	 * Sends one extension's settings plus its agent list. The agents Vector is enumerated when the
	 * message is built, which happens on the worker thread when async is true.
	 */
	public void updateExtensionPropertiesAction(final String location,final String tenant,final String extension,final String name,final String peerName,final String alternateOriginationMethod,final String voiceMailBox,final String voiceMailBoxContext,final String cellPhoneNumber,final String email,final String originatingContext,final String redirectingContext,final String agentLoginContext,final String agentLoginInterface,final String agentLoginName,final String agentLoginPenalty,final String accountCode,final String musicOnHoldClass,final boolean autoAnswer,final String originationLocationId,final Vector<String> agents,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateExtensionPropertiesActionCore(location,tenant,extension,name,peerName,alternateOriginationMethod,voiceMailBox,voiceMailBoxContext,cellPhoneNumber,email,originatingContext,redirectingContext,agentLoginContext,agentLoginInterface,agentLoginName,agentLoginPenalty,accountCode,musicOnHoldClass,autoAnswer,originationLocationId,agents);
					}
				}).start();
			}
		else
			{
			updateExtensionPropertiesActionCore(location,tenant,extension,name,peerName,alternateOriginationMethod,voiceMailBox,voiceMailBoxContext,cellPhoneNumber,email,originatingContext,redirectingContext,agentLoginContext,agentLoginInterface,agentLoginName,agentLoginPenalty,accountCode,musicOnHoldClass,autoAnswer,originationLocationId,agents);
			}
		}
	
	/**
	 * Creates an extension from the same fields as the update. On a refusal, the add button for
	 * this location, tenant and extension is re-enabled.
	 */
	public void addExtensionAction(final String location,final String tenant,final String extension,final String name,final String peerName,final String alternateOriginationMethod,final String voiceMailBox,final String voiceMailBoxContext,final String cellPhoneNumber,final String email,final String originatingContext,final String redirectingContext,final String agentLoginContext,final String agentLoginInterface,final String agentLoginName,final String agentLoginPenalty,final String accountCode,final String musicOnHoldClass,final boolean autoAnswer,final String originationLocationId,final Vector<String> agents,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					addExtensionActionCore(location,tenant,extension,name,peerName,alternateOriginationMethod,voiceMailBox,voiceMailBoxContext,cellPhoneNumber,email,originatingContext,redirectingContext,agentLoginContext,agentLoginInterface,agentLoginName,agentLoginPenalty,accountCode,musicOnHoldClass,autoAnswer,originationLocationId,agents);
					}
				}).start();
			}
		else
			{
			addExtensionActionCore(location,tenant,extension,name,peerName,alternateOriginationMethod,voiceMailBox,voiceMailBoxContext,cellPhoneNumber,email,originatingContext,redirectingContext,agentLoginContext,agentLoginInterface,agentLoginName,agentLoginPenalty,accountCode,musicOnHoldClass,autoAnswer,originationLocationId,agents);
			}
		}
	
	/**
	 * Asks the server to remove one queue of a tenant.
	 */
	public void removeQueueAction(final String location,final String tenant,final String queue,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					removeQueueActionCore(location,tenant,queue);
					}
				}).start();
			}
		else
			{
			removeQueueActionCore(location,tenant,queue);
			}
		}
	
	/**
	 * Renames a queue of a tenant; a refusal is shown through the shared warning dialog.
	 */
	public void renameQueueAction(final String location,final String tenant,final String oldName,final String newName,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					renameQueueActionCore(location,tenant,oldName,newName);
					}
				}).start();
			}
		else
			{
			renameQueueActionCore(location,tenant,oldName,newName);
			}
		}
	
	/**
	 * Sends queue settings plus alarms. The Core method reads each alarm's widgets on the UI
	 * thread with syncExec, so it can be called from any thread.
	 */
	public void updateQueuePropertiesAction(final String location,final String tenant,final String name,final String queue,final String extension,final String context,final Hashtable<String,QueuePropertiesComposite.Alarm> alarms,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateQueuePropertiesActionCore(location,tenant,name,queue,extension,context,alarms);
					}
				}).start();
			}
		else
			{
			updateQueuePropertiesActionCore(location,tenant,name,queue,extension,context,alarms);
			}
		}
	
	/**
	 * Creates a queue with its alarms and re-enables the add button for that queue name when the
	 * server refuses.
	 */
	public void addQueueAction(final String location,final String tenant,final String name,final String queue,final String extension,final String context,final Hashtable<String,QueuePropertiesComposite.Alarm> alarms,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					addQueueActionCore(location,tenant,name,queue,extension,context,alarms);
					}
				}).start();
			}
		else
			{
			addQueueActionCore(location,tenant,name,queue,extension,context,alarms);
			}
		}
	
	/**
	 * Removes one meet-me room; removeAllUsers is sent as true/false text along with the room
	 * name.
	 */
	public void removeMeetMeRoomAction(final String location,final String tenant,final String meetMeRoom,final boolean removeAllUsers,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					removeMeetMeRoomActionCore(location,tenant,meetMeRoom,removeAllUsers);
					}
				}).start();
			}
		else
			{
			removeMeetMeRoomActionCore(location,tenant,meetMeRoom,removeAllUsers);
			}
		}
	
	/**
	 * Renames a meet-me room of a tenant using oldName and newName.
	 */
	public void renameMeetMeRoomAction(final String location,final String tenant,final String oldName,final String newName,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					renameMeetMeRoomActionCore(location,tenant,oldName,newName);
					}
				}).start();
			}
		else
			{
			renameMeetMeRoomActionCore(location,tenant,oldName,newName);
			}
		}
	
	/**
	 * Sends a meet-me room update that the caller has already built in full, type included; this
	 * class adds nothing to it.
	 */
	public void updateMeetMeRoomPropertiesAction(final SocketMessage settings,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateMeetMeRoomPropertiesActionCore(settings);
					}
				}).start();
			}
		else
			{
			updateMeetMeRoomPropertiesActionCore(settings);
			}
		}
	
	/**
	 * Sends a caller-built message that creates a meet-me room. location, tenant and name are not
	 * added to that message; they only identify which add button to re-enable on a refusal.
	 */
	public void addMeetMeRoomAction(final String location,final String tenant,final String name,final SocketMessage settings,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					addMeetMeRoomActionCore(location,tenant,name,settings);
					}
				}).start();
			}
		else
			{
			addMeetMeRoomActionCore(location,tenant,name,settings);
			}
		}
	
	/**
	 * Asks the server to remove one profile of a tenant.
	 */
	public void removeProfileAction(final String location,final String tenant,final String profile,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					removeProfileActionCore(location,tenant,profile);
					}
				}).start();
			}
		else
			{
			removeProfileActionCore(location,tenant,profile);
			}
		}
	
	/**
	 * Renames a profile of a tenant; only a refusal produces any UI.
	 */
	public void renameProfileAction(final String location,final String tenant,final String oldName,final String newName,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					renameProfileActionCore(location,tenant,oldName,newName);
					}
				}).start();
			}
		else
			{
			renameProfileActionCore(location,tenant,oldName,newName);
			}
		}
	
	/**
	 * Sends a profile's settings, its colours and its extension list. edition must not be null,
	 * since the Core method calls toString on it before sending.
	 */
	public void updateProfilePropertiesAction(final String location,final String tenant,final String profile,final String password,final String jabberHost,final String jabberDomain,final String jabberResource,final String jabberPort,final String jabberUserName,final String jabberPassword,final boolean canViewEveryone,final boolean chanSpyBarge,final ProfilePropertiesComposite.ProfileEdition edition,final String unregisteredColor,final String registeredColor,final String ringingColor,final String pendingColor,final String localLinkedColor,final String outsideLinkedColor,final String queueLinkedColor,final Vector<String> extensions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateProfilePropertiesActionCore(location,tenant,profile,password,jabberHost,jabberDomain,jabberResource,jabberPort,jabberUserName,jabberPassword,canViewEveryone,chanSpyBarge,edition,unregisteredColor,registeredColor,ringingColor,pendingColor,localLinkedColor,outsideLinkedColor,queueLinkedColor,extensions);
					}
				}).start();
			}
		else
			{
			updateProfilePropertiesActionCore(location,tenant,profile,password,jabberHost,jabberDomain,jabberResource,jabberPort,jabberUserName,jabberPassword,canViewEveryone,chanSpyBarge,edition,unregisteredColor,registeredColor,ringingColor,pendingColor,localLinkedColor,outsideLinkedColor,queueLinkedColor,extensions);
			}
		}
	
	/**
	 * Creates a profile from the same fields as the update and re-enables its add button on a
	 * refusal.
	 */
	public void addProfileAction(final String location,final String tenant,final String name,final String password,final String jabberHost,final String jabberDomain,final String jabberResource,final String jabberPort,final String jabberUserName,final String jabberPassword,final boolean canViewEveryone,final boolean chanSpyBarge,final ProfilePropertiesComposite.ProfileEdition edition,final String unregisteredColor,final String registeredColor,final String ringingColor,final String pendingColor,final String localLinkedColor,final String outsideLinkedColor,final String queueLinkedColor,final Vector<String> extensions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					addProfileActionCore(location,tenant,name,password,jabberHost,jabberDomain,jabberResource,jabberPort,jabberUserName,jabberPassword,canViewEveryone,chanSpyBarge,edition,unregisteredColor,registeredColor,ringingColor,pendingColor,localLinkedColor,outsideLinkedColor,queueLinkedColor,extensions);
					}
				}).start();
			}
		else
			{
			addProfileActionCore(location,tenant,name,password,jabberHost,jabberDomain,jabberResource,jabberPort,jabberUserName,jabberPassword,canViewEveryone,chanSpyBarge,edition,unregisteredColor,registeredColor,ringingColor,pendingColor,localLinkedColor,outsideLinkedColor,queueLinkedColor,extensions);
			}
		}
	
	/**
	 * Sends seven colour strings for one tenant, as their names and the method name suggest, to be
	 * applied to all its profiles; the strings are passed through exactly as given.
	 */
	public void applyColorsToAllProfiles(final String location,final String tenant,final String unregisteredColor,final String registeredColor,final String ringingColor,final String pendingColor,final String localLinkedColor,final String outsideLinkedColor,final String queueLinkedColor,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					applyColorsToAllProfilesCore(location,tenant,unregisteredColor,registeredColor,ringingColor,pendingColor,localLinkedColor,outsideLinkedColor,queueLinkedColor);
					}
				}).start();
			}
		else
			{
			applyColorsToAllProfilesCore(location,tenant,unregisteredColor,registeredColor,ringingColor,pendingColor,localLinkedColor,outsideLinkedColor,queueLinkedColor);
			}
		}
	
	/**
	 * Asks the server to remove one status of a tenant.
	 */
	public void removeStatusAction(final String location,final String tenant,final String status,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					removeStatusActionCore(location,tenant,status);
					}
				}).start();
			}
		else
			{
			removeStatusActionCore(location,tenant,status);
			}
		}
	
	/**
	 * Renames a status of a tenant via oldName and newName.
	 */
	public void renameStatusAction(final String location,final String tenant,final String oldName,final String newName,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					renameStatusActionCore(location,tenant,oldName,newName);
					}
				}).start();
			}
		else
			{
			renameStatusActionCore(location,tenant,oldName,newName);
			}
		}
	
	/**
	 * Sends the new type of one status; type is forwarded as given, without any check here.
	 */
	public void updateStatusPropertiesAction(final String location,final String tenant,final String status,final String type,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateStatusPropertiesActionCore(location,tenant,status,type);
					}
				}).start();
			}
		else
			{
			updateStatusPropertiesActionCore(location,tenant,status,type);
			}
		}
	
	/**
	 * Creates a status with a type and re-enables the status add button when the server refuses.
	 */
	public void addStatusAction(final String location,final String tenant,final String status,final String type,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					addStatusActionCore(location,tenant,status,type);
					}
				}).start();
			}
		else
			{
			addStatusActionCore(location,tenant,status,type);
			}
		}
	
	/**
	 * Asks the server to remove one pause reason, identified by its reason text.
	 */
	public void removePauseReasonAction(final String location,final String tenant,final String reason,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					removePauseReasonActionCore(location,tenant,reason);
					}
				}).start();
			}
		else
			{
			removePauseReasonActionCore(location,tenant,reason);
			}
		}
	
	/**
	 * Renames a pause reason; the old and new reason texts are sent as oldName and newName.
	 */
	public void renamePauseReasonAction(final String location,final String tenant,final String oldName,final String newName,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					renamePauseReasonActionCore(location,tenant,oldName,newName);
					}
				}).start();
			}
		else
			{
			renamePauseReasonActionCore(location,tenant,oldName,newName);
			}
		}
	
	/**
	 * Creates a pause reason and re-enables its add button on a refusal.
	 */
	public void addPauseReasonAction(final String location,final String tenant,final String reason,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					addPauseReasonActionCore(location,tenant,reason);
					}
				}).start();
			}
		else
			{
			addPauseReasonActionCore(location,tenant,reason);
			}
		}
	
	/**
	 * Sends a caller-built default permission message unchanged and reports a refusal.
	 */
	public void updateDefaultPermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateDefaultPermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updateDefaultPermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Asks the server to remove one permission group of a tenant.
	 */
	public void removePermissionGroupAction(final String location,final String tenant,final String permissionGroup,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					removePermissionGroupActionCore(location,tenant,permissionGroup);
					}
				}).start();
			}
		else
			{
			removePermissionGroupActionCore(location,tenant,permissionGroup);
			}
		}
	
	/**
	 * Renames a permission group of a tenant.
	 */
	public void renamePermissionGroupAction(final String location,final String tenant,final String oldName,final String newName,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					renamePermissionGroupActionCore(location,tenant,oldName,newName);
					}
				}).start();
			}
		else
			{
			renamePermissionGroupActionCore(location,tenant,oldName,newName);
			}
		}
	
	/**
	 * Replaces a permission group's settings with the given member names. The members Vector is
	 * read on the worker thread in async mode.
	 */
	public void updatePermissionGroupPropertiesAction(final String location,final String tenant,final String permissionGroup,final Vector<String> members,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updatePermissionGroupPropertiesActionCore(location,tenant,permissionGroup,members);
					}
				}).start();
			}
		else
			{
			updatePermissionGroupPropertiesActionCore(location,tenant,permissionGroup,members);
			}
		}
	
	/**
	 * Creates a permission group with its initial members and re-enables its add button on a
	 * refusal.
	 */
	public void addPermissionGroupAction(final String location,final String tenant,final String name,final Vector<String> members,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					addPermissionGroupActionCore(location,tenant,name,members);
					}
				}).start();
			}
		else
			{
			addPermissionGroupActionCore(location,tenant,name,members);
			}
		}
	
	/**
	 * Sends a caller-built message with a permission group's self permissions; the caller decides
	 * the request type.
	 */
	public void updatePermissionGroupSelfPermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updatePermissionGroupSelfPermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updatePermissionGroupSelfPermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a caller-built message with a permission group's parking lot permissions unchanged.
	 */
	public void updatePermissionGroupParkingLotPermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updatePermissionGroupParkingLotPermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updatePermissionGroupParkingLotPermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a caller-built message with a permission group's extension permissions.
	 */
	public void updatePermissionGroupExtensionPermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updatePermissionGroupExtensionPermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updatePermissionGroupExtensionPermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a caller-built message with a permission group's queue permissions.
	 */
	public void updatePermissionGroupQueuePermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updatePermissionGroupQueuePermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updatePermissionGroupQueuePermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a caller-built message with a permission group's meet-me room permissions.
	 */
	public void updatePermissionGroupMeetMeRoomPermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updatePermissionGroupMeetMeRoomPermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updatePermissionGroupMeetMeRoomPermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a caller-built message with a profile's self permissions. Like the other permission
	 * updates, it only reports a refusal.
	 */
	public void updateProfileSelfPermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateProfileSelfPermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updateProfileSelfPermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a caller-built message with a profile's parking lot permissions.
	 */
	public void updateProfileParkingLotPermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateProfileParkingLotPermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updateProfileParkingLotPermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a caller-built message with a profile's extension permissions.
	 */
	public void updateProfileExtensionPermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateProfileExtensionPermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updateProfileExtensionPermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a caller-built message with a profile's queue permissions.
	 */
	public void updateProfileQueuePermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateProfileQueuePermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updateProfileQueuePermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a caller-built message with a profile's meet-me room permissions.
	 */
	public void updateProfileMeetMeRoomPermissionsAction(final SocketMessage permissions,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					updateProfileMeetMeRoomPermissionsActionCore(permissions);
					}
				}).start();
			}
		else
			{
			updateProfileMeetMeRoomPermissionsActionCore(permissions);
			}
		}
	
	/**
	 * Sends a tenant activation key. A refusal shows the warning first, then re-enables the
	 * activation button.
	 */
	public void activateTenantAction(final String location,final String tenant,final String key,boolean async)
		{
		if(async)
			{
			(new Thread()
				{
				public void run()
					{
					activateTenantActionCore(location,tenant,key);
					}
				}).start();
			}
		else
			{
			activateTenantActionCore(location,tenant,key);
			}
		}

	/**
	 * Requests every location. For each location tag it registers the location and then loads that
	 * location's tenants on this same thread. For example, two locations with three tenants each
	 * cost 1 + 2 + 2*3*7 = 45 sequential round trips. If the first request fails, nothing is
	 * added.
	 */
	private void getLocationElementsRequestCore()
		{
		String location;
		SocketMessage msg=new SocketMessage("getLocationElementsRequest"); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// A reply with zero location tags never enters the loop, so the tree simply stays empty.
		int locationNum=reply.getTagCount("location"); //$NON-NLS-1$
		for(int i=0;i<locationNum;i++)
			{
			location=reply.getTagParam("location",i,"name"); //$NON-NLS-1$ //$NON-NLS-2$
			Administrator.addLocation(location,false,false,false);
			// Called with async false, so every tenant list of this location is loaded before the
			// next location is registered.
			getTenantElementsRequest(location,false);
			}
		}
	
	/**
	 * Loads the tenants of one location. A failed request returns quietly, leaving the location
	 * registered but with no tenants; other locations in the cascade are unaffected.
	 */
	private void getTenantElementsRequestCore(String location)
		{
		String tenant;
		SocketMessage msg=new SocketMessage("getTenantElementsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		int tenantNum=reply.getTagCount("tenant"); //$NON-NLS-1$
		for(int i=0;i<tenantNum;i++)
			{
			tenant=reply.getTagParam("tenant",i,"name"); //$NON-NLS-1$ //$NON-NLS-2$
			// Registered before the seven list requests below, so each list is added for a tenant
			// that this pass has already added.
			Administrator.addTenant(location,tenant,null);
			// The seven lists are fetched one after another on this thread; if one comes back as
			// SandRFailed, only that list is skipped and the rest are still requested.
			getExtensionElementsRequest(location,tenant,false);
			getQueueElementsRequest(location,tenant,false);
			getMeetMeRoomElementsRequest(location,tenant,false);
			getProfileElementsRequest(location,tenant,false);
			getStatusElementsRequest(location,tenant,false);
			getPauseReasonElementsRequest(location,tenant,false);
			getPermissionGroupElementsRequest(location,tenant,false);
			}
		}
	
	/**
	 * Each extension tag supplies a number and a name, passed to Administrator.addExtension in
	 * that order.
	 */
	private void getExtensionElementsRequestCore(String location,String tenant)
		{
		SocketMessage msg=new SocketMessage("getExtensionElementsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		int extensionNum=reply.getTagCount("extension"); //$NON-NLS-1$
		for(int i=0;i<extensionNum;i++)
			{
			Administrator.addExtension(location,tenant,reply.getTagParam("extension",i,"number"),reply.getTagParam("extension",i,"name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}
	
	/**
	 * Only the name attribute of each queue tag is used; a reply with no queue tags adds nothing.
	 */
	private void getQueueElementsRequestCore(String location,String tenant)
		{
		SocketMessage msg=new SocketMessage("getQueueElementsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		int queueNum=reply.getTagCount("queue"); //$NON-NLS-1$
		for(int i=0;i<queueNum;i++)
			{
			Administrator.addQueue(location,tenant,reply.getTagParam("queue",i,"name")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	
	/**
	 * The server's meetMeRoom tags are counted and each name is added to the model as a conference
	 * room.
	 */
	private void getMeetMeRoomElementsRequestCore(String location,String tenant)
		{
		SocketMessage msg=new SocketMessage("getMeetMeRoomElementsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		int roomNum=reply.getTagCount("meetMeRoom"); //$NON-NLS-1$
		for(int i=0;i<roomNum;i++)
			{
			Administrator.addConferenceRoom(location,tenant,reply.getTagParam("meetMeRoom",i,"name")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	
	/**
	 * Profiles are added by name only; the other profile settings are fetched separately when a
	 * property window is opened.
	 */
	private void getProfileElementsRequestCore(String location,String tenant)
		{
		SocketMessage msg=new SocketMessage("getProfileElementsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		int profileNum=reply.getTagCount("profile"); //$NON-NLS-1$
		for(int i=0;i<profileNum;i++)
			{
			Administrator.addProfile(location,tenant,reply.getTagParam("profile",i,"name")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	
	/**
	 * Status tags are read by their name attribute, one Administrator.addStatus call per tag.
	 */
	private void getStatusElementsRequestCore(String location,String tenant)
		{
		SocketMessage msg=new SocketMessage("getStatusElementsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		int statusNum=reply.getTagCount("status"); //$NON-NLS-1$
		for(int i=0;i<statusNum;i++)
			{
			Administrator.addStatus(location,tenant,reply.getTagParam("status",i,"name")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	
	/**
	 * Pause reason tags expose their text under the reason attribute, which is what the model
	 * receives.
	 */
	private void getPauseReasonElementsRequestCore(String location,String tenant)
		{
		SocketMessage msg=new SocketMessage("getPauseReasonElementsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		int statusNum=reply.getTagCount("pauseReason"); //$NON-NLS-1$
		for(int i=0;i<statusNum;i++)
			{
			Administrator.addPauseReason(location,tenant,reply.getTagParam("pauseReason",i,"reason")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	
	/**
	 * Hands the whole parsed reply to the property window, which extracts the individual settings
	 * itself. On failure no window opens.
	 */
	private void getLocationPropertiesRequestCore(String location)
		{
		SocketMessage msg=new SocketMessage("getLocationPropertiesRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openLocationPropertyWindow(location,reply);
		}
	
	/**
	 * Same flow as the location fetch but with no parameters; the window receives the entire
	 * reply.
	 */
	private void getServerPropertiesRequestCore()
		{
		SocketMessage msg=new SocketMessage("getServerPropertiesRequest"); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openServerPropertyWindow(reply);
		}
	
	/**
	 * Sends location and tenant, and passes both plus the reply to the tenant property window.
	 */
	private void getTenantPropertiesRequestCore(String location,String tenant)
		{
		SocketMessage msg=new SocketMessage("getTenantPropertiesRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openTenantPropertyWindow(location,tenant,reply);
		}
	
	/**
	 * Adds the extension param to the location/tenant pair; the reply goes to the extension window
	 * together with all three identifiers.
	 */
	private void getExtensionPropertiesRequestCore(String location,String tenant,String extension)
		{
		SocketMessage msg=new SocketMessage("getExtensionPropertiesRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("extension",extension); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openExtensionPropertyWindow(location,tenant,extension,reply);
		}
	
	/**
	 * The queue name is sent under the param queue, and the same three identifiers are passed on
	 * to the window.
	 */
	private void getQueuePropertiesRequestCore(String location,String tenant,String queue)
		{
		SocketMessage msg=new SocketMessage("getQueuePropertiesRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("queue",queue); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openQueuePropertyWindow(location,tenant,queue,reply);
		}
	
	/**
	 * The room is identified by the meetMeRoom param; its property window receives the room name
	 * and the reply.
	 */
	private void getMeetMeRoomPropertiesRequestCore(String location,String tenant,String meetMeRoom)
		{
		SocketMessage msg=new SocketMessage("getMeetMeRoomPropertiesRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("meetMeRoom",meetMeRoom); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openMeetMeRoomPropertyWindow(location,tenant,meetMeRoom,reply);
		}
	
	/**
	 * The profile name travels as profile; on success the reply opens the profile window.
	 */
	private void getProfilePropertiesRequestCore(String location,String tenant,String profile)
		{
		SocketMessage msg=new SocketMessage("getProfilePropertiesRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("profile",profile); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openProfilePropertyWindow(location,tenant,profile,reply);
		}
	
	/**
	 * The status name travels as status; nothing opens if sendAndRecive returns the sentinel.
	 */
	private void getStatusPropertiesRequestCore(String location,String tenant,String status)
		{
		SocketMessage msg=new SocketMessage("getStatusPropertiesRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("status",status); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openStatusPropertyWindow(location,tenant,status,reply);
		}
	
	/**
	 * No round trip at all: the window is opened with a null reply in place of server data, so it
	 * must cope with a missing reply.
	 */
	private void getPauseReasonPropertiesRequestCore(String location,String tenant,String reason)
		{
		Administrator.openPauseReasonPropertyWindow(location,tenant,reason,null);
		}
	
	/**
	 * A request with no parameters; its reply feeds the default permission window.
	 */
	private void getDefaultPermissionsRequestCore()
		{
		SocketMessage msg=new SocketMessage("getDefaultPermissionsRequest"); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openDefaultPermissionWindow(reply);
		}
	
	/**
	 * Counts permissionGroup tags and adds each group by its name attribute; the location cascade
	 * calls this once per tenant.
	 */
	private void getPermissionGroupElementsRequestCore(String location,String tenant)
		{
		SocketMessage msg=new SocketMessage("getPermissionGroupElementsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		int permissionGroupNum=reply.getTagCount("permissionGroup"); //$NON-NLS-1$
		for(int i=0;i<permissionGroupNum;i++)
			{
			Administrator.addPermissionGroup(location,tenant,reply.getTagParam("permissionGroup",i,"name")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	
	/**
	 * Sends location, tenant and permissionGroup and opens the group's property window with the
	 * reply.
	 */
	private void getPermissionGroupPropertiesRequestCore(String location,String tenant,String permissionGroup)
		{
		SocketMessage msg=new SocketMessage("getPermissionGroupPropertiesRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("permissionGroup",permissionGroup); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openPermissionGroupPropertyWindow(location,tenant,permissionGroup,reply);
		}
	
	/**
	 * Same three parameters as the group property fetch; only the request type and the target
	 * window differ.
	 */
	private void getPermissionGroupSelfPermissionsRequestCore(String location,String tenant,String permissionGroup)
		{
		SocketMessage msg=new SocketMessage("getPermissionGroupSelfPermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("permissionGroup",permissionGroup); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openPermissionGroupSelfPermissionWindow(location,tenant,permissionGroup,reply);
		}
	
	/**
	 * Fetches the parking lot permission set of one group and passes it to its dedicated window.
	 */
	private void getPermissionGroupParkingLotPermissionsRequestCore(String location,String tenant,String permissionGroup)
		{
		SocketMessage msg=new SocketMessage("getPermissionGroupParkingLotPermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("permissionGroup",permissionGroup); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openPermissionGroupParkingLotPermissionWindow(location,tenant,permissionGroup,reply);
		}
	
	/**
	 * Fetches the extension permission set of one group for the extension permission window.
	 */
	private void getPermissionGroupExtensionPermissionsRequestCore(String location,String tenant,String permissionGroup)
		{
		SocketMessage msg=new SocketMessage("getPermissionGroupExtensionPermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("permissionGroup",permissionGroup); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openPermissionGroupExtensionPermissionWindow(location,tenant,permissionGroup,reply);
		}
	
	/**
	 * Fetches the queue permission set of one group for the queue permission window.
	 */
	private void getPermissionGroupQueuePermissionsRequestCore(String location,String tenant,String permissionGroup)
		{
		SocketMessage msg=new SocketMessage("getPermissionGroupQueuePermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("permissionGroup",permissionGroup); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openPermissionGroupQueuePermissionWindow(location,tenant,permissionGroup,reply);
		}
	
	/**
	 * Fetches the meet-me room permission set of one group for its window.
	 */
	private void getPermissionGroupMeetMeRoomPermissionsRequestCore(String location,String tenant,String permissionGroup)
		{
		SocketMessage msg=new SocketMessage("getPermissionGroupMeetMeRoomPermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("permissionGroup",permissionGroup); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openPermissionGroupMeetMeRoomPermissionWindow(location,tenant,permissionGroup,reply);
		}
	
	/**
	 * Profile counterpart of the group self permission fetch; the profile name is sent under the
	 * param profile.
	 */
	private void getProfileSelfPermissionsRequestCore(String location,String tenant,String profile)
		{
		SocketMessage msg=new SocketMessage("getProfileSelfPermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("profile",profile); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openProfileSelfPermissionWindow(location,tenant,profile,reply);
		}
	
	/**
	 * Fetches the parking lot permissions of one profile and opens the matching window.
	 */
	private void getProfileParkingLotPermissionsRequestCore(String location,String tenant,String profile)
		{
		SocketMessage msg=new SocketMessage("getProfileParkingLotPermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("profile",profile); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openProfileParkingLotPermissionWindow(location,tenant,profile,reply);
		}
	
	/**
	 * Fetches the extension permissions of one profile and opens the matching window.
	 */
	private void getProfileExtensionPermissionsRequestCore(String location,String tenant,String profile)
		{
		SocketMessage msg=new SocketMessage("getProfileExtensionPermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("profile",profile); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openProfileExtensionPermissionWindow(location,tenant,profile,reply);
		}
	
	/**
	 * Fetches the queue permissions of one profile and opens the matching window.
	 */
	private void getProfileQueuePermissionsRequestCore(String location,String tenant,String profile)
		{
		SocketMessage msg=new SocketMessage("getProfileQueuePermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("profile",profile); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openProfileQueuePermissionWindow(location,tenant,profile,reply);
		}
	
	/**
	 * Fetches the meet-me room permissions of one profile and opens the matching window.
	 */
	private void getProfileMeetMeRoomPermissionsRequestCore(String location,String tenant,String profile)
		{
		SocketMessage msg=new SocketMessage("getProfileMeetMeRoomPermissionsRequest"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("profile",profile); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		Administrator.openProfileMeetMeRoomPermissionWindow(location,tenant,profile,reply);
		}
	
	private void getShowClientTypeLicensesRequestCore()
		{
		SocketMessage msg=new SocketMessage("getShowClientTypeLicensesRequest"); //$NON-NLS-1$
		SocketMessageParser reply=null;
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// Boolean.parseBoolean yields true only for a case-insensitive "true", so a missing or
		// malformed showClientTypeLicenses param sets the flag to false.
		Administrator.setShowClientTypeLicenses(Boolean.parseBoolean(reply.getParam("showClientTypeLicenses"))); //$NON-NLS-1$
		}

	private void reloadServerActionCore()
		{
		final String METHOD_NAME="reloadServer"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		// The request type is METHOD_NAME plus "Action", here "reloadServerAction"; the same
		// pattern builds every action type below.
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// Stays silent unless the reply says actionPerformed=no, so a successful reload gives no
		// confirmation here.
		displayActionPerformedMethod(reply);
		}

	/**
	 * Parameterless action sent as shutdownServerAction; a refusal shows the server's message
	 * through the error code library.
	 */
	private void shutdownServerActionCore()
		{
		final String METHOD_NAME="shutdownServer"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends checkForUpdatesAction with no params. Any content in the reply besides the refusal
	 * status is ignored here.
	 */
	private void checkForUpdatesActionCore()
		{
		final String METHOD_NAME="checkForUpdates"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends downloadAndUnpackUpdateAction. The calling thread waits for the reply, however long
	 * the server takes, unless the connection times out first.
	 */
	private void downloadAndUnpackUpdateActionCore()
		{
		final String METHOD_NAME="downloadAndUnpackUpdate"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends cancelUpdateAction with no params and reports only a refusal.
	 */
	private void cancelUpdateActionCore()
		{
		final String METHOD_NAME="cancelUpdate"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends installUpdateAction with no params and reports only a refusal.
	 */
	private void installUpdateActionCore()
		{
		final String METHOD_NAME="installUpdate"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	private void setAutoInstallActionCore(final boolean autoInstall)
		{
		final String METHOD_NAME="setAutoInstall"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		// String.valueOf turns the flag into "true" or "false", the same text encoding used for
		// every boolean in this class.
		msg.addParam("autoInstall",String.valueOf(autoInstall)); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	private void reloadLocationActionCore(String location)
		{
		final String METHOD_NAME="reloadLocation"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		// Only the location name is sent; the server works out what a reload involves.
		msg.addParam("location",location); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	private void removeLocationActionCore(String location)
		{
		final String METHOD_NAME="removeLocation"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		// The reply is not used to update the tree here, even on success.
		msg.addParam("location",location); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	private void renameLocationActionCore(String oldName,String newName)
		{
		final String METHOD_NAME="renameLocation"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		// Location renames carry only the two names, since a location is not nested under anything
		// else in these requests.
		msg.addParam("oldName",oldName); //$NON-NLS-1$
		msg.addParam("newName",newName); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends every location setting as a flat param, with the booleans as true/false text, followed
	 * by one extensionUrl tag per table entry. A null extesnionUrls throws a NullPointerException
	 * while the message is being built, before anything is sent.
	 */
	private void updateLocationPropertiesActionCore(String location,String host,String port,String login,String password,String originateTimeout,String jabberHost,String jabberDomain,String jabberResource,String jabberPort,boolean maskJabberUserNameWithProfile,boolean logJabberMessages,String adminPassword,boolean deviceUserMode,boolean forceDND,boolean reloadOnDialPlanReload,boolean forceClientUpdate,boolean useVoiceMailAgent,String voiceMailAgentHost,String voiceMailAgentPort,String voiceMailAgentUserName,String voiceMailAgentPassword,String voiceMailDirectory,boolean confBridge,Hashtable<String,String> extesnionUrls)
		{
		final String METHOD_NAME="updateLocationProperties"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("host",host); //$NON-NLS-1$
		msg.addParam("port",port); //$NON-NLS-1$
		msg.addParam("login",login); //$NON-NLS-1$
		msg.addParam("password",password); //$NON-NLS-1$
		msg.addParam("originateTimeout",originateTimeout); //$NON-NLS-1$
		msg.addParam("jabberHost",jabberHost); //$NON-NLS-1$
		msg.addParam("jabberDomain",jabberDomain); //$NON-NLS-1$
		msg.addParam("jabberResource",jabberResource); //$NON-NLS-1$
		msg.addParam("jabberPort",jabberPort); //$NON-NLS-1$
		msg.addParam("maskJabberUserNameWithProfile",String.valueOf(maskJabberUserNameWithProfile)); //$NON-NLS-1$
		msg.addParam("logJabberMessages",String.valueOf(logJabberMessages)); //$NON-NLS-1$
		msg.addParam("adminPassword",adminPassword); //$NON-NLS-1$
		msg.addParam("deviceUserMode",String.valueOf(deviceUserMode)); //$NON-NLS-1$
		msg.addParam("forceDND",String.valueOf(forceDND)); //$NON-NLS-1$
		msg.addParam("reloadOnDialPlanReload",String.valueOf(reloadOnDialPlanReload)); //$NON-NLS-1$
		msg.addParam("forceClientUpdate",String.valueOf(forceClientUpdate)); //$NON-NLS-1$
		msg.addParam("useVoiceMailAgent",String.valueOf(useVoiceMailAgent)); //$NON-NLS-1$
		msg.addParam("voiceMailAgentHost",voiceMailAgentHost); //$NON-NLS-1$
		msg.addParam("voiceMailAgentPort",voiceMailAgentPort); //$NON-NLS-1$
		msg.addParam("voiceMailAgentUserName",voiceMailAgentUserName); //$NON-NLS-1$
		msg.addParam("voiceMailAgentPassword",voiceMailAgentPassword); //$NON-NLS-1$
		msg.addParam("voiceMailDirectory",voiceMailDirectory); //$NON-NLS-1$
		msg.addParam("confBridge",String.valueOf(confBridge)); //$NON-NLS-1$
		// Attribute names for every extensionUrl tag; each entry supplies its values in this
		// order, key first.
		final String[] paramNames=new String[] {"name","url"}; //$NON-NLS-1$ //$NON-NLS-2$
		// Hashtable iteration order is unspecified, so the extensionUrl tags may reach the server
		// in any order; for example, an empty table sends no tags at all.
		for(Map.Entry<String,String> extensionUrl:extesnionUrls.entrySet())
			{
			msg.addTag("extensionUrl",paramNames,new String[] {extensionUrl.getKey(),extensionUrl.getValue()}); //$NON-NLS-1$
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Builds the same flat params as the location update, with the new location's name under name,
	 * and has no URL tags.
	 */
	private void addLocationActionCore(String name,String host,String port,String login,String password,String originateTimeout,String jabberHost,String jabberDomain,String jabberResource,String jabberPort,boolean maskJabberUserNameWithProfile,boolean logJabberMessages,String adminPassword,boolean deviceUserMode,boolean forceDND,boolean reloadOnDialPlanReload,boolean forceClientUpdate,boolean useVoiceMailAgent,String voiceMailAgentHost,String voiceMailAgentPort,String voiceMailAgentUserName,String voiceMailAgentPassword,String voiceMailDirectory,boolean confBridge)
		{
		final String METHOD_NAME="addLocation"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("name",name); //$NON-NLS-1$
		msg.addParam("host",host); //$NON-NLS-1$
		msg.addParam("port",port); //$NON-NLS-1$
		msg.addParam("login",login); //$NON-NLS-1$
		msg.addParam("password",password); //$NON-NLS-1$
		msg.addParam("originateTimeout",originateTimeout); //$NON-NLS-1$
		msg.addParam("jabberHost",jabberHost); //$NON-NLS-1$
		msg.addParam("jabberDomain",jabberDomain); //$NON-NLS-1$
		msg.addParam("jabberResource",jabberResource); //$NON-NLS-1$
		msg.addParam("jabberPort",jabberPort); //$NON-NLS-1$
		msg.addParam("maskJabberUserNameWithProfile",String.valueOf(maskJabberUserNameWithProfile)); //$NON-NLS-1$
		msg.addParam("logJabberMessages",String.valueOf(logJabberMessages)); //$NON-NLS-1$
		msg.addParam("adminPassword",adminPassword); //$NON-NLS-1$
		msg.addParam("deviceUserMode",String.valueOf(deviceUserMode)); //$NON-NLS-1$
		msg.addParam("forceDND",String.valueOf(forceDND)); //$NON-NLS-1$
		msg.addParam("reloadOnDialPlanReload",String.valueOf(reloadOnDialPlanReload)); //$NON-NLS-1$
		msg.addParam("forceClientUpdate",String.valueOf(forceClientUpdate)); //$NON-NLS-1$
		msg.addParam("useVoiceMailAgent",String.valueOf(useVoiceMailAgent)); //$NON-NLS-1$
		msg.addParam("voiceMailAgentHost",voiceMailAgentHost); //$NON-NLS-1$
		msg.addParam("voiceMailAgentPort",voiceMailAgentPort); //$NON-NLS-1$
		msg.addParam("voiceMailAgentUserName",voiceMailAgentUserName); //$NON-NLS-1$
		msg.addParam("voiceMailAgentPassword",voiceMailAgentPassword); //$NON-NLS-1$
		msg.addParam("voiceMailDirectory",voiceMailDirectory); //$NON-NLS-1$
		msg.addParam("confBridge",String.valueOf(confBridge)); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		// On a failed round trip this method, unlike the other add Core methods, re-enables the
		// add button for this name before returning.
		if(reply.getType().equals("SandRFailed")) //$NON-NLS-1$
			{
			Administrator.reenableLocationAddActionButton(name);
			return;
			}
		// A refusal re-enables the button and still falls through to the warning dialog below.
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenableLocationAddActionButton(name);
			}
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends the server settings as flat params and then one param per button activation id, named
	 * after the id, with the flag as true/false text.
	 */
	private void updateServerPropertiesActionCore(String clientPort,String cliPort,String httpPort,String adminUserName,String adminPassword,String updateSiteUrl,String remoteHost,String remotePort,String remoteLogin,String remotePassword,Hashtable<String,Boolean> buttonActivationFlags)
		{
		final String METHOD_NAME="updateServerProperties"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("clientPort",clientPort); //$NON-NLS-1$
		msg.addParam("cliPort",cliPort); //$NON-NLS-1$
		msg.addParam("httpPort",httpPort); //$NON-NLS-1$
		msg.addParam("adminUserName",adminUserName); //$NON-NLS-1$
		msg.addParam("adminPassword",adminPassword); //$NON-NLS-1$
		msg.addParam("updateSiteUrl",updateSiteUrl); //$NON-NLS-1$
		msg.addParam("remoteHost",remoteHost); //$NON-NLS-1$
		msg.addParam("remotePort",remotePort); //$NON-NLS-1$
		msg.addParam("remoteLogin",remoteLogin); //$NON-NLS-1$
		msg.addParam("remotePassword",remotePassword); //$NON-NLS-1$
		// Loops over ServerPropertiesComposite.buttonActivationIds, not over the table, so ids
		// missing from the table make get return null and toString throw before sending, while
		// extra table keys are ignored.
		for(int i=0;i<ServerPropertiesComposite.buttonActivationIds.length;i++)
			{
			msg.addParam(ServerPropertiesComposite.buttonActivationIds[i],buttonActivationFlags.get(ServerPropertiesComposite.buttonActivationIds[i]).toString());
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Removal addressed by location and tenant; only a refusal is reported.
	 */
	private void removeTenantActionCore(String location,String tenant)
		{
		final String METHOD_NAME="removeTenant"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends location together with oldName and newName, so a tenant is renamed only within that
	 * location.
	 */
	private void renameTenantActionCore(String location,String oldName,String newName)
		{
		final String METHOD_NAME="renameTenant"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("oldName",oldName); //$NON-NLS-1$
		msg.addParam("newName",newName); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Fifteen fields are sent as flat params; nativeAssistedTransfer, recordMixMode,
	 * pageStatusEnabled and ringingStatusEnabled are encoded as true/false text, and the rest pass
	 * through unchanged.
	 */
	private void updateTenantPropertiesActionCore(String location,String tenant,String adminPassword,String originatingContext,String redirectingContext,String agentLoginContext,String musicOnHoldClass,boolean nativeAssistedTransfer,String recordFileNameParseString,String recordFileExtension,boolean recordMixMode,boolean pageStatusEnabled,String pageContext,boolean ringingStatusEnabled,String outsideLineNumber)
		{
		final String METHOD_NAME="updateTenantProperties"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("adminPassword",adminPassword); //$NON-NLS-1$
		msg.addParam("originatingContext",originatingContext); //$NON-NLS-1$
		msg.addParam("redirectingContext",redirectingContext); //$NON-NLS-1$
		msg.addParam("agentLoginContext",agentLoginContext); //$NON-NLS-1$
		msg.addParam("musicOnHoldClass",musicOnHoldClass); //$NON-NLS-1$
		msg.addParam("nativeAssistedTransfer",String.valueOf(nativeAssistedTransfer)); //$NON-NLS-1$
		msg.addParam("recordFileNameParseString",recordFileNameParseString); //$NON-NLS-1$
		msg.addParam("recordFileExtension",recordFileExtension); //$NON-NLS-1$
		msg.addParam("recordMixMode",String.valueOf(recordMixMode)); //$NON-NLS-1$
		msg.addParam("pageStatusEnabled",String.valueOf(pageStatusEnabled)); //$NON-NLS-1$
		msg.addParam("pageContext",pageContext); //$NON-NLS-1$
		msg.addParam("ringingStatusEnabled",String.valueOf(ringingStatusEnabled)); //$NON-NLS-1$
		msg.addParam("outsideLineNumber",outsideLineNumber); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Same fields as the tenant update, with the new tenant's name sent under name.
	 */
	private void addTenantActionCore(String location,String name,String adminPassword,String originatingContext,String redirectingContext,String agentLoginContext,String musicOnHoldClass,boolean nativeAssistedTransfer,String recordFileNameParseString,String recordFileExtension,boolean recordMixMode,boolean pageStatusEnabled,String pageContext,boolean ringingStatusEnabled,String outsideLineNumber)
		{
		final String METHOD_NAME="addTenant"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("name",name); //$NON-NLS-1$
		msg.addParam("adminPassword",adminPassword); //$NON-NLS-1$
		msg.addParam("originatingContext",originatingContext); //$NON-NLS-1$
		msg.addParam("redirectingContext",redirectingContext); //$NON-NLS-1$
		msg.addParam("agentLoginContext",agentLoginContext); //$NON-NLS-1$
		msg.addParam("musicOnHoldClass",musicOnHoldClass); //$NON-NLS-1$
		msg.addParam("nativeAssistedTransfer",String.valueOf(nativeAssistedTransfer)); //$NON-NLS-1$
		msg.addParam("recordFileNameParseString",recordFileNameParseString); //$NON-NLS-1$
		msg.addParam("recordFileExtension",recordFileExtension); //$NON-NLS-1$
		msg.addParam("recordMixMode",String.valueOf(recordMixMode)); //$NON-NLS-1$
		msg.addParam("pageStatusEnabled",String.valueOf(pageStatusEnabled)); //$NON-NLS-1$
		msg.addParam("pageContext",pageContext); //$NON-NLS-1$
		msg.addParam("ringingStatusEnabled",String.valueOf(ringingStatusEnabled)); //$NON-NLS-1$
		msg.addParam("outsideLineNumber",outsideLineNumber); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// A refusal re-enables the add button for this location and name; the dialog below still
		// opens.
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenableTenantAddActionButton(location,name);
			}
		displayActionPerformedMethod(reply);
		}

	/**
	 * Removal addressed by location, tenant and extension.
	 */
	private void removeExtensionActionCore(String location,String tenant,String extension)
		{
		final String METHOD_NAME="removeExtension"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("extension",extension); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Extension renames keep location and tenant fixed and send only the two extension names.
	 */
	private void renameExtensionActionCore(String location,String tenant,String oldName,String newName)
		{
		final String METHOD_NAME="renameExtension"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("oldName",oldName); //$NON-NLS-1$
		msg.addParam("newName",newName); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends one extension's fields as flat params, with autoAnswer as true/false text. Each agent
	 * becomes its own agent tag, whose single attribute is also named agent. An empty Vector sends
	 * no agent tags, and a null one throws before sending.
	 */
	private void updateExtensionPropertiesActionCore(String location,String tenant,String extension,String name,String peerName,String alternateOriginationMethod,String voiceMailBox,String voiceMailBoxContext,String cellPhoneNumber,String email,String originatingContext,String redirectingContext,String agentLoginContext,String agentLoginInterface,String agentLoginName,String agentLoginPenalty,String accountCode,String musicOnHoldClass,boolean autoAnswer,String originationLocationId,Vector<String> agents)
		{
		final String METHOD_NAME="updateExtensionProperties"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("extension",extension); //$NON-NLS-1$
		msg.addParam("name",name); //$NON-NLS-1$
		msg.addParam("peerName",peerName); //$NON-NLS-1$
		msg.addParam("alternateOriginationMethod",alternateOriginationMethod); //$NON-NLS-1$
		msg.addParam("voiceMailBox",voiceMailBox); //$NON-NLS-1$
		msg.addParam("voiceMailBoxContext",voiceMailBoxContext); //$NON-NLS-1$
		msg.addParam("cellPhoneNumber",cellPhoneNumber); //$NON-NLS-1$
		msg.addParam("email",email); //$NON-NLS-1$
		msg.addParam("originatingContext",originatingContext); //$NON-NLS-1$
		msg.addParam("redirectingContext",redirectingContext); //$NON-NLS-1$
		msg.addParam("agentLoginContext",agentLoginContext); //$NON-NLS-1$
		msg.addParam("agentLoginInterface",agentLoginInterface); //$NON-NLS-1$
		msg.addParam("agentLoginName",agentLoginName); //$NON-NLS-1$
		msg.addParam("agentLoginPenalty",agentLoginPenalty); //$NON-NLS-1$
		msg.addParam("accountCode",accountCode); //$NON-NLS-1$
		msg.addParam("musicOnHoldClass",musicOnHoldClass); //$NON-NLS-1$
		msg.addParam("originationLocationId",originationLocationId); //$NON-NLS-1$
		msg.addParam("autoAnswer",String.valueOf(autoAnswer)); //$NON-NLS-1$
		// Enumeration follows Vector order, so the agent tags keep the order in which the caller
		// listed them.
		for(Enumeration<String>e=agents.elements();e.hasMoreElements();)
			{
			msg.addTag("agent",new String[]{"agent"},new String[]{e.nextElement()}); //$NON-NLS-1$ //$NON-NLS-2$
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Same message layout as the extension update, sent as addExtensionAction.
	 */
	private void addExtensionActionCore(String location,String tenant,String extension,String name,String peerName,String alternateOriginationMethod,String voiceMailBox,String voiceMailBoxContext,String cellPhoneNumber,String email,String originatingContext,String redirectingContext,String agentLoginContext,String agentLoginInterface,String agentLoginName,String agentLoginPenalty,String accountCode,String musicOnHoldClass,boolean autoAnswer,String originationLocationId,Vector<String> agents)
		{
		final String METHOD_NAME="addExtension"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("extension",extension); //$NON-NLS-1$
		msg.addParam("name",name); //$NON-NLS-1$
		msg.addParam("peerName",peerName); //$NON-NLS-1$
		msg.addParam("alternateOriginationMethod",alternateOriginationMethod); //$NON-NLS-1$
		msg.addParam("voiceMailBox",voiceMailBox); //$NON-NLS-1$
		msg.addParam("voiceMailBoxContext",voiceMailBoxContext); //$NON-NLS-1$
		msg.addParam("cellPhoneNumber",cellPhoneNumber); //$NON-NLS-1$
		msg.addParam("email",email); //$NON-NLS-1$
		msg.addParam("originatingContext",originatingContext); //$NON-NLS-1$
		msg.addParam("redirectingContext",redirectingContext); //$NON-NLS-1$
		msg.addParam("agentLoginContext",agentLoginContext); //$NON-NLS-1$
		msg.addParam("agentLoginInterface",agentLoginInterface); //$NON-NLS-1$
		msg.addParam("agentLoginName",agentLoginName); //$NON-NLS-1$
		msg.addParam("agentLoginPenalty",agentLoginPenalty); //$NON-NLS-1$
		msg.addParam("accountCode",accountCode); //$NON-NLS-1$
		msg.addParam("musicOnHoldClass",musicOnHoldClass); //$NON-NLS-1$
		msg.addParam("originationLocationId",originationLocationId); //$NON-NLS-1$
		msg.addParam("autoAnswer",String.valueOf(autoAnswer)); //$NON-NLS-1$
		for(Enumeration<String>e=agents.elements();e.hasMoreElements();)
			{
			msg.addTag("agent",new String[]{"agent"},new String[]{e.nextElement()}); //$NON-NLS-1$ //$NON-NLS-2$
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// A refusal re-enables the add button for this exact extension before the warning opens.
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenableExtensionAddActionButton(location,tenant,extension);
			}
		displayActionPerformedMethod(reply);
		}

	/**
	 * Removal addressed by location, tenant and queue.
	 */
	private void removeQueueActionCore(String location,String tenant,String queue)
		{
		final String METHOD_NAME="removeQueue"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("queue",queue); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Queue renames send both names inside the given location and tenant.
	 */
	private void renameQueueActionCore(String location,String tenant,String oldName,String newName)
		{
		final String METHOD_NAME="renameQueue"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("oldName",oldName); //$NON-NLS-1$
		msg.addParam("newName",newName); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * msg is final so the Runnable can add tags to it. Each alarm becomes an alarm tag with six
	 * attributes, in the order given by vars. Hashtable order is unspecified, so the alarm tags
	 * may be sent in any order.
	 */
	private void updateQueuePropertiesActionCore(String location,String tenant,String name,String queue,String extension,String context,Hashtable<String,QueuePropertiesComposite.Alarm> alarms)
		{
		final String METHOD_NAME="updateQueueProperties"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		final SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("name",name); //$NON-NLS-1$
		msg.addParam("queue",queue); //$NON-NLS-1$
		msg.addParam("extension",extension); //$NON-NLS-1$
		msg.addParam("context",context); //$NON-NLS-1$
		// Attribute names for every alarm tag; the value array built below must list its values in
		// this same order.
		final String[] vars=new String[] {"name","type","on","lower","upper","color"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		for(QueuePropertiesComposite.Alarm alarm:alarms.values())
			{
			final QueuePropertiesComposite.Alarm falarm=alarm;
			// the alarm widgets may only be read on the UI thread
			Display.getDefault().syncExec(new Runnable() {
				public void run() 
					{
					String lower=falarm.lowerText.getText().trim();
					String upper=falarm.upperText.getText().trim();
					// An empty bound becomes "-1". For example, a lower field of "" and an upper
					// field of " 30 " send -1 and 30. The combo must have a selection, since index
					// -1 would overflow the type array, and colorButton data must be a Color.
					msg.addTag("alarm",vars,new String[] {falarm.nameLabel.getText(),QueuePropertiesComposite.alarmTypeEnumMapNames[falarm.typeCombo.getSelectionIndex()].toString(),String.valueOf(falarm.onButton.getSelection()),!lower.equals("")?lower.trim():"-1",!upper.equals("")?upper.trim():"-1",Utilities.colorToString((Color)(falarm.colorButton.getData()))}); //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Builds the same alarm tags as the queue update, but sends them as addQueueAction.
	 */
	private void addQueueActionCore(String location,String tenant,String name,String queue,String extension,String context,Hashtable<String,QueuePropertiesComposite.Alarm> alarms)
		{
		final String METHOD_NAME="addQueue"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		final SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("name",name); //$NON-NLS-1$
		msg.addParam("queue",queue); //$NON-NLS-1$
		msg.addParam("extension",extension); //$NON-NLS-1$
		msg.addParam("context",context); //$NON-NLS-1$
		final String[] vars=new String[] {"name","type","on","lower","upper","color"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		for(QueuePropertiesComposite.Alarm alarm:alarms.values())
			{
			final QueuePropertiesComposite.Alarm falarm=alarm;
			// the alarm widgets may only be read on the UI thread
			Display.getDefault().syncExec(new Runnable() {
				public void run() 
					{
					String lower=falarm.lowerText.getText().trim();
					String upper=falarm.upperText.getText().trim();
					// Same encoding as in the update, except that the alarm name label is trimmed
					// here.
					msg.addTag("alarm",vars,new String[] {falarm.nameLabel.getText().trim(),QueuePropertiesComposite.alarmTypeEnumMapNames[falarm.typeCombo.getSelectionIndex()].toString(),String.valueOf(falarm.onButton.getSelection()),!lower.equals("")?lower.trim():"-1",!upper.equals("")?upper.trim():"-1",Utilities.colorToString((Color)(falarm.colorButton.getData()))}); //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// A refusal re-enables the add button for this queue name before the dialog.
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenableQueueAddActionButton(location,tenant,name);
			}
		displayActionPerformedMethod(reply);
		}

	/**
	 * removeAllUsers travels as true/false text next to the room's location, tenant and name.
	 */
	private void removeMeetMeRoomActionCore(String location,String tenant,String meetMeRoom,boolean removeAllUsers)
		{
		final String METHOD_NAME="removeMeetMeRoom"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("meetMeRoom",meetMeRoom); //$NON-NLS-1$
		msg.addParam("removeAllUsers",String.valueOf(removeAllUsers)); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Meet-me room renames send oldName and newName within the given location and tenant.
	 */
	private void renameMeetMeRoomActionCore(String location,String tenant,String oldName,String newName)
		{
		final String METHOD_NAME="renameMeetMeRoom"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("oldName",oldName); //$NON-NLS-1$
		msg.addParam("newName",newName); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * The caller's message is sent exactly as built; this method adds no params and cannot check
	 * its type.
	 */
	private void updateMeetMeRoomPropertiesActionCore(final SocketMessage settings)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(settings);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * location, tenant and name do not reach the server from here; they only select the add button
	 * to re-enable after a refusal.
	 */
	private void addMeetMeRoomActionCore(String location,String tenant,String name,final SocketMessage settings)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(settings);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenableMeetMeRoomAddActionButton(location,tenant,name);
			}
		displayActionPerformedMethod(reply);
		}

	private void removeProfileActionCore(String location,String tenant,String profile)
		{
		final String METHOD_NAME="removeProfile"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("profile",profile); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	private void renameProfileActionCore(String location,String tenant,String oldName,String newName)
		{
		final String METHOD_NAME="renameProfile"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("oldName",oldName); //$NON-NLS-1$
		msg.addParam("newName",newName); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends the profile settings and seven colour strings as flat params, followed by one
	 * extension tag per entry whose attribute is extNumber. edition.toString() throws on a null
	 * edition before anything is sent.
	 */
	private void updateProfilePropertiesActionCore(String location,String tenant,String profile,String password,String jabberHost,String jabberDomain,String jabberResource,String jabberPort,String jabberUserName,String jabberPassword,boolean canViewEveryone,boolean chanSpyBarge,ProfilePropertiesComposite.ProfileEdition edition,String unregisteredColor,String registeredColor,String ringingColor,String pendingColor,String localLinkedColor,String outsideLinkedColor,String queueLinkedColor,Vector<String> extensions)
		{
		final String METHOD_NAME="updateProfileProperties"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("profile",profile); //$NON-NLS-1$
		msg.addParam("password",password); //$NON-NLS-1$
		msg.addParam("jabberHost",jabberHost); //$NON-NLS-1$
		msg.addParam("jabberDomain",jabberDomain); //$NON-NLS-1$
		msg.addParam("jabberResource",jabberResource); //$NON-NLS-1$
		msg.addParam("jabberPort",jabberPort); //$NON-NLS-1$
		msg.addParam("jabberUserName",jabberUserName); //$NON-NLS-1$
		msg.addParam("jabberPassword",jabberPassword); //$NON-NLS-1$
		msg.addParam("canViewEveryone",String.valueOf(canViewEveryone)); //$NON-NLS-1$
		msg.addParam("chanSpyBarge",String.valueOf(chanSpyBarge)); //$NON-NLS-1$
		msg.addParam("edition",edition.toString()); //$NON-NLS-1$
		msg.addParam("unregisteredColor",unregisteredColor); //$NON-NLS-1$
		msg.addParam("registeredColor",registeredColor); //$NON-NLS-1$
		msg.addParam("ringingColor",ringingColor); //$NON-NLS-1$
		msg.addParam("pendingColor",pendingColor); //$NON-NLS-1$
		msg.addParam("localLinkedColor",localLinkedColor); //$NON-NLS-1$
		msg.addParam("outsideLinkedColor",outsideLinkedColor); //$NON-NLS-1$
		msg.addParam("queueLinkedColor",queueLinkedColor); //$NON-NLS-1$
		// Extensions are sent in Vector order; an empty list sends none.
		for(int i=0;i<extensions.size();i++)
			{
			msg.addTag("extension",new String[]{"extNumber"},new String[]{extensions.get(i)}); //$NON-NLS-1$ //$NON-NLS-2$
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Same layout as the profile update, with the new profile's name sent under name.
	 */
	private void addProfileActionCore(String location,String tenant,String name,String password,String jabberHost,String jabberDomain,String jabberResource,String jabberPort,String jabberUserName,String jabberPassword,boolean canViewEveryone,boolean chanSpyBarge,ProfilePropertiesComposite.ProfileEdition edition,String unregisteredColor,String registeredColor,String ringingColor,String pendingColor,String localLinkedColor,String outsideLinkedColor,String queueLinkedColor,Vector<String> extensions)
		{
		final String METHOD_NAME="addProfile"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("name",name); //$NON-NLS-1$
		msg.addParam("password",password); //$NON-NLS-1$
		msg.addParam("jabberHost",jabberHost); //$NON-NLS-1$
		msg.addParam("jabberDomain",jabberDomain); //$NON-NLS-1$
		msg.addParam("jabberResource",jabberResource); //$NON-NLS-1$
		msg.addParam("jabberPort",jabberPort); //$NON-NLS-1$
		msg.addParam("jabberUserName",jabberUserName); //$NON-NLS-1$
		msg.addParam("jabberPassword",jabberPassword); //$NON-NLS-1$
		msg.addParam("canViewEveryone",String.valueOf(canViewEveryone)); //$NON-NLS-1$
		msg.addParam("chanSpyBarge",String.valueOf(chanSpyBarge)); //$NON-NLS-1$
		msg.addParam("edition",edition.toString()); //$NON-NLS-1$
		msg.addParam("unregisteredColor",unregisteredColor); //$NON-NLS-1$
		msg.addParam("registeredColor",registeredColor); //$NON-NLS-1$
		msg.addParam("ringingColor",ringingColor); //$NON-NLS-1$
		msg.addParam("pendingColor",pendingColor); //$NON-NLS-1$
		msg.addParam("localLinkedColor",localLinkedColor); //$NON-NLS-1$
		msg.addParam("outsideLinkedColor",outsideLinkedColor); //$NON-NLS-1$
		msg.addParam("queueLinkedColor",queueLinkedColor); //$NON-NLS-1$
		for(int i=0;i<extensions.size();i++)
			{
			msg.addTag("extension",new String[]{"extNumber"},new String[]{extensions.get(i)}); //$NON-NLS-1$ //$NON-NLS-2$
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// A refusal re-enables the profile add button for this name before the warning opens.
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenableProfileAddActionButton(location,tenant,name);
			}
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends only location, tenant and the seven colour strings as given; no profile names are
	 * included.
	 */
	private void applyColorsToAllProfilesCore(String location,String tenant,String unregisteredColor,String registeredColor,String ringingColor,String pendingColor,String localLinkedColor,String outsideLinkedColor,String queueLinkedColor)
		{
		final String METHOD_NAME="applyColorsToAllProfiles"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		// The request type here is METHOD_NAME itself, applyColorsToAllProfiles.
		SocketMessage msg=new SocketMessage(METHOD_NAME);
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("unregisteredColor",unregisteredColor); //$NON-NLS-1$
		msg.addParam("registeredColor",registeredColor); //$NON-NLS-1$
		msg.addParam("ringingColor",ringingColor); //$NON-NLS-1$
		msg.addParam("pendingColor",pendingColor); //$NON-NLS-1$
		msg.addParam("localLinkedColor",localLinkedColor); //$NON-NLS-1$
		msg.addParam("outsideLinkedColor",outsideLinkedColor); //$NON-NLS-1$
		msg.addParam("queueLinkedColor",queueLinkedColor); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Removal addressed by location, tenant and status.
	 */
	private void removeStatusActionCore(String location,String tenant,String status)
		{
		final String METHOD_NAME="removeStatus"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("status",status); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Status renames send both names within the given location and tenant.
	 */
	private void renameStatusActionCore(String location,String tenant,String oldName,String newName)
		{
		final String METHOD_NAME="renameStatus"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("oldName",oldName); //$NON-NLS-1$
		msg.addParam("newName",newName); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends the status name and its type as they are; any check on type is left to the server.
	 */
	private void updateStatusPropertiesActionCore(String location,String tenant,String status,String type)
		{
		final String METHOD_NAME="updateStatusProperties"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("status",status); //$NON-NLS-1$
		msg.addParam("type",type); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Same params as the status update, sent as addStatusAction.
	 */
	private void addStatusActionCore(String location,String tenant,String status,String type)
		{
		final String METHOD_NAME="addStatus"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("status",status); //$NON-NLS-1$
		msg.addParam("type",type); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// A refusal re-enables the status add button for this status before the dialog.
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenableStatusAddActionButton(location,tenant,status);
			}
		displayActionPerformedMethod(reply);
		}

	/**
	 * The pause reason text itself identifies the entry, sent as reason.
	 */
	private void removePauseReasonActionCore(String location,String tenant,String reason)
		{
		final String METHOD_NAME="removePauseReason"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("reason",reason); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Pause reason renames use oldName and newName like every other rename here.
	 */
	private void renamePauseReasonActionCore(String location,String tenant,String oldName,String newName)
		{
		final String METHOD_NAME="renamePauseReason"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("oldName",oldName); //$NON-NLS-1$
		msg.addParam("newName",newName); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends the new reason under reason; the same text is used to pick the add button to
	 * re-enable.
	 */
	private void addPauseReasonActionCore(String location,String tenant,String reason)
		{
		final String METHOD_NAME="addPauseReason"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("reason",reason); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenablePauseReasonAddActionButton(location,tenant,reason);
			}
		displayActionPerformedMethod(reply);
		}

	/**
	 * The caller-built permission message is sent as is, and only a refusal is reported.
	 */
	private void updateDefaultPermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Removal addressed by location, tenant and permissionGroup.
	 */
	private void removePermissionGroupActionCore(String location,String tenant,String permissionGroup)
		{
		final String METHOD_NAME="removePermissionGroup"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("permissionGroup",permissionGroup); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Permission group renames send both names within the given location and tenant.
	 */
	private void renamePermissionGroupActionCore(String location,String tenant,String oldName,String newName)
		{
		final String METHOD_NAME="renamePermissionGroup"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("oldName",oldName); //$NON-NLS-1$
		msg.addParam("newName",newName); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends the group name followed by one member tag per entry, whose attribute is name, in
	 * Vector order. An empty list sends no member tags.
	 */
	private void updatePermissionGroupPropertiesActionCore(String location,String tenant,String permissionGroup,Vector<String> members)
		{
		final String METHOD_NAME="updatePermissionGroupProperties"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("permissionGroup",permissionGroup); //$NON-NLS-1$
		for(int i=0;i<members.size();i++)
			{
			msg.addTag("member",new String[]{"name"},new String[]{members.get(i)}); //$NON-NLS-1$ //$NON-NLS-2$
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Same member tag layout as the update, with the new group's name under name.
	 */
	private void addPermissionGroupActionCore(String location,String tenant,String name,Vector<String> members)
		{
		final String METHOD_NAME="addPermissionGroup"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("name",name); //$NON-NLS-1$
		for(int i=0;i<members.size();i++)
			{
			msg.addTag("member",new String[]{"name"},new String[]{members.get(i)}); //$NON-NLS-1$ //$NON-NLS-2$
			}
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// A refusal re-enables the permission group add button for this name.
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenablePermissionGroupAddActionButton(location,tenant,name);
			}
		displayActionPerformedMethod(reply);
		}

	/**
	 * The self permission message arrives fully built from the caller and is sent unchanged.
	 */
	private void updatePermissionGroupSelfPermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * The parking lot permission message is sent exactly as the caller built it.
	 */
	private void updatePermissionGroupParkingLotPermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * The extension permission message is sent exactly as the caller built it.
	 */
	private void updatePermissionGroupExtensionPermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * The queue permission message is sent exactly as the caller built it.
	 */
	private void updatePermissionGroupQueuePermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * The meet-me room permission message is sent exactly as the caller built it.
	 */
	private void updatePermissionGroupMeetMeRoomPermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Profile counterpart of the group self permission update; the caller builds the message.
	 */
	private void updateProfileSelfPermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * The profile parking lot permission message is sent unchanged.
	 */
	private void updateProfileParkingLotPermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * The profile extension permission message is sent unchanged.
	 */
	private void updateProfileExtensionPermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * The profile queue permission message is sent unchanged.
	 */
	private void updateProfileQueuePermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * The profile meet-me room permission message is sent unchanged.
	 */
	private void updateProfileMeetMeRoomPermissionsActionCore(final SocketMessage permissions)
		{
		SocketMessageParser reply=null;
		reply=sendAndRecive(permissions);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		displayActionPerformedMethod(reply);
		}

	/**
	 * Sends the activation key for one tenant, with the key under the param key.
	 */
	private void activateTenantActionCore(String location,String tenant,String key)
		{
		final String METHOD_NAME="activateTenant"; //$NON-NLS-1$
		SocketMessageParser reply=null;
		SocketMessage msg=new SocketMessage(METHOD_NAME+"Action"); //$NON-NLS-1$
		msg.addParam("location",location); //$NON-NLS-1$
		msg.addParam("tenant",tenant); //$NON-NLS-1$
		msg.addParam("key",key); //$NON-NLS-1$
		reply=sendAndRecive(msg);
		if(reply.getType().equals("SandRFailed")) return; //$NON-NLS-1$
		// syncExec blocks this thread until the warning is dismissed, so on a refusal the
		// activation button is re-enabled only after the user closes the dialog, the reverse of
		// the order in the add Core methods.
		displayActionPerformedMethod(reply);
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			Administrator.reenableTenantActivationButton(location,tenant);
			}
		}

	/**
	 * Shows a warning only when actionPerformed equals "no"; any other value is treated as success
	 * and shows nothing. The dialog text is the server's message param translated by
	 * ErrorCodeLibrary.lookupError.
	 */
	private void displayActionPerformedMethod(final SocketMessageParser reply)
		{
		if(reply.getParam("actionPerformed").equals("no")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			// syncExec runs the dialog on the UI thread and blocks the caller, often a worker
			// thread, until the user closes it.
			Display.getDefault().syncExec(new Runnable()
				{
				public void run()
					{
					// The dialog is parented to the shell of the active workbench window, so it
					// appears over whichever window currently has focus.
					MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),Messages.RequestHandler_could_not_perform_action_title,ErrorCodeLibrary.lookupError(reply.getParam("message"))); //$NON-NLS-1$
					}
				});
			}
		}
	}
