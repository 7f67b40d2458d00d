/*
 * Loads the administration model from a server and sends administrative actions to it, each as one
 * blocking request and reply over a shared ServerConnection. The load path starts at the location
 * list and goes down to each location's tenants, then to each tenant's extensions, queues,
 * meetMeRooms, profiles, statuses and permission groups, recording every entry through static
 * LocationService calls. Property loaders pass the whole reply to the matching LocationService
 * setter, while action methods build a named request from string parameters and repeated elements.
 * When the server answers an action with actionPerformed "no", the reply is shown on the SWT UI
 * thread, and each add method also removes the entry it names from LocationService. Every exchange
 * goes through sendRequest, which turns a timeout or interruption into a reply named
 * "SandRFailed"; each caller tests for that name before reading any value.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.views.Edition;
import com.evleren.operatorpanel.adminplugin.views.ServerPropertyFlags;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

/**
 * Holds no model data of its own: the only instance state is the connection, and every result is
 * stored in LocationService. Apart from the constructor, the two refresh methods are the only
 * public members; the property loaders and actions have package access, so only classes in this
 * model package can call them.
 */
public final class ServerActionLoader
{
	/**
	 * The one channel for every request from this loader. The constructor sets it and nothing here
	 * reassigns it, so all calls on one instance share it, and each method waits for its reply
	 * before doing anything else.
	 */
	private ServerConnection connection = null;
	
	/**
	 * The connection is stored unchecked. A null connection only shows up at the first
	 * sendRequest, where it throws a NullPointerException instead of producing a "SandRFailed"
	 * reply, because only the two exceptions listed there are caught.
	 */
	public ServerActionLoader(ServerConnection connection)
	{
		this.connection = connection;
	}
	
	// On a timeout or interruption a response named "SandRFailed" is returned, which callers check for.
	private ServerResponse sendRequest(ServerRequest request)
	{
		ServerResponse response;
		// Only ServerTimeoutException and InterruptedException become the marker reply; any
		// runtime exception from sendAndReceive passes through to the load or action method and
		// then to its caller.
		try
		{
			response = connection.sendAndReceive(request);
		}
		catch (ServerTimeoutException e)
		{
			AdminLog.logError("Socket timedout while listening for reply from server", e);
			// The marker reply is made by taking the content of a new request named "SandRFailed",
			// with no parameters added, and wrapping it as a response. Its getName() then matches
			// the string every caller compares against, without a separate failure flag.
			response = new ServerResponse(new ServerRequest("SandRFailed").getContent());
		}
		catch (InterruptedException e)
		{
			AdminLog.logError("Request queue interrupted while waiting for request reply.", e);
			// Same handling as the timeout branch; only the logged message differs, so callers
			// cannot tell the two failures apart.
			response = new ServerResponse(new ServerRequest("SandRFailed").getContent());
		}
		// On either failure path this is a newly built marker object, never null; on success it is
		// whatever sendAndReceive returned.
		return response;
	}
	
	/**
	 * Delegates to loadLocations, which sends one request for the location list and then more per
	 * location and per tenant. Failures are logged inside sendRequest and never reach this caller
	 * as exceptions.
	 */
	public final void refreshLocations(boolean isServerStartup)
	{
		loadLocations();
	}
	
	/**
	 * Delegates to loadClientTypeLicenses. If the exchange fails, LocationService is not called,
	 * so its current setting stays as it was.
	 */
	public final void refreshClientTypeLicenses(boolean isServerStartup)
	{
		loadClientTypeLicenses();
	}

	
	
	/**
	 * Builds the location tree depth first with blocking requests. With L locations holding T
	 * tenants in total it sends 1 + L + 6T requests. For example, 2 locations with 3 tenants each
	 * gives 1 + 2 + 6 × 6 = 39 round trips before this method returns.
	 */
	private void loadLocations()
	{
		// No parameters are added, so the request names no location and the reply lists all of
		// them as "location" elements.
		ServerRequest serverRequest = new ServerRequest("getLocationElementsRequest");
		ServerResponse serverResponse = sendRequest(serverRequest);

		// If the list itself fails, nothing is added and no tenant request is sent; the method
		// just returns.
		if (serverResponse.getName().equals("SandRFailed"))
		{
			return;
		}
		// A count of zero skips the loop, so an empty reply adds nothing and sends no further
		// requests.
		int locationCount = serverResponse.getElementCount("location");
		for (int locationIndex = 0; locationIndex < locationCount; locationIndex++)
		{
			String locationName = serverResponse.getElementAttribute("location", locationIndex, "name");
			// The location is registered before loadTenants runs, so its tenants are added only
			// after their parent entry has been recorded. Both flags are passed as false.
			LocationService.addLocation(locationName, false, false);
			// The next location is not fetched until this location's whole tenant subtree has been
			// requested. A failure inside that subtree skips only the failed part, and the loop
			// goes on to the next location.
			loadTenants(locationName);
		}
	}
	
	/**
	 * Sends one request for the tenant list of the given location, then six child requests for
	 * each tenant it returns.
	 */
	private void loadTenants(String locationName)
	{
		ServerRequest serverRequest = new ServerRequest("getTenantElementsRequest");
		serverRequest.addParameter("location", locationName);
		ServerResponse serverResponse = sendRequest(serverRequest);

		// On failure the location stays registered with no tenants, and no child requests are sent
		// for it.
		if (serverResponse.getName().equals("SandRFailed"))
		{
			return;
		}
		int tenantCount = serverResponse.getElementCount("tenant");
		for (int i = 0; i < tenantCount; i++)
		{
			String tenantName = serverResponse.getElementAttribute("tenant", i, "name");
			// The tenant is recorded before its children, with null as the third argument.
			LocationService.addTenant(locationName, tenantName, null);

			// The six child lists are fetched in this fixed order, and each one checks its own
			// reply. If the queue request fails, for example, the meetMeRoom, profile, status and
			// permission group requests for the same tenant are still sent.
			loadExtensions(locationName, tenantName);
			loadQueues(locationName, tenantName);
			loadMeetMeRooms(locationName, tenantName);
			loadProfiles(locationName, tenantName);
			loadStatuses(locationName, tenantName);
			loadPermissionGroups(locationName, tenantName);
		}
	}
	
