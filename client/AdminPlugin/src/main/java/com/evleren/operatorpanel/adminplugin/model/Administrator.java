/*
 * Keeps the admin client's connection to the server and its client-side tree of locations, and
 * passes events and UI requests between them, all through static state. startup reads the
 * connection settings from the preference store and reads them again on every preference change.
 * When the settings are complete, start runs a timer that calls connect every five seconds;
 * connect logs in, sets up a broadcast listener and request handler, and moves the status to
 * CONNECTED. Update methods such as addTenant or renameQueue look up the location and tenant by id
 * and forward to them, doing nothing when either is missing, while the *Action and *Request
 * methods forward to the request handler only while CONNECTED. Each state change reaches
 * registered modification listeners as a named PropertyChangeEvent, and one fair semaphore makes
 * connect and disconnect take turns.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.views.ProfilePropertiesComposite;
import com.evleren.operatorpanel.adminplugin.views.QueuePropertiesComposite;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;

public class Administrator {
	/**
	 * Created eagerly at class load. Every field is static, so this object carries no state of its
	 * own; it is only handed to the location container below as its owner.
	 */
	private static Administrator instance = new Administrator();
	/**
	 * Starts as DISCONNECTED so the first timer tick of connect tries a login. Only
	 * changeConnectionStatus writes it.
	 */
	private static ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
	/**
	 * Written only by changeConnectionStatus, together with connectionStatus, so the text and the
	 * status change as a pair.
	 */
	private static String connectionStatusMessage = "";
	
	/**
	 * These seven settings start as null, or -1 for port. The first loadConnectionInfo call
	 * therefore always sees a difference, stores the preference values and runs stop.
	 */
	private static AdminType adminType = null;
	private static String host = null;
	private static int port = -1;
	private static String userName = null;
	private static String location = null;
	private static String tenant = null;
	private static String password = null;
	/**
	 * Set by connect while it opens the socket, and set back to null by the failure paths that
	 * return early and by disconnect.
	 */
	private static ServerConnection serverConnection = null;
	/**
	 * Both this and requestHandler are created by connect only after the server accepts the login,
	 * and disconnect sets both back to null. The *Action and *Request wrappers rely on their
	 * CONNECTED check so they never reach a null requestHandler.
	 */
	private static BroadcastListener broadcastListener = null;
	private static RequestHandler requestHandler = null;
	
	/**
	 * Keyed by location name. disconnect replaces this table with a fresh one instead of clearing
	 * it, so a caller still holding a reference from getLocations keeps the old contents.
	 */
	private static Hashtable<String, Location> locations = new Hashtable<String, Location>();
	/**
	 * Wraps the same table as locations. disconnect reassigns its hashtable field whenever it
	 * swaps in a new table, so the container always points at the table the model is using.
	 */
	private static ElementContainer locationContainer = new ElementContainer(instance, ElementContainer.Type.LOCATION, locations); 
	/**
	 * Registered by startup on the plugin preferences; each preference change reruns
	 * loadConnectionInfo.
	 */
	private static Preferences.IPropertyChangeListener preferenceListener = null;
	private static boolean reconnectDialogOpen = false;
	/**
	 * One permit with fairness on, so connect and disconnect exclude each other and waiting
	 * threads get the permit in arrival order. This keeps the timer thread's connect from
	 * interleaving with a disconnect started on another thread.
	 */
	private static Semaphore connectionSemaphore = new Semaphore(1, true);
	/**
	 * Vector synchronizes each add, remove and contains call. addModificationListener checks
	 * contains first, so each listener appears at most once.
	 */
	private static Vector<IPropertyChangeListener> modificationListeners = new Vector<IPropertyChangeListener>();
	private static boolean showClientTypeLicenses = false;
	/**
	 * Null while stopped. A cancelled java.util.Timer cannot be scheduled again, so stop drops the
	 * reference and start builds a new one.
	 */
	private static ConnectionTimer connectionTimer = null;
	/**
	 * Package-visible flag: stop sets it to true and start sets it back to false.
	 */
	static boolean killedGracefully = false;
	/**
	 * Delay in milliseconds between the connect attempts made by ConnectionTimer.
	 */
	private static final int CONNECTION_TIMER_INTERVAL = 5000;
	
	public static Administrator getInstance() {
		return instance;
	}

	/**
	 * Adds the given location but only if it already doesn't exists. If the location
	 * is added and the method reset is true then the Asterisk and VoiceMailAgent 
	 * connection statuses will be set as well.<br>
	 * If the location is added this function will fire off a locationAdded modification.
	 * 
	 * @param locationName	The name of the location to add.
	 * @param reset			If true the supplied connections statuses will be set, if false 
	 * 						the connection statuses will be ignored and the Location object will
	 * 						just be given defaults.
	 * @param asteriskConnectionStatus	The Asterisk connection status to use if reset is true.
	 * @param voiceMailConnectionStatus	The VoiceMailAgent connection status to use if reset is true.
	 */
	public static void addLocation(String locationName, boolean reset, boolean asteriskConnectionStatus, boolean voiceMailConnectionStatus) {
		// Existing names are left untouched, so a repeat call with reset true does not refresh the
		// statuses of a location that is already present.
		if(!Administrator.locations.containsKey(locationName)) {
			Location l = new Location(locationName);
			Administrator.locations.put(locationName, l);
			// The locationAdded event fires before the statuses are applied, so listeners first
			// see the Location with its default statuses.
			Administrator.broadcastModification("locationAdded", null, l);
			
			if(reset) {
				// Applies both statuses only for a newly created Location and only when reset is
				// true; otherwise the constructor's defaults stay.
				l.updateAsteriskConnectionStatus(asteriskConnectionStatus);
				l.updateVoiceMailAgentConnectionStatus(voiceMailConnectionStatus);
			}
		}
	}
	
	/**
	 * Removes the location with the given name if it exists. This will fire off a locationRemoved
	 * modification.
	 * 
	 * @param locationName	Name of the location to remove.
	 */
	public static void removeLocation(String locationName) {
		// Unknown names are ignored and no event is fired.
		if(Administrator.locations.containsKey(locationName)) {
			switch(adminType) {
				case SYSTEM:
					// A system admin keeps the session and only drops the entry. Listeners get the
					// removed name as the new value and null as the old value.
					Administrator.locations.remove(locationName);
					Administrator.broadcastModification("locationRemoved", null, locationName);
					break;
				case LOCATION:
				case TENANT:
					// Location and tenant admins lose their whole scope, so the administrator
					// stops: the connection timer is cancelled and, if connected, disconnect
					// replaces the location table. No new connection is tried until start runs
					// again.
					stop();
					//The user is being kicked from the server as well and needs to be informed before they can reconnect.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
									Messages.Administrator_location_removed_title, 
									Messages.Administrator_location_removed_body);
						}
					});
					break;
			}
		}
	}
	
	/**
	 * Renames the location with the given oldLocationName to the name given in the newLocationName parameter.
	 * Note that this will only rename locations on the client and this *WILL NOT* send a message back to
	 * the server to have the location renamed there.<br> 
	 */
	public static void renameLocation(String oldLocationName, final String newLocationName) {
		Location l = null;
		// Looks up by the old name; an unknown name does nothing.
		if((l = Administrator.locations.get(oldLocationName)) != null) {
			switch(adminType) {
			case SYSTEM:
				// The Location object is re-keyed rather than recreated, so references held
				// elsewhere stay valid. Unlike removeLocation, no modification event fires here.
				// If newLocationName is already a key, that entry is replaced.
				l.setName(newLocationName);
				Administrator.locations.remove(oldLocationName);
				Administrator.locations.put(newLocationName, l);
				break;
			case LOCATION:
			case TENANT:
				// Same handling as removeLocation for scoped admins: stop first, then a blocking
				// warning on the UI thread.
				stop();
				//The user is being kicked from the server as well and needs to be informed before they can reconnect.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
								Messages.Administrator_location_renamed_title, 
								Messages.Administrator_location_renamed_body);
					}
				});
				break;
			}
		}
	}

	/**
	 * Updates the connection status of the Asterisk Server for the given location. 
	 * If the given location doesn't exists this function won't do anything.
	 * 
	 * @param locationId	The location for which to update its Asterisk connection status.
	 * @param status	The Asterisk connection status.
	 */
	public static void updateAsteriskConnectionStatus(String locationId, boolean status) {
		Location l = null;
		if((l = Administrator.locations.get(locationId)) != null)
			l.updateAsteriskConnectionStatus(status);
	}

	/**
	 * Updates the connection status of the VoiceMailAgent for the given location. 
	 * If the given location doesn't exists this function won't do anything.
	 * 
	 * @param location	The location for which to update its VoiceMailAgent connection status.
	 * @param status	The VoiceMailAgent connection status.
	 */
	public static void updateVoiceMailAgentConnectionStatus(String location, boolean status) {
		Location l = null;
		if((l = Administrator.locations.get(location)) != null)
			l.updateVoiceMailAgentConnectionStatus(status);
	}
	
	/**
	 * Gets the all locations hashtable.
	 * 
	 * @return hashtable containing all the locations with their names as keys.
	 */
	public static Hashtable<String, Location> getLocations() {
		// Returns the live table, not a copy. After a disconnect it is no longer the table the
		// model uses.
		return Administrator.locations;
	}
	
	/**
	 * Returns an element container containing all locations that have been added to this Administrator.
	 * @return	ElementContainer containing all locations that have been added to this Administrator.
	 */
	public static ElementContainer getLocationContainer() {
		return Administrator.locationContainer;
	}
	
	/**
	 * Function to grab a Location object for a given location name.
	 * @param locationId	Name of the Location object to fetch.
	 * @return	Location object for the given location name.
	 */
	public static Location getLocation(String locationId) {
		// Returns null for an unknown name.
		return Administrator.locations.get(locationId);
	}
	
	/**
	 * Hands the parser to the matching Location. An unknown location id drops the message.
	 */
	public static void addTenant(String locationId, String tenantId, SocketMessageParser p) {
		Location l = null;
		if((l = Administrator.locations.get(locationId)) != null)
			l.addTenant(tenantId, p);
	}
	
	public static void removeTenant(String locationId, String tenantId) {
		Location l = null;
		if((l = Administrator.locations.get(locationId)) != null) {
			// System and location admins can hold several tenants, so only the tenant is removed.
			// For a tenant admin the administrator stops and shows a warning, as in
			// removeLocation.
			switch(Administrator.adminType) {
			case SYSTEM:
			case LOCATION:
				l.removeTenant(tenantId);
				break;
			case TENANT:
				stop();
				//User is being kicked from the server as well and needs to know before reconnecting.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
								Messages.Administrator_tenant_removed_title, 
								Messages.Administrator_tenant_removed_body);
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Same branching as removeTenant, with a rename in the Location in place of the removal.
	 */
	public static void renameTennat(String locationId, String oldTenantId, final String newTenantId) {
		Location l = null;
		if((l = Administrator.locations.get(locationId)) != null) {
			switch(Administrator.adminType) {
			case SYSTEM:
			case LOCATION:
				l.renameTenant(oldTenantId, newTenantId);
				break;
			case TENANT:
				stop();
				//User is being kicked from the server as well and needs to know before reconnecting.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
								Messages.Administrator_tenant_renamed_title, 
								Messages.Administrator_tenant_renamed_body);
					}
				});
				break;
			}
		}
	}
	
	public static void updateTenantLicenseInfo(String locationId, String tenantId, SocketMessageParser p) {
		Location l = null;
		Tenant t = null;
		// Both the location and the tenant must exist; if either is missing, the update is
		// dropped. Every tenant-scoped method below uses this same two-level lookup.
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.updateTenantLicenseInfo(p);
	}
	
	public static void addExtension(String locationId, String tenantId, String extensionId, String description) {
		Location l = null;
		Tenant t = null;
		// Tenant.addExtension takes the description before the extension id, the reverse of this
		// method's parameter order.
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.addExtension(description, extensionId);
	}
	
	public static void removeExtension(String locationId, String tenantId, String extensionId) {
		Location l = null;
		Tenant t = null;
		// Removal needs only the id; a missing extension is left to Tenant to handle.
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.removeExtension(extensionId);
	}
	
	public static void renumberExtension(String locationId, String tenantId, String oldExtensionId, String newExtensionId) {
		Location l = null;
		Tenant t = null;
		// Changes the extension's id. renameExtension below keeps the id and replaces only the
		// description.
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.renumberExtension(oldExtensionId, newExtensionId);
	}
	
	public static void renameExtension(String locationId, String tenantId, String extensionId, String newDescription) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.renameExtension(extensionId, newDescription);
	}
	
	public static void addQueue(String locationId, String tenantId, String queueId) {
		Location l = null;
		Tenant t = null;
		// Queue, conference room, profile, status, pause reason and permission group each get the
		// same add, remove and rename trio. Each one resolves the tenant and then forwards the id.
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.addQueue(queueId);
	}
	
	public static void removeQueue(String locationId, String tenantId, String queueId) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.removeQueue(queueId);
	}
	
	public static void renameQueue(String locationId, String tenantId, String oldQueueId, String newDescription) {
		Location l = null;
		Tenant t = null;
		// The rename variants find the entry by its old id and pass a new description; the id
		// itself stays.
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.renameQueue(oldQueueId, newDescription);
	}
	
	public static void addConferenceRoom(String locationId, String tenantId, String conferenceRoomId) {
		Location l = null;
		Tenant t = null;
		// These three call Tenant's ConferenceRoom methods, while the window methods further down
		// use MeetMeRoom names for their calls.
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.addConferenceRoom(conferenceRoomId);
	}
	
	public static void removeConferenceRoom(String locationId, String tenantId, String conferenceRoomId) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.removeConferenceRoom(conferenceRoomId);
	}
	
	public static void renameConferenceRoom(String locationId, String tenantId, String oldConferenceRoomId, String newDescription) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.renameConferenceRoom(oldConferenceRoomId, newDescription);
	}
	
	public static void addProfile(String locationId, String tenantId, String profileId) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.addProfile(profileId);
	}
	
	public static void removeProfile(String locationId, String tenantId, String profileId) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.removeProfile(profileId);
	}
	
	public static void renameProfile(String locationId, String tenantId, String oldProfileId, String newDescription) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.renameProfile(oldProfileId, newDescription);
	}
	
	public static void addStatus(String locationId, String tenantId, String statusId) {
		Location l = null;
		Tenant t = null;
		// Statuses and the pause reasons after them take only an id at this level; their other
		// details arrive through the property-window methods.
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.addStatus(statusId);
	}
	
	public static void removeStatus(String locationId, String tenantId, String statusId) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.removeStatus(statusId);
	}
	
	public static void renameStatus(String locationId, String tenantId, String oldStatusId, String newDescription) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.renameStatus(oldStatusId, newDescription);
	}
	
	public static void addPauseReason(String locationId, String tenantId, String pauseReasonId) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.addPauseReason(pauseReasonId);
	}
	
	public static void removePauseReason(String locationId, String tenantId, String pauseReasonId) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.removePauseReason(pauseReasonId);
	}
	
	public static void renamePauseReason(String locationId, String tenantId, String oldPauseReasonId, String newDescription) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.renamePauseReason(oldPauseReasonId, newDescription);
	}
	
	public static void addPermissionGroup(String locationId, String tenantId, String permissionGroupId) {
		Location l = null;
		Tenant t = null;
		// Permission groups finish the trios; the permission windows for them come later in the
		// class.
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.addPermissionGroup(permissionGroupId);
	}
	
	public static void removePermissionGroup(String locationId, String tenantId, String permissionGroupId) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.removePermissionGroup(permissionGroupId);
	}
	
	public static void renamePermissionGroup(String locationId, String tenantId, String oldPermissionGroupId, String newDescription) {
		Location l = null;
		Tenant t = null;
		if((l = Administrator.locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.renamePermissionGroup(oldPermissionGroupId, newDescription);
	}
	
	public static void setShowClientTypeLicenses(boolean showClientTypeLicenses) {
		// Only stored here; the model reads it back through isShowClientTypeLicenses and does
		// nothing else with it.
		Administrator.showClientTypeLicenses = showClientTypeLicenses;
	}
	
	public static boolean isShowClientTypeLicenses() {
		return Administrator.showClientTypeLicenses;
	}
	
	public static void setUpdateState(SocketMessageParser updateState) {
		// This method, openServerPropertyWindow and openDefaultPermissionWindow have no model
		// object to forward to. Each broadcasts the raw parser as the new value of a named event,
		// with null as the old value.
		broadcastModification("setUpdateState", null, updateState);
	}
	
	public static void openServerPropertyWindow(SocketMessageParser server) {
		broadcastModification("openServerPropertyWindow", null, server);
	}
	
	public static void openLocationPropertyWindow(String locationName, SocketMessageParser location) {
		Location l = null;
		// Location-level window requests go to the Location; unknown names are dropped.
		if((l = locations.get(locationName)) != null)
			l.openLocationPropertyWindow(location);
	}

	public static void reenableLocationAddActionButton(String locationName) {
		// Broadcast with the location name as the new value instead of being routed to a Location
		// object, so it works even when no Location under that name exists.
		Administrator.broadcastModification("reenableLocationAddActionButton", null, locationName);
	}
	
	public static void openTenantPropertyWindow(String locationId, String tenantId, SocketMessageParser tenant) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openTenantPropertyWindow(tenant);
	}
	
	public static void reenableTenantAddActionButton(String locationId, String tenantId) {
		Location l = null;
		// Stops at the Location and passes the tenant id on, while reenableTenantActivationButton
		// below needs the Tenant itself to exist.
		if((l = locations.get(locationId)) != null)
			l.reenableTenantAddActionButton(tenantId);
	}
	
	public static void reenableTenantActivationButton(String locationId, String tenantId) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.reenableTenantActivationButton();
	}
	
	public static void openExtensionPropertyWindow(String locationId, String tenantId, String extensionId, SocketMessageParser extension) {
		Location l = null;
		Tenant t = null;
		// Each open...Window method from here on resolves the tenant and hands it the id together
		// with the server's parser. If either lookup fails, nothing happens.
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openExtensionPropertyWindow(extensionId, extension);
	}
	
	public static void reenableExtensionAddActionButton(String locationId, String tenantId, String extensionId) {
		Location l = null;
		Tenant t = null;
		// The reenable...AddActionButton methods follow the same lookup and pass only the id of
		// the element concerned.
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.reenableExtensionAddActionButton(extensionId);
	}
	
	public static void openQueuePropertyWindow(String locationId, String tenantId, String queueId, SocketMessageParser queue) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openQueuePropertyWindow(queueId, queue);
	}
	
	public static void reenableQueueAddActionButton(String locationId, String tenantId, String queueId) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.reenableQueueAddActionButton(queueId);
	}
	
	public static void openMeetMeRoomPropertyWindow(String locationId, String tenantId, String meetMeRoomId, SocketMessageParser meetMeRoom) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openMeetMeRoomPropertyWindow(meetMeRoomId, meetMeRoom);
	}
	
	public static void reenableMeetMeRoomAddActionButton(String locationId, String tenantId, String meetMeRoomId) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.reenableMeetMeRoomAddActionButton(meetMeRoomId);
	}
	
	public static void openProfilePropertyWindow(String locationId, String tenantId, String profileId, SocketMessageParser profile) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openProfilePropertyWindow(profileId, profile);
	}
	
	public static void reenableProfileAddActionButton(String locationId, String tenantId, String profileId) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.reenableProfileAddActionButton(profileId);
	}
	
	public static void openStatusPropertyWindow(String locationId, String tenantId, String statusId, SocketMessageParser status) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openStatusPropertyWindow(statusId, status);
	}
	
	public static void reenableStatusAddActionButton(String locationId, String tenantId, String statusId) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.reenableStatusAddActionButton(statusId);
	}
	
	public static void openPauseReasonPropertyWindow(String locationId, String tenantId, String pauseReasonId, SocketMessageParser pauseReason) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openPauseReasonPropertyWindow(pauseReasonId, pauseReason);
	}
	
	public static void reenablePauseReasonAddActionButton(String locationId, String tenantId, String pauseReasonId) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.reenablePauseReasonAddActionButton(pauseReasonId);
	}
	
	public static void openPermissionGroupPropertyWindow(String locationId, String tenantId, String permissionGroupId, SocketMessageParser permissionGroup) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openPermissionGroupPropertyWindow(permissionGroupId, permissionGroup);
	}
	
	public static void reenablePermissionGroupAddActionButton(String locationId, String tenantId, String permissionGroupId) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.reenablePermissionGroupAddActionButton(permissionGroupId);
	}
	
	public static void openDefaultPermissionWindow(SocketMessageParser defaultPermissions) {
		broadcastModification("openDefaultPermissionWindow", null, defaultPermissions);
	}
	
	public static void openPermissionGroupSelfPermissionWindow(String locationId, String tenantId, String permissionGroupId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		// There are five permission-window kinds: self, parking lot, extension, queue and meet-me
		// room. Each kind exists for both permission groups and profiles, and they differ only in
		// the Tenant method called.
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openPermissionGroupSelfPermissionWindow(permissionGroupId, permissions);
	}
	
	public static void openPermissionGroupParkingLotPermissionWindow(String locationId, String tenantId, String permissionGroupId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openPermissionGroupParkingLotPermissionWindow(permissionGroupId, permissions);
	}
	
	public static void openPermissionGroupExtensionPermissionWindow(String locationId, String tenantId, String permissionGroupId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openPermissionGroupExtensionPermissionWindow(permissionGroupId, permissions);
	}
	
	public static void openPermissionGroupQueuePermissionWindow(String locationId, String tenantId, String permissionGroupId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openPermissionGroupQueuePermissionWindow(permissionGroupId, permissions);
	}
	
	public static void openPermissionGroupMeetMeRoomPermissionWindow(String locationId, String tenantId, String permissionGroupId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openPermissionGroupMeetMeRoomPermissionWindow(permissionGroupId, permissions);
	}
	
	public static void openProfileSelfPermissionWindow(String locationId, String tenantId, String profileId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		// The profile variants mirror the permission-group ones, keyed by profile id instead of
		// group id.
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openProfileSelfPermissionWindow(profileId, permissions);
	}
	
	public static void openProfileParkingLotPermissionWindow(String locationId, String tenantId, String profileId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openProfileParkingLotPermissionWindow(profileId, permissions);
	}
	
	public static void openProfileExtensionPermissionWindow(String locationId, String tenantId, String profileId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openProfileExtensionPermissionWindow(profileId, permissions);
	}
	
	public static void openProfileQueuePermissionWindow(String locationId, String tenantId, String profileId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openProfileQueuePermissionWindow(profileId, permissions);
	}
	
	public static void openProfileMeetMeRoomPermissionWindow(String locationId, String tenantId, String profileId, SocketMessageParser permissions) {
		Location l = null;
		Tenant t = null;
		if((l = locations.get(locationId)) != null && (t = l.getTenant(tenantId)) != null)
			t.openProfileMeetMeRoomPermissionWindow(profileId, permissions);
	}
	
	
	/**
	 * Starts the administrator if it was stopped.  If this administrator
	 * hasn't been stopped calling this function has no effect.
	 */
	public static void start() {
		// Cleared before the timer starts, so it is false for the whole time a timer runs.
		killedGracefully = false;
		//Create and start up a connection timer if there is none running.
		if(connectionTimer == null) {
			// A second start while a timer is running does nothing. That is why repeated
			// loadConnectionInfo calls with unchanged settings never add timers.
			connectionTimer = new ConnectionTimer();
			// The first connect runs at once on the timer thread, not on the caller's thread.
			connectionTimer.start();
		}
	}
	
	/**
	 * Stops the administrator if it hasn't already been stopped and kills
	 * the connection to the server if it is connected.  If the administrator
	 * is already stopped calling this function has no effect.
	 */
	public static void stop() {
		// Set before the timer is cancelled and the connection dropped.
		killedGracefully = true;
		//Kill the connection timer if there is one running.
		if(connectionTimer != null) {
			// Timer.cancel stops future ticks, but a connect already running on the timer thread
			// finishes. The disconnect below then waits for that connect's semaphore permit.
			connectionTimer.stop();
			connectionTimer = null;
		}
		// disconnect acquires the semaphore, so any connect in progress finishes first. disconnect
		// then acts only if that left the status CONNECTED.
		disconnect();
	}
	
	/**
	 * Attempts to connect to the server every 5 seconds.  Once connected
	 * to the server if it is disconnected, if this timer is still running, 
	 * it will keep trying to connect.
	 */
	static class ConnectionTimer extends Timer {
		public ConnectionTimer() {
			// Timer(String) names the background thread; that thread is not a daemon.
			super("Connection Timer");
		}
		
		public void start() {
			// Runs connect at once and then with a fixed delay of CONNECTION_TIMER_INTERVAL. The
			// single timer thread never overlaps ticks, so a slow login delays the next attempt
			// instead of stacking attempts. While CONNECTED the ticks do nothing, because connect
			// acts only on DISCONNECTED.
			schedule(new TimerTask() {
				public void run() {
					connect();
				}
			}, 0, CONNECTION_TIMER_INTERVAL);
		}
		
		public void stop() {
			// After cancel this timer cannot be started again, which is why Administrator.stop
			// drops the reference.
			cancel();
		}
	}
	
	/**
	 * Called on startup of the model's plugin. This function loads connection
	 * info and sets up listener for changes to the connection info.
	 */
	public static void startup() {
		// Runs once before the listener exists, so settings already in the store can start the
		// timer straight away.
		loadConnectionInfo();
		// A change to any plugin preference reloads all seven settings; loadConnectionInfo itself
		// decides whether a relevant value changed.
		preferenceListener = new Preferences.IPropertyChangeListener() {
			public void propertyChange(Preferences.PropertyChangeEvent event) {
				loadConnectionInfo();
			}
		};
		Activator.getDefault().getPluginPreferences().addPropertyChangeListener(preferenceListener);
	}
	
	/**
	 * Loads the connection info.  If the new connection info is different to
	 * what was previously used then the connection info is updated and the 
	 * administrator is stopped. If the connection info is complete the
	 * administrator is then started.
	 */
	public static void loadConnectionInfo() {
		// Keys that were never set come back as the store's built-in defaults: an empty string
		// from getString and 0 from getInt.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		// An empty or unrecognised AdminType string becomes TENANT, because
		// translateConnectionStatus falls through to that case.
		AdminType tempAdminType = translateConnectionStatus(store.getString("AdminType"));
		String tempHost = store.getString("Host");
		int tempPort = store.getInt("Port");
		String tempUserName = store.getString("UserName");
		String tempLocation = store.getString("Location");
		String tempTenant = store.getString("Tenant");
		// The comparison that follows calls equals on these new values, not on the stored ones.
		// The null fields left from class load therefore count as a change instead of throwing.
		String tempPassword = store.getString("Password");
		
		//Only if something has changed will we stop and start again.
		if(tempAdminType != adminType || !tempHost.equals(host) || tempPort != port || !tempUserName.equals(userName) || !tempLocation.equals(location) || !tempTenant.equals(tenant) || !tempPassword.equals(password)) {
			//Save new connection info
			adminType = tempAdminType;
			host = tempHost;
			port = tempPort;
			userName = tempUserName;
			location = tempLocation;
			tenant = tempTenant;
			// The values are stored before stop runs, so the next connect started by start uses
			// them. A change to the password alone also causes a stop and a fresh login.
			password = tempPassword;
			
			//Stop current connection even if we can't connect for whatever reason.
			//Note that stop() calls disconnect() so no need to call it separately.
			stop();
		}
		
		
		//Only if the necessary connection info is gathered do we call start()
		if(!host.equals("") && !userName.equals("") && !password.equals("") && (adminType == Administrator.AdminType.SYSTEM || !location.equals("")) && (adminType == Administrator.AdminType.SYSTEM || adminType == Administrator.AdminType.LOCATION || !tenant.equals(""))) {
			// Reached whether or not the settings changed; start does nothing if a timer is
			// already running. Example: adminType LOCATION with host, user, password and location
			// set but an empty tenant passes, because a tenant is required only for TENANT. The
			// same settings with adminType TENANT fail the check and leave the administrator
			// stopped.
			start();
		}
	}
	
	/**
	 * Stops the administrator and then continues on the UI thread.
	 */
	public static void reconnect() {
		//stop() disconnects first and clears the locations.
		stop();
		// syncExec runs start on the UI thread and blocks the caller until it returns. stop has
		// already run on the caller's own thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				start();
			}
		});
	}
	
	/**
	 * Connects to the server with the connection information in the Administrator model.
	 * If for whatever reason we fail to connect then we just don't do anything.  We may 
	 * or may not have an internet connection so we can't explictly say to the user we couldn't 
	 * connect.
	 */
	public static void connect() {
		try {
			// The permit is held for the whole attempt. Each early return below releases it first,
			// and the outer catch releases it when a RuntimeException escapes, so each successful
			// acquire gives the permit back once.
			connectionSemaphore.acquire();
		} catch (InterruptedException ie) {
			// An interrupted wait gives up without changing any state; the timer tries again on
			// its next tick.
			AdminLog.logErrorNoPopup("Connect semaphore interrupted", ie);
			return;
		}
		
		try {
		// Only a DISCONNECTED model tries to connect. In CONNECTED, CONNECTING or DISCONNECTING
		// the call just releases the permit, which lets the timer keep ticking without effect.
		if(connectionStatus == ConnectionStatus.DISCONNECTED) {
			//Establish actual connection now
			changeConnectionStatus(ConnectionStatus.CONNECTING, Messages.Administrator_atempting_to_connect_to_server_status);
			try {
				// Uses the host and port stored by loadConnectionInfo; an unset port preference
				// arrives here as 0.
				serverConnection = new ServerConnection(host, port);
				serverConnection.start();
			} catch (Exception exception) {
				// Any failure to open the connection returns the model to DISCONNECTED, so the
				// next tick tries again.
				changeConnectionStatus(ConnectionStatus.DISCONNECTED, Messages.Administrator_could_not_contact_host_status);
				AdminLog.logErrorNoPopup("Exception occured while attempting to initilize connection.", exception);
				connectionSemaphore.release();
				return;
			}
			
			//Send login request
			SocketMessage loginRequest = new SocketMessage("adminLoginRequest");
			// The enum name is sent in lower case, so SYSTEM becomes system, the same string
			// translateConnectionStatus reads from the preferences.
			loginRequest.addParam("adminType", adminType.toString().toLowerCase());
			// location and tenant are sent even when the admin type does not need them, and either
			// may be an empty string.
			loginRequest.addParam("location", location);
			loginRequest.addParam("tenant", tenant);
			loginRequest.addParam("userName", userName);
			loginRequest.addParam("password", password);
			// companyId and revision are taken from ProgramInfo as they stand.
			loginRequest.addParam("companyId", ProgramInfo.companyId);
			loginRequest.addParam("revision", ProgramInfo.revision);
			SocketMessageParser loginRequestReply = null;
			try {
				// Waits for the server's reply to the login request before going on.
				loginRequestReply = serverConnection.sendRequest(loginRequest);
			} catch (Exception exception) {
				// A failed send stops the half-open connection and sets it back to null before
				// reporting DISCONNECTED, so a retry starts from a fresh ServerConnection.
				serverConnection.stop();
				serverConnection = null;
				changeConnectionStatus(ConnectionStatus.DISCONNECTED, Messages.Administrator_could_not_contact_host_status);
				AdminLog.logErrorNoPopup("Exception occured while attempting to send login request.", exception);
				connectionSemaphore.release();
				return;
			}
			
			//Unauthenticated just leave.
			if(loginRequestReply.getParam("authenticated").equals("no") && loginRequestReply.getParam("message").equals("update")) {
				serverConnection.stop();
				serverConnection = null;
				changeConnectionStatus(ConnectionStatus.DISCONNECTED, Messages.Administrator_connection_failed_status + ErrorCodeLibrary.lookupError("0082"));
				connectionSemaphore.release();
				return;
			} else if(loginRequestReply.getParam("authenticated").equals("no")) {
				serverConnection.stop();
				serverConnection = null;
				changeConnectionStatus(ConnectionStatus.DISCONNECTED, Messages.Administrator_connection_failed_status + ErrorCodeLibrary.lookupError(loginRequestReply.getParam("message")));
				connectionSemaphore.release();
				return;
			}
			
			//Authenticated so finish initializing and update the rest.
			broadcastListener = new BroadcastListener(serverConnection);
			requestHandler = new RequestHandler(serverConnection);
			// These two initial requests pass false in the final argument, where the public
			// wrappers pass true.
			requestHandler.getShowClientTypeLicensesRequest(false);
			requestHandler.getLocationElementsRequest(false);
			// CONNECTED is set last, so the *Action wrappers start forwarding only once
			// requestHandler exists. Example text: the connected prefix followed by hostA(SYSTEM),
			// with the enum name in its original case.
			changeConnectionStatus(ConnectionStatus.CONNECTED, Messages.Administrator_connected_status + host + "(" + adminType + ")");
		}
		connectionSemaphore.release();
		} catch (RuntimeException e) {
			// Releases the permit before rethrowing so that later connect and disconnect calls do
			// not wait on it forever.
			connectionSemaphore.release();
			throw e;
		}
	}
	
	/**
	 * Disconnects from the server.<br>
	 * At this point in time no special action is taken if the disconnection fails.
	 */
	public static void disconnect() {
		try {
			// Shares the permit with connect, so it waits for any login in progress to finish.
			connectionSemaphore.acquire();
		} catch (InterruptedException ie) {
			AdminLog.logErrorNoPopup("Connect semaphore interrupted", ie);
			return;
		}
		
		// Only a CONNECTED session is torn down; in any other status the call just returns the
		// permit.
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			//Finish up and disconnect
			changeConnectionStatus(ConnectionStatus.DISCONNECTING, Messages.Administrator_disconnecting_status);
			// Detaches the broadcast listener and sends a logout without waiting for a reply, then
			// stops the socket.
			serverConnection.setBroadcastListener(null);
			serverConnection.sendRequestIgnoreReply(new SocketMessage("logout"));
			serverConnection.stop();
			serverConnection = null;
			requestHandler = null;
			broadcastListener = null;
			
			//Clear out locations that we may have had.
			locations = new Hashtable<String, Location>();
			locationContainer.hashtable = locations;
			
			// Listeners see DISCONNECTING and then DISCONNECTED. If the timer is still running, it
			// connects again on its next tick.
			changeConnectionStatus(ConnectionStatus.DISCONNECTED, Messages.Administrator_disconnected_status);
		}
		connectionSemaphore.release();
	}
	
	/**
	 * Changes the connection status and connection status message and 
	 * fires a connectionStatusChange modification.
	 */
	private static void changeConnectionStatus(ConnectionStatus connectionStatusSet, String connectionStatusMessageSet) {
		// The fields are written before the event fires, so a listener calling getConnectionStatus
		// or getConnectionStatusMessage already sees the new values. The event carries both the
		// old and the new status.
		ConnectionStatus oldConnectionStatus = Administrator.connectionStatus;
		Administrator.connectionStatus = connectionStatusSet;
		Administrator.connectionStatusMessage = connectionStatusMessageSet;
		broadcastModification("connectionStatusChange", oldConnectionStatus, connectionStatusSet);
	}
	
	public static ConnectionStatus getConnectionStatus() {
		// Read without the semaphore, so the value reflects the moment of the call only.
		return Administrator.connectionStatus;
	}
	
	public static String getConnectionStatusMessage() {
		return Administrator.connectionStatusMessage;
	}

	/**
	 * Gets the administrator type currently being used.
	 * 
	 * @return admin type currently being used.
	 */
	public static AdminType getAdminType() {
		// Null until loadConnectionInfo has run once.
		return Administrator.adminType;
	}
	
	private static AdminType translateConnectionStatus(String adminTypeAsString) {
		// Maps the AdminType preference string to the enum. Matching is exact and case-sensitive,
		// so System or an empty string both give TENANT.
		if(adminTypeAsString.equals("system"))
			return AdminType.SYSTEM;
		else if(adminTypeAsString.equals("location"))
			return AdminType.LOCATION;
		else
			return AdminType.TENANT;
	}
	
	public static void reloadServerAction() {
		// Every wrapper from here to activateTenantAction forwards only while CONNECTED and
		// otherwise drops the call without feedback. Each passes true as the final argument to its
		// RequestHandler method.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.reloadServerAction(true);
	}
	
	public static void shutdownServerAction() {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.shutdownServerAction(true);
	}
	
	public static void checkForUpdatesAction() {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.checkForUpdatesAction(true);
	}
	
	public static void downloadAndUnpackUpdateAction() {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.downloadAndUnpackUpdateAction(true);
	}
	
	public static void cancelUpdateAction() {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.cancelUpdateAction(true);
	}
	
	public static void installUpdateAction() {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.installUpdateAction(true);
	}
	
	public static void setAutoInstallAction(boolean autoInstall) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.setAutoInstallAction(autoInstall, true);
	}

	public static void reloadLocationAction(String locationId) {
		// Only asks the server; nothing in the client-side model changes here.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.reloadLocationAction(locationId, true);
	}
	
	public static void removeLocationAction(String locationId) {
		// Sends the removal request only. The local table is changed by removeLocation, not here.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.removeLocationAction(locationId, true);
	}
	
	public static void renameLocationAction(String locationId, String newName) {
		// Likewise only a request; renameLocation is the method that re-keys the local table.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.renameLocationAction(locationId, newName, true);
	}
	
	public static void getLocationPropertiesRequest(String locationId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getLocationPropertiesRequest(locationId, true);
	}
	
	public static void getServerPropertiesRequest() {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getServerPropertiesRequest(true);
	}
	
	public static void updateLocationPropertiesAction(String locationId, String asteriskManagerHost, String asteriskManagerPort, String asteriskManagerUserName, String asteriskManagerPassword, String originateTimeout,
			String jabberHost, String jabberDomain, String jabberResource, String jabberPort, boolean maskJabberUserNameWithProfile, boolean logJabberMessages, String adminPassword,
			boolean deviceUserMode, boolean forceDND, boolean reloadOnDialPlanReload, boolean forceClientUpdate, boolean useVoiceMailAgent,
			String voiceMailAgentHost, String voiceMailAgentPort, String voiceMailAgentUserName, String voiceMailAgentPassword, 
			String voiceMailDirectory, boolean confBridge, Hashtable<String, String> extensionUrls) {
		// Every value goes through unchanged, including ports given as strings; the wrapper does
		// not check them.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateLocationPropertiesAction(locationId, asteriskManagerHost, asteriskManagerPort, asteriskManagerUserName, asteriskManagerPassword, originateTimeout,
					jabberHost, jabberDomain, jabberResource, jabberPort, maskJabberUserNameWithProfile, logJabberMessages, adminPassword,
					deviceUserMode, forceDND, reloadOnDialPlanReload, forceClientUpdate, useVoiceMailAgent,
					voiceMailAgentHost, voiceMailAgentPort, voiceMailAgentUserName, voiceMailAgentPassword, 
					voiceMailDirectory, confBridge, extensionUrls, true);
	}
	
	public static void addLocationAction(String locationId, String asteriskManagerHost, String asteriskManagerPort, String asteriskManagerUserName, String asteriskManagerPassword, String originateTimeout,
			String jabberHost, String jabberDomain, String jabberResource, String jabberPort, boolean maskJabberUserNameWithProfile, boolean logJabberMessages, String adminPassword,
			boolean deviceUserMode, boolean forceDND, boolean reloadOnDialPlanReload, boolean forceClientUpdate, boolean useVoiceMailAgent,
			String voiceMailAgentHost, String voiceMailAgentPort, String voiceMailAgentUserName, String voiceMailAgentPassword, 
			String voiceMailDirectory, boolean confBridge) {
		// Takes the same parameters as updateLocationPropertiesAction except extensionUrls.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.addLocationAction(locationId, asteriskManagerHost, asteriskManagerPort, asteriskManagerUserName, asteriskManagerPassword, originateTimeout,
					jabberHost, jabberDomain, jabberResource, jabberPort, maskJabberUserNameWithProfile, logJabberMessages, adminPassword,
					deviceUserMode, forceDND, reloadOnDialPlanReload, forceClientUpdate, useVoiceMailAgent,
					voiceMailAgentHost, voiceMailAgentPort, voiceMailAgentUserName, voiceMailAgentPassword, 
					voiceMailDirectory, confBridge, true);
	}
	
	public static void updateServerPropertiesAction(String clientPort, String cliPort, String httpPort, String adminUserName, String adminPassword, 
			String updateSiteUrl, String remoteHost, String remotePort, String remoteUserName, String remotePassword,
			Hashtable<String, Boolean> serverProperties) {
		// Server-wide settings plus a map of named boolean properties; the same Hashtable object
		// is passed on.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateServerPropertiesAction(clientPort, cliPort, httpPort, adminUserName, adminPassword, 
					updateSiteUrl, remoteHost, remotePort, remoteUserName, remotePassword, 
					serverProperties, true);
	}
	
	public static void removeStatusAction(String locationId, String tenantId, String statusId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.removeStatusAction(locationId, tenantId, statusId, true);
	}
	
	public static void renameStatusAction(String locationId, String tenantId, String statusId, String newDescription) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.renameStatusAction(locationId, tenantId, statusId, newDescription, true);
	}
	
	public static void getStatusPropertiesRequest(String locationId, String tenantId, String statusId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getStatusPropertiesRequest(locationId, tenantId, statusId, true);
	}
	
	public static void updateStatusPropertiesAction(String locationId, String tenantId, String statusId, String type) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateStatusPropertiesAction(locationId, tenantId, statusId, type, true);
	}
	
	public static void addStatusAction(String locationId, String tenantId, String statusId, String type) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.addStatusAction(locationId, tenantId, statusId, type, true);
	}
	
	public static void removePauseReasonAction(String locationId, String tenantId, String pauseReasonId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.removePauseReasonAction(locationId, tenantId, pauseReasonId, true);
	}
	
	public static void renamePauseReasonAction(String locationId, String tenantId, String pauseReasonId, String newDescription) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.renamePauseReasonAction(locationId, tenantId, pauseReasonId, newDescription, true);
	}
	
	public static void getPauseReasonPropertiesRequest(String locationId, String tenantId, String pauseReasonId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getPauseReasonPropertiesRequest(locationId, tenantId, pauseReasonId, true);
	}
	
	public static void addPauseReasonAction(String locationId, String tenantId, String pauseReasonId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.addPauseReasonAction(locationId, tenantId, pauseReasonId, true);
	}
	
	public static void removeTenantAction(String locationId, String tenantId) {
		// Only a request; removeTenant is the method that changes the local model and may stop a
		// tenant admin.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.removeTenantAction(locationId, tenantId, true);
	}
	
	public static void renameTenantAction(String locationId, String tenantId, String newDescription) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.renameTenantAction(locationId, tenantId, newDescription, true);
	}
	
	public static void getTenantPropertiesRequest(String locationId, String tenantId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getTenantPropertiesRequest(locationId, tenantId, true);
	}
	
	public static void updateTenantPropertiesAction(String locationId, String tenantId, String adminPassword, String originatingContext, 
			String redirectingContext, String agentLoginContext, String musicOnHoldClass, boolean nativeAssistedTransfer, 
			String recordFileNameParseString, String recordFileExtension, boolean recordMixMode, boolean pageStatusEnabled, 
			String pageContext, boolean ringingStatusEnabled, String outsideLineNumber) {
		// The tenant update and add wrappers take identical parameter lists and differ only in the
		// handler method called.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateTenantPropertiesAction(locationId, tenantId, adminPassword, originatingContext, 
					redirectingContext, agentLoginContext, musicOnHoldClass, nativeAssistedTransfer, 
					recordFileNameParseString, recordFileExtension, recordMixMode, pageStatusEnabled, 
					pageContext, ringingStatusEnabled, outsideLineNumber, true);
	}
	
	public static void addTenantAction(String locationId, String tenantId, String adminPassword, String originatingContext, 
			String redirectingContext, String agentLoginContext, String musicOnHoldClass, boolean nativeAssistedTransfer, 
			String recordFileNameParseString, String recordFileExtension, boolean recordMixMode, boolean pageStatusEnabled, 
			String pageContext, boolean ringingStatusEnabled, String outsideLineNumber) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.addTenantAction(locationId, tenantId, adminPassword, originatingContext, 
					redirectingContext, agentLoginContext, musicOnHoldClass, nativeAssistedTransfer, 
					recordFileNameParseString, recordFileExtension, recordMixMode, pageStatusEnabled, 
					pageContext, ringingStatusEnabled, outsideLineNumber, true);
	}
	
	public static void removeExtensionAction(String locationId, String tenantId, String extensionId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.removeExtensionAction(locationId, tenantId, extensionId, true);
	}
	
	public static void renameExtensionAction(String locationId, String tenantId, String extensionId, String newDescription) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.renameExtensionAction(locationId, tenantId, extensionId, newDescription, true);
	}

	public static void getExtensionPropertiesRequest(String locationId, String tenantId, String extensionId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getExtensionPropertiesRequest(locationId, tenantId, extensionId, true);
	}
	
	public static void updateExtensionPropertiesAction(String locationId, String tenantId, String extensionId, String name, String peerName, 
			String alternateOriginationMethod, String voiceMailBox, String voiceMailBoxContext, String cellPhoneNumber,
			String email, String originatingContext, String redirectingContext, String agentLoginContext,
			String agentLoginInterface, String agentLoginName, String agentLoginPenalty, String accountCode,
			String musicOnHoldClass, boolean autoAnswer, String originationLocationId, Vector<String> agents) {
		// The agents vector is handed over as the same object; the extension add wrapper below
		// does the same.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateExtensionPropertiesAction(locationId, tenantId, extensionId, name, peerName, 
					alternateOriginationMethod, voiceMailBox, voiceMailBoxContext, cellPhoneNumber,
					email, originatingContext, redirectingContext, agentLoginContext,
					agentLoginInterface, agentLoginName, agentLoginPenalty, accountCode,
					musicOnHoldClass, autoAnswer, originationLocationId, agents, true);
	}
	
	public static void addExtensionAction(String locationId, String tenantId, String extensionId, String name, String peerName, 
			String alternateOriginationMethod, String voiceMailBox, String voiceMailBoxContext, String cellPhoneNumber,
			String email, String originatingContext, String redirectingContext, String agentLoginContext,
			String agentLoginInterface, String agentLoginName, String agentLoginPenalty, String accountCode,
			String musicOnHoldClass, boolean autoAnswer, String originationLocationId, Vector<String> agents) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.addExtensionAction(locationId, tenantId, extensionId, name, peerName, 
					alternateOriginationMethod, voiceMailBox, voiceMailBoxContext, cellPhoneNumber,
					email, originatingContext, redirectingContext, agentLoginContext,
					agentLoginInterface, agentLoginName, agentLoginPenalty, accountCode,
					musicOnHoldClass, autoAnswer, originationLocationId, agents, true);
	}
	
	public static void removeQueueAction(String locationId, String tenantId, String queueId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.removeQueueAction(locationId, tenantId, queueId, true);
	}
	
	public static void renameQueueAction(String locationId, String tenantId, String queueId, String newDescription) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.renameQueueAction(locationId, tenantId, queueId, newDescription, true);
	}
	
	public static void getQueuePropertiesRequest(String locationId, String tenantId, String queueId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getQueuePropertiesRequest(locationId, tenantId, queueId, true);
	}
	
	public static void updateQueuePropertiesAction(String locationId, String tenantId, String name, String queue,
			String extension, String context, Hashtable<String, QueuePropertiesComposite.Alarm> alarms) {
		// No queue id parameter here: name, queue, extension and context are passed as given, with
		// the alarm map from the properties view.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateQueuePropertiesAction(locationId, tenantId, name, queue, extension, 
					context, alarms, true);
	}
	
	public static void addQueueAction(String locationId, String tenantId, String name, String queue, 
			String extension, String context, Hashtable<String, QueuePropertiesComposite.Alarm> alarms) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.addQueueAction(locationId, tenantId, name, queue, extension, 
					context, alarms, true);
	}
	
	public static void removeMeetMeRoomAction(String locationId, String tenantId, String meetMeRoomId, boolean ejectUsers) {
		// ejectUsers is passed to the handler unchanged.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.removeMeetMeRoomAction(locationId, tenantId, meetMeRoomId, ejectUsers, true);
	}
	
	public static void renameMeetMeRoomAction(String locationId, String tenantId, String meetMeRoomId, String newDescription) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.renameMeetMeRoomAction(locationId, tenantId, meetMeRoomId, newDescription, true);
	}
	
	public static void getMeetMeRoomPropertiesRequest(String locationId, String tenantId, String meetMeRoomId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getMeetMeRoomPropertiesRequest(locationId, tenantId, meetMeRoomId, true);
	}
	
	public static void updateMeetMeRoomPropertiesAction(SocketMessage updateLocationMeetMeRoomPropertiesImmediateAction) {
		// Takes a message the caller has already built instead of single fields; the later
		// permission update wrappers work the same way.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateMeetMeRoomPropertiesAction(updateLocationMeetMeRoomPropertiesImmediateAction, true);
	}
	
	public static void addmeetMeRoomAction(String locationId, String tenantId, String meetMeRoomId, SocketMessage addLocationMeetMeRoomImmediateAction) {
		// The handler's method is addMeetMeRoomAction, with a capital M.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.addMeetMeRoomAction(locationId, tenantId, meetMeRoomId, addLocationMeetMeRoomImmediateAction, true);
	}
	
	public static void removeProfileAction(String locationId, String tenantId, String profileId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.removeProfileAction(locationId, tenantId, profileId, true);
	}
	
	public static void renameProfileAction(String locationId, String tenantId, String profileId, String newDescription) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.renameProfileAction(locationId, tenantId, profileId, newDescription, true);
	}
	
	public static void getProfilePropertiesRequest(String locationId, String tenantId, String profileId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getProfilePropertiesRequest(locationId, tenantId, profileId, true);
	}
	
	public static void updateProfilePropertiesAction(String locationId, String tenantId, String profileId, 
			String password, String jabberHost, String jabberDomain, String jabberResource, String jabberPort, String jabberUserName, String jabberPassword,
			boolean canViewEveryone, boolean chanSpyBarge, ProfilePropertiesComposite.ProfileEdition edition,
			String unregisteredColor, String registeredColor, String ringingColor, String pendingColor,
			String localLinkedColor, String outsideLinkedColor, String queueLinkedColor, Vector<String> extensions) {
		// edition is the enum from ProfilePropertiesComposite, and the extensions vector is passed
		// as the same object.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateProfilePropertiesAction(locationId, tenantId, profileId, 
					password, jabberHost, jabberDomain, jabberResource, jabberPort, jabberUserName, jabberPassword,
					canViewEveryone, chanSpyBarge, edition,
					unregisteredColor, registeredColor, ringingColor, pendingColor,
					localLinkedColor, outsideLinkedColor, queueLinkedColor, extensions, true);
	}
	
	public static void addProfileAction(String locationId, String tenantId, String profileId,
			String password, String jabberHost, String jabberDomain, String jabberResource, String jabberPort, String jabberUserName, String jabberPassword,
			boolean canViewEveryone, boolean chanSpyBarge, ProfilePropertiesComposite.ProfileEdition edition,
			String unregisteredColor, String registeredColor, String ringingColor, String pendingColor,
			String localLinkedColor, String outsideLinkedColor, String queueLinkedColor, Vector<String> extensions) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.addProfileAction(locationId, tenantId, profileId, 
					password, jabberHost, jabberDomain, jabberResource, jabberPort, jabberUserName, jabberPassword,
					canViewEveryone, chanSpyBarge, edition,
					unregisteredColor, registeredColor, ringingColor, pendingColor,
					localLinkedColor, outsideLinkedColor, queueLinkedColor, extensions, true);
	}
	
	public static void applyColorsToAllProfilesAction(String locationId, String tenantId, String unregisteredColor,
			String registeredColor, String ringingColor, String pendingColor, String localLinkedColor,
			String outsideLinkedColor, String queueLinkedColor) {
		// Forwards to applyColorsToAllProfiles, whose name has no Action suffix, with the seven
		// colour strings in the same order.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.applyColorsToAllProfiles(locationId, tenantId, 
					unregisteredColor, registeredColor, ringingColor, pendingColor, localLinkedColor, outsideLinkedColor, queueLinkedColor, true);
	}
	
	public static void getDefaultPermissionsRequest() {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getDefaultPermissionsRequest(true);
	}
	
	public static void updateDefaultPermissionsAction(SocketMessage updateDefaultProfileFastKeyImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateDefaultPermissionsAction(updateDefaultProfileFastKeyImmediateAction, true);
	}
	
	public static void removePermissionGroupAction(String locationId, String tenantId, String permissionGroupId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.removePermissionGroupAction(locationId, tenantId, permissionGroupId, true);
	}
	
	public static void renamePermissionGroupAction(String locationId, String tenantId, String permissionGroupId, String newDescription) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.renamePermissionGroupAction(locationId, tenantId, permissionGroupId, newDescription, true);
	}
	
	public static void getPermissionGroupPropertiesRequest(String locationId, String tenantId, String permissionGroupId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getPermissionGroupPropertiesRequest(locationId, tenantId, permissionGroupId, true);
	}
	
	public static void updatePermissionGroupPropertiesAction(String locationId, String tenantId, String permissionGroupId, Vector<String> members) {
		// The members vector goes through unchanged, as in addPermissionGroupAction below.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updatePermissionGroupPropertiesAction(locationId, tenantId, permissionGroupId, members, true);
	}
	
	public static void addPermissionGroupAction(String locationId, String tenantId, String permissionGroupId, Vector<String> members) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.addPermissionGroupAction(locationId, tenantId, permissionGroupId, members, true);
	}
	
	public static void getPermissionGroupSelfPermissionsRequest(String locationId, String tenantId, String permissionGroupId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getPermissionGroupSelfPermissionsRequest(locationId, tenantId, permissionGroupId, true);
	}
	
	public static void updatePermissionGroupSelfPermissionsAction(SocketMessage updatePermissionGroupSelfPermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updatePermissionGroupSelfPermissionsAction(updatePermissionGroupSelfPermisionssImmediateAction, true);
	}
	
	public static void getPermissionGroupParkingLotPermissionsRequest(String locationId, String tenantId, String permissionGroupId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getPermissionGroupParkingLotPermissionsRequest(locationId, tenantId, permissionGroupId, true);
	}
	
	public static void updatePermissionGroupParkingLotPermissionsAction(SocketMessage updatePermissionGroupParkingLotPermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updatePermissionGroupParkingLotPermissionsAction(updatePermissionGroupParkingLotPermisionssImmediateAction, true);
	}
	
	public static void getPermissionGroupExtensionPermissionsRequest(String locationId, String tenantId, String permissionGroupId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getPermissionGroupExtensionPermissionsRequest(locationId, tenantId, permissionGroupId, true);
	}
	
	public static void updatePermissionGroupExtensionPermissionsAction(SocketMessage updatePermissionGroupExtensionPermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updatePermissionGroupExtensionPermissionsAction(updatePermissionGroupExtensionPermisionssImmediateAction, true);
	}
	
	public static void getPermissionGroupQueuePermissionsRequest(String locationId, String tenantId, String permissionGroupId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getPermissionGroupQueuePermissionsRequest(locationId, tenantId, permissionGroupId, true);
	}
	
	public static void updatePermissionGroupQueuePermissionsAction(SocketMessage updatePermissionGroupQueuePermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updatePermissionGroupQueuePermissionsAction(updatePermissionGroupQueuePermisionssImmediateAction, true);
	}
	
	public static void getPermissionGroupMeetMeRoomPermissionsRequest(String locationId, String tenantId, String permissionGroupId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getPermissionGroupMeetMeRoomPermissionsRequest(locationId, tenantId, permissionGroupId, true);
	}
	
	public static void updatePermissionGroupMeetMeRoomPermissionsAction(SocketMessage updatePermissionGroupMeetMeRoomPermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updatePermissionGroupMeetMeRoomPermissionsAction(updatePermissionGroupMeetMeRoomPermisionssImmediateAction, true);
	}
	
	public static void getProfileSelfPermissionsRequest(String locationId, String tenantId, String profileId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getProfileSelfPermissionsRequest(locationId, tenantId, profileId, true);
	}
	
	public static void updateProfileSelfPermissionsAction(SocketMessage updateProfileSelfPermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateProfileSelfPermissionsAction(updateProfileSelfPermisionssImmediateAction, true);
	}
	
	public static void getProfileParkingLotPermissionsRequest(String locationId, String tenantId, String profileId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getProfileParkingLotPermissionsRequest(locationId, tenantId, profileId, true);
	}
	
	public static void updateProfileParkingLotPermissionsAction(SocketMessage updateProfileParkingLotPermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateProfileParkingLotPermissionsAction(updateProfileParkingLotPermisionssImmediateAction, true);
	}
	
	public static void getProfileExtensionPermissionsRequest(String locationId, String tenantId, String profileId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getProfileExtensionPermissionsRequest(locationId, tenantId, profileId, true);
	}
	
	public static void updateProfileExtensionPermissionsAction(SocketMessage updateProfileExtensionPermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateProfileExtensionPermissionsAction(updateProfileExtensionPermisionssImmediateAction, true);
	}
	
	public static void getProfileQueuePermissionsRequest(String locationId, String tenantId, String profileId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getProfileQueuePermissionsRequest(locationId, tenantId, profileId, true);
	}
	
	public static void updateProfileQueuePermissionsAction(SocketMessage updateProfileQueuePermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateProfileQueuePermissionsAction(updateProfileQueuePermisionssImmediateAction, true);
	}
	
	public static void getProfileMeetMeRoomPermissionsRequest(String locationId, String tenantId, String profileId) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.getProfileMeetMeRoomPermissionsRequest(locationId, tenantId, profileId, true);
	}
	
	public static void updateProfileMeetMeRoomPermissionsAction(SocketMessage updateProfileMeetMeRoomPermisionssImmediateAction) {
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.updateProfileMeetMeRoomPermissionsAction(updateProfileMeetMeRoomPermisionssImmediateAction, true);
	}
	
	public static void activateTenantAction(String locationId, String tenantId, String productKey) {
		// The product key is forwarded as given.
		if(Administrator.connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.activateTenantAction(locationId, tenantId, productKey, true);
	}
	
	
	/**
	 * Adds a property change listener to listen for changes to various things in this model
	 * When various changes are made to this model they are also fired off to all listeners
	 * registered with this model.  This may be removed at any point in time by calling 
	 * removeModificationListener().
	 * 
	 * @param listener
	 * @see #removeModificationListener(IPropertyChangeListener)
	 */
	public static void addModificationListener(IPropertyChangeListener listener) {
		// contains uses equals, so a listener registered twice is still notified only once per
		// event.
		if(!modificationListeners.contains(listener))
			modificationListeners.add(listener);
	}
	
	/**
	 * Removes a property change listener that has been registered with this model.
	 * 
	 * @param listener
	 */
	public static void removeModificationListener(IPropertyChangeListener listener) {
		// Removing a listener that was never added has no effect.
		modificationListeners.remove(listener);
	}
	
	/**
	 * This functions broadcasts a modification to all listeners.
	 * 
	 * @param oldValue
	 * @param newValue
	 */
	private static void broadcastModification(String type, Object oldValue, Object newValue) {
		// Listeners run one after another on the calling thread, in registration order. For
		// connection status changes that is often the Connection Timer thread, so a listener that
		// updates widgets needs Display.asyncExec or syncExec.
		Enumeration<IPropertyChangeListener> e = Administrator.modificationListeners.elements();
		while(e.hasMoreElements())
			e.nextElement().propertyChange(new PropertyChangeEvent(new Administrator(), type, oldValue, newValue));
	}
	
	
	/**
	 * AdminType identifies the type of access the administrator has to modify.
	 * If this is set to system then everything under the administrator is viewable
	 * and editable.  If this is set to location then only the location the administrator
	 * is attached to is viewable and editable.  If this is set to tenant, then only the
	 * tenant that the administrator is attached to is viewable and editable.
	 */
	public enum AdminType {
		/**
		 * connect sends these names in lower case. translateConnectionStatus reads them from the
		 * preference strings system and location and maps anything else to TENANT.
		 */
		SYSTEM, LOCATION, TENANT;
	}
	
	/**
	 * ConnectionStatus identifies the current status of the administrator's connection
	 * to the server.  It also identifies the connection status when it is trying to connect
	 * as well as when it is trying to disconnect.
	 */
	public static enum ConnectionStatus {
		/**
		 * connect goes from DISCONNECTED to CONNECTING to CONNECTED, and back to DISCONNECTED on
		 * failure; disconnect goes from CONNECTED to DISCONNECTING to DISCONNECTED.
		 */
		DISCONNECTED, CONNECTED, CONNECTING, DISCONNECTING;
	}
	
	
	
}
