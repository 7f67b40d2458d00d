package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one client's command session over a socket. The instance fields form the editing state for
 * a single element, and only the switch tables are static.
 */
public final class PermissionCommandThread extends Thread {

    //The server connection the command is assigned to
    private CliServer connection = null;

    //The socket with which to communicate with the client
    private Socket socket = null;

    //The output stream to write to the client
    private PrintWriter writer = null;

    //The input stream to read from the client
    private BufferedReader reader = null;

    //The mode the thread is currently in
    private ObjectType mode = null;

    //Scope of the entry currently being edited
    private AccessMode scope = null;

    //Target of the entry currently being edited or created
    private String target = "";

    //Settings of the entry currently being edited (Stored as <setting, value>)
    private ConcurrentHashMap properties = null;

    //The context of the current command, (e.g. location or tenant when operating on extensions)
    private ConcurrentHashMap context = null;

    //Whether an element is currently open for editing
    private boolean editing = false;

    //Whether the element currently being edited has been modified
    private boolean isModified = false;

    //Cached lookup tables for switches over enum values
    private static int[] modeSwitchTable;
    private static int[] scopeSwitchTable;
    private static int[] settingSwitchTable;

    //Add a remote extension permission
    private String addExtensionPermission(String input) {
        ServerSettings s = ServerConfig.settingsLoader;
        PermissionStore d = ServerConfig.databaseConfig;
        String extension = input.trim();
        String res;
        // The table maps mode's ordinal to a case number; only cases 5 (a profile is open) and 8
        // (a permission group is open) may add children. mode starts as null, so calling this
        // before a mode is set throws NullPointerException.
        switch (getModeSwitchTable()[mode.ordinal()]) {
        case 5:
            //Add a remote extension permission override to the current profile
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (extension.equals("")) {
                //No extension is provided
                return formatError("Please provide an extension", true);
            }
            // "all" is accepted without checking the tenant's extensions, so it can be added even
            // where no extension of that name exists.
            if (!extension.equals("all")) {
                //See if extension is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                // A null tenant covers both an unknown location and an unknown tenant, and both
                // produce the same "not found in this tenant" message.
                if (currentTenant == null || !currentTenant.extensionConfigs.containsKey(extension)) {
                    return formatError("Extension \"" + extension + "\" not found in this tenant", true);
                }
            }
            for (Iterator iterator = d.extensionPermissionOverrides.iterator(); iterator.hasNext();) {
                ExtensionPermissionOverride current = (ExtensionPermissionOverride) iterator.next();
                if (!current.overrideLocation.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.overrideTenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.overrideProfile.equals(target)) {
                    continue;
                }
                // An override only counts as a duplicate when it belongs to this location, tenant
                // and profile and also points at an extension in the same location and tenant.
                // Overrides for other tenants never block the add.
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                // Names are compared exactly and case-sensitively. "all" is matched as a literal,
                // so a profile can hold at most one "all" entry.
                if (current.extension.equals(extension)) {
                    //permission already exists; do not add
                    return formatError("A remote permission for extension \"" + extension + "\" already exists in this profile", true);
                }
            }
            // Every check above returns before any field changes, so a rejected command leaves
            // mode, scope, context, target and properties exactly as they were.
            res = "";
            //Switch to editing the new permission
            mode = ObjectType.REMOTE_EXTENSION_PERMISSION;
            // scope and the context key, "profile" here and "group" in the other branch, together
            // record which kind of parent the new entry belongs to.
            scope = AccessMode.OVERRIDE;
            //Update context
            ConcurrentHashMap newContext = new ConcurrentHashMap();
            // These reads must come before context and target are reassigned: the parent's name is
            // taken from target here, and target is overwritten with the extension two steps
            // later.
            newContext.put("location", (String) context.get("location"));
            newContext.put("tenant", (String) context.get("tenant"));
            newContext.put("profile", target);
            // Replacing context rather than updating it keeps only location, tenant and the parent
            // name; any other keys in the old context are dropped. ConcurrentHashMap rejects null
            // values, so both location and tenant must already be in context or the puts above
            // throw.
            context = newContext;
            //Set target as the extension
            target = extension;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.CALL_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.RECORD, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.EMAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.CALL_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.BARGE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.CHAT, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.AGENT_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.VIEW_CALLS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.VIEW_CALLER_ID, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.FORWARD_VOICE_MAIL_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.SET_USER_STATUS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.SET_USER_STATUS_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.PAUSE_MEMBER, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DO_NOT_DISTURB, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            // This method adds nothing to the permission store. The new entry exists only in mode,
            // scope, context, target and properties, and the empty result signals success. Both
            // branches preset the same 19 settings to true; keep the two lists in step when a
            // setting is added.
            break;
        case 8:
            //Add a remote extension permission to the current permission group
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (extension.equals("")) {
                //No extension is provided
                return formatError("Please provide an extension", true);
            }
            if (!extension.equals("all")) {
                //See if extension is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.extensionConfigs.containsKey(extension)) {
                    return formatError("Extension \"" + extension + "\" not found in this tenant", true);
                }
            }
            // Unlike the profile branch, res is set before the duplicate scan. The result is the
            // same, because any duplicate returns early.
            res = "";
            // The cast fails with ClassCastException unless permissionGroups really is a
            // CopyOnWriteArrayList. Iterating one walks a snapshot, so changes made by other
            // threads during the loop cause no ConcurrentModificationException.
            for (PermissionGroup current : (CopyOnWriteArrayList<PermissionGroup>) d.permissionGroups) {
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                // Every group with this location, tenant and name is scanned, not just the first
                // one. If no group matches, no duplicate check runs and the add goes ahead.
                if (!current.name.equals(target)) {
                    continue;
                }
                for (Iterator iterator = current.extensionPermissions.iterator(); iterator.hasNext();) {
                    ExtensionPermission currentExtension = (ExtensionPermission) iterator.next();
                    if (!currentExtension.location.equals((String) context.get("location"))) {
                        continue;
                    }
                    if (!currentExtension.tenant.equals((String) context.get("tenant"))) {
                        continue;
                    }
                    // A duplicate in any matching group stops the add. The existing comment
                    // applies to the return that follows.
                    if (!currentExtension.extension.equals(extension)) {
                        continue;
                    }
                    //permission already exists; do not add
                    return formatError("A remote permission for extension \"" + extension + "\" already exists in this permission group", true);
                }
            }
            //Switch to editing the new permission
            mode = ObjectType.REMOTE_EXTENSION_PERMISSION;
            scope = AccessMode.GROUP;
            //Update context
            ConcurrentHashMap newContext3 = new ConcurrentHashMap();
            newContext3.put("location", (String) context.get("location"));
            newContext3.put("tenant", (String) context.get("tenant"));
            newContext3.put("group", target);
            context = newContext3;
            //Set target as the extension
            target = extension;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.CALL_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.RECORD, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.EMAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.CALL_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.BARGE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.CHAT, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.AGENT_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.VIEW_CALLS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.VIEW_CALLER_ID, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.FORWARD_VOICE_MAIL_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.SET_USER_STATUS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.SET_USER_STATUS_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.PAUSE_MEMBER, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DO_NOT_DISTURB, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            break;
        // Any other mode, including modes that have an element open, rejects the command with the
        // generic message.
        default:
            return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        return res;
    }

