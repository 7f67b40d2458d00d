package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.views.PanelKind;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;

/**
 * This class manages the connection state, all operations and all information
 * relating to server connection.
 */
public final class AdminManager {

	/** The singleton instance of the administrator. */
	private static AdminManager instance = new AdminManager();

	/** Current connection state. */
	private static ConnectionState connectionState = ConnectionState.DISCONNECTED;
	/** Message pertaining to the current connection state. */
	private static String statusMessage = "";
	/** Type of administrator. */
	private static AccessLevel adminType = null;
	/** Host to which to connect. */
	private static String host = null;
	/** Port on which to reach host. */
	private static int port = -1;
	/** User name with which to log in. */
	private static String userName = null;
	/** Location to log in to. */
	private static String location = null;
	/** Tenant to log in to. */
	private static String tenant = null;
	/** Password with which to log in. */
	private static String password = null;
	/** Connection to the server. */
	private static ServerConnection connection = null;
	/** Session used to send operations. */
	private static AdminRequests session = null;
	/** Locations retrieved from server. */
	private static Hashtable locations = new Hashtable();
	/** Location record. */
	private static TenantRecord locationStore = new TenantRecord(instance,
			NodeType.LOCATION, locations);
	/** The listener for preference changes. */
	private static Preferences.IPropertyChangeListener preferenceListener = null;

	/**
	 * The semaphore used to exclusively access the connection attempt
	 * mechanism.
	 */
	private static Semaphore connectSemaphore = new Semaphore(1, true);
	/** The change listeners. */
	private static Vector listeners = new Vector();
	/** Signals that the administrator is busy executing a task. */
	private static boolean busy = false;

	/** The timer used to establish the connection. */
	private static ConnectionTimer pollTimer = null;
	/** Set to true to cancel connection polling. */
	static boolean pollingStopped = false;

	/**
	 * Return singleton AdminManager instance.
	 * 
	 * @return singleton AdminManager instance
	 */
	public static AdminManager getInstance() {
		// All of the manager's state is static, and this object carries none of it. Events fired
		// by firePropertyChange use a fresh AdminManager as their source, not this instance.
		return instance;
	}

	/**
	 * Add the named location to our location store.
	 * 
	 * @param locationName
	 *            name of location to add
	 * @param isServer
	 *            true if the given statuses should be applied to the location
	 * @param asteriskStatus
	 *            server asterisk status (only valid if isServer is true)
	 * @param voicemailStatus
	 *            server voicemail receipt status (only valid if isServer is
	 *            true)
	 */
	public static void addLocation(String locationName, boolean isServer,
			boolean asteriskStatus, boolean voicemailStatus) {
		// A name that is already present is ignored completely. The given statuses are then not
		// applied to the existing location either. Hashtable does not accept a null key, so
		// locationName must not be null.
		if (!locations.containsKey(locationName)) {
			Location location = new Location(locationName);
			locations.put(locationName, location);
			// Listeners are told about the new location before its server statuses are set. During
			// the event they therefore see the location with its initial statuses.
			firePropertyChange("locationAdded", null, location);
			if (isServer) {
				location.setAsteriskStatus(asteriskStatus);
				location.setVoiceMailStatus(voicemailStatus);
			}
		}
	}

	/**
	 * Remove the named location from our location store.
	 * 
	 * @param locationName
	 *            name of location to remove
	 */
	public static void removeLocation(String locationName) {
		if (locations.containsKey(locationName)) {
			// adminType must already have been set by applyPreferences, because a switch on a null
			// enum throws NullPointerException. A system admin removes the location locally and
			// announces it. Location and tenant admins instead drop the connection and get a UI
			// prompt, since their view depends on that location.
			switch (adminType) {
			case SYSTEM:
				locations.remove(locationName);
				firePropertyChange("locationRemoved", null, locationName);
				break;
			case LOCATION:
			case TENANT:
				stopPolling();
				// syncExec blocks this thread until the runnable has finished on the UI thread.
				// When called from the UI thread, it runs directly.
				Display.getDefault().syncExec(new RemoveLocationRunnable());
				break;
			}
		}
	}

	/**
	 * Rename the named location in our location store.
	 * 
	 * @param oldName
	 *            old name of location
	 * @param newName
	 *            new name of location
	 */
	public static void renameLocation(String oldName, String newName) {
		Location renameLocation;
		// Renaming does not fire any event. If newName is already a key, that entry is replaced by
		// the renamed location.
		if ((renameLocation = (Location) locations.get(oldName)) != null) {
			switch (adminType) {
			case SYSTEM:
				// The location's own name is updated, then it is moved under its new key. Removing
				// before putting keeps the entry when oldName and newName are equal.
				renameLocation.setName(newName);
				locations.remove(oldName);
				locations.put(newName, renameLocation);
				break;
			case LOCATION:
			case TENANT:
				stopPolling();
				Display.getDefault().syncExec(new RenameLocationRunnable());
				break;
			}
		}
	}

	/**
	 * Sets the asterisk status of the indicated location in our location store.
	 * 
	 * @param locationName
	 *            name of location to set asterisk status on
	 * @param asteriskStatus
	 *            asterisk status to write to the location
	 */
	public static void setLocationEnabled(String locationName,
			boolean asteriskStatus) {
		Location setLocation;
		// An unknown location name is ignored. A null name throws, because Hashtable.get rejects
		// null keys. The same holds for every lookup by location name in this class.
		if ((setLocation = (Location) locations.get(locationName)) != null) {
			setLocation.setAsteriskStatus(asteriskStatus);
		}
	}

	/**
	 * Sets the voicemail receipt status of the indicated location in our
	 * location store.
	 * 
	 * @param locationName
	 *            name of location to set voicemail receipt status on
	 * @param voicemailStatus
	 *            voicemail receipt status to write to the location
	 */
	public static void setLocationVisible(String locationName,
			boolean voicemailStatus) {
		Location setLocation;
		if ((setLocation = (Location) locations.get(locationName)) != null) {
			setLocation.setVoiceMailStatus(voicemailStatus);
		}
	}

	/**
	 * Getter for location store.
	 * 
	 * @return location store
	 */
	public static Hashtable getLocations() {
		// This returns the live table, not a copy. disconnect swaps in a new table, so callers
		// should fetch it again after reconnecting rather than keep the reference.
		return locations;
	}

	/**
	 * Returns the location store record.
	 * 
	 * @return location store record
	 */
	public static TenantRecord getLocationStore() {
		return locationStore;
	}

	/**
	 * Adds a tenant to the named location's local copy.
	 * 
	 * @param locationName
	 *            name of the location containing the item to set
	 * @param itemName
	 *            name of the tenant to add
	 * @param itemValue
	 *            current value of the item to set
	 */
	public static void setLocationItemValue(String locationName,
			String itemName, SocketMessage itemValue) {
		Location location;
		if ((location = (Location) locations.get(locationName)) != null) {
			location.addTenant(itemName, itemValue);
		}
	}

