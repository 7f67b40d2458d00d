/*
 * Keeps one admin client's location table, server connection state and event listeners in static
 * fields, and routes model edits, UI events and server requests through them. loadPreferences
 * adopts changed settings from the plugin preference store, disconnects a live connection and
 * starts a ConnectThread once every string setting is non-empty. connect logs in under
 * connectSemaphore, builds session and only then marks the service CONNECTED, while disconnect
 * logs out and swaps in an empty table. Entry and group edits look items up by key and ignore
 * unknown keys. Each request method starts a new worker thread with session, but only while
 * CONNECTED.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.AdminLog;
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
 * All state is static; the single instance serves as the model owner and as the handle from
 * getInstance. Connection state changes only through connect and disconnect, which
 * connectSemaphore serializes.
 */
public final class LocationService {
	
	/**
	 * Created during class initialization as the first static field, and returned unchanged by
	 * getInstance. Since every field is static, this object holds no state of its own; it serves
	 * as the owner passed to LocationModel.
	 */
	private static LocationService instance = new LocationService();
	
	/**
	 * Written only by setConnectionStatus, so each change also fires a connectionStatusChange
	 * event. connect moves it through CONNECTING to CONNECTED or back to DISCONNECTED, and
	 * disconnect moves it through DISCONNECTING to DISCONNECTED. The request methods read it
	 * without taking connectSemaphore.
	 */
	private static ConnectionStatus status = ConnectionStatus.DISCONNECTED;
	/**
	 * Text shown alongside the status. It starts empty, and connect and disconnect replace it just
	 * after each matching setConnectionStatus call.
	 */
	private static String statusMessage = "";

	/**
	 * Null until the first loadPreferences, which always assigns one of the three values. The edit
	 * methods that switch on it, and the login request built in connect, depend on that call
	 * having run.
	 */
	private static AdminType adminType = null;
	/**
	 * Together with port, names the server that connect opens; it also forms the update address
	 * and the connected status text. loadPreferences requires it to be non-empty before starting a
	 * connect.
	 */
	private static String host = null;
	/**
	 * -1 and the null fields differ from any stored preference, so the first loadPreferences
	 * always adopts the settings.
	 */
	private static int port = -1;
	/**
	 * Like location, tenant and password below, copied from the preference store by
	 * loadPreferences and sent in the adminLoginRequest that connect builds.
	 */
	private static String userName = null;
	private static String location = null;
	private static String tenant = null;
	private static String password = null;
	
	/**
	 * Holds the open ServerConnection after a successful login until disconnect. The login failure
	 * paths that follow a successful open close it and set it back to null.
	 */
	private static ServerConnection connection = null;
	/**
	 * Request methods hand this reference to each worker they start. disconnect clears it in the
	 * same step as connection.
	 */
	private static ServerActionLoader session = null;
	
	// this is the data
	private static Hashtable locations = new Hashtable();
	/**
	 * Relies on declaration order: instance and locations are initialized above this line, so the
	 * model receives non-null values. Moving either declaration below this line would hand the
	 * model null.
	 */
	private static LocationModel locationModel = new LocationModel(instance, ModelKey.LOCATION, locations);
	
	/**
	 * The only reference this class keeps to the PreferenceListener that init registers with the
	 * plugin preferences.
	 */
	private static Preferences.IPropertyChangeListener propertyListener = null;
	
	/**
	 * Package-private, so code in this package can read it. It is true from the moment
	 * scheduleRefresh queues a runnable until clearAsyncPending runs, and while it is true
	 * scheduleRefresh queues nothing.
	 */
	static boolean asyncPending = false;
	
	/**
	 * One permit with fair ordering. connect and disconnect hold it for their whole body, so they
	 * never overlap, and waiting threads get it in arrival order. Every path that acquired it must
	 * release it, or the next connect or disconnect blocks forever.
	 */
	private static Semaphore connectSemaphore = new Semaphore(1, true);
	
	/**
	 * Registered IPropertyChangeListener objects, in registration order. fireEvent walks them for
	 * every event, and addListener keeps each listener in it at most once.
	 */
	private static Vector listeners = new Vector();
	
	/**
	 * Set only through setLocationEnabled and read only through isUpdateInProgress; nothing else
	 * here reads or changes it.
	 */
	private static boolean updateInProgress = false;
	
	/**
	 * All callers get the same object for the life of the class.
	 */
	public static LocationService getInstance() {
		
		return instance;
		
	}
	
	//-----------------------
	//--Public Methods
	//-----------------------
	public static void addLocation(String key, boolean connectFlag, boolean forceReload) {
		
		// A key already present is ignored, with no new entry, no event and no flag change.
		// Hashtable rejects a null key with NullPointerException.
		if (!locations.containsKey(key)) {
			
			// The entry is built with the same key it is stored under, so later lookups by that
			// key find it.
			LocationEntry newLocation = new LocationEntry(key);
			// Placed in the table before fireEvent runs, so a listener that reads getLocations or
			// the model during the event already finds the entry.
			locations.put(key, newLocation);
			
			// The event fires before the flag is set, so listeners see the new entry before this
			// call applies its flag.
			fireEvent("locationAdded", null, newLocation);
			
			// forceReload becomes the flag value only when connectFlag is true; otherwise the flag
			// is left untouched.
			if (connectFlag) {
				newLocation.setFlag(forceReload);
			}
			
		}
		
	}
	
	public static void removeLocation(String key) {
		
		// A null key throws NullPointerException from containsKey before adminType is read. An
		// unknown key returns at once, with no disconnect for any adminType.
		if (locations.containsKey(key)) {
			
			// Precondition: adminType is set by loadPreferences; before that it is null, and
			// switching on it throws NullPointerException. For LOCATION and TENANT the entry is
			// not removed here. disconnect replaces the whole table instead, and the notice runs
			// on the UI thread while this thread waits.
			switch (adminType) {
			case SYSTEM:
				// The entry is removed first, and the event then carries the removed key as its
				// new value with a null old value. Listeners can no longer fetch the entry and
				// must work from the key.
				locations.remove(key);
				
				fireEvent("locationRemoved", null, key);
				break;
				
			case LOCATION:
			case TENANT:
				LocationService.disconnect();
				// syncExec makes this method wait until the UI thread has run the notice; when
				// called on the UI thread itself, the notice runs at once.
				Display.getDefault().syncExec(new LocationRemovalNotice());
				
				break;
				
			}
			
		}
		
	}
	
