package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OperatorPanelHandler implements RequestHandler {
    // States
    private ClientConnectionManager client = null;
    private AuthState authState = AuthState.UNAUTHENTICATED;
    private AccessLevel accessLevel = AccessLevel.SYSTEM;
    OperatorLocation location = null;
    Tenant2 tenant = null;

    private static int[] codeTable;

    private Reply buildParkingLotReply(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean found = false;
        PermissionGroup2 pg = null;
        ParkingLotPermission p = null;

        // Find the permission group and then see if it
        // holds a parking lot permission entry for the location
        for (final PermissionGroup2 apg : (CopyOnWriteArrayList<PermissionGroup2>) Config.store.permissionGroups) {
            pg = apg;

            if (pg.location.equals(request.getParameter("location")) &&
                pg.tenant.equals(request.getParameter("tenant")) &&
                pg.name.equals(request.getParameter("permissionGroup"))) {
                for (final ParkingLotPermission app : (CopyOnWriteArrayList<ParkingLotPermission>) pg.members) {
                    p = app;

                    if (p.location.equals(request.getParameter("location"))) {
                        found = true;
                    }
                }

                break;
            }
        }

        if (found) {
            final String[] permissionNames = FieldNames.parkingLotFields;
            final String[] permissionValues = new String[permissionNames.length];

            if (((accessLevel == AccessLevel.TENANT) &&
                 ((!pg.location.equals(location.getLocationName())) ||
                  (!pg.tenant.equals(tenant.getTenantName())))) ||
                ((accessLevel == AccessLevel.LOCATION) &&
                 ((!pg.location.equals(location.getLocationName()))))) {
                for (int i = 0; i < permissionNames.length; i++) {
                    permissionValues[i] = String.valueOf(false);
                }

                reply.put("parkinglot", permissionNames, permissionValues);

                return reply;
            }

            final ConcurrentHashMap permissions = p.permissions;

            for (int i = 0; i < permissionNames.length; i++) {
                final AccessEntry e = (AccessEntry) permissions.get(permissionNames[i]);
                permissionValues[i] = String.valueOf(e.allowed);
            }

            reply.put("parkingLot", permissionNames, permissionValues);

            return reply;
        }

        return reply;
    }

    private Reply buildExtensionReply(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean found = false;
        PermissionGroup2 pg = null;

        for (final PermissionGroup2 apg : (CopyOnWriteArrayList<PermissionGroup2>) Config.store.permissionGroups) {
            pg = apg;

            if (pg.location.equals(request.getParameter("location")) &&
                pg.tenant.equals(request.getParameter("tenant")) &&
                pg.name.equals(request.getParameter("permissionGroup"))) {
                found = true;
                break;
            }
        }

        if (found) {
            final String[] permissionNames = ChannelIdentity.merge(new String[] { "name", },
                    FieldNames.extensionFields);

            // Only fill the "extension" elements if the
            // tenant and location are correct according
            // to the access level
            if (((accessLevel == AccessLevel.TENANT) &&
                 ((!pg.location.equals(location.getLocationName())) ||
                  (!pg.tenant.equals(tenant.getTenantName())))) ||
                ((accessLevel == AccessLevel.LOCATION) &&
                 ((!pg.location.equals(location.getLocationName()))))) {
                return reply;
            }

            for (final ExtensionPermission aep : (CopyOnWriteArrayList<ExtensionPermission>) pg.extensions) {
                final ExtensionPermission ep = aep;

                if (ep.location.equals(request.getParameter("location")) &&
                    ep.tenant.equals(request.getParameter("tenant"))) {
                    final String[] permissionValues = new String[permissionNames.length];
                    permissionValues[0] = ep.extension;

                    for (int i = 1; i < permissionNames.length; i++) {
                        final AccessEntry e = (AccessEntry) ep.permissions.get(permissionNames[i]);
                        permissionValues[i] = String.valueOf(e.allowed);
                    }

                    reply.put("extension", permissionNames, permissionValues);
                }
            }

            return reply;
        }

        return reply;
    }

    private Reply buildQueueReply(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean found = false;
        PermissionGroup2 pg = null;

        for (final PermissionGroup2 apg : (CopyOnWriteArrayList<PermissionGroup2>) Config.store.permissionGroups) {
            pg = apg;

            if (pg.location.equals(request.getParameter("location")) &&
                pg.tenant.equals(request.getParameter("tenant")) &&
                pg.name.equals(request.getParameter("permissionGroup"))) {
                found = true;
                break;
            }
        }

        if (found) {
            final String[] permissionNames = ChannelIdentity.merge(new String[] { "name", },
                    FieldNames.queueFields);

            if (((accessLevel == AccessLevel.TENANT) &&
                 ((!pg.location.equals(location.getLocationName())) ||
                  (!pg.tenant.equals(tenant.getTenantName())))) ||
                ((accessLevel == AccessLevel.LOCATION) &&
                 ((!pg.location.equals(location.getLocationName()))))) {
                return reply;
            }

            for (final QueueEntry2 aep : (CopyOnWriteArrayList<QueueEntry2>) pg.groups) {
                final QueueEntry2 ep = aep;

                if (ep.location.equals(request.getParameter("location")) &&
                    ep.tenant.equals(request.getParameter("tenant"))) {
                    final String[] permissionValues = new String[permissionNames.length];
                    permissionValues[0] = ep.queue;

                    for (int i = 1; i < permissionNames.length; i++) {
                        final AccessEntry e = (AccessEntry) ep.permissions.get(permissionNames[i]);
                        permissionValues[i] = String.valueOf(e.allowed);
                    }

                    reply.put("queue", permissionNames, permissionValues);
                }
            }

            return reply;
        }

        return reply;
    }

    private Reply buildMeetMeRoomReply(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean found = false;
        PermissionGroup2 pg = null;

        for (final PermissionGroup2 apg : (CopyOnWriteArrayList<PermissionGroup2>) Config.store.permissionGroups) {
            pg = apg;

            if (pg.location.equals(request.getParameter("location")) &&
                pg.tenant.equals(request.getParameter("tenant")) &&
                pg.name.equals(request.getParameter("permissionGroup"))) {
                found = true;
                break;
            }
        }

        if (found) {
            final String[] permissionNames = ChannelIdentity.merge(new String[] { "name", },
                    FieldNames.meetMeRoomFields);

            if (((accessLevel == AccessLevel.TENANT) &&
                 ((!pg.location.equals(location.getLocationName())) ||
                  (!pg.tenant.equals(tenant.getTenantName())))) ||
                ((accessLevel == AccessLevel.LOCATION) &&
                 ((!pg.location.equals(location.getLocationName()))))) {
                return reply;
            }

            for (final MeetMeRoomEntry aep : (CopyOnWriteArrayList<MeetMeRoomEntry>) pg.rules) {
                final MeetMeRoomEntry ep = aep;

                if (ep.location.equals(request.getParameter("location")) &&
                    ep.tenant.equals(request.getParameter("tenant"))) {
                    final String[] permissionValues = new String[permissionNames.length];
                    permissionValues[0] = ep.room;

                    for (int i = 1; i < permissionNames.length; i++) {
                        final AccessEntry e = (AccessEntry) ep.permissions.get(permissionNames[i]);
                        permissionValues[i] = String.valueOf(e.allowed);
                    }

                    reply.put("meetMeRoom", permissionNames, permissionValues);
                }
            }

            return reply;
        }

        return reply;
    }

    private Reply buildSelfReply(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        final String[] permissionNames = FieldNames.selfFields;
        boolean found = false;
        DefaultProfile dp = null;

        for (final DefaultProfile adp : (CopyOnWriteArrayList<DefaultProfile>) Config.store.profiles) {
            dp = adp;

            if ((dp.location.equals(request.getParameter("location"))) &&
                (dp.tenant.equals(request.getParameter("tenant"))) &&
                (dp.profile.equals(request.getParameter("profile")))) {
                found = true;
                break;
            }
        }

        if (found) {
            if (((accessLevel == AccessLevel.TENANT) &&
                 ((!dp.location.equals(location.getLocationName())) ||
                  (!dp.tenant.equals(tenant.getTenantName())))) ||
                ((accessLevel == AccessLevel.LOCATION) &&
                 ((!dp.location.equals(location.getLocationName()))))) {
                return reply;
            }

            final String[] permissionValues = new String[permissionNames.length];

            for (int i = 0; i < permissionNames.length; i++) {
                final AccessEntry e = (AccessEntry) dp.settings.get(permissionNames[i]);
                permissionValues[i] = String.valueOf(e.allowed);
            }

            reply.put("self", permissionNames, permissionValues);
        }

        return reply;
    }

    private Reply buildProfileParkingLotReply(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        final String[] permissionNames = FieldNames.parkingLotFields;
        boolean found = false;
        ParkingLotPermissionOverride plpo = null;

        for (final ParkingLotPermissionOverride aplpo : (CopyOnWriteArrayList<ParkingLotPermissionOverride>) Config.store.parkingLotPermissionOverrides) {
            plpo = aplpo;

            if ((plpo.overrideLocation.equals(request.getParameter("location"))) &&
                (plpo.overrideTenant.equals(request.getParameter("tenant"))) &&
                (plpo.overrideProfile.equals(request.getParameter("profile")))) {
                found = true;
                break;
            }
        }

        if (found) {
            if (((accessLevel == AccessLevel.TENANT) &&
                 ((!plpo.overrideLocation.equals(location.getLocationName())) ||
                  (!plpo.overrideTenant.equals(tenant.getTenantName())))) ||
                ((accessLevel == AccessLevel.LOCATION) &&
                 ((!plpo.overrideLocation.equals(location.getLocationName()))))) {
                return reply;
            }

            final String[] permissionValues = new String[permissionNames.length];

            for (int i = 0; i < permissionNames.length; i++) {
                final AccessEntry e = (AccessEntry) plpo.extensions.get(permissionNames[i]);
                permissionValues[i] = String.valueOf(e.allowed);
            }

            reply.put("parkingLot", permissionNames, permissionValues);
        }

        return reply;
    }

    private Reply buildProfileExtensionReply(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        final String[] permissionNames = ChannelIdentity.merge(new String[] { "name", },
                FieldNames.extensionFields);

        for (ExtensionGrant aeg : (CopyOnWriteArrayList<ExtensionGrant>) Config.store.extensionGrants) {
            final ExtensionGrant eg = aeg;

            if ((eg.location.equals(request.getParameter("location"))) &&
                (eg.tenant.equals(request.getParameter("tenant"))) &&
                (eg.profile.equals(request.getParameter("profile")))) {
                if (((accessLevel == AccessLevel.TENANT) &&
                     ((!eg.location.equals(location.getLocationName())) ||
                      (!eg.tenant.equals(tenant.getTenantName())))) ||
                    ((accessLevel == AccessLevel.LOCATION) &&
                     ((!eg.location.equals(location.getLocationName()))))) {
                    continue;
                }

                final String[] permissionValues = new String[permissionNames.length];
                permissionValues[0] = eg.extension;

                for (int i = 1; i < permissionNames.length; i++) {
                    final AccessEntry e = (AccessEntry) eg.permissions.get(permissionNames[i]);
                    permissionValues[i] = String.valueOf(e.allowed);
                }

                reply.put("extension", permissionNames, permissionValues);
            }
        }

        return reply;
    }

    private Reply buildProfileQueueReply(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        final String[] permissionNames = ChannelIdentity.merge(new String[] { "name", },
                FieldNames.queueFields);

        for (QueueGrant aeg : (CopyOnWriteArrayList<QueueGrant>) Config.store.queueGrants) {
            final QueueGrant eg = aeg;

            if ((eg.location.equals(request.getParameter("location"))) &&
                (eg.tenant.equals(request.getParameter("tenant"))) &&
                (eg.profile.equals(request.getParameter("profile")))) {
                if (((accessLevel == AccessLevel.TENANT) &&
                     ((!eg.location.equals(location.getLocationName())) ||
                      (!eg.tenant.equals(tenant.getTenantName())))) ||
                    ((accessLevel == AccessLevel.LOCATION) &&
                     ((!eg.location.equals(location.getLocationName()))))) {
                    continue;
                }

                final String[] permissionValues = new String[permissionNames.length];
                permissionValues[0] = eg.queue;

                for (int i = 1; i < permissionNames.length; i++) {
                    final AccessEntry e = (AccessEntry) eg.permissions.get(permissionNames[i]);
                    permissionValues[i] = String.valueOf(e.allowed);
                }

                reply.put("queue", permissionNames, permissionValues);
            }
        }

        return reply;
    }

    private Reply buildProfileMeetMeRoomReply(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        final String[] permissionNames = ChannelIdentity.merge(new String[] { "name", },
                FieldNames.meetMeRoomFields);

        for (MeetMeRoomGrant aeg : (CopyOnWriteArrayList<MeetMeRoomGrant>) Config.store.meetMeRoomGrants) {
            final MeetMeRoomGrant eg = aeg;

            if ((eg.location.equals(request.getParameter("location"))) &&
                (eg.tenant.equals(request.getParameter("tenant"))) &&
                (eg.profile.equals(request.getParameter("profile")))) {
                if (((accessLevel == AccessLevel.TENANT) &&
                     ((!eg.location.equals(location.getLocationName())) ||
                      (!eg.tenant.equals(tenant.getTenantName())))) ||
                    ((accessLevel == AccessLevel.LOCATION) &&
                     ((!eg.location.equals(location.getLocationName()))))) {
                    continue;
                }

                final String[] permissionValues = new String[permissionNames.length];
                permissionValues[0] = eg.room;

                for (int i = 1; i < permissionNames.length; i++) {
                    final AccessEntry e = (AccessEntry) eg.permissions.get(permissionNames[i]);
                    permissionValues[i] = String.valueOf(e.allowed);
                }

                reply.put("meetMeRoom", permissionNames, permissionValues);
            }
        }

        return reply;
    }

    private Reply startActionThread(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location"))))) {
            allowed = true;
            new LocationLoadThread(this, request).start();
        } else {
            allowed = false;
        }

        reply.put("message", allowed ? "" : "0000");
        reply.put("actionPerformed", allowed ? "yes" : "no");

        return reply;
    }

    private Reply removeLocation(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if (accessLevel == AccessLevel.SYSTEM) {
            allowed = true;
            message = DateFormatSpec.removeLocation(request.getParameter("location"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply renameLocation(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if (accessLevel == AccessLevel.SYSTEM) {
            allowed = true;
            message = DateFormatSpec.renameLocation(request.getParameter("oldName"),
                    request.getParameter("newName"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply updateLocation(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location"))))) {
            allowed = true;
        } else {
            allowed = false;
        }

        if (allowed) {
            if ((accessLevel == AccessLevel.LOCATION) &&
                (location.getLocationName().equals(request.getParameter("location")))) {
                request.getParameter("location");
                final String newHost = request.getParameter("host");
                final String newPort = request.getParameter("port");
                final String newLogin = request.getParameter("login");
                final String newPassword = request.getParameter("password");
                final String newOriginateTimeout = request.getParameter("originateTimeout");
                request.getParameter("jabberHost");
                final String newJabberPort = request.getParameter("jabberPort");
                final String adminPassword = request.getParameter("adminPassword");

                message = DateFormatSpec.updateConnectedLocation(newHost, newPort, newLogin, newPassword,
                        newOriginateTimeout, newJabberPort, adminPassword);
                new ServerConfigThread(this, request).start();
            } else {
                message = DateFormatSpec.updateLocation(request.getParameter("location"),
                        request.getParameter("host"), request.getParameter("port"),
                        request.getParameter("login"), request.getParameter("password"),
                        request.getParameter("originateTimeout"),
                        request.getParameter("jabberHost"), request.getParameter("jabberDomain"),
                        request.getParameter("jabberResource"), request.getParameter("jabberPort"),
                        Boolean.valueOf(request.getParameter("maskJabberUserNameWithProfile"))
                               .booleanValue(),
                        Boolean.valueOf(request.getParameter("logJabberMessages")).booleanValue(),
                        request.getParameter("adminPassword"),
                        Boolean.valueOf(request.getParameter("deviceUserMode")).booleanValue(),
                        Boolean.valueOf(request.getParameter("reloadOnDialPlanReload"))
                               .booleanValue(),
                        Boolean.valueOf(request.getParameter("forceClientUpdate")).booleanValue(),
                        request.getParameter("voiceMailDirectory"));
            }
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply addLocation(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if (accessLevel == AccessLevel.SYSTEM) {
            allowed = true;
            message = DateFormatSpec.addLocation(request.getParameter("name"),
                    request.getParameter("host"), request.getParameter("port"),
                    request.getParameter("login"), request.getParameter("password"),
                    request.getParameter("originateTimeout"), request.getParameter("jabberHost"),
                    request.getParameter("jabberDomain"), request.getParameter("jabberResource"),
                    request.getParameter("jabberPort"),
                    Boolean.valueOf(request.getParameter("maskJabberUserNameWithProfile"))
                           .booleanValue(),
                    Boolean.valueOf(request.getParameter("logJabberMessages")).booleanValue(),
                    request.getParameter("adminPassword"),
                    Boolean.valueOf(request.getParameter("deviceUserMode")).booleanValue(),
                    Boolean.valueOf(request.getParameter("reloadOnDialPlanReload")).booleanValue(),
                    Boolean.valueOf(request.getParameter("forceClientUpdate")).booleanValue(),
                    request.getParameter("voiceMailDirectory"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply setTenantStatus(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location")))) ||
            ((accessLevel == AccessLevel.TENANT) &&
             (location.getLocationName().equals(request.getParameter("location"))) &&
             (tenant.getTenantName().equals(request.getParameter("tenant"))))) {
            allowed = true;
            message = DateFormatSpec.setTenantStatus(request.getParameter("location"),
                    request.getParameter("tenant"), request.getParameter("status"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply renameTenant(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location")))) ||
            ((accessLevel == AccessLevel.TENANT) &&
             (location.getLocationName().equals(request.getParameter("location"))) &&
             (tenant.getTenantName().equals(request.getParameter("tenant"))))) {
            allowed = true;
            message = DateFormatSpec.renameTenant(request.getParameter("location"),
                    request.getParameter("tenant"), request.getParameter("oldName"),
                    request.getParameter("newName"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply setTenantStatusAndType(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location")))) ||
            ((accessLevel == AccessLevel.TENANT) &&
             (location.getLocationName().equals(request.getParameter("location"))) &&
             (tenant.getTenantName().equals(request.getParameter("tenant"))))) {
            allowed = true;
            message = DateFormatSpec.setTenantStatusAndType(request.getParameter("location"),
                    request.getParameter("tenant"), request.getParameter("status"),
                    request.getParameter("type"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply changeTenantStatusAndType(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location")))) ||
            ((accessLevel == AccessLevel.TENANT) &&
             (location.getLocationName().equals(request.getParameter("location"))) &&
             (tenant.getTenantName().equals(request.getParameter("tenant"))))) {
            allowed = true;
            message = DateFormatSpec.changeTenantStatusAndType(request.getParameter("location"),
                    request.getParameter("tenant"), request.getParameter("status"),
                    request.getParameter("type"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply addTenant(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location"))))) {
            allowed = true;
            message = DateFormatSpec.addTenant(request.getParameter("location"),
                    request.getParameter("tenant"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply renameProfile(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location"))))) {
            allowed = true;
            message = DateFormatSpec.renameProfile(request.getParameter("location"),
                    request.getParameter("oldName"), request.getParameter("newName"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply updateTenantSettings(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location")))) ||
            ((accessLevel == AccessLevel.TENANT) &&
             (location.getLocationName().equals(request.getParameter("location"))) &&
             (tenant.getTenantName().equals(request.getParameter("tenant"))))) {
            allowed = true;

            message = DateFormatSpec.updateTenantSettings(request.getParameter("location"),
                    request.getParameter("tenant"), request.getParameter("adminPassword"),
                    request.getParameter("originatingContext"),
                    request.getParameter("redirectingContext"),
                    request.getParameter("agentLoginContext"),
                    request.getParameter("musicOnHoldClass"),
                    request.getParameter("recordFileNameParseString"),
                    request.getParameter("recordFileExtension"),
                    Boolean.parseBoolean(request.getParameter("recordMixMode")),
                    Boolean.parseBoolean(request.getParameter("pageStatusEnabled")),
                    request.getParameter("pageContext"),
                    Boolean.parseBoolean(request.getParameter("ringingStatusEnabled")),
                    request.getParameter("outsideLineNumber"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }

    private Reply addTenantSettings(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AccessLevel.SYSTEM) ||
            ((accessLevel == AccessLevel.LOCATION) &&
             (location.getLocationName().equals(request.getParameter("location"))))) {
            allowed = true;

            message = DateFormatSpec.addTenantSettings(request.getParameter("location"),
                    request.getParameter("name"), request.getParameter("adminPassword"),
                    request.getParameter("originatingContext"),
                    request.getParameter("redirectingContext"),
                    request.getParameter("agentLoginContext"),
                    request.getParameter("musicOnHoldClass"),
                    request.getParameter("recordFileNameParseString"),
                    request.getParameter("recordFileExtension"),
                    Boolean.parseBoolean(request.getParameter("recordMixMode")),
                    Boolean.parseBoolean(request.getParameter("pageStatusEnabled")),
                    request.getParameter("pageContext"),
                    Boolean.parseBoolean(request.getParameter("ringingStatusEnabled")),
                    request.getParameter("outsideLineNumber"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.put("message", message);
            reply.put("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.put("message", "0000");
            reply.put("actionPerformed", "no");
        }

        return reply;
    }
}
