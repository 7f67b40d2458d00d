package com.evleren.operatorpanel.server;

import java.net.Socket;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one command-line session on its own thread. Commands act on the node selected by mode and
 * target, and on the "location" and "tenant" entries held in context.
 */
public final class CliHandler extends Thread
{
    private CliConnectListener connection = null;
    
    private Socket socket = null;

    private NodeType mode = null;

    private String target = "";

    private ConcurrentHashMap properties = null;

    private ConcurrentHashMap context = null;

    /**
     * Builds one "key = value" line per entry in properties, each ending with a line separator.
     * Returns "" when the map is empty. Line order follows the map's enumeration, so it is not
     * fixed. Keys must be PermissionKey and values PermissionSetting, or the casts throw.
     */
    private String describePermissions()
    {
        String description = "";

        Enumeration enumeration = properties.keys();

        while (enumeration.hasMoreElements())
        {
            PermissionKey key = (PermissionKey)enumeration.nextElement();

            PermissionSetting setting = (PermissionSetting)properties.get(key);

            String value;

            // parseBoolean ignores case, so "TRUE" prints "allow". Any other value, including
            // null, prints "deny".
            if (setting.type == SettingType.PERMISSSION)
                value = (Boolean.parseBoolean(setting.value) ? "allow" : "deny");
            else
                value = setting.value;

            description = new StringBuilder(String.valueOf(description)).append(key.toString().toLowerCase()).append(" = ").append(value).append(TextFormat.lineSeparator()).toString();
        }

        return description;
    }

