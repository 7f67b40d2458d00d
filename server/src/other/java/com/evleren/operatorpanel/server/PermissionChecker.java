/*
 * Builds a lookup tree of permission maps from Config.current at construction. It then answers
 * whether a profile, identified by location, tenant and profile name, may perform a named action
 * on itself or on an extension, parking lot, queue or meet-me room. Each check finds the profile's
 * PermissionNode and picks one permission map, falling back to the matching default map, then
 * passes it to accessGranted. The tree is fixed when the checker is built, while the default maps
 * are read from Config.current on every check.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PermissionChecker {

    /**
     * Fills the tree in a fixed order: group entries first, then default profiles, then
     * per-profile grants for extensions, parking lots, queues and meet-me rooms. Later steps reuse
     * nodes through getOrCreateNode, so a later step adds to or replaces what an earlier one set
     * for the same location, tenant and profile.
     */
    public PermissionChecker() {
        this.permissionTree = null;
        this.permissionTree = new ConcurrentHashMap();
        // Each group applies its permission map and its lists of extension, parking lot, queue and
        // meet-me room entries to every member in group.devices. A member of two groups therefore
        // receives the entries of both, while profilePermissions keeps the map of whichever group
        // came last.
        for (PermissionGroup2 group : (CopyOnWriteArrayList<PermissionGroup2>) Config.current.permissionGroups) {
            CopyOnWriteArrayList devices = group.devices;
            ConcurrentHashMap configuration = group.properties;
            CopyOnWriteArrayList extensions = group.extensions;
            CopyOnWriteArrayList parkingLots = group.members;
            CopyOnWriteArrayList queues = group.groups;
            CopyOnWriteArrayList meetMeRooms = group.rules;
            for (int index = 0; index < devices.size(); ++index) {
                GroupMember device = (GroupMember) devices.get(index);
                PermissionNode newNode = getOrCreateNode(device.location, device.tenant, device.profile);
                // The group's own map object is assigned, so every member node of the group shares
                // it.
                newNode.profilePermissions = configuration;
                for (int index2 = 0; index2 < extensions.size(); ++index2) {
                    ExtensionPermission extension = (ExtensionPermission) extensions.get(index2);
                    // Group-derived entries pass false as the final flag, and the grants further
                    // down pass true. When choosing between a specific entry and the all entry,
                    // the check methods query isExtensionOverridden and its queue and meet-me room
                    // counterparts.
                    newNode.addExtensionPermissions(extension.location, extension.tenant, extension.extension, extension.permissions, false);
                }
                for (int j = 0; j < parkingLots.size(); ++j) {
                    ParkingLotPermission parkingLot = (ParkingLotPermission) parkingLots.get(j);
                    // Parking lot entries are keyed by location only and take no flag.
                    newNode.addParkingLotPermissions(parkingLot.location, parkingLot.permissions);
                }
                for (int j2 = 0; j2 < queues.size(); ++j2) {
                    QueueEntry2 queueEntry = (QueueEntry2) queues.get(j2);
                    newNode.addQueuePermissions(queueEntry.location, queueEntry.tenant, queueEntry.queue, queueEntry.permissions, false);
                }
                for (int j3 = 0; j3 < meetMeRooms.size(); ++j3) {
                    MeetMeRoomEntry meetMeRoomEntry = (MeetMeRoomEntry) meetMeRooms.get(j3);
                    newNode.addMeetMeRoomPermissions(meetMeRoomEntry.location, meetMeRoomEntry.tenant, meetMeRoomEntry.meetMeRoom, meetMeRoomEntry.permissions, false);
                }
            }
        }
        CopyOnWriteArrayList defaultProfiles = Config.current.defaultProfiles;
        for (int i = 0; i < defaultProfiles.size(); ++i) {
            DefaultProfile defaultProfile = (DefaultProfile) defaultProfiles.get(i);
            // Runs after the group loop, so a default profile's map replaces any group map already
            // assigned to the same location, tenant and profile.
            PermissionNode newNode = getOrCreateNode(defaultProfile.location, defaultProfile.tenant, defaultProfile.profile);
            newNode.profilePermissions = defaultProfile.permissions;
        }
        CopyOnWriteArrayList extensionGrants = Config.current.extensionGrants;
        for (int i2 = 0; i2 < extensionGrants.size(); ++i2) {
            ExtensionGrant extension2 = (ExtensionGrant) extensionGrants.get(i2);
            PermissionNode newNode = getOrCreateNode(extension2.location, extension2.tenant, extension2.profile);
            // The grant names two triples. Location, tenant and profile select the node that
            // receives the grant, while the extension-prefixed fields and the extension name
            // identify its target.
            newNode.addExtensionPermissions(extension2.extensionLocation, extension2.extensionTenant, extension2.extension, extension2.permissions, true);
        }
        CopyOnWriteArrayList parkingLotGrants = Config.current.parkingLotGrants;
        for (int i3 = 0; i3 < parkingLotGrants.size(); ++i3) {
            ParkingLotPermissionOverride override = (ParkingLotPermissionOverride) parkingLotGrants.get(i3);
            PermissionNode newNode = getOrCreateNode(override.overrideLocation, override.overrideTenant, override.overrideProfile);
            // Here the override-prefixed fields pick the node, and location with extensions supply
            // the parking lot key and its permission map.
            newNode.addParkingLotPermissions(override.location, override.extensions);
        }
        CopyOnWriteArrayList queueGrants = Config.current.queueGrants;
        for (int i4 = 0; i4 < queueGrants.size(); ++i4) {
            QueueGrant queue = (QueueGrant) queueGrants.get(i4);
            PermissionNode newNode = getOrCreateNode(queue.location, queue.tenant, queue.profile);
            // Same two-triple pattern as the extension grants, again passing true as the final
            // flag.
            newNode.addQueuePermissions(queue.queueLocation, queue.queueTenant, queue.queue, queue.permissions, true);
        }
        CopyOnWriteArrayList meetMeRoomGrants = Config.current.meetMeRoomGrants;
        for (int i5 = 0; i5 < meetMeRoomGrants.size(); ++i5) {
            MeetMeRoomGrant meetMeRoom = (MeetMeRoomGrant) meetMeRoomGrants.get(i5);
            PermissionNode newNode = getOrCreateNode(meetMeRoom.location, meetMeRoom.tenant, meetMeRoom.profile);
            newNode.addMeetMeRoomPermissions(meetMeRoom.meetMeRoomLocation, meetMeRoom.meetMeRoomTenant, meetMeRoom.meetMeRoom, meetMeRoom.permissions, true);
        }
    }

    /**
     * Walks three map levels, location then tenant then profile, creating each missing level, so
     * repeated calls with the same keys return the same node. Because these are
     * ConcurrentHashMaps, a null key at any level throws NullPointerException.
     */
    private PermissionNode getOrCreateNode(String location, String tenant, String profile) {
        ConcurrentHashMap nodes2 = (ConcurrentHashMap) this.permissionTree.get(location);
        if (nodes2 == null) {
            nodes2 = new ConcurrentHashMap();
            this.permissionTree.put(location, nodes2);
        }
        ConcurrentHashMap cachedNodes = (ConcurrentHashMap) nodes2.get(tenant);
        if (cachedNodes == null) {
            cachedNodes = new ConcurrentHashMap();
            nodes2.put(tenant, cachedNodes);
        }
        boolean contains = cachedNodes.containsKey(profile);
        if (!contains) {
            PermissionNode newNode = new PermissionNode(this);
            cachedNodes.put(profile, newNode);
            return newNode;
        }
        return (PermissionNode) cachedNodes.get(profile);
    }

    /**
     * Read-only counterpart of getOrCreateNode. It returns null as soon as any level is missing,
     * and every check method treats that null as a reason to use the default map.
     */
    private PermissionNode findNode(String location, String tenant, String role) {
        ConcurrentHashMap node = (ConcurrentHashMap) this.permissionTree.get(location);
        if (node == null) {
            return null;
        }
        ConcurrentHashMap cachedNodes = (ConcurrentHashMap) node.get(tenant);
        if (cachedNodes == null) {
            return null;
        }
        return (PermissionNode) cachedNodes.get(role);
    }

    /**
     * Uses the node's profilePermissions when the node exists and has one, otherwise the global
     * default profile map. The defaulted flag only changes the log text.
     */
    public final boolean checkSelfPermission(String location, String tenant, String profile, String permission) {
        Logger.log(new StringBuilder("Checking Self Permission location:").append(location).append(" tenant:").append(tenant).append(" profile:").append(profile).append(" permission:").append(permission).toString(), 0);
        boolean isDefaultPermission = false;
        PermissionNode node = this.findNode(location, tenant, profile);
        ConcurrentHashMap ownProfilePermission;
        if ((node != null) && node.profilePermissions != null) {
            ownProfilePermission = node.profilePermissions;
        }
        else {
            ownProfilePermission = Config.current.defaultProfilePermissions;
            isDefaultPermission = true;
        }
        return PermissionChecker.accessGranted(ownProfilePermission, permission, isDefaultPermission);
    }

    /**
     * Resolves which map answers for one extension. It looks up both the specific extension entry
     * and the wildcard entry stored under the name all. If neither exists, or the profile has no
     * node, the default extension map is used.
     */
    public final boolean checkExtensionPermission(String profileLocation, String profileTenant, String profile, String extensionLocation, String extensionTenant, String extension, String permission) {
        Logger.log(new StringBuilder("Checking extension permission profilelocation:").append(profileLocation).append(" profileTenant:").append(profileTenant).append(" profile:").append(profile).append(" extensionLocation:").append(extensionLocation).append(" extensionTenant:").append(extensionTenant).append(" extension:").append(extension).append(" permission:").append(permission).toString(), 0);
        boolean isExtensionAllSet = false;
        boolean useAllExtensionProfile = false;
        boolean isDefaultPermissions = false;
        ConcurrentHashMap effectivePermissionProfile = null;
        ConcurrentHashMap allPermission = null;
        PermissionNode node = this.findNode(profileLocation, profileTenant, profile);
        if (node != null) {
            effectivePermissionProfile = node.getExtensionPermissions(extensionLocation, extensionTenant, extension);
            allPermission = node.getExtensionPermissions(extensionLocation, extensionTenant, "all");
            isExtensionAllSet = node.isExtensionOverridden(extensionLocation, extensionTenant, extension);
            useAllExtensionProfile = node.isExtensionOverridden(extensionLocation, extensionTenant, "all");
            if ((effectivePermissionProfile == null) && (allPermission == null)) {
                isDefaultPermissions = true;
                effectivePermissionProfile = Config.current.defaultExtensionPermissions;
            }
        }
        else {
            isDefaultPermissions = true;
            effectivePermissionProfile = Config.current.defaultExtensionPermissions;
        }
        // When both entries exist, an overridden all entry wins, else an overridden specific entry
        // wins, else all wins; when only one exists, that one is used. Example: if
        // isExtensionOverridden is true for all, the all map decides even though an entry for
        // extension 100 exists. If it is false for all but true for 100, the map for 100 decides;
        // if false for both, all decides.
        return PermissionChecker.accessGranted(allPermission != null && effectivePermissionProfile != null ? (useAllExtensionProfile ? allPermission : (isExtensionAllSet ? effectivePermissionProfile : allPermission)) : (allPermission != null ? allPermission : effectivePermissionProfile), permission, isDefaultPermissions);
    }

    /**
     * Parking lots are looked up by location alone, and the tenant of the lot plays no part. A
     * missing node or a missing entry falls back to the default parking lot map.
     */
    public final boolean checkParkingLotPermission(String profileLocation, String profileTenant, String profile, String parkingLotLocation, String permission) {
        Logger.log(new StringBuilder("Checking parkingLot permission profilelocation:").append(profileLocation).append(" profileTenant:").append(profileTenant).append(" profile:").append(profile).append(" ParkingLotLocation:").append(parkingLotLocation).toString(), 0);
        boolean isDefaultPermissions = false;
        PermissionNode node = this.findNode(profileLocation, profileTenant, profile);
        ConcurrentHashMap parkingLotProfilePermission;
        if (node != null) {
            parkingLotProfilePermission = (ConcurrentHashMap) node.parkingLotPermissions.get(parkingLotLocation);
            if (parkingLotProfilePermission == null) {
                parkingLotProfilePermission = Config.current.defaultParkingLotPermissions;
                isDefaultPermissions = true;
            }
        }
        else {
            parkingLotProfilePermission = Config.current.defaultParkingLotPermissions;
            isDefaultPermissions = true;
        }
        return PermissionChecker.accessGranted(parkingLotProfilePermission, permission, isDefaultPermissions);
    }

    /**
     * Same selection as checkExtensionPermission, applied to queue entries with the queue default
     * map as the fallback.
     */
    public final boolean checkQueuePermission(String profileLocation, String profileTenant, String profile, String queueLocation, String queueTenant, String queue, String permission) {
        Logger.log(new StringBuilder("Checking queue permission profilelocation:").append(profileLocation).append(" profileTenant:").append(profileTenant).append(" profile:").append(profile).append(" queueLocation:").append(queueLocation).append(" queueTenant:").append(queueTenant).append(" queue:").append(queue).append(" permission:").append(permission).toString(), 0);
        boolean isQueueAllSet = false;
        boolean useAllQueueProfile = false;
        boolean isDefaultPermissions = false;
        ConcurrentHashMap effectivePermissionProfile = null;
        ConcurrentHashMap allPermission = null;
        PermissionNode node = this.findNode(profileLocation, profileTenant, profile);
        if (node != null) {
            effectivePermissionProfile = node.getQueuePermissions(queueLocation, queueTenant, queue);
            // The all entry acts as a wildcard for every queue under that queue location and
            // tenant.
            allPermission = node.getQueuePermissions(queueLocation, queueTenant, "all");
            isQueueAllSet = node.isQueueOverridden(queueLocation, queueTenant, queue);
            useAllQueueProfile = node.isQueueOverridden(queueLocation, queueTenant, "all");
            if ((effectivePermissionProfile == null) && (allPermission == null)) {
                isDefaultPermissions = true;
                effectivePermissionProfile = Config.current.defaultQueuePermissions;
            }
        }
        else {
            isDefaultPermissions = true;
            effectivePermissionProfile = Config.current.defaultQueuePermissions;
        }
        return PermissionChecker.accessGranted(allPermission != null && effectivePermissionProfile != null ? (useAllQueueProfile ? allPermission : (isQueueAllSet ? effectivePermissionProfile : allPermission)) : (allPermission != null ? allPermission : effectivePermissionProfile), permission, isDefaultPermissions);
    }

    /**
     * Same selection again for meet-me rooms, with the meet-me room default map as the fallback.
     */
    public final boolean checkMeetMeRoomPermission(String profileLocation, String profileTenant, String profile, String meetMeRoomLocation, String meetMeRoomTenant, String meetMeRoom, String permission) {
        Logger.log(new StringBuilder("Checking meetMeRoom permission profilelocation:").append(profileLocation).append(" profileTenant:").append(profileTenant).append(" profile:").append(profile).append(" meetMeRoomLocation:").append(meetMeRoomLocation).append(" meetMeRoomTenant:").append(meetMeRoomTenant).append(" meetMeRoom:").append(meetMeRoom).append(" permission:").append(permission).toString(), 0);
        boolean isMeetMeRoomAllSet = false;
        boolean useAllMeetMeRoomProfile = false;
        boolean isDefaultPermissions = false;
        ConcurrentHashMap effectivePermissionProfile = null;
        ConcurrentHashMap allPermission = null;
        PermissionNode node = this.findNode(profileLocation, profileTenant, profile);
        if (node != null) {
            effectivePermissionProfile = node.getMeetMeRoomPermissions(meetMeRoomLocation, meetMeRoomTenant, meetMeRoom);
            allPermission = node.getMeetMeRoomPermissions(meetMeRoomLocation, meetMeRoomTenant, "all");
            isMeetMeRoomAllSet = node.isMeetMeRoomOverridden(meetMeRoomLocation, meetMeRoomTenant, meetMeRoom);
            useAllMeetMeRoomProfile = node.isMeetMeRoomOverridden(meetMeRoomLocation, meetMeRoomTenant, "all");
            if ((effectivePermissionProfile == null) && (allPermission == null)) {
                isDefaultPermissions = true;
                effectivePermissionProfile = Config.current.defaultMeetMeRoomPermissions;
            }
        }
        else {
            isDefaultPermissions = true;
            effectivePermissionProfile = Config.current.defaultMeetMeRoomPermissions;
        }
        return PermissionChecker.accessGranted(allPermission != null && effectivePermissionProfile != null ? (useAllMeetMeRoomProfile ? allPermission : (isMeetMeRoomAllSet ? effectivePermissionProfile : allPermission)) : (allPermission != null ? allPermission : effectivePermissionProfile), permission, isDefaultPermissions);
    }

    /**
     * Final decision shared by every check: the permission name must be a key of the chosen map,
     * and that entry's AccessEntry.allowed flag is returned.
     */
    private static boolean accessGranted(ConcurrentHashMap permissionProfile, String permission, boolean isDefaultPermissions) {
        if (permissionProfile.containsKey(permission)) {
            Logger.log(new StringBuilder("Permission ").append(((AccessEntry) permissionProfile.get(permission)).allowed ? "allowed" : "denied").append(isDefaultPermissions ? "(defaulted)" : "").toString(), 0);
            return ((AccessEntry) permissionProfile.get(permission)).allowed;
        }
        // A name missing from the map is denied rather than failing; for example, a misspelled
        // permission yields false and is logged as invalid.
        Logger.log("Invalid Permission " + permission, 0);
        return false;
    }

    // permission tree structure is  Map<location,Map<tenant,Map<profile,PermissionNode>>>
    private ConcurrentHashMap permissionTree = null;
}
