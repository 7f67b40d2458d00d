/*
 * Turns each admin operation into one blocking request and reply over a single ServerConnection,
 * then applies the reply to the static AdminManager model or sends it to a prompt on the SWT
 * display thread. Most request methods follow the same path: build an OutgoingMessage with a fixed
 * type string and named string parameters, send it through sendRequest, test for the synthetic
 * "SandRFailed" type, and only then read the reply. Load methods copy reply data into
 * AdminManager. Action methods pass the reply to showServerReply, and several add methods first
 * roll back a local entry when the server answers "no". The connection is the only state the
 * methods share.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.views.Edition;
import com.evleren.operatorpanel.adminplugin.views.ServerPropertiesView;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

/**
 * Issues every admin request over one ServerConnection and either applies the reply to
 * AdminManager or shows it to the user. A transport failure never escapes as a timeout or
 * interrupt exception: it comes back as a reply of type "SandRFailed", and every caller checks
 * that type before reading any reply parameter.
 */
public final class AdminRequests
{
    /**
     * Set once by the constructor; a null connection makes the first request throw
     * NullPointerException.
     */
    private ServerConnection connection = null;
    
    /**
     * Stores the connection without checking it and sends nothing. The first network traffic
     * happens on the first load or action call, and every later call reuses this same connection
     * object.
     */
    public AdminRequests(ServerConnection connection)
    {
        this.connection = connection;
    }
    
