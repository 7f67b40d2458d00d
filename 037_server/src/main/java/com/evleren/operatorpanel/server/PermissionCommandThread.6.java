package com.evleren.operatorpanel.server;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each helper returns its output as a string: the listing, an empty string on success, or a
 * formatError message. Lookups key on context "location" and "tenant" and on target.
 */
public final class PermissionCommandThread extends Thread
{
    private CliServer connection = null;
    private ObjectType mode = null;
    /**
     * Name of the object the current mode works on. Tenant listings use it as the tenant name. The
     * other methods use it as a profile, extension or group inside context "tenant".
     */
    private String target = "";
    /**
     * Maps each PanelSetting to its PermissionSetting. A setting with no entry here is rejected by
     * setProperty for this mode.
     */
    private ConcurrentHashMap properties = null;
    private ConcurrentHashMap context = null;
    /**
     * Set by setProperty after a value is accepted. setProperty itself never saves.
     */
    private boolean isModified = false;

    /**
     * Lists the tenant's profile logins, each followed by a line separator. For profiles "a" and
     * "b" the result is "a" + sep + "b" + sep. An existing tenant with no profiles gives an empty
     * string, not an error.
     */
    private String listProfileNames()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenant = (TenantConfig) location.subEntries.get(target);
            if (tenant != null)
            {
                Enumeration enumerator = tenant.scheduleConfigs.elements();
                while (enumerator.hasMoreElements())
                {
                    r += ((Profile2) enumerator.nextElement()).login + TextUtil.lineSeparator();
                }
            }
            else
            {
                // The error replaces the text rather than being appended to it. A missing location
                // gives the same tenant message as a missing tenant.
                r = formatError("Tenant \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Tenant \"" + target + "\" not found", true);
        }