	/**
	 * Each "extension" element in the reply carries two attributes, a number and a display name,
	 * and both are passed on.
	 */
	private void loadExtensions(String locationName, String tenantName)
	{
		ServerRequest serverRequest = new ServerRequest("getExtensionElementsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		ServerResponse serverResponse = sendRequest(serverRequest);

		// A failed reply leaves this tenant without extensions but does not stop the sibling
		// loaders that loadTenants calls after this one.
		if (serverResponse.getName().equals("SandRFailed"))
		{
			return;
		}
		int extensionCount = serverResponse.getElementCount("extension");
		for (int i = 0; i < extensionCount; i++)
		{
			String extNumber = serverResponse.getElementAttribute("extension", i, "number");
			String extName = serverResponse.getElementAttribute("extension", i, "name");
			// Argument order matters: the number goes before the display name, and later calls
			// such as removeExtension identify an extension by that number.
			LocationService.addExtension(locationName, tenantName, extNumber, extName);
		}
	}
	
	/**
	 * Same pattern as loadExtensions, but each "queue" element gives only a name.
	 */
	private void loadQueues(String locationName, String tenantName)
	{
		ServerRequest serverRequest = new ServerRequest("getQueueElementsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		ServerResponse serverResponse = sendRequest(serverRequest);

		if (serverResponse.getName().equals("SandRFailed"))
		{
			return;
		}
		// Zero queues, or a reply without "queue" elements, means the loop body never runs.
		int queueCount = serverResponse.getElementCount("queue");
		for (int i = 0; i < queueCount; i++)
		{
			String queueName = serverResponse.getElementAttribute("queue", i, "name");
			LocationService.addQueue(locationName, tenantName, queueName);
		}
	}
	
	/**
	 * Reads "meetMeRoom" elements, the same word used as the parameter key in the meetMeRoom
	 * property and action requests.
	 */
	private void loadMeetMeRooms(String locationName, String tenantName)
	{
		ServerRequest serverRequest = new ServerRequest("getMeetMeRoomElementsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		ServerResponse serverResponse = sendRequest(serverRequest);

		if (serverResponse.getName().equals("SandRFailed"))
		{
			return;
		}
		// Each element's "name" attribute becomes a meetMeRoom entry under this location and
		// tenant.
		int meetMeRoomCount = serverResponse.getElementCount("meetMeRoom");
		for (int i = 0; i < meetMeRoomCount; i++)
		{
			String meetMeRoomName = serverResponse.getElementAttribute("meetMeRoom", i, "name");
			LocationService.addMeetMeRoom(locationName, tenantName, meetMeRoomName);
		}
	}
	
	/**
	 * Lists profile names only; the fuller profile data comes later through loadProfileProperties
	 * and the profile permission loaders.
	 */
	private void loadProfiles(String locationName, String tenantName)
	{
		ServerRequest serverRequest = new ServerRequest("getProfileElementsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		ServerResponse serverResponse = sendRequest(serverRequest);

		if (serverResponse.getName().equals("SandRFailed"))
		{
			return;
		}
		int profileCount = serverResponse.getElementCount("profile");
		for (int i = 0; i < profileCount; i++)
		{
			String profileName = serverResponse.getElementAttribute("profile", i, "name");
			LocationService.addProfile(locationName, tenantName, profileName);
		}
	}
	
	/**
	 * Lists status names only; a status's type is fetched separately by loadStatusProperties.
	 */
	private void loadStatuses(String locationName, String tenantName)
	{
		ServerRequest serverRequest = new ServerRequest("getStatusElementsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		ServerResponse serverResponse = sendRequest(serverRequest);

		if (serverResponse.getName().equals("SandRFailed"))
		{
			return;
		}
		int statusCount = serverResponse.getElementCount("status");
		for (int i = 0; i < statusCount; i++)
		{
			String statusName = serverResponse.getElementAttribute("status", i, "name");
			LocationService.addStatus(locationName, tenantName, statusName);
		}
	}

	/**
	 * Lists permission group names; the group's members and permissions are loaded on demand by
	 * the loadPermissionGroup methods.
	 */
	private void loadPermissionGroups(String locationName, String tenantName)
	{
		ServerRequest serverRequest = new ServerRequest("getPermissionGroupElementsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		ServerResponse serverResponse = sendRequest(serverRequest);

		if (serverResponse.getName().equals("SandRFailed"))
		{
			return;
		}
		// The element name "permissionGroup" is also the parameter key that the later group
		// requests use to name a group.
		int groupCount = serverResponse.getElementCount("permissionGroup");
		for (int i = 0; i < groupCount; i++)
		{
			String groupName = serverResponse.getElementAttribute("permissionGroup", i, "name");
			LocationService.addPermissionGroup(locationName, tenantName, groupName);
		}
	}
	
	/**
	 * Reads a single server-wide flag; no location or tenant parameter is sent.
	 */
	private void loadClientTypeLicenses()
	{
		ServerRequest serverRequest = new ServerRequest("getShowClientTypeLicensesRequest");
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (serverResponse.getName().equals("SandRFailed"))
		{
			return;
		}
		
		// Boolean.parseBoolean gives true only for "true" in any letter case. A missing value
		// (null), "yes" or "1" all store false.
		LocationService.setShowClientTypeLicenses(Boolean.parseBoolean(serverResponse.getValue("showClientTypeLicenses")));		
	}
	
	
	/**
	 * Shows a result only when the server reports actionPerformed "no"; any other value, such as
	 * "yes", produces no UI. Callers pass it only replies that are not the marker, and the reply
	 * must carry an actionPerformed value, or the equals call throws.
	 */
	private void showActionResult(ServerResponse response)
	{
		if (response.getValue("actionPerformed").equals("no"))
		{
			// syncExec runs the runnable on the SWT UI thread and blocks this thread until it has
			// finished, so code after a showActionResult call runs only after the result has been
			// handled.
			Display.getDefault().syncExec(new ActionResultRunnable(this, response));
		}
	}

	/**
	 * Scope is set by the "location" parameter. The whole reply, not single values, goes to
	 * LocationService, so reading individual properties happens there. On failure the setter is
	 * not called.
	 */
	void loadLocationProperties(String locationName)
	{
		ServerRequest serverRequest = new ServerRequest("getLocationPropertiesRequest");
		serverRequest.addParameter("location", locationName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setLocationProperties(locationName, serverResponse);
		}
	}

	/**
	 * Has no scope parameters, so the reply describes the whole server; a failed exchange leaves
	 * the stored server properties untouched by this call.
	 */
	void loadServerProperties()
	{
		ServerResponse serverResponse = sendRequest(new ServerRequest("getServerPropertiesRequest"));
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setServerProperties(serverResponse);
		}
	}

	/**
	 * Keyed by both location and tenant, because tenant names are looked up only within their
	 * location throughout this class.
	 */
	void loadTenantProperties(String locationName, String tenantName)
	{
		ServerRequest serverRequest = new ServerRequest("getTenantPropertiesRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setTenantProperties(locationName, tenantName, serverResponse);
		}
	}

	/**
	 * The extension is identified by the same value that loadExtensions stored as its number.
	 */
	void loadExtensionProperties(String locationName, String tenantName, String extension)
	{
		ServerRequest serverRequest = new ServerRequest("getExtensionPropertiesRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("extension", extension);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setExtensionProperties(locationName, tenantName, extension, serverResponse);
		}
	}

	/**
	 * Same pattern as the other property loaders, with the queue name under the "queue" key.
	 */
	void loadQueueProperties(String locationName, String tenantName, String queueName)
	{
		ServerRequest serverRequest = new ServerRequest("getQueuePropertiesRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("queue", queueName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setQueueProperties(locationName, tenantName, queueName, serverResponse);
		}
	}

	/**
	 * The meetMeRoom name goes under the "meetMeRoom" key, matching the element name in
	 * loadMeetMeRooms.
	 */
	void loadMeetMeRoomProperties(String locationName, String tenantName, String meetMeRoomName)
	{
		ServerRequest serverRequest = new ServerRequest("getMeetMeRoomPropertiesRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("meetMeRoom", meetMeRoomName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setMeetMeRoomProperties(locationName, tenantName, meetMeRoomName, serverResponse);
		}
	}

	/**
	 * Fetches a profile's general properties; its five permission sets come from the separate
	 * loadProfile permission methods below.
	 */
	void loadProfileProperties(String locationName, String tenantName, String profileName)
	{
		ServerRequest serverRequest = new ServerRequest("getProfilePropertiesRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("profile", profileName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setProfileProperties(locationName, tenantName, profileName, serverResponse);
		}
	}

	/**
	 * The reply for one status goes to LocationService unchanged.
	 */
	void loadStatusProperties(String locationName, String tenantName, String statusName)
	{
		ServerRequest serverRequest = new ServerRequest("getStatusPropertiesRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("status", statusName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setStatusProperties(locationName, tenantName, statusName, serverResponse);
		}
	}

	/**
	 * Server-wide default permissions; like loadServerProperties, no scope parameter is sent.
	 */
	void loadDefaultPermissions()
	{
		ServerResponse serverResponse = sendRequest(new ServerRequest("getDefaultPermissionsRequest"));
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setDefaultPermissions(serverResponse);
		}
	}

	/**
	 * Fetches a group's general properties; updatePermissionGroupProperties sends such a group's
	 * members as "member" elements.
	 */
	void loadPermissionGroupProperties(String locationName, String tenantName, String groupName)
	{
		ServerRequest serverRequest = new ServerRequest("getPermissionGroupPropertiesRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("permissionGroup", groupName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setPermissionGroupProperties(locationName, tenantName, groupName, serverResponse);
		}
	}

	/**
	 * This and the next four loaders share their parameters and differ only in the request name
	 * and the LocationService setter, so each permission category is a separate round trip.
	 */
	void loadPermissionGroupSelfPermissions(String locationName, String tenantName, String groupName)
	{
		ServerRequest serverRequest = new ServerRequest("getPermissionGroupSelfPermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("permissionGroup", groupName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setPermissionGroupSelfPermissions(locationName, tenantName, groupName, serverResponse);
		}
	}

	/**
	 * Parking lot permissions for one group, in the same form as the self permissions above.
	 */
	void loadPermissionGroupParkingLotPermissions(String locationName, String tenantName, String groupName)
	{
		ServerRequest serverRequest = new ServerRequest("getPermissionGroupParkingLotPermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("permissionGroup", groupName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setPermissionGroupParkingLotPermissions(locationName, tenantName, groupName, serverResponse);
		}
	}

	/**
	 * Extension permissions for one group; the reply is stored without being read here.
	 */
	void loadPermissionGroupExtensionPermissions(String locationName, String tenantName, String groupName)
	{
		ServerRequest serverRequest = new ServerRequest("getPermissionGroupExtensionPermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("permissionGroup", groupName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setPermissionGroupExtensionPermissions(locationName, tenantName, groupName, serverResponse);
		}
	}

	/**
	 * Queue permissions for one group, keyed like the other group loaders.
	 */
	void loadPermissionGroupQueuePermissions(String locationName, String tenantName, String groupName)
	{
		ServerRequest serverRequest = new ServerRequest("getPermissionGroupQueuePermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("permissionGroup", groupName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setPermissionGroupQueuePermissions(locationName, tenantName, groupName, serverResponse);
		}
	}

	/**
	 * MeetMeRoom permissions for one group; this is the last of the five group categories.
	 */
	void loadPermissionGroupMeetMeRoomPermissions(String locationName, String tenantName, String groupName)
	{
		ServerRequest serverRequest = new ServerRequest("getPermissionGroupMeetMeRoomPermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("permissionGroup", groupName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setPermissionGroupMeetMeRoomPermissions(locationName, tenantName, groupName, serverResponse);
		}
	}

	/**
	 * The profile counterparts of the five group permission loaders, using the "profile" key in
	 * place of "permissionGroup".
	 */
	void loadProfileSelfPermissions(String locationName, String tenantName, String profileName)
	{
		ServerRequest serverRequest = new ServerRequest("getProfileSelfPermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("profile", profileName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setProfileSelfPermissions(locationName, tenantName, profileName, serverResponse);
		}
	}

	/**
	 * Parking lot permissions for one profile.
	 */
	void loadProfileParkingLotPermissions(String locationName, String tenantName, String profileName)
	{
		ServerRequest serverRequest = new ServerRequest("getProfileParkingLotPermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("profile", profileName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setProfileParkingLotPermissions(locationName, tenantName, profileName, serverResponse);
		}
	}

	/**
	 * Extension permissions for one profile.
	 */
	void loadProfileExtensionPermissions(String locationName, String tenantName, String profileName)
	{
		ServerRequest serverRequest = new ServerRequest("getProfileExtensionPermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("profile", profileName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setProfileExtensionPermissions(locationName, tenantName, profileName, serverResponse);
		}
	}

	/**
	 * Queue permissions for one profile.
	 */
	void loadProfileQueuePermissions(String locationName, String tenantName, String profileName)
	{
		ServerRequest serverRequest = new ServerRequest("getProfileQueuePermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("profile", profileName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setProfileQueuePermissions(locationName, tenantName, profileName, serverResponse);
		}
	}

	/**
	 * MeetMeRoom permissions for one profile; the reply goes to LocationService as received.
	 */
	void loadProfileMeetMeRoomPermissions(String locationName, String tenantName, String profileName)
	{
		ServerRequest serverRequest = new ServerRequest("getProfileMeetMeRoomPermissionsRequest");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("profile", profileName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.setProfileMeetMeRoomPermissions(locationName, tenantName, profileName, serverResponse);
		}
	}

	/**
	 * A parameterless action. Like the other actions below, the only visible result is the dialog
	 * that showActionResult opens when the server answers "no"; a failed exchange is only logged.
	 */
	void reloadServer()
	{
		ServerResponse serverResponse = sendRequest(new ServerRequest("reloadServerAction"));
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same shape as reloadServer. Whether the connection is still usable afterwards depends on the
	 * server and is not checked here.
	 */
	void shutdownServer()
	{
		ServerResponse serverResponse = sendRequest(new ServerRequest("shutdownServerAction"));
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The reply is used only to report an "no" outcome; no update information is read or stored
	 * here.
	 */
	void checkForUpdates()
	{
		ServerResponse serverResponse = sendRequest(new ServerRequest("checkForUpdatesAction"));
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Parameterless, like the other update actions; success shows nothing.
	 */
	void downloadAndUnpackUpdate()
	{
		ServerResponse serverResponse = sendRequest(new ServerRequest("downloadAndUnpackUpdateAction"));
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Sends the cancel request and reports only a refusal.
	 */
	void cancelUpdate()
	{
		ServerResponse serverResponse = sendRequest(new ServerRequest("cancelUpdateAction"));
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same pattern; nothing local changes on success.
	 */
	void installUpdate()
	{
		ServerResponse serverResponse = sendRequest(new ServerRequest("installUpdateAction"));
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The boolean is sent as the text "true" or "false" through String.valueOf.
	 */
	void setAutoInstall(boolean autoInstall)
	{
		ServerRequest serverRequest = new ServerRequest("setAutoInstallAction");
		serverRequest.addParameter("autoInstall", String.valueOf(autoInstall));
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Asks the server to reload one location; the local model is not refreshed here, so the caller
	 * must reload it if needed.
	 */
	void reloadLocation(String locationName)
	{
		ServerRequest serverRequest = new ServerRequest("reloadLocationAction");
		serverRequest.addParameter("location", locationName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Unlike the add methods, removal changes nothing in LocationService, whatever the server
	 * answers.
	 */
	void removeLocation(String locationName)
	{
		ServerRequest serverRequest = new ServerRequest("removeLocationAction");
		serverRequest.addParameter("location", locationName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Locations are renamed through "oldName" and "newName" keys, with no "location" key.
	 */
	void renameLocation(String oldName, String newName)
	{
		ServerRequest serverRequest = new ServerRequest("renameLocationAction");
		serverRequest.addParameter("oldName", oldName);
		serverRequest.addParameter("newName", newName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Sends every location setting as a string parameter under the "location" key, with booleans
	 * as "true" or "false". The parameter set matches addLocation except for that identifying key.
	 */
	void updateLocationProperties(String locationName, String host, String port, String login, String password,
			String originateTimeout, String jabberHost, String jabberDomain, String jabberResource, String jabberPort,
			boolean maskJabberUserNameWithProfile, boolean logJabberMessages, String adminPassword,
			boolean deviceUserMode, boolean reloadOnDialPlanReload, boolean forceClientUpdate,
			String voiceMailDirectory)
	{
		ServerRequest serverRequest = new ServerRequest("updateLocationPropertiesAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("host", host);
		serverRequest.addParameter("port", port);
		serverRequest.addParameter("login", login);
		serverRequest.addParameter("password", password);
		serverRequest.addParameter("originateTimeout", originateTimeout);
		serverRequest.addParameter("jabberHost", jabberHost);
		serverRequest.addParameter("jabberDomain", jabberDomain);
		serverRequest.addParameter("jabberResource", jabberResource);
		serverRequest.addParameter("jabberPort", jabberPort);
		serverRequest.addParameter("maskJabberUserNameWithProfile", String.valueOf(maskJabberUserNameWithProfile));
		serverRequest.addParameter("logJabberMessages", String.valueOf(logJabberMessages));
		serverRequest.addParameter("adminPassword", adminPassword);
		serverRequest.addParameter("deviceUserMode", String.valueOf(deviceUserMode));
		serverRequest.addParameter("reloadOnDialPlanReload", String.valueOf(reloadOnDialPlanReload));
		serverRequest.addParameter("forceClientUpdate", String.valueOf(forceClientUpdate));
		serverRequest.addParameter("voiceMailDirectory", voiceMailDirectory);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The new location goes under the "name" key, not "location". If the exchange fails or the
	 * server answers "no", the entry named locationName is removed from LocationService, so the
	 * local model does not keep a location the server did not create.
	 */
	void addLocation(String locationName, String host, String port, String login, String password,
			String originateTimeout, String jabberHost, String jabberDomain, String jabberResource, String jabberPort,
			boolean maskJabberUserNameWithProfile, boolean logJabberMessages, String adminPassword,
			boolean deviceUserMode, boolean reloadOnDialPlanReload, boolean forceClientUpdate,
			String voiceMailDirectory)
	{
		ServerRequest serverRequest = new ServerRequest("addLocationAction");
		serverRequest.addParameter("name", locationName);
		serverRequest.addParameter("host", host);
		serverRequest.addParameter("port", port);
		serverRequest.addParameter("login", login);
		serverRequest.addParameter("password", password);
		serverRequest.addParameter("originateTimeout", originateTimeout);
		serverRequest.addParameter("jabberHost", jabberHost);
		serverRequest.addParameter("jabberDomain", jabberDomain);
		serverRequest.addParameter("jabberResource", jabberResource);
		serverRequest.addParameter("jabberPort", jabberPort);
		serverRequest.addParameter("maskJabberUserNameWithProfile", String.valueOf(maskJabberUserNameWithProfile));
		serverRequest.addParameter("logJabberMessages", String.valueOf(logJabberMessages));
		serverRequest.addParameter("adminPassword", adminPassword);
		serverRequest.addParameter("deviceUserMode", String.valueOf(deviceUserMode));
		serverRequest.addParameter("reloadOnDialPlanReload", String.valueOf(reloadOnDialPlanReload));
		serverRequest.addParameter("forceClientUpdate", String.valueOf(forceClientUpdate));
		serverRequest.addParameter("voiceMailDirectory", voiceMailDirectory);
		ServerResponse serverResponse = sendRequest(serverRequest);
		// Unlike the other add methods, a failed exchange also removes the local location. It then
		// returns without any dialog, so the only trace of the failure is the entry logged in
		// sendRequest.
		if (serverResponse.getName().equals("SandRFailed"))
		{
			LocationService.removeLocation(locationName);
			return;
		}
		// A refusal removes the local entry first, and then the result is shown.
		if (serverResponse.getValue("actionPerformed").equals("no"))
		{
			LocationService.removeLocation(locationName);
		}
		// Reached for both "yes" and "no"; showActionResult itself ignores anything but "no", so
		// an accepted add shows nothing.
		showActionResult(serverResponse);
	}

	/**
	 * The flags table must hold a Boolean for every name in ServerPropertyFlags.NAMES. A missing
	 * name makes toString throw a NullPointerException, and a value of another type makes the cast
	 * throw a ClassCastException, in both cases before the request is sent.
	 */
	void updateServerProperties(String clientPort, String cliPort, String httpPort, String adminUserName,
			String adminPassword, String updateSiteUrl, String remoteHost, String remotePort, String remoteLogin,
			String remotePassword, Hashtable flags)
	{
		ServerRequest serverRequest = new ServerRequest("updateServerPropertiesAction");
		serverRequest.addParameter("clientPort", clientPort);
		serverRequest.addParameter("cliPort", cliPort);
		serverRequest.addParameter("httpPort", httpPort);
		serverRequest.addParameter("adminUserName", adminUserName);
		serverRequest.addParameter("adminPassword", adminPassword);
		serverRequest.addParameter("updateSiteUrl", updateSiteUrl);
		serverRequest.addParameter("remoteHost", remoteHost);
		serverRequest.addParameter("remotePort", remotePort);
		serverRequest.addParameter("remoteLogin", remoteLogin);
		serverRequest.addParameter("remotePassword", remotePassword);
		// One parameter per flag name, in array order. For example, a name mapped to Boolean.FALSE
		// is sent under that name as "false".
		for (int i = 0; i < ServerPropertyFlags.NAMES.length; i++)
		{
			serverRequest.addParameter(ServerPropertyFlags.NAMES[i],
					((Boolean) flags.get(ServerPropertyFlags.NAMES[i])).toString());
		}
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The removal is done only on the server; LocationService is not touched here.
	 */
	void removeTenant(String locationName, String tenantName)
	{
		ServerRequest serverRequest = new ServerRequest("removeTenantAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The tenant rename stays within one location; the old and new names use the same keys as the
	 * location rename.
	 */
	void renameTenant(String locationName, String oldName, String newName)
	{
		ServerRequest serverRequest = new ServerRequest("renameTenantAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("oldName", oldName);
		serverRequest.addParameter("newName", newName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The tenant is identified under the "tenant" key; booleans go through String.valueOf and all
	 * other settings are sent as given.
	 */
	void updateTenantProperties(String locationName, String tenantName, String adminPassword,
			String originatingContext, String redirectingContext, String agentLoginContext, String musicOnHoldClass,
			String recordFileNameParseString, String recordFileExtension, boolean recordMixMode,
			boolean pageStatusEnabled, String pageContext, boolean ringingStatusEnabled, String outsideLineNumber)
	{
		ServerRequest serverRequest = new ServerRequest("updateTenantPropertiesAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("adminPassword", adminPassword);
		serverRequest.addParameter("originatingContext", originatingContext);
		serverRequest.addParameter("redirectingContext", redirectingContext);
		serverRequest.addParameter("agentLoginContext", agentLoginContext);
		serverRequest.addParameter("musicOnHoldClass", musicOnHoldClass);
		serverRequest.addParameter("recordFileNameParseString", recordFileNameParseString);
		serverRequest.addParameter("recordFileExtension", recordFileExtension);
		serverRequest.addParameter("recordMixMode", String.valueOf(recordMixMode));
		serverRequest.addParameter("pageStatusEnabled", String.valueOf(pageStatusEnabled));
		serverRequest.addParameter("pageContext", pageContext);
		serverRequest.addParameter("ringingStatusEnabled", String.valueOf(ringingStatusEnabled));
		serverRequest.addParameter("outsideLineNumber", outsideLineNumber);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The new tenant's name goes under the "name" key with its parent under "location". Only a
	 * "no" answer removes the local tenant; unlike addLocation, a failed exchange leaves it in
	 * place.
	 */
	void addTenant(String locationName, String tenantName, String adminPassword,
			String originatingContext, String redirectingContext, String agentLoginContext, String musicOnHoldClass,
			String recordFileNameParseString, String recordFileExtension, boolean recordMixMode,
			boolean pageStatusEnabled, String pageContext, boolean ringingStatusEnabled, String outsideLineNumber)
	{
		ServerRequest serverRequest = new ServerRequest("addTenantAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("name", tenantName);
		serverRequest.addParameter("adminPassword", adminPassword);
		serverRequest.addParameter("originatingContext", originatingContext);
		serverRequest.addParameter("redirectingContext", redirectingContext);
		serverRequest.addParameter("agentLoginContext", agentLoginContext);
		serverRequest.addParameter("musicOnHoldClass", musicOnHoldClass);
		serverRequest.addParameter("recordFileNameParseString", recordFileNameParseString);
		serverRequest.addParameter("recordFileExtension", recordFileExtension);
		serverRequest.addParameter("recordMixMode", String.valueOf(recordMixMode));
		serverRequest.addParameter("pageStatusEnabled", String.valueOf(pageStatusEnabled));
		serverRequest.addParameter("pageContext", pageContext);
		serverRequest.addParameter("ringingStatusEnabled", String.valueOf(ringingStatusEnabled));
		serverRequest.addParameter("outsideLineNumber", outsideLineNumber);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			if (serverResponse.getValue("actionPerformed").equals("no"))
			{
				// Removes the tenant from LocationService before the dialog appears.
				LocationService.removeTenant(locationName, tenantName);
			}
			showActionResult(serverResponse);
		}
	}

	/**
	 * Identifies the extension by its number under the "extension" key, as loadExtensions stored
	 * it.
	 */
	void removeExtension(String locationName, String tenantName, String extension)
	{
		ServerRequest serverRequest = new ServerRequest("removeExtensionAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("extension", extension);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same rename shape as the other types, scoped by location and tenant.
	 */
	void renameExtension(String locationName, String tenantName, String oldName, String newName)
	{
		ServerRequest serverRequest = new ServerRequest("renameExtensionAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("oldName", oldName);
		serverRequest.addParameter("newName", newName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Scalar settings become parameters, and each agent string becomes its own "agent" element
	 * with one attribute, also called "agent".
	 */
	void updateExtensionProperties(String locationName, String tenantName, String extension, String name,
			String peerName, String alternateOriginationMethod, String voiceMailBox, String voiceMailBoxContext,
			String cellPhoneNumber, String email, String originatingContext, String redirectingContext,
			String agentLoginContext, String agentLoginInterface, String agentLoginName, String agentLoginPenalty,
			String musicOnHoldClass, boolean autoAnswer, Vector agents)
	{
		ServerRequest serverRequest = new ServerRequest("updateExtensionPropertiesAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("extension", extension);
		serverRequest.addParameter("name", name);
		serverRequest.addParameter("peerName", peerName);
		serverRequest.addParameter("alternateOriginationMethod", alternateOriginationMethod);
		serverRequest.addParameter("voiceMailBox", voiceMailBox);
		serverRequest.addParameter("voiceMailBoxContext", voiceMailBoxContext);
		serverRequest.addParameter("cellPhoneNumber", cellPhoneNumber);
		serverRequest.addParameter("email", email);
		serverRequest.addParameter("originatingContext", originatingContext);
		serverRequest.addParameter("redirectingContext", redirectingContext);
		serverRequest.addParameter("agentLoginContext", agentLoginContext);
		serverRequest.addParameter("agentLoginInterface", agentLoginInterface);
		serverRequest.addParameter("agentLoginName", agentLoginName);
		serverRequest.addParameter("agentLoginPenalty", agentLoginPenalty);
		serverRequest.addParameter("musicOnHoldClass", musicOnHoldClass);
		serverRequest.addParameter("autoAnswer", String.valueOf(autoAnswer));
		// Agents are sent in the Vector's order. An empty Vector adds no elements, and an element
		// that is not a String fails the cast and stops the method before sending.
		Enumeration agentEnumeration = agents.elements();
		while (agentEnumeration.hasMoreElements())
		{
			serverRequest.addElement("agent", new String[]{"agent"}, new String[]{(String) agentEnumeration.nextElement()});
		}
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Here the "extension" key carries the identifying number while "name" carries the display
	 * name, and the rollback after a "no" removes the extension by that number.
	 */
	void addExtension(String locationName, String tenantName, String extension, String name,
			String peerName, String alternateOriginationMethod, String voiceMailBox, String voiceMailBoxContext,
			String cellPhoneNumber, String email, String originatingContext, String redirectingContext,
			String agentLoginContext, String agentLoginInterface, String agentLoginName, String agentLoginPenalty,
			String musicOnHoldClass, boolean autoAnswer, Vector agents)
	{
		ServerRequest serverRequest = new ServerRequest("addExtensionAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("extension", extension);
		serverRequest.addParameter("name", name);
		serverRequest.addParameter("peerName", peerName);
		serverRequest.addParameter("alternateOriginationMethod", alternateOriginationMethod);
		serverRequest.addParameter("voiceMailBox", voiceMailBox);
		serverRequest.addParameter("voiceMailBoxContext", voiceMailBoxContext);
		serverRequest.addParameter("cellPhoneNumber", cellPhoneNumber);
		serverRequest.addParameter("email", email);
		serverRequest.addParameter("originatingContext", originatingContext);
		serverRequest.addParameter("redirectingContext", redirectingContext);
		serverRequest.addParameter("agentLoginContext", agentLoginContext);
		serverRequest.addParameter("agentLoginInterface", agentLoginInterface);
		serverRequest.addParameter("agentLoginName", agentLoginName);
		serverRequest.addParameter("agentLoginPenalty", agentLoginPenalty);
		serverRequest.addParameter("musicOnHoldClass", musicOnHoldClass);
		serverRequest.addParameter("autoAnswer", String.valueOf(autoAnswer));
		Enumeration agentEnumeration = agents.elements();
		while (agentEnumeration.hasMoreElements())
		{
			// Each agent becomes one element with a one-item attribute array, the same layout as
			// in updateExtensionProperties.
			serverRequest.addElement("agent", new String[]{"agent"}, new String[]{(String) agentEnumeration.nextElement()});
		}
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			if (serverResponse.getValue("actionPerformed").equals("no"))
			{
				// The extension number, not its display name, identifies the entry to remove,
				// matching how loadExtensions registered it.
				LocationService.removeExtension(locationName, tenantName, extension);
			}
			showActionResult(serverResponse);
		}
	}

	/**
	 * Server-side removal only; a failed exchange is only logged.
	 */
	void removeQueue(String locationName, String tenantName, String queueName)
	{
		ServerRequest serverRequest = new ServerRequest("removeQueueAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("queue", queueName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Renames a queue within its location and tenant.
	 */
	void renameQueue(String locationName, String tenantName, String oldName, String newName)
	{
		ServerRequest serverRequest = new ServerRequest("renameQueueAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("oldName", oldName);
		serverRequest.addParameter("newName", newName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Sends both "name" and "queue". The rollback in addQueue uses "name", so that value is the
	 * one LocationService uses to identify the queue.
	 */
	void updateQueueProperties(String locationName, String tenantName, String name, String queue,
			String extension, String context)
	{
		ServerRequest serverRequest = new ServerRequest("updateQueuePropertiesAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("name", name);
		serverRequest.addParameter("queue", queue);
		serverRequest.addParameter("extension", extension);
		serverRequest.addParameter("context", context);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * A "no" answer removes the local queue registered under name; a failed exchange leaves it.
	 */
	void addQueue(String locationName, String tenantName, String name, String queue,
			String extension, String context)
	{
		ServerRequest serverRequest = new ServerRequest("addQueueAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("name", name);
		serverRequest.addParameter("queue", queue);
		serverRequest.addParameter("extension", extension);
		serverRequest.addParameter("context", context);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			if (serverResponse.getValue("actionPerformed").equals("no"))
			{
				LocationService.removeQueue(locationName, tenantName, name);
			}
			showActionResult(serverResponse);
		}
	}

	/**
	 * The removeAllUsers choice is sent as "true" or "false"; what it does is decided by the
	 * server.
	 */
	void removeMeetMeRoom(String locationName, String tenantName, String meetMeRoomName, boolean removeAllUsers)
	{
		ServerRequest serverRequest = new ServerRequest("removeMeetMeRoomAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("meetMeRoom", meetMeRoomName);
		serverRequest.addParameter("removeAllUsers", String.valueOf(removeAllUsers));
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Renames one meetMeRoom within its location and tenant.
	 */
	void renameMeetMeRoom(String locationName, String tenantName, String oldName, String newName)
	{
		ServerRequest serverRequest = new ServerRequest("renameMeetMeRoomAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("oldName", oldName);
		serverRequest.addParameter("newName", newName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The caller builds the whole request, including its name and parameters; this method only
	 * sends it and reports a refusal.
	 */
	void updateMeetMeRoomProperties(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The request arrives already built. The three name arguments are not added to it and are used
	 * only to remove the local meetMeRoom when the server answers "no", so they must name the same
	 * room as the request.
	 */
	void addMeetMeRoom(String locationName, String tenantName, String meetMeRoomName, ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			if (serverResponse.getValue("actionPerformed").equals("no"))
			{
				LocationService.removeMeetMeRoom(locationName, tenantName, meetMeRoomName);
			}
			showActionResult(serverResponse);
		}
	}

	/**
	 * Server-side removal of one profile; nothing local changes here.
	 */
	void removeProfile(String locationName, String tenantName, String profileName)
	{
		ServerRequest serverRequest = new ServerRequest("removeProfileAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("profile", profileName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Renames a profile within its location and tenant.
	 */
	void renameProfile(String locationName, String tenantName, String oldName, String newName)
	{
		ServerRequest serverRequest = new ServerRequest("renameProfileAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("oldName", oldName);
		serverRequest.addParameter("newName", newName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Sends the profile's settings, colours included, as string parameters, and its extension list
	 * as repeated "extension" elements.
	 */
	void updateProfileProperties(String locationName, String tenantName, String profileName, String password,
			String jabberHost, String jabberDomain, String jabberResource, String jabberPort, String jabberUserName,
			String jabberPassword, boolean canViewEveryone, boolean chanSpyBarge, Edition edition,
			String unregisteredColor, String registeredColor, String ringingColor, String pendingColor,
			String localLinkedColor, String outsideLinkedColor, String queueLinkedColor, Vector extensions)
	{
		ServerRequest serverRequest = new ServerRequest("updateProfilePropertiesAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("profile", profileName);
		serverRequest.addParameter("password", password);
		serverRequest.addParameter("jabberHost", jabberHost);
		serverRequest.addParameter("jabberDomain", jabberDomain);
		serverRequest.addParameter("jabberResource", jabberResource);
		serverRequest.addParameter("jabberPort", jabberPort);
		serverRequest.addParameter("jabberUserName", jabberUserName);
		serverRequest.addParameter("jabberPassword", jabberPassword);
		serverRequest.addParameter("canViewEveryone", String.valueOf(canViewEveryone));
		serverRequest.addParameter("chanSpyBarge", String.valueOf(chanSpyBarge));
		// edition must not be null, since toString is called on it before anything is sent.
		serverRequest.addParameter("edition", edition.toString());
		serverRequest.addParameter("unregisteredColor", unregisteredColor);
		serverRequest.addParameter("registeredColor", registeredColor);
		serverRequest.addParameter("ringingColor", ringingColor);
		serverRequest.addParameter("pendingColor", pendingColor);
		serverRequest.addParameter("localLinkedColor", localLinkedColor);
		serverRequest.addParameter("outsideLinkedColor", outsideLinkedColor);
		serverRequest.addParameter("queueLinkedColor", queueLinkedColor);
		// Index order is kept, and an empty Vector adds no "extension" elements; each element must
		// be a String.
		for (int i = 0; i < extensions.size(); i++)
		{
			serverRequest.addElement("extension", new String[]{"extNumber"}, new String[]{(String) extensions.get(i)});
		}
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same payload as updateProfileProperties, except that the new profile's name goes under
	 * "name" instead of "profile". A "no" answer removes that name locally.
	 */
	void addProfile(String locationName, String tenantName, String profileName, String password,
			String jabberHost, String jabberDomain, String jabberResource, String jabberPort, String jabberUserName,
			String jabberPassword, boolean canViewEveryone, boolean chanSpyBarge, Edition edition,
			String unregisteredColor, String registeredColor, String ringingColor, String pendingColor,
			String localLinkedColor, String outsideLinkedColor, String queueLinkedColor, Vector extensions)
	{
		ServerRequest serverRequest = new ServerRequest("addProfileAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("name", profileName);
		serverRequest.addParameter("password", password);
		serverRequest.addParameter("jabberHost", jabberHost);
		serverRequest.addParameter("jabberDomain", jabberDomain);
		serverRequest.addParameter("jabberResource", jabberResource);
		serverRequest.addParameter("jabberPort", jabberPort);
		serverRequest.addParameter("jabberUserName", jabberUserName);
		serverRequest.addParameter("jabberPassword", jabberPassword);
		serverRequest.addParameter("canViewEveryone", String.valueOf(canViewEveryone));
		serverRequest.addParameter("chanSpyBarge", String.valueOf(chanSpyBarge));
		serverRequest.addParameter("edition", edition.toString());
		serverRequest.addParameter("unregisteredColor", unregisteredColor);
		serverRequest.addParameter("registeredColor", registeredColor);
		serverRequest.addParameter("ringingColor", ringingColor);
		serverRequest.addParameter("pendingColor", pendingColor);
		serverRequest.addParameter("localLinkedColor", localLinkedColor);
		serverRequest.addParameter("outsideLinkedColor", outsideLinkedColor);
		serverRequest.addParameter("queueLinkedColor", queueLinkedColor);
		for (int i = 0; i < extensions.size(); i++)
		{
			serverRequest.addElement("extension", new String[]{"extNumber"}, new String[]{(String) extensions.get(i)});
		}
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			if (serverResponse.getValue("actionPerformed").equals("no"))
			{
				LocationService.removeProfile(locationName, tenantName, profileName);
			}
			showActionResult(serverResponse);
		}
	}

	/**
	 * Sends one set of seven colours, scoped only by location and tenant; no profile is named in
	 * the request.
	 */
	void applyColorsToAllProfiles(String locationName, String tenantName, String unregisteredColor,
			String registeredColor, String ringingColor, String pendingColor, String localLinkedColor,
			String outsideLinkedColor, String queueLinkedColor)
	{
		ServerRequest serverRequest = new ServerRequest("applyColorsToAllProfiles");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("unregisteredColor", unregisteredColor);
		serverRequest.addParameter("registeredColor", registeredColor);
		serverRequest.addParameter("ringingColor", ringingColor);
		serverRequest.addParameter("pendingColor", pendingColor);
		serverRequest.addParameter("localLinkedColor", localLinkedColor);
		serverRequest.addParameter("outsideLinkedColor", outsideLinkedColor);
		serverRequest.addParameter("queueLinkedColor", queueLinkedColor);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Server-side removal of one status; the local model is not changed.
	 */
	void removeStatus(String locationName, String tenantName, String statusName)
	{
		ServerRequest serverRequest = new ServerRequest("removeStatusAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("status", statusName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Renames a status within its location and tenant.
	 */
	void renameStatus(String locationName, String tenantName, String oldName, String newName)
	{
		ServerRequest serverRequest = new ServerRequest("renameStatusAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("oldName", oldName);
		serverRequest.addParameter("newName", newName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Both update and add send the status under the "status" key together with its type.
	 */
	void updateStatusProperties(String locationName, String tenantName, String statusName, String type)
	{
		ServerRequest serverRequest = new ServerRequest("updateStatusPropertiesAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("status", statusName);
		serverRequest.addParameter("type", type);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Unlike the other add methods, the new status is identified by "status" rather than "name". A
	 * "no" answer removes it locally.
	 */
	void addStatus(String locationName, String tenantName, String statusName, String type)
	{
		ServerRequest serverRequest = new ServerRequest("addStatusAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("status", statusName);
		serverRequest.addParameter("type", type);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			if (serverResponse.getValue("actionPerformed").equals("no"))
			{
				LocationService.removeStatus(locationName, tenantName, statusName);
			}
			showActionResult(serverResponse);
		}
	}

	/**
	 * Sends a request the caller has already built, like the other update methods that take a
	 * ServerRequest.
	 */
	void updateDefaultPermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Removes one group on the server only.
	 */
	void removePermissionGroup(String locationName, String tenantName, String groupName)
	{
		ServerRequest serverRequest = new ServerRequest("removePermissionGroupAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("permissionGroup", groupName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Renames a group within its location and tenant.
	 */
	void renamePermissionGroup(String locationName, String tenantName, String oldName, String newName)
	{
		ServerRequest serverRequest = new ServerRequest("renamePermissionGroupAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("oldName", oldName);
		serverRequest.addParameter("newName", newName);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Each member string becomes a "member" element with a single "name" attribute. An empty
	 * Vector sends the group with no member elements.
	 */
	void updatePermissionGroupProperties(String locationName, String tenantName, String groupName, Vector members)
	{
		ServerRequest serverRequest = new ServerRequest("updatePermissionGroupPropertiesAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("permissionGroup", groupName);
		for (int i = 0; i < members.size(); i++)
		{
			serverRequest.addElement("member", new String[]{"name"}, new String[]{(String) members.get(i)});
		}
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The new group's name goes under "name". On a "no" answer the local group is removed before
	 * the dialog appears.
	 */
	void addPermissionGroup(String locationName, String tenantName, String groupName, Vector members)
	{
		ServerRequest serverRequest = new ServerRequest("addPermissionGroupAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("name", groupName);
		for (int i = 0; i < members.size(); i++)
		{
			serverRequest.addElement("member", new String[]{"name"}, new String[]{(String) members.get(i)});
		}
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			if (serverResponse.getValue("actionPerformed").equals("no"))
			{
				LocationService.removePermissionGroup(locationName, tenantName, groupName);
			}
			showActionResult(serverResponse);
		}
	}

	/**
	 * The caller supplies the fully built request; this method only sends it and reports a refusal
	 * through showActionResult.
	 */
	void updatePermissionGroupSelfPermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same as above for parking lot permissions.
	 */
	void updatePermissionGroupParkingLotPermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same pattern; the request's contents are entirely up to the caller.
	 */
	void updatePermissionGroupExtensionPermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same pattern for group queue permissions.
	 */
	void updatePermissionGroupQueuePermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The last group permission sender; nothing local changes here.
	 */
	void updatePermissionGroupMeetMeRoomPermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Profile counterpart of the group senders; the caller builds the request.
	 */
	void updateProfileSelfPermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same pattern for profile parking lot permissions.
	 */
	void updateProfileParkingLotPermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same pattern for profile extension permissions.
	 */
	void updateProfileExtensionPermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same pattern for profile queue permissions.
	 */
	void updateProfileQueuePermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * Same pattern for profile meetMeRoom permissions.
	 */
	void updateProfileMeetMeRoomPermissions(ServerRequest serverRequest)
	{
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
		}
	}

	/**
	 * The key is sent unchanged under "key" with the location and tenant. Unlike the add methods,
	 * the result is shown before the local state is changed.
	 */
	void activateTenant(String locationName, String tenantName, String key)
	{
		ServerRequest serverRequest = new ServerRequest("activateTenantAction");
		serverRequest.addParameter("location", locationName);
		serverRequest.addParameter("tenant", tenantName);
		serverRequest.addParameter("key", key);
		ServerResponse serverResponse = sendRequest(serverRequest);
		if (!serverResponse.getName().equals("SandRFailed"))
		{
			showActionResult(serverResponse);
			// Because syncExec returns only after the dialog's runnable has finished, the tenant
			// is marked as not activated only after the user has been shown the refusal.
			if (serverResponse.getValue("actionPerformed").equals("no"))
			{
				LocationService.markTenantNotActivated(locationName, tenantName);
			}
		}
	}
}
