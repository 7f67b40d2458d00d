package com.evleren.operatorpanel.server;

import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;

// Request handler that executes client commands against the live switch state.
public final class OperatorPanelHandler implements RequestHandler
{
    // Fields and handler methods set below implement login, parked calls, directories, and room moderation.
    private ClientConnectionManager client	= null;
    OperatorLocation				location	= null;
    Tenant2							tenant		= null;
    private Profile					profile		= null;

    // Login operations and call control.
    private Response loginAgent(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        if (tenant.isLicensed())
        {
            // Permission depends on whether the extension is managed by this profile.
            if (profile.getExtensionData().containsKey(rq.getParameter("extension")))
                actionPerformed = ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                        "agentLogin");
            else
                actionPerformed = ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                        location.getLocationName(), tenant.getTenantName(), rq.getParameter("extension"), "agentLogin");
            if (actionPerformed)
                location.toggleAgentLogin(tenant.getTenantName(), rq.getParameter("extension"), rq.getParameter("agent"));
            rp.set("message", actionPerformed ? "" : "0000");
            rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    // Queue and agent controls.
    private Response loginDynamicAgent(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        if (tenant.isLicensed())
        {
            if (profile.getExtensionData().containsKey(rq.getParameter("extension")))
                actionPerformed = ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                        "agentLogin")
                        && ISymphonyServer.serverState.checkDynamicPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                                location.getLocationName(), tenant.getTenantName(), rq.getParameter("queue"), "dynamicLogin");
            else
                actionPerformed = ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                        location.getLocationName(), tenant.getTenantName(), rq.getParameter("extension"), "agentLogin")
                        && ISymphonyServer.serverState.checkDynamicPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                                location.getLocationName(), tenant.getTenantName(), rq.getParameter("queue"), "dynamicLogin");
            if (actionPerformed)
                location.changeDynamicAgentStatus(tenant.getTenantName(), rq.getParameter("extension"), rq.getParameter("queue"));
            rp.set("message", actionPerformed ? "" : "0000");
            rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response pauseQueueMember(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        if (tenant.isLicensed())
        {
            if (profile.getExtensionData().containsKey(rq.getParameter("extension")))
                actionPerformed = ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                        "pauseMember");
            else
                // If user can control the given extension then can control all of its members despite the given queue
                actionPerformed = ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                        location.getLocationName(), tenant.getTenantName(), rq.getParameter("extension"), "pauseMember");
            if (actionPerformed)
                location.pauseQueueMember(tenant.getTenantName(), rq.getParameter("queue"), rq.getParameter("member"));
            rp.set("message", actionPerformed ? "" : "0000");
            rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response setDoNotDisturb(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        if (tenant.isLicensed())
        {
            if (profile.getExtensionData().containsKey(rq.getParameter("extension")))
                actionPerformed = !tenant.isLicensed()
                        || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                                "doNotDisturb");
            else
                actionPerformed = !tenant.isLicensed()
                        || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                                location.getLocationName(), tenant.getTenantName(), rq.getParameter("extension"), "doNotDisturb");
            if (actionPerformed)
                location.setDnd(tenant.getTenantName(), rq.getParameter("extension"));
            rp.set("message", actionPerformed ? "" : "0000");
            rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    // Extension directories.
    private Response addExtensionDirectory(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        String		actionPerformed;
        if (tenant.isLicensed())
        {
            boolean permitted = ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                    "addExtensionDirectory");
            if (permitted)
            {
                actionPerformed = tenant.getMonitor().addDirectory(rq.getParameter("name"), rq.getParameter("owner"));
                rp.set("message", actionPerformed.equals("OK") ? "" : actionPerformed);
                rp.set("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
            }
            else
            {
                rp.set("message", "0000");
                rp.set("actionPerformed", "no");
            }
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response removeExtensionDirectory(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        String		actionPerformed;
        if (tenant.isLicensed())
        {
            actionPerformed = tenant.getMonitor().removeDirectory(rq.getParameter("name"), profile.getName());
            rp.set("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.set("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response renameExtensionDirectory(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        String		actionPerformed;
        if (tenant.isLicensed())
        {
            actionPerformed = tenant.getMonitor().renameDirectory(rq.getParameter("oldName"), rq.getParameter("newName"), profile.getName());
            rp.set("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.set("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response addExtensionToDirectory(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        String		actionPerformed;
        if (tenant.isLicensed())
        {
            actionPerformed = tenant.getMonitor().addExtensionToDirectory(rq.getParameter("directory"), rq.getParameter("extension"),
                    profile.getName());
            rp.set("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.set("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response removeExtensionFromDirectory(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        String		actionPerformed;
        if (tenant.isLicensed())
        {
            actionPerformed = tenant.getMonitor().removeExtensionFromDirectory(rq.getParameter("directory"), rq.getParameter("extension"),
                    profile.getName());
            rp.set("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.set("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response setDirectoryOwner(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        String		actionPerformed;
        if (tenant.isLicensed())
        {
            actionPerformed = tenant.getMonitor().setDirectoryOwner(rq.getParameter("directory"), rq.getParameter("owner"), profile.getName());
            rp.set("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.set("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response addUserToDirectory(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        String		actionPerformed;
        if (tenant.isLicensed())
        {
            actionPerformed = tenant.getMonitor().addUserToDirectory(rq.getParameter("directory"), rq.getParameter("user"), profile.getName());
            rp.set("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.set("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response removeUserFromDirectory(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        String		actionPerformed;
        if (tenant.isLicensed())
        {
            actionPerformed = tenant.getMonitor().removeUserFromDirectory(rq.getParameter("directory"), rq.getParameter("user"), profile.getName());
            rp.set("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.set("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    private Response setUserPermissions(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        String		actionPerformed;
        if (tenant.isLicensed())
        {
            actionPerformed = tenant.getMonitor().setUserPermissions(rq.getParameter("directory"), rq.getParameter("user"),
                    Boolean.parseBoolean(rq.getParameter("admin")), Boolean.parseBoolean(rq.getParameter("addExtension")),
                    Boolean.parseBoolean(rq.getParameter("removeExtension")), profile.getName());
            rp.set("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.set("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

    // Parked and held calls, call monitoring, and meet-me rooms.
    private Response unparkCall(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        if (profile.getExtensionData().containsKey(rq.getParameter("extension")))
            actionPerformed = !tenant.isLicensed()
                    || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                            location.getLocationName(), "unpark");
        else
            actionPerformed = !tenant.isLicensed()
                    || (ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                            location.getLocationName(), "unpark") && ISymphonyServer.serverState.checkPermission(location.getLocationName(),
                            tenant.getTenantName(), profile.getName(), location.getLocationName(), tenant.getTenantName(), rq.getParameter("extension"),
                            "transferTo"));
        if (actionPerformed)
        {
            String prefix = "";
            if (Config.settings.databaseType.equals("star2star"))
            {
                ParkedCallRecord parkedCall = null;
                for (Enumeration z = location.getParkedCalls().elements(); z.hasMoreElements(); )
                {
                    ParkedCallRecord candidate = (ParkedCallRecord)z.nextElement();
                    if (candidate.lotNumber.equals(rq.getParameter("lotNumber")))
                    {
                        parkedCall = candidate;
                        break;
                    }
                }
                // Without a matching parked call the lot number is dialled without a prefix.
                if (parkedCall != null)
                {
                    try
                    {
                        prefix = OperatorLocation.queryParkingPrefix(parkedCall.channel.getProxyServer());
                    }
                    catch (SQLException ex)
                    {
                        Logger.log(ex, Logger.errorLevel);
                    }
                }
            }
            location.originateCall(tenant.getTenantName(), rq.getParameter("extension"), prefix + rq.getParameter("lotNumber"));
        }
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response setParkedCallNote(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        actionPerformed = !tenant.isLicensed()
                || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                        location.getLocationName(), "setParkedCallNote");
        if (actionPerformed)
            location.setParkedCallNote(rq.getParameter("id"), rq.getParameter("note"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response setHeldCallNote(Request rq)
    {
        Response rp = new Response(rq.getName() + "Reply");
        location.setHeldCallNote(tenant.getTenantName(), rq.getParameter("extension"), rq.getParameter("id"), rq.getParameter("note"));
        rp.set("actionPerformed", "yes");
        return rp;
    }

    private Response monitorCall(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        if (profile.getExtensionData().containsKey(rq.getParameter("extension")))
            actionPerformed = !tenant.isLicensed()
                    || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(), "record");
        else
            actionPerformed = !tenant.isLicensed()
                    || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                            location.getLocationName(), tenant.getTenantName(), rq.getParameter("extension"), "record");
        if (actionPerformed)
            location.monitorCall(tenant.getTenantName(), rq.getParameter("extension"), rq.getParameter("id"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response stopMonitorCall(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        if (profile.getExtensionData().containsKey(rq.getParameter("extension")))
            actionPerformed = !tenant.isLicensed()
                    || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(), "record");
        else
            actionPerformed = !tenant.isLicensed()
                    || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                            location.getLocationName(), tenant.getTenantName(), rq.getParameter("extension"), "record");
        if (actionPerformed)
            location.stopMonitorCall(tenant.getTenantName(), rq.getParameter("extension"), rq.getParameter("id"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response muteUser(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        actionPerformed = !tenant.isLicensed()
                || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(), "mute");
        if (actionPerformed)
            location.muteUser(tenant.getTenantName(), rq.getParameter("roomNumber"), rq.getParameter("userNumber"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response unmuteUser(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        actionPerformed = !tenant.isLicensed()
                || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(), "mute");
        if (actionPerformed)
            location.unmuteUser(tenant.getTenantName(), rq.getParameter("roomNumber"), rq.getParameter("userNumber"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response muteSpy(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        actionPerformed = !tenant.isLicensed()
                || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(), "mute");
        if (actionPerformed)
            location.muteSpy(rq.getParameter("id"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response unmuteSpy(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        actionPerformed = !tenant.isLicensed()
                || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(), "mute");
        if (actionPerformed)
            location.unmuteSpy(rq.getParameter("id"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response muteUserInRoom(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        MeetMeRoom3	room			= tenant.getRoom(rq.getParameter("roomNumber"));
        if ((room != null) && (room.getTenant() != null))
            actionPerformed = (room.getTenant() == profile);
        else
            actionPerformed = !tenant.isLicensed()
                    || ISymphonyServer.serverState.checkRoomPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                            location.getLocationName(), tenant.getTenantName(), rq.getParameter("roomName"), "muteUser");
        if (actionPerformed)
            location.muteUser(tenant.getTenantName(), rq.getParameter("roomNumber"), rq.getParameter("userNumber"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response unmuteUserInRoom(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        MeetMeRoom3	room			= tenant.getRoom(rq.getParameter("roomNumber"));
        if ((room != null) && (room.getTenant() != null))
            actionPerformed = (room.getTenant() == profile);
        else
            actionPerformed = !tenant.isLicensed()
                    || ISymphonyServer.serverState.checkRoomPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                            location.getLocationName(), tenant.getTenantName(), rq.getParameter("roomName"), "muteUser");
        if (actionPerformed)
            location.unmuteUser(tenant.getTenantName(), rq.getParameter("roomNumber"), rq.getParameter("userNumber"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response kickUserFromRoom(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        MeetMeRoom3	room			= tenant.getRoom(rq.getParameter("roomNumber"));
        if ((room != null) && (room.getTenant() != null))
            actionPerformed = (room.getTenant() == profile);
        else
            actionPerformed = !tenant.isLicensed()
                    || ISymphonyServer.serverState.checkRoomPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                            location.getLocationName(), tenant.getTenantName(), rq.getParameter("roomName"), "kickUser");
        if (actionPerformed)
            location.kickUser(tenant.getTenantName(), rq.getParameter("roomNumber"), rq.getParameter("userNumber"));
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response bargeIntoCall(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        actionPerformed = !tenant.isLicensed()
                || ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                        location.getLocationName(), tenant.getTenantName(), rq.getParameter("bargieExtension"), "barge");
        if (actionPerformed)
        {
            if (profile.isListenOnly())
                location.spyOnCall(tenant.getTenantName(), rq.getParameter("bargerExtension"), rq.getParameter("id"));
            else
                location.bargeIntoCall(tenant.getTenantName(), rq.getParameter("bargerExtension"), rq.getParameter("id"));
        }
        rp.set("message", actionPerformed ? "" : "0000");
        rp.set("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private Response createMeetMeRoom(Request rq)
    {
        Response	rp				= new Response(rq.getName() + "Reply");
        boolean		actionPerformed	= false;
        if (tenant.isLicensed())
        {
            actionPerformed = ISymphonyServer.serverState.checkPermission(location.getLocationName(), tenant.getTenantName(), profile.getName(),
                    "addMeetMeRoom");
            String error = "";
            if (actionPerformed)
            {
                String roomNumber = ColumnUtil.hash(location.getLocationName() + tenant.getTenantName() + rq.getParameter("name") + new Date().getTime());
                String locationName = location.getLocationName();
                String tenantName = tenant.getTenantName();
                String name = rq.getParameter("name");
                boolean announceUserCount = Boolean.parseBoolean(rq.getParameter("announceUserCount"));
                boolean announceJoinOrLeave = Boolean.parseBoolean(rq.getParameter("announceJoinOrLeave"));
                boolean musicOnHoldForOneUser = Boolean.parseBoolean(rq.getParameter("musicOnHoldForOneUser"));
                boolean quietMode = Boolean.parseBoolean(rq.getParameter("quietMode"));
                boolean allowUserToExitViaPound = Boolean.parseBoolean(rq.getParameter("allowUserToExitViaPound"));
                boolean record = Boolean.parseBoolean(rq.getParameter("record"));
                boolean presentMenuOnStar = Boolean.parseBoolean(rq.getParameter("presentMenuOnStar"));
                boolean privateMode = Boolean.parseBoolean(rq.getParameter("privateMode"));
                boolean peerOriginate = Boolean.parseBoolean(rq.getParameter("peerOriginate"));
                OperatorLocation roomLocation = ISymphonyServer.getLocation(locationName);
                if (roomLocation == null)
                    error = "0027";
                else
                {
                    Tenant2 roomTenant = roomLocation.getTenant(tenantName);
                    if (roomTenant == null)
                        error = "0028";
                    else if (name.equals(""))
                        error = "0046";
                    else if (roomTenant.getRoomByName(name) != null)
                        error = "0061";
                    else
                    {
                        MeetMeRoomConfig roomConfig = Config.settings.createMeetMeRoom(locationName, tenantName, name, roomNumber, false,
                                announceUserCount, announceJoinOrLeave, musicOnHoldForOneUser, quietMode, allowUserToExitViaPound, record,
                                presentMenuOnStar, false, "", "", false, peerOriginate);
                        if (roomConfig == null)
                            error = "0065";
                        else
                        {
                            roomTenant.addRoom(roomConfig, profile, privateMode);
                            error = "";
                        }
                    }
                }
                if (error.equals(""))
                {
                    int inviteCount = rq.getParameterCount("invite");
                    for (int z = 0; z < inviteCount; z++)
                        location.originateToMeetMeRoom(tenant.getTenantName(), roomNumber, rq.getParameter("invite", z, "extension"));
                }
            }
            if (actionPerformed)
            {
                rp.set("message", error);
                rp.set("actionPerformed", error.equals("") ? "yes" : "no");
            }
            else
            {
                rp.set("message", "0000");
                rp.set("actionPerformed", "no");
            }
        }
        else
        {
            rp.set("message", "0001");
            rp.set("actionPerformed", "no");
        }
        return rp;
    }

}
