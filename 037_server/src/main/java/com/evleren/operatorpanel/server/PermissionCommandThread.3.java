package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread that applies edited permission settings from the properties map to the permission
 * store, then saves the store and reloads the configuration.
 */
public final class PermissionCommandThread extends Thread {

    private CliServer connection = null;
    private BufferedReader reader = null;
    private NodeType mode = null;
    private SubNodeType scope = null;
    /**
     * Holds PermissionSetting values keyed by PanelSetting. Every setting read by an update must
     * be present, or reading its value throws NullPointerException.
     */
    private ConcurrentHashMap properties = null;
    /**
     * Holds the selected "location", "tenant", "group" and "profile" strings. A missing key never
     * matches, so the lookup reports "not found".
     */
    private ConcurrentHashMap context = null;
    /**
     * Both flags are cleared only after a successful save and reload. An error return leaves them
     * set.
     */
    private boolean editing = false;
    private boolean isModified = false;
    // cached enum ordinal lookup tables for the switches
    private static int[] switchMap;
    private static int[] scopeSwitchMap;

    /**
     * Writes the call permissions for the current scope and returns "" on success or a formatted
     * error. Any value other than "true" (case ignored), including null, is stored as not allowed.
     */
    private String updatePermissions() {
        PermissionStore ps = AppDirectory.databaseConfig;
        
        // The lookup table turns the scope's ordinal into case 1 (defaults), 2 (group) or 3
        // (profile override). An ordinal that maps to 0 falls to the default branch, which saves
        // nothing.
        switch (permissionModeOrdinals()[scope.ordinal()]) {
            case 1: {
                // Names and values are paired by index. Adding, removing or reordering an entry
                // here needs the same change in pAgentCallValues, or a value lands under the wrong
                // permission.
                String[] pAgentCallPermissions = new String[]{"callVoicemail", "hold", "transferToVoicemail", "mute", "record", "hangup", "setUserStatusNote", "callCellPhone", "addExtensionDirectory", "setUserStatus", "transferToCellPhone", "agentLogin", "addMeetMeRoom", "listenToVoiceMail", "deleteVoiceMail", "moveVoiceMail", "pauseMember", "doNotDisturb"};
                String[] pAgentCallValues = new String[] {
                        ((PermissionSetting)properties.get(PanelSetting.CALL_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.HOLD_CALLS)).value,
                        ((PermissionSetting)properties.get(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.MUTE)).value,
                        ((PermissionSetting)properties.get(PanelSetting.RECORD)).value,
                        ((PermissionSetting)properties.get(PanelSetting.HANGUP)).value,
                        ((PermissionSetting)properties.get(PanelSetting.SET_USER_STATUS_NOTE)).value,
                        ((PermissionSetting)properties.get(PanelSetting.CALL_CELL_PHONE)).value,
                        ((PermissionSetting)properties.get(PanelSetting.ADD_EXTENSION_DIRECTORY)).value,
                        ((PermissionSetting)properties.get(PanelSetting.SET_USER_STATUS)).value,
                        ((PermissionSetting)properties.get(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE)).value,
                        ((PermissionSetting)properties.get(PanelSetting.AGENT_LOGIN)).value,
                        ((PermissionSetting)properties.get(PanelSetting.ADD_TEMP_MEETME_ROOM)).value,
                        ((PermissionSetting)properties.get(PanelSetting.LISTEN_TO_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.DELETE_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.MOVE_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.PAUSE_MEMBER)).value,
                        ((PermissionSetting)properties.get(PanelSetting.DO_NOT_DISTURB)).value
                };
                ResponseMessage rmDefaultAgentPermissions = new ResponseMessage("updateDefaultSelfPermissions");
                rmDefaultAgentPermissions.addPermissionSet("self", pAgentCallPermissions, pAgentCallValues);
                // Default permissions go through an XML message rather than direct field writes.
                // The "self" set name and the message name must agree with what
                // updateDefaultSelfPermissions reads.
                ps.updateDefaultSelfPermissions(new XmlMessage2(rmDefaultAgentPermissions.toXml()));
                break;
            }

            case 2: {
                PermissionGroup g = null;
                // Iterating a CopyOnWriteArrayList walks a snapshot, so concurrent edits to the
                // list cannot throw here. The first entry matching location, tenant and name wins.
                for(PermissionGroup permissionGroup2: (CopyOnWriteArrayList<PermissionGroup>) ps.permissionGroups) {
                    if(permissionGroup2.location.equals(this.context.get("location")) && permissionGroup2.tenant.equals(this.context.get("tenant")) && permissionGroup2.name.equals(this.context.get("group"))) {                        
                        g = permissionGroup2;
                        break;
                    }
                }
                // The lookup runs before any write, so a missing group leaves every rule
                // unchanged.
                if(g == null) {
                    return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
                }
                ((AccessRule)g.permissions.get("callVoicemail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_VOICE_MAIL)).value);
                ((AccessRule)g.permissions.get("hold")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.HOLD_CALLS)).value);
                ((AccessRule)g.permissions.get("transferToVoicemail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL)).value);
                ((AccessRule)g.permissions.get("mute")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MUTE)).value);
                ((AccessRule)g.permissions.get("record")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.RECORD)).value);
                ((AccessRule)g.permissions.get("hangup")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.HANGUP)).value);
                ((AccessRule)g.permissions.get("setUserStatusNote")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS_NOTE)).value);
                ((AccessRule)g.permissions.get("callCellPhone")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_CELL_PHONE)).value);
                ((AccessRule)g.permissions.get("addExtensionDirectory")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ADD_EXTENSION_DIRECTORY)).value);
                ((AccessRule)g.permissions.get("setUserStatus")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS)).value);
                ((AccessRule)g.permissions.get("transferToCellPhone")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE)).value);
                ((AccessRule)g.permissions.get("agentLogin")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.AGENT_LOGIN)).value);

                ((AccessRule)g.permissions.get("addMeetMeRoom")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ADD_TEMP_MEETME_ROOM)).value);
                ((AccessRule)g.permissions.get("listenToVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.LISTEN_TO_VOICE_MAIL)).value);
                ((AccessRule)g.permissions.get("deleteVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DELETE_VOICE_MAIL)).value);
                ((AccessRule)g.permissions.get("moveVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MOVE_VOICE_MAIL)).value);
                ((AccessRule)g.permissions.get("pauseMember")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PAUSE_MEMBER)).value);
                ((AccessRule)g.permissions.get("doNotDisturb")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DO_NOT_DISTURB)).value);
                break;
                
            }
            case 3: {
                BindingEntry o = null;
                // The first override matching location, tenant and profile wins. A missing profile
                // returns an error before any rule is touched.
                for(BindingEntry override: (CopyOnWriteArrayList<BindingEntry>) ps.permissionOverrides) {
                    if(override.location.equals(this.context.get("location")) && override.tenant.equals(this.context.get("tenant")) && override.profile.equals(this.context.get("profile"))) {
                        o = override;
                        break;
                    }
                }
                if(o == null) {
                    return formatError("Permission override for profile \"" + (String)this.context.get("profile") + "\" not found", true);
                }
                ((AccessRule)o.permissions.get("callVoicemail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("hold")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.HOLD_CALLS)).value);
                ((AccessRule)o.permissions.get("transferToVoicemail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("mute")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MUTE)).value);
                ((AccessRule)o.permissions.get("record")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.RECORD)).value);
                ((AccessRule)o.permissions.get("hangup")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.HANGUP)).value);
                ((AccessRule)o.permissions.get("setUserStatusNote")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS_NOTE)).value);
                ((AccessRule)o.permissions.get("callCellPhone")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_CELL_PHONE)).value);
                ((AccessRule)o.permissions.get("addExtensionDirectory")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ADD_EXTENSION_DIRECTORY)).value);
                ((AccessRule)o.permissions.get("setUserStatus")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS)).value);
                ((AccessRule)o.permissions.get("transferToCellPhone")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE)).value);
                ((AccessRule)o.permissions.get("agentLogin")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.AGENT_LOGIN)).value);
                ((AccessRule)o.permissions.get("addMeetMeRoom")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ADD_TEMP_MEETME_ROOM)).value);
                ((AccessRule)o.permissions.get("listenToVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.LISTEN_TO_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("deleteVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DELETE_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("moveVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MOVE_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("pauseMember")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PAUSE_MEMBER)).value);
                ((AccessRule)o.permissions.get("doNotDisturb")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DO_NOT_DISTURB)).value);
                break;
            }
            default:
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        // Saving comes before the reload, and both come before the flags are cleared. An exception
        // from either call leaves the session still marked as editing and modified.
        ps.save();
        ISymphonyServer.reloadConfiguration();
        this.editing = false;
        this.isModified = false;
        return "";
    }

    /**
     * The same pattern as updatePermissions, limited to the three parking-lot permissions: park,
     * setParkedCallNote and unpark.
     */
    private String updateParkPermissions() {
      PermissionStore ps = AppDirectory.databaseConfig;
        switch (permissionModeOrdinals()[this.scope.ordinal()]) {
            case 1: {
                // Names and values are paired by index. These three arrays must keep the same
                // order.
                String[] pAgentParkPermissions = new String[]{"park", "setParkedCallNote", "unpark"};
                String[] pAgentParkValues = new String[] {
                        ((PermissionSetting) this.properties.get(PanelSetting.PARK_CALL)).value,
                        ((PermissionSetting) this.properties.get(PanelSetting.SET_PARKED_CALL_NOTE)).value,
                        ((PermissionSetting) this.properties.get(PanelSetting.UNPARK_CALL)).value
                };
                ResponseMessage rmDefaultAgentParkPermissions = new ResponseMessage("updateDefaultParkPermissions");
                // The set name "parkingLot" and the message name must agree with what
                // updateDefaultParkPermissions reads.
                rmDefaultAgentParkPermissions.addPermissionSet("parkingLot", pAgentParkPermissions, pAgentParkValues);
                ps.updateDefaultParkPermissions(new XmlMessage2(rmDefaultAgentParkPermissions.toXml()));
                break;
            }
            case 2: {
                PermissionGroup g = null;
                for(PermissionGroup permissionGroup2: (CopyOnWriteArrayList<PermissionGroup>) ps.permissionGroups) {
                    if(permissionGroup2.location.equals(this.context.get("location")) && permissionGroup2.tenant.equals(this.context.get("tenant")) && permissionGroup2.name.equals(this.context.get("group"))) {
                        g = permissionGroup2;
                        break;

                    }
                }

                if(g == null) {
                    return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
                }
                // A group keeps separate parking-lot entries. Only the first one whose location
                // equals the context location is updated.
                GroupMember i = null;
                for(GroupMember groupMember: (CopyOnWriteArrayList<GroupMember>) g.parkingLots) {
                    if(groupMember.location.equals(this.context.get("location"))) {
                        i = groupMember;
                        break;
                    }
                }
                // At this point the group exists but has no parking-lot entry for the location.
                // Nothing has been written yet.
                if(i == null) {
                    return formatError("Parking lot permissions for group \"" + (String)this.context.get("group") + "\" not found", true);
                }
                ((AccessRule)i.permissions.get("park")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PARK_CALL)).value);
                ((AccessRule)i.permissions.get("setParkedCallNote")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_PARKED_CALL_NOTE)).value);
                ((AccessRule)i.permissions.get("unpark")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.UNPARK_CALL)).value);
                break;

            } case 3: {
                ParkingLotOverride o = null;
                for(ParkingLotOverride override: (CopyOnWriteArrayList<ParkingLotOverride>) ps.parkingLotOverrides) {
                    // An override must match location, tenant and profile, and its parkingLot must
                    // equal the context "location" value.
                    if(override.location.equals(this.context.get("location")) && override.tenant.equals(this.context.get("tenant")) && override.profile.equals(this.context.get("profile")) && override.parkingLot.equals(this.context.get("location"))) {
                        o = override;
                        break;
                    }

                }
                if(o == null) {
                    return formatError("Parking lot permission overrides for profile \"" + (String) this.context.get("profile") + "\" not found", true);
                }
                ((AccessRule)o.permissions.get("park")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PARK_CALL)).value);
                ((AccessRule)o.permissions.get("setParkedCallNote")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_PARKED_CALL_NOTE)).value);
                ((AccessRule)o.permissions.get("unpark")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.UNPARK_CALL)).value);
                break;
            }
            default:
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        // As in updatePermissions, the flags stay set if saving or reloading throws.
        ps.save();
        ISymphonyServer.reloadConfiguration();
        this.editing = false;
        this.isModified = false;
        return "";
    }
}
