package com.evleren.operatorpanel.server;
import java.util.Enumeration;

public final class OperatorPanelHandler implements RequestHandler {
    private ConnectionManager connectionManager = null;
    private AuthenticationState authenticationState = AuthenticationState.UNAUTHENTICATED;
    private AccessScope accessScope = AccessScope.SYSTEM;
    private Connection connection = null;
    Location location = null;
    Tenant tenant = null;
    private Profile profile = null;
    private static int disconnectDelay = 1000;

    private Reply removeRoomUsers(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        if (this.tenant.usesAccessControl()) {
            MeetMeRoom3 room = this.tenant.findRoomByName(request.getValue("name"));
            String message = null;
            boolean performAction = false;
            if ((room != null) && (room.getOwner() == this.profile)) {
                performAction = true;
                String locationName = this.location.getName();
                String tenantName = this.tenant.getName();
                String roomName = request.getValue("name");
                boolean removeAllUsers = Boolean.parseBoolean(request.getValue("removeAllUsers"));
                // the room is looked up again through the server's own location and tenant
                Location roomLocation = ISymphonyServer.getLocation(locationName);
                if (roomLocation == null) {
                    message = "0027";
                } else {
                    Tenant roomTenant = roomLocation.getTenant(tenantName);
                    if (roomTenant == null) {
                        message = "0028";
                    } else {
                        MeetMeRoom3 targetRoom = roomTenant.findRoomByName(roomName);
                        if (targetRoom == null) {
                            message = "0060";
                        } else {
                            roomTenant.removeRoomUsers(targetRoom.getNumber(), removeAllUsers);
                            message = "";
                        }
                    }
                }
            }
            if (performAction) {
                reply.setValue("message", message);
                reply.setValue("actionPerformed", message.equals("") ? "yes" : "no");
            } else {
                reply.setValue("message", "0000");
                reply.setValue("actionPerformed", "no");
            }
        } else {
            reply.setValue("message", "0001");
            reply.setValue("actionPerformed", "no");
        }
        return reply;
    }

    private Reply updateRoomSettings(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        if (this.tenant.usesAccessControl()) {
            MeetMeRoom3 room = this.tenant.findRoomByNumber(request.getValue("roomNumber"));
            if (room != null) {
                if (room.getOwner() == this.profile) {
                    room.setAnnounceUserCount(Boolean.parseBoolean(request.getValue("announceUserCount")));
                    room.setAnnounceJoinOrLeave(Boolean.parseBoolean(request.getValue("announceJoinOrLeave")));
                    room.setMusicOnHoldForOneUser(Boolean.parseBoolean(request.getValue("musicOnHoldForOneUser")));
                    room.setQuietMode(Boolean.parseBoolean(request.getValue("quietMode")));
                    room.setAllowUserToExitViaPound(Boolean.parseBoolean(request.getValue("allowUserToExitViaPound")));
                    room.setRecord(Boolean.parseBoolean(request.getValue("record")));
                    room.setPresentMenuOnStar(Boolean.parseBoolean(request.getValue("presentMenuOnStar")));
                    room.setPrivateMode(Boolean.parseBoolean(request.getValue("privateMode")));
                    reply.setValue("actionPerformed", "yes");
                    reply.setValue("message", "");
                } else {
                    reply.setValue("actionPerformed", "no");
                    reply.setValue("message", "0000");
                }
            } else {
                reply.setValue("actionPerformed", "no");
                reply.setValue("message", "0002");
            }
        } else {
            reply.setValue("message", "0001");
            reply.setValue("actionPerformed", "no");
        }
        return reply;
    }

