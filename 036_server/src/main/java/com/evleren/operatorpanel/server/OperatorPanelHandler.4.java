package com.evleren.operatorpanel.server;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OperatorPanelHandler implements RequestHandler {
    // access level that determines which requests are permitted
    private AccessLevel accessLevel = AccessLevel.SYSTEM;
    OperatorLocation location = null;
    Tenant2 tenant = null;

    private Reply deleteKey(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.deleteKey(request.getValue("location"), request.getValue("tenant"), request.getValue("key"));
        }
        
        // an empty result means the action was performed; a denied request answers "0000"
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }
        return reply;
    }

    private Reply deleteExtension(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.deleteExtension(request.getValue("location"), request.getValue("tenant"), request.getValue("extension"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply renameAgent(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.renameAgent(request.getValue("location"), request.getValue("tenant"), request.getValue("oldName"), request.getValue("newName"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply createAgentLogin(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            CopyOnWriteArrayList agentLoginList = new CopyOnWriteArrayList<>();
            int agentLoginListSize = request.getCount("agent");
            for(int i = 0; i < agentLoginListSize; ++i) {
                agentLoginList.add(request.getListValue("agent", i, "agent"));
            }
            returnValue = DateFormatSpec.createAgentLogin(request.getValue("location"), request.getValue("tenant"), request.getValue("extension"), request.getValue("name"), request.getValue("peerName"), request.getValue("alternateOriginationMethod"), request.getValue("voiceMailBox"), request.getValue("voiceMailBoxContext"), request.getValue("cellPhoneNumber"), request.getValue("email"), request.getValue("originatingContext"), request.getValue("redirectingContext"), request.getValue("agentLoginContext"), request.getValue("agentLoginInterface"), request.getValue("agentLoginName"), request.getValue("agentLoginPenalty"), request.getValue("musicOnHoldClass"), Boolean.parseBoolean(request.getValue("autoAnswer")), agentLoginList);
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply updateAgentLogin(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            CopyOnWriteArrayList agentLoginList = new CopyOnWriteArrayList<>();
            int agentLoginListSize = request.getCount("agent");
            for(int i = 0; i < agentLoginListSize; ++i) {
                agentLoginList.add(request.getListValue("agent", i, "agent"));
            }
            returnValue = DateFormatSpec.updateAgentLogin(request.getValue("location"), request.getValue("tenant"), request.getValue("extension"), request.getValue("name"), request.getValue("peerName"), request.getValue("alternateOriginationMethod"), request.getValue("voiceMailBox"), request.getValue("voiceMailBoxContext"), request.getValue("cellPhoneNumber"), request.getValue("email"), request.getValue("originatingContext"), request.getValue("redirectingContext"), request.getValue("agentLoginContext"), request.getValue("agentLoginInterface"), request.getValue("agentLoginName"), request.getValue("agentLoginPenalty"), request.getValue("musicOnHoldClass"), Boolean.parseBoolean(request.getValue("autoAnswer")), agentLoginList);
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply deleteQueue(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.deleteQueue(request.getValue("location"), request.getValue("tenant"), request.getValue("queue"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply renameKey(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.renameKey(request.getValue("location"), request.getValue("tenant"), request.getValue("oldName"), request.getValue("newName"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply createQueueMember(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.createQueueMember(request.getValue("location"), request.getValue("tenant"), request.getValue("name"), request.getValue("queue"), request.getValue("extension"), request.getValue("context"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply updateQueueMember(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.updateQueueMember(request.getValue("location"), request.getValue("tenant"), request.getValue("name"), request.getValue("queue"), request.getValue("extension"), request.getValue("context"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply clearMeetMeRoom(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.clearMeetMeRoom(request.getValue("location"), request.getValue("tenant"), request.getValue("meetMeRoom"), Boolean.parseBoolean(request.getValue("removeAllUsers")));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply renameMeetMe(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.renameMeetMe(request.getValue("location"), request.getValue("tenant"), request.getValue("oldName"), request.getValue("newName"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply createMeetMe(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.createMeetMe(request.getValue("location"), request.getValue("tenant"), request.getValue("name"), request.getValue("number"), request.getValue("extension"), request.getValue("context"), Boolean.parseBoolean(request.getValue("predefined")), Boolean.parseBoolean(request.getValue("announceUserCount")), Boolean.parseBoolean(request.getValue("announceJoinOrLeave")), Boolean.parseBoolean(request.getValue("musicOnHoldForOneUser")), Boolean.parseBoolean(request.getValue("quietMode")), Boolean.parseBoolean(request.getValue("allowUserToExitViaPound")), Boolean.parseBoolean(request.getValue("record")), Boolean.parseBoolean(request.getValue("presentMenuOnStar")), Boolean.parseBoolean(request.getValue("peerOriginate")));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply updateMeetMe(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.updateMeetMe(request.getValue("location"), request.getValue("tenant"), request.getValue("name"), request.getValue("number"), request.getValue("extension"), request.getValue("context"), Boolean.parseBoolean(request.getValue("predefined")), Boolean.parseBoolean(request.getValue("announceUserCount")), Boolean.parseBoolean(request.getValue("announceJoinOrLeave")), Boolean.parseBoolean(request.getValue("musicOnHoldForOneUser")), Boolean.parseBoolean(request.getValue("quietMode")), Boolean.parseBoolean(request.getValue("allowUserToExitViaPound")), Boolean.parseBoolean(request.getValue("record")), Boolean.parseBoolean(request.getValue("presentMenuOnStar")), Boolean.parseBoolean(request.getValue("peerOriginate")));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply deleteProfile(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.deleteProfile(request.getValue("location"), request.getValue("tenant"), request.getValue("profile"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply renameProfile2(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.renameProfile(request.getValue("location"), request.getValue("tenant"), request.getValue("oldName"), request.getValue("newName"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply createExtension(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            int extensionSize = request.getCount("extension");
            CopyOnWriteArrayList extensions = new CopyOnWriteArrayList<>();
            for(int i = 0; i < extensionSize; ++i) {
                extensions.add(request.getListValue("extension", i, "extNumber"));
            }
            returnValue = DateFormatSpec.createExtension(request.getValue("location"), request.getValue("tenant"), request.getValue("profile"), request.getValue("password"), request.getValue("jabberHost"), request.getValue("jabberDomain"), request.getValue("jabberResource"), request.getValue("jabberPort"), request.getValue("jabberUserName"), request.getValue("jabberPassword"), request.getValue("canViewEveryone"), request.getValue("chanSpyBarge"), AccountType.valueOf(request.getValue("edition")), request.getValue("unregisteredColor"), request.getValue("registeredColor"), request.getValue("ringingColor"), request.getValue("pendingColor"), request.getValue("localLinkedColor"), request.getValue("outsideLinkedColor"), request.getValue("queueLinkedColor"),  extensions);
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply updateExtension(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            int extensionSize = request.getCount("extension");
            CopyOnWriteArrayList extensions = new CopyOnWriteArrayList<>();
            for(int i = 0; i < extensionSize; ++i) {
                extensions.add(request.getListValue("extension", i, "extNumber"));
            }
            returnValue = DateFormatSpec.updateExtension(request.getValue("location"), request.getValue("tenant"), request.getValue("name"), request.getValue("password"), request.getValue("jabberHost"), request.getValue("jabberDomain"), request.getValue("jabberResource"), request.getValue("jabberPort"), request.getValue("jabberUserName"), request.getValue("jabberPassword"), request.getValue("canViewEveryone"), request.getValue("chanSpyBarge"), AccountType.valueOf(request.getValue("edition")), request.getValue("unregisteredColor"), request.getValue("registeredColor"), request.getValue("ringingColor"), request.getValue("pendingColor"), request.getValue("localLinkedColor"), request.getValue("outsideLinkedColor"), request.getValue("queueLinkedColor"), extensions);
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply updateColors(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = DateFormatSpec.updateColors(request.getValue("location"), request.getValue("tenant"), request.getValue("unregisteredColor"), request.getValue("registeredColor"), request.getValue("ringingColor"), request.getValue("pendingColor"), request.getValue("localLinkedColor"), request.getValue("outsideLinkedColor"), request.getValue("queueLinkedColor"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply deletePermissionGroup(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = PermissionCommands.deletePermissionGroup(request.getValue("location"), request.getValue("tenant"), request.getValue("permissionGroup"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply renamePermissionGroup(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = PermissionCommands.renamePermissionGroup(request.getValue("location"), request.getValue("tenant"), request.getValue("oldName"), request.getValue("newName"));
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

    private Reply updatePermissionGroupMembers(Request request) {
        Reply reply = new Reply(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AccessLevel.SYSTEM
                || (accessLevel == AccessLevel.LOCATION && location.getName().equals(request.getValue("location")))
                || (accessLevel == AccessLevel.TENANT && location.getName().equals(request.getValue("location")) && tenant.getName().equals(request.getValue("tenant")));
        String returnValue = null;
        if(allowed) {
            int memberListSize = request.getCount("member");
            CopyOnWriteArrayList memberList = new CopyOnWriteArrayList<>();
            for(int i = 0; i < memberListSize; ++i) {
                memberList.add(request.getListValue("member", i, "name"));
            }
            returnValue = PermissionCommands.updatePermissionGroupMembers(request.getValue("location"), request.getValue("tenant"), request.getValue("permissionGroup"), memberList);
        }
        
        if(allowed) {
            reply.setValue("message", returnValue);
            reply.setValue("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.setValue("message", "0000");
            reply.setValue("actionPerformed", "no");
        }

        return reply;
    }

}
