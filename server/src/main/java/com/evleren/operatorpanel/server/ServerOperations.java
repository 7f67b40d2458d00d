/*
 * Applies operator edits to permission groups and their per-resource overrides held in the shared
 * ServerConfig.databaseConfig, then persists them and pushes the change to connected tenants. Most
 * public operations follow one order: scan for records matching location, tenant and profile name,
 * return a short code string if a precondition fails, mutate the configuration, call save(), then
 * reset server state and run one or more private helpers that walk every location's tenants.
 * Checks run before any mutation, so a rejected request leaves the configuration as it was. The
 * caller can tell success from rejection by the returned string: the empty result means the change
 * was applied, and a four-digit code means it was refused.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerOperations {
	public final String toXml() {
		String str;
		Enumeration enumeration;
			String sTemp =  " <" +
										TextFormat.escapeXml(null) + ">";
			str = sTemp;
			enumeration = ((ConcurrentHashMap) null).keys();
			while (enumeration.hasMoreElements()) {
				sTemp = (String) enumeration.nextElement();
				if (((ConcurrentHashMap) null).
						containsKey(sTemp)) {
					sTemp =  str +
							" <param name=\"" +
							TextFormat.escapeXml(sTemp) +
							"\" value=\"" +
							TextFormat.escapeXml(
									(String) ((ConcurrentHashMap) null).
									get(sTemp)) + "\" />";
					str = sTemp;
				}
			}
			sTemp =  str +
					" </" +
					TextFormat.escapeXml(null) + ">";
			str = sTemp;
		return sTemp;
	}

	/**
	 * Reads the five permission sections from one message in a fixed order and saves once after
	 * all of them, so a single save covers every section. It then runs all three view helpers,
	 * because any kind of permission may have changed.
	 */
	public static String applyAll(XmlMessage xem) {
		ServerConfig.databaseConfig.readSelfPermissions(xem);
		ServerConfig.databaseConfig.readExtensionPermissions(xem);
		ServerConfig.databaseConfig.readParkingLotPermissions(xem);
		ServerConfig.databaseConfig.readQueuePermissions(xem);
		ServerConfig.databaseConfig.readMeetMeRoomPermissions(xem);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		refreshViews();
		repaintViews();
		revalidateViews();
		return "";
	}

	/**
	 * Removes every group whose location, tenant and name all match, notifying the location
	 * monitor before each removal. No match is not an error: the save, reset and refresh still
	 * run, and the result is empty.
	 */
	public static String deleteEntry(String overrideLocation,
																	 String overrideTenant, String overrideProfile) {
		Iterator iterator = ServerConfig.databaseConfig.
				permissionGroups.iterator();
		while (iterator.hasNext()) {
			PermissionGroup permissionGroup = (PermissionGroup) iterator.
					next();
			if (permissionGroup.location.equals(overrideLocation) &&
					permissionGroup.tenant.equals(overrideTenant) &&
					permissionGroup.name.equals(overrideProfile)) {
				ISymphonyServer.locationMonitor.
						notifyPermissionGroupRemoved(overrideLocation, overrideTenant,
																	overrideProfile);
				ServerConfig.databaseConfig.
						permissionGroups.remove(permissionGroup);
			}
		}
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		refreshViews();
		repaintViews();
		revalidateViews();
		return "";
	}

	/**
	 * Renames a group in two passes. The first pass finds the group. The second makes sure no
	 * other group in the same location and tenant already uses the new name. Unlike most
	 * operations here, it saves without resetting server state or refreshing views, so live
	 * sessions learn of the rename only through the monitor notification.
	 */
	public static String updateValue(String overrideLocation,
																	 String overrideTenant, String overrideProfile,
																	 String newOverrideProfile) {
		PermissionGroup permissionGroup = null;
		boolean groupExists = false;
		Iterator iterator = ServerConfig.databaseConfig.
				permissionGroups.iterator();
		while (iterator.hasNext()) {
			PermissionGroup pg = (PermissionGroup) iterator.next();
			if (pg.location.equals(overrideLocation) &&
					pg.tenant.equals(overrideTenant) &&
					pg.name.equals(overrideProfile)) {
				permissionGroup = pg;
				groupExists = true;
				// The loop stops at the first match, so if duplicate groups existed, only the
				// first would be renamed.
				break;
			}
		}
		if (!groupExists) {
			return "0073";
		}
		// the new profile name must not belong to another group already
		iterator = ServerConfig.databaseConfig.permissionGroups.iterator();
		while (iterator.hasNext()) {
			PermissionGroup pg = (PermissionGroup) iterator.next();
			// The identity test excludes the found group itself, so renaming "sales" to "sales"
			// passes. Renaming "sales" to "support" returns 0074 when a "support" group already
			// exists for that tenant.
			if (pg.location.equals(overrideLocation) &&
					pg.tenant.equals(overrideTenant) &&
					pg.name.equals(newOverrideProfile) &&
					pg != permissionGroup) {
				return "0074";
			}
		}
		// The name is changed in place on the shared group object before the notification. The old
		// name reaches listeners only through the explicit argument.
		permissionGroup.name = newOverrideProfile;
		ISymphonyServer.locationMonitor.notifyPermissionGroupRenamed(
				overrideLocation, overrideTenant, overrideProfile,
				newOverrideProfile);
		ServerConfig.databaseConfig.save();
		return "";
	}

	/**
	 * Replaces the member list of an existing group. A profile is rejected if another group of the
	 * same location and tenant already holds it. Example: group A holds 101 and group B holds 102;
	 * moving [101, 102] into A returns 0075 because of 102, while [101, 103] succeeds.
	 */
	public static String moveEntries(String overrideLocation,
																	 String overrideTenant, String overrideProfile,
																	 CopyOnWriteArrayList memberList) {
		CopyOnWriteArrayList profiles = new CopyOnWriteArrayList();
		PermissionGroup permissionGroup = null;
		boolean groupExists = false;
		Iterator iterator = ServerConfig.databaseConfig.
				permissionGroups.iterator();
		// There is no break, so the scan finishes and collects members from every other group,
		// even after the target has been found.
		while (iterator.hasNext()) {
			PermissionGroup pg = (PermissionGroup) iterator.next();
			if (pg.location.equals(overrideLocation) &&
					pg.tenant.equals(overrideTenant) &&
					pg.name.equals(overrideProfile)) {
				permissionGroup = pg;
				// The target group's own members land in neither branch, so keeping a profile that
				// is already in this group never triggers 0075.
				groupExists = true;
			}
			else if (pg.location.equals(overrideLocation) &&
							 pg.tenant.equals(overrideTenant)) {
				// members already assigned to other groups of this tenant
				Iterator memberIterator = pg.members.iterator();
				while (memberIterator.hasNext()) {
					Member member = (Member) memberIterator.next();
					profiles.add(member.profile);
				}
			}
		}
		if (!groupExists) {
			return "0073";
		}
		// Incoming entries are compared as plain strings against member.profile values. Duplicates
		// inside memberList itself are not checked.
		iterator = memberList.iterator();
		while (iterator.hasNext()) {
			String member = (String) iterator.next();
			if (profiles.contains(member)) {
				return "0075";
			}
		}
		// The update is addressed by the three keys, not by the group object found above.
		ServerConfig.databaseConfig.setMembers(overrideLocation, overrideTenant,
																						overrideProfile, memberList);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		refreshViews();
		repaintViews();
		revalidateViews();
		return "";
	}

	/**
	 * Creates a new group after three checks in order: a non-empty name (else 0046), no existing
	 * group with the same name for this location and tenant (else 0074), and no requested profile
	 * already in any group of that tenant (else 0075).
	 */
	public static String addEntries(String overrideLocation,
																	String overrideTenant, String overrideProfile,
																	CopyOnWriteArrayList memberList) {
		if (overrideProfile.equals("")) {
			return "0046";
		}
		CopyOnWriteArrayList profiles = new CopyOnWriteArrayList();
		Iterator iterator = ServerConfig.databaseConfig.
				permissionGroups.iterator();
		while (iterator.hasNext()) {
			PermissionGroup pg = (PermissionGroup) iterator.next();
			if (pg.location.equals(overrideLocation) &&
					pg.tenant.equals(overrideTenant) &&
					pg.name.equals(overrideProfile)) {
				// Returns as soon as the duplicate name is seen, before the member collection is
				// complete.
				return "0074";
			}
			if (pg.location.equals(overrideLocation) &&
					pg.tenant.equals(overrideTenant)) {
				Iterator memberIterator = pg.members.iterator();
				while (memberIterator.hasNext()) {
					Member member = (Member) memberIterator.next();
					profiles.add(member.profile);
				}
			}
		}
		iterator = memberList.iterator();
		while (iterator.hasNext()) {
			String member = (String) iterator.next();
			if (profiles.contains(member)) {
				return "0075";
			}
		}
		// The group is added and saved before the monitor is notified, so listeners are told only
		// after the group is stored.
		ServerConfig.databaseConfig.addGroup(overrideLocation, overrideTenant,
																					 overrideProfile, memberList);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.locationMonitor.
				notifyPermissionGroupAdded(overrideLocation, overrideTenant,
																overrideProfile);
		ISymphonyServer.resetServerState();
		refreshViews();
		repaintViews();
		revalidateViews();
		return "";
	}

	/**
	 * Replaces the self-permission section of an existing group. The scan has no break because
	 * only existence matters. After the update, only the profile views are revalidated.
	 */
	public static String replaceEntry(String overrideLocation,
																		String overrideTenant, String overrideProfile,
																		XmlMessage xem) {
		boolean profileExists = false;
		Iterator iterator = ServerConfig.databaseConfig.
				permissionGroups.iterator();
		while (iterator.hasNext()) {
			PermissionGroup permissionGroup = (PermissionGroup) iterator.next();
			if (permissionGroup.location.equals(overrideLocation) &&
					permissionGroup.tenant.equals(overrideTenant) &&
					permissionGroup.name.equals(overrideProfile)) {
				profileExists = true;
			}
		}
		if (!profileExists) {
			return "0073";
		}
		ServerConfig.databaseConfig.
				updateSelfPermissions(overrideLocation, overrideTenant, overrideProfile, xem);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		revalidateViews();
		return "";
	}

	/**
	 * Same existence check as its siblings, but updates the parking-lot section. It refreshes no
	 * views after the reset.
	 */
	public static String updateEntry(String overrideLocation,
																	 String overrideTenant, String overrideProfile,
																	 XmlMessage xem) {
		boolean groupExists = false;
		Iterator iterator = ServerConfig.databaseConfig.
				permissionGroups.iterator();
		while (iterator.hasNext()) {
			PermissionGroup permissionGroup = (PermissionGroup) iterator.next();
			if (permissionGroup.location.equals(overrideLocation) &&
					permissionGroup.tenant.equals(overrideTenant) &&
					permissionGroup.name.equals(overrideProfile)) {
				groupExists = true;
			}
		}
		if (!groupExists) {
			return "0073";
		}
		ServerConfig.databaseConfig.
				updateParkingLotPermissions(overrideLocation, overrideTenant, overrideProfile, xem);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		return "";
	}

	/**
	 * Updates the extension section of an existing group. Like the parking-lot variant, it resets
	 * server state without refreshing any views.
	 */
	public static String setEntryState(String overrideLocation,
																		 String overrideTenant, String overrideProfile,
																		 XmlMessage xem) {
		boolean profileExists = false;
		Iterator iterator = ServerConfig.databaseConfig.
				permissionGroups.iterator();
		while (iterator.hasNext()) {
			PermissionGroup permissionGroup = (PermissionGroup) iterator.next();
			if (permissionGroup.location.equals(overrideLocation) &&
					permissionGroup.tenant.equals(overrideTenant) &&
					permissionGroup.name.equals(overrideProfile)) {
				profileExists = true;
			}
		}
		if (!profileExists) {
			return "0073";
		}
		ServerConfig.databaseConfig.
				updateExtensionPermissions(overrideLocation, overrideTenant, overrideProfile, xem);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		return "";
	}

	/**
	 * Updates the queue section of an existing group. It then refreshes each tenant's queues, the
	 * one view this section affects.
	 */
	public static String resetEntry(String overrideLocation,
																	String overrideTenant, String overrideProfile,
																	XmlMessage xem) {
		boolean profileExists = false;
		Iterator iterator = ServerConfig.databaseConfig.
				permissionGroups.iterator();
		while (iterator.hasNext()) {
			PermissionGroup permissionGroup = (PermissionGroup) iterator.next();
			if (permissionGroup.location.equals(overrideLocation) &&
					permissionGroup.tenant.equals(overrideTenant) &&
					permissionGroup.name.equals(overrideProfile)) {
				profileExists = true;
			}
		}
		if (!profileExists) {
			return "0073";
		}
		ServerConfig.databaseConfig.
				updateQueuePermissions(overrideLocation, overrideTenant, overrideProfile, xem);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		refreshViews();
		return "";
	}

	/**
	 * Updates the meet-me-room section of an existing group. It then refreshes conference profiles
	 * through repaintViews.
	 */
	public static String clearEntry(String overrideLocation,
																	String overrideTenant, String overrideProfile,
																	XmlMessage xem) {
		boolean profileExists = false;
		Iterator iterator = ServerConfig.databaseConfig.
				permissionGroups.iterator();
		while (iterator.hasNext()) {
			PermissionGroup permissionGroup = (PermissionGroup) iterator.next();
			if (permissionGroup.location.equals(overrideLocation) &&
					permissionGroup.tenant.equals(overrideTenant) &&
					permissionGroup.name.equals(overrideProfile)) {
				profileExists = true;
			}
		}
		if (!profileExists) {
			return "0073";
		}
		ServerConfig.databaseConfig.
				updateMeetMeRoomPermissions(overrideLocation, overrideTenant, overrideProfile, xem);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		repaintViews();
		return "";
	}

	/**
	 * Replaces the self overrides for one override key. All matching entries are removed first. A
	 * new one is added only when the message carries at least one "self" parameter, so a message
	 * with none simply clears the override. No check is made that the group exists.
	 */
	public static String deleteBinding(String overrideLocation,
																		 String overrideTenant, String overrideProfile,
																		 XmlMessage xem) {
		Iterator iterator = ServerConfig.databaseConfig.
				selfOverrides.iterator();
		while (iterator.hasNext()) {
			SelfPermissionOverride bindingEntry = (SelfPermissionOverride) iterator.next();
			// Entries are matched on the three override keys alone. Every entry for this location,
			// tenant and profile is dropped.
			if (bindingEntry.overrideLocation.equals(overrideLocation) &&
					bindingEntry.overrideTenant.equals(overrideTenant) &&
					bindingEntry.overrideProfile.equals(overrideProfile)) {
				ServerConfig.databaseConfig.selfOverrides.remove(bindingEntry);
			}
		}
		if (xem.getParamCount("self") != 0) {
			ServerConfig.databaseConfig.
					addSelfOverride(overrideLocation, overrideTenant, overrideProfile, xem);
		}
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		revalidateViews();
		return "";
	}

	/**
	 * Replaces parking-lot overrides for one key. An entry is removed only when its three override
	 * keys match and its own location equals the override location. A new entry is added only when
	 * "parkingLot" parameters are present.
	 */
	public static String deleteRule(String overrideLocation,
																	String overrideTenant, String overrideProfile,
																	XmlMessage xem) {
		Iterator iterator = ServerConfig.databaseConfig.
				parkingLotOverrides.iterator();
		while (iterator.hasNext()) {
			ParkingLotOverride parkingLotPermissionOverride = (
					ParkingLotOverride) iterator.next();
			if (parkingLotPermissionOverride.overrideLocation.equals(
					overrideLocation) &&
					parkingLotPermissionOverride.overrideTenant.equals(overrideTenant) &&
					parkingLotPermissionOverride.overrideProfile.equals(
							overrideProfile) &&
					parkingLotPermissionOverride.location.equals(overrideLocation)) {
				ServerConfig.databaseConfig.parkingLotOverrides.
						remove(parkingLotPermissionOverride);
			}
		}
		if (xem.getParamCount("parkingLot") != 0) {
			ServerConfig.databaseConfig.
					addParkingLotOverride(overrideLocation, overrideTenant, overrideProfile, xem);
		}
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		return "";
	}

	/**
	 * Replaces extension overrides. An entry is removed only when all three override keys match
	 * and its target location and tenant equal the override's own. The new override is added
	 * unconditionally, unlike the self and parking-lot variants, which skip adding when the
	 * message has no parameters of their kind.
	 */
	public static String deleteExtensionOverride(
			String overrideLocation, String overrideTenant, String overrideProfile,
			XmlMessage xem) {
		Iterator iterator = ServerConfig.databaseConfig.
				extensionOverrides.iterator();
		while (iterator.hasNext()) {
			ExtensionPermissionOverride extensionOverride = (
					ExtensionPermissionOverride) iterator.next();
			if (extensionOverride.overrideLocation.equals(overrideLocation) &&
					extensionOverride.overrideTenant.equals(overrideTenant) &&
					extensionOverride.overrideProfile.equals(overrideProfile) &&
					extensionOverride.location.equals(overrideLocation) &&
					extensionOverride.tenant.equals(overrideTenant)) {
				ServerConfig.databaseConfig.extensionOverrides.remove(
						extensionOverride);
			}
		}
		ServerConfig.databaseConfig.
				addExtensionOverride(overrideLocation, overrideTenant,
																overrideProfile, xem);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		return "";
	}

	/**
	 * Same replace pattern for queue overrides, matching on five fields. Because queues changed,
	 * each tenant's queues are refreshed afterwards.
	 */
	public static String deleteTenantOverride(
			String overrideLocation, String overrideTenant, String overrideProfile,
			XmlMessage xem) {
		Iterator iterator = ServerConfig.databaseConfig.queueOverrides.iterator();
		while (iterator.hasNext()) {
			QueuePermissionOverride queuePermissionOverride = (
					QueuePermissionOverride) iterator.next();
			if (queuePermissionOverride.overrideLocation.equals(overrideLocation) &&
					queuePermissionOverride.overrideTenant.equals(overrideTenant) &&
					queuePermissionOverride.overrideProfile.equals(overrideProfile) &&
					queuePermissionOverride.location.equals(overrideLocation) &&
					queuePermissionOverride.tenant.equals(overrideTenant)) {
				ServerConfig.databaseConfig.queueOverrides.remove(queuePermissionOverride);
			}
		}
		ServerConfig.databaseConfig.
				addQueueOverride(overrideLocation, overrideTenant, overrideProfile,
															xem);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		refreshViews();
		return "";
	}

	/**
	 * Same replace pattern for meet-me-room overrides. Each tenant's conference profiles are
	 * refreshed afterwards through repaintViews.
	 */
	public static String deleteProfileOverride(
			String overrideLocation, String overrideTenant, String overrideProfile,
			XmlMessage xem) {
		Iterator iterator = ServerConfig.databaseConfig.
				meetMeRoomOverrides.iterator();
		while (iterator.hasNext()) {
			MeetMeRoomOverride meetMeRoomOverride = (MeetMeRoomOverride) iterator.
					next();
			if (meetMeRoomOverride.overrideLocation.equals(overrideLocation) &&
					meetMeRoomOverride.overrideTenant.equals(overrideTenant) &&
					meetMeRoomOverride.overrideProfile.equals(overrideProfile) &&
					meetMeRoomOverride.location.equals(overrideLocation) &&
					meetMeRoomOverride.tenant.equals(overrideTenant)) {
				ServerConfig.databaseConfig.meetMeRoomOverrides.remove(meetMeRoomOverride);
			}
		}
		ServerConfig.databaseConfig.
				addMeetMeRoomOverride(overrideLocation, overrideTenant, overrideProfile,
															xem);
		ServerConfig.databaseConfig.save();
		ISymphonyServer.resetServerState();
		repaintViews();
		return "";
	}

	// the three helpers below notify every tenant session of every location
	private static void refreshViews() {
		// Each value in the locations collection is cast to AsteriskActionHandler, and its tenants
		// are cast to Tenant. The tenants are told to reload their queues.
		Enumeration enumeration1 = ISymphonyServer.getLocations().elements();
		while (enumeration1.hasMoreElements()) {
			Enumeration enumeration2 = ( (AsteriskActionHandler) enumeration1.nextElement()).
					getTenants().elements();
			while (enumeration2.hasMoreElements()) {
				( (Tenant) enumeration2.nextElement()).refreshQueues();
			}
		}
	}

	private static void repaintViews() {
		// Walks the same location and tenant structure as refreshViews, but asks each tenant to
		// reload its conference profiles.
		Enumeration enumeration1 = ISymphonyServer.getLocations().elements();
		while (enumeration1.hasMoreElements()) {
			Enumeration enumeration2 = ( (AsteriskActionHandler) enumeration1.nextElement()).
					getTenants().elements();
			while (enumeration2.hasMoreElements()) {
				( (Tenant) enumeration2.nextElement()).refreshConferenceProfiles();
			}
		}
	}

	private static void revalidateViews() {
		// Walks the same structure again, asking each tenant to refresh its profile views. It is
		// called after self-permission changes and after bulk changes to groups.
		Enumeration enumeration1 = ISymphonyServer.getLocations().elements();
		while (enumeration1.hasMoreElements()) {
			Enumeration enumeration2 = ( (AsteriskActionHandler) enumeration1.nextElement()).
					getTenants().elements();
			while (enumeration2.hasMoreElements()) {
				( (Tenant) enumeration2.nextElement()).refreshProfileViews();
			}
		}
	}
}
