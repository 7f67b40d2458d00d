/*
 * Holds the client-side model of one tenant belonging to a Location. It keeps seven tables of
 * child elements, each paired with an ElementContainer that wraps that same table. Add, remove and
 * rename methods change a table and then report the change to registered IPropertyChangeListeners
 * through broadcastModification, using a property name that identifies the change. A second group
 * of methods changes nothing and only relays requests to open windows or re-enable buttons through
 * the same channel. The getters hand out the tables themselves, so edits made through them send no
 * event.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class Tenant {

	private Location location;

	private String name;

	/**
	 * Keyed by extension number, not by name; every other table is keyed by element name.
	 */
	private Hashtable<String, Extension> extensions;

	private Hashtable<String, Profile> profiles;

	private Hashtable<String, Queue> queues;

	private Hashtable<String, ConferenceRoom> conferenceRooms;

	private Hashtable<String, Status> statuses;
	
	private Hashtable<String, PauseReason> pauseReasons;
	
	private Hashtable<String, PermissionGroup> permissionGroups;

	/**
	 * Each container holds the very table object its field points to, so elements added through
	 * Tenant are visible through the container without copying.
	 */
	private ElementContainer extensionContainer;

	private ElementContainer profileContainer;

	private ElementContainer queueContainer;

	private ElementContainer conferenceRoomContainer;
	
	private ElementContainer statusContainer;
	
	private ElementContainer pauseReasonContainer;
	
	private ElementContainer permissionGroupContainer;

	/**
	 * Listeners are notified in registration order; duplicates are kept out by
	 * addModificationListener.
	 */
	private Vector<IPropertyChangeListener> modificationListeners;

	/**
	 * Each container is built after its table, so it receives the live table rather than null.
	 */
	public Tenant(String name, Location location) {
		super();
		this.location = null;
		this.name = null;
		this.extensions = null;
		this.profiles = null;
		this.queues = null;
		this.conferenceRooms = null;
		this.extensionContainer = null;
		this.profileContainer = null;
		this.queueContainer = null;
		this.conferenceRoomContainer = null;
		this.modificationListeners = null;
		this.name = name;
		this.location = location;
		this.extensions = new Hashtable<String, Extension>();
		this.profiles = new Hashtable<String, Profile>();
		this.queues = new Hashtable<String, Queue>();
		this.conferenceRooms = new Hashtable<String, ConferenceRoom>();
		this.statuses = new Hashtable<String, Status>();
		this.pauseReasons = new Hashtable<String, PauseReason>();
		this.permissionGroups = new Hashtable<String, PermissionGroup>();
		this.extensionContainer = new ElementContainer(this, ElementContainer.Type.EXTENSION, this.extensions);
		this.profileContainer = new ElementContainer(this, ElementContainer.Type.PROFILE, this.profiles);
		this.queueContainer = new ElementContainer(this, ElementContainer.Type.QUEUE, this.queues);
		this.conferenceRoomContainer = new ElementContainer(this, ElementContainer.Type.CONFERENCE_ROOM,
				this.conferenceRooms);
		this.statusContainer = new ElementContainer(this, ElementContainer.Type.STATUS, this.statuses);
		this.pauseReasonContainer = new ElementContainer(this, ElementContainer.Type.PAUSE_REASON, this.pauseReasons);
		this.permissionGroupContainer = new ElementContainer(this, ElementContainer.Type.PREMMISION_GROUP, this.permissionGroups);
		this.modificationListeners = new Vector<IPropertyChangeListener>();
	}

	public String getName() {
		return this.name;
	}

	/**
	 * The field is updated before the event is sent, so a listener calling getName sees the new
	 * name. The previous name arrives as the event's old value.
	 */
	public void setName(String name) {
		if (this.name != name) {
			String oldName = new String(this.name);
			this.name = name;
			this.broadcastModification("tenantNameUpdated", oldName, name);
		}
	}

	public Location getLocation() {
		return this.location;
	}

	/**
	 * The old value is null; the server's license message travels as the new value for listeners
	 * to read.
	 */
	public void updateTenantLicenseInfo(SocketMessageParser licenseInfo) {
		this.broadcastModification("updateTenantLicenseInfo", null, licenseInfo);
	}

	/**
	 * A number that is already present leaves the existing Extension in place and sends no event.
	 * The event carries the new Extension object, not just its number.
	 */
	public void addExtension(String name, String extension) {
		if (!this.extensions.containsKey(extension)) {
			Extension e = new Extension(this, name, extension);
			this.extensions.put(extension, e);
			this.broadcastModification("extensionAddedToTenant", null, e);
		}
	}

	/**
	 * The removal event carries only the number string, since the object itself has been dropped
	 * from the table.
	 */
	public void removeExtension(String extension) {
		if (this.extensions.containsKey(extension)) {
			this.extensions.remove(extension);
			this.broadcastModification("extensionRemovedFromTenant", null, extension);
		}
	}

	/**
	 * The same Extension object is moved to a new key. For example, renumbering 201 to 305 sets
	 * the object's number to 305, stores it under 305 and drops key 201; the event then carries
	 * old value 201 and new value 305. An unknown old number does nothing.
	 */
	public void renumberExtension(String oldNumber, String newNumber) {
		Extension e = null;
		if ((e = this.extensions.get(oldNumber)) != null) {
			e.setExtension(newNumber);
			this.extensions.put(newNumber, e);
			this.extensions.remove(oldNumber);
			this.broadcastModification("extensionRenumbered", oldNumber, newNumber);
		}
	}

	/**
	 * The key is the number and stays the same, so only the object's name changes. The event
	 * carries the old and new names, not the number.
	 */
	public void renameExtension(String number, String newName) {
		Extension e = null;
		if ((e = this.extensions.get(number)) != null) {
			String oldName = e.getName();
			e.setName(newName);
			this.broadcastModification("extensionRenamed", oldName, newName);
		}
	}

	public Hashtable<String, Extension> getExtensions() {
		return this.extensions;
	}

	public ElementContainer getExtensionContainer() {
		return this.extensionContainer;
	}

	/**
	 * Profiles are keyed by name. Re-adding an existing name keeps the old object and sends no
	 * event.
	 */
	public void addProfile(String name) {
		if (!this.profiles.containsKey(name)) {
			Profile p = new Profile(this, name);
			this.profiles.put(name, p);
			this.broadcastModification("profileAddedToTenant", null, p);
		}
	}

	public void removeProfile(String profile) {
		if (this.profiles.containsKey(profile)) {
			this.profiles.remove(profile);
			this.broadcastModification("profileRemovedFromTenant", null, profile);
		}
	}

	/**
	 * The object keeps its identity: listeners holding it see the new name, while the table moves
	 * it from oldName to newName.
	 */
	public void renameProfile(String oldName, String newName) {
		Profile profile = null;
		if ((profile = this.profiles.get(oldName)) != null) {
			profile.setName(newName);
			this.profiles.put(newName, profile);
			this.profiles.remove(oldName);
			this.broadcastModification("profileRenamed", oldName, newName);
		}
	}

	public Hashtable<String, Profile> getProfiles() {
		return this.profiles;
	}

	public ElementContainer getProfileContainer() {
		return this.profileContainer;
	}

	/**
	 * Queues follow the same add, remove and rename pattern as profiles, with queue-specific event
	 * names.
	 */
	public void addQueue(String name) {
		if (!this.queues.containsKey(name)) {
			Queue q = new Queue(this, name);
			this.queues.put(name, q);
			this.broadcastModification("queueAddedToTenant", null, q);
		}
	}

	public void removeQueue(String queue) {
		if (this.queues.containsKey(queue)) {
			this.queues.remove(queue);
			this.broadcastModification("queueRemovedFromTenant", null, queue);
		}
	}

	public void renameQueue(String oldName, String newName) {
		Queue queue = null;
		if ((queue = this.queues.get(oldName)) != null) {
			queue.setName(newName);
			this.queues.put(newName, queue);
			this.queues.remove(oldName);
			this.broadcastModification("queueRenamed", oldName, newName);
		}
	}

	public Hashtable<String, Queue> getQueues() {
		return this.queues;
	}

	public ElementContainer getQueueContainer() {
		return this.queueContainer;
	}

	/**
	 * The event names here say conferenceRoom, while the window and button requests further down
	 * say meetMeRoom.
	 */
	public void addConferenceRoom(String name) {
		if (!this.conferenceRooms.containsKey(name)) {
			ConferenceRoom cr = new ConferenceRoom(this, name);
			this.conferenceRooms.put(name, cr);
			this.broadcastModification("conferenceRoomAddedToTenant", null, cr);
		}
	}

	public void removeConferenceRoom(String conferenceRoom) {
		if (this.conferenceRooms.containsKey(conferenceRoom)) {
			this.conferenceRooms.remove(conferenceRoom);
			this.broadcastModification("conferenceRoomRemovedFromTenant", null, conferenceRoom);
		}
	}

	public void renameConferenceRoom(String oldName, String newName) {
		ConferenceRoom conferenceRoom = null;
		if ((conferenceRoom = this.conferenceRooms.get(oldName)) != null) {
			conferenceRoom.setName(newName);
			this.conferenceRooms.put(newName, conferenceRoom);
			this.conferenceRooms.remove(oldName);
			this.broadcastModification("conferenceRoomRenamed", oldName, newName);
		}
	}

	public Hashtable<String, ConferenceRoom> getConferenceRooms() {
		return this.conferenceRooms;
	}

	public ElementContainer getConferenceRoomContainer() {
		return this.conferenceRoomContainer;
	}

	/**
	 * Statuses are keyed by name, and adding sends the new Status object as the event's new value.
	 */
	public void addStatus(String name) {
		if (!this.statuses.containsKey(name)) {
			Status status = new Status(this, name);
			this.statuses.put(name, status);
			this.broadcastModification("statusAddedToTenant", null, status);
		}
	}

	public void removeStatus(String status) {
		if (this.statuses.containsKey(status)) {
			this.statuses.remove(status);
			this.broadcastModification("statusRemovedFromTenant", null, status);
		}
	}

	public void renameStatus(String oldName, String newName) {
		Status status = null;
		if ((status = this.statuses.get(oldName)) != null) {
			status.setName(newName);
			this.statuses.put(newName, status);
			this.statuses.remove(oldName);
			this.broadcastModification("statusRenamed", oldName, newName);
		}
	}

	public Hashtable<String, Status> getStatuses() {
		return this.statuses;
	}

	public ElementContainer getStatusContainer() {
		return this.statusContainer;
	}
	
	/**
	 * Adding a pause reason that already exists is a no-op, with no event.
	 */
	public void addPauseReason(String name) {
		if (!this.pauseReasons.containsKey(name)) {
			PauseReason pauseReason = new PauseReason(this, name);
			this.pauseReasons.put(name, pauseReason);
			this.broadcastModification("pauseReasonAddedToTenant", null, pauseReason);
		}
	}

	public void removePauseReason(String reason) {
		if (this.pauseReasons.containsKey(reason)) {
			this.pauseReasons.remove(reason);
			this.broadcastModification("pauseReasonRemovedFromTenant", null, reason);
		}
	}

	public void renamePauseReason(String oldName, String newName) {
		PauseReason pauseReason = null;
		if ((pauseReason = this.pauseReasons.get(oldName)) != null) {
			pauseReason.setName(newName);
			this.pauseReasons.put(newName, pauseReason);
			this.pauseReasons.remove(oldName);
			this.broadcastModification("pauseReasonRenamed", oldName, newName);
		}
	}

	public Hashtable<String, PauseReason> getPauseReasons() {
		return this.pauseReasons;
	}

	public ElementContainer getPauseReasonContainer() {
		return this.pauseReasonContainer;
	}
	
	/**
	 * Permission groups are created with this tenant as their parent and keyed by name.
	 */
	public void addPermissionGroup(String name) {
		if (!this.permissionGroups.containsKey(name)) {
			PermissionGroup permissionGroup = new PermissionGroup(this, name);
			this.permissionGroups.put(name, permissionGroup);
			this.broadcastModification("permissionGroupAddedToTenant", null, permissionGroup);
		}
	}

	public void removePermissionGroup(String permissionGroup) {
		if (this.permissionGroups.containsKey(permissionGroup)) {
			this.permissionGroups.remove(permissionGroup);
			this.broadcastModification("permissionGroupRemovedFromTenant", null, permissionGroup);
		}
	}

	public void renamePermissionGroup(String oldName, String newName) {
		PermissionGroup permissionGroup = null;
		if ((permissionGroup = this.permissionGroups.get(oldName)) != null) {
			permissionGroup.setName(newName);
			this.permissionGroups.put(newName, permissionGroup);
			this.permissionGroups.remove(oldName);
			this.broadcastModification("permissionGroupRenamed", oldName, newName);
		}
	}

	public Hashtable<String, PermissionGroup> getPermissionGroups() {
		return this.permissionGroups;
	}

	public ElementContainer getPermissionGroupContainer() {
		return this.permissionGroupContainer;
	}

	/**
	 * These methods change no state and only relay UI requests. The property name tells the view
	 * which control to act on; this one sends null for both values.
	 */
	public void reenableTenantActivationButton() {
		this.broadcastModification("reenableTenantActivationButton", null, null);
	}

	/**
	 * The open*Window requests put the element name in the old value and the server's properties
	 * message in the new value.
	 */
	public void openTenantPropertyWindow(SocketMessageParser properties) {
		this.broadcastModification("openTenantPropertyWindow", null, properties);
	}

	public void openExtensionPropertyWindow(String extension, SocketMessageParser properties) {
		this.broadcastModification("openExtensionPropertyWindow", extension, properties);
	}

	/**
	 * The reenable* requests send null as the old value and put the element name in the new value,
	 * the reverse of the open*Window requests.
	 */
	public void reenableExtensionAddActionButton(String extension) {
		this.broadcastModification("reenableExtensionAddActionButton", null, extension);
	}

	public void openQueuePropertyWindow(String queue, SocketMessageParser properties) {
		this.broadcastModification("openQueuePropertyWindow", queue, properties);
	}

	public void reenableQueueAddActionButton(String queue) {
		this.broadcastModification("reenableQueueAddActionButton", null, queue);
	}

	public void openMeetMeRoomPropertyWindow(String meetMeRoom, SocketMessageParser properties) {
		this.broadcastModification("openMeetMeRoomPropertyWindow", meetMeRoom, properties);
	}

	public void reenableMeetMeRoomAddActionButton(String meetMeRoom) {
		this.broadcastModification("reenableMeetMeRoomAddActionButton", null, meetMeRoom);
	}

	public void openProfilePropertyWindow(String profile, SocketMessageParser properties) {
		this.broadcastModification("openProfilePropertyWindow", profile, properties);
	}

	public void openStatusPropertyWindow(String status, SocketMessageParser properties) {
		this.broadcastModification("openStatusPropertyWindow", status, properties);
	}

	public void reenableStatusAddActionButton(String status) {
		this.broadcastModification("reenableStatusAddActionButton", null, status);
	}

	public void openPauseReasonPropertyWindow(String reason, SocketMessageParser properties) {
		this.broadcastModification("openPauseReasonPropertyWindow", reason, properties);
	}

	public void reenablePauseReasonAddActionButton(String reason) {
		this.broadcastModification("reenablePauseReasonAddActionButton", null, reason);
	}

	public void reenableProfileAddActionButton(String profile) {
		this.broadcastModification("reenableProfileAddActionButton", null, profile);
	}
	
	public void openPermissionGroupPropertyWindow(String profile, SocketMessageParser properties) {
		this.broadcastModification("openPermissionGroupPropertyWindow", profile, properties);
	}

	public void reenablePermissionGroupAddActionButton(String profile) {
		this.broadcastModification("reenablePermissionGroupAddActionButton", null, profile);
	}
	
	/**
	 * Each permission-window request names the kind of permission in its property name and sends
	 * the group name as the old value and the permissions message as the new value.
	 */
	public void openPermissionGroupSelfPermissionWindow(String permissionGroup, SocketMessageParser permissions) {
		this.broadcastModification("openPermissionGroupSelfPermissionWindow", permissionGroup, permissions);
	}
	
	public void openPermissionGroupParkingLotPermissionWindow(String permissionGroup, SocketMessageParser permissions) {
		this.broadcastModification("openPermissionGroupParkingLotPermissionWindow", permissionGroup, permissions);
	}

	public void openPermissionGroupExtensionPermissionWindow(String permissionGroup, SocketMessageParser permissions) {
		this.broadcastModification("openPermissionGroupExtensionPermissionWindow", permissionGroup, permissions);
	}
	
	public void openPermissionGroupQueuePermissionWindow(String permissionGroup, SocketMessageParser permissions) {
		this.broadcastModification("openPermissionGroupQueuePermissionWindow", permissionGroup, permissions);
	}

	public void openPermissionGroupMeetMeRoomPermissionWindow(String permissionGroup, SocketMessageParser permissions) {
		this.broadcastModification("openPermissionGroupMeetMeRoomPermissionWindow", permissionGroup, permissions);
	}

	/**
	 * Profile permission windows use the same layout: the profile name as the old value, the
	 * permissions message as the new value.
	 */
	public void openProfileSelfPermissionWindow(String profile, SocketMessageParser permissions) {
		this.broadcastModification("openProfileSelfPermissionWindow", profile, permissions);
	}

	public void openProfileParkingLotPermissionWindow(String profile, SocketMessageParser permissions) {
		this.broadcastModification("openProfileParkingLotPermissionWindow", profile, permissions);
	}

	public void openProfileExtensionPermissionWindow(String profile, SocketMessageParser permissions) {
		this.broadcastModification("openProfileExtensionPermissionWindow", profile, permissions);
	}
	
	public void openProfileQueuePermissionWindow(String profile, SocketMessageParser permissions) {
		this.broadcastModification("openProfileQueuePermissionWindow", profile, permissions);
	}

	public void openProfileMeetMeRoomPermissionWindow(String profile, SocketMessageParser permissions) {
		this.broadcastModification("openProfileMeetMeRoomPermissionWindow", profile, permissions);
	}
	
	/**
	 * Duplicates are detected with Vector.contains, which uses equals, so registering the same
	 * listener twice still delivers each event to it once.
	 */
	public void addModificationListener(IPropertyChangeListener listener) {
		if (!this.modificationListeners.contains(listener)) {
			this.modificationListeners.add(listener);
		}
	}

	/**
	 * Removing a listener that was never added leaves the list unchanged.
	 */
	public void removeModificationListener(IPropertyChangeListener listener) {
		this.modificationListeners.remove(listener);
	}

	/**
	 * Listeners run synchronously on the calling thread before the changing method returns. Each
	 * listener gets its own PropertyChangeEvent, with this tenant as the source.
	 */
	private void broadcastModification(String type, Object oldValue, Object newValue) {
		Enumeration<IPropertyChangeListener> e = this.modificationListeners.elements();
		while (e.hasMoreElements()) {
			e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}
	}

}
