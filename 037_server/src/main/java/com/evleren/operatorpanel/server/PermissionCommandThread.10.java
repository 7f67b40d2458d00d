package com.evleren.operatorpanel.server;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the state of one console command session: the current mode, the scope within it, the
 * target name, the settings being shown and a context map that locates the scope. The enable*
 * methods move the session into a permission mode.
 */
public final class PermissionCommandThread extends Thread {
	
	private ConsoleServer server = null;
	private PrintWriter writer = null;
	private ObjectType mode = null;
	private SubNodeType scope = null;
	/**
	 * An empty string means no target; the prompt then omits the "/target" part.
	 */
	private String target = "";
	/**
	 * Maps PanelSetting keys to the PermissionSetting values shown for the current mode. It is
	 * rebuilt on each mode change.
	 */
	private ConcurrentHashMap properties = null;
	/**
	 * Holds "location" and "tenant", plus "group" for the GROUP scope or "profile" for the
	 * OVERRIDE scope. It is replaced with a new map on each successful lookup.
	 */
	private ConcurrentHashMap context = null;
	private boolean editing = false;
	private boolean isModified = false;
	private static int[] objectTypeOrdinals;
	private static int[] scopeOrdinals;
	private static int[] settingOrdinals;

	/**
	 * Looks up the parking lot permission set for the current mode and scope. It then switches the
	 * session to PARKING_LOT_PERMISSION with three settings loaded. Returns "" on success,
	 * otherwise a formatError message.
	 */
	private String enableParkingLotPermission() {
		ServerSettings settings = ServerConfig.settingsLoader;
		// The local context is the PermissionStore, while this.context is the session's key map.
		// Both appear side by side below: context.groups and the override lists come from the
		// store, and this.context.get(...) reads the session keys.
		PermissionStore context = ServerConfig.databaseConfig;
		ConcurrentHashMap permSet = null;
		switch (commandOrdinals2()[this.mode.ordinal()]) {
            case 1: {
                permSet = context.defaultParkingLotPermissions;
                // The default set is not tied to a location, tenant, group or profile, so context
                // is emptied.
                this.scope = SubNodeType.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                // The location and tenant are read from the current context before it is replaced
                // below. In this branch the profile comes from target, not from context.
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    ProfileConfig profileConfig;
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                    if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.subEntries.get(this.target)) != null) {
                        Iterator iterator = context.parkingLotOverrides.iterator();
                        while (iterator.hasNext()) {
                            ParkingLotOverride override;
                            // The location is matched by suffix (endsWith), while the tenant and
                            // profile must be equal. The first override that matches is used.
                            if (!(override = (ParkingLotOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.target)) continue;
                            permSet = override.attributes;
                            this.scope = SubNodeType.OVERRIDE;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("profile", profileConfig.login);
                            break;
                        }
                        // Reached only when the location, tenant and profile all resolve but no
                        // override matches. If the location, tenant or profile is missing, the
                        // code falls through to the generic "could not be found" error instead.
                        if (permSet == null) {
                            return formatError("Parking lot permission overrides are not active for this profile", true);
                        }
                    }
                }
                break;
            }
            case 8: {
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    PermissionGroup permGroup;
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                    if (tenantConfig == null) break;
                    Iterator iterator = context.groups.iterator();
                    // A match does not end the scan. After taking the first matching member of a
                    // group, the loop moves on to the next group, so the last matching group with
                    // a matching member decides permSet.
                    block26 : do {
                        if (!iterator.hasNext()) break;
                        permGroup = (PermissionGroup)iterator.next();
                        if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.target)) continue;
                        Iterator iterator2 = permGroup.parkingLotPermissions.iterator();
                        while (iterator2.hasNext()) {
                            GroupMember member;
                            if (!(member = (GroupMember)iterator2.next()).location.equals(locationConfig.name)) continue;
                            permSet = member.permissions;
                            this.scope = SubNodeType.GROUP;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("group", permGroup.name);
                            continue block26;
                        }
                    } while (true);
                }
                break;
            }
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                // In these modes the set is reloaded for the scope already selected. The group or
                // profile name is taken from context, which an earlier successful lookup filled,
                // rather than from target.
                switch (PermissionCommandThread.permissionModeOrdinals()[this.scope.ordinal()]) {
                    case 1: {
                        permSet = context.defaultParkingLotPermissions;
                        this.scope = SubNodeType.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            PermissionGroup permGroup;
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                            if (tenantConfig == null) break;
                            Iterator iterator = context.groups.iterator();
                            block27 : do {
                                if (!iterator.hasNext()) break;
                                permGroup = (PermissionGroup)iterator.next();
                                if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.context.get("group"))) continue;
                                Iterator iterator2 = permGroup.parkingLotPermissions.iterator();
                                while (iterator2.hasNext()) {
                                    GroupMember member;
                                    if (!(member = (GroupMember)iterator2.next()).location.equals(locationConfig.name)) continue;
                                    permSet = member.permissions;
                                    this.scope = SubNodeType.GROUP;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("group", permGroup.name);
                                    continue block27;
                                }
                            } while (true);
                        }
                        break;
                    }
                    case 3: {
                        ProfileConfig profileConfig;
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                            if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.subEntries.get(this.context.get("profile"))) != null) {
                                Iterator iterator = context.parkingLotOverrides.iterator();
                                while (iterator.hasNext()) {
                                    ParkingLotOverride override;
                                    if (!(override = (ParkingLotOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.context.get("profile"))) continue;
                                    permSet = override.attributes;
                                    // The new context keeps the profile key, so a later reload in
                                    // the OVERRIDE scope finds the same profile again.
                                    this.scope = SubNodeType.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("profile", profileConfig.login);
                                    break;
                                }
                                if (permSet == null) {
                                    return formatError("Parking lot permission overrides are not active for this profile", true);
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                    }
                }
                break;
            }
            default: {
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
		}
		// this.scope and this.context change only inside a branch that found a set. So every error
		// return leaves mode, scope, target, context and properties as they were.
		if (permSet == null) {
		    return formatError("Permission set could not be found", true);
		}
		// The mode must be switched only after the lookup, because the switch above dispatched on
		// the previous mode.
		this.mode = ObjectType.PARKING_LOT_PERMISSION;
		// A parking lot permission has no sub-target, so the prompt shows no "/target" part.
		this.target = "";
		this.editing = false;
		// Cleared so that the new view starts unedited and the prompt shows neither " NEW" nor
		// "*".
		this.isModified = false;
		this.properties = new ConcurrentHashMap();
		// The keys "park", "setParkedCallNote" and "unpark" must each be present in permSet. A
		// missing key yields null from get, and reading allowed then throws NullPointerException.
		this.properties.put(PanelSetting.PARK_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("park")).allowed)));
		this.properties.put(PanelSetting.SET_PARKED_CALL_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("setParkedCallNote")).allowed)));
		this.properties.put(PanelSetting.UNPARK_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("unpark")).allowed)));
		return "";
	}

	/**
	 * Same lookup as for parking lots, but every group or override entry must also match this
	 * queue name. On success the session becomes QUEUE_PERMISSION with the queue as its target.
	 */
	private String enableQueuePermission(String queue) {
		ServerSettings settings = ServerConfig.settingsLoader;
		PermissionStore context = ServerConfig.databaseConfig;
		ConcurrentHashMap permSet = null;
		switch (commandOrdinals2()[this.mode.ordinal()]) {
            case 1: {
                permSet = context.defaultQueuePermissions;
                this.scope = SubNodeType.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                ProfileConfig profileConfig;
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                    if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.subEntries.get(this.target)) != null) {
                        Iterator iterator = context.queueOverrides.iterator();
                        QueuePermissionOverride override;
                        do {
                            if (!iterator.hasNext()) break;
                            // Both the owner of the override (overrideLocation suffix,
                            // overrideTenant, overrideProfile) and the queue it covers (location,
                            // tenant, queue) must match. No override-specific error exists here; a
                            // miss gives the generic error below.
                            if (!(override = (QueuePermissionOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.target) || !override.location.equals(locationConfig.name) || !override.tenant.equals(tenantConfig.name) || !override.queue.equals(queue)) continue;
                            permSet = override.permissions;
                            this.scope = SubNodeType.OVERRIDE;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("profile", profileConfig.login);
                            break;
                        } while (true);
                    }
                }
                break;
            }
            case 8: {
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                    if (tenantConfig == null) break;
                    Iterator iterator = context.groups.iterator();
                    // only the first matching group is searched
                    do {
                        if (!iterator.hasNext()) break;
                        PermissionGroup permGroup = (PermissionGroup)iterator.next();
                        if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.target)) continue;
                        Iterator iterator2 = permGroup.queuePermissions.iterator();
                        while (iterator2.hasNext()) {
                            GroupPermission permission;
                            if (!(permission = (GroupPermission)iterator2.next()).location.equals(locationConfig.name) || !permission.tenant.equals(tenantConfig.name) || !permission.queue.equals(queue)) continue;
                            permSet = permission.permissions;
                            this.scope = SubNodeType.GROUP;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("group", permGroup.name);
                            break;
                        }
                        // The search stops after the first group whose location, tenant and name
                        // match. If that group has no entry for this queue, permSet stays null.
                        break;
                    } while (true);
                }
                break;
            }
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                switch (PermissionCommandThread.permissionModeOrdinals()[this.scope.ordinal()]) {
                    case 1: {
                        permSet = context.defaultQueuePermissions;
                        this.scope = SubNodeType.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            PermissionGroup permGroup;
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                            if (tenantConfig == null) break;
                            Iterator iterator = context.groups.iterator();
                            // only the first matching group is searched
                            do {
                                if (!iterator.hasNext()) break;
                                permGroup = (PermissionGroup)iterator.next();
                                // The group name comes from context, as stored by the last
                                // successful GROUP lookup.
                                if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.context.get("group"))) continue;
                                Iterator iterator2 = permGroup.queuePermissions.iterator();
                                while (iterator2.hasNext()) {
                                    GroupPermission permission;
                                    if (!(permission = (GroupPermission)iterator2.next()).location.equals(locationConfig.name) || !permission.tenant.equals(tenantConfig.name) || !permission.queue.equals(queue)) continue;
                                    permSet = permission.permissions;
                                    this.scope = SubNodeType.GROUP;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("group", permGroup.name);
                                    break;
                                }
                                // As above, permSet stays null when the selected group has no
                                // entry for this queue.
                                break;
                            } while (true);
                        }
                        break;
                    }
                    case 3: {
                        ProfileConfig profileConfig;
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                            if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.subEntries.get(this.context.get("profile"))) != null) {
                                Iterator iterator = context.queueOverrides.iterator();
                                while (iterator.hasNext()) {
                                    QueuePermissionOverride override;
                                    if (!(override = (QueuePermissionOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.context.get("profile")) || !override.location.equals(locationConfig.name) || !override.tenant.equals(tenantConfig.name) || !override.queue.equals(queue)) continue;
                                    permSet = override.permissions;
                                    this.scope = SubNodeType.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("profile", profileConfig.login);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                    }
                }
                break;
            }
            default: {
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
		}
		if (permSet == null) {
		    return formatError("Permission set could not be found", true);
		}
		this.mode = ObjectType.QUEUE_PERMISSION;
		// The queue name becomes the target, so the prompt ends in "/queue".
		this.target = queue;
		this.editing = false;
		this.isModified = false;
		this.properties = new ConcurrentHashMap();
		// Each of "transferTo", "stealCall", "dynamicLogin" and "display" must be present in
		// permSet, or reading allowed throws NullPointerException.
		this.properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("transferTo")).allowed)));
		this.properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("stealCall")).allowed)));
		this.properties.put(PanelSetting.DYNAMIC_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("dynamicLogin")).allowed)));
		this.properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("display")).allowed)));
		return "";
	}

	/**
	 * Same lookup again, keyed by meet-me room. On success the session becomes MEETME_PERMISSION
	 * with the room as its target.
	 */
	private String enableMeetMePermission(String room) {
		ServerSettings settings = ServerConfig.settingsLoader;
		PermissionStore context = ServerConfig.databaseConfig;
		ConcurrentHashMap permSet = null;
		switch (commandOrdinals2()[this.mode.ordinal()]) {
            case 1: {
                permSet = context.defaultMeetMePermissions;
                this.scope = SubNodeType.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                ProfileConfig profileConfig;
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                    if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.subEntries.get(this.target)) != null) {
                        Iterator iterator = context.meetMeOverrides.iterator();
                        MeetMeRoomOverride override;
                        do {
                            if (!iterator.hasNext()) break;
                            // The override must match its owner by location suffix, tenant and
                            // profile, and must cover this room in this location and tenant.
                            if (!(override = (MeetMeRoomOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.target) || !override.location.equals(locationConfig.name) || !override.tenant.equals(tenantConfig.name) || !override.meetMeRoom.equals(room)) continue;
                            permSet = override.overrides;
                            this.scope = SubNodeType.OVERRIDE;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("profile", profileConfig.login);
                            break;
                        } while (true);
                    }
                }
                break;
            }
            case 8: {
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                    if (tenantConfig == null) break;
                    Iterator iterator = context.groups.iterator();
                    // only the first matching group is searched
                    do {
                        if (!iterator.hasNext()) break;
                        PermissionGroup permGroup = (PermissionGroup)iterator.next();
                        if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.target)) continue;
                        Iterator iterator2 = permGroup.meetMePermissions.iterator();
                        while (iterator2.hasNext()) {
                            MeetMeRoomPermission permission;
                            if (!(permission = (MeetMeRoomPermission)iterator2.next()).location.equals(locationConfig.name) || !permission.tenant.equals(tenantConfig.name) || !permission.meetMeRoom.equals(room)) continue;
                            permSet = permission.permissions;
                            this.scope = SubNodeType.GROUP;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("group", permGroup.name);
                            break;
                        }
                        // If the first matching group has no entry for this room, permSet stays
                        // null and the generic error follows.
                        break;
                    } while (true);
                }
                break;
            }
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                switch (PermissionCommandThread.permissionModeOrdinals()[this.scope.ordinal()]) {
                    case 1: {
                        permSet = context.defaultMeetMePermissions;
                        this.scope = SubNodeType.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            PermissionGroup permGroup;
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                            if (tenantConfig == null) break;
                            Iterator iterator = context.groups.iterator();
                            // only the first matching group is searched
                            do {
                                if (!iterator.hasNext()) break;
                                permGroup = (PermissionGroup)iterator.next();
                                if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.context.get("group"))) continue;
                                Iterator iterator2 = permGroup.meetMePermissions.iterator();
                                while (iterator2.hasNext()) {
                                    MeetMeRoomPermission permission;
                                    if (!(permission = (MeetMeRoomPermission)iterator2.next()).location.equals(locationConfig.name) || !permission.tenant.equals(tenantConfig.name) || !permission.meetMeRoom.equals(room)) continue;
                                    permSet = permission.permissions;
                                    this.scope = SubNodeType.GROUP;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("group", permGroup.name);
                                    break;
                                }
                                break;
                            } while (true);
                        }
                        break;
                    }
                    case 3: {
                        ProfileConfig profileConfig;
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.scheduleConfigs.get(this.context.get("tenant"));
                            if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.subEntries.get(this.context.get("profile"))) != null) {
                                Iterator iterator = context.meetMeOverrides.iterator();
                                while (iterator.hasNext()) {
                                    MeetMeRoomOverride override;
                                    if (!(override = (MeetMeRoomOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.context.get("profile")) || !override.location.equals(locationConfig.name) || !override.tenant.equals(tenantConfig.name) || !override.meetMeRoom.equals(room)) continue;
                                    permSet = override.overrides;
                                    this.scope = SubNodeType.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("profile", profileConfig.login);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                    }
                }
                break;
            }
            default: {
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
		}
		if (permSet == null) {
		    return formatError("Permission set could not be found", true);
		}
		this.mode = ObjectType.MEETME_PERMISSION;
		// The room name becomes the target, so the prompt ends in "/room".
		this.target = room;
		this.editing = false;
		this.isModified = false;
		this.properties = new ConcurrentHashMap();
		// Six keys are required here: "stealCall", "transferTo", "originateTo", "muteUser",
		// "kickUser" and "display".
		this.properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("stealCall")).allowed)));
		this.properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("transferTo")).allowed)));
		this.properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("originateTo")).allowed)));
		this.properties.put(PanelSetting.MUTE_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("muteUser")).allowed)));
		this.properties.put(PanelSetting.KICK_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("kickUser")).allowed)));
		this.properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("display")).allowed)));
		return "";
	}

	private void printPrompt() {
		// With no writer, nothing is printed.
		if (this.writer != null) {
			// Example: for product P, mode M, scope GROUP, target "sales", editing and modified,
			// the prompt is "P/M [GROUP]/sales NEW* # ", using each enum's toString. Scope NONE
			// and an empty target each drop their part.
			String modeQ = this.scope != SubNodeType.NONE ? " [" + this.scope.toString() + "]" : "";
			String editQ = this.editing ? " NEW" : "";
			String modifiedBool = this.isModified ? "*" : "";
			String targetQ = this.target.equals("") ? "" : "/" + this.target;
			// print adds no line end, so flush is needed to push the prompt to the client before
			// waiting for input.
			this.writer.print(ProductInfo.productName + "/" + this.mode + modeQ + targetQ + editQ + modifiedBool + " # ");
			this.writer.flush();
		}
	}
}