	/**
	 * Removes an item from the named location, or restarts the connection if
	 * the administrator type does not allow it.
	 * 
	 * @param locationName
	 *            name of the location containing the item
	 * @param itemName
	 *            name of the item to remove
	 */
	public static void setLocationItemFlag(String locationName, String itemName) {
		Location location;
		// Only system and location admins may remove a tenant locally. For a tenant admin, the
		// change drops the connection and shows a prompt on the UI thread instead.
		if ((location = (Location) locations.get(locationName)) != null) {
			switch (adminType) {
			case SYSTEM:
			case LOCATION:
				location.removeTenant(itemName);
				break;
			case TENANT:
				stopPolling();
				Display.getDefault().syncExec(new SetLocationItemFlagRunnable());
				break;
			}
		}
	}

	/**
	 * Renames an item in the named location, or restarts the connection if the
	 * administrator type does not allow it.
	 * 
	 * @param locationName
	 *            location containing the item
	 * @param oldName
	 *            old name of the item
	 * @param newName
	 *            new name of the item
	 */
	public static void setLocationItemText(String locationName, String oldName,
			String newName) {
		Location location;
		if ((location = (Location) locations.get(locationName)) != null) {
			switch (adminType) {
			case SYSTEM:
			case LOCATION:
				// As in setLocationItemFlag, only system and location admins apply the rename
				// locally. A tenant admin is disconnected and prompted instead.
				location.renameTenant(oldName, newName);
				break;
			case TENANT:
				stopPolling();
				Display.getDefault().syncExec(
						new SetLocationItemTextRunnable());
				break;
			}
		}
	}