        return r;
    }

    private String listQueueNames()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenant = (TenantConfig) location.subEntries.get(target);
            if (tenant != null)
            {
                Enumeration enumerator = tenant.queueConfigs.elements();
                while (enumerator.hasMoreElements())
                {
                    r += ((QueueEntry) enumerator.nextElement()).name + TextUtil.lineSeparator();
                }
            }
            else
            {
                r = formatError("Tenant \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Tenant \"" + target + "\" not found", true);
        }

        return r;
    }

    private String listRingNames()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenant = (TenantConfig) location.subEntries.get(target);
            if (tenant != null)
            {
                Enumeration enumerator = tenant.ruleConfigs.elements();
                while (enumerator.hasMoreElements())
                {
                    r += ((MeetMeRoomConfig) enumerator.nextElement()).name + TextUtil.lineSeparator();
                }
            }
            else
            {
                r = formatError("Tenant \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Tenant \"" + target + "\" not found", true);
        }

        return r;
    }

    /**
     * Unlike the settings-based listings, this reads the permission store. A tenant with no
     * groups, or one that does not exist, both give an empty string with no error.
     */
    private String listTenantEntries()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        Iterator enumerator = db.groups.iterator();
        while (enumerator.hasNext())
        {
            PermissionGroup group = (PermissionGroup) enumerator.next();
            if (group.location.equals(context.get("location")) &&
                group.tenant.equals(target))
            {
                r += group.name + TextUtil.lineSeparator();
            }
        }

        return r;
    }

    private String listItemNames()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenant = (TenantConfig) location.subEntries.get(target);
            if (tenant != null)
            {
                Enumeration enumerator = tenant.itemConfigs.elements();
                while (enumerator.hasMoreElements())
                {
                    r += ((TenantItem) enumerator.nextElement()).name + TextUtil.lineSeparator();
                }
            }
            else
            {
                r = formatError("Tenant \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Tenant \"" + target + "\" not found", true);
        }

        return r;
    }

    /**
     * Any lookup value other than 5 or 8 for the current mode leaves the result empty.
     */
    private String listExtensionLines()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        switch (commandOrdinals2()[mode.ordinal()])
        {
            // Collects every override whose location, tenant and owner all match, so several lines
            // can come back.
            case 5:
                Iterator enumerator = db.extensionOverrides.iterator();
                while (enumerator.hasNext())
                {
                    ExtensionPermissionOverride override = (ExtensionPermissionOverride) enumerator.next();

                    if (override.location.equals(context.get("location")) &&
                        override.tenant.equals(context.get("tenant")) &&
                        override.owner.equals(target))
                    {
                        r += override.value + TextUtil.lineSeparator();
                    }
                }
                break;
            // Stops at the first group with this name in the location and tenant. Any later group
            // with the same name is never listed.
            case 8:
                Iterator enumerator_ = db.groups.iterator();
                while (enumerator_.hasNext())
                {
                    PermissionGroup group = (PermissionGroup) enumerator_.next();
                    if (group.location.equals(context.get("location")) &&
                        group.tenant.equals(context.get("tenant")) &&
                        group.name.equals(target))
                    {
                        Iterator enumer = group.extensionPermissions.iterator();
                        while (enumer.hasNext())
                        {
                            ExtensionPermission permission = (ExtensionPermission) enumer.next();
                            r += permission.name + TextUtil.lineSeparator();
                        }
                        // Returning here skips the rest of the group scan. If no group matches,
                        // the empty string is returned below.
                        return r;
                    }
                }
        }

        return r;
    }

    /**
     * Same shape as listExtensionLines, but reads queue overrides and group permissions.
     */
    private String listPermissionEntries()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        switch (commandOrdinals2()[mode.ordinal()])
        {
            case 5:
                Iterator enumerator = db.queueOverrides.iterator();
                while (enumerator.hasNext())
                {
                    QueuePermissionOverride override = (QueuePermissionOverride) enumerator.next();
                    if (override.location.equals(context.get("location")) &&
                        override.tenant.equals(context.get("tenant")) &&
                        override.owner.equals(target))
                    {
                        r += override.value + TextUtil.lineSeparator();
                    }
                }
                break;
            case 8:
                Iterator enumerator_ = db.groups.iterator();
                while (enumerator_.hasNext())
                {
                    PermissionGroup group = (PermissionGroup) enumerator_.next();
                    if (group.location.equals(context.get("location")) &&
                        group.tenant.equals(context.get("tenant")) &&
                        group.name.equals(target))
                    {
                        Iterator enumer = group.groupPermissions.iterator();
                        while (enumer.hasNext())
                        {
                            GroupPermission permission = (GroupPermission) enumer.next();
                            r += permission.name + TextUtil.lineSeparator();
                        }

                        return r;
                    }
                }
        }

        return r;
    }


    /**
     * Same shape as listExtensionLines, but reads meet-me room overrides and permissions.
     */
    private String listGroupEntries()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        switch (commandOrdinals2()[mode.ordinal()])
        {
            case 5:
                Iterator enumerator = db.meetMeRoomOverrides.iterator();
                while (enumerator.hasNext())
                {
                    MeetMeRoomOverride override = (MeetMeRoomOverride) enumerator.next();
                    if (override.location.equals(context.get("location")) &&
                        override.tenant.equals(context.get("tenant")) &&
                        override.owner.equals(target))
                    {
                        r += override.value + TextUtil.lineSeparator();
                    }
                }
                break;
            case 8:
                Iterator enumerator_ = db.groups.iterator();
                while (enumerator_.hasNext())
                {
                    PermissionGroup group = (PermissionGroup) enumerator_.next();
                    if (group.location.equals(context.get("location")) &&
                        group.tenant.equals(context.get("tenant")) &&
                        group.name.equals(target))
                    {
                        Iterator enumer = group.meetMeRoomPermissions.iterator();
                        while (enumer.hasNext())
                        {
                            MeetMeRoomPermission permission = (MeetMeRoomPermission) enumer.next();
                            r += permission.name + TextUtil.lineSeparator();
                        }

                        return r;
                    }
                }
        }

        return r;
    }

    /**
     * Here target is a profile inside context "tenant". A missing location, tenant or profile all
     * report the profile as not found.
     */
    private String listDeviceEntries()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenantConfig = (TenantConfig) location.subEntries.get(context.get("tenant"));
            if (tenantConfig != null)
            {
                Profile2 profileConfig = (Profile2) tenantConfig.scheduleConfigs.get(target);
                if (profileConfig != null)
                {
                    Iterator enumerator = profileConfig.profileExtensions.iterator();
                    while (enumerator.hasNext())
                    {
                        r += (String) enumerator.next() + TextUtil.lineSeparator();
                    }
                }
                else
                {
                    r = formatError("Profile \"" + target + "\" not found", true);
                }
            }
            else
            {
                r = formatError("Profile \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Profile \"" + target + "\" not found", true);
        }

        return r;
    }

    /**
     * Here target is an extension inside context "tenant". A missing location, tenant or extension
     * all report the extension as not found.
     */
    private String listProfileExtensions()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenantConfig = (TenantConfig) location.subEntries.get(context.get("tenant"));
            if (tenantConfig != null)
            {
                Extension2 extensionConfig = (Extension2) tenantConfig.extensionConfigs.get(target);
                if (extensionConfig != null)
                {
                    Iterator enumerator = extensionConfig.agentExtensions.iterator();
                    while (enumerator.hasNext())
                    {
                        r += (String) enumerator.next() + TextUtil.lineSeparator();
                    }
                }
                else
                {
                    r = formatError("Extension \"" + target + "\" not found", true);
                }
            }
            else
            {
                r = formatError("Extension \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Extension \"" + target + "\" not found", true);
        }

        return r;
    }

    /**
     * Lists member profiles of the first group in this location and tenant named target. An
     * unknown group gives an empty string, not an error.
     */
    private String listExtensionAgents()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        Iterator enumerator = db.groups.iterator();
        while (enumerator.hasNext())
        {
            PermissionGroup group = (PermissionGroup) enumerator.next();
            if (group.location.equals(context.get("location")) &&
                group.tenant.equals(context.get("tenant")) &&
                group.name.equals(target))
            {
                Iterator enumer = group.members.iterator();
                while (enumer.hasNext())
                {
                    Member member = (Member) enumer.next();
                    r += member.profile + TextUtil.lineSeparator();
                }

                return r;
            }
        }

        return r;
    }

    /**
     * value must not be null, since it is trimmed first. The required check runs before the type
     * check, so a blank required value gets the blank message whatever its type. A blank optional
     * value still goes through the type check, so "" is rejected where only fixed words are
     * accepted.
     */
    private String setProperty(PanelSetting setting, String value)
    {
        String trimmed = value.trim();
        
        PermissionSetting property = (PermissionSetting) properties.get(setting);
        if (property != null)
        {
            if (property.required && trimmed.equals(""))
            {
                return formatError("The property \"" + setting.toString().toLowerCase() + "\" cannot be blank", true);
            }
            else
            {
                // Types with no case below are stored trimmed, with no check.
                switch (valueTypeOrdinals()[property.type.ordinal()])
                {
                    case 2:
                        if (! TextUtil.isDigits(trimmed))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be numeric", true);
                        }
                        break;
                    // Matching ignores case, and the value is stored in lower case, so "TRUE" is
                    // stored as "true".
                    case 3:
                        if (! trimmed.toLowerCase().equals("true") &&
                            ! trimmed.toLowerCase().equals("false"))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified as \"true\" or \"false\"", true);
                        }
                        trimmed = trimmed.toLowerCase();
                        break;
                    // Matching ignores case. "Allow" is stored as "true" and "DENY" as "false".
                    case 4:
                        if (! trimmed.toLowerCase().equals("allow") &&
                            ! trimmed.toLowerCase().equals("deny"))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified as \"allow\" or \"deny\"", true);
                        }
                        // allow/deny is stored as true/false
                        trimmed = trimmed.toLowerCase().equals("allow") ? "true" : "false";
                        break;
                    case 5:
                        if (! trimmed.toLowerCase().equals("out") &&
                            ! trimmed.toLowerCase().equals("available") &&
                            ! trimmed.toLowerCase().equals("unavailable"))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified as \"available\", \"unavailable\", or \"out\"", true);
                        }
                        trimmed = trimmed.toLowerCase();
                        break;
                    case 6:
                        if (! trimmed.toLowerCase().equals("personal") &&
                            ! trimmed.toLowerCase().equals("operator") &&
                            ! trimmed.toLowerCase().equals("call_center"))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified as \"personal\", \"operator\", or \"call_center\"", true);
                        }
                        trimmed = trimmed.toLowerCase();
                        break;
                    // Only accepted if parseColor returns non-null. The trimmed text is stored as
                    // typed, not the parsed result.
                    case 7:
                        if (ServerConfig.settingsLoader.parseColor(trimmed) == null)
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified in the format ###,###,### where ### is a number between 0 and 255", true);
                        }
                }

                // Reached only when every check above has passed. The PermissionSetting held in
                // properties is changed in place.
                property.value = trimmed;

                isModified = true;

                return "";
            }
        }
        else
        {
            return formatError("\"" + setting.toString().toLowerCase() + "\" is not a valid property for this mode. Type \"help\" for a list of properties", true);
        }
    }

    /**
     * Adds an extension to the profile named target. The extension must exist in the tenant's
     * settings. The live Profile is changed first, then the settings list, then the settings are
     * saved. Success returns an empty string.
     */
    private String addExtensionToProfile(String input)
    {
        ServerSettings serverSettings = ServerConfig.settingsLoader;
        String ext = input.trim();
        if (ext.equals(""))
        {
            return formatError("Please provide an extension", true);
        }
        else
        {
            LocationConfig location = (LocationConfig) serverSettings.locations.get(context.get("location"));
            if (location != null)
            {
                TenantConfig tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                if (tenant != null)
                {
                    if (tenant.extensionConfigs.containsKey(ext))
                    {
                        Profile2 profile = (Profile2) tenant.scheduleConfigs.get(target);
                        if (profile != null)
                        {
                            AsteriskActionHandler server = ISymphonyServer.getLocation((String) context.get("location"));
                            if (server != null)
                            {
                                Tenant tenant2 = server.getTenant((String) context.get("tenant"));
                                if (tenant2 != null)
                                {
                                    Profile p = tenant2.getProfile(target);
                                    if (p != null)
                                    {
                                        // Duplicates are checked against the settings list, not
                                        // the live Profile.
                                        if (! profile.profileExtensions.contains(ext))
                                        {
                                            p.addExtension(ext, true);

                                            profile.profileExtensions.add(ext);

                                            ServerConfig.settingsLoader.save();

                                            return "";
                                        }
                                        else
                                        {
                                            return formatError("This profile already contains the extension \"" + ext + "\"", true);
                                        }
                                    }
                                }
                            }

                            // Reached when the profile exists in settings but the live location,
                            // tenant or Profile is missing. Nothing is changed in that case.
                            return formatError("Profile \"" + target + "\" not found", true);
                        }
                        else
                        {
                            return formatError("Profile \"" + target + "\" not found", true);
                        }
                    }
                }
            }

            // Reached for an unknown extension and also when the location or tenant settings are
            // missing.
            return formatError("Extension \"" + ext + "\" not found in this tenant", true);
        }
    }

    /**
     * Adds an agent to the extension named target. The agent text is only trimmed and checked for
     * blank; it is not looked up in the tenant. The live PbxExtension is updated before the
     * settings list and the save.
     */
    private String addAgentToExtension(String input)
    {
        ServerSettings serverSettings = ServerConfig.settingsLoader;
        String ext = input.trim();
        if (ext.equals(""))
        {
            return formatError("Please provide an agent", true);
        }
        else
        {
            Extension2 extension = null;

            LocationConfig location = (LocationConfig) serverSettings.locations.get(context.get("location"));
            if (location != null)
            {
                TenantConfig tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                if (tenant != null)
                {
                    extension = (Extension2) tenant.extensionConfigs.get(target);
                    if (extension == null)
                    {
                        return formatError("Extension \"" + target + "\" not found", true);
                    }
                }
            }

            AsteriskActionHandler server = ISymphonyServer.getLocation((String) context.get("location"));
            if (server != null)
            {
                Tenant tenant2 = server.getTenant((String) context.get("tenant"));
                if (tenant2 != null)
                {
                    PbxExtension p = tenant2.getExtension(target);
                    if (p != null)
                    {
                        if (! extension.agentExtensions.contains(ext))
                        {
                            p.addAgent(ext);

                            extension.agentExtensions.add(ext);

                            ServerConfig.settingsLoader.save();

                            return "";
                        }
                        else
                        {
                            return formatError("This extension already contains the agent \"" + ext + "\"", true);
                        }
                    }
                }
            }

            // Reached when the live location, tenant or extension is missing. Nothing is changed
            // in that case.
            return formatError("Extension \"" + target + "\" not found", true);
        }
    }

    /**
     * Adds a profile to the permission group named target. The profile must exist in the tenant's
     * settings, and it must not belong to any other group of the same location and tenant.
     */
    private String addProfileToGroup(String input)
    {
        PermissionStore db = ServerConfig.databaseConfig;
        ServerSettings settingsDb = ServerConfig.settingsLoader;
        String ent = input.trim();
        if (ent.equals(""))
        {
            return formatError("Please provide a member", true);
        }
        else
        {
            LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
            if (location != null)
            {
                TenantConfig tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                if (tenant != null)
                {
                    if (tenant.scheduleConfigs.containsKey(ent))
                    {
                        // A profile may only belong to one permission group of the tenant
                        boolean duplicate = false;
                        PermissionGroup group = null;
                        // A fresh list of the target group's current members. It is passed whole
                        // to setGroupMembers, so it must hold every existing member plus the new
                        // one.
                        CopyOnWriteArrayList lines = new CopyOnWriteArrayList();
                        Iterator enumerator = db.groups.iterator();
                        while (enumerator.hasNext())
                        {
                            PermissionGroup grp = (PermissionGroup) enumerator.next();
                            if (grp.location.equals(context.get("location")) &&
                                grp.tenant.equals(context.get("tenant")))
                            {
                                // One pass over the groups both finds the target group and checks
                                // every other group for the profile.
                                if (grp.name.equals(target))
                                {
                                    group = grp;
                                    Iterator enumer = grp.members.iterator();
                                    while (enumer.hasNext())
                                    {
                                        Member member = (Member) enumer.next();
                                        lines.add(member.profile);
                                    }
                                }
                                else
                                {
                                    Iterator enumer = grp.members.iterator();
                                    while (enumer.hasNext())
                                    {
                                        Member member = (Member) enumer.next();
                                        // Other groups' members are matched on location.name and
                                        // tenant.name from settings, not on the context values.
                                        if (member.location.equals(location.name) &&
                                            member.tenant.equals(tenant.name) &&
                                            member.profile.equals(ent))
                                        {
                                            duplicate = true;
                                            // Leaves only the member loop. The outer scan
                                            // continues, but the result is already settled.
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // The other-group check comes before the group-exists check. If the
                        // profile sits in group B and the target group is missing, the other-group
                        // message is returned.
                        if (! duplicate)
                        {
                            if (group != null)
                            {
                                // Membership in this same group is checked separately so it gets
                                // its own message.
                                if (! lines.contains(ent))
                                {
                                    lines.add(ent);
                                    
                                    // The store is updated, then saved, and only then is
                                    // resetServerState called, so the reset runs after the new
                                    // member list has been saved.
                                    ServerConfig.databaseConfig.setGroupMembers(location.name, tenant.name, group.name, lines);
                                    ServerConfig.databaseConfig.save();

                                    ISymphonyServer.resetServerState();

                                    return "";
                                }
                                else
                                {
                                    return formatError("The profile \"" + ent + "\" is already a member of this group", true);
                                }
                            }
                            else
                            {
                                return formatError("Permission group \"" + target + "\" not found", true);
                            }
                        }
                        else
                        {
                            return formatError("The profile \"" + ent + "\" is already a member of another group", true);
                        }
                    }
                }
            }

            // Reached for a profile missing from the tenant and also when the location or tenant
            // settings are missing.
            return formatError("Profile \"" + ent + "\" not found in this tenant", true);
        }
    }

}