    private Reply originateCall(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        boolean performAction = true;
        if (performAction && this.tenant.containsExtension(request.getValue("to")) && this.tenant.usesAccessControl() && (! ISymphonyServer.serverState.checkExtensionAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("to"), "originateTo"))) {
            performAction = false;
        }
        if (performAction) {
            new OriginateCallThread(this, request).start();
        }
        reply.setValue("message", performAction ? "" : "0000");
        reply.setValue("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private Reply hangupCall(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        boolean performAction = true;
        if (performAction && this.tenant.usesAccessControl() && (! ISymphonyServer.serverState.checkAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), "hangup"))) {
            performAction = false;
        }
        if (performAction) {
            this.location.hangup(request.getValue("id"));
        }
        reply.setValue("message", performAction ? "" : "0000");
        reply.setValue("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private Reply callVoicemail(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        boolean performAction = true;
        if (this.profile.getExtensions().containsKey(request.getValue("toExtension"))) {
            if (this.tenant.usesAccessControl() && (! ISymphonyServer.serverState.checkAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), "callVoicemail"))) {
                performAction = false;
            }
        } else {
            if (this.tenant.usesAccessControl() && (! ISymphonyServer.serverState.checkExtensionAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("toExtension"), "callVoicemail"))) {
                performAction = false;
            }
        }
        if (performAction) {
            this.location.callVoicemail(this.tenant.getName(), request.getValue("fromExtension"), request.getValue("toExtension"));
        }
        reply.setValue("message", performAction ? "" : "0000");
        reply.setValue("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private Reply callCellPhone(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        boolean performAction = true;
        if (this.profile.getExtensions().containsKey(request.getValue("toExtension"))) {
            if (this.tenant.usesAccessControl() && (! ISymphonyServer.serverState.checkAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), "callCellPhone"))) {
                performAction = false;
            }
        } else {
            if (this.tenant.usesAccessControl() && (! ISymphonyServer.serverState.checkExtensionAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("toExtension"), "callCellPhone"))) {
                performAction = false;
            }
        }
        if (performAction) {
            this.location.callCellPhone(this.tenant.getName(), request.getValue("fromExtension"), request.getValue("toExtension"));
        }
        reply.setValue("message", performAction ? "" : "0000");
        reply.setValue("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private Reply joinMeetMeRoom(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        boolean performAction = true;
        if (performAction && this.tenant.usesAccessControl()) {
            MeetMeRoom3 room = this.tenant.findRoomByNumber(request.getValue("roomNumber"));
            if (room != null) {
                if (room.getOwner() != null) {
                    performAction = room.getOwner() == this.profile;
                } else {
                    performAction = ISymphonyServer.serverState.checkRoomAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("roomName"), "originateTo");
                }
                if (performAction) {
                    this.location.joinMeetMeRoom(this.tenant.getName(), request.getValue("roomNumber"), request.getValue("extension"));
                }
                reply.setValue("message", performAction ? "" : "0000");
                reply.setValue("actionPerformed", performAction ? "yes" : "no");
            } else {
                reply.setValue("message", "0002");
                reply.setValue("actionPerformed", "no");
            }
        } else {
            reply.setValue("message", "0001");
            reply.setValue("actionPerformed", "no");
        }
        return reply;
    }

    private Reply setCallType(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        this.location.setCallType(request.getValue("id"), request.getValue("type"));
        reply.setValue("message", "");
        reply.setValue("actionPerformed", "yes");
        return reply;
    }

    private Reply transferCall(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        boolean performAction;
        Extension2 extension = null;
        if (request.getValue("id").equals("")) {
            reply.setValue("actionPerformed", "no");
            reply.setValue("message", "0005");
            return reply;
        }
        if (this.tenant.usesAccessControl()) {
            boolean sourceAllowed;
            // checking access to source type being stealable
            if (request.getValue("sourceType").equals("queue")) {
                sourceAllowed = ISymphonyServer.serverState.checkQueueAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("source"), "stealCall");
            } else if (request.getValue("sourceType").equals("hold")) {
                Enumeration extensions = this.profile.getExtensions().elements();
                sourceAllowed = true;
                while (extensions.hasMoreElements()) {
                    Extension2 currentExtension = (Extension2) extensions.nextElement();
                    if (currentExtension.getHeldCalls().containsKey(request.getValue("target"))) {
                        extension = currentExtension;
                        break;
                    }
                }
            } else if (request.getValue("sourceType").equals("extension")) {
                sourceAllowed = this.profile.getExtensions().containsKey(request.getValue("source"));
                if (ISymphonyServer.getMode().equals("star2star") && this.profile.getAccountType() == AccountType.PERSONAL) {
                    sourceAllowed = this.profile.getExtensions().containsKey(request.getValue("source"));
                } else if (! sourceAllowed) {
                    sourceAllowed = ISymphonyServer.serverState.checkExtensionAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("source"), "stealCall");
                }
                extension = this.tenant.findExtension(request.getValue("source"));
            } else if (request.getValue("sourceType").equals("meetMeRoom")) {
                MeetMeRoom3 room = this.tenant.findRoomByNumber(request.getValue("source"));
                if (room != null) {
                    if (room.getOwner() == this.profile) {
                        sourceAllowed = true;
                    } else {
                        sourceAllowed = ISymphonyServer.serverState.checkRoomAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), room.getName(), "stealCall");
                    }
                } else {
                    reply.setValue("actionPerformed", "no");
                    reply.setValue("message", "0006");
                    return reply;
                }
            } else {
                reply.setValue("actionPerformed", "no");
                reply.setValue("message", "0007");
                return reply;
            }
            boolean targetAllowed;
            // checking access to target type
            if (request.getValue("targetType").equals("hold")) {
                targetAllowed = ISymphonyServer.serverState.checkAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), "hold");
            } else if (request.getValue("targetType").equals("park")) {
                targetAllowed = ISymphonyServer.serverState.checkLocationAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), "park");
            } else if (request.getValue("targetType").equals("extension")) {
                targetAllowed = this.profile.getExtensions().containsKey(request.getValue("target"));
                if (! targetAllowed) {
                    targetAllowed = ISymphonyServer.serverState.checkExtensionAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("target"), "transferTo");
                }
            } else if (request.getValue("targetType").equals("queue")) {
                targetAllowed = ISymphonyServer.serverState.checkQueueAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("target"), "transferTo");
            } else if (request.getValue("targetType").equals("voicemail")) {
                targetAllowed = this.profile.getExtensions().containsKey(request.getValue("target"));
                if (targetAllowed) {
                    targetAllowed = ISymphonyServer.serverState.checkAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), "transferToVoicemail");
                } else {
                    targetAllowed = ISymphonyServer.serverState.checkExtensionAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("target"), "transferToVoicemail");
                }
            } else if (request.getValue("targetType").equals("cellphone")) {
                targetAllowed = this.profile.getExtensions().containsKey(request.getValue("target"));
                if (targetAllowed) {
                    targetAllowed = ISymphonyServer.serverState.checkAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), "transferToCellPhone");
                } else {
                    targetAllowed = ISymphonyServer.serverState.checkExtensionAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("target"), "transferToCellPhone");
                }
            } else if (request.getValue("targetType").equals("meetMeRoom")) {
                MeetMeRoom3 room = this.tenant.findRoomByNumber(request.getValue("target"));
                if (room != null) {
                    if (room.getOwner() == this.profile) {
                        targetAllowed = true;
                    } else {
                        targetAllowed = ISymphonyServer.serverState.checkRoomAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), room.getName(), "transferTo");
                    }
                } else {
                    reply.setValue("actionPerformed", "no");
                    reply.setValue("message", "0006");
                    return reply;
                }
            } else {
                reply.setValue("actionPerformed", "no");
                reply.setValue("message", "0008");
                return reply;
            }
            performAction = sourceAllowed && targetAllowed;
        } else {
            performAction = true;
        }
        // Performing the target action if access validated successfully
        if (performAction) {
            if (request.getValue("targetType").equals("hold")) {
                this.location.holdCall(this.tenant.getName(), request.getValue("target"), request.getValue("id"));
            } else if (request.getValue("targetType").equals("park")) {
                this.location.parkCall(this.tenant.getName(), request.getValue("target"), request.getValue("id"));
            } else if (request.getValue("targetType").equals("extension")) {
                if (Boolean.parseBoolean(request.getValue("assisted"))) {
                    this.location.assistedTransfer(this.tenant.getName(), request.getValue("id"), request.getValue("source"), request.getValue("target"), this.profile.getName(), false);
                } else {
                    this.location.transferToExtension(this.tenant.getName(), request.getValue("id"), request.getValue("target"), extension);
                }
            } else if (request.getValue("targetType").equals("queue")) {
                this.location.transferToQueue(this.tenant.getName(), request.getValue("target"), request.getValue("id"));
            } else if (request.getValue("targetType").equals("voicemail")) {
                this.location.transferToVoicemail(this.tenant.getName(), request.getValue("id"), request.getValue("target"), extension);
            } else if (request.getValue("targetType").equals("cellphone")) {
                if (Boolean.parseBoolean(request.getValue("assisted"))) {
                    this.location.assistedTransfer(this.tenant.getName(), request.getValue("id"), request.getValue("source"), request.getValue("target"), this.profile.getName(), true);
                } else {
                    this.location.transferToCellPhone(this.tenant.getName(), request.getValue("id"), request.getValue("target"), extension);
                }
            } else if (request.getValue("targetType").equals("meetMeRoom")) {
                this.location.transferToMeetMeRoom(this.tenant.getName(), request.getValue("target"), request.getValue("id"));
            }
        }
        reply.setValue("message", performAction ? "" : "0000");
        reply.setValue("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private Reply listenVoiceMail(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        if (this.tenant.usesAccessControl()) {
            if (! ISymphonyServer.serverState.checkAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), "listenToVoiceMail")) {
                reply.setValue("message", "0000");
                reply.setValue("actionPerformed", "no");
            } else {
                VoiceMailFolder folder = request.getValue("folder").equals("inbox") ? VoiceMailFolder.INBOX : request.getValue("folder").equals("old") ? VoiceMailFolder.OLD  : request.getValue("folder").equals("work") ? VoiceMailFolder.WORK : request.getValue("folder").equals("family") ? VoiceMailFolder.FAMILY : VoiceMailFolder.FRIENDS;
                this.location.playVoiceMail(this.tenant.getName(), request.getValue("originatingExtension"), request.getValue("mailBoxExtension"), folder, request.getValue("voiceMailId"), this.profile);
                reply.setValue("message", "");
                reply.setValue("actionPerformed", "yes");
            }
        } else {
            reply.setValue("message", "0001");
            reply.setValue("actionPerformed", "no");
        }
        return reply;
    }

    private Reply deleteVoiceMail(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        if (this.tenant.usesAccessControl()) {
            if (! ISymphonyServer.serverState.checkAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), "deleteVoiceMail")) {
                reply.setValue("message", "0000");
                reply.setValue("actionPerformed", "no");
            } else {
                VoiceMailFolder folder = request.getValue("folder").equals("inbox") ? VoiceMailFolder.INBOX : request.getValue("folder").equals("old") ? VoiceMailFolder.OLD : request.getValue("folder").equals("work") ? VoiceMailFolder.WORK : request.getValue("folder").equals("family") ? VoiceMailFolder.FAMILY : VoiceMailFolder.FRIENDS;
                this.location.deleteVoiceMail(this.tenant.getName(), request.getValue("mailBoxExtension"), folder, request.getValue("voiceMailId"));
                reply.setValue("actionPerformed", "yes");
                reply.setValue("message", "");
            }
        } else {
            reply.setValue("message", "0001");
            reply.setValue("actionPerformed", "no");
        }
        return reply;
    }

    private Reply moveVoiceMail(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        if (this.tenant.usesAccessControl()) {
            if (! ISymphonyServer.serverState.checkAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), "moveVoiceMail")) {
                reply.setValue("message", "0000");
                reply.setValue("actionPerformed", "no");
            } else {
                VoiceMailFolder source = request.getValue("sourceFolder").equals("inbox") ? VoiceMailFolder.INBOX : request.getValue("sourceFolder").equals("old") ? VoiceMailFolder.OLD : request.getValue("sourceFolder").equals("work") ? VoiceMailFolder.WORK : request.getValue("sourceFolder").equals("family") ? VoiceMailFolder.FAMILY  : VoiceMailFolder.FRIENDS;
                VoiceMailFolder destination = request.getValue("destinationFolder").equals("inbox") ? VoiceMailFolder.INBOX : request.getValue("destinationFolder").equals("old") ? VoiceMailFolder.OLD : request.getValue("destinationFolder").equals("work") ? VoiceMailFolder.WORK : request.getValue("destinationFolder").equals("family") ? VoiceMailFolder.FAMILY  : VoiceMailFolder.FRIENDS;
                this.location.moveVoiceMail(this.tenant.getName(), request.getValue("mailBoxExtension"), source, destination, request.getValue("voiceMailId"));
                reply.setValue("actionPerformed", "yes");
                reply.setValue("message", "");
            }
        } else {
            reply.setValue("message", "0001");
            reply.setValue("actionPerformed", "no");
        }
        return reply;
    }

    private Reply forwardVoiceMail(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        if (this.tenant.usesAccessControl()) {
            if (! ISymphonyServer.serverState.checkExtensionAccess(this.location.getName(), this.tenant.getName(), this.profile.getName(), this.location.getName(), this.tenant.getName(), request.getValue("destinationExtension"), "forwardVoiceMailTo")) {
                reply.setValue("message", "0000");
                reply.setValue("actionPerformed", "no");
            } else {
                VoiceMailFolder source = request.getValue("sourceFolder").equals("inbox") ? VoiceMailFolder.INBOX : request.getValue("sourceFolder").equals("old") ? VoiceMailFolder.OLD : request.getValue("sourceFolder").equals("work") ? VoiceMailFolder.WORK : request.getValue("sourceFolder").equals("family") ? VoiceMailFolder.FAMILY : VoiceMailFolder.FRIENDS;
                this.location.forwardVoiceMail(this.tenant.getName(), request.getValue("mailBoxExtension"), request.getValue("destinationExtension"), source, request.getValue("voiceMailId"));
                reply.setValue("actionPerformed", "yes");
                reply.setValue("message", "");
            }
        } else {
            reply.setValue("message", "0001");
            reply.setValue("actionPerformed", "no");
        }
        return reply;
    }

    private AuthenticationResponse authenticationFailed(String logMessage, String message) {
        Logger.log(logMessage, 0);
        return authenticationReply(false, message, true);
    }

    private AuthenticationResponse authenticationReply(boolean authenticated, String message, boolean closeConnection) {
        Reply reply = new Reply("AuthenticationReply");
        reply.setValue("authenticated", authenticated ? "yes" : "no");
        reply.setValue("message", message);
        return new AuthenticationResponse(this, reply, closeConnection);
    }

    // failed authentication that also tells the client where to fetch an update
    private AuthenticationResponse authenticationFailedWithUpdate(String logMessage, String message, int httpPort, boolean forceClientUpdate) {
        Logger.log(logMessage, 0);
        Reply reply = new Reply("AuthenticationReply");
        reply.setValue("authenticated", "no");
        reply.setValue("message", message);
        reply.setValue("httpPort", String.valueOf(httpPort));
        reply.setValue("forceClientUpdate", String.valueOf(forceClientUpdate));
        return new AuthenticationResponse(this, reply, true);
    }

    public final void disconnect(boolean unregister) {
        try {
            Thread.sleep(disconnectDelay);
        } catch (InterruptedException e) {
            Logger.logException(e, Logger.ERROR);
        }
        this.connection.setHandler((RequestHandler) null);
        switch (this.authenticationState) {
            case ADMIN_AUTHENTICATED:
                ISymphonyServer.adminConnections.removeAdminConnection(this.connection);
                break;
            case CLIENT_AUTHENTICATED:
                this.location.getClientRegistry().removeConnection(this.connection);
                this.tenant.removeClient(this.connection.getClient());
                break;
            default:
                break;
        }
        this.connection.close();
        if (unregister) {
            this.connectionManager.removeHandler(this);
        }
    }
}