    /**
     * Sends one message and blocks until its reply or a failure. A timeout or an interrupt is
     * logged and turned into a synthetic reply of type "SandRFailed" with no parameters, so
     * callers test the type instead of catching. Any other exception from the connection is not
     * caught here and reaches the caller.
     */
    private SocketMessage sendRequest(final OutgoingMessage message)
    {
        try
        {
            // The reply is awaited on the current thread. If that thread is the SWT display
            // thread, the UI cannot repaint or take input until the reply or a failure arrives.
            return this.connection.sendRequest(message);
        }
        catch(ReplyTimeoutException exception)
        {
            // The log entry is the only visible trace of a timeout. No caller in this class shows
            // a prompt for the failure reply; each one just tests its type and stops or rolls
            // back.
            AdminLog.logError("Socket timedout while listening for reply from server", exception);
            // Built from a fresh outgoing message so that getMessageType works on the failure
            // reply just as it does on a real one.
            return new SocketMessage(new OutgoingMessage("SandRFailed").toXml());
        }
        catch(InterruptedException exception)
        {
            // An interrupt produces the same failure reply as a timeout, so callers cannot tell
            // the two causes apart. Only the logged message differs.
            AdminLog.logError("Request queue interrupted while waiting for request reply.", exception);
            return new SocketMessage(new OutgoingMessage("SandRFailed").toXml());
        }
    }
    
    
    /**
     * The whole fetch runs on the calling thread, one request at a time.
     */
    public final void reloadLocations(boolean showList)
    {
        // Calls straight into loadLocations without clearing the model first, so how locations
        // already present are treated depends on AdminManager.addLocation.
        loadLocations();
    }
    /**
     * Fetches a single flag from the server and passes it to AdminManager.setBusy.
     */
    public final void reloadClientTypeLicenses(boolean showList)
    {
        // When the request fails, setBusy is not called at all, so whatever state it set earlier
        // stays until a later reload succeeds.
        loadClientTypeLicenses();
    }
    
    
    /**
     * Fetches the full tree depth first: each location, then its tenants, then six lists per
     * tenant. Every step is a separate blocking round trip, so the request count grows with the
     * tree. For example, 2 locations with 3 tenants each cost 1 + 2 + 2*3*6 = 39 requests. A
     * failed request only skips its own branch; siblings loaded before or after it are unaffected.
     */
    private void loadLocations()
    {
        // The list request carries no parameters, unlike every request further down the tree,
        // which is scoped by location and, below that, by tenant.
        final OutgoingMessage message = new OutgoingMessage("getLocationElementsRequest");
        
        // Everything starts here. If this first step fails, no further request is sent, so the
        // whole reload costs one round trip and one log entry.
        final SocketMessage reply = sendRequest(message);
        
        // When the location list itself fails, nothing is added, and the model keeps whatever it
        // held before.
        if(reply.getMessageType().equals("SandRFailed"))
            return;
        
        // With zero locations the loop is skipped and no tenant requests are sent.
        final int locationCount = reply.getParamCount("location");
        
        // Locations are handled in reply order, and each location's subtree is loaded completely
        // before the next location name is read. For example, location 0's tenants and their six
        // lists are all fetched before location 1 is touched.
        for(int i = 0; i < locationCount; i++)
        {
            // The name from the i-th "location" element becomes the key for every request and
            // every model call in this location's subtree, so it is sent back to the server
            // exactly as it arrived.
            final String locationName = reply.getTagParam("location", i, "name");
            
            // The location must exist in the model before loadTenants runs, since tenant entries
            // are attached under it.
            AdminManager.addLocation(locationName, false, false, false);
            
            // Returns only after the tenant request and all six child requests per tenant for this
            // location have come back or failed, so one slow location delays every later one.
            loadTenants(locationName);
        }
    }
    /**
     * Loads the tenants of one location and, for each one, the six child lists. A failed tenant
     * request adds no tenants to that location.
     */
    private void loadTenants(final String location)
    {
        final OutgoingMessage message = new OutgoingMessage("getTenantElementsRequest");
        
        // The location name comes straight from the list reply and is sent back unchanged, which
        // limits the reply to that single location's tenants.
        message.setParam("location", location);
        
        final SocketMessage reply = sendRequest(message);
        
        // On failure the location already added by loadLocations stays in the model with no
        // tenants, and the loop in loadLocations moves on to the next location as usual.
        if(reply.getMessageType().equals("SandRFailed"))
            return;
        
        // With zero tenants the loop is skipped and none of the six child requests is sent. For
        // example, a location with no tenants costs just this one request beyond the location
        // list.
        final int tenantCount = reply.getParamCount("tenant");
        
        for(int i = 0; i < tenantCount; i++)
        {
            // The i-th "tenant" element's "name" attribute is the tenant key handed, together with
            // the location, to setLocationItemValue and then to all six child loaders.
            final String tenantName = reply.getTagParam("tenant", i, "name");
            
            // Registers the tenant before its children are loaded so the child entries have a
            // parent. The cast on null only names the parameter's type.
            AdminManager.setLocationItemValue(location, tenantName, (SocketMessage) null);
            
            // The six loads are independent: each sends its own request, and a failure in one does
            // not stop the others.
            loadExtensions(location, tenantName);
            // Each loader sends its request before it knows whether the list is empty, so a tenant
            // costs six round trips even when all six lists come back empty.
            loadQueues(location, tenantName);
            loadMeetMeRooms(location, tenantName);
            loadProfiles(location, tenantName);
            loadStatuses(location, tenantName);
            loadPermissionGroups(location, tenantName);
        }
    }
    /**
     * Both attributes are read from the same indexed element, so index i always pairs a number
     * with its own name.
     */
    private void loadExtensions(final String location, final String tenant)
    {
        final OutgoingMessage message = new OutgoingMessage("getExtensionElementsRequest");
        
        // Every child loader sends both location and tenant. A tenant name is never sent alone in
        // this class, and the same pair is passed to each AdminManager call for the items found.
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        
        final SocketMessage reply = sendRequest(message);
        
        // On failure this tenant simply gets no extensions in the model, and loadTenants still
        // goes on to call loadQueues and the loaders after it.
        if(reply.getMessageType().equals("SandRFailed"))
            return;
        
        // With zero extensions nothing is added.
        final int extensionCount  = reply.getParamCount("extension");
        
        // For example, a reply with 3 "extension" elements makes three addExtension calls, with i
        // = 0, 1 and 2, in the order the elements appear in the reply.
        for(int i = 0; i < extensionCount; i++)
        {
            final String number = reply.getTagParam("extension", i, "number");
            final String name = reply.getTagParam("extension", i, "name");
            
            AdminManager.addExtension(location, tenant, number, name);
        }
    }
    /**
     * Same pattern as loadExtensions, but only a name is read for each queue.
     */
    private void loadQueues(final String location, final String tenant)
    {
        // The queue list uses the same two-key request as the extension list; only the message
        // type and the element name "queue" differ.
        final OutgoingMessage message = new OutgoingMessage("getQueueElementsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        
        final SocketMessage reply = sendRequest(message);
        
        // A failed queue request leaves the tenant with no queues, but the meet-me room, profile,
        // status and permission group loads that follow still run.
        if(reply.getMessageType().equals("SandRFailed"))
            return;
        
        final int queueCount = reply.getParamCount("queue");
        
        for(int i = 0; i < queueCount; i++)
        {
            final String name = reply.getTagParam("queue", i, "name");
            
            // Only the queue name reaches the model. Queue properties come only through
            // loadQueueProperties, which this loader does not call.
            AdminManager.addQueue(location, tenant, name);
        }
    }
    /**
     * Same pattern, keyed on "meetMeRoom" elements.
     */
    private void loadMeetMeRooms(final String location, final String tenant)
    {
        final OutgoingMessage message = new OutgoingMessage("getMeetMeRoomElementsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        
        final SocketMessage reply = sendRequest(message);
        
        if(reply.getMessageType().equals("SandRFailed"))
            return;
        
        final int meetMeRoomCount = reply.getParamCount("meetMeRoom");
        
        for(int i = 0; i < meetMeRoomCount; i++)
        {
            final String name = reply.getTagParam("meetMeRoom", i, "name");
            
            // Only the room name is stored here; room details come only through
            // loadMeetMeRoomProperties, which this loader does not call.
            AdminManager.addMeetMeRoom(location, tenant, name);
        }
    }
    /**
     * Same pattern, keyed on "profile" elements.
     */
    private void loadProfiles(final String location, final String tenant)
    {
        final OutgoingMessage message = new OutgoingMessage("getProfileElementsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        
        final SocketMessage reply = sendRequest(message);
        
        if(reply.getMessageType().equals("SandRFailed"))
            return;
        
        final int profileCount = reply.getParamCount("profile");
        
        for(int i = 0; i < profileCount; i++)
        {
            final String name = reply.getTagParam("profile", i, "name");
            
            // Only the profile name is stored. Profile properties and the five profile permission
            // lists each need their own request, and none of those is sent from this loader.
            AdminManager.addProfile(location, tenant, name);
        }
    }
    /**
     * Same pattern, keyed on "status" elements.
     */
    private void loadStatuses(final String location, final String tenant)
    {
        final OutgoingMessage message = new OutgoingMessage("getStatusElementsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        
        final SocketMessage reply = sendRequest(message);
        
        if(reply.getMessageType().equals("SandRFailed"))
            return;
        
        final int statusCount = reply.getParamCount("status");
        
        for(int i = 0; i < statusCount; i++)
        {
            final String name = reply.getTagParam("status", i, "name");
            
            // Only the status name is stored; the status's properties arrive only through
            // loadStatusProperties.
            AdminManager.addStatus(location, tenant, name);
        }
    }
    /**
     * Same pattern, keyed on "permissionGroup" elements.
     */
    private void loadPermissionGroups(final String location, final String tenant)
    {
        final OutgoingMessage message = new OutgoingMessage("getPermissionGroupElementsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        
        final SocketMessage reply = sendRequest(message);
        
        if(reply.getMessageType().equals("SandRFailed"))
            return;
        
        final int permissionGroupCount = reply.getParamCount("permissionGroup");
        
        for(int i = 0; i < permissionGroupCount; i++)
        {
            final String name = reply.getTagParam("permissionGroup", i, "name");
            
            // Only the group name is stored. Permission group properties and the five
            // permission-group permission lists are fetched by separate methods, not by this
            // loader.
            AdminManager.addPermissionGroup(location, tenant, name);
        }
    }
    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case. A missing or different
     * value gives false before it reaches setBusy.
     */
    private void loadClientTypeLicenses()
    {
        // The request carries no parameters, and the reply holds the answer as one named value.
        final OutgoingMessage message = new OutgoingMessage("getShowClientTypeLicensesRequest");
        
        final SocketMessage reply = sendRequest(message);
        
        if(reply.getMessageType().equals("SandRFailed"))
            return;
        
        // For example, "true" or "TRUE" gives true, while "yes" or "1" gives false, and setBusy
        // receives that boolean.
        AdminManager.setBusy(Boolean.parseBoolean(reply.getParam("showClientTypeLicenses")));
    }
    /**
     * Shows a prompt only when the server reports actionPerformed as "no"; any other value counts
     * as success and shows nothing. Every caller checks for "SandRFailed" before calling this,
     * because the synthetic failure reply carries no actionPerformed parameter.
     */
    private void showServerReply(final SocketMessage reply)
    {
        // The test is exact and case-sensitive: "no" opens the prompt, while "No", "NO" or "yes"
        // count as success and show nothing. If this method already runs on the display thread,
        // syncExec runs the prompt at once instead of queuing it.
        if(reply.getParam("actionPerformed").equals("no"))
        {
            // syncExec runs the prompt on the display thread and blocks this thread until the
            // prompt's run method returns, so the calling request method does not continue until
            // then.
            Display.getDefault().syncExec(new ErrorPrompt(this, reply));
        }
    }
    
    
    /**
     * When a property load hits a transport failure, the model is left untouched, so any earlier
     * properties for that item stay in place.
     */
    void loadLocationProperties(final String location)
    {
        final OutgoingMessage message = new OutgoingMessage("getLocationPropertiesRequest");
        
        // The location name is the only key, and the same name is passed on to
        // setLocationProperties together with the reply.
        message.setParam("location", location);
        
        final SocketMessage reply = sendRequest(message);
        
        // The reply is handed over whole. This method reads none of its parameters, so any reading
        // of individual properties happens in the setter.
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setLocationProperties(location, reply);
    }
    /**
     * Like loadDefaultPermissions, this load takes no arguments.
     */
    void loadServerProperties()
    {
        // No parameters are sent, because server properties are not tied to any location or
        // tenant.
        final SocketMessage reply = sendRequest(new OutgoingMessage("getServerPropertiesRequest"));
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setServerProperties(reply);
    }
    void loadTenantProperties(final String location, final String tenant)
    {
        // Keyed by the same location and tenant pair the tree loaders use, so names taken from the
        // loaded tree can be passed in unchanged.
        final OutgoingMessage message = new OutgoingMessage("getTenantPropertiesRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        
        final SocketMessage reply = sendRequest(message);
        
        // The failure reply is not passed on, so setTenantProperties only ever receives a reply
        // that came from the server.
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setTenantProperties(location, tenant, reply);
    }
    /**
     * Per-item requests identify the item by location, tenant and item name; all three must match
     * the server's names.
     */
    void loadExtensionProperties(final String location, final String tenant, final String extension)
    {
        final OutgoingMessage message = new OutgoingMessage("getExtensionPropertiesRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        // The third key is named after the item kind, so a queue request uses "queue", a profile
        // request "profile", and so on down the list.
        message.setParam("extension", extension);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setExtensionProperties(location, tenant, extension, reply);
    }
    void loadQueueProperties(final String location, final String tenant, final String queue)
    {
        // Same three-key form as loadExtensionProperties; only the message type, the third key and
        // the setter differ.
        final OutgoingMessage message = new OutgoingMessage("getQueuePropertiesRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("queue", queue);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setQueueProperties(location, tenant, queue, reply);
    }
    void loadMeetMeRoomProperties(final String location, final String tenant, final String meetMeRoom)
    {
        // Keyed by "meetMeRoom", the same element name that loadMeetMeRooms reads from the list
        // reply.
        final OutgoingMessage message = new OutgoingMessage("getMeetMeRoomPropertiesRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("meetMeRoom", meetMeRoom);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setMeetMeRoomProperties(location, tenant, meetMeRoom, reply);
    }
    void loadProfileProperties(final String location, final String tenant, final String profile)
    {
        // This fetches only the profile's properties; its five permission lists each need their
        // own load call.
        final OutgoingMessage message = new OutgoingMessage("getProfilePropertiesRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("profile", profile);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setProfileProperties(location, tenant, profile, reply);
    }
    void loadStatusProperties(final String location, final String tenant, final String status)
    {
        // A failure here leaves the status name in the model as it was; only its properties are
        // not updated.
        final OutgoingMessage message = new OutgoingMessage("getStatusPropertiesRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("status", status);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setStatusProperties(location, tenant, status, reply);
    }
    /**
     * This is a server-wide request with no location or tenant parameter.
     */
    void loadDefaultPermissions()
    {
        final SocketMessage reply = sendRequest(new OutgoingMessage("getDefaultPermissionsRequest"));
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setDefaultPermissions(reply);
    }
    void loadPermissionGroupProperties(final String location, final String tenant, final String permissionGroup)
    {
        // This sets only the group's properties; the group's five permission lists are separate
        // requests further down.
        final OutgoingMessage message = new OutgoingMessage("getPermissionGroupPropertiesRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("permissionGroup", permissionGroup);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setPermissionGroupProperties(location, tenant, permissionGroup, reply);
    }
    /**
     * The five permission-group loads and the five profile permission loads share one form:
     * location, tenant and item name are sent, and the whole reply goes to the matching
     * AdminManager setter.
     */
    void loadPermissionGroupSelfPermissions(final String location, final String tenant, final String permissionGroup)
    {
        // Each of the ten permission loaders sends its own message type and hands the result to
        // its own setter, so no two lists share a setter.
        final OutgoingMessage message = new OutgoingMessage("getPermissionGroupSelfPermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("permissionGroup", permissionGroup);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setPermissionGroupSelfPermissions(location, tenant, permissionGroup, reply);
    }
    void loadPermissionGroupParkingLotPermissions(final String location, final String tenant, final String permissionGroup)
    {
        // Same form as the self-permission load, with a parking lot message type and setter.
        final OutgoingMessage message = new OutgoingMessage("getPermissionGroupParkingLotPermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("permissionGroup", permissionGroup);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setPermissionGroupParkingLotPermissions(location, tenant, permissionGroup, reply);
    }
    void loadPermissionGroupExtensionPermissions(final String location, final String tenant, final String permissionGroup)
    {
        final OutgoingMessage message = new OutgoingMessage("getPermissionGroupExtensionPermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("permissionGroup", permissionGroup);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setPermissionGroupExtensionPermissions(location, tenant, permissionGroup, reply);
    }
    void loadPermissionGroupQueuePermissions(final String location, final String tenant, final String permissionGroup)
    {
        final OutgoingMessage message = new OutgoingMessage("getPermissionGroupQueuePermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("permissionGroup", permissionGroup);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setPermissionGroupQueuePermissions(location, tenant, permissionGroup, reply);
    }
    void loadPermissionGroupMeetMeRoomPermissions(final String location, final String tenant, final String permissionGroup)
    {
        final OutgoingMessage message = new OutgoingMessage("getPermissionGroupMeetMeRoomPermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("permissionGroup", permissionGroup);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setPermissionGroupMeetMeRoomPermissions(location, tenant, permissionGroup, reply);
    }
    void loadProfileSelfPermissions(final String location, final String tenant, final String profile)
    {
        // The profile permission loads mirror the group ones, keyed by "profile" instead of
        // "permissionGroup".
        final OutgoingMessage message = new OutgoingMessage("getProfileSelfPermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("profile", profile);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setProfileSelfPermissions(location, tenant, profile, reply);
    }
    void loadProfileParkingLotPermissions(final String location, final String tenant, final String profile)
    {
        final OutgoingMessage message = new OutgoingMessage("getProfileParkingLotPermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("profile", profile);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setProfileParkingLotPermissions(location, tenant, profile, reply);
    }
    void loadProfileExtensionPermissions(final String location, final String tenant, final String profile)
    {
        final OutgoingMessage message = new OutgoingMessage("getProfileExtensionPermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("profile", profile);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setProfileExtensionPermissions(location, tenant, profile, reply);
    }
    void loadProfileQueuePermissions(final String location, final String tenant, final String profile)
    {
        final OutgoingMessage message = new OutgoingMessage("getProfileQueuePermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("profile", profile);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setProfileQueuePermissions(location, tenant, profile, reply);
    }
    void loadProfileMeetMeRoomPermissions(final String location, final String tenant, final String profile)
    {
        final OutgoingMessage message = new OutgoingMessage("getProfileMeetMeRoomPermissionsRequest");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("profile", profile);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            AdminManager.setProfileMeetMeRoomPermissions(location, tenant, profile, reply);
    }
    
    
    /**
     * Server actions report the outcome through actionPerformed. Only a refusal reaches the user,
     * and a transport failure is only logged.
     */
    void reloadServer()
    {
        // The action carries no parameters. After the check for "SandRFailed", only
        // actionPerformed is read from the reply.
        final SocketMessage reply = sendRequest(new OutgoingMessage("reloadServerAction"));
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void shutdownServer()
    {
        // Same form as reloadServer. Neither method changes any local state, whatever the answer
        // is.
        final SocketMessage reply = sendRequest(new OutgoingMessage("shutdownServerAction"));
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void checkForUpdates()
    {
        // The outcome of the check reaches the user only as a refusal prompt; no other value from
        // this reply is read here.
        final SocketMessage reply = sendRequest(new OutgoingMessage("checkForUpdatesAction"));
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void downloadAndUnpackUpdate()
    {
        // This method only sends the request and reports a refusal; no local state changes,
        // whatever the outcome.
        final SocketMessage reply = sendRequest(new OutgoingMessage("downloadAndUnpackUpdateAction"));
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void cancelUpdate()
    {
        final SocketMessage reply = sendRequest(new OutgoingMessage("cancelUpdateAction"));
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void installUpdate()
    {
        // Same form as the other update actions: no parameters, and a refusal is reported only
        // through the prompt.
        final SocketMessage reply = sendRequest(new OutgoingMessage("installUpdateAction"));
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * The flag is sent as "true" or "false", the text String.valueOf produces for a boolean.
     */
    void setAutoInstall(final boolean autoInstall)
    {
        final OutgoingMessage message = new OutgoingMessage("setAutoInstallAction");
        
        message.setParam("autoInstall", String.valueOf(autoInstall));
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    
    
    /**
     * Location actions only ask the server; the local model is not changed here, whatever the
     * outcome.
     */
    void reloadLocation(final String location)
    {
        // Reload and remove of a location both send just the location key.
        final OutgoingMessage message = new OutgoingMessage("reloadLocationAction");
        
        message.setParam("location", location);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void removeLocation(final String location)
    {
        // Even a successful removal leaves the local entry in place, since this method never calls
        // AdminManager.removeLocation.
        final OutgoingMessage message = new OutgoingMessage("removeLocationAction");
        
        message.setParam("location", location);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * Both names are sent, and the local entry is not renamed here, whatever the server answers.
     */
    void renameLocation(final String oldName, final String newName)
    {
        final OutgoingMessage message = new OutgoingMessage("renameLocationAction");
        
        // The names go under "oldName" and "newName", not "location"; the other rename actions use
        // the same two keys, adding location and tenant where the item sits lower in the tree.
        message.setParam("oldName", oldName);
        message.setParam("newName", newName);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * Every field is sent on each update, not only the changed ones, and booleans go as "true" or
     * "false".
     */
    void updateLocationProperties(final String location, final String host, final String port, final String login,
            final String password, final String originateTimeout, final String jabberHost, final String jabberDomain,
            final String jabberResource, final String jabberPort, final boolean maskJabberUserNameWithProfile,
            final boolean logJabberMessages, final String adminPassword, final boolean deviceUserMode,
            final boolean reloadOnDialPlanReload, final boolean forceClientUpdate, final boolean useVoiceMailAgent,
            final String voiceMailAgentHost, final String voiceMailAgentPort, final String voiceMailAgentUserName,
            final String voiceMailAgentPassword, final String voiceMailDirectory)
    {
        final OutgoingMessage message = new OutgoingMessage("updateLocationPropertiesAction");
        
        // The location is sent under "location" here, while addLocation sends the same value under
        // "name".
        message.setParam("location", location);
        message.setParam("host", host);
        message.setParam("port", port);
        message.setParam("login", login);
        message.setParam("password", password);
        message.setParam("originateTimeout", originateTimeout);
        message.setParam("jabberHost", jabberHost);
        message.setParam("jabberDomain", jabberDomain);
        message.setParam("jabberResource", jabberResource);
        message.setParam("jabberPort", jabberPort);
        message.setParam("maskJabberUserNameWithProfile", String.valueOf(maskJabberUserNameWithProfile));
        message.setParam("logJabberMessages", String.valueOf(logJabberMessages));
        message.setParam("adminPassword", adminPassword);
        message.setParam("deviceUserMode", String.valueOf(deviceUserMode));
        message.setParam("reloadOnDialPlanReload", String.valueOf(reloadOnDialPlanReload));
        message.setParam("forceClientUpdate", String.valueOf(forceClientUpdate));
        message.setParam("useVoiceMailAgent", String.valueOf(useVoiceMailAgent));
        // The voice mail agent fields are sent even when useVoiceMailAgent is false; the flag and
        // the fields always travel side by side.
        message.setParam("voiceMailAgentHost", voiceMailAgentHost);
        message.setParam("voiceMailAgentPort", voiceMailAgentPort);
        message.setParam("voiceMailAgentUserName", voiceMailAgentUserName);
        message.setParam("voiceMailAgentPassword", voiceMailAgentPassword);
        message.setParam("voiceMailDirectory", voiceMailDirectory);
        
        // A refusal of this update changes no local data; only the prompt reports it.
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * Unlike the other add methods, this one also drops the local location when the request itself
     * fails, so a timed-out add leaves no entry behind. In that case no prompt is shown, only the
     * log entry from sendRequest.
     */
    void addLocation(final String name, final String host, final String port, final String login,
            final String password, final String originateTimeout, final String jabberHost, final String jabberDomain,
            final String jabberResource, final String jabberPort, final boolean maskJabberUserNameWithProfile,
            final boolean logJabberMessages, final String adminPassword, final boolean deviceUserMode,
            final boolean reloadOnDialPlanReload, final boolean forceClientUpdate, final boolean useVoiceMailAgent,
            final String voiceMailAgentHost, final String voiceMailAgentPort, final String voiceMailAgentUserName,
            final String voiceMailAgentPassword, final String voiceMailDirectory)
    {
        final OutgoingMessage message = new OutgoingMessage("addLocationAction");
        
        message.setParam("name", name);
        message.setParam("host", host);
        message.setParam("port", port);
        message.setParam("login", login);
        message.setParam("password", password);
        message.setParam("originateTimeout", originateTimeout);
        message.setParam("jabberHost", jabberHost);
        message.setParam("jabberDomain", jabberDomain);
        message.setParam("jabberResource", jabberResource);
        message.setParam("jabberPort", jabberPort);
        message.setParam("maskJabberUserNameWithProfile", String.valueOf(maskJabberUserNameWithProfile));
        message.setParam("logJabberMessages", String.valueOf(logJabberMessages));
        message.setParam("adminPassword", adminPassword);
        message.setParam("deviceUserMode", String.valueOf(deviceUserMode));
        message.setParam("reloadOnDialPlanReload", String.valueOf(reloadOnDialPlanReload));
        message.setParam("forceClientUpdate", String.valueOf(forceClientUpdate));
        message.setParam("useVoiceMailAgent", String.valueOf(useVoiceMailAgent));
        message.setParam("voiceMailAgentHost", voiceMailAgentHost);
        message.setParam("voiceMailAgentPort", voiceMailAgentPort);
        message.setParam("voiceMailAgentUserName", voiceMailAgentUserName);
        message.setParam("voiceMailAgentPassword", voiceMailAgentPassword);
        message.setParam("voiceMailDirectory", voiceMailDirectory);
        
        // For example, a timeout gives a log entry, then removeLocation(name), then return. An
        // answer of "no" gives removeLocation(name) and then the prompt. Any other answer keeps
        // the entry and shows nothing.
        final SocketMessage reply = sendRequest(message);
        
        // The location is dropped again from the local model when the server did not add it
        if(reply.getMessageType().equals("SandRFailed"))
        {
            // Returning here keeps showServerReply away from the failure reply, which has no
            // actionPerformed to compare.
            AdminManager.removeLocation(name);
            return;
        }
        
        // The rollback happens before the prompt, so the model no longer lists the location while
        // the user reads the error.
        if(reply.getParam("actionPerformed").equals("no"))
            AdminManager.removeLocation(name);
        
        showServerReply(reply);
    }
    /**
     * options must map every key in ServerPropertiesView.OPTION_KEYS to a Boolean. A missing key
     * makes Hashtable.get return null and toString throw NullPointerException, and a value of
     * another type throws ClassCastException.
     */
    void updateServerProperties(final String clientPort, final String cliPort, final String httpPort,
            final String adminUserName, final String adminPassword, final String updateSiteUrl,
            final String remoteHost, final String remotePort, final String remoteLogin, final String remotePassword,
            final Hashtable options)
    {
        final OutgoingMessage message = new OutgoingMessage("updateServerPropertiesAction");
        
        // Ports are passed as strings and sent unchanged. No number parsing or range check happens
        // here.
        message.setParam("clientPort", clientPort);
        message.setParam("cliPort", cliPort);
        message.setParam("httpPort", httpPort);
        message.setParam("adminUserName", adminUserName);
        message.setParam("adminPassword", adminPassword);
        message.setParam("updateSiteUrl", updateSiteUrl);
        message.setParam("remoteHost", remoteHost);
        message.setParam("remotePort", remotePort);
        message.setParam("remoteLogin", remoteLogin);
        message.setParam("remotePassword", remotePassword);
        
        // Adds one parameter per option key, in OPTION_KEYS order, each sent as "true" or "false".
        for(int i = 0; i < ServerPropertiesView.OPTION_KEYS.length; i++)
        {
            // For example, with OPTION_KEYS holding two keys mapped to Boolean.TRUE and
            // Boolean.FALSE, the message gains two parameters named after those keys, with the
            // values "true" and "false".
            message.setParam(ServerPropertiesView.OPTION_KEYS[i],
                    ((Boolean) options.get(ServerPropertiesView.OPTION_KEYS[i])).toString());
        }
        
        // A missing or wrongly typed option throws inside the loop above, before this line, so no
        // request is sent in that case.
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    
    
    /**
     * Only the server is asked; the local model is not changed here.
     */
    void removeTenant(final String location, final String tenant)
    {
        final OutgoingMessage message = new OutgoingMessage("removeTenantAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * Only the tenant name changes. The location is sent as a fixed key, and the local model is
     * not renamed here.
     */
    void renameTenant(final String location, final String oldName, final String newName)
    {
        final OutgoingMessage message = new OutgoingMessage("renameTenantAction");
        
        message.setParam("location", location);
        message.setParam("oldName", oldName);
        message.setParam("newName", newName);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * Every tenant field is sent on each update, and booleans go as "true" or "false".
     */
    void updateTenantProperties(final String location, final String tenant, final String adminPassword,
            final String originatingContext, final String redirectingContext, final String agentLoginContext,
            final String musicOnHoldClass, final String recordFileNameParseString, final String recordFileExtension,
            final boolean recordMixMode, final boolean pageStatusEnabled, final String pageContext,
            final boolean ringingStatusEnabled, final String outsideLineNumber)
    {
        final OutgoingMessage message = new OutgoingMessage("updateTenantPropertiesAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("adminPassword", adminPassword);
        message.setParam("originatingContext", originatingContext);
        message.setParam("redirectingContext", redirectingContext);
        message.setParam("agentLoginContext", agentLoginContext);
        message.setParam("musicOnHoldClass", musicOnHoldClass);
        message.setParam("recordFileNameParseString", recordFileNameParseString);
        message.setParam("recordFileExtension", recordFileExtension);
        message.setParam("recordMixMode", String.valueOf(recordMixMode));
        message.setParam("pageStatusEnabled", String.valueOf(pageStatusEnabled));
        message.setParam("pageContext", pageContext);
        message.setParam("ringingStatusEnabled", String.valueOf(ringingStatusEnabled));
        message.setParam("outsideLineNumber", outsideLineNumber);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * A refusal removes the tenant from the local model before the prompt is shown. A transport
     * failure leaves the local model as it is and shows nothing.
     */
    void addTenant(final String location, final String name, final String adminPassword,
            final String originatingContext, final String redirectingContext, final String agentLoginContext,
            final String musicOnHoldClass, final String recordFileNameParseString, final String recordFileExtension,
            final boolean recordMixMode, final boolean pageStatusEnabled, final String pageContext,
            final boolean ringingStatusEnabled, final String outsideLineNumber)
    {
        final OutgoingMessage message = new OutgoingMessage("addTenantAction");
        
        message.setParam("location", location);
        // The new tenant's name goes under "name", whereas updateTenantProperties sends the tenant
        // under "tenant".
        message.setParam("name", name);
        message.setParam("adminPassword", adminPassword);
        message.setParam("originatingContext", originatingContext);
        message.setParam("redirectingContext", redirectingContext);
        message.setParam("agentLoginContext", agentLoginContext);
        message.setParam("musicOnHoldClass", musicOnHoldClass);
        message.setParam("recordFileNameParseString", recordFileNameParseString);
        message.setParam("recordFileExtension", recordFileExtension);
        message.setParam("recordMixMode", String.valueOf(recordMixMode));
        message.setParam("pageStatusEnabled", String.valueOf(pageStatusEnabled));
        message.setParam("pageContext", pageContext);
        message.setParam("ringingStatusEnabled", String.valueOf(ringingStatusEnabled));
        message.setParam("outsideLineNumber", outsideLineNumber);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
        {
            // The rollback reuses the location and name that were sent, so they must match the
            // keys the local entry was created with.
            if(reply.getParam("actionPerformed").equals("no"))
                AdminManager.removeTenant(location, name);
            
            // The prompt follows the rollback, in the same order as addLocation.
            showServerReply(reply);
        }
    }
    
    
    /**
     * Three keys identify the extension. The local model is not changed here, whatever the server
     * answers.
     */
    void removeExtension(final String location, final String tenant, final String extension)
    {
        final OutgoingMessage message = new OutgoingMessage("removeExtensionAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("extension", extension);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * Renames within one tenant. Location and tenant stay fixed, and the local entry is not
     * renamed here.
     */
    void renameExtension(final String location, final String tenant, final String oldName, final String newName)
    {
        final OutgoingMessage message = new OutgoingMessage("renameExtensionAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("oldName", oldName);
        message.setParam("newName", newName);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * agents must be a non-null Vector of Strings. Each entry becomes one "agent" element with an
     * "agent" attribute, in Vector order. An empty Vector sends no agent elements, and a
     * non-String entry throws ClassCastException.
     */
    void updateExtensionProperties(final String location, final String tenant, final String extension,
            final String name, final String peerName, final String alternateOriginationMethod,
            final String voiceMailBox, final String voiceMailBoxContext, final String cellPhoneNumber,
            final String email, final String originatingContext, final String redirectingContext,
            final String agentLoginContext, final String agentLoginInterface, final String agentLoginName,
            final String agentLoginPenalty, final String musicOnHoldClass, final boolean autoAnswer,
            final Vector agents)
    {
        final OutgoingMessage message = new OutgoingMessage("updateExtensionPropertiesAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        // extension and name are separate values: extension is the key also used by
        // loadExtensionProperties and by the add rollback, while name is sent as a property.
        message.setParam("extension", extension);
        message.setParam("name", name);
        message.setParam("peerName", peerName);
        message.setParam("alternateOriginationMethod", alternateOriginationMethod);
        message.setParam("voiceMailBox", voiceMailBox);
        message.setParam("voiceMailBoxContext", voiceMailBoxContext);
        message.setParam("cellPhoneNumber", cellPhoneNumber);
        message.setParam("email", email);
        message.setParam("originatingContext", originatingContext);
        message.setParam("redirectingContext", redirectingContext);
        message.setParam("agentLoginContext", agentLoginContext);
        message.setParam("agentLoginInterface", agentLoginInterface);
        message.setParam("agentLoginName", agentLoginName);
        message.setParam("agentLoginPenalty", agentLoginPenalty);
        message.setParam("musicOnHoldClass", musicOnHoldClass);
        message.setParam("autoAnswer", String.valueOf(autoAnswer));
        
        // agents must be non-null, since elements() is called on it directly.
        final Enumeration agentEnumeration = agents.elements();
        
        // For example, a Vector holding two strings produces two "agent" elements in that order,
        // each carrying its string as its single "agent" attribute.
        while(agentEnumeration.hasMoreElements())
        {
            // The attribute-name array and the value array are paired by position, one entry each.
            message.addElement("agent", new String[]{"agent"}, new String[]{(String) agentEnumeration.nextElement()});
        }
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * A refusal removes the extension from the local model by the extension parameter, not by
     * name. A transport failure leaves the local entry in place.
     */
    void addExtension(final String location, final String tenant, final String extension,
            final String name, final String peerName, final String alternateOriginationMethod,
            final String voiceMailBox, final String voiceMailBoxContext, final String cellPhoneNumber,
            final String email, final String originatingContext, final String redirectingContext,
            final String agentLoginContext, final String agentLoginInterface, final String agentLoginName,
            final String agentLoginPenalty, final String musicOnHoldClass, final boolean autoAnswer,
            final Vector agents)
    {
        final OutgoingMessage message = new OutgoingMessage("addExtensionAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        // The extension value here is the key the rollback below uses, while name is only a
        // property.
        message.setParam("extension", extension);
        message.setParam("name", name);
        message.setParam("peerName", peerName);
        message.setParam("alternateOriginationMethod", alternateOriginationMethod);
        message.setParam("voiceMailBox", voiceMailBox);
        message.setParam("voiceMailBoxContext", voiceMailBoxContext);
        message.setParam("cellPhoneNumber", cellPhoneNumber);
        message.setParam("email", email);
        message.setParam("originatingContext", originatingContext);
        message.setParam("redirectingContext", redirectingContext);
        message.setParam("agentLoginContext", agentLoginContext);
        message.setParam("agentLoginInterface", agentLoginInterface);
        message.setParam("agentLoginName", agentLoginName);
        message.setParam("agentLoginPenalty", agentLoginPenalty);
        message.setParam("musicOnHoldClass", musicOnHoldClass);
        message.setParam("autoAnswer", String.valueOf(autoAnswer));
        
        // A null agents throws before the request is sent, so the local entry stays in that case
        // too.
        final Enumeration agentEnumeration = agents.elements();
        
        while(agentEnumeration.hasMoreElements())
        {
            message.addElement("agent", new String[]{"agent"}, new String[]{(String) agentEnumeration.nextElement()});
        }
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
        {
            if(reply.getParam("actionPerformed").equals("no"))
                AdminManager.removeExtension(location, tenant, extension);
            
            showServerReply(reply);
        }
    }
    
    
    /**
     * Three keys identify the queue, and no local change is made here.
     */
    void removeQueue(final String location, final String tenant, final String queue)
    {
        final OutgoingMessage message = new OutgoingMessage("removeQueueAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("queue", queue);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * Same rename form as for extensions: oldName and newName within one tenant.
     */
    void renameQueue(final String location, final String tenant, final String oldName, final String newName)
    {
        final OutgoingMessage message = new OutgoingMessage("renameQueueAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("oldName", oldName);
        message.setParam("newName", newName);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * name, queue, extension and context are four separate parameters, and all of them are sent on
     * every update.
     */
    void updateQueueProperties(final String location, final String tenant, final String name, final String queue,
            final String extension, final String context)
    {
        final OutgoingMessage message = new OutgoingMessage("updateQueuePropertiesAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("name", name);
        message.setParam("queue", queue);
        message.setParam("extension", extension);
        message.setParam("context", context);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * A refusal removes the queue from the local model by name, not by the queue parameter.
     */
    void addQueue(final String location, final String tenant, final String name, final String queue,
            final String extension, final String context)
    {
        final OutgoingMessage message = new OutgoingMessage("addQueueAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("name", name);
        message.setParam("queue", queue);
        message.setParam("extension", extension);
        message.setParam("context", context);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
        {
            // The rollback key is name, the same kind of value loadQueues passes to addQueue from
            // each element's "name" attribute.
            if(reply.getParam("actionPerformed").equals("no"))
                AdminManager.removeQueue(location, tenant, name);
            
            showServerReply(reply);
        }
    }
    
    
    /**
     * removeAllUsers is sent as "true" or "false".
     */
    void removeMeetMeRoom(final String location, final String tenant, final String meetMeRoom,
            final boolean removeAllUsers)
    {
        final OutgoingMessage message = new OutgoingMessage("removeMeetMeRoomAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("meetMeRoom", meetMeRoom);
        // false is still sent explicitly, so the parameter is present in every removal request.
        message.setParam("removeAllUsers", String.valueOf(removeAllUsers));
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void renameMeetMeRoom(final String location, final String tenant, final String oldName, final String newName)
    {
        final OutgoingMessage message = new OutgoingMessage("renameMeetMeRoomAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("oldName", oldName);
        message.setParam("newName", newName);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * The message, including its type and item keys, is built entirely by the caller and sent
     * unchanged.
     */
    void updateMeetMeRoomProperties(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * The message comes prebuilt from the caller. location, tenant and meetMeRoom are not added to
     * it; they serve only to find the local entry to drop when the server refuses.
     */
    void addMeetMeRoom(final String location, final String tenant, final String meetMeRoom,
            final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
        {
            // The rollback uses the separate meetMeRoom argument, so it must name the same room
            // that the prebuilt message adds.
            if(reply.getParam("actionPerformed").equals("no"))
                AdminManager.removeMeetMeRoom(location, tenant, meetMeRoom);
            
            showServerReply(reply);
        }
    }
    
    
    void removeProfile(final String location, final String tenant, final String profile)
    {
        final OutgoingMessage message = new OutgoingMessage("removeProfileAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("profile", profile);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void renameProfile(final String location, final String tenant, final String oldName, final String newName)
    {
        final OutgoingMessage message = new OutgoingMessage("renameProfileAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("oldName", oldName);
        message.setParam("newName", newName);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * edition must be non-null because its toString is sent as the value. extensions must hold
     * Strings; each becomes an "extension" element with an "extNumber" attribute, and an empty
     * Vector sends none.
     */
    void updateProfileProperties(final String location, final String tenant, final String profile,
            final String password, final String jabberHost, final String jabberDomain, final String jabberResource,
            final String jabberPort, final String jabberUserName, final String jabberPassword,
            final boolean canViewEveryone, final boolean chanSpyBarge, final Edition edition,
            final String unregisteredColor, final String registeredColor, final String ringingColor,
            final String pendingColor, final String localLinkedColor, final String outsideLinkedColor,
            final String queueLinkedColor, final Vector extensions)
    {
        final OutgoingMessage message = new OutgoingMessage("updateProfilePropertiesAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("profile", profile);
        message.setParam("password", password);
        message.setParam("jabberHost", jabberHost);
        message.setParam("jabberDomain", jabberDomain);
        message.setParam("jabberResource", jabberResource);
        message.setParam("jabberPort", jabberPort);
        message.setParam("jabberUserName", jabberUserName);
        message.setParam("jabberPassword", jabberPassword);
        message.setParam("canViewEveryone", String.valueOf(canViewEveryone));
        message.setParam("chanSpyBarge", String.valueOf(chanSpyBarge));
        message.setParam("edition", edition.toString());
        message.setParam("unregisteredColor", unregisteredColor);
        message.setParam("registeredColor", registeredColor);
        message.setParam("ringingColor", ringingColor);
        message.setParam("pendingColor", pendingColor);
        message.setParam("localLinkedColor", localLinkedColor);
        message.setParam("outsideLinkedColor", outsideLinkedColor);
        message.setParam("queueLinkedColor", queueLinkedColor);
        
        // The indexed get keeps Vector order. For example, three entries give three "extension"
        // elements, each with one "extNumber" attribute.
        for(int i = 0; i < extensions.size(); i++)
        {
            message.addElement("extension", new String[]{"extNumber"}, new String[]{(String) extensions.get(i)});
        }
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * A refusal removes the profile from the local model by name; a transport failure leaves it in
     * place.
     */
    void addProfile(final String location, final String tenant, final String name,
            final String password, final String jabberHost, final String jabberDomain, final String jabberResource,
            final String jabberPort, final String jabberUserName, final String jabberPassword,
            final boolean canViewEveryone, final boolean chanSpyBarge, final Edition edition,
            final String unregisteredColor, final String registeredColor, final String ringingColor,
            final String pendingColor, final String localLinkedColor, final String outsideLinkedColor,
            final String queueLinkedColor, final Vector extensions)
    {
        final OutgoingMessage message = new OutgoingMessage("addProfileAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("name", name);
        message.setParam("password", password);
        message.setParam("jabberHost", jabberHost);
        message.setParam("jabberDomain", jabberDomain);
        message.setParam("jabberResource", jabberResource);
        message.setParam("jabberPort", jabberPort);
        message.setParam("jabberUserName", jabberUserName);
        message.setParam("jabberPassword", jabberPassword);
        message.setParam("canViewEveryone", String.valueOf(canViewEveryone));
        message.setParam("chanSpyBarge", String.valueOf(chanSpyBarge));
        // A null edition throws here, before the request is sent, so the local entry stays in
        // place.
        message.setParam("edition", edition.toString());
        message.setParam("unregisteredColor", unregisteredColor);
        message.setParam("registeredColor", registeredColor);
        message.setParam("ringingColor", ringingColor);
        message.setParam("pendingColor", pendingColor);
        message.setParam("localLinkedColor", localLinkedColor);
        message.setParam("outsideLinkedColor", outsideLinkedColor);
        message.setParam("queueLinkedColor", queueLinkedColor);
        
        for(int i = 0; i < extensions.size(); i++)
        {
            message.addElement("extension", new String[]{"extNumber"}, new String[]{(String) extensions.get(i)});
        }
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
        {
            // The rollback key is name, the value sent under "name"; updateProfileProperties sends
            // the same kind of value under "profile".
            if(reply.getParam("actionPerformed").equals("no"))
                AdminManager.removeProfile(location, tenant, name);
            
            showServerReply(reply);
        }
    }
    /**
     * Sets the seven colours on every profile of the tenant in one request; no profile names are
     * sent.
     */
    void applyColorsToAllProfiles(final String location, final String tenant, final String unregisteredColor,
            final String registeredColor, final String ringingColor, final String pendingColor,
            final String localLinkedColor, final String outsideLinkedColor, final String queueLinkedColor)
    {
        // This type string has no "Action" suffix, unlike the other actions here, and it is sent
        // exactly as written.
        final OutgoingMessage message = new OutgoingMessage("applyColorsToAllProfiles");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("unregisteredColor", unregisteredColor);
        message.setParam("registeredColor", registeredColor);
        message.setParam("ringingColor", ringingColor);
        message.setParam("pendingColor", pendingColor);
        message.setParam("localLinkedColor", localLinkedColor);
        message.setParam("outsideLinkedColor", outsideLinkedColor);
        message.setParam("queueLinkedColor", queueLinkedColor);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    
    
    void removeStatus(final String location, final String tenant, final String status)
    {
        final OutgoingMessage message = new OutgoingMessage("removeStatusAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("status", status);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void renameStatus(final String location, final String tenant, final String oldName, final String newName)
    {
        final OutgoingMessage message = new OutgoingMessage("renameStatusAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("oldName", oldName);
        message.setParam("newName", newName);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * type is sent as given, without any check here.
     */
    void updateStatusProperties(final String location, final String tenant, final String status, final String type)
    {
        final OutgoingMessage message = new OutgoingMessage("updateStatusPropertiesAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("status", status);
        // type is sent as given; addStatus below uses the same key.
        message.setParam("type", type);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * A refusal removes the status from the local model; a transport failure leaves it in place.
     */
    void addStatus(final String location, final String tenant, final String status, final String type)
    {
        final OutgoingMessage message = new OutgoingMessage("addStatusAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("status", status);
        message.setParam("type", type);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
        {
            // The rollback uses the status argument, the same value that was sent under "status".
            if(reply.getParam("actionPerformed").equals("no"))
                AdminManager.removeStatus(location, tenant, status);
            
            showServerReply(reply);
        }
    }
    /**
     * The message is built by the caller and sent unchanged.
     */
    void updateStatuses(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    
    
    void removePermissionGroup(final String location, final String tenant, final String permissionGroup)
    {
        final OutgoingMessage message = new OutgoingMessage("removePermissionGroupAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("permissionGroup", permissionGroup);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void renamePermissionGroup(final String location, final String tenant, final String oldName, final String newName)
    {
        final OutgoingMessage message = new OutgoingMessage("renamePermissionGroupAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("oldName", oldName);
        message.setParam("newName", newName);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * members must hold Strings. Each becomes a "member" element with a "name" attribute, and an
     * empty Vector sends no members.
     */
    void updatePermissionGroupProperties(final String location, final String tenant, final String permissionGroup,
            final Vector members)
    {
        final OutgoingMessage message = new OutgoingMessage("updatePermissionGroupPropertiesAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("permissionGroup", permissionGroup);
        
        // For example, members of size 2 adds two "member" elements, each with one "name"
        // attribute, before the request goes out.
        for(int i = 0; i < members.size(); i++)
        {
            message.addElement("member", new String[]{"name"}, new String[]{(String) members.get(i)});
        }
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * A refusal removes the permission group from the local model by name; a transport failure
     * leaves it in place.
     */
    void addPermissionGroup(final String location, final String tenant, final String name, final Vector members)
    {
        final OutgoingMessage message = new OutgoingMessage("addPermissionGroupAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        message.setParam("name", name);
        
        // A null members throws NullPointerException on size() before any request is sent, leaving
        // the local entry in place.
        for(int i = 0; i < members.size(); i++)
        {
            message.addElement("member", new String[]{"name"}, new String[]{(String) members.get(i)});
        }
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
        {
            if(reply.getParam("actionPerformed").equals("no"))
                AdminManager.removePermissionGroup(location, tenant, name);
            
            showServerReply(reply);
        }
    }
    
    
    /**
     * This and the nine permission updates after it all send a message built by the caller. They
     * differ only in name.
     */
    void updatePermissionGroupSelfPermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void updatePermissionGroupParkingLotPermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void updatePermissionGroupExtensionPermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void updatePermissionGroupQueuePermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void updatePermissionGroupMeetMeRoomPermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    /**
     * The profile variants mirror the permission-group ones; only the message type set by the
     * caller tells them apart in the request.
     */
    void updateProfileSelfPermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void updateProfileParkingLotPermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void updateProfileExtensionPermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void updateProfileQueuePermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    void updateProfileMeetMeRoomPermissions(final OutgoingMessage message)
    {
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
            showServerReply(reply);
    }
    
    
    /**
     * Here the prompt is shown first and tenantActivationFailed runs second. Because syncExec
     * blocks, the model is told of the failure only after the prompt's run method returns. A
     * transport failure shows nothing and does not call tenantActivationFailed.
     */
    void activateTenant(final String location, final String tenant, final String key)
    {
        final OutgoingMessage message = new OutgoingMessage("activateTenantAction");
        
        message.setParam("location", location);
        message.setParam("tenant", tenant);
        // The key is sent as given. It is neither checked nor kept locally.
        message.setParam("key", key);
        
        final SocketMessage reply = sendRequest(message);
        
        if(!reply.getMessageType().equals("SandRFailed"))
        {
            // The prompt comes before the failure notification, unlike the add methods, which roll
            // back first.
            showServerReply(reply);
            
            // The server refused the activation key
            if(reply.getParam("actionPerformed").equals("no"))
                AdminManager.tenantActivationFailed(location, tenant);
        }
    }
}