	/**
	 * Updates the license information of the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant to update
	 * @param message
	 *            the message containing the license information
	 */
	public static void updateTenantLicenseInfo(String locationName,
			String tenantName, SocketMessage message) {
		Location location;
		Tenant tenant;
		// Pattern shared by the methods below: look up the location, then the tenant, and pass the
		// call on. If either one is missing, the call is dropped without notice.
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.updateLicenseInfo(message);
			}
		}
	}

	/**
	 * Adds a new extension under the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant to which we're adding the extension
	 * @param extensionName
	 *            name of the extension we are adding
	 * @param extensionValue
	 *            number of the extension we are adding
	 */
	public static void addExtension(String locationName, String tenantName,
			String extensionName, String extensionValue) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				// The tenant takes the extension number first and the name second, the reverse of
				// this method's parameter order.
				tenant.addExtension(extensionValue, extensionName);
			}
		}
	}

	/**
	 * Removes an extension from the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant from which we're removing the extension
	 * @param extensionName
	 *            name of the extension we are removing
	 */
	public static void removeExtension(String locationName, String tenantName,
			String extensionName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.removeExtension(extensionName);
			}
		}
	}

	/**
	 * Renumbers an extension in the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant in which we're renumbering the extension
	 * @param oldExtensionValue
	 *            old number of the extension
	 * @param newExtensionValue
	 *            new number of the extension
	 */
	public static void renumberExtension(String locationName,
			String tenantName, String oldExtensionValue,
			String newExtensionValue) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				// Only the extension's number changes here. renameExtension changes the name.
				tenant.renumberExtension(oldExtensionValue,
						newExtensionValue);
			}
		}
	}

	/**
	 * Renames an extension under the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant in which we're renaming the extension
	 * @param oldExtensionName
	 *            old name of the extension
	 * @param newExtensionName
	 *            new name of the extension
	 */
	public static void renameExtension(String locationName, String tenantName,
			String oldExtensionName, String newExtensionName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.renameExtension(oldExtensionName, newExtensionName);
			}
		}
	}

	/**
	 * Adds a new queue under the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant to which we're adding the queue
	 * @param queueName
	 *            name of the queue we are adding
	 */
	public static void addQueue(String locationName, String tenantName,
			String queueName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.addQueue(queueName);
			}
		}
	}

	/**
	 * Removes a queue from the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant from which we're removing the queue
	 * @param queueName
	 *            name of the queue we are removing
	 */
	public static void removeQueue(String locationName, String tenantName,
			String queueName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.removeQueue(queueName);
			}
		}
	}

	/**
	 * Renames a queue under the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant in which we're renaming the queue
	 * @param oldQueueName
	 *            old name of the queue
	 * @param newQueueName
	 *            new name of the queue
	 */
	public static void renameQueue(String locationName, String tenantName,
			String oldQueueName, String newQueueName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.renameQueue(oldQueueName, newQueueName);
			}
		}
	}

	/**
	 * Adds a new conference room under the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant to which we're adding the conference room
	 * @param conferenceRoomName
	 *            name of the conference room we are adding
	 */
	public static void addConferenceRoom(String locationName,
			String tenantName, String conferenceRoomName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.addConferenceRoom(conferenceRoomName);
			}
		}
	}

	/**
	 * Removes a conference room from the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant from which we're removing the conference
	 *            room
	 * @param conferenceRoomName
	 *            name of the conference room we are removing
	 */
	public static void removeConferenceRoom(String locationName,
			String tenantName, String conferenceRoomName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.removeConferenceRoom(conferenceRoomName);
			}
		}
	}

	/**
	 * Renames a conference room under the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant in which we're renaming the conference room
	 * @param oldConferenceRoomName
	 *            old name of the conference room
	 * @param newConferenceRoomName
	 *            new name of the conference room
	 */
	public static void renameConferenceRoom(String locationName,
			String tenantName, String oldConferenceRoomName,
			String newConferenceRoomName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.renameConferenceRoom(oldConferenceRoomName,
						newConferenceRoomName);
			}
		}
	}

	/**
	 * Adds a new profile name.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant to which we're adding the profile
	 * @param profileName
	 *            name of the profile to add
	 */
	public static void addProfile(String locationName, String tenantName,
			String profileName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.addProfile(profileName);
			}
		}
	}

	/**
	 * Removes a profile name.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant from which we're removing the profile
	 * @param profileName
	 *            name of the profile to remove
	 */
	public static void removeProfile(String locationName, String tenantName,
			String profileName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.removeProfile(profileName);
			}
		}
	}

	/**
	 * Renames a profile name.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant in which we're renaming the profile
	 * @param profileName
	 *            name of the profile to rename
	 * @param newProfileName
	 *            new name of the profile
	 */
	public static void renameProfile(String locationName, String tenantName,
			String profileName, String newProfileName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.renameProfile(profileName, newProfileName);
			}
		}
	}

	/**
	 * Adds a new status name.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant to which we're adding the status
	 * @param statusName
	 *            name of the status to add
	 */
	public static void addStatus(String locationName, String tenantName,
			String statusName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.addStatus(statusName);
			}
		}
	}

	/**
	 * Removes a status name.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant from which we're removing the status
	 * @param statusName
	 *            name of the status to remove
	 */
	public static void removeStatus(String locationName, String tenantName,
			String statusName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.removeStatus(statusName);
			}
		}
	}

	/**
	 * Renames a status name.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant in which we're renaming the status
	 * @param statusName
	 *            name of the status to rename
	 * @param newStatusName
	 *            new name of the status
	 */
	public static void renameStatus(String locationName, String tenantName,
			String statusName, String newStatusName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.renameStatus(statusName, newStatusName);
			}
		}
	}

	/**
	 * Adds a new permission group under the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant to which we're adding the permission group
	 * @param permissionGroupName
	 *            name of the permission group we are adding
	 */
	public static void addPermissionGroup(String locationName,
			String tenantName, String permissionGroupName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.addPermissionGroup(permissionGroupName);
			}
		}
	}

	/**
	 * Removes a permission group from the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant from which we're removing the permission
	 *            group
	 * @param permissionGroupName
	 *            name of the permission group we are removing
	 */
	public static void removePermissionGroup(String locationName,
			String tenantName, String permissionGroupName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.removePermissionGroup(permissionGroupName);
			}
		}
	}

	/**
	 * Renames a permission group under the specified tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant in which we're renaming the permission group
	 * @param oldPermissionGroupName
	 *            old name of the permission group
	 * @param newPermissionGroupName
	 *            new name of the permission group
	 */
	public static void renamePermissionGroup(String locationName,
			String tenantName, String oldPermissionGroupName,
			String newPermissionGroupName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.renamePermissionGroup(oldPermissionGroupName,
						newPermissionGroupName);
			}
		}
	}

	/**
	 * Sets the currently busy state of the administrator.
	 * 
	 * @param isBusy
	 *            true if administrator should be marked as busy
	 */
	public static void setBusy(boolean isBusy) {
		// This is a plain flag. Setting it does not block or queue any request made through this
		// class.
		busy = isBusy;
	}

	/**
	 * Returns whether the administrator is currently busy.
	 * 
	 * @return true if the administrator is busy
	 */
	public static boolean isBusy() {
		return busy;
	}

	/**
	 * Sets the server update state according to message.
	 * 
	 * @param message
	 *            the message detailing the state
	 */
	public static void setUpdateState(final SocketMessage message) {
		// This only forwards the message to the listeners under the key "setUpdateState". The
		// manager keeps no update state of its own.
		firePropertyChange("setUpdateState", null, message);
	}

	/**
	 * Opens the server property window pre-loaded with values received via
	 * message.
	 * 
	 * @param message
	 *            the SocketMessage containing the server property information
	 */
	public static void openServerPropertyWindow(SocketMessage message) {
		// The server property window is opened by a listener reacting to the
		// "openServerPropertyWindow" event, not by this class.
		firePropertyChange("openServerPropertyWindow", null, message);
	}

	/**
	 * Opens a location property window pre-loaded with values received via
	 * message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param message
	 *            the SocketMessage containing the location property information
	 */
	public static void openLocationPropertyWindow(String locationName,
			SocketMessage message) {
		Location location;
		if ((location = (Location) locations.get(locationName)) != null) {
			// Unlike the server window, the location window is opened by the location object
			// itself. Nothing happens if the location is unknown.
			location.openPropertyWindow(message);
		}
	}

	/**
	 * Re-enable the "Add Location" action button.
	 * 
	 * @param text
	 *            buttons to re-enable
	 */
	public static void reenableLocationAddActionButton(final String text) {
		// The button text is passed through unchanged as the new value of the event.
		firePropertyChange("reenableLocationAddActionButton", null, text);
	}

	/**
	 * Opens a tenant property window preloaded with values received via
	 * message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param message
	 *            the message containing the tenant property information
	 */
	public static void openTenantPropertyWindow(String locationName,
			String tenantName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openTenantPropertyWindow(message);
			}
		}
	}

	/**
	 * Re-enable the desired tenant "Add Tenant" action buttons.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant containing the buttons to re-enable
	 */
	public static void reenableTenantAddButton(String locationName,
			String tenantName) {
		Location location;
		if ((location = (Location) locations.get(locationName)) != null) {
			location.reenableTenantAddButton(tenantName);
		}
	}

	/**
	 * Re-enable the activation buttons of the desired tenant.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant containing the buttons to re-enable
	 */
	public static void reenableTenantActivation(String locationName,
			String tenantName) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.reenableTenantActivation();
			}
		}
	}

	/**
	 * Opens an extension property window preloaded with values received via
	 * message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param extensionName
	 *            name of the extension to modify
	 * @param message
	 *            the message containing the extension property information
	 */
	public static void openExtensionPropertyWindow(String locationName,
			String tenantName, String extensionName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openExtensionPropertyWindow(extensionName, message);
			}
		}
	}

	/**
	 * Re-enable the "Add Extension" action button.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant containing the button to re-enable
	 * @param text
	 *            buttons to re-enable
	 */
	public static void reenableExtensionAddActionButton(String locationName,
			String tenantName, String text) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.reenableExtensionAddActionButton(text);
			}
		}
	}

	/**
	 * Opens a queue property window preloaded with values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param queueName
	 *            name of the queue to modify
	 * @param message
	 *            the message containing the queue property information
	 */
	public static void openQueuePropertyWindow(String locationName,
			String tenantName, String queueName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openQueuePropertyWindow(queueName, message);
			}
		}
	}

	/**
	 * Re-enable the "Add Queue" action button.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant containing the button to re-enable
	 * @param text
	 *            buttons to re-enable
	 */
	public static void reenableQueueAddActionButton(String locationName,
			String tenantName, String text) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.reenableQueueAddActionButton(text);
			}
		}
	}

	/**
	 * Opens a MeetMe room property window preloaded with values received via
	 * message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param meetMeRoomName
	 *            name of the MeetMe room to modify
	 * @param message
	 *            the message containing the MeetMe room property information
	 */
	public static void openMeetMeRoomPropertyWindow(String locationName,
			String tenantName, String meetMeRoomName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openMeetMeRoomPropertyWindow(meetMeRoomName, message);
			}
		}
	}

	/**
	 * Re-enable the "Add MeetMeRoom" action button.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant containing the button to re-enable
	 * @param text
	 *            buttons to re-enable
	 */
	public static void reenableMeetMeRoomAddActionButton(String locationName,
			String tenantName, String text) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.reenableMeetMeRoomAddActionButton(text);
			}
		}
	}

	/**
	 * Opens a profile property window preloaded with values received via
	 * message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param profileName
	 *            name of the profile to modify
	 * @param message
	 *            the message containing the profile property information
	 */
	public static void openProfilePropertyWindow(String locationName,
			String tenantName, String profileName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openProfilePropertyWindow(profileName, message);
			}
		}
	}

	/**
	 * Re-enable the "Add Profile" action button.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant containing the button to re-enable
	 * @param text
	 *            buttons to re-enable
	 */
	public static void reenableProfileAddActionButton(String locationName,
			String tenantName, String text) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.reenableProfileAddActionButton(text);
			}
		}
	}

	/**
	 * Opens a status name property window preloaded with values received via
	 * message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param statusName
	 *            name of the status to modify
	 * @param message
	 *            the message containing the status property information
	 */
	public static void openStatusPropertyWindow(String locationName,
			String tenantName, String statusName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openStatusPropertyWindow(statusName, message);
			}
		}
	}

	/**
	 * Re-enable the "Add Status" action button.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant containing the button to re-enable
	 * @param text
	 *            buttons to re-enable
	 */
	public static void reenableStatusAddActionButton(String locationName,
			String tenantName, String text) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.reenableStatusAddActionButton(text);
			}
		}
	}

	/**
	 * Opens a permission group property window preloaded with values received
	 * via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param permissionGroupName
	 *            name of the permission group to modify
	 * @param message
	 *            the message containing the permission group property
	 *            information
	 */
	public static void openPermissionGroupPropertyWindow(String locationName,
			String tenantName, String permissionGroupName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openPermissionGroupPropertyWindow(permissionGroupName,
						message);
			}
		}
	}

	/**
	 * Re-enable the "Add Permission Group" action button.
	 * 
	 * @param locationName
	 *            name of the location containing the tenant
	 * @param tenantName
	 *            name of the tenant containing the button to re-enable
	 * @param text
	 *            buttons to re-enable
	 */
	public static void reenablePermissionGroupAddActionButton(
			String locationName, String tenantName, String text) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.reenablePermissionGroupAddActionButton(text);
			}
		}
	}

	/**
	 * Opens a default self-management permission window pre-loaded with values
	 * received via message.
	 * 
	 * @param message
	 *            the SocketMessage containing the permission information
	 */
	public static void openDefaultPermissionWindow(SocketMessage message) {
		// This goes through the listeners, like the server property window, because the default
		// permissions do not belong to any location or tenant.
		firePropertyChange("openDefaultPermissionWindow", null, message);
	}

	/**
	 * Opens a permission group self-management permission window preloaded
	 * with values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param permissionGroupName
	 *            name of the permission group to modify
	 * @param message
	 *            the message containing the permission group property
	 *            information
	 */
	public static void openPermissionGroupSelfPermissionWindow(
			String locationName, String tenantName,
			String permissionGroupName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openPermissionGroupSelfPermissionWindow(
						permissionGroupName, message);
			}
		}
	}

	/**
	 * Opens a permission group parking lot self-management permission window
	 * preloaded with values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param permissionGroupName
	 *            name of the permission group to modify
	 * @param message
	 *            the message containing the permission group property
	 *            information
	 */
	public static void openPermissionGroupParkingLotPermissionWindow(
			String locationName, String tenantName,
			String permissionGroupName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openPermissionGroupParkingLotPermissionWindow(
						permissionGroupName, message);
			}
		}
	}

	/**
	 * Opens a permission group extension self-management permission window
	 * preloaded with values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param permissionGroupName
	 *            name of the permission group to modify
	 * @param message
	 *            the message containing the self-management permission window
	 *            information
	 */
	public static void openPermissionGroupExtensionPermissionWindow(
			String locationName, String tenantName,
			String permissionGroupName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openPermissionGroupExtensionPermissionWindow(
						permissionGroupName, message);
			}
		}
	}

	/**
	 * Opens a permission group queue self-management permission window
	 * preloaded with values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param permissionGroupName
	 *            name of the permission group to modify
	 * @param message
	 *            the SocketMessage containing the self-management permission
	 *            window information
	 */
	public static void openPermissionGroupQueuePermissionWindow(
			String locationName, String tenantName,
			String permissionGroupName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openPermissionGroupQueuePermissionWindow(
						permissionGroupName, message);
			}
		}
	}

	/**
	 * Opens a permission group MeetMe room self-management permission window
	 * preloaded with values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param permissionGroupName
	 *            name of the permission group to modify
	 * @param message
	 *            the message containing the self-management permission window
	 *            information
	 */
	public static void openPermissionGroupMeetMeRoomPermissionWindow(
			String locationName, String tenantName,
			String permissionGroupName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openPermissionGroupMeetMeRoomPermissionWindow(
						permissionGroupName, message);
			}
		}
	}

	/**
	 * Opens a profile self-management permission window preloaded with values
	 * received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param profileName
	 *            name of the profile to modify
	 * @param message
	 *            the message containing the profile permission information
	 */
	public static void openProfileSelfPermissionWindow(String locationName,
			String tenantName, String profileName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openProfileSelfPermissionWindow(profileName, message);
			}
		}
	}

	/**
	 * Opens a profile parking lot self-management permission window preloaded
	 * with values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param profileName
	 *            name of the profile to modify
	 * @param message
	 *            the message containing the profile permission information
	 */
	public static void openProfileParkingLotPermissionWindow(
			String locationName, String tenantName, String profileName,
			SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openProfileParkingLotPermissionWindow(profileName,
						message);
			}
		}
	}

	/**
	 * Opens a profile extension self-management permission window preloaded
	 * with values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param profileName
	 *            name of the profile to modify
	 * @param message
	 *            the SocketMessage containing the self-management permission
	 *            window information
	 */
	public static void openProfileExtensionPermissionWindow(String locationName,
			String tenantName, String profileName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openProfileExtensionPermissionWindow(profileName,
						message);
			}
		}
	}

	/**
	 * Opens a profile queue self-management permission window preloaded with
	 * values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param profileName
	 *            name of the profile to modify
	 * @param message
	 *            the SocketMessage containing the self-management permission
	 *            window information
	 */
	public static void openProfileQueuePermissionWindow(String locationName,
			String tenantName, String profileName, SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openProfileQueuePermissionWindow(profileName, message);
			}
		}
	}

	/**
	 * Opens a profile MeetMe room self-management permission window preloaded
	 * with values received via message.
	 * 
	 * @param locationName
	 *            name of the location to modify
	 * @param tenantName
	 *            name of the tenant to modify
	 * @param profileName
	 *            name of the profile to modify
	 * @param message
	 *            the SocketMessage containing the self-management permission
	 *            window information
	 */
	public static void openProfileMeetMeRoomPermissionWindow(
			String locationName, String tenantName, String profileName,
			SocketMessage message) {
		Location location;
		Tenant tenant;
		if ((location = (Location) locations.get(locationName)) != null) {
			if ((tenant = location.getTenant(tenantName)) != null) {
				tenant.openProfileMeetMeRoomPermissionWindow(profileName,
						message);
			}
		}
	}

	/**
	 * Starts or restarts polling for the server.
	 */
	public static void startPolling() {
		// The stop flag is cleared before the timer check. Restarting therefore takes effect even
		// when a timer still exists.
		pollingStopped = false;
		if (pollTimer == null) {
			pollTimer = new ConnectionTimer();
			// Only one timer exists at a time. The first attempt runs with no delay, and later
			// attempts follow every 5000 ms until stopPolling cancels the timer.
			pollTimer.schedule(new ReconnectTimerTask(pollTimer), 0, 5000);
		}
	}

	/**
	 * Stops connection polling for the server and disconnects.
	 */
	public static void stopPolling() {
		// The flag is set before the timer is cancelled, and the disconnect comes last. disconnect
		// waits on the connect permit, so a connection attempt already in progress finishes before
		// the logout happens.
		pollingStopped = true;
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		// Stopping polling always ends with a disconnect, even when no timer was running.
		disconnect();
	}

	/**
	 * Initially load our configuration preferences and set change listener.
	 */
	public static void loadPreferences() {
		// The settings are applied once before the listener is added, so the stored values are in
		// place before any change notification arrives. Each call to this method registers one
		// more listener.
		applyPreferences();
		preferenceListener = new PreferenceChangeListener();
		Activator.getDefault().getPluginPreferences()
				.addPropertyChangeListener(preferenceListener);
	}

	/**
	 * Apply the configuration settings to the current connection.
	 */
	public static void applyPreferences() {
		IPreferenceStore preferences = Activator.getDefault()
				.getPreferenceStore();
		AccessLevel newAdminType;
		String rawAdminType = preferences.getString("AdminType");
		// The match is exact and case-sensitive. "system" gives SYSTEM and "location" gives
		// LOCATION. Anything else, including an empty or unset value, gives TENANT.
		if (rawAdminType.equals("system")) {
			newAdminType = AccessLevel.SYSTEM;
		} else if (rawAdminType.equals("location")) {
			newAdminType = AccessLevel.LOCATION;
		} else {
			newAdminType = AccessLevel.TENANT;
		}
		String newHost = preferences.getString("Host");
		int newPort = preferences.getInt("Port");
		String newUserName = preferences.getString("UserName");
		String newLocation = preferences.getString("Location");
		String newTenant = preferences.getString("Tenant");
		String newPassword = preferences.getString("Password");
		// Drop our connection if any configuration value changed.
		if ((newAdminType != adminType) || !newHost.equals(host)
				|| (newPort != port) || !newUserName.equals(userName)
				|| !newLocation.equals(location) || !newTenant.equals(tenant)
				|| !newPassword.equals(password)) {
			// The first call always reaches this branch, because host, userName and the other
			// fields start as null and equals(null) is false. From then on, only a real change in
			// some setting drops the connection.
			adminType = newAdminType;
			host = newHost;
			port = newPort;
			userName = newUserName;
			location = newLocation;
			tenant = newTenant;
			password = newPassword;
			// The new values are stored before stopPolling runs, so the later completeness check
			// and any reconnect use the new settings.
			stopPolling();
		}
		// Polling starts only when the settings are complete for the chosen admin level. Host,
		// user name and password are always required. Location is required for location and tenant
		// admins. Tenant is required only for tenant admins. With an incomplete configuration, the
		// manager stays disconnected and nothing is scheduled.
		if (!host.equals("") && !userName.equals("") && !password.equals("")
				&& ((adminType == AccessLevel.SYSTEM) || !location.equals(""))
				&& ((adminType == AccessLevel.SYSTEM)
						|| (adminType == AccessLevel.LOCATION) || !tenant
							.equals(""))) {
			startPolling();
		}
	}

	/**
	 * Force the connection to restart.
	 */
	public static void resetConnection() {
		stopPolling();
		// stopPolling leaves the manager disconnected before the restart prompt is shown. syncExec
		// waits for the prompt to finish on the UI thread.
		Display.getDefault().syncExec(new RestartPrompt());
	}

	/**
	 * Initialize the server connection and attempt to log in to the server at
	 * the configured host and port.
	 */
	public static void connect() {
		try {
			// Acquiring the permit is the first step. connect and disconnect share this one-permit
			// fair semaphore, so they run one at a time and waiting callers go in arrival order.
			// Every exit below must release the permit exactly once. If the wait is interrupted,
			// the method logs and returns without holding the permit, so it must not release.
			connectSemaphore.acquire();
		} catch (InterruptedException e) {
			AdminLog.logErrorNoPopup("Connect semaphore interrupted", e);
			return;
		}
		// A new attempt starts only from DISCONNECTED. Calls made while CONNECTED, CONNECTING or
		// DISCONNECTING just release the permit and return. This is why the poll timer can call
		// connect every period without opening a second connection.
		if (connectionState == ConnectionState.DISCONNECTED) {
			setConnectionState(ConnectionState.CONNECTING,
					Messages.Administrator_atempting_to_connect_to_server_status);
			try {
				connection = new ServerConnection(host, port);
				connection.startListening();
			} catch (Exception exception) {
				// A failure while creating the connection or starting it listening returns the
				// state to DISCONNECTED. The poll timer then retries on its next period.
				setConnectionState(ConnectionState.DISCONNECTED,
						Messages.Administrator_could_not_contact_host_status);
				AdminLog.logErrorNoPopup(
						"Exception occured while attempting to initilize connection.",
						exception);
				// This early return must release the permit itself; otherwise later connect and
				// disconnect calls would wait forever. The two rejection branches below follow the
				// same rule.
				connectSemaphore.release();
				return;
			}
			OutgoingMessage loginRequest = new OutgoingMessage(
					"adminLoginRequest");
			// The admin type is sent in lower case. With the default enum toString, SYSTEM is sent
			// as "system", the same spelling applyPreferences reads from the preferences.
			loginRequest.setParam("adminType", adminType.toString()
					.toLowerCase());
			loginRequest.setParam("location", location);
			loginRequest.setParam("tenant", tenant);
			loginRequest.setParam("userName", userName);
			loginRequest.setParam("password", password);
			loginRequest.setParam("companyId", ProgramInfo.companyId);
			loginRequest.setParam("revision", ProgramInfo.revision);
			SocketMessage loginResult = null;
			try {
				// If sending the login or waiting for its reply fails, the connection is closed
				// and cleared before the state drops. The next attempt then starts from a null
				// connection.
				loginResult = connection.sendRequest(loginRequest);
			} catch (Exception e) {
				connection.close();
				connection = null;
				setConnectionState(ConnectionState.DISCONNECTED,
						Messages.Administrator_could_not_contact_host_status);
				AdminLog.logErrorNoPopup(
						"Exception occured while attempting to send login request.",
						e);
				connectSemaphore.release();
				return;
			}
			// The "update" rejection must be tested before the plain rejection. Both carry
			// authenticated "no", so in the reverse order the update prompt would never be shown.
			if ((loginResult.getParam("authenticated").equals("no"))
					&& (loginResult.getParam("message").equals("update"))) {
				connection.close();
				connection = null;
				setConnectionState(ConnectionState.DISCONNECTED,
						Messages.Administrator_connection_failed_status
								+ ErrorCodeLibrary.lookupError(loginResult
										.getParam("message")));
				String updateURL = ((host.startsWith("http://")) ? ""
						: "http://")
						+ host
						+ ":"
						+ loginResult.getParam("httpPort")
						+ "/client/";
				// Boolean.parseBoolean gives true only for "true" in any letter case. A missing or
				// null parameter gives false, so the update is then offered as optional.
				boolean forceUpdate = Boolean.parseBoolean(loginResult
						.getParam("forceClientUpdate"));
				// syncExec waits until the prompt has run on the UI thread. The connect permit is
				// still held all that time, so a disconnect or stopPolling from another thread
				// blocks until the prompt returns.
				Display.getDefault().syncExec(
						new UpdatePrompt(forceUpdate, updateURL));
				connectSemaphore.release();
				return;
			} else if (loginResult.getParam("authenticated").equals("no")) {
				connection.close();
				connection = null;
				setConnectionState(ConnectionState.DISCONNECTED,
						Messages.Administrator_connection_failed_status
								+ ErrorCodeLibrary.lookupError(loginResult
										.getParam("message")));
				connectSemaphore.release();
				return;
			}
			// The session is assigned and the initial reloads are issued before the state becomes
			// CONNECTED. Every request method below runs only when CONNECTED, so none of them sees
			// a null session. Moving setConnectionState above these lines would break that.
			new ServerEventDispatcher(connection);
			session = new AdminRequests(connection);
			session.reloadClientTypeLicenses(false);
			session.reloadLocations(false);
			// The status text is the connected prefix followed by the host and the admin type in
			// brackets. For host "server1" at system level, it ends in "server1(SYSTEM)" with the
			// default enum toString.
			setConnectionState(ConnectionState.CONNECTED,
					Messages.Administrator_connected_status + host + "("
							+ adminType + ")");
		}
		// This is the single release for the path that skips the attempt and for a successful
		// login. The failure paths above release and return on their own.
		connectSemaphore.release();
	}

	/**
	 * Disconnect from the server.
	 */
	public static void disconnect() {
		try {
			connectSemaphore.acquire();
		} catch (InterruptedException e) {
			AdminLog.logErrorNoPopup("Connect semaphore interrupted", e);
			return;
		}
		// Only a CONNECTED manager goes through the logout sequence. In any other state this
		// method only takes and returns the permit, so calling it while already disconnected does
		// nothing.
		if (connectionState == ConnectionState.CONNECTED) {
			setConnectionState(ConnectionState.DISCONNECTING,
					Messages.Administrator_disconnecting_status);
			// Teardown order: detach the event handler, send logout without waiting for a reply,
			// then close and drop the connection and session. Only after that does the state
			// become DISCONNECTED.
			connection.setEventHandler(null);
			connection.sendWithoutReply(new OutgoingMessage("logout"));
			connection.close();
			connection = null;
			session = null;
			// The location table is replaced, not cleared, and the location record is pointed at
			// the new table. Anyone still holding the table from getLocations keeps the old
			// contents after a disconnect.
			locations = new Hashtable();
			locationStore.values = locations;
			setConnectionState(ConnectionState.DISCONNECTED,
					Messages.Administrator_disconnected_status);
		}
		// The permit is released on both paths, whether or not a logout took place.
		connectSemaphore.release();
	}

	/**
	 * Set the administrator's connection state and status message. Fires a
	 * connection change event.
	 * 
	 * @param state
	 *            new connection state
	 * @param newMessage
	 *            new status message
	 */
	private static void setConnectionState(ConnectionState state,
			String newMessage) {
		// Both fields are stored before listeners are told, so a listener that calls
		// getConnectionState or getStatusMessage during the event sees the new values.
		connectionState = state;
		statusMessage = newMessage;
		// The event key is "connectionStatusChange", and the new state is carried as the event's
		// new value.
		firePropertyChange("connectionStatusChange", connectionState, state);
	}

	/**
	 * Return administrator's current connection state.
	 * 
	 * @return administrator's current connection state
	 */
	public static ConnectionState getConnectionState() {
		return connectionState;
	}

	/**
	 * Return current connection state message.
	 */
	public static String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * Return current administrator type (system, location or tenant).
	 */
	public static AccessLevel getAdminType() {
		return adminType;
	}

	/**
	 * Retrieve the server information from the server.
	 */
	public static void requestServerInfo() {
		if (connectionState == ConnectionState.CONNECTED) {
			// Pattern shared by the request methods below: the task is created and started only
			// while CONNECTED. Otherwise the request is dropped without notice or logging. Since
			// session is set before CONNECTED and cleared only after leaving it, every task
			// started here receives a non-null session.
			new OwnerOnlyCloseTask(session).start();
		}
	}

	/**
	 * Initiates a server startup operation.
	 */
	public static void startServer() {
		if (connectionState == ConnectionState.CONNECTED) {
			new OwnerOnlyStartTask(session).start();
		}
	}

	/**
	 * Initiates a server shutdown operation.
	 */
	public static void stopServer() {
		if (connectionState == ConnectionState.CONNECTED) {
			new OwnerOnlyStopTask(session).start();
		}
	}

	/**
	 * Refreshes configuration files on the server.
	 */
	public static void refreshServer() {
		if (connectionState == ConnectionState.CONNECTED) {
			new OwnerOnlyRefreshTask(session).start();
		}
	}

	public static void connectServer() {
		if (connectionState == ConnectionState.CONNECTED) {
			new OwnerOnlyConnectTask(session).start();
		}
	}

	/**
	 * Runs an owner-only task.
	 */
	public static void runOwnerOnlyTask() {
		if (connectionState == ConnectionState.CONNECTED) {
			new OwnerOnlyTask(session).start();
		}
	}

	/**
	 * Refresh our client type licenses from the server.
	 * 
	 * @param firePropertyChanges
	 *            true if manager should fire property changes
	 */
	public static void reloadClientTypeLicenses(boolean firePropertyChanges) {
		if (connectionState == ConnectionState.CONNECTED) {
			// The flag is handed to the task unchanged. connect passes false for its own first
			// reload.
			new BooleanTask(session, firePropertyChanges).start();
		}
	}

	/**
	 * Refresh our tenant list from the server.
	 * 
	 * @param locationName
	 *            name of location to refresh
	 */
	public static void loadTenants(String locationName) {
		if (connectionState == ConnectionState.CONNECTED) {
			// One task is started for each call. Repeated calls for the same location start
			// separate tasks.
			new StringTask(session, locationName).start();
		}
	}

	/**
	 * Refresh our tenant list from the server, retrying on failure.
	 * 
	 * @param locationName
	 *            name of location to refresh
	 */
	public static void loadTenantsWithRetry(String locationName) {
		if (connectionState == ConnectionState.CONNECTED) {
			// This differs from loadTenants only in the task type that is started; the same
			// CONNECTED guard applies.
			new StringRetryTask(session, locationName).start();
		}
	}

	/**
	 * Refresh our extension list from the server.
	 * 
	 * @param locationName
	 *            name of the location that contains the tenant containing the
	 *            extensions
	 * @param tenantName
	 *            name of the tenant to refresh
	 */
	public static void loadExtensions(String locationName, String tenantName) {
		if (connectionState == ConnectionState.CONNECTED) {
			new TwoStringTask(session, locationName, tenantName).start();
		}
	}

	/**
	 * Initiate tenant-level tasks for the selected tenant.
	 * 
	 * @param tenantName
	 *            tenant of this task
	 */
	public static void loadTenantFor(String tenantName) {
		if (connectionState == ConnectionState.CONNECTED) {
			new NamedActionThread(session, tenantName).start();
		}
	}

	public static void loadLocations() {
		if (connectionState == ConnectionState.CONNECTED) {
			// The connect sequence already requests locations through the session. This method is
			// for later reloads and does nothing while disconnected.
			new ActionThread(session).start();
		}
	}

	/**
	 * Adds the described group to the server.
	 */
	public static void addGroup(String groupName, String desc,
			String groupAudio, String servedAudio, String categoryField,
			String category, String secondCategory, String thirdCategory,
			String primaryName, String alternateName, boolean useDates,
			boolean completeOnEscalate, String color, boolean authLevelCanView,
			boolean allowMulticall, boolean enableShuffle,
			boolean recordScreenshots, String reservationCriteria,
			String automationCriteria, String parkOnTag,
			String callbackOnQuestion, String callbackOnPark) {
		if (connectionState == ConnectionState.CONNECTED) {
			// The parameter list is handed to the task in the same order it was received. Adding
			// or reordering a parameter means changing both this method and the task.
			new GroupInfo(session, groupName, desc, groupAudio, servedAudio,
					categoryField, category, secondCategory, thirdCategory,
					primaryName, alternateName, useDates, completeOnEscalate,
					color, authLevelCanView, allowMulticall, enableShuffle,
					recordScreenshots, reservationCriteria, automationCriteria,
					parkOnTag, callbackOnQuestion, callbackOnPark).start();
		}
	}

	/**
	 * Update the described group.
	 */
	public static void updateGroup(String groupName, String desc,
			String groupAudio, String servedAudio, String categoryField,
			String category, String secondCategory, String thirdCategory,
			String primaryName, String alternateName, boolean useDates,
			boolean completeOnEscalate, String color, boolean authLevelCanView,
			boolean allowMulticall, boolean enableShuffle,
			boolean recordScreenshots, String reservationCriteria,
			String automationCriteria, String parkOnTag,
			String callbackOnQuestion, String callbackOnPark) {
		if (connectionState == ConnectionState.CONNECTED) {
			// This uses the same parameter order as addGroup, so both lists must be kept in step.
			new GroupUpdateTask(session, groupName, desc, groupAudio,
					servedAudio, categoryField, category, secondCategory,
					thirdCategory, primaryName, alternateName, useDates,
					completeOnEscalate, color, authLevelCanView,
					allowMulticall, enableShuffle, recordScreenshots,
					reservationCriteria, automationCriteria, parkOnTag,
					callbackOnQuestion, callbackOnPark).start();
		}
	}

	/**
	 * Send a request to add a record with the given values and mapping to the
	 * server.
	 */
	public static void addRecord(String adminPage, String page, String control,
			String name, String delivery, String timeType, String type,
			String condition, String target, String retain, Hashtable mapping) {
		if (connectionState == ConnectionState.CONNECTED) {
			new TenStringTableTask(session, adminPage, page, control, name,
					delivery, timeType, type, condition, target, retain,
					mapping).start();
		}
	}

	public static void notifyThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringNotifyTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void notifyFour(String firstArg, String secondArg,
			String thirdArg, String fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new FourStringNotifyTask(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void submitThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringSubmitTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void replyFour(String firstArg, String secondArg,
			String thirdArg, String fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new FourStringReplyTask(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void refreshFour(String firstArg, String secondArg,
			String thirdArg, String fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new FourStringRefreshTask(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void updateTwo(String firstArg, String secondArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new TwoStringUpdateTask(session, firstArg, secondArg).start();
		}
	}

	public static void saveThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringSaveTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void submitTwo(String firstArg, String secondArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new TwoStringSubmitTask(session, firstArg, secondArg).start();
		}
	}

	public static void addNineStrings(String first, String second,
			String third, String fourth, String fifth, String sixth,
			String seventh, String eighth, String ninth, boolean tenth,
			boolean eleventh, String twelfth, boolean thirteenth, String date) {
		if (connectionState == ConnectionState.CONNECTED) {
			new NineStringFlagTask(session, first, second, third, fourth,
					fifth, sixth, seventh, eighth, ninth, tenth, eleventh,
					twelfth, thirteenth, date).start();
		}
	}

	public static void updateNineStrings(String first, String second,
			String third, String fourth, String fifth, String sixth,
			String seventh, String eighth, String ninth, boolean tenth,
			boolean eleventh, String twelfth, boolean thirteenth, String date) {
		if (connectionState == ConnectionState.CONNECTED) {
			new NineStringFlagRetryTask(session, first, second, third, fourth,
					fifth, sixth, seventh, eighth, ninth, tenth, eleventh,
					twelfth, thirteenth, date).start();
		}
	}

	public static void updateThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringUpdateTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void updateFour(String firstArg, String secondArg,
			String thirdArg, String fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new FourStringUpdateTask(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void deliverThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringDeliverTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void addSeventeen(String first, String second, String third,
			String fourth, String fifth, String sixth, String seventh,
			String eighth, String ninth, String tenth, String eleventh,
			String twelfth, String thirteenth, String fourteenth,
			String fifteenth, String sixteenth, String seventeenth,
			boolean eighteenth, Vector nineteenth) {
		if (connectionState == ConnectionState.CONNECTED) {
			new SeventeenStringListTask(session, first, second, third, fourth,
					fifth, sixth, seventh, eighth, ninth, tenth, eleventh,
					twelfth, thirteenth, fourteenth, fifteenth, sixteenth,
					seventeenth, eighteenth, nineteenth).start();
		}
	}

	public static void updateSeventeen(String first, String second,
			String third, String fourth, String fifth, String sixth,
			String seventh, String eighth, String ninth, String tenth,
			String eleventh, String twelfth, String thirteenth,
			String fourteenth, String fifteenth, String sixteenth,
			String seventeenth, boolean eighteenth, Vector nineteenth) {
		if (connectionState == ConnectionState.CONNECTED) {
			new SeventeenStringRetryTask(session, first, second, third, fourth,
					fifth, sixth, seventh, eighth, ninth, tenth, eleventh,
					twelfth, thirteenth, fourteenth, fifteenth, sixteenth,
					seventeenth, eighteenth, nineteenth).start();
		}
	}

	public static void retryThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringRetryTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendFour(String firstArg, String secondArg,
			String thirdArg, String fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new FourStringTask(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void publishThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringPublishTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendSix(String first, String second, String third,
			String fourth, String fifth, String sixth) {
		if (connectionState == ConnectionState.CONNECTED) {
			new SixStringTask(session, first, second, third, fourth, fifth,
					sixth).start();
		}
	}

	public static void sendSixRetry(String first, String second, String third,
			String fourth, String fifth, String sixth) {
		if (connectionState == ConnectionState.CONNECTED) {
			new SixStringRetryTask(session, first, second, third, fourth, fifth,
					sixth).start();
		}
	}

	public static void sendFlag(String firstArg, String secondArg,
			String thirdArg, boolean flag) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerFlagTask(session, firstArg, secondArg, thirdArg, flag)
					.start();
		}
	}

	public static void sendFourStrings(String firstArg, String secondArg,
			String thirdArg, String fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerStringsTaskThree(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void fetchThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringFetchTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	/**
	 * The message is passed to the task as given. When not connected, it is simply discarded.
	 */
	public static void sendMessage(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new MessageTask(session, message).start();
		}
	}

	public static void sendStringsMessage(String user, String password,
			String userName, OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new StringsMessageTask(session, user, password, userName, message)
					.start();
		}
	}

	public static void sendThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringTask(session, firstArg, secondArg, thirdArg).start();
		}
	}

	public static void postFour(String firstArg, String secondArg,
			String thirdArg, String fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new FourStringPostTask(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void queryThree(String location, String filename,
			String fileText) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringQueryTask(session, location, filename, fileText)
					.start();
		}
	}

	public static void addTenantDetail(String switchId, String operator,
			String vip, String company, String location, String tenant,
			String key, String user, String password, String ivrFile,
			boolean forceInit, boolean queuePriority,
			PanelKind reservationCriteria, String automationCriteria,
			String parkOnTag, String parkService, String dialOptions,
			String dialPrefix, String defaultTenant, String sidebarLogoData,
			Vector groupInformation) {
		if (connectionState == ConnectionState.CONNECTED) {
			// switchId through groupInformation are passed in declaration order, and
			// updateTenantDetail must use the same order.
			new TenantDetailTask(session, switchId, operator, vip, company,
					location, tenant, key, user, password, ivrFile, forceInit,
					queuePriority, reservationCriteria, automationCriteria,
					parkOnTag, parkService, dialOptions, dialPrefix,
					defaultTenant, sidebarLogoData, groupInformation).start();
		}
	}

	public static void updateTenantDetail(String switchId, String operator,
			String vip, String company, String location, String tenant,
			String key, String user, String password, String ivrFile,
			boolean forceInit, boolean queuePriority,
			PanelKind reservationCriteria, String automationCriteria,
			String parkOnTag, String parkService, String dialOptions,
			String dialPrefix, String defaultTenant, String sidebarLogoData,
			Vector groupInformation) {
		if (connectionState == ConnectionState.CONNECTED) {
			new TenantDetailRetryTask(session, switchId, operator, vip,
					company, location, tenant, key, user, password, ivrFile,
					forceInit, queuePriority, reservationCriteria,
					automationCriteria, parkOnTag, parkService, dialOptions,
					dialPrefix, defaultTenant, sidebarLogoData,
					groupInformation).start();
		}
	}

	public static void sendNine(String firstArg, String secondArg,
			String thirdArg, String fourthArg, String fifthArg, String sixthArg,
			String seventhArg, String eighthArg, String ninthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new NineStringTask(session, firstArg, secondArg, thirdArg,
					fourthArg, fifthArg, sixthArg, seventhArg, eighthArg,
					ninthArg).start();
		}
	}

	public static void fetchOwnerData() {
		if (connectionState == ConnectionState.CONNECTED) {
			new OwnerOnlyFetchTask(session).start();
		}
	}

	public static void sendNotifyMessage(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new MessageNotifyTask(session, message).start();
		}
	}

	public static void postThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringPostTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendStringFour(String firstArg, String secondArg,
			String thirdArg, String fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerStringTask(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void handleThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringHandleTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendRequestTwo(String firstArg, String secondArg,
			String thirdArg, Vector fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerRequestTaskTwo(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void sendRequestOne(String firstArg, String secondArg,
			String thirdArg, Vector fourthArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerRequestTaskOne(session, firstArg, secondArg, thirdArg,
					fourthArg).start();
		}
	}

	public static void processThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringProcessTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendTaskRetry(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerTaskRetry(session, message).start();
		}
	}

	public static void unregisterThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringUnregisterTask(session, firstArg, secondArg,
					thirdArg).start();
		}
	}

	public static void sendServerMessage(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerMessageTask(session, message).start();
		}
	}

	public static void registerThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringRegisterTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendServerMessageSix(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerMessageTaskSix(session, message).start();
		}
	}

	public static void disconnectThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringDisconnectTask(session, firstArg, secondArg,
					thirdArg).start();
		}
	}

	public static void sendServerMessageFive(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerMessageTaskFive(session, message).start();
		}
	}

	public static void connectThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringConnectTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendServerMessageFour(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerMessageTaskFour(session, message).start();
		}
	}

	public static void loadThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringLoadTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendServerMessageThree(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerMessageTaskThree(session, message).start();
		}
	}

	public static void recoverThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringRecoverTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendServerMessageTwo(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerMessageTaskTwo(session, message).start();
		}
	}

	public static void syncThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringSyncTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendServerMessageNine(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerMessageTaskNine(session, message).start();
		}
	}

	public static void sendStrings(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerStringsTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendServerMessageEight(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerMessageTaskEight(session, message).start();
		}
	}

	public static void dispatchThree(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ThreeStringSendTask(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void sendServerMessageSeven(OutgoingMessage message) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerMessageTaskSeven(session, message).start();
		}
	}

	public static void sendStringsTwo(String firstArg, String secondArg,
			String thirdArg) {
		if (connectionState == ConnectionState.CONNECTED) {
			new ServerStringsTaskTwo(session, firstArg, secondArg, thirdArg)
					.start();
		}
	}

	public static void addListener(IPropertyChangeListener listener) {
		// A listener equal to one already registered is ignored, so it is never notified twice for
		// one event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(IPropertyChangeListener listener) {
		// Removing a listener that is not registered does nothing.
		listeners.remove(listener);
	}

	/**
	 * Notifies listeners of event described by (param). Sends a proxied event.
	 * 
	 * @param param
	 *            label of event type
	 * @param oldVal
	 *            old value of property
	 * @param newVal
	 *            new value of property
	 */
	private static void firePropertyChange(String param, Object oldVal,
			Object newVal) {
		// Listeners are called one after another on the caller's thread, which may not be the UI
		// thread. Each listener gets its own event object, built with a new AdminManager as
		// source. A listener that compares the source with getInstance() will therefore never find
		// a match.
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			((IPropertyChangeListener) e.nextElement())
					.propertyChange(new PropertyChangeEvent(new AdminManager(),
							param, oldVal, newVal));
		}
	}
}
