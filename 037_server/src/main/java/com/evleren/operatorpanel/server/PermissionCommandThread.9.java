package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One CLI session's navigation state. mode and scope say which node is open, target names it,
 * context holds the location, tenant, group or profile keys that locate it, and properties holds
 * the editable settings built for it.
 */
public final class PermissionCommandThread extends Thread
{
    private CliConnectListener connection = null;
    private NodeType mode = null;
    private SubNodeType scope = null;
    private String target = "";
    private ConcurrentHashMap properties = null;
    private ConcurrentHashMap context = null;
    private boolean editing = false;
    private boolean isModified = false;
    private static int[] nodeTypeSwitchTable;
    private static int[] subNodeTypeSwitchTable;

    // Switches the session to the permission group with the given name in the current location and tenant.
    private String applyPermissionGroup(final String name) {
        final ServerConfig loader = AppDirectory.settingsLoader;
        final PermissionSet config = AppDirectory.databaseConfig;
        LocationConfig lc = null;
        TenantConfig tc = null;
        ExtensionRuleGroup erg = null;
        // The case labels are the values nodeTypeCases() returns for the mode's ordinal, not the
        // ordinals themselves. Any mode not listed falls to default and gets the generic "Invalid
        // command" error without changing state.
        switch (nodeTypeCases()[this.mode.ordinal()]) {
            case 3: {
                lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    // In this mode the tenant key is this.target rather than
                    // context.get("tenant"), so the name of the currently open node selects the
                    // tenant.
                    tc = (TenantConfig) lc.subEntries.get(this.target);
                    if (tc != null) {
                        // The first group matching location, tenant and name wins. A duplicate
                        // entry further down the list is never reached.
                        for (final Object item : config.permissionGroups) {
                            final ExtensionRuleGroup temp = (ExtensionRuleGroup) item;
                            if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(name)) {
                                erg = temp;
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        for (final Object item : config.permissionGroups) {
                            final ExtensionRuleGroup temp = (ExtensionRuleGroup) item;
                            if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(name)) {
                                erg = temp;
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                // From modes 10–14 only the scopes that map to 2 or 3 are accepted. Their context
                // carries location and tenant, while the scope mapped to 1 is opened with an empty
                // context and so has no tenant to search in.
                switch (subNodeTypeCases()[this.scope.ordinal()]) {
                    case 2:
                    case 3: {
                        lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                for (final Object item : config.permissionGroups) {
                                    final ExtensionRuleGroup temp = (ExtensionRuleGroup) item;
                                    if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(name)) {
                                        erg = temp;
                                        break;
                                    }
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
        // erg is only assigned inside both null checks, so lc and tc are non-null here. On any
        // failure, mode, scope, target and context keep their old values.
        if (erg != null) {
            this.mode = NodeType.PERMISSION_GROUP;
            this.scope = SubNodeType.NONE;
            this.target = name;
            // A fresh context holds only location and tenant. Keys such as "group" or "profile"
            // from the previous node are dropped so they cannot leak into later lookups.
            this.context = new ConcurrentHashMap();
            this.context.put("location", lc.name);
            this.context.put("tenant", tc.name);
            // Moving to a new node always leaves edit mode and clears the modified flag. Any
            // pending, unsaved change to the previous node is discarded.
            this.editing = false;
            this.isModified = false;
            this.properties = new ConcurrentHashMap();
            // The group node exposes a single setting, its name. It is built from erg.name, the
            // stored spelling, rather than the typed argument.
            this.properties.put(PermissionKey.NAME, new PermissionSetting(this, SettingType.STRING, true, erg.name));
            // An empty string signals success to the caller. Errors come back through formatError
            // instead.
            return "";
        }
        return formatError("Permission group \"" + name + "\" not found", true);
    }
    
    // Opens the local extension permission set that belongs to the current default, group or profile override scope.
    private String applyLocalExtensionPermissions() {
        final ServerConfig loader = AppDirectory.settingsLoader;
        final PermissionSet config = AppDirectory.databaseConfig;
        ConcurrentHashMap permissions = null;
        switch (nodeTypeCases()[this.mode.ordinal()]) {
            // The defaults need no location or tenant, so context is emptied. scope records where
            // the set came from so it can be reopened later from inside the permission node.
            case 1: {
                permissions = config.defaultLocalPermissions;
                this.scope = SubNodeType.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        // The profile is looked up by this.target in the tenant's scheduleConfigs.
                        // If the location, tenant or profile is missing, permissions stays null
                        // and the generic "could not be found" error is returned.
                        final Profile2 pro = (Profile2) tc.scheduleConfigs.get(this.target);
                        if (pro != null) {
                            for (final BindingEntry or : (CopyOnWriteArrayList<BindingEntry>) config.localPermissionOverrides) {
                                // The override's location only has to end with lc.name. Tenant and
                                // profile must match exactly, and the first matching entry is
                                // used.
                                if (or.overrideLocation.endsWith(lc.name) && or.overrideTenant.equals(tc.name) && or.overrideProfile.equals(this.target)) {
                                    permissions = or.overrideValues;
                                    this.scope = SubNodeType.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", lc.name);
                                    this.context.put("tenant", tc.name);
                                    // context stores pro.login, not the typed target. The override
                                    // branch below later uses context.get("profile") as the key
                                    // into scheduleConfigs and into the override match.
                                    this.context.put("profile", pro.login);
                                    break;
                                }
                            }
                            // This specific message is only reached when the profile exists but
                            // has no override entry. Every other miss falls through to the generic
                            // error at the end.
                            if (permissions == null) {
                                return formatError("Local extension permission overrides are not active for this profile", true);
                            }
                        }
                    }
                }
                break;
            }
            case 8: {
                final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        for (final Object item : config.permissionGroups) {
                            final ExtensionRuleGroup temp = (ExtensionRuleGroup) item;
                            if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(this.target)) {
                                // The group's own local set is used directly; no per-extension
                                // filtering applies to local permissions.
                                permissions = temp.localPermissions;
                                this.scope = SubNodeType.GROUP;
                                this.context = new ConcurrentHashMap();
                                this.context.put("location", lc.name);
                                this.context.put("tenant", tc.name);
                                this.context.put("group", temp.name);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                // Inside a permission node, scope decides which set to reopen. 1 means the
                // defaults, 2 the group named in context "group", and 3 the override for context
                // "profile". This lets the user switch between local and remote views of the same
                // scope.
                switch (subNodeTypeCases()[this.scope.ordinal()]) {
                    case 1: {
                        permissions = config.defaultLocalPermissions;
                        this.scope = SubNodeType.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                for (final Object item : config.permissionGroups) {
                                    final ExtensionRuleGroup temp = (ExtensionRuleGroup) item;
                                    // The group is found again through context.get("group"), which
                                    // was stored from temp.name when the scope was first entered.
                                    if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(this.context.get("group"))) {
                                        permissions = temp.localPermissions;
                                        this.scope = SubNodeType.GROUP;
                                        this.context = new ConcurrentHashMap();
                                        this.context.put("location", lc.name);
                                        this.context.put("tenant", tc.name);
                                        this.context.put("group", temp.name);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 3: {
                        final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                final Profile2 pro = (Profile2) tc.scheduleConfigs.get(this.context.get("profile"));
                                if (pro != null) {
                                    for (final BindingEntry or : (CopyOnWriteArrayList<BindingEntry>) config.localPermissionOverrides) {
                                        if (or.overrideLocation.endsWith(lc.name) && or.overrideTenant.equals(tc.name) && or.overrideProfile.equals(this.context.get("profile"))) {
                                            permissions = or.overrideValues;
                                            this.scope = SubNodeType.OVERRIDE;
                                            this.context = new ConcurrentHashMap();
                                            this.context.put("location", lc.name);
                                            this.context.put("tenant", tc.name);
                                            this.context.put("profile", pro.login);
                                            break;
                                        }
                                    }
                                    if (permissions == null) {
                                        return formatError("Local extension permission overrides are not active for this profile", true);
                                    }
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
        // scope and context were reassigned only in the branch that found the set, so they stay
        // consistent with permissions. If nothing was found, only the error is returned.
        if (permissions != null) {
            this.mode = NodeType.LOCAL_EXTENSION_PERMISSION;
            // A local set is not tied to one extension, so target is cleared. The remote variant
            // sets it to the extension instead.
            this.target = "";
            this.editing = false;
            this.isModified = false;
            this.properties = new ConcurrentHashMap();
            // Every key read below must be present in the map. A missing key makes get return
            // null, and reading .allowed then throws NullPointerException. Each flag is stored as
            // the string form of its boolean, for example "true". The local view has 18 keys.
            this.properties.put(PermissionKey.CALL_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("callVoicemail")).allowed)));
            this.properties.put(PermissionKey.HOLD_CALLS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("hold")).allowed)));
            this.properties.put(PermissionKey.TRANSFER_CALL_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("transferToVoicemail")).allowed)));
            this.properties.put(PermissionKey.MUTE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("mute")).allowed)));
            this.properties.put(PermissionKey.RECORD, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("record")).allowed)));
            this.properties.put(PermissionKey.HANGUP, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("hangup")).allowed)));
            this.properties.put(PermissionKey.SET_USER_STATUS_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("setUserStatusNote")).allowed)));
            this.properties.put(PermissionKey.CALL_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("callCellPhone")).allowed)));
            this.properties.put(PermissionKey.ADD_EXTENSION_DIRECTORY, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("addExtensionDirectory")).allowed)));
            this.properties.put(PermissionKey.SET_USER_STATUS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("setUserStatus")).allowed)));
            this.properties.put(PermissionKey.TRANSFER_CALL_TO_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("transferToCellPhone")).allowed)));
            this.properties.put(PermissionKey.AGENT_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("agentLogin")).allowed)));
            this.properties.put(PermissionKey.ADD_TEMP_MEETME_ROOM, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("addMeetMeRoom")).allowed)));
            this.properties.put(PermissionKey.LISTEN_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("listenToVoiceMail")).allowed)));
            this.properties.put(PermissionKey.DELETE_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("deleteVoiceMail")).allowed)));
            this.properties.put(PermissionKey.MOVE_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("moveVoiceMail")).allowed)));
            this.properties.put(PermissionKey.PAUSE_MEMBER, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("pauseMember")).allowed)));
            this.properties.put(PermissionKey.DO_NOT_DISTURB, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("doNotDisturb")).allowed)));
            return "";
        }
        return formatError("Permission set could not be found", true);
    }

    // Opens the permission set that the current scope holds for the given remote extension.
    private String applyRemoteExtensionPermissions(final String extension) {
        final ServerConfig loader = AppDirectory.settingsLoader;
        final PermissionSet config = AppDirectory.databaseConfig;
        ConcurrentHashMap permissions = null;
        switch (nodeTypeCases()[this.mode.ordinal()]) {
            case 1: {
                permissions = config.defaultRemotePermissions;
                this.scope = SubNodeType.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        final Profile2 pro = (Profile2) tc.scheduleConfigs.get(this.target);
                        if (pro != null) {
                            // Unlike the local variant, a profile with no matching rule gets no
                            // specific message. It ends at the generic "could not be found" error.
                            for (final Object item : config.remotePermissionOverrides) {
                                final ActionRule rule = (ActionRule) item;
                                // A rule must match both the override coordinates (location by
                                // suffix, tenant, profile) and its own location, tenant and
                                // extension. The extension must equal the argument exactly.
                                if (rule.overrideLocation.endsWith(lc.name) && rule.overrideTenant.equals(tc.name) && rule.overrideProfile.equals(this.target) && rule.location.equals(lc.name) && rule.tenant.equals(tc.name) && rule.extension.equals(extension)) {
                                    permissions = rule.attributes;
                                    this.scope = SubNodeType.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", lc.name);
                                    this.context.put("tenant", tc.name);
                                    this.context.put("profile", pro.login);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 8: {
                final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        for (final Object item : config.permissionGroups) {
                            final ExtensionRuleGroup temp = (ExtensionRuleGroup) item;
                            if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(this.target)) {
                                // Only the extension entries of this one group are searched. The
                                // inner loop stops at the first entry for the requested extension.
                                for (final Object entry : temp.extensionPermissions) {
                                    final ExtensionPermission ep = (ExtensionPermission) entry;
                                    if (ep.location.equals(lc.name) && ep.tenant.equals(tc.name) && ep.extension.equals(extension)) {
                                        permissions = ep.permissions;
                                        this.scope = SubNodeType.GROUP;
                                        this.context = new ConcurrentHashMap();
                                        this.context.put("location", lc.name);
                                        this.context.put("tenant", tc.name);
                                        this.context.put("group", temp.name);
                                        break;
                                    }
                                }
                                // The outer loop stops at the first group with the right name even
                                // when it had no entry for the extension. A later group with the
                                // same name is never searched, and permissions stays null.
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                switch (subNodeTypeCases()[this.scope.ordinal()]) {
                    case 1: {
                        permissions = config.defaultRemotePermissions;
                        this.scope = SubNodeType.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                for (final Object item : config.permissionGroups) {
                                    final ExtensionRuleGroup temp = (ExtensionRuleGroup) item;
                                    // As in the local variant, the group is identified by context
                                    // "group" rather than target, because target holds the
                                    // extension while inside a remote permission node.
                                    if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(this.context.get("group"))) {
                                        for (final Object entry : temp.extensionPermissions) {
                                            final ExtensionPermission ep = (ExtensionPermission) entry;
                                            if (ep.location.equals(lc.name) && ep.tenant.equals(tc.name) && ep.extension.equals(extension)) {
                                                permissions = ep.permissions;
                                                this.scope = SubNodeType.GROUP;
                                                this.context = new ConcurrentHashMap();
                                                this.context.put("location", lc.name);
                                                this.context.put("tenant", tc.name);
                                                this.context.put("group", temp.name);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 3: {
                        final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                final Profile2 pro = (Profile2) tc.scheduleConfigs.get(this.context.get("profile"));
                                if (pro != null) {
                                    for (final Object item : config.remotePermissionOverrides) {
                                        final ActionRule rule = (ActionRule) item;
                                        // The profile is compared against context.get("profile"),
                                        // which holds pro.login from when the override scope was
                                        // entered.
                                        if (rule.overrideLocation.endsWith(lc.name) && rule.overrideTenant.equals(tc.name) && rule.overrideProfile.equals(this.context.get("profile")) && rule.location.equals(lc.name) && rule.tenant.equals(tc.name) && rule.extension.equals(extension)) {
                                            permissions = rule.attributes;
                                            this.scope = SubNodeType.OVERRIDE;
                                            this.context = new ConcurrentHashMap();
                                            this.context.put("location", lc.name);
                                            this.context.put("tenant", tc.name);
                                            this.context.put("profile", pro.login);
                                            break;
                                        }
                                    }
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
        if (permissions != null) {
            this.mode = NodeType.REMOTE_EXTENSION_PERMISSION;
            // target keeps the extension, so that reopening from this node and saving its settings
            // refer to the same remote extension.
            this.target = extension;
            this.editing = false;
            this.isModified = false;
            this.properties = new ConcurrentHashMap();
            // The remote view has 19 keys, a different set from the local view. Keys such as
            // "stealCall", "barge", "chat" and "viewCID" exist only here. The same rule about
            // missing keys applies.
            this.properties.put(PermissionKey.CALL_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("callVoicemail")).allowed)));
            this.properties.put(PermissionKey.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("transferTo")).allowed)));
            this.properties.put(PermissionKey.TRANSFER_CALL_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("transferToVoicemail")).allowed)));
            this.properties.put(PermissionKey.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("stealCall")).allowed)));
            this.properties.put(PermissionKey.RECORD, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("record")).allowed)));
            this.properties.put(PermissionKey.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("originateTo")).allowed)));
            this.properties.put(PermissionKey.EMAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("email")).allowed)));
            this.properties.put(PermissionKey.CALL_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("callCellPhone")).allowed)));
            this.properties.put(PermissionKey.BARGE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("barge")).allowed)));
            this.properties.put(PermissionKey.TRANSFER_CALL_TO_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("transferToCellPhone")).allowed)));
            this.properties.put(PermissionKey.CHAT, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("chat")).allowed)));
            this.properties.put(PermissionKey.AGENT_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("agentLogin")).allowed)));
            this.properties.put(PermissionKey.VIEW_CALLS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("viewCalls")).allowed)));
            this.properties.put(PermissionKey.VIEW_CALLER_ID, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("viewCID")).allowed)));
            this.properties.put(PermissionKey.FORWARD_VOICE_MAIL_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("forwardVoiceMailTo")).allowed)));
            this.properties.put(PermissionKey.SET_USER_STATUS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("setUserStatus")).allowed)));
            this.properties.put(PermissionKey.SET_USER_STATUS_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("setUserStatusNote")).allowed)));
            this.properties.put(PermissionKey.PAUSE_MEMBER, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("pauseMember")).allowed)));
            this.properties.put(PermissionKey.DO_NOT_DISTURB, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessFlag)permissions.get("doNotDisturb")).allowed)));
            return "";
        }
        return formatError("Permission set could not be found", true);
    }
    
}