    //Add a queue permission
    private String addQueuePermission(String input) {
        ServerSettings s = ServerConfig.settingsLoader;
        PermissionStore d = ServerConfig.databaseConfig;
        String queue = input.trim();
        String res;
        // Same mode dispatch as addExtensionPermission: case 5 adds a profile override, case 8
        // adds to a permission group, and anything else is rejected.
        switch (getModeSwitchTable()[mode.ordinal()]) {
        case 5:
            //Add a queue permission override to the current profile
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            // input is trimmed first, so whitespace alone counts as no queue.
            if (queue.equals("")) {
                //No queue is provided
                return formatError("Please provide a queue", true);
            }
            // "all" skips the existence check here as well.
            if (!queue.equals("all")) {
                //See if queue is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.queueConfigs.containsKey(queue)) {
                    return formatError("Queue \"" + queue + "\" not found in this tenant", true);
                }
            }
            // Duplicate rule as for extensions: the override must match this location, tenant and
            // profile, and the queue entry must lie in the same location and tenant.
            for (Iterator iterator = d.queuePermissionOverrides.iterator(); iterator.hasNext();) {
                QueuePermissionOverride current = (QueuePermissionOverride) iterator.next();
                if (!current.overrideLocation.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.overrideTenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.overrideProfile.equals(target)) {
                    continue;
                }
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (current.queue.equals(queue)) {
                    //permission already exists; do not add
                    return formatError("A permission for queue \"" + queue + "\" already exists in this profile", true);
                }
            }
            res = "";
            //Switch to editing the new permission
            mode = ObjectType.QUEUE_PERMISSION;
            scope = AccessMode.OVERRIDE;
            //Update context
            ConcurrentHashMap newContext = new ConcurrentHashMap();
            newContext.put("location", (String) context.get("location"));
            newContext.put("tenant", (String) context.get("tenant"));
            newContext.put("profile", target);
            context = newContext;
            //Set target as the queue
            target = queue;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DYNAMIC_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            // Queue entries preset 4 settings to true in both branches.
            break;
        case 8:
            //Add a queue permission to the current permission group
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (queue.equals("")) {
                //No queue is provided
                return formatError("Please provide a queue", true);
            }
            if (!queue.equals("all")) {
                //See if queue is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.queueConfigs.containsKey(queue)) {
                    return formatError("Queue \"" + queue + "\" not found in this tenant", true);
                }
            }
            res = "";
            for (PermissionGroup current : (CopyOnWriteArrayList<PermissionGroup>) d.permissionGroups) {
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.name.equals(target)) {
                    continue;
                }
                // Group queue entries store the queue name in element, not in a queue field.
                for (Iterator iterator = current.queuePermissions.iterator(); iterator.hasNext();) {
                    GroupPermission currentQueue = (GroupPermission) iterator.next();
                    if (!currentQueue.location.equals((String) context.get("location"))) {
                        continue;
                    }
                    if (!currentQueue.tenant.equals((String) context.get("tenant"))) {
                        continue;
                    }
                    if (!currentQueue.element.equals(queue)) {
                        continue;
                    }
                    //permission already exists; do not add
                    return formatError("A permission for queue \"" + queue + "\" already exists in this permission group", true);
                }
            }
            //Switch to editing the new permission
            mode = ObjectType.QUEUE_PERMISSION;
            // The mode, context and target steps follow the same order as for extensions, for the
            // same reasons.
            scope = AccessMode.GROUP;
            //Update context
            ConcurrentHashMap newContext3 = new ConcurrentHashMap();
            newContext3.put("location", (String) context.get("location"));
            newContext3.put("tenant", (String) context.get("tenant"));
            newContext3.put("group", target);
            context = newContext3;
            //Set target as the queue
            target = queue;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DYNAMIC_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            break;
        default:
            return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        return res;
    }

    //Add a meetMe permission
    private String addMeetMePermission(String input) {
        ServerSettings s = ServerConfig.settingsLoader;
        PermissionStore d = ServerConfig.databaseConfig;
        String room = input.trim();
        String res;
        // Same mode dispatch as the other add methods.
        switch (getModeSwitchTable()[mode.ordinal()]) {
        case 5:
            //Add a meetMe permission override to the current profile
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (room.equals("")) {
                //No meetMe room is provided
                return formatError("Please provide a meetMe room", true);
            }
            // "all" skips the room existence check.
            if (!room.equals("all")) {
                //See if meetMe room is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.meetMeRoomConfigs.containsKey(room)) {
                    return formatError("MeetMe Room \"" + room + "\" not found in this tenant", true);
                }
            }
            // Duplicate rule as for extensions: the override must match this location, tenant and
            // profile, and the room must lie in the same location and tenant.
            for (Iterator iterator = d.meetMePermissionOverrides.iterator(); iterator.hasNext();) {
                MeetMeRoomOverride current = (MeetMeRoomOverride) iterator.next();
                if (!current.overrideLocation.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.overrideTenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.overrideProfile.equals(target)) {
                    continue;
                }
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (current.meetMeRoom.equals(room)) {
                    //permission already exists; do not add
                    return formatError("A permission for meetMe room \"" + room + "\" already exists in this profile", true);
                }
            }
            res = "";
            //Switch to editing the new permission
            mode = ObjectType.MEETME_PERMISSION;
            scope = AccessMode.OVERRIDE;
            //Update context
            ConcurrentHashMap newContext = new ConcurrentHashMap();
            newContext.put("location", (String) context.get("location"));
            newContext.put("tenant", (String) context.get("tenant"));
            newContext.put("profile", target);
            context = newContext;
            //Set target as the meetMe room
            target = room;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.MUTE_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.KICK_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            // MeetMe entries preset 6 settings to true in both branches.
            break;
        case 8:
            //Add a meetMe permission to the current permission group
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (room.equals("")) {
                //No meetMe room is provided
                return formatError("Please provide a meetMe room", true);
            }
            if (!room.equals("all")) {
                //See if meetMe room is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.meetMeRoomConfigs.containsKey(room)) {
                    return formatError("MeetMe room \"" + room + "\" not found in this tenant", true);
                }
            }
            res = "";
            for (PermissionGroup current : (CopyOnWriteArrayList<PermissionGroup>) d.permissionGroups) {
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.name.equals(target)) {
                    continue;
                }
                // Only rooms in the current location and tenant with the same name count as
                // duplicates.
                for (Iterator iterator = current.meetMePermissions.iterator(); iterator.hasNext();) {
                    MeetMeRoomPermission currentRoom = (MeetMeRoomPermission) iterator.next();
                    if (!currentRoom.location.equals((String) context.get("location"))) {
                        continue;
                    }
                    if (!currentRoom.tenant.equals((String) context.get("tenant"))) {
                        continue;
                    }
                    if (!currentRoom.meetMeRoom.equals(room)) {
                        continue;
                    }
                    //permission already exists; do not add
                    return formatError("A permission for meetMe room \"" + room + "\" already exists in this permission group", true);
                }
            }
            //Switch to editing the new permission
            mode = ObjectType.MEETME_PERMISSION;
            scope = AccessMode.GROUP;
            //Update context
            ConcurrentHashMap newContext3 = new ConcurrentHashMap();
            newContext3.put("location", (String) context.get("location"));
            newContext3.put("tenant", (String) context.get("tenant"));
            newContext3.put("group", target);
            context = newContext3;
            //Set target as the meetMe room
            target = room;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.MUTE_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.KICK_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            break;
        default:
            return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        return res;
    }

    //List all locations
    private static String listLocations() {
        // Static, because it reads only the shared settings and no session state.
        String res = "";
        ServerSettings s = ServerConfig.settingsLoader;
        //Format the ConcurrentHashMap of locations into a String (list of locations)
        Enumeration locationEnum = s.locations.elements();
        // Names come out in hash-map order, not sorted. With no locations the result is the empty
        // string.
        while (locationEnum.hasMoreElements()) {
            LocationConfig currentLocation = (LocationConfig) locationEnum.nextElement();
            // Every name is followed by a line separator, so non-empty output ends with one.
            res += currentLocation.name + TextUtil.lineSeparator();
        }
        return res;
    }

    //List all tenants in the specified location
    private String listTenants() {
        String res = "";
        ServerSettings s = ServerConfig.settingsLoader;
        // Here target holds a location name, unlike the add methods where it names a profile or
        // group.
        LocationConfig currentLocation = (LocationConfig) s.locations.get(target);
        if (currentLocation != null) {
            //Format the ConcurrentHashMap of tenants into a String (list of tenants)
            Enumeration tenantEnum = currentLocation.subEntries.elements();
            while (tenantEnum.hasMoreElements()) {
                TenantConfig currentTenant = (TenantConfig) tenantEnum.nextElement();
                res += currentTenant.name + TextUtil.lineSeparator();
            }
        } else {
            // An unknown location gives an error, while a known location with no tenants gives an
            // empty string.
            return formatError("Location \"" + target + "\" not found", true);
        }
        return res;
    }

    //List all extensions in the specified tenant
    private String listExtensions() {
        String res = "";
        ServerSettings s = ServerConfig.settingsLoader;
        // The location comes from context, and target holds the tenant name.
        LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
        TenantConfig currentTenant = null;
        if (currentLocation != null) {
            currentTenant = (TenantConfig) currentLocation.subEntries.get(target);
        }
        // A null tenant also covers an unknown location, but the error message names only the
        // tenant.
        if (currentTenant != null) {
            //Format the ConcurrentHashMap of users into a String (list of extensions)
            Enumeration extensionEnum = currentTenant.extensionConfigs.elements();
            while (extensionEnum.hasMoreElements()) {
                Extension2 currentExtension = (Extension2) extensionEnum.nextElement();
                // Each extension is listed by its extensionNumber field, in map order.
                res += currentExtension.extensionNumber + TextUtil.lineSeparator();
            }
        } else {
            return formatError("Tenant \"" + target + "\" not found", true);
        }
        return res;
    }

}