	public static void renameLocation(String fromKey, String toKey) {
		
		// A null fromKey makes Hashtable.get throw NullPointerException. An unknown key skips the
		// whole method, so no disconnect happens even under LOCATION or TENANT.
		LocationEntry entry = (LocationEntry) locations.get(fromKey);
		if (entry != null) {
			
			// The same adminType precondition applies as in removeLocation.
			switch (adminType) {
			// Rename moves the same entry object to toKey. An existing entry under toKey is
			// overwritten, and when fromKey equals toKey the entry stays in place. No event is
			// fired for a rename.
			case SYSTEM:
				entry.rename(toKey);
				// Removal has to come before put. When fromKey equals toKey, put after remove
				// leaves the entry stored, while the reverse order would delete it.
				locations.remove(fromKey);
				locations.put(toKey, entry);
				break;
				
			case LOCATION:
			case TENANT:
				LocationService.disconnect();
				// As in removeLocation, the rename is refused. The entry keeps fromKey in the old
				// table, which disconnect then replaces.
				Display.getDefault().syncExec(new LocationRenameNotice());
				
				break;
				
			}
			
		}
		
	}
	
	/**
	 * Unlike addLocation, which applies forceReload only when connectFlag is true, this sets the
	 * flag directly and does so for any adminType. An unknown key does nothing.
	 */
	public static void setLocationFlag(String key, boolean value) {
		
		LocationEntry entry = (LocationEntry) locations.get(key);
		if (entry != null) {
			entry.setFlag(value);
		}
		
	}
	
	/**
	 * Returns the live table, not a copy. After a disconnect it is no longer the table in use.
	 */
	public static Hashtable getLocations() {
		return locations;
	}
	
	public static LocationModel getLocationModel() {
		return locationModel;
	}
	
	/**
	 * Passes property and response to the entry unchanged. An unknown key is ignored without a log
	 * entry.
	 */
	public static void setLocationResponse(String key, String property, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(key);
		if (entry != null) {
			entry.setResponse(property, response);
		}
		
	}
	
	/**
	 * The TENANT disconnect and notice happen only when the key is found; an unknown key returns
	 * at once for every adminType.
	 */
	public static void setLocationValue(String key, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(key);
		if (entry != null) {
			
			// SYSTEM and LOCATION edit the entry in place. TENANT disconnects, which replaces the
			// table, and shows a notice instead.
			switch (adminType) {
			case SYSTEM:
			case LOCATION:
				entry.setValue(value);
				break;
				
			case TENANT:
				LocationService.disconnect();
				Display.getDefault().syncExec(new LocationValueNotice());
				
				break;
				
			}
			
		}
		
	}
	
	/**
	 * oldValue and newValue go to the entry together. As in setLocationValue, an unknown key
	 * returns before adminType is consulted.
	 */
	public static void updateLocationEntry(String key, String oldValue, String newValue) {
		
		LocationEntry entry = (LocationEntry) locations.get(key);
		if (entry != null) {
			
			// Same split as setLocationValue: only TENANT is refused.
			switch (adminType) {
			case SYSTEM:
			case LOCATION:
				entry.update(oldValue, newValue);
				break;
				
			case TENANT:
				LocationService.disconnect();
				Display.getDefault().syncExec(new LocationEntryNotice());
				
				break;
				
			}
			
		}
		
	}
	