    /**
     * Works only in PROFILE mode, and only when target is a schedule config of the context's
     * location and tenant. If no override exists yet, it stores an all-allow one, saves, resets
     * server state and returns "". Every other path returns error text and changes nothing.
     */
    private String addPermissions(Command command)
    {
        PermissionSet store = AppDirectory.databaseConfig;

        ServerConfig config = AppDirectory.settingsLoader;

        ConcurrentHashMap<String, Boolean> permissions = new ConcurrentHashMap<>();

        if (this.mode == NodeType.PROFILE)
        {
            LocationConfig location = (LocationConfig)config.locations.get(this.context.get("location"));
            
            if (location != null)
            {
                TenantConfig tenant = (TenantConfig)location.subEntries.get(this.context.get("tenant"));

                if (tenant != null)
                {
                    if (tenant.scheduleConfigs.containsKey(this.target))  
                    {
                        if (command.option != null)
                        {
                            // 5: local extension permissions, 7: parking lot permissions
                            switch (objectTypeOrdinals()[command.option.ordinal()])
                            {
                                case 5:
                                    BindingEntry binding = null;

                                    // An entry matches only when location, tenant and profile all
                                    // match. The first match ends the search.
                                    for (Iterator iterator = store.localOverrides.iterator(); iterator.hasNext();)
                                    {
                                        BindingEntry current = (BindingEntry)iterator.next();

                                        if (current.overrideLocation.equals(this.context.get("location")))
                                        {
                                            if (current.overrideTenant.equals(this.context.get("tenant")))
                                            {
                                                if (current.overrideProfile.equals(this.target))
                                                {
                                                    binding = current;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // A new local-extension override starts with all seventeen
                                    // permissions allowed.
                                    if (binding == null)
                                    {
                                        permissions.put("mute", new Boolean(true));
                                        permissions.put("hold", new Boolean(true));
                                        permissions.put("record", new Boolean(true));
                                        permissions.put("hangup", new Boolean(true));
                                        permissions.put("callVoicemail", new Boolean(true));
                                        permissions.put("callCellPhone", new Boolean(true));
                                        permissions.put("transferToVoicemail", new Boolean(true));
                                        permissions.put("transferToCellPhone", new Boolean(true));
                                        permissions.put("setUserStatus", new Boolean(true));
                                        permissions.put("setUserStatusNote", new Boolean(true));
                                        permissions.put("addExtensionDirectory", new Boolean(true));
                                        permissions.put("agentLogin", new Boolean(true));
                                        permissions.put("addMeetMeRoom", new Boolean(true));
                                        permissions.put("listenToVoiceMail", new Boolean(true));
                                        permissions.put("deleteVoiceMail", new Boolean(true));
                                        permissions.put("moveVoiceMail", new Boolean(true));
                                        permissions.put("pauseMember", new Boolean(true));

                                        // The store is changed and saved before the server state
                                        // is reset, so the reset runs only once the new override
                                        // is persisted.
                                        store.localOverrides.add(store.createLocalOverride((String)this.context.get("location"), (String)this.context.get("tenant"), 
                                            this.target, store.buildPermissionSet(permissions)));

                                        store.save();

                                        ISymphonyServer.resetServerState();

                                        return "";
                                    }

                                    return formatError(new StringBuilder("Local extension permissions for profile \"").append(this.target).append("\" are already active").toString(), true);

                                case 7:
                                    ParkingLotPermissionOverride override = null;

                                    for (Iterator iterator = store.parkingOverrides.iterator(); iterator.hasNext();)
                                    {
                                        ParkingLotPermissionOverride current = (ParkingLotPermissionOverride)iterator.next();

                                        if (current.overrideLocation.equals(this.context.get("location")))
                                        {
                                            if (current.overrideTenant.equals(this.context.get("tenant")))
                                            {
                                                if (current.overrideProfile.equals(this.target))
                                                {                                                     
                                                    // Parking entries also carry their own location,
                                                    // which must equal the context location. The create
                                                    // call below passes the context location in both
                                                    // positions, so a new entry passes this test.
                                                    if (current.location.equals(this.context.get("location")))
                                                    {                    
                                                        override = current;
                                                        break;   
                                                    }                                                                                                   
                                                }
                                            }
                                        }
                                    }

                                    if (override == null)
                                    {
                                        // A new parking override starts with all three parking
                                        // permissions allowed.
                                        permissions.put("park", new Boolean(true));
                                        permissions.put("unpark", new Boolean(true));
                                        permissions.put("setParkedCallNote", new Boolean(true));

                                        store.parkingOverrides.add(store.createParkingOverride((String)this.context.get("location"), (String)this.context.get("tenant"), 
                                            this.target, (String)this.context.get("location"), store.buildPermissionSet(permissions)));

                                        store.save();

                                        ISymphonyServer.resetServerState();

                                        return "";
                                    }

                                    return formatError(new StringBuilder("Parking lot permissions for profile \"").append(this.target).append("\" are already active").toString(), true);

                                default:
                                    return formatError("Invalid command. Type \"help\" for a list of commands", true);
                            }
                        }

                        return formatError("Invalid command. Type \"help\" for a list of commands", true);             
                    }   
                }
            }

            // Reached when the location, the tenant or the target profile is missing from the
            // settings.
            return formatError(new StringBuilder("Profile \"").append((String)this.context.get("profile")).append("\" not found").toString(), true);
        }

        return formatError("Invalid command. Type \"help\" for a list of commands", true);
    }

    /**
     * Unlike addPermissions, this does not look the location, tenant or profile up in the
     * settings. It only searches the stored overrides. At most one entry is removed per call.
     * Returns "" on success.
     */
    private String removePermissions(Command command)
    {
        PermissionSet permissionSet = AppDirectory.databaseConfig;

        if (this.mode == NodeType.PROFILE)
        {
            if (command.option != null)
            {
                // 5: local extension permissions, 7: parking lot permissions
                switch (objectTypeOrdinals()[command.option.ordinal()])
                {
                    case 5:
                        BindingEntry binding = null;

                        for (Iterator iterator = permissionSet.localOverrides.iterator(); iterator.hasNext();)
                        {
                            BindingEntry current = (BindingEntry)iterator.next();

                            if (current.overrideLocation.equals(this.context.get("location")))
                            {
                                if (current.overrideTenant.equals(this.context.get("tenant")))
                                {
                                    if (current.overrideProfile.equals(this.target))
                                    {
                                        binding = current;
                                        break;
                                    }
                                }
                            }
                        }

                        if (binding == null)
                            return formatError(new StringBuilder("Local extension permissions for profile \"").append(this.target).append("\" are not active").toString(), true);

                        permissionSet.localOverrides.remove(binding);

                        break;

                    case 7:
                        ParkingLotPermissionOverride override = null;

                        for (Iterator iterator = permissionSet.parkingOverrides.iterator(); iterator.hasNext();)
                        {
                            ParkingLotPermissionOverride current = (ParkingLotPermissionOverride)iterator.next();

                            if (current.overrideLocation.equals(this.context.get("location")))
                            {
                                if (current.overrideTenant.equals(this.context.get("tenant")))
                                {
                                    if (current.overrideProfile.equals(this.target))
                                    {
                                        // There is no break here, so when several entries match,
                                        // the last one found is removed.
                                        if (current.location.equals(this.context.get("location")))
                                            override = current;
                                    }
                                }
                            }
                        }

                        if (override == null)
                            return formatError(new StringBuilder("Parking lot permissions for profile \"").append(this.target).append("\" are not active").toString(), true);

                        permissionSet.parkingOverrides.remove(override);

                        break;

                    default:
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                }

                // Save and reset are shared by both cases. Error paths return before this point,
                // so a failed removal never saves.
                permissionSet.save();

                ISymphonyServer.resetServerState();

                return "";
            }

            return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }

        return formatError("Invalid command. Type \"help\" for a list of commands", true);
    }

    private static int[] commandOrdinals2;
}