	/**
	 * Like every setGroup* method below, an unknown location key or group key turns the call into
	 * a no-op, with nothing logged or thrown.
	 */
	public static void setGroupResponse(String locationKey, String groupKey, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setResponse(response);
			}
			
		}
		
	}
	
	/**
	 * The parameters arrive as value then rid, but ElementGroup.setValue receives them as rid then
	 * value. A caller must follow this method's order, not the group method's.
	 */
	public static void setGroupValue(String locationKey, String groupKey, String value, String rid) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setValue(rid, value);
			}
			
		}
		
	}
	
	/**
	 * The setGroupText overloads differ by argument count and by the type of the last parameter.
	 * This one passes a single string, the four-string form passes displayMethod and itemKey, and
	 * the ServerResponse form passes value and response.
	 */
	public static void setGroupText(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setText(value);
			}
			
		}
		
	}
	
	public static void setGroupText(String locationKey, String groupKey, String displayMethod, String itemKey) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setText(displayMethod, itemKey);
			}
			
		}
		
	}
	
	/**
	 * setGroupEnabled has four forms: value with itemKey, value alone, value with a
	 * ServerResponse, and a ServerResponse alone. Java picks one by argument count and types, so a
	 * four-argument call whose last argument is a bare null is ambiguous between String and
	 * ServerResponse and needs a cast to compile.
	 */
	public static void setGroupEnabled(String locationKey, String groupKey, String value, String itemKey) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setEnabled(value, itemKey);
			}
			
		}
		
	}
	
	public static void setGroupEnabled(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setEnabled(value);
			}
			
		}
		
	}
	
	public static void setGroupItem(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setItem(value);
			}
			
		}
		
	}
	
	public static void setGroupItem(String locationKey, String groupKey, String value, String key) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setItem(value, key);
			}
			
		}
		
	}
	
	public static void setGroupOption(String locationKey, String groupKey, String keyName) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setOption(keyName);
			}
			
		}
		
	}
	
	public static void setGroupTitle(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setTitle(value);
			}
			
		}
		
	}
	
	public static void setGroupOption(String locationKey, String groupKey, String value, String key) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setOption(value, key);
			}
			
		}
		
	}
	
	public static void setGroupLabel(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setLabel(value);
			}
			
		}
		
	}
	
	public static void setGroupPosition(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setPosition(value);
			}
			
		}
		
	}
	
	public static void setGroupTitle(String locationKey, String groupKey, String value, String key) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setTitle(value, key);
			}
			
		}
		
	}
	
	public static void setGroupIcon(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setIcon(value);
			}
			
		}
		
	}
	
	public static void setGroupTooltip(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setTooltip(value);
			}
			
		}
		
	}
	
	public static void setGroupLabel(String locationKey, String groupKey, String value, String key) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setLabel(value, key);
			}
			
		}
		
	}
	
	public static void setGroupColor(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setColor(value);
			}
			
		}
		
	}
	
	public static void setGroupFont(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setFont(value);
			}
			
		}
		
	}
	
	public static void setGroupPosition(String locationKey, String groupKey, String value, String key) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setPosition(value, key);
			}
			
		}
		
	}
	
	/**
	 * Although it shares the setGroupItem name, this two-argument form passes no value and calls
	 * updateItem rather than setItem.
	 */
	public static void setGroupItem(String locationKey, String groupKey) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.updateItem();
			}
			
		}
		
	}
	
	/**
	 * Like the other overloads below that take a value and a ServerResponse, this forwards both to
	 * the ElementGroup method of the same name, and still skips unknown location or group keys
	 * silently.
	 */
	public static void setGroupValue(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setValue(value, response);
			}
			
		}
		
	}
	
	public static void setGroupMode(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setMode(value);
			}
			
		}
		
	}
	
	public static void setGroupText(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setText(value, response);
			}
			
		}
		
	}
	
	public static void setGroupBorder(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setBorder(value);
			}
			
		}
		
	}
	
	public static void setGroupEnabled(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setEnabled(value, response);
			}
			
		}
		
	}
	
	public static void setGroupMargin(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setMargin(value);
			}
			
		}
		
	}
	
	public static void setGroupItem(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setItem(value, response);
			}
			
		}
		
	}
	
	public static void setGroupPadding(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setPadding(value);
			}
			
		}
		
	}
	
	public static void setGroupOption(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setOption(value, response);
			}
			
		}
		
	}
	
	public static void setGroupSpacing(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setSpacing(value);
			}
			
		}
		
	}
	
	public static void setGroupTitle(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setTitle(value, response);
			}
			
		}
		
	}
	
	public static void setGroupAlignment(String locationKey, String groupKey, String value) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setAlignment(value);
			}
			
		}
		
	}
	
	public static void setGroupLabel(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setLabel(value, response);
			}
			
		}
		
	}
	
	public static void setGroupPosition(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setPosition(value, response);
			}
			
		}
		
	}
	
	public static void setGroupIcon(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setIcon(value, response);
			}
			
		}
		
	}
	
	public static void setGroupTooltip(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setTooltip(value, response);
			}
			
		}
		
	}
	
	public static void setGroupColor(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setColor(value, response);
			}
			
		}
		
	}
	
	public static void setGroupFont(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setFont(value, response);
			}
			
		}
		
	}
	
	public static void setGroupMode(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setMode(value, response);
			}
			
		}
		
	}
	
	public static void setGroupBorder(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setBorder(value, response);
			}
			
		}
		
	}
	
	public static void setGroupMargin(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setMargin(value, response);
			}
			
		}
		
	}
	
	public static void setGroupSpacing(String locationKey, String groupKey, String value, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setSpacing(value, response);
			}
			
		}
		
	}
	
	public static void setLocationEnabled(boolean value) {
		
		// Stores the argument as the flag returned by isUpdateInProgress.
		updateInProgress = value;
		
	}
	
	/**
	 * Returns the last value given to setLocationEnabled, and false before the first call.
	 */
	public static boolean isUpdateInProgress() {
		
		return updateInProgress;
		
	}
	
	/**
	 * Changes no model state. It only forwards the response to listeners, on the caller's thread,
	 * as the new value of a setUpdateState event whose old value is null.
	 */
	public static void updateState(ServerResponse response) {
		
		LocationService.fireEvent("setUpdateState", null, response);
		
	}
	
	/**
	 * Follows the same pattern as updateState: listeners receive openServerPropertyWindow with the
	 * response, and this class opens nothing itself.
	 */
	public static void openServerPropertyWindow(ServerResponse response) {
		
		LocationService.fireEvent("openServerPropertyWindow", null, response);
		
	}
	
	/**
	 * Hands the whole response to the entry. Unlike setLocationResponse, no property name selects
	 * which part it applies to.
	 */
	public static void applyLocationResponse(String key, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(key);
		if (entry != null) {
			entry.applyResponse(response);
		}
		
	}
	
	/**
	 * Fires reenableLocationAddActionButton with the location name as the new value; the table is
	 * not touched.
	 */
	public static void reenableLocationAddActionButton(String newLocation) {
		
		fireEvent("reenableLocationAddActionButton", null, newLocation);
		
	}
	
	/**
	 * The only form of setGroupEnabled without a value; the group receives just the response.
	 */
	public static void setGroupEnabled(String locationKey, String groupKey, ServerResponse response) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			
			ElementGroup group = entry.getGroup(groupKey);
			if (group != null) {
				group.setEnabled(response);
			}
			
		}
		
	}
	
	/**
	 * Removes an item inside an entry, not the entry itself; removing the entry goes through
	 * removeLocation.
	 */
	public static void removeLocationItem(String locationKey, String key) {
		
		LocationEntry entry = (LocationEntry) locations.get(locationKey);
		if (entry != null) {
			entry.removeItem(key);
		}
		
	}
	
	/**
	 * Another event-only request: listeners get openDefaultPermissionWindow with the response, and
	 * no table or status changes.
	 */
	public static void openDefaultPermissionWindow(ServerResponse response) {
		
		LocationService.fireEvent("openDefaultPermissionWindow", null, response);
		
	}
	
	//-----------------------
	//--Event Dispatching
	//-----------------------
	public static void addListener(IPropertyChangeListener listener) {
		
		// Duplicate registrations are ignored, compared with equals, so a listener receives each
		// event once.
		if (!listeners.contains(listener)) {
			
			listeners.add(listener);
			
		}
		
	}
	
	public static void removeListener(IPropertyChangeListener listener) {
		
		// Vector.remove drops the first equal element. Because addListener never stores
		// duplicates, one call unregisters a listener completely, and an unknown listener changes
		// nothing.
		listeners.remove(listener);
		
	}
	
	private static void fireEvent(String property, Object oldValue, Object newValue) {
		
		// Listeners run synchronously on the caller's thread, in the order they were added. Each
		// event's source is a newly created LocationService, not the shared instance.
		Enumeration listenerEnum = listeners.elements();
		// Every listener receives the same property, oldValue and newValue, each in its own event
		// object. A listener that throws ends the loop, so later listeners miss that event and the
		// exception reaches whoever fired it.
		while (listenerEnum.hasMoreElements()) {
			
			((IPropertyChangeListener) listenerEnum.nextElement()).propertyChange(new PropertyChangeEvent(new LocationService(), property, oldValue, newValue));
			
		}
		
	}
	
	public static void scheduleRefresh() {
		
		// Repeated calls collapse into one queued UI runnable. Later calls do nothing until
		// clearAsyncPending resets the flag.
		if (!asyncPending) {
			
			// The flag is set before asyncExec, so a second call made before the UI thread runs
			// the runnable already sees true.
			asyncPending = true;
			// asyncExec queues PendingRefreshRunnable on the UI thread and returns at once, so
			// scheduleRefresh never waits for the refresh.
			Display.getDefault().asyncExec(new PendingRefreshRunnable());
			
		}
		
	}
	
	// resets the pending flag; the argument is ignored
	static void clearAsyncPending(boolean pending) {
		
		// After this runs, the next scheduleRefresh queues a new runnable.
		asyncPending = false;
		
	}
	
	//-----------------------
	//--Loading/Unloading
	//-----------------------
	public static void init() {
		
		// Preferences are loaded before the listener is registered. This first load starts the
		// connect thread itself when the settings are complete.
		loadPreferences();
		
		// register preferences listener
		propertyListener = new PreferenceListener();
		
		// From here on, changes to the plugin preferences are delivered to propertyListener.
		// Settings in place before this point are picked up only by the load above.
		Activator.getDefault().getPluginPreferences().addPropertyChangeListener(propertyListener);
		
	}
	
	public static void shutdown() {
		
		// Only a disconnect is done here. The preference listener and the event listeners stay
		// registered, and when the service is not CONNECTED the call just takes and returns the
		// permit.
		disconnect();
		
	}
	
	public static void loadPreferences() {
		
		// Settings are read from the JFace preference store, while init registers its listener on
		// getPluginPreferences; both come from Activator.getDefault.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		AdminType newAdminType = null;
		
		// Matching is exact and case-sensitive. For example, "system" gives SYSTEM and "location"
		// gives LOCATION, while "System" or "SYSTEM" falls through to TENANT.
		String newAdminTypeString = store.getString("AdminType");
		if (newAdminTypeString.equals("system")) {
			newAdminType = AdminType.SYSTEM;
		} else if (newAdminTypeString.equals("location")) {
			newAdminType = AdminType.LOCATION;
		} else {
			// Any other value, including an unset key read as "", selects TENANT.
			newAdminType = AdminType.TENANT;
		}
		
		String newHost = store.getString("Host");
		// getInt yields 0 for an unset key, so with no port configured connect passes 0 to
		// ServerConnection. On the first load, 0 still differs from the initial -1 and counts as a
		// change.
		int newPort = store.getInt("Port");
		String newUserName = store.getString("UserName");
		String newLocation = store.getString("Location");
		String newTenant = store.getString("Tenant");
		String newPassword = store.getString("Password");
		
		// Compares against the stored values. On the first call host, userName and the other
		// strings are null and port is -1, so this always passes then. IPreferenceStore.getString
		// returns "" rather than null for an unset key, so the new values can be dereferenced
		// safely.
		if ((newAdminType != adminType) || (!newHost.equals(host)) || (newPort != port) || (!newUserName.equals(userName)) || (!newLocation.equals(location)) || (!newTenant.equals(tenant)) || (!newPassword.equals(password))) {
			
			// All seven fields are overwritten together when any one of them differs, so
			// afterwards the stored settings match the store as read here.
			adminType = newAdminType;
			host = newHost;
			port = newPort;
			userName = newUserName;
			location = newLocation;
			tenant = newTenant;
			password = newPassword;
			
			// A live connection is dropped first, so the next connect uses the new settings.
			if (status == ConnectionStatus.CONNECTED) {
				// This check reads status without the permit; disconnect repeats the CONNECTED
				// test after acquiring it.
				disconnect();
			}
			
			// A connect starts only when every string setting is non-empty. Port is read with
			// getInt, which gives 0 when unset, and is not part of this check.
			if ((!host.equals("")) && (!userName.equals("")) && (!location.equals("")) && (!tenant.equals("")) && (!password.equals(""))) {
				
				// preferences are complete, start connecting
				new ConnectThread().start();
				
			}
			
		}
		
	}
	
	/**
	 * The disconnect finishes, including the table swap and its status events, before the refresh
	 * runnable is run, so the runnable runs after the table has been replaced.
	 */
	public static void disconnectAndRefreshUi() {
		
		disconnect();
		// syncExec blocks this thread until the runnable has run on the UI thread. Called from the
		// UI thread, it runs the runnable directly.
		Display.getDefault().syncExec(new RefreshUiRunnable());
		
	}
	
	public static void connect() {
		
		try {
			// If the wait is interrupted, no permit was taken, so the method returns without
			// releasing.
			connectSemaphore.acquire();
		} catch (InterruptedException e) {
			// Logged without a popup. status and statusMessage stay as they were, since nothing is
			// changed before the acquire.
			AdminLog.logErrorNoPopup("Connect semaphore interrupted", e);
			return;
		}
		
		try {
		// Only a DISCONNECTED service starts a login. A call made while CONNECTING or CONNECTED,
		// such as a second connect queued on the semaphore, just releases the permit and returns.
		if (status == ConnectionStatus.DISCONNECTED) {
			
			// While CONNECTING, request methods drop their calls and loadPreferences does not
			// disconnect, since both test for CONNECTED only.
			setConnectionStatus(ConnectionStatus.CONNECTING);
			statusMessage = Messages.Administrator_atempting_to_connect_to_server_status;
			
			try {
				
				// host and port are the values last adopted by loadPreferences. The object is
				// stored in connection before open is called, so the later failure branches can
				// close it.
				connection = new ServerConnection(host, port);
				connection.open();
				
			} catch (Exception e) {
				
				setConnectionStatus(ConnectionStatus.DISCONNECTED);
				
				statusMessage = Messages.Administrator_could_not_contact_host_status;
				
				// The cause is only logged; the user sees the could-not-contact text through
				// statusMessage.
				AdminLog.logErrorNoPopup("Exception occured while attempting to initilize connection.", e);
				
				// Each failure path releases the permit itself before returning; the release at
				// the end is never reached from here.
				connectSemaphore.release();
				return;
				
			}
			
			// The admin type is lower-cased before it is sent; location, tenant, userName and
			// password go as stored.
			ServerRequest requestObject = new ServerRequest("adminLoginRequest");
			// adminType must be set before connect runs; a null here throws before any request is
			// sent, and the open connection is left in place.
			requestObject.put("adminType", adminType.toString().toLowerCase());
			requestObject.put("location", location);
			requestObject.put("tenant", tenant);
			requestObject.put("userName", userName);
			requestObject.put("password", password);
			// ProgramInfo supplies companyId and revision, the two login fields not taken from
			// preferences.
			requestObject.put("companyId", ProgramInfo.companyId);
			requestObject.put("revision", ProgramInfo.revision);
			
			ServerResponse response;
			
			try {
				
				// The reply is examined only through get on the authenticated and message keys
				// (plus httpPort and forceClientUpdate for an update) before the session is built.
				// Any exception from the send closes the connection.
				response = connection.sendRequest(requestObject);
				
			} catch (Exception e) {
				
				// The opened connection is closed and dropped, so a later connect starts from a
				// fresh ServerConnection.
				connection.close();
				connection = null;
				
				setConnectionStatus(ConnectionStatus.DISCONNECTED);
				
				statusMessage = Messages.Administrator_could_not_contact_host_status;
				
				AdminLog.logErrorNoPopup("Exception occured while attempting to send login request.", e);
				
				connectSemaphore.release();
				return;
				
			}
			
			// This check must stay before the general authenticated "no" branch. Both match a
			// rejected login, so if they were swapped the update case would never be reached.
			if ((response.get("authenticated").equals("no")) && (response.get("message").equals("update"))) {
				
				// the client did not have the most recent version
				
				connection.close();
				connection = null;
				
				setConnectionStatus(ConnectionStatus.DISCONNECTED);
				
				// The status text joins a fixed failure prefix with ErrorCodeLibrary.lookupError
				// applied to the message value, which in this branch is "update".
				statusMessage = Messages.Administrator_connection_failed_status + ErrorCodeLibrary.lookupError(response.get("message"));
				
				// The http scheme is prefixed only when host does not already start with it. After
				// the host come a colon, the server-supplied httpPort value and a client path.
				String updateUrl = ((host.startsWith("http://")) ? "" : "http://") + host + ":" + response.get("httpPort") + "/client/";
				// parseBoolean returns true only for "true" in any letter case; a missing or
				// different value makes the update optional.
				boolean requiredUpdate = Boolean.parseBoolean(response.get("forceClientUpdate"));
				
				// The permit is still held while the update notice waits on the UI thread, so a
				// disconnect or another connect blocks until the notice returns.
				Display.getDefault().syncExec(new ClientUpdateNotice(requiredUpdate, updateUrl));
				
				connectSemaphore.release();
				return;
				
			} else if (response.get("authenticated").equals("no")) {
				
				// A plain rejection only closes the connection and reports lookupError of the
				// server message; unlike the update case, no notice is shown.
				connection.close();
				connection = null;
				
				setConnectionStatus(ConnectionStatus.DISCONNECTED);
				
				statusMessage = Messages.Administrator_connection_failed_status + ErrorCodeLibrary.lookupError(response.get("message"));
				
				connectSemaphore.release();
				return;
				
			}
			
			// create dispatcher once authenticated
			new ServerEventDispatcher(connection);
			
			// session is the handle passed to every request thread started below. It stays null
			// until a login succeeds.
			session = new ServerActionLoader(connection);
			
			// Both refreshes run on the connecting thread while the permit is held and before
			// status becomes CONNECTED. Request methods called in the meantime, such as
			// refreshLocations, are therefore dropped.
			session.refreshClientTypeLicenses(false);
			session.refreshLocations(false);
			
			// CONNECTED is set only after session has been assigned. The request methods below
			// check CONNECTED before passing session on, so after a successful login they get a
			// live session.
			setConnectionStatus(ConnectionStatus.CONNECTED);
			
			// The text ends with host followed by adminType in parentheses. It uses adminType's
			// plain string form rather than the lower-cased one sent at login.
			statusMessage = Messages.Administrator_connected_status + host + "(" + adminType + ")";
			
		}
		
		connectSemaphore.release();
		} catch (RuntimeException e) {
			// Any unchecked exception inside the locked section releases the permit before it
			// propagates, so later connect and disconnect calls can still proceed. Examples are a
			// NullPointerException from a null adminType or an exception thrown by a status
			// listener.
			connectSemaphore.release();
			throw e;
		}
		
	}
	
	public static void disconnect() {
		
		try {
			// As in connect, an interrupted wait took no permit, so the method returns without
			// releasing.
			connectSemaphore.acquire();
		} catch (InterruptedException e) {
			AdminLog.logErrorNoPopup("Connect semaphore interrupted", e);
			return;
		}
		
		// Only a CONNECTED service is torn down; in any other state the call just takes and
		// returns the permit.
		if (status == ConnectionStatus.CONNECTED) {
			
			// While DISCONNECTING, request methods drop their calls as the logout runs.
			setConnectionStatus(ConnectionStatus.DISCONNECTING);
			statusMessage = Messages.Administrator_disconnecting_status;
			
			// The dispatcher is detached first, then logout is sent, then the connection is
			// closed. close must come last, since send needs the open connection.
			connection.setDispatcher(null);
			// The logout goes out with send rather than sendRequest, and no reply is examined
			// before close.
			connection.send(new ServerRequest("logout"));
			connection.close();
			
			connection = null;
			// Both handles are cleared, so the next connect builds a fresh ServerConnection and
			// ServerActionLoader.
			session = null;
			
			// The old table is not cleared but replaced, and the model is pointed at the new one.
			// Both assignments belong together, or the model and getLocations would disagree. A
			// table obtained earlier from getLocations keeps the old entries.
			locations = new Hashtable();
			locationModel.data = locations;
			
			// DISCONNECTED is set only after the new table is in place, so a listener reacting to
			// this event already finds the empty table through getLocations or the model.
			setConnectionStatus(ConnectionStatus.DISCONNECTED);
			statusMessage = Messages.Administrator_disconnected_status;
			
		}
		
		connectSemaphore.release();
		
	}
	
	/**
	 * Listeners are called before this returns, and callers set statusMessage afterwards, so
	 * during the event getStatusMessage still holds the previous text. The event fires even when
	 * the status is unchanged.
	 */
	private static void setConnectionStatus(ConnectionStatus newStatus) {
		
		ConnectionStatus oldStatus = status;
		status = newStatus;
		
		// oldStatus is captured before the assignment, so the event carries the real transition,
		// for example DISCONNECTED to CONNECTING.
		fireEvent("connectionStatusChange", oldStatus, newStatus);
		
	}
	
	/**
	 * Returns the current value without taking connectSemaphore.
	 */
	public static ConnectionStatus getConnectionStatus() {
		
		return status;
		
	}
	
	public static String getStatusMessage() {
		
		return statusMessage;
		
	}
	
	/**
	 * Null until the first loadPreferences.
	 */
	public static AdminType getAdminType() {
		
		return adminType;
		
	}
	
	//-----------------------
	//-- Server requests, each started on its own thread while connected
	//-----------------------
	public static void refreshLocations() {
		
		// If the service is not CONNECTED, the request is dropped without notice and no thread
		// starts; every method below follows this rule. The check reads status without taking
		// connectSemaphore.
		if (status == ConnectionStatus.CONNECTED) {
			// Each call starts a new thread and does not wait for it, so two quick calls may run
			// two refreshes at the same time.
			new LocationsRefreshThread(session).start();
		}
		
	}
	
	public static void refreshTenants() {
		
		if (status == ConnectionStatus.CONNECTED) {
			new TenantsRefreshThread(session).start();
		}
		
	}
	
	public static void refreshUsers() {
		
		if (status == ConnectionStatus.CONNECTED) {
			new UsersRefreshThread(session).start();
		}
		
	}
	
	public static void refreshGroups() {
		
		if (status == ConnectionStatus.CONNECTED) {
			new GroupsRefreshThread(session).start();
		}
		
	}
	
	public static void refreshPermissions() {
		
		if (status == ConnectionStatus.CONNECTED) {
			new PermissionsRefreshThread(session).start();
		}
		
	}
	
	public static void refreshClientTypes() {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ClientTypesRefreshThread(session).start();
		}
		
	}
	
	public static void refreshCashDispensers(boolean groupsFlag) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// groupsFlag is passed to the worker unchanged; what it does is up to
			// CashDispensersRefreshThread.
			new CashDispensersRefreshThread(session, groupsFlag).start();
		}
		
	}
	
	public static void refreshLicensePools(String selectedClientType) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LicensePoolsRefreshThread(session, selectedClientType).start();
		}
		
	}
	
	public static void loadLicensePool(String selectedLicensePool) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LicensePoolLoadThread(session, selectedLicensePool).start();
		}
		
	}
	
	public static void selectClientType(String selectedLicensePool, String selectedClientType) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// The pool name comes before the client type, in the order the worker's constructor
			// receives them.
			new ClientTypeSelectThread(session, selectedLicensePool, selectedClientType).start();
		}
		
	}
	
	public static void loadLocationDetails(String location) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LocationDetailsThread(session, location).start();
		}
		
	}
	
	public static void clearSessions() {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ClearSessionsThread(session).start();
		}
		
	}
	
	public static void submitNewLocation(String locationKey, String autoLogin, String lastOpenDate, String companyName, String address, String city, String state, String contact, String contactEmail, String contactPhone, boolean multiTenant, boolean mainOrg, String tables, boolean scannerOn, boolean scannerCom, boolean chequeFeature, String clientId) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// The seventeen arguments are forwarded in declaration order. submitLocationChanges
			// takes the same list, so the two calls differ only in the worker class they start.
			new LocationAddThread(session, locationKey, autoLogin, lastOpenDate, companyName, address, city, state, contact, contactEmail, contactPhone, multiTenant, mainOrg, tables, scannerOn, scannerCom, chequeFeature, clientId).start();
		}
		
	}
	
	public static void submitLocationChanges(String locationKey, String autoLogin, String lastOpenDate, String companyName, String address, String city, String state, String contact, String contactEmail, String contactPhone, boolean multiTenant, boolean mainOrg, String tables, boolean scannerOn, boolean scannerCom, boolean chequeFeature, String clientId) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LocationUpdateThread(session, locationKey, autoLogin, lastOpenDate, companyName, address, city, state, contact, contactEmail, contactPhone, multiTenant, mainOrg, tables, scannerOn, scannerCom, chequeFeature, clientId).start();
		}
		
	}
	
	public static void submitLocationModules(String locationKey, String locationName, String moduleName, String moduleKey, String moduleVersion, String companyKey, String companyVersion, String companyName, String companyCity, String filterData, Hashtable addNodes) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// addNodes is handed over as a reference to the caller's Hashtable, with no copy made
			// here.
			new LocationModulesThread(session, locationKey, locationName, moduleName, moduleKey, moduleVersion, companyKey, companyVersion, companyName, companyCity, filterData, addNodes).start();
		}
		
	}
	
	public static void deleteLocation(String locationName, String selectedLocation, String selectedLocationKey) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LocationDeleteThread(session, locationName, selectedLocation, selectedLocationKey).start();
		}
		
	}
	
	public static void requestLocationRename(String oldLocationName, String newLocationName, String locationKey, String locationName) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// Takes the same four strings as copyLocation below, which starts LocationCopyThread
			// instead.
			new LocationRenameThread(session, oldLocationName, newLocationName, locationKey, locationName).start();
		}
		
	}
	
	public static void duplicateLocation(String oldLocationName, String newLocationName, String locationKey) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LocationDuplicateThread(session, oldLocationName, newLocationName, locationKey).start();
		}
		
	}
	
	public static void copyLocation(String oldLocationName, String newLocationName, String locationKey, String locationName) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LocationCopyThread(session, oldLocationName, newLocationName, locationKey, locationName).start();
		}
		
	}
	
	public static void deleteLocationNode(String locationKey, String currLabel, String masterKey, String noChildren) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LocationNodeDeleteThread(session, locationKey, currLabel, masterKey, noChildren).start();
		}
		
	}
	
	public static void loadLocationNode(String key, String subKey) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LocationNodeLoadThread(session, key, subKey).start();
		}
		
	}
	
	public static void duplicateLocationNode(String locationKey, String oldLabel, String newLabel) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LocationNodeDuplicateThread(session, locationKey, oldLabel, newLabel).start();
		}
		
	}
	
	public static void resetLocationNode(String keyId, String guid) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LocationNodeResetThread(session, keyId, guid).start();
		}
		
	}
	
	public static void submitNewLicensePool(String selectedLicensePool, String selectedClientType, String selectedLocationKey, String selectedModuleKey, String selectedVersion, String selectedCompanyKey, String selectedCompanyName, String filterText, String filterHref, boolean alertsFlag, boolean turnOnSecureSync, String clientId, boolean contractAssetsFlag, String encodedEncryptOnField) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// The fourteen arguments are forwarded in order. submitLicensePoolChanges has the
			// identical list and starts LicensePoolUpdateThread instead.
			new LicensePoolAddThread(session, selectedLicensePool, selectedClientType, selectedLocationKey, selectedModuleKey, selectedVersion, selectedCompanyKey, selectedCompanyName, filterText, filterHref, alertsFlag, turnOnSecureSync, clientId, contractAssetsFlag, encodedEncryptOnField).start();
		}
		
	}
	
	public static void submitLicensePoolChanges(String selectedLicensePool, String selectedClientType, String selectedLocationKey, String selectedModuleKey, String selectedVersion, String selectedCompanyKey, String selectedCompanyName, String filterText, String filterHref, boolean alertsFlag, boolean turnOnSecureSync, String clientId, boolean contractAssetsFlag, String encodedEncryptOnField) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new LicensePoolUpdateThread(session, selectedLicensePool, selectedClientType, selectedLocationKey, selectedModuleKey, selectedVersion, selectedCompanyKey, selectedCompanyName, filterText, filterHref, alertsFlag, turnOnSecureSync, clientId, contractAssetsFlag, encodedEncryptOnField).start();
		}
		
	}
	
	public static void moveClientType(String data, String poolName, String unparsedValue) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ClientTypeMoveThread(session, data, poolName, unparsedValue).start();
		}
		
	}
	
	public static void addClient(String text, String licensePool, String unparsedValue, String number) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ClientAddThread(session, text, licensePool, unparsedValue, number).start();
		}
		
	}
	
	public static void deleteCashDispenser(String data, String licensePoolName, String deviceName) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new CashDispenserDeleteThread(session, data, licensePoolName, deviceName).start();
		}
		
	}
	
	public static void addCashDispenser(String key, String name, String description, String host, String port, String userName, String password, String path, String type, String mode, String version, String label, String group, String owner, String category, String option, String comment, boolean enabled, Vector items) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// host, port, userName and password here are the dispenser's own arguments. They
			// shadow the static fields of the same names, so the worker receives the caller's
			// values, not the admin connection settings.
			new CashDispenserAddThread(session, key, name, description, host, port, userName, password, path, type, mode, version, label, group, owner, category, option, comment, enabled, items).start();
		}
		
	}
	
	public static void updateCashDispenser(String key, String name, String description, String host, String port, String userName, String password, String path, String type, String mode, String version, String label, String group, String owner, String category, String option, String comment, boolean enabled, Vector items) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new CashDispenserUpdateThread(session, key, name, description, host, port, userName, password, path, type, mode, version, label, group, owner, category, option, comment, enabled, items).start();
		}
		
	}
	
	public static void deleteClientType(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ClientTypeDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void renameClientType(String key, String subKey, String oldValue, String newValue) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ClientTypeRenameThread(session, key, subKey, oldValue, newValue).start();
		}
		
	}
	
	public static void copyClientType(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ClientTypeCopyThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void addStylesheet(String data, String fp, String extra, String preview, String size, String width) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new StylesheetAddThread(session, data, fp, extra, preview, size, width).start();
		}
		
	}
	
	public static void updateStylesheet(String data, String fp, String extra, String preview, String size, String width) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new StylesheetUpdateThread(session, data, fp, extra, preview, size, width).start();
		}
		
	}
	
	public static void saveCredentials(String username, String password, String credFlag, boolean modifyFlag) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new CredentialsThread(session, username, password, credFlag, modifyFlag).start();
		}
		
	}
	
	public static void manageTcpPort(String fileName, String flag, String oldValue, String newValue) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new TcpPortThread(session, fileName, flag, oldValue, newValue).start();
		}
		
	}
	
	public static void saveClientProperties(String defDb, String newDb, String defName) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ClientPropertiesThread(session, defDb, newDb, defName).start();
		}
		
	}
	
	public static void sendServerAction(ServerRequest internalRequest) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// The request object is built by the caller and passed on as is; this class adds no
			// fields to it.
			new ServerActionThread(session, internalRequest).start();
		}
		
	}
	
	public static void sendKeyedServerAction(String keyId, String actionId, String guid, ServerRequest internalRequest) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// keyId, actionId and guid come before the request. cancelServerAction passes the same
			// three to its own worker.
			new KeyedServerActionThread(session, keyId, actionId, guid, internalRequest).start();
		}
		
	}
	
	public static void cancelServerAction(String keyId, String actionId, String guid) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ServerActionCancelThread(session, keyId, actionId, guid).start();
		}
		
	}
	
	public static void importSettings(String data, String keyId, String keyField, String dataId) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new SettingsImportThread(session, data, keyId, keyField, dataId).start();
		}
		
	}
	
	public static void controlExternalApplication(String key, String externalOptions, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ExternalApplicationThread(session, key, externalOptions, value).start();
		}
		
	}
	
	public static void addMenuItem(String key, String name, String label, String description, String type, String path, String host, String port, String userName, String password, boolean enabled, boolean visible, com.evleren.operatorpanel.adminplugin.views.MenuItemView view, String group, String owner, String category, String option, String mode, String version, String comment, Vector items) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// As in addCashDispenser, the host, port, userName and password parameters shadow the
			// static connection settings. The view object is passed to the worker as well.
			new MenuItemAddThread(session, key, name, label, description, type, path, host, port, userName, password, enabled, visible, view, group, owner, category, option, mode, version, comment, items).start();
		}
		
	}
	
	public static void updateMenuItem(String key, String name, String label, String description, String type, String path, String host, String port, String userName, String password, boolean enabled, boolean visible, com.evleren.operatorpanel.adminplugin.views.MenuItemView view, String group, String owner, String category, String option, String mode, String version, String comment, Vector items) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new MenuItemUpdateThread(session, key, name, label, description, type, path, host, port, userName, password, enabled, visible, view, group, owner, category, option, mode, version, comment, items).start();
		}
		
	}
	
	public static void moveMenuItem(String key, String name, String label, String type, String path, String group, String owner, String position, String destination) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new MenuItemMoveThread(session, key, name, label, type, path, group, owner, position, destination).start();
		}
		
	}
	
	public static void refreshMenu() {
		
		if (status == ConnectionStatus.CONNECTED) {
			// Takes no arguments; the worker receives only session.
			new MenuRefreshThread(session).start();
		}
		
	}
	
	public static void sendHelpViewAction(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new HelpViewActionThread(session, requestObject).start();
		}
		
	}
	
	public static void updateCustomMenuItem(String key, String updateForm, String data) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new CustomMenuItemThread(session, key, updateForm, data).start();
		}
		
	}
	
	public static void setCustomMenuAccess(String selectedKey, String fp, String path, String noAccess) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new CustomMenuAccessThread(session, selectedKey, fp, path, noAccess).start();
		}
		
	}
	
	public static void deleteCustomMenuItem(String key, String recurse, String selectedKey) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// recurse is a String and is passed through unchanged.
			new CustomMenuDeleteThread(session, key, recurse, selectedKey).start();
		}
		
	}
	
	public static void addCustomMenuProperties(String allAccess, String noAccess, String selectedKey, Vector propertyFields) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// The add and update forms take the same arguments. propertyFields is passed as the
			// caller's Vector, not a copy.
			new CustomMenuPropertiesAddThread(session, allAccess, noAccess, selectedKey, propertyFields).start();
		}
		
	}
	
	public static void updateCustomMenuProperties(String allAccess, String noAccess, String selectedKey, Vector propertyFields) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new CustomMenuPropertiesUpdateThread(session, allAccess, noAccess, selectedKey, propertyFields).start();
		}
		
	}
	
	public static void updateCustomHelpMenu(String key, String recurse, String data) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new CustomHelpMenuThread(session, key, recurse, data).start();
		}
		
	}
	
	public static void sendCustomHelpMenuRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new CustomHelpMenuRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deleteCustomHelpMenuItem(String key, String recurse, String data) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new CustomHelpMenuDeleteThread(session, key, recurse, data).start();
		}
		
	}
	
	/**
	 * From here to the end, the helpers come in pairs: a send method passes a caller-built
	 * ServerRequest, and a delete method passes key, subKey and value.
	 */
	public static void sendFileMenuRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new FileMenuRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deleteFileMenuItem(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new FileMenuDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void sendMessagesMenuRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new MessagesMenuRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deleteMessagesMenuItem(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new MessagesMenuDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void sendPluginMessageRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new PluginMessageRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deletePluginMessage(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new PluginMessageDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void sendPluginMenuRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new PluginMenuRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deletePluginMenuItem(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new PluginMenuDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void sendFormRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new FormRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deleteForm(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new FormDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void sendContextMenuRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ContextMenuRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deleteContextMenuItem(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ContextMenuDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void sendServerMenuRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ServerMenuRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deleteServerMenuItem(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new ServerMenuDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void sendEmailRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new EmailRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deleteEmail(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new EmailDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
	public static void sendDeviceRequest(ServerRequest requestObject) {
		
		if (status == ConnectionStatus.CONNECTED) {
			new DeviceRequestThread(session, requestObject).start();
		}
		
	}
	
	public static void deleteDevice(String key, String subKey, String value) {
		
		if (status == ConnectionStatus.CONNECTED) {
			// Like every request method, this returns right after start, without waiting for the
			// worker.
			new DeviceDeleteThread(session, key, subKey, value).start();
		}
		
	}
	
}
