package com.evleren.operatorpanel.server;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves operator panel requests for one connection. It is scoped by accessLevel and, below
 * SYSTEM, by the location and tenant fields. Every handler answers with a reply whose command is
 * the request command plus "Reply".
 */
public final class OperatorPanelHandler implements RequestHandler {
   private ClientConnectionManager client = null;
   private AuthState authState = AuthState.UNAUTHENTICATED;
   /**
    * Defaults to SYSTEM, so every permission gate passes until a narrower scope is assigned.
    */
   private AccessLevel accessLevel;
   private ClientConnection connection;
   /**
    * Must be non-null whenever accessLevel is LOCATION or TENANT, since the gates dereference it.
    * Under SYSTEM the gates never reach it.
    */
   OperatorLocation location;
   /**
    * Must be non-null under TENANT scope for the gates. The extension, agent, status and queue
    * queries also dereference it, whatever the scope.
    */
   Tenant2 tenant;
   /**
    * Read by the extension, held-call, queue and visibility code, so it has to be set before
    * those handlers run.
    */
   private Profile profile;
   private static int maxRecentLogins = 1000;
   private static int[] clientTypeOrdinals;
   private static int[] profileCodes;
   private static int[] codeTable;
   private static int[] sequenceIds;

   public OperatorPanelHandler(ClientConnectionManager manager, ClientConnection clientConnection) {
      this.accessLevel = AccessLevel.SYSTEM;
      this.connection = null;
      this.location = null;
      this.tenant = null;
      this.profile = null;
      Logger.log("Creating client request handler IP:" + clientConnection.getSocket().getInetAddress().toString(), 0);
      this.client = manager;
      this.connection = clientConnection;
      clientConnection.setHandler(this);
      clientConnection.start();
   }

   public final void onConnectionLost(Exception exception) {
      new StringBuilder("Cleint connection lost IP:").append(this.connection.getSocket().getInetAddress().toString());
      Logger.logException(exception, Logger.errorLevel);
      this.disconnect(true);
   }

   public final ClientConnection getConnection() {
      return this.connection;
   }

   public final AuthState getLoginType() {
      return this.authState;
   }

   public final OperatorLocation getLocation() {
      return this.location;
   }

   public final void handleRequest(String messageId, Request request) {
      Reply reply = new Reply("nomatch");
      ChannelSession session = null;
      String requestName;

      if ((requestName = request.getName()).equals("logout")) {
         OperatorPanelHandler handler = this;
         String message = "Client logged out. IP:" + handler.connection.getSocket().getInetAddress().toString() + " Login Type:" + handler.authState;
         switch(loginTypeOrdinals()[handler.authState.ordinal()]) {
         case 2:
            message = message + " Type: Admin Admin Type:" + handler.accessLevel;
            if (handler.location != null) {
               message = message + " Location:" + handler.location.getName();
            }

            if (handler.tenant != null) {
               message = message + " Tenant:" + handler.tenant.getName();
            }
            break;
         case 3:
            message = message + " Location:" + handler.location.getName() + " Tenant:" + handler.tenant.getName() + " Profile:" + handler.profile.getName();
         }

         Logger.log(message, 0);
         session = new ChannelSession(handler, new Reply("logoutRequestReply"), true);
      } else {
         switch(loginTypeOrdinals()[this.authState.ordinal()]) {
         // not logged in yet: only login requests are accepted
         case 1:
            if (requestName.equals("adminLoginRequest")) {
               session = this.handleAdminLogin(request);
            } else if (requestName.equals("clientLoginRequest")) {
               session = this.handleLogin(request);
            } else {
               session = this.replyAuthFailure("Login Failed: Recived unknown login request type.", "0082");
            }
            break;
         // admin requests
         case 2:
            if (requestName.equals("getLocationElementsRequest")) {
               reply = this.listLocations(request);
            } else if (requestName.equals("getTenantElementsRequest")) {
               reply = this.listTenants(request);
            } else if (requestName.equals("getStatusElementsRequest")) {
               reply = this.listStatuses(request);
            } else if (requestName.equals("getExtensionElementsRequest")) {
               reply = this.listExtensions(request);
            } else if (requestName.equals("getQueueElementsRequest")) {
               reply = this.listQueues(request);
            } else if (requestName.equals("getMeetMeRoomElementsRequest")) {
               reply = this.listMeetMeRooms(request);
            } else if (requestName.equals("getProfileElementsRequest")) {
               reply = this.listProfiles(request);
            } else if (requestName.equals("getLocationPropertiesRequest")) {
               Reply result = new Reply(request.getName() + "Reply");
               LocationConfig locationConfig;
               OperatorLocation onlineLocation;
               if ((locationConfig = (LocationConfig)Config.instance.locations.get(request.get("location"))) != null && (onlineLocation = ISymphonyServer.getLocation(request.get("location"))) != null) {
                  if (this.accessLevel != AccessLevel.TENANT && (this.accessLevel != AccessLevel.LOCATION || locationConfig.name.equals(this.location.getName()))) {
                     result.put("host", locationConfig.host);
                     result.put("port", String.valueOf(locationConfig.port));
                     result.put("login", locationConfig.login);
                     result.put("password", locationConfig.password);
                     result.put("originateTimeout", String.valueOf(locationConfig.originateTimeout));
                     result.put("jabberHost", locationConfig.jabberHost);
                     result.put("jabberDomain", locationConfig.jabberDomain);
                     result.put("jabberResource", locationConfig.jabberResource);
                     result.put("jabberPort", String.valueOf(locationConfig.jabberPort));
                     result.put("maskJabberUserNameWithProfile", String.valueOf(locationConfig.maskJabberUserNameWithProfile));
                     result.put("logJabberMessages", String.valueOf(locationConfig.logJabberMessages));
                     result.put("adminPassword", locationConfig.adminPassword);
                     result.put("deviceUserMode", String.valueOf(locationConfig.deviceUserMode));
                     result.put("reloadOnDialPlanReload", String.valueOf(locationConfig.reloadOnDialPlanReload));
                     result.put("forceClientUpdate", String.valueOf(locationConfig.forceClientUpdate));
                     result.put("connected", String.valueOf(onlineLocation.isConnected()));
                     result.put("voiceMailDirectory", locationConfig.voiceMailDirectory);
                  } else {
                     result.put("host", "");
                     result.put("port", "");
                     result.put("login", "");
                     result.put("password", "");
                     result.put("originateTimeout", "");
                     result.put("jabberHost", "");
                     result.put("jabberDomain", "");
                     result.put("jabberResource", "");
                     result.put("jabberPort", "");
                     result.put("maskJabberUserNameWithProfile", "false");
                     result.put("logJabberMessages", "false");
                     result.put("adminPassword", "");
                     result.put("connected", "");
                     result.put("deviceUserMode", "false");
                     result.put("reloadOnDialPlanReload", "false");
                     result.put("forceClientUpdate", "true");
                     result.put("voiceMailDirectory", "");
                  }
               }
               reply = result;
            } else if (requestName.equals("getServerPropertiesRequest")) {
               Reply result = new Reply(request.getName() + "Reply");
               if (this.accessLevel != AccessLevel.TENANT && this.accessLevel != AccessLevel.LOCATION) {
                  result.put("clientPort", String.valueOf(Config.instance.clientPort));
                  result.put("cliPort", String.valueOf(Config.instance.cliPort));
                  result.put("httpPort", String.valueOf(Config.instance.httpPort));
                  result.put("adminUserName", Config.instance.adminCredentials.userName);
                  result.put("adminPassword", Config.instance.adminCredentials.password);
                  boolean remoteEnabled = Config.instance.brand.equals("star2star");
                  result.put("showRemoteServer", String.valueOf(remoteEnabled));
                  result.put("remoteHost", remoteEnabled ? Config.instance.remoteServer.host : "");
                  result.put("remotePort", remoteEnabled ? String.valueOf(Config.instance.remoteServer.port) : "");
                  result.put("remoteLogin", remoteEnabled ? Config.instance.remoteServer.login : "");
                  result.put("remotePassword", remoteEnabled ? Config.instance.remoteServer.password : "");
                  result.put("remoteConnected", remoteEnabled ? String.valueOf(ISymphonyServer.getRemoteConnection().isConnected()) : "");
                  UpdateStatus updateStatus = ISymphonyServer.getUpdateManager().getStatus();
                  result.put("task", updateStatus.task.toString());
                  result.put("message", updateStatus.message);
                  result.put("work", String.valueOf(updateStatus.work));
                  result.put("workDone", String.valueOf(updateStatus.workDone));
                  result.put("autoInstall", String.valueOf(Config.instance.autoInstall));
                  result.put("updateSiteUrl", Config.instance.updateSiteUrl);
                  result.put("holdExtensionButtonEnabled", String.valueOf(Config.instance.holdButtonEnabled));
                  result.put("parkExtensionButtonEnabled", String.valueOf(Config.instance.parkButtonEnabled));
                  result.put("recordExtensionButtonEnabled", String.valueOf(Config.instance.recordButtonEnabled));
                  result.put("hangupExtensionButtonEnabled", String.valueOf(Config.instance.hangupButtonEnabled));
                  result.put("cellPhoneExtensionButtonEnabled", String.valueOf(Config.instance.cellPhoneButtonEnabled));
                  result.put("voiceMailExtensionButtonEnabled", String.valueOf(Config.instance.voiceMailButtonEnabled));
                  result.put("agentExtensionButtonEnabled", String.valueOf(Config.instance.agentButtonEnabled));
                  result.put("emailExtensionButtonEnabled", String.valueOf(Config.instance.emailButtonEnabled));
                  result.put("chatExtensionButtonEnabled", String.valueOf(Config.instance.chatButtonEnabled));
                  result.put("muteExtensionButtonEnabled", String.valueOf(Config.instance.muteButtonEnabled));
                  result.put("bargeExtensionButtonEnabled", String.valueOf(Config.instance.bargeButtonEnabled));
                  result.put("doNotDisturbExtensionButtonEnabled", String.valueOf(Config.instance.doNotDisturbButtonEnabled));
               } else {
                  result.put("clientPort", "");
                  result.put("cliPort", "");
                  result.put("httpPort", "");
                  result.put("adminUserName", "");
                  result.put("adminPassword", "");
                  result.put("showRemoteServer", "false");
                  result.put("remoteHost", "");
                  result.put("remotePort", "");
                  result.put("remoteLogin", "");
                  result.put("remotePassword", "");
                  result.put("remoteConnected", "");
                  result.put("task", "NONE");
                  result.put("message", "");
                  result.put("work", "0");
                  result.put("workDone", "0");
                  result.put("autoInstall", "true");
                  result.put("updateSiteUrl", "");
                  result.put("holdExtensionButtonEnabled", "true");
                  result.put("parkExtensionButtonEnabled", "true");
                  result.put("recordExtensionButtonEnabled", "true");
                  result.put("hangupExtensionButtonEnabled", "true");
                  result.put("cellPhoneExtensionButtonEnabled", "true");
                  result.put("voiceMailExtensionButtonEnabled", "true");
                  result.put("agentExtensionButtonEnabled", "true");
                  result.put("emailExtensionButtonEnabled", "true");
                  result.put("chatExtensionButtonEnabled", "true");
                  result.put("muteExtensionButtonEnabled", "true");
                  result.put("bargeExtensionButtonEnabled", "true");
               }
               reply = result;
            } else if (requestName.equals("getStatusPropertiesRequest")) {
               Reply result = new Reply(request.getName() + "Reply");
               LocationConfig locationConfig;
               Tenant tenantConfig;
               ExtensionStatus status;
               if ((locationConfig = (LocationConfig)Config.instance.locations.get(request.get("location"))) != null && (tenantConfig = (Tenant)locationConfig.tenants.get(request.get("tenant"))) != null && (status = (ExtensionStatus)tenantConfig.statuses.get(request.get("status"))) != null) {
                  if (this.accessLevel == AccessLevel.TENANT && (!locationConfig.name.equals(this.location.getName()) || !tenantConfig.name.equals(this.tenant.getName())) || this.accessLevel == AccessLevel.LOCATION && !locationConfig.name.equals(this.location.getName())) {
                     result.put("type", "AVAILABLE");
                  } else {
                     result.put("type", status.type.toString());
                  }
               }
               reply = result;
            } else if (requestName.equals("getTenantPropertiesRequest")) {
               Reply result = new Reply(request.getName() + "Reply");
               LocationConfig locationConfig;
               Tenant tenantConfig;
               OperatorLocation onlineLocation;
               Tenant2 onlineTenant;
               if ((locationConfig = (LocationConfig)Config.instance.locations.get(request.get("location"))) != null && (tenantConfig = (Tenant)locationConfig.tenants.get(request.get("tenant"))) != null && (onlineLocation = ISymphonyServer.getLocation(request.get("location"))) != null && (onlineTenant = onlineLocation.getTenant(request.get("tenant"))) != null) {
                  if (this.accessLevel == AccessLevel.TENANT && (!locationConfig.name.equals(this.location.getName()) || !tenantConfig.name.equals(this.tenant.getName())) || this.accessLevel == AccessLevel.LOCATION && !locationConfig.name.equals(this.location.getName())) {
                     result.put("adminPassword", "");
                     result.put("originatingContext", "");
                     result.put("redirectingContext", "");
                     result.put("agentLoginContext", "");
                     result.put("musicOnHoldClass", "");
                     result.put("recordFileNameParseString", "");
                     result.put("recordFileExtension", "");
                     result.put("recordMixMode", "false");
                     result.put("pageStatusEnabled", "true");
                     result.put("pageContext", "page");
                     result.put("ringingStatusEnabled", "true");
                     result.put("licenseType", "");
                     result.put("activated", "");
                     result.put("licensedTo", "");
                     result.put("serial", "");
                     result.put("licenseExpier", "");
                     result.put("licenseClients", "");
                     result.put("licenseQueues", "");
                     result.put("outsideLineNumber", "");
                     result.put("showClientTypeLicenses", "false");
                     result.put("personalEditionClients", "0");
                     result.put("operatorEditionClients", "0");
                     result.put("callCenterEditionClients", "0");
                  } else {
                     result.put("adminPassword", tenantConfig.adminPassword);
                     result.put("licenseInfo", onlineTenant.getLicenseInfo());
                     result.put("originatingContext", tenantConfig.originatingContext);
                     result.put("redirectingContext", tenantConfig.redirectingContext);
                     result.put("agentLoginContext", tenantConfig.agentLoginContext);
                     result.put("musicOnHoldClass", tenantConfig.musicOnHoldClass);
                     result.put("recordFileNameParseString", tenantConfig.recordFileNameParseString);
                     result.put("recordFileExtension", tenantConfig.recordFileExtension);
                     result.put("recordMixMode", String.valueOf(tenantConfig.recordMixMode));
                     result.put("pageStatusEnabled", String.valueOf(tenantConfig.pageStatusEnabled));
                     result.put("pageContext", tenantConfig.pageContext);
                     result.put("ringingStatusEnabled", String.valueOf(tenantConfig.ringingStatusEnabled));
                     result.put("licenseType", onlineTenant.getLicense().getType());
                     result.put("activated", Boolean.toString(onlineTenant.getLicense().isActivated()));
                     result.put("licensedTo", onlineTenant.getLicensedTo());
                     result.put("serial", onlineTenant.getLicense().getSerial());
                     result.put("licenseExpier", onlineTenant.getLicense().getExpiration().after(new Date(0L)) ? new SimpleDateFormat("MM/dd/yyyy").format(onlineTenant.getLicense().getExpiration()) : "");
                     result.put("licenseClients", Integer.toString(onlineTenant.getLicensedClients()));
                     result.put("licenseQueues", Integer.toString(onlineTenant.getLicensedQueues()));
                     result.put("outsideLineNumber", tenantConfig.outsideLineNumber);
                     result.put("showClientTypeLicenses", String.valueOf(ISymphonyServer.getBrand().endsWith("star2star")));
                     result.put("personalEditionClients", Integer.toString(onlineTenant.getPersonalEditionClients()));
                     result.put("operatorEditionClients", Integer.toString(onlineTenant.getOperatorEditionClients()));
                     result.put("callCenterEditionClients", Integer.toString(onlineTenant.getCallCenterEditionClients()));
                  }
               }
               reply = result;
            } else if (requestName.equals("getExtensionPropertiesRequest")) {
               reply = this.getExtensionPropertiesReply(request);
            } else if (requestName.equals("getQueuePropertiesRequest")) {
               Reply result = new Reply(request.getName() + "Reply");
               LocationConfig locationConfig;
               Tenant tenantConfig;
               QueueConfig queue;
               if ((locationConfig = (LocationConfig)Config.instance.locations.get(request.get("location"))) != null && (tenantConfig = (Tenant)locationConfig.tenants.get(request.get("tenant"))) != null && (queue = (QueueConfig)tenantConfig.queues.get(request.get("queue"))) != null) {
                  if (this.accessLevel == AccessLevel.TENANT && (!locationConfig.name.equals(this.location.getName()) || !tenantConfig.name.equals(this.tenant.getName())) || this.accessLevel == AccessLevel.LOCATION && !locationConfig.name.equals(this.location.getName())) {
                     result.put("queue", "");
                     result.put("extension", "");
                     result.put("context", "");
                  } else {
                     result.put("queue", queue.queueName);
                     result.put("extension", queue.extension);
                     result.put("context", queue.context);
                  }
               }
               reply = result;
            } else if (requestName.equals("getMeetMeRoomPropertiesRequest")) {
               Reply result = new Reply(request.getName() + "Reply");
               LocationConfig locationConfig;
               Tenant tenantConfig;
               MeetMeRoomConfig room;
               if ((locationConfig = (LocationConfig)Config.instance.locations.get(request.get("location"))) != null && (tenantConfig = (Tenant)locationConfig.tenants.get(request.get("tenant"))) != null && (room = (MeetMeRoomConfig)tenantConfig.meetMeRooms.get(request.get("meetMeRoom"))) != null) {
                  if (this.accessLevel == AccessLevel.TENANT && (!locationConfig.name.equals(this.location.getName()) || !tenantConfig.name.equals(this.tenant.getName())) || this.accessLevel == AccessLevel.LOCATION && !locationConfig.name.equals(this.location.getName())) {
                     result.put("name", "");
                     result.put("number", "");
                     result.put("predefined", "true");
                     result.put("announceUserCount", "false");
                     result.put("announceJoinOrLeave", "false");
                     result.put("musicOnHoldForOneUser", "false");
                     result.put("quietMode", "false");
                     result.put("allowUserToExitViaPound", "false");
                     result.put("record", "false");
                     result.put("presentMenuOnStar", "false");
                     result.put("extension", "");
                     result.put("context", "");
                     result.put("peerOriginate", "");
                  } else {
                     result.put("name", room.name);
                     result.put("number", room.number);
                     result.put("predefined", String.valueOf(room.predefined));
                     result.put("announceUserCount", String.valueOf(room.announceUserCount));
                     result.put("announceJoinOrLeave", String.valueOf(room.announceJoinOrLeave));
                     result.put("musicOnHoldForOneUser", String.valueOf(room.musicOnHoldForOneUser));
                     result.put("quietMode", String.valueOf(room.quietMode));
                     result.put("allowUserToExitViaPound", String.valueOf(room.allowUserToExitViaPound));
                     result.put("record", String.valueOf(room.record));
                     result.put("presentMenuOnStar", String.valueOf(room.presentMenuOnStar));
                     result.put("extension", room.extension);
                     result.put("context", room.context);
                     result.put("peerOriginate", String.valueOf(room.peerOriginate));
                  }
               }
               reply = result;
            } else if (requestName.equals("getProfilePropertiesRequest")) {
               reply = this.getProfilePropertiesReply(request);
            } else if (requestName.equals("getDefaultPermissionsRequest")) {
               reply = this.getDefaultPermissionsReply(request);
            } else if (requestName.equals("getPermissionGroupElementsRequest")) {
               reply = this.getPermissionGroupElementsReply(request);
            } else if (requestName.equals("getPermissionGroupPropertiesRequest")) {
               reply = this.getPermissionGroupPropertiesReply(request);
            } else if (requestName.equals("getPermissionGroupSelfPermissionsRequest")) {
               reply = this.getPermissionGroupSelfPermissionsReply(request);
            } else if (requestName.equals("getPermissionGroupParkingLotPermissionsRequest")) {
               reply = this.getPermissionGroupParkingLotPermissionsReply(request);
            } else if (requestName.equals("getPermissionGroupExtensionPermissionsRequest")) {
               reply = this.getPermissionGroupExtensionPermissionsReply(request);
            } else if (requestName.equals("getPermissionGroupQueuePermissionsRequest")) {
               reply = this.getPermissionGroupQueuePermissionsReply(request);
            } else if (requestName.equals("getPermissionGroupMeetMeRoomPermissionsRequest")) {
               reply = this.getPermissionGroupMeetMeRoomPermissionsReply(request);
            } else if (requestName.equals("getProfileSelfPermissionsRequest")) {
               reply = this.getProfileSelfPermissionsReply(request);
            } else if (requestName.equals("getProfileParkingLotPermissionsRequest")) {
               reply = this.getProfileParkingLotPermissionsReply(request);
            } else if (requestName.equals("getProfileExtensionPermissionsRequest")) {
               reply = this.getProfileExtensionPermissionsReply(request);
            } else if (requestName.equals("getProfileQueuePermissionsRequest")) {
               reply = this.getProfileQueuePermissionsReply(request);
            } else if (requestName.equals("getProfileMeetMeRoomPermissionsRequest")) {
               reply = this.getProfileMeetMeRoomPermissionsReply(request);
            } else if (requestName.equals("getShowClientTypeLicensesRequest")) {
               Reply result;
               (result = new Reply(request.getName() + "Reply")).put("showClientTypeLicenses", String.valueOf(ISymphonyServer.getBrand().equals("star2star")));
               reply = result;
            } else if (requestName.equals("reloadServerAction")) {
               Reply result = new Reply(request.getName() + "Reply");
               boolean allowed;
               if (allowed = this.accessLevel == AccessLevel.SYSTEM) {
                  (new ReloadServerThread(this)).start();
               }

               result.put("message", allowed ? "" : "0000");
               result.put("actionPerformed", allowed ? "yes" : "no");
               reply = result;
            } else if (requestName.equals("shutdownServerAction")) {
               Reply result = new Reply(request.getName() + "Reply");
               boolean allowed;
               if (allowed = this.accessLevel == AccessLevel.SYSTEM) {
                  (new ShutdownServerThread(this)).start();
               }

               result.put("message", allowed ? "" : "0000");
               result.put("actionPerformed", allowed ? "yes" : "no");
               reply = result;
            } else if (requestName.equals("updateServerPropertiesAction")) {
               Reply result = new Reply(request.getName() + "Reply");
               boolean allowed = this.accessLevel == AccessLevel.SYSTEM;
               String message = null;
               if (allowed) {
                  message = DateFormatSpec.validateServerProperties(request.get("clientPort"), request.get("cliPort"), request.get("httpPort"), request.get("adminUserName"), request.get("adminPassword"), request.get("remoteHost"), request.get("remotePort"), request.get("remoteLogin"), request.get("remotePassword"));
                  (new ButtonConfigThread(this, request)).start();
               }

               if (allowed) {
                  result.put("message", message);
                  result.put("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.put("message", "0000");
                  result.put("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("checkForUpdatesAction")) {
               Reply result = new Reply(request.getName() + "Reply");
               boolean allowed = this.accessLevel == AccessLevel.SYSTEM;
               String message = "";
               if (allowed) {
                  (new ServerCloseThread(this)).start();
               }

               if (allowed) {
                  result.put("message", message);
                  result.put("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.put("message", "0000");
                  result.put("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("downloadAndUnpackUpdateAction")) {
               Reply result = new Reply(request.getName() + "Reply");
               boolean allowed = this.accessLevel == AccessLevel.SYSTEM;
               String message = "";
               if (allowed) {
                  (new ServerStopThread(this)).start();
               }

               if (allowed) {
                  result.put("message", message);
                  result.put("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.put("message", "0000");
                  result.put("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("cancelUpdateAction")) {
               Reply result = new Reply(request.getName() + "Reply");
               boolean allowed = this.accessLevel == AccessLevel.SYSTEM;
               String message = "";
               if (allowed) {
                  (new CancelUpdateThread(this)).start();
               }

               if (allowed) {
                  result.put("message", message);
                  result.put("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.put("message", "0000");
                  result.put("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("installUpdateAction")) {
               Reply result = new Reply(request.getName() + "Reply");
               boolean allowed = this.accessLevel == AccessLevel.SYSTEM;
               String message = "";
               if (allowed) {
                  (new ServerFlushThread(this)).start();
               }

               if (allowed) {
                  result.put("message", message);
                  result.put("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.put("message", "0000");
                  result.put("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("setAutoInstallAction")) {
               Reply result = new Reply(request.getName() + "Reply");
               boolean allowed = this.accessLevel == AccessLevel.SYSTEM;
               String message = "";
               if (allowed) {
                  Config.instance.autoInstall = Boolean.parseBoolean(request.get("autoInstall"));
                  Config.instance.save();
               }

               if (allowed) {
                  result.put("message", message);
                  result.put("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.put("message", "0000");
                  result.put("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("reloadLocationAction")) {
               reply = this.reloadLocationActionReply(request);
            } else if (requestName.equals("removeLocationAction")) {
               reply = this.removeLocationActionReply(request);
            } else if (requestName.equals("renameLocationAction")) {
               reply = this.renameLocationActionReply(request);
            } else if (requestName.equals("updateLocationPropertiesAction")) {
               reply = this.updateLocationPropertiesActionReply(request);
            } else if (requestName.equals("addLocationAction")) {
               reply = this.addLocationActionReply(request);
            } else if (requestName.equals("removeStatusAction")) {
               reply = this.removeStatusActionReply(request);
            } else if (requestName.equals("renameStatusAction")) {
               reply = this.renameStatusActionReply(request);
            } else if (requestName.equals("updateStatusPropertiesAction")) {
               reply = this.updateStatusPropertiesActionReply(request);
            } else if (requestName.equals("addStatusAction")) {
               reply = this.addStatusActionReply(request);
            } else if (requestName.equals("removeTenantAction")) {
               reply = this.removeTenantActionReply(request);
            } else if (requestName.equals("renameTenantAction")) {
               reply = this.renameTenantActionReply(request);
            } else if (requestName.equals("updateTenantPropertiesAction")) {
               reply = this.updateTenantPropertiesActionReply(request);
            } else if (requestName.equals("addTenantAction")) {
               reply = this.addTenantActionReply(request);
            } else if (requestName.equals("activateTenantAction")) {
               reply = this.activateTenantActionReply(request);
            } else if (requestName.equals("removeExtensionAction")) {
               reply = this.removeExtensionActionReply(request);
            } else if (requestName.equals("renameExtensionAction")) {
               reply = this.renameExtensionActionReply(request);
            } else if (requestName.equals("updateExtensionPropertiesAction")) {
               reply = this.updateExtensionPropertiesActionReply(request);
            } else if (requestName.equals("addExtensionAction")) {
               reply = this.addExtensionActionReply(request);
            } else if (requestName.equals("removeQueueAction")) {
               reply = this.removeQueueActionReply(request);
            } else if (requestName.equals("renameQueueAction")) {
               reply = this.renameQueueActionReply(request);
            } else if (requestName.equals("updateQueuePropertiesAction")) {
               reply = this.updateQueuePropertiesActionReply(request);
            } else if (requestName.equals("addQueueAction")) {
               reply = this.addQueueActionReply(request);
            } else if (requestName.equals("removeMeetMeRoomAction")) {
               reply = this.removeMeetMeRoomActionReply(request);
            } else if (requestName.equals("renameMeetMeRoomAction")) {
               reply = this.renameMeetMeRoomActionReply(request);
            } else if (requestName.equals("updateMeetMeRoomPropertiesAction")) {
               reply = this.updateMeetMeRoomPropertiesActionReply(request);
            } else if (requestName.equals("addMeetMeRoomAction")) {
               reply = this.addMeetMeRoomActionReply(request);
            } else if (requestName.equals("removeProfileAction")) {
               reply = this.removeProfileActionReply(request);
            } else if (requestName.equals("renameProfileAction")) {
               reply = this.renameProfileActionReply(request);
            } else if (requestName.equals("updateProfilePropertiesAction")) {
               reply = this.updateProfilePropertiesActionReply(request);
            } else if (requestName.equals("addProfileAction")) {
               reply = this.addProfileActionReply(request);
            } else if (requestName.equals("applyColorsToAllProfiles")) {
               reply = this.applyColorsToAllProfilesReply(request);
            } else if (requestName.equals("updateDefaultPermissionsAction")) {
               Reply result = new Reply(request.getName() + "Reply");
               boolean allowed;
               if (allowed = this.accessLevel == AccessLevel.SYSTEM) {
                  DefaultPermissions.update(request);
               }

               result.put("message", allowed ? "" : "0000");
               result.put("actionPerformed", allowed ? "yes" : "no");
               reply = result;
            } else if (requestName.equals("removePermissionGroupAction")) {
               reply = this.removePermissionGroupActionReply(request);
            } else if (requestName.equals("renamePermissionGroupAction")) {
               reply = this.renamePermissionGroupActionReply(request);
            } else if (requestName.equals("updatePermissionGroupPropertiesAction")) {
               reply = this.updatePermissionGroupPropertiesActionReply(request);
            } else if (requestName.equals("addPermissionGroupAction")) {
               reply = this.addPermissionGroupActionReply(request);
            } else if (requestName.equals("updatePermissionGroupSelfPermissionsAction")) {
               reply = this.updatePermissionGroupSelfPermissionsActionReply(request);
            } else if (requestName.equals("updatePermissionGroupParkingLotPermissionsAction")) {
               reply = this.updatePermissionGroupParkingLotPermissionsActionReply(request);
            } else if (requestName.equals("updatePermissionGroupExtensionPermissionsAction")) {
               reply = this.updatePermissionGroupExtensionPermissionsActionReply(request);
            } else if (requestName.equals("updatePermissionGroupQueuePermissionsAction")) {
               reply = this.updatePermissionGroupQueuePermissionsActionReply(request);
            } else if (requestName.equals("updatePermissionGroupMeetMeRoomPermissionsAction")) {
               reply = this.updatePermissionGroupMeetMeRoomPermissionsActionReply(request);
            } else if (requestName.equals("updateProfileSelfPermissionsAction")) {
               reply = this.updateProfileSelfPermissionsActionReply(request);
            } else if (requestName.equals("updateProfileParkingLotPermissionsAction")) {
               reply = this.updateProfileParkingLotPermissionsActionReply(request);
            } else if (requestName.equals("updateProfileExtensionPermissionsAction")) {
               reply = this.updateProfileExtensionPermissionsActionReply(request);
            } else if (requestName.equals("updateProfileQueuePermissionsAction")) {
               reply = this.updateProfileQueuePermissionsActionReply(request);
            } else if (requestName.equals("updateProfileMeetMeRoomPermissionsAction")) {
               reply = this.updateProfileMeetMeRoomPermissionsActionReply(request);
            }
            break;
         // client requests
         case 3:
            if (requestName.equals("getProfilesLocalExtensionsRequest")) {
               reply = this.getProfilesLocalExtensionsReply(request);
            } else if (requestName.equals("getTenantExtensionsRequest")) {
               reply = this.getTenantExtensionsReply(request);
            } else if (requestName.equals("getExtensionStateElementsRequest")) {
               reply = this.getExtensionStateElementsReply(request);
            } else if (requestName.equals("getExtensionsCallsRequest")) {
               reply = this.getExtensionsCallsReply(request);
            } else if (requestName.equals("getExtensionsLoggedInQueueMembersRequest")) {
               reply = this.getExtensionsLoggedInQueueMembersReply(request);
            } else if (requestName.equals("getExtensionsAgentsRequest")) {
               reply = this.getExtensionsAgentsReply(request);
            } else if (requestName.equals("getProfilesHeldCallsRequest")) {
               reply = this.getProfilesHeldCallsReply(request);
            } else if (requestName.equals("getExtensionsStateRequest")) {
               reply = this.getExtensionsStateReply(request);
            } else if (requestName.equals("getParkedCallsRequest")) {
               reply = this.getParkedCallsReply(request);
            } else if (requestName.equals("getUserAvailabilityStatusRequest")) {
               reply = this.getUserAvailabilityStatusReply(request);
            } else if (requestName.equals("getQueuesRequest")) {
               reply = this.getQueuesReply(request);
            } else if (requestName.equals("getQueuesChannelsRequest")) {
               reply = this.getQueuesChannelsReply(request);
            } else if (requestName.equals("getQueuesMembersRequest")) {
               reply = this.getQueuesMembersReply(request);
            } else if (requestName.equals("getProfilesRequest")) {
               reply = this.getProfilesReply(request);
            } else if (requestName.equals("getJabberConnectionInfoRequest")) {
               reply = this.getJabberConnectionInfoReply(request);
            } else if (requestName.equals("getMaskJabberUserNameWithProfileRequest")) {
               reply = this.getMaskJabberUserNameWithProfileReply(request);
            } else if (requestName.equals("getJabberUserProfileMapRequest")) {
               reply = this.getJabberUserProfileMapReply(request);
            } else if (requestName.equals("getProfileExtensionStateColorsRequest")) {
               reply = this.getProfileExtensionStateColorsReply(request);
            } else if (requestName.equals("getCanViewEveryoneRequest")) {
               reply = this.getCanViewEveryoneReply(request);
            } else if (requestName.equals("getMeetMeRoomsRequest")) {
               reply = this.getMeetMeRoomsReply(request);
            } else if (requestName.equals("getMeetMeRoomUsersRequest")) {
               reply = this.getMeetMeRoomUsersReply(request);
            } else if (requestName.equals("getTempMeetMeRoomOptionsRequest")) {
               reply = this.getTempMeetMeRoomOptionsReply(request);
            } else if (requestName.equals("getExtensionsInboxVoiceMailRequest")) {
               reply = this.getExtensionsInboxVoiceMailReply(request);
            } else if (requestName.equals("getExtensionsOldVoiceMailRequest")) {
               reply = this.getExtensionsOldVoiceMailReply(request);
            } else if (requestName.equals("getExtensionsWorkVoiceMailRequest")) {
               reply = this.getExtensionsWorkVoiceMailReply(request);
            } else if (requestName.equals("getExtensionsFamilyVoiceMailRequest")) {
               reply = this.getExtensionsFamilyVoiceMailReply(request);
            } else if (requestName.equals("getExtensionsFriendsVoiceMailRequest")) {
               reply = this.getExtensionsFriendsVoiceMailReply(request);
            } else if (requestName.equals("getExtensionButtonEnabledFlagsRequest")) {
               reply = this.getExtensionButtonEnabledFlagsReply(request);
            } else if (requestName.equals("getQueueWindowEnabledFlagRequest")) {
               reply = this.getQueueWindowEnabledFlagReply(request);
            } else if (requestName.equals("getDemoPopupIntervalRequest")) {
               reply = this.getDemoPopupIntervalReply(request);
            } else if (requestName.equals("getIsFullLicenseRequest")) {
               reply = this.getIsFullLicenseReply(request);
            } else if (requestName.equals("chatAction")) {
               reply = this.chatActionReply(request);
            } else if (requestName.equals("logChatAction")) {
               reply = this.logChatActionReply(request);
            } else if (requestName.equals("getLatestChatSessionAction")) {
               reply = this.getLatestChatSessionActionReply(request);
            } else if (requestName.equals("getExtensionDirectoriesRequest")) {
               reply = this.getExtensionDirectoriesReply(request);
            } else if (requestName.equals("getExtensionDirectoryExtensionsRequest")) {
               reply = this.getExtensionDirectoryExtensionsReply(request);
            } else if (requestName.equals("getExtensionDirectoryPermissionsRequest")) {
               reply = this.getExtensionDirectoryPermissionsReply(request);
            } else if (requestName.equals("setExtensionUserAvailabilityStatusAction")) {
               reply = this.setExtensionUserAvailabilityStatusActionReply(request);
            } else if (requestName.equals("emailAction")) {
               reply = this.emailActionReply(request);
            } else if (requestName.equals("setExtensionStatusNoteAction")) {
               reply = this.setExtensionStatusNoteActionReply(request);
            } else if (requestName.equals("changeAgentLoginStatusAction")) {
               reply = this.changeAgentLoginStatusActionReply(request);
            } else if (requestName.equals("changeDynamicAgentLoginStatusAction")) {
               reply = this.changeDynamicAgentLoginStatusActionReply(request);
            } else if (requestName.equals("pauseUnpauseQueueMemberAction")) {
               reply = this.pauseUnpauseQueueMemberActionReply(request);
            } else if (requestName.equals("toggleDoNotDisturbAction")) {
               reply = this.toggleDoNotDisturbActionReply(request);
            } else if (requestName.equals("addExtensionDirectoryAction")) {
               reply = this.addExtensionDirectoryActionReply(request);
            } else if (requestName.equals("removeExtensionDirectoryAction")) {
               reply = this.removeExtensionDirectoryActionReply(request);
            } else if (requestName.equals("renameExtensionDirectoryAction")) {
               reply = this.renameExtensionDirectoryActionReply(request);
            } else if (requestName.equals("addExtensionToDirectoryAction")) {
               reply = this.addExtensionToDirectoryActionReply(request);
            } else if (requestName.equals("removeExtensionFromDirectoryAction")) {
               reply = this.removeExtensionFromDirectoryActionReply(request);
            } else if (requestName.equals("setExtensionDirectoryOwnerAction")) {
               reply = this.setExtensionDirectoryOwnerActionReply(request);
            } else if (requestName.equals("addPermissionToExtensionDirectoryAction")) {
               reply = this.addPermissionToExtensionDirectoryActionReply(request);
            } else if (requestName.equals("removePermissionFromExtensionDirectoryAction")) {
               reply = this.removePermissionFromExtensionDirectoryActionReply(request);
            } else if (requestName.equals("updateExtensionDirectoryPermissionAction")) {
               reply = this.updateExtensionDirectoryPermissionActionReply(request);
            } else if (requestName.equals("unparkCallAction")) {
               reply = this.unparkCallActionReply(request);
            } else if (requestName.equals("setParkedCallNoteAction")) {
               reply = this.setParkedCallNoteActionReply(request);
            } else if (requestName.equals("setHeldCallNoteAction")) {
               reply = this.setHeldCallNoteActionReply(request);
            } else if (requestName.equals("monitorCallAction")) {
               reply = this.monitorCallActionReply(request);
            } else if (requestName.equals("stopMonitorCallAction")) {
               reply = this.stopMonitorCallActionReply(request);
            } else if (requestName.equals("muteCallAction")) {
               reply = this.muteCallActionReply(request);
            } else if (requestName.equals("unmuteCallAction")) {
               reply = this.unmuteCallActionReply(request);
            } else if (requestName.equals("muteMeetMeRoomUserAction")) {
               reply = this.muteMeetMeRoomUserActionReply(request);
            } else if (requestName.equals("unmuteMeetMeRoomUserAction")) {
               reply = this.unmuteMeetMeRoomUserActionReply(request);
            } else if (requestName.equals("bargeAction")) {
               reply = this.bargeActionReply(request);
            } else if (requestName.equals("muteSpyAction")) {
               reply = this.muteSpyActionReply(request);
            } else if (requestName.equals("unmuteSpyAction")) {
               reply = this.unmuteSpyActionReply(request);
            } else if (requestName.equals("kickMeetMeRoomUserAction")) {
               reply = this.kickMeetMeRoomUserActionReply(request);
            } else if (requestName.equals("addTempMeetMeRoomAction")) {
               reply = this.addTempMeetMeRoomActionReply(request);
            } else if (requestName.equals("removeTempMeetMeRoomAction")) {
               reply = this.removeTempMeetMeRoomActionReply(request);
            } else if (requestName.equals("updateTempMeetMeRoomOptionsAction")) {
               reply = this.updateTempMeetMeRoomOptionsActionReply(request);
            } else if (requestName.equals("originateInsideAction")) {
               reply = this.originateInsideActionReply(request);
            } else if (requestName.equals("hangupCallAction")) {
               reply = this.hangupCallActionReply(request);
            } else if (requestName.equals("originateToVoicemailAction")) {
               reply = this.originateToVoicemailActionReply(request);
            } else if (requestName.equals("originateToCellphoneAction")) {
               reply = this.originateToCellphoneActionReply(request);
            } else if (requestName.equals("originateToMeetMeRoomAction")) {
               reply = this.originateToMeetMeRoomActionReply(request);
            } else if (requestName.equals("transferAction")) {
               reply = this.transferActionReply(request);
            } else if (requestName.equals("resolveAssistedTransferAction")) {
               reply = this.resolveAssistedTransferActionReply(request);
            } else if (requestName.equals("listenToVoiceMailAction")) {
               reply = this.listenToVoiceMailActionReply(request);
            } else if (requestName.equals("deleteVoiceMailAction")) {
               reply = this.deleteVoiceMailActionReply(request);
            } else if (requestName.equals("moveVoiceMailAction")) {
               reply = this.moveVoiceMailActionReply(request);
            } else if (requestName.equals("forwardVoiceMailAction")) {
               reply = this.forwardVoiceMailActionReply(request);
            }
         }
      }

      if (session != null) {
         this.connection.send(session.channel, messageId);
         if (session.active) {
            this.disconnect(true);
         }
      } else {
         this.connection.send(reply, messageId);
      }

   }

   private ChannelSession handleLogin( Request request ) {
      Logger.log( "Login Attempt: IP:" + connection.getSocket().getInetAddress().toString() + " Location:" + request.getParameter( "location" ) + " Tenant:" + request.getParameter( "tenant" ) + " Login:" + request.getParameter( "login" ) + " Password:" + "********" + " Revision:" + request.getParameter( "revision" ) + " CompanyId:" + request.getParameter( "companyId" ) + " Client Date:" + DateFormat.getDateTimeInstance().format( new Date( Long.parseLong( request.getParameter( "clientDate" ) ) ) ), 0 );

      if ( ! request.getParameter( "companyId" ).equals( ProductInfo.editionCode ) ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // Parse revision numbers from version strings.
      int requestRevision;
      int serverRevision;

      try {
         requestRevision = Integer.parseInt( request.getParameter( "revision" ) );
         serverRevision = Integer.parseInt( ProductInfo.buildNumber );
      } catch ( NumberFormatException nfe ) {
         return replyAuthFailure( "Login Failed: Invalid revision string while checking server client revision.", "0081" );
      }

      if ( requestRevision < serverRevision ) {
         LocationConfig location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

         return buildUpdateReply( "Login Failed: Version out of date.", "update", Config.settings.updateRevision, ( ( location != null ) ? location.updateAllowed : true ) );
      } else if ( requestRevision > serverRevision ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // Validate the location
      location = ( OperatorLocation )ISymphonyServer.getLocations().get( request.getParameter( "location" ) );

      if ( location == null ) {
         return replyAuthFailure( "Login Failed: Location Not Found", "0081" );
      }

      // Validate the tenant
      tenant = location.getTenant( request.getParameter( "tenant" ) );

      if ( tenant == null ) {
         return replyAuthFailure( "Login Failed: Tenant Not Found", "0080" );
      }

      // Check the tenants license.
      if ( !tenant.getLicense().isValid() ) {
         return replyAuthFailure( "Login Failed: Tenant Deactivated", "0079" );
      }

      // Validate the username/password
      profile = ( Profile )tenant.getGroups().get( request.getParameter( "login" ) );

      if ( profile == null ) {
         return replyAuthFailure( "Login Failed: Profile Not Found", "0078" );
      }

      if ( !profile.checkPassword( request.getParameter( "password" ) ) ) {
         return replyAuthFailure( "Login Failed: Invalid password", "0078" );
      }

      if ( !location.isConnected() ) {
         // The specified location is not connected.
         return replyAuthFailure( "Login Failed: Asterisk server not connected", "0114" );
      } else if ( Config.settings.vendorName.equals( "star2star" ) && ( ( ISymphonyServer.getRemoteServer() == null ) || !ISymphonyServer.getRemoteServer().isConnected() ) ) {
         // The remote server is not connected.
         return replyAuthFailure( "Login Failed: Asterisk server not connected", "0114" );
      }

      // Check the tenants license expiration
      if ( tenant.getLicense().getExpiration().after( new Date( 0L ) ) && !( new Date( Long.parseLong( request.getParameter( "clientDate" ) ) ).before( tenant.getExpirationDate() ) ) ) {
         // Tenant license has expired, so uninstall it.
         Logger.log( "License has expired. Uninstalling tenant license \"" + tenant.getTenantName() + "\"", 0 );
         tenant.uninstallLicense();

         return replyAuthFailure( "Login Failed: Tenant license experation has been reached.", "0076" );
      }

      switch ( loginResultSwitchTable()[tenant.acquireClientLicense( connection.getSocket(), profile.getClientType() ).ordinal()] ) {
      case 2:
         return replyAuthFailure( "Login Failed: Tenant client limit reached.", "0077" );

      case 3:
         String errorCode = null;

         switch ( clientTypeSwitchTable()[profile.getClientType().ordinal()] ) {
         case 1:
            errorCode = "0115";
            break;

         case 2:
            errorCode = "0116";
            break;

         case 3:
            errorCode = "0117";
            break;
         }

         return replyAuthFailure( "Login Failed: Tenant client type limit reached.", errorCode );
      }

      Logger.log( "Login Successful.", 0 );

      authState = AuthState.CLIENT_AUTHENTICATED;
      location.getConnectionMonitor().trackConnection( profile, connection );

      return buildAuthReply( true, tenant.getLicenseDescription(), false );
   }

   private ChannelSession handleAdminLogin( Request request ) {
      Logger.log( "Admin Login Attempt: IP:" + connection.getSocket().getInetAddress().toString() + " Admin Type:" + request.getParameter( "adminType" ) + " Location:" + request.getParameter( "location" ) + " Tenant:" + request.getParameter( "tenant" ) + " UserName:" + request.getParameter( "userName" ) + " Password:" + "********" + " Revision:" + request.getParameter( "revision" ) + " CompanyId:" + request.getParameter( "companyId" ), 0 );

      if ( ! request.getParameter( "companyId" ).equals( ProductInfo.editionCode ) ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // Parse revision numbers from version strings.
      int requestRevision;
      int serverRevision;

      try {
         requestRevision = Integer.parseInt( request.getParameter( "revision" ) );
         serverRevision = Integer.parseInt( ProductInfo.buildNumber );
      } catch ( NumberFormatException nfe ) {
         return replyAuthFailure( "Login Failed: Invalid revision string while checking server client revision.", "0081" );
      }

      if ( requestRevision < serverRevision ) {
         return buildUpdateReply( "Login Failed: Version out of date.", "update", Config.settings.updateRevision, false );
      } else if ( requestRevision > serverRevision ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      String adminType = request.getParameter( "adminType" );
      AccessLevel level = null;

      if ( adminType.equals( "system" ) ) {
         level = AccessLevel.SYSTEM;

         if ( !Config.settings.systemAdmin.userName.equals( request.getParameter( "userName" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid userName", "0078" );
         }

         if ( !Config.settings.systemAdmin.password.equals( request.getParameter( "password" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid password", "0078" );
         }
      } else if ( adminType.equals( "location" ) ) {
         // Validate the location
         level = AccessLevel.LOCATION;
         location = ( OperatorLocation )ISymphonyServer.getLocations().get( request.getParameter( "location" ) );

         if ( location == null ) {
            return replyAuthFailure( "Login Failed: Location Not Found", "0083" );
         }

         if ( !location.getServerName().equals( request.getParameter( "password" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid password", "0083" );
         }
      } else if ( adminType.equals( "tenant" ) ) {
         // Validate the location
         level = AccessLevel.TENANT;
         location = ( OperatorLocation )ISymphonyServer.getLocations().get( request.getParameter( "location" ) );

         if ( location == null ) {
            return replyAuthFailure( "Login Failed: Location Not Found", "0084" );
         }

         // Validate the tenant
         tenant = location.getTenant( request.getParameter( "tenant" ) );

         if ( tenant == null ) {
            return replyAuthFailure( "Login Failed: Tenant Not Found", "0084" );
         }

         if ( !tenant.getContextName().equals( request.getParameter( "password" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid password", "0084" );
         }
      } else {
         return replyAuthFailure( "Invalid admin type.", "0085" );
      }

      Logger.log( "Login Successful.", 0 );

      authState = AuthState.ADMIN_AUTHENTICATED;
      accessLevel = level;
      ISymphonyServer.adminSessions.bindClient( location, tenant, level, connection );

      return buildAuthReply( true, "", false );
   }

   private Reply listLocations( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      Enumeration locations = null;

      switch ( accessLevelSwitchTable()[accessLevel.ordinal()] ) {
      case 1: // SYSTEM
         locations = Config.settings.locationConfigs.elements();

         while ( locations.hasMoreElements() ) {
            LocationConfig location = ( LocationConfig )locations.nextElement();

            reply.add( "location", fields, new String[] { location.name } );
         }

         break;

      case 2: // LOCATION
      case 3: // TENANT
         reply.add( "location", fields, new String[] { this.location.getLocationName() } );

         break;
      }

      return reply;
   }

   private Reply listTenants( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      Enumeration tenants = null;
      LocationConfig location = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         switch ( accessLevelSwitchTable()[accessLevel.ordinal()] ) {
         case 1: // SYSTEM
         case 2: // LOCATION
            tenants = location.tenants.elements();

            while ( tenants.hasMoreElements() ) {
               Tenant tenant = ( Tenant )tenants.nextElement();

               reply.add( "tenant", fields, new String[] { tenant.name } );
            }

            break;

         case 3: // TENANT
            if ( location.name.equals( this.location.getLocationName() ) ) {
               reply.add( "tenant", fields, new String[] { this.tenant.getTenantName() } );
            }

            break;
         }
      }

      return reply;
   }

   private Reply listStatuses( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration statuses = tenant.directories.elements();

            while ( statuses.hasMoreElements() ) {
               ExtensionStatus status = ( ExtensionStatus )statuses.nextElement();

               reply.add( "status", fields, new String[] { status.name } );
            }
         }
      }

      return reply;
   }

   private Reply listExtensions( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name", "number" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration extensions = tenant.extensions.elements();

            while ( extensions.hasMoreElements() ) {
               ExtensionData extension = ( ExtensionData )extensions.nextElement();

               reply.add( "extension", fields, new String[] { extension.name, extension.number } );
            }
         }
      }

      return reply;
   }

   private Reply listQueues( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration queues = tenant.agents.elements();

            while ( queues.hasMoreElements() ) {
               QueuePermission queue = ( QueuePermission )queues.nextElement();

               reply.add( "queue", fields, new String[] { queue.name } );
            }
         }
      }

      return reply;
   }

   private Reply listMeetMeRooms( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration rooms = tenant.parkingLots.elements();

            while ( rooms.hasMoreElements() ) {
               MeetMeRoom2 room = ( MeetMeRoom2 )rooms.nextElement();

               reply.add( "meetMeRoom", fields, new String[] { room.name } );
            }
         }
      }

      return reply;
   }

   private Reply listProfiles( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration colorSets = tenant.voicemailBoxes.elements();

            while ( colorSets.hasMoreElements() ) {
               ColorSet colorSet = ( ColorSet )colorSets.nextElement();

               reply.add( "profile", fields, new String[] { colorSet.name } );
            }
         }
      }

      return reply;
   }

   private Reply getExtensionPropertiesReply( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      LocationConfig location = null;
      Tenant tenant = null;
      ExtensionData extension = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            extension = ( ExtensionData )tenant.extensions.get( request.getParameter( "extension" ) );

            if ( extension != null ) {
               if ( ( accessLevel != AccessLevel.TENANT || ( location.name.equals( this.location.getLocationName() ) && tenant.name.equals( this.tenant.getTenantName() ) ) ) && ( accessLevel != AccessLevel.LOCATION || location.name.equals( this.location.getLocationName() ) ) ) {
                  reply.add( "name", extension.name );
                  reply.add( "peerName", extension.peerName );
                  reply.add( "alternateOriginationMethod", extension.alternateOriginationMethod );
                  reply.add( "voiceMailBox", extension.voiceMailBox );
                  reply.add( "voiceMailBoxContext", extension.voiceMailBoxContext );
                  reply.add( "cellPhoneNumber", extension.cellPhoneNumber );
                  reply.add( "email", extension.email );
                  reply.add( "deviceUserMode", String.valueOf( location.deviceUserMode ) );
                  reply.add( "originatingContext", extension.originatingContext );
                  reply.add( "redirectingContext", extension.redirectingContext );
                  reply.add( "agentLoginContext", extension.agentLoginContext );
                  reply.add( "agentLoginInterface", extension.agentLoginInterface );
                  reply.add( "agentLoginName", extension.agentLoginName );
                  reply.add( "agentLoginPenalty", String.valueOf( extension.agentLoginPenalty ) );
                  reply.add( "musicOnHoldClass", extension.musicOnHoldClass );
                  reply.add( "autoAnswer", String.valueOf( extension.autoAnswer ) );

                  Iterator agents = extension.agentNames.iterator();

                  while ( agents.hasNext() ) {
                     reply.add( "agent", new String[] { "agent" }, new String[] { ( String )agents.next() } );
                  }
               } else {
                  reply.add( "name", "" );
                  reply.add( "peerName", "" );
                  reply.add( "alternateOriginationMethod", "" );
                  reply.add( "voiceMailBox", "" );
                  reply.add( "voiceMailBoxContext", "" );
                  reply.add( "cellPhoneNumber", "" );
                  reply.add( "email", "" );
                  reply.add( "agent", "" );
                  reply.add( "deviceUserMode", "false" );
                  reply.add( "originatingContext", "" );
                  reply.add( "redirectingContext", "" );
                  reply.add( "agentLoginContext", "" );
                  reply.add( "agentLoginInterface", "" );
                  reply.add( "agentLoginName", "" );
                  reply.add( "agentLoginPenalty", "0" );
                  reply.add( "musicOnHoldClass", "" );
                  reply.add( "autoAnswer", "false" );
               }
            }
         }
      }

      return reply;
   }

   private Reply getProfilePropertiesReply( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      LocationConfig location = null;
      Tenant tenant = null;
      ColorSet colorSet = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            colorSet = ( ColorSet )tenant.voicemailBoxes.get( request.getParameter( "profile" ) );

            if ( colorSet != null ) {
               if ( ( accessLevel != AccessLevel.TENANT || ( location.name.equals( this.location.getLocationName() ) && tenant.name.equals( this.tenant.getTenantName() ) ) ) && ( accessLevel != AccessLevel.LOCATION || location.name.equals( this.location.getLocationName() ) ) ) {
                  reply.add( "password", colorSet.password );
                  reply.add( "jabberHost", colorSet.jabberHost );
                  reply.add( "jabberDomain", colorSet.jabberDomain );
                  reply.add( "jabberResource", colorSet.jabberResource );
                  reply.add( "jabberPort", ( colorSet.jabberPort != -1 ) ? String.valueOf( colorSet.jabberPort ) : "" );
                  reply.add( "jabberUserName", colorSet.jabberUserName );
                  reply.add( "jabberPassword", colorSet.jabberPassword );
                  reply.add( "canViewEveryone", String.valueOf( colorSet.canViewEveryone ) );
                  reply.add( "chanSpyBarge", String.valueOf( colorSet.chanSpyBarge ) );
                  reply.add( "unregisteredColor", colorSet.unregisteredColor.toString() );
                  reply.add( "registeredColor", colorSet.registeredColor.toString() );
                  reply.add( "ringingColor", colorSet.ringingColor.toString() );
                  reply.add( "pendingColor", colorSet.pendingColor.toString() );
                  reply.add( "localLinkedColor", colorSet.localLinkedColor.toString() );
                  reply.add( "outsideLinkedColor", colorSet.outsideLinkedColor.toString() );
                  reply.add( "queueLinkedColor", colorSet.queueLinkedColor.toString() );
                  reply.add( "edition", colorSet.edition.toString() );

                  String fields[] = { "extNumber" };

                  for ( int i = 0; i < colorSet.extensions.size(); i++ ) {
                     reply.add( "extension", fields, new String[] { ( String )colorSet.extensions.get( i ) } );
                  }
               } else {
                  reply.add( "password", "" );
                  reply.add( "jabberHost", "" );
                  reply.add( "jabberDomain", "" );
                  reply.add( "jabberResource", "" );
                  reply.add( "jabberPort", "" );
                  reply.add( "jabberUserName", "" );
                  reply.add( "jabberPassword", "" );
                  reply.add( "canViewEveryone", "true" );
                  reply.add( "chanSpyBarge", "true" );
                  reply.add( "unregisteredColor", "" );
                  reply.add( "registeredColor", "" );
                  reply.add( "ringingColor", "" );
                  reply.add( "pendingColor", "" );
                  reply.add( "localLinkedColor", "" );
                  reply.add( "outsideLinkedColor", "" );
                  reply.add( "queueLinkedColor", "" );
                  reply.add( "edition", "PERSONAL" );
               }
            }
         }
      }

      return reply;
   }

   private Reply getDefaultPermissionsReply( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String selfFields[] = PermissionFormatter.selfFields;
      String extensionFields[] = PermissionFormatter.extensionFields;
      String parkingLotFields[] = PermissionFormatter.parkingLotFields;
      String queueFields[] = PermissionFormatter.queueFields;
      String meetMeRoomFields[] = PermissionFormatter.meetMeRoomFields;
      String selfValues[] = new String[ selfFields.length ];
      String extensionValues[] = new String[ extensionFields.length ];
      String parkingLotValues[] = new String[ parkingLotFields.length ];
      String queueValues[] = new String[ queueFields.length ];
      String meetMeRoomValues[] = new String[ meetMeRoomFields.length ];

      if ( accessLevel == AccessLevel.TENANT || accessLevel == AccessLevel.LOCATION ) {
         for ( int i = 0; i < selfFields.length; i++ ) {
            selfValues[ i ] = String.valueOf( false );
         }

         reply.add( "self", selfFields, selfValues );

         for ( int i = 0; i < extensionFields.length; i++ ) {
            extensionValues[ i ] = String.valueOf( false );
         }

         reply.add( "extension", extensionFields, extensionValues );

         for ( int i = 0; i < parkingLotFields.length; i++ ) {
            parkingLotValues[ i ] = String.valueOf( false );
         }

         reply.add( "parkingLot", parkingLotFields, parkingLotValues );

         for ( int i = 0; i < queueFields.length; i++ ) {
            queueValues[ i ] = String.valueOf( false );
         }

         reply.add( "queue", queueFields, queueValues );

         for ( int i = 0; i < meetMeRoomFields.length; i++ ) {
            meetMeRoomValues[ i ] = String.valueOf( false );
         }

         reply.add( "meetMeRoom", meetMeRoomFields, meetMeRoomValues );
      } else {
         ConcurrentHashMap self = Config.accessSettings.selfAccess;

         for ( int i = 0; i < selfFields.length; i++ ) {
            selfValues[ i ] = String.valueOf( ( ( SettingValue )self.get( selfFields[ i ] ) ).value );
         }

         reply.add( "self", selfFields, selfValues );

         ConcurrentHashMap extensions = Config.accessSettings.extensionAccess;

         for ( int i = 0; i < extensionFields.length; i++ ) {
            extensionValues[ i ] = String.valueOf( ( ( SettingValue )extensions.get( extensionFields[ i ] ) ).value );
         }

         reply.add( "extension", extensionFields, extensionValues );

         ConcurrentHashMap parkingLots = Config.accessSettings.parkingLotAccess;

         for ( int i = 0; i < parkingLotFields.length; i++ ) {
            parkingLotValues[ i ] = String.valueOf( ( ( SettingValue )parkingLots.get( parkingLotFields[ i ] ) ).value );
         }

         reply.add( "parkingLot", parkingLotFields, parkingLotValues );

         ConcurrentHashMap queues = Config.accessSettings.queueAccess;

         for ( int i = 0; i < queueFields.length; i++ ) {
            queueValues[ i ] = String.valueOf( ( ( SettingValue )queues.get( queueFields[ i ] ) ).value );
         }

         reply.add( "queue", queueFields, queueValues );

         ConcurrentHashMap meetMeRooms = Config.accessSettings.meetMeRoomAccess;

         for ( int i = 0; i < meetMeRoomFields.length; i++ ) {
            meetMeRoomValues[ i ] = String.valueOf( ( ( SettingValue )meetMeRooms.get( meetMeRoomFields[ i ] ) ).value );
         }

         reply.add( "meetMeRoom", meetMeRoomFields, meetMeRoomValues );
      }

      return reply;
   }

   private Reply getPermissionGroupElementsReply( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String permissionGroupFields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            for ( PermissionGroup2 group : ( CopyOnWriteArrayList<PermissionGroup2> )Config.accessSettings.permissionGroups ) {
               if ( group.location.equals( location.name ) && group.tenant.equals( tenant.name ) ) {
                  reply.add( "permissionGroup", permissionGroupFields, new String[] { group.name } );
               }
            }
         }
      }

      return reply;
   }

   private Reply getPermissionGroupPropertiesReply( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      boolean foundPermissionGroup = false;
      PermissionGroup2 permissionGroup = null;

      for ( PermissionGroup2 group : ( CopyOnWriteArrayList<PermissionGroup2> )Config.accessSettings.permissionGroups ) {
         permissionGroup = group;

         if ( permissionGroup.location.equals( request.getParameter( "location" ) ) && permissionGroup.tenant.equals( request.getParameter( "tenant" ) ) && permissionGroup.name.equals( request.getParameter( "permissionGroup" ) ) ) {
            foundPermissionGroup = true;
            break;
         }
      }

      if ( foundPermissionGroup ) {
         if ( ( accessLevel == AccessLevel.TENANT && ( !permissionGroup.location.equals( location.getLocationName() ) || !permissionGroup.tenant.equals( tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !permissionGroup.location.equals( location.getLocationName() ) ) ) {
            return reply;
         }

         String groupMemberFields[] = { "name" };
         Iterator members = permissionGroup.devices.iterator();

         while ( members.hasNext() ) {
            GroupMember member = ( GroupMember )members.next();

            reply.add( "member", groupMemberFields, new String[] { member.name } );
         }
      }

      return reply;
   }

   private Reply getPermissionGroupSelfPermissionsReply( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      boolean foundPermissionGroup = false;
      PermissionGroup2 permissionGroup = null;

      for ( PermissionGroup2 group : ( CopyOnWriteArrayList<PermissionGroup2> )Config.accessSettings.permissionGroups ) {
         permissionGroup = group;

         if ( permissionGroup.location.equals( request.getParameter( "location" ) ) && permissionGroup.tenant.equals( request.getParameter( "tenant" ) ) && permissionGroup.name.equals( request.getParameter( "permissionGroup" ) ) ) {
            foundPermissionGroup = true;
            break;
         }
      }

      if ( foundPermissionGroup ) {
         String selfFields[] = PermissionFormatter.selfFields;
         String selfValues[] = new String[ selfFields.length ];

         if ( ( accessLevel == AccessLevel.TENANT && ( !permissionGroup.location.equals( location.getLocationName() ) || !permissionGroup.tenant.equals( tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !permissionGroup.location.equals( location.getLocationName() ) ) ) {
            for ( int i = 0; i < selfFields.length; i++ ) {
               selfValues[ i ] = String.valueOf( false );
            }

            reply.add( "self", selfFields, selfValues );

            return reply;
         }

         ConcurrentHashMap groupSelf = permissionGroup.properties;

         for ( int i = 0; i < selfFields.length; i++ ) {
            selfValues[ i ] = String.valueOf( ( ( SettingValue )groupSelf.get( selfFields[ i ] ) ).value );
         }

         reply.add( "self", selfFields, selfValues );
      }

      return reply;
   }

    private Reply getPermissionGroupParkingLotPermissionsReply(Request request) {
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

    private Reply getPermissionGroupExtensionPermissionsReply(Request request) {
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

    private Reply getPermissionGroupQueuePermissionsReply(Request request) {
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

    private Reply getPermissionGroupMeetMeRoomPermissionsReply(Request request) {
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

    private Reply getProfileSelfPermissionsReply(Request request) {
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

    private Reply getProfileParkingLotPermissionsReply(Request request) {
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

    private Reply getProfileExtensionPermissionsReply(Request request) {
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

    private Reply getProfileQueuePermissionsReply(Request request) {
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

    private Reply getProfileMeetMeRoomPermissionsReply(Request request) {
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

    private Reply reloadLocationActionReply(Request request) {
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

    private Reply removeLocationActionReply(Request request) {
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

    private Reply renameLocationActionReply(Request request) {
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

    private Reply updateLocationPropertiesActionReply(Request request) {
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

    private Reply addLocationActionReply(Request request) {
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

    private Reply removeStatusActionReply(Request request) {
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

    private Reply renameStatusActionReply(Request request) {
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

    private Reply updateStatusPropertiesActionReply(Request request) {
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

    private Reply addStatusActionReply(Request request) {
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

    private Reply removeTenantActionReply(Request request) {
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

    private Reply renameTenantActionReply(Request request) {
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

    private Reply updateTenantPropertiesActionReply(Request request) {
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

    private Reply addTenantActionReply(Request request) {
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

    private Reply activateTenantActionReply(Request request) {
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

    private Reply removeExtensionActionReply(Request request) {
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

    private Reply renameExtensionActionReply(Request request) {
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

    private Reply updateExtensionPropertiesActionReply(Request request) {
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

    private Reply addExtensionActionReply(Request request) {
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

    private Reply removeQueueActionReply(Request request) {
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

    private Reply renameQueueActionReply(Request request) {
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

    private Reply updateQueuePropertiesActionReply(Request request) {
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

    private Reply addQueueActionReply(Request request) {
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

    private Reply removeMeetMeRoomActionReply(Request request) {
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

    private Reply renameMeetMeRoomActionReply(Request request) {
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

    private Reply updateMeetMeRoomPropertiesActionReply(Request request) {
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

    private Reply addMeetMeRoomActionReply(Request request) {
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

    private Reply removeProfileActionReply(Request request) {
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

    private Reply renameProfileActionReply(Request request) {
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

    private Reply updateProfilePropertiesActionReply(Request request) {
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

    private Reply addProfileActionReply(Request request) {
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

    private Reply applyColorsToAllProfilesReply(Request request) {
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

    private Reply removePermissionGroupActionReply(Request request) {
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

    private Reply renamePermissionGroupActionReply(Request request) {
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

    private Reply updatePermissionGroupPropertiesActionReply(Request request) {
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

	// ------------------
	// Permission Methods
	// ------------------

	private Reply addPermissionGroupActionReply(Request request) {

		// Sets the named group's members to the names in the "member" children, in request order.
		// A request with no members passes an empty list.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		// Because && binds tighter than ||, this admits SYSTEM, or LOCATION with a matching
		// "location" attribute, or TENANT with matching "location" and "tenant" attributes.
		// Short-circuiting leaves location and tenant untouched under SYSTEM. Every handler in
		// this group repeats this gate.
		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed) {

			int memberNumber = request.getChildCount("member");

			CopyOnWriteArrayList<String> membersToAdd = new CopyOnWriteArrayList<String>();

			for (int i = 0; i < memberNumber; i++)
				membersToAdd.add(request.getChildAttribute("member", i, "name"));

			// The location and tenant sent on are the same request attributes the gate compared,
			// so a scoped operator cannot target another location or tenant.
			returnMessage = PermissionCommands.updateGroupMembers(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("name"), membersToAdd);
		}

		if (actionPerformed) {

			// An empty message from PermissionCommands means success. Any other text is passed
			// back with actionPerformed set to "no".
			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			// A denied request never reaches PermissionCommands and is answered with the fixed
			// code "0000".
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updatePermissionGroupSelfPermissionsActionReply(Request request) {

		// Runs an action on the group named by the "permissionGroup" attribute. The whole request
		// is passed on so the action can read its own fields.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.permissionGroupAction(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updatePermissionGroupParkingLotPermissionsActionReply(Request request) {

		// Same gate and reply shape as the other group handlers; the update itself is delegated
		// with the full request.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.updatePermissionGroup(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updatePermissionGroupExtensionPermissionsActionReply(Request request) {

		// Same gate and reply shape as the other group handlers. A denied removal changes nothing.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.removePermissionGroup(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updatePermissionGroupQueuePermissionsActionReply(Request request) {

		// Same gate and reply shape as the other group handlers; the assignment details are read
		// from the request by PermissionCommands.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.assignPermissionGroup(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updatePermissionGroupMeetMeRoomPermissionsActionReply(Request request) {

		// Even a query goes through the scope gate, and its result is reported through the message
		// attribute.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.queryPermissionGroup(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updateProfileSelfPermissionsActionReply(Request request) {

		// Profile handlers key on the "profile" attribute instead of "permissionGroup"; the gate
		// and reply shape match the group handlers.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.profileAction(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updateProfileParkingLotPermissionsActionReply(Request request) {

		// Same gate and reply rules as handleProfileAction.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.updateProfile(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updateProfileExtensionPermissionsActionReply(Request request) {

		// Same gate and reply rules as handleProfileAction.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.removeProfile(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updateProfileQueuePermissionsActionReply(Request request) {

		// Same gate and reply rules as handleProfileAction.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.assignProfile(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply updateProfileMeetMeRoomPermissionsActionReply(Request request) {

		// Same gate and reply rules as handleProfileAction.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.queryProfile(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	// -------
	// Methods
	// -------

	private Reply getProfilesLocalExtensionsReply(Request request) {

		// Lists the extensions of this operator's own profile, one "extension" child each. The
		// order follows map iteration, not extension number.
		Reply reply = new Reply(request.getCommand() + "Reply");

		ConcurrentHashMap<String, Extension2> extensions = profile.getExtensions();

		Enumeration<Extension2> extensionList = extensions.elements();

		while (extensionList.hasMoreElements()) {

			Extension2 ext = extensionList.nextElement();

			final String[] fieldNames = new String[] { "extension", "name", "email", "userAvailabilityStatus", "note", "returnTime", "agentLoggedIn" };
			// agentLoggedIn is reported as false for tenants without advanced features, whatever
			// the extension holds.
			final String[] values = new String[] { ext.getNumber(), ext.getName(), ext.getEmail(), ext.getAvailabilityStatus().getName(), ext.getNote(), String.valueOf(ext.getReturnTime()), String.valueOf(tenant.hasAdvancedFeatures() ? ext.isAgentLoggedIn() : false) };

			reply.addChild("extension", fieldNames, values);
		}

		return reply;
	}

	private Reply getTenantExtensionsReply(Request request) {

		Reply reply = new Reply(request.getCommand() + "Reply");

		// Unlike getExtensionsReply, this lists the tenant's agent extensions rather than the
		// profile's.
		ConcurrentHashMap<String, Extension2> agents = tenant.getAgentExtensions();

		Extension2 agent;
		Enumeration<Extension2> agentList = agents.elements();

		while (agentList.hasMoreElements()) {

			agent = agentList.nextElement();

			final String[] fieldNames = new String[] { "extension", "name", "email", "userAvailabilityStatus", "note", "returnTime", "agentLoggedIn" };
			final String[] values = new String[] { agent.getNumber(), agent.getName(), agent.getEmail(), agent.getAvailabilityStatus().getName(), agent.getNote(), String.valueOf(agent.getReturnTime()), String.valueOf(tenant.hasAdvancedFeatures() ? agent.isAgentLoggedIn() : false) };

			reply.addChild("extension", fieldNames, values);
		}

		return reply;
	}

	private Reply getExtensionStateElementsReply(Request request) {

		// Returns the call records, ring, registration and DND state of one extension. With
		// advanced features it also returns queue, agent and jabber data. An unknown extension
		// yields an empty reply.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if ((extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			CopyOnWriteArrayList<CallRecord> calls = extension.getCalls();

			for (int i = 0; i < calls.size(); i++) {

				final String[] fieldNames = new String[] { "id", "linkedChannelId", "talkingToName", "talkingToNumber", "linkedTime", "callStatus", "recording", "inConference", "spy", "muted", "userNumber", "roomNumber" };

				boolean isVisible1 = true;

				// Barge legs are shown only when the extension belongs to the profile itself.
				if (calls.get(i).talkingToName.equals("Barge") && !profile.getExtensions().containsKey(request.getAttribute("extension")))
					isVisible1 = false;

				boolean isVisible2 = true;

				// With advanced features, extensions outside the profile need the viewCalls
				// permission. Without advanced features every call passes this check.
				if (tenant.hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCalls"))
					isVisible2 = false;

				// Caller ID is masked when the profile lacks the viewCID permission
				boolean isVisible3 = true;

				if (profile.getTenant().hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCID"))
					isVisible3 = false;

				// A call that fails either check is dropped entirely. A call that fails only the
				// viewCID check is still sent, with its caller details masked.
				if (isVisible1 && isVisible2) {

					// linkedTime is in milliseconds and the age is truncated to whole seconds. For
					// example, a call linked 90,750 ms ago reports "90".
					final String[] values = new String[] { calls.get(i).id, calls.get(i).linkedChannelId, isVisible3 ? calls.get(i).talkingToName : "xxxx", isVisible3 ? calls.get(i).talkingToNumber : "xxxxxxxxxx", String.valueOf((new Date().getTime() - calls.get(i).linkedTime) / 1000), calls.get(i).callStatus.toString(), String.valueOf(calls.get(i).recording), String.valueOf(calls.get(i).inConference), String.valueOf(calls.get(i).spy), String.valueOf(calls.get(i).muted),
							String.valueOf(calls.get(i).userNumber), String.valueOf(calls.get(i).roomNumber) };

					reply.addChild("call", fieldNames, values);
				}
			}

			// Evaluated outside the loop so that ringing and callPending are hidden even when the
			// extension has no calls.
			boolean isVisible2 = true;

			if (tenant.hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCalls"))
				isVisible2 = false;

			reply.addAttribute("ringing", isVisible2 ? String.valueOf(extension.isRinging()) : Boolean.FALSE.toString());

			reply.addAttribute("callPending", isVisible2 ? String.valueOf(extension.isCallPending()) : Boolean.FALSE.toString());

			// Registration is reported whatever the viewCalls result.
			reply.addAttribute("registered", String.valueOf(extension.isRegistered()));

			// DND is reported only when the extension's own location enables it and its own tenant
			// has advanced features; otherwise the value is "false".
			reply.addAttribute("doNotDisturb", extension.getTenant().getLocation().isDoNotDisturbEnabled() && extension.getTenant().hasAdvancedFeatures() ? String.valueOf(extension.isDoNotDisturb()) : "false");

			if (tenant.hasAdvancedFeatures()) {

				// Memberships are a map of maps, and every inner QueueMember becomes its own
				// "member" child.
				ConcurrentHashMap<String, ConcurrentHashMap<String, QueueMember>> agentQueues = extension.getQueueMemberships();

				Enumeration<ConcurrentHashMap<String, QueueMember>> queueList = agentQueues.elements();

				while (queueList.hasMoreElements()) {

					ConcurrentHashMap<String, QueueMember> queue = queueList.nextElement();

					Enumeration<QueueMember> memberList = queue.elements();

					while (memberList.hasMoreElements()) {

						QueueMember member = memberList.nextElement();

						String[] fieldNames = new String[] { "queue", "location" };
						String[] values = new String[] { member.getQueue().getName(), member.getLocationName() };

						reply.addChild("member", fieldNames, values);
					}
				}

				Iterator<String> agentList = extension.getAgents().iterator();

				while (agentList.hasNext())
					reply.addChild("agent", new String[] { "agent" }, new String[] { agentList.next() });

				Iterator<String> userList = extension.getJabberUsers().iterator();

				while (userList.hasNext())
					reply.addChild("jabberUser", new String[] { "userName" }, new String[] { userList.next() });
			}
		}

		return reply;
	}

	private Reply getExtensionsCallsReply(Request request) {

		// Applies the same call filtering as getExtensionDetailReply but adds no status
		// attributes. An unknown extension yields an empty reply.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if ((extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			CopyOnWriteArrayList<CallRecord> calls = extension.getCalls();

			for (int i = 0; i < calls.size(); i++) {

				final String[] fieldNames = new String[] { "id", "linkedChannelId", "talkingToName", "talkingToNumber", "linkedTime", "callStatus", "recording", "inConference", "spy", "muted", "userNumber", "roomNumber" };

				boolean isVisible1 = true;

				if (calls.get(i).talkingToName.equals("Barge") && !profile.getExtensions().containsKey(request.getAttribute("extension")))
					isVisible1 = false;

				boolean isVisible2 = true;

				if (tenant.hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCalls"))
					isVisible2 = false;

				// Caller ID is masked when the profile lacks the viewCID permission
				boolean isVisible3 = true;

				if (profile.getTenant().hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCID"))
					isVisible3 = false;

				if (isVisible1 && isVisible2) {

					final String[] values = new String[] { calls.get(i).id, calls.get(i).linkedChannelId, isVisible3 ? calls.get(i).talkingToName : "xxxx", isVisible3 ? calls.get(i).talkingToNumber : "xxxxxxxxxx", String.valueOf((new Date().getTime() - calls.get(i).linkedTime) / 1000), calls.get(i).callStatus.toString(), String.valueOf(calls.get(i).recording), String.valueOf(calls.get(i).inConference), String.valueOf(calls.get(i).spy), String.valueOf(calls.get(i).muted),
							String.valueOf(calls.get(i).userNumber), String.valueOf(calls.get(i).roomNumber) };

					reply.addChild("call", fieldNames, values);
				}
			}
		}

		return reply;
	}

	private Reply getExtensionsLoggedInQueueMembersReply(Request request) {

		// Returns nothing unless the tenant has advanced features and the extension exists.
		// findExtension is not called when advanced features are off.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if (tenant.hasAdvancedFeatures() && (extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			ConcurrentHashMap<String, ConcurrentHashMap<String, QueueMember>> agentQueues = extension.getQueueMemberships();

			Enumeration<ConcurrentHashMap<String, QueueMember>> queueList = agentQueues.elements();

			while (queueList.hasMoreElements()) {

				ConcurrentHashMap<String, QueueMember> queue = queueList.nextElement();

				Enumeration<QueueMember> memberList = queue.elements();

				while (memberList.hasMoreElements()) {

					QueueMember member = memberList.nextElement();

					String[] fieldNames = new String[] { "queue", "location" };
					String[] values = new String[] { member.getQueue().getName(), member.getLocationName() };

					reply.addChild("member", fieldNames, values);
				}
			}
		}

		return reply;
	}

	private Reply getExtensionsAgentsReply(Request request) {

		// Lists agent names only for advanced-feature tenants and known extensions; otherwise the
		// reply has no children.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if (tenant.hasAdvancedFeatures() && (extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			Iterator<String> agentList = extension.getAgents().iterator();

			while (agentList.hasNext())
				reply.addChild("agent", new String[] { "agent" }, new String[] { agentList.next() });
		}

		return reply;
	}

	private Reply getProfilesHeldCallsReply(Request request) {

		// Covers only extensions in the operator's profile. heldTime is the seconds since the call
		// was held, truncated.
		Reply reply = new Reply(request.getCommand() + "Reply");

		ConcurrentHashMap<String, Extension2> extensionList = profile.getExtensions();

		final String[] fieldNames = new String[] { "id", "callerIdName", "callerIdNumber", "extension", "note", "heldTime" };

		Enumeration<Extension2> extensions = extensionList.elements();

		while (extensions.hasMoreElements()) {

			Extension2 extension = extensions.nextElement();

			ConcurrentHashMap<String, HoldRecord> heldCallList = extension.getHeldCalls();

			Enumeration<HoldRecord> heldCalls = heldCallList.elements();

			while (heldCalls.hasMoreElements()) {

				HoldRecord holdRecord = heldCalls.nextElement();

				String[] values = new String[] { holdRecord.channel.getId(), holdRecord.callerIdName, holdRecord.callerIdNumber, extension.getNumber(), holdRecord.note, String.valueOf((new Date().getTime() - holdRecord.holdTime) / 1000) };

				reply.addChild("heldCall", fieldNames, values);
			}
		}

		return reply;
	}

	private Reply getExtensionsStateReply(Request request) {

		// ringing and callPending are forced to "false" under the same viewCalls rule as the
		// detail reply. registered and doNotDisturb follow the detail reply too.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if ((extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			boolean isVisible = true;

			if (tenant.hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCalls"))
				isVisible = false;

			reply.addAttribute("ringing", isVisible ? String.valueOf(extension.isRinging()) : Boolean.FALSE.toString());

			reply.addAttribute("callPending", isVisible ? String.valueOf(extension.isCallPending()) : Boolean.FALSE.toString());

			reply.addAttribute("registered", String.valueOf(extension.isRegistered()));

			reply.addAttribute("doNotDisturb", extension.getTenant().getLocation().isDoNotDisturbEnabled() && extension.getTenant().hasAdvancedFeatures() ? String.valueOf(extension.isDoNotDisturb()) : "false");
		}

		return reply;
	}

	private Reply getParkedCallsReply(Request request) {

		// Parked calls come from the whole location and are not filtered by tenant or profile.
		// parkTime is the age in whole seconds.
		Reply reply = new Reply(request.getCommand() + "Reply");

		ConcurrentHashMap<String, ParkedCallRecord> parkedCallList = location.getParkedCalls();

		Enumeration<ParkedCallRecord> parkedCalls = parkedCallList.elements();

		final String[] fieldNames = new String[] { "id", "lotNumber", "parkingNumber", "parkingName", "callerIdName", "callerIdNumber", "note", "parkTime" };

		while (parkedCalls.hasMoreElements()) {

			ParkedCallRecord parkedCall = parkedCalls.nextElement();

			String[] values = new String[] { parkedCall.channel.getId(), parkedCall.lotNumber, parkedCall.parkingNumber, parkedCall.parkingName, parkedCall.callerIdName, parkedCall.callerIdNumber, parkedCall.note, Long.toString((new Date().getTime() - parkedCall.parkTime) / 1000), Long.toString(new Date().getTime()) };

			reply.addChild("parkedCall", fieldNames, values);
		}

		return reply;
	}

	private Reply getUserAvailabilityStatusReply(Request request) {

		// Lists the tenant's availability statuses, one "userAvailabilityStatus" child each, with
		// name and type.
		Reply reply = new Reply(request.getCommand() + "Reply");

		ConcurrentHashMap<String, ExtensionState> availabilityList = tenant.getAvailabilityStatuses();

		final String[] fieldNames = new String[] { "name", "type" };

		Enumeration<ExtensionState> extensionStates = availabilityList.elements();

		while (extensionStates.hasMoreElements()) {

			ExtensionState extensionState = extensionStates.nextElement();

			// Without advanced features only the status named "Available" is listed.
			if (extensionState.getName().equals("Available") || tenant.hasAdvancedFeatures()) {

				String[] values = new String[9];
				values[0] = extensionState.getName();
				values[1] = extensionState.getType().toString();

				reply.addChild("userAvailabilityStatus", fieldNames, values);
			}
		}

		return reply;
	}

	private Reply getQueuesReply(Request request) {

		Reply reply = new Reply(request.getCommand() + "Reply");

		final String[] fieldNames = new String[] { "name", "abandonedCallNum", "completedCallNum", "averageHoldTime", "max", "serviceLevel", "serviceLevelPerf", "weight", "display" };

		// Tenants without advanced features get a reply with no queue children.
		if (tenant.hasAdvancedFeatures()) {

			ConcurrentHashMap<String, CallQueue> queueList = tenant.getQueues();

			Enumeration<CallQueue> queueStats = queueList.elements();

			while (queueStats.hasMoreElements()) {

				CallQueue q = queueStats.nextElement();

				// display is computed per profile, so two operators may see different values for
				// the same queue.
				String[] values = new String[] { q.getName(), String.valueOf(q.getAbandonedCallCount()), String.valueOf(q.getCompletedCallCount()), String.valueOf(q.getAverageHoldTime()), String.valueOf(q.getMax()), String.valueOf(q.getServiceLevel()), String.valueOf(q.getServiceLevelPerformance()), String.valueOf(q.getWeight()), String.valueOf(q.getDisplay(profile)) };

				reply.addChild("queue", fieldNames, values);
			}
		}

		return reply;
	}

	private Reply getQueuesChannelsReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration" };
		
		if (tenant.isFull()) {
			CallQueue queue = tenant.getQueue(request.getParameter("queue"));
			if (queue != null) {
				Enumeration e = queue.getEntries().elements();
				while (e.hasMoreElements()) {
					QueueEntry entry = (QueueEntry)e.nextElement();
					Tenant channelTenant = location.getTenant(location.findTenantId(entry.channel.getName()));
					String callerIdName;
					String callerIdNumber;
				
					if (channelTenant != null) {
						callerIdName = channelTenant.getCallerIdName(entry.channel);
						callerIdNumber = channelTenant.getCallerIdNumber(entry.channel);
					}
					else {
						callerIdName = entry.channel.getCallerId().getName();
						callerIdNumber = entry.channel.getCallerId().getNumber();	
					}
				
					reply.addElement("channel", names, new String[] { entry.channel.getId(), callerIdName, callerIdNumber, String.valueOf((new java.util.Date().getTime() - entry.startTime) / 1000) });
				}
			}
		}
		
		return reply;
	}

	private Reply getQueuesMembersReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "location", "isDynamic", "callsTaken", "lastCallTime", "paused", "penalty", "status", "name", "extension" };

		if (tenant.isFull()) {
			CallQueue queue = tenant.getQueue(request.getParameter("queue"));
		
			if (queue != null) {
				Enumeration e = queue.getMembers().elements();
		
				while (e.hasMoreElements()) {
					QueueMember member = (QueueMember)e.nextElement();
					reply.addElement("member", names, new String[] { member.getLocation(), String.valueOf(member.isDynamic()), String.valueOf(member.getCallsTaken()), String.valueOf(member.getLastCallTime()), String.valueOf(member.isPaused()), String.valueOf(member.getPenalty()), String.valueOf(member.getStatus()), member.getExtension() != null ? member.getExtension().getName() : "", member.getExtension() != null ? member.getExtension().getNumber() : "" });
				}
			}
		}
		
		return reply;
	}
	
	private Reply getProfilesReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "userName", "jabberUserName" };
		Enumeration profiles = tenant.getProfiles().elements();

		while (profiles.hasMoreElements()) {
			Profile profile = (Profile)profiles.nextElement();
			reply.addElement("profile", names, new String[] { profile.getUserName(), profile.getJabberUserName() + "@" + location.getJabberDomain() });
		}

		return reply;
	}

	private Reply getJabberConnectionInfoReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		if (tenant.isFull()) {
		
		ConnectionSettings settings = profile.getConnectionSettings();
		
		reply.addValue("host", settings.host);
		reply.addValue("domain", settings.domain);
		reply.addValue("resource", settings.resource);
		reply.addValue("port", String.valueOf(settings.port));
		reply.addValue("userName", settings.userName);
		reply.addValue("password", settings.password);
		}
		else {
			reply.addValue("host", "");
			reply.addValue("domain", "");
			reply.addValue("resource", "");
			reply.addValue("port", "5222");
			reply.addValue("userName", "");
			reply.addValue("password", "");
		}
		
		return reply;
	}
	
	private Reply getMaskJabberUserNameWithProfileReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		reply.addValue("maskJabberUserNameWithProfile", String.valueOf(location.isMaskJabberUserNameWithProfile()));

		return reply;
	}

	private Reply getJabberUserProfileMapReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		if (tenant.isFull()) {
			Enumeration profiles = tenant.getProfiles().elements();
			while (profiles.hasMoreElements()) {
				Profile profile = (Profile)profiles.nextElement();
				String username = profile.getMappedJabberUserName();
				if (!username.equals("")) {
					reply.addElement("jabberUserMapEntry", new String[] { "profile", "username" }, new String[] {  profile.getUserName(), username });
				}
			}
		}
		return reply;
	}
	
	private Reply getProfileExtensionStateColorsReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		LocationConfig locationConfig = (LocationConfig)Database.colorSettings.locationConfigs.get(profile.getTenant().getLocation().getId());
		if (locationConfig != null) {
			TenantConfig tenantConfig = (TenantConfig)locationConfig.tenantConfigs.get(profile.getTenant().getId());
			if (tenantConfig != null) {
				GroupConfig groupConfig = (GroupConfig)tenantConfig.groupConfigs.get(profile.getUserName());
				if (groupConfig != null) {
					reply.addValue("unregisteredColor", groupConfig.unregisteredColor.toString());
					reply.addValue("registeredColor", groupConfig.registeredColor.toString());
					reply.addValue("ringingColor", groupConfig.ringingColor.toString());
					reply.addValue("pendingColor", groupConfig.pendingColor.toString());
					reply.addValue("localLinkedColor", groupConfig.localLinkedColor.toString());
					reply.addValue("outsideLinkedColor", groupConfig.outsideLinkedColor.toString());
					reply.addValue("queueLinkedColor", groupConfig.queueLinkedColor.toString());
				}
			}
		}
		return reply;
	}

	private Reply getCanViewEveryoneReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		if (tenant.isFull()) {
			reply.addValue("canViewEveryone", String.valueOf(profile.canViewEveryone()));
		}
		else {
			reply.addValue("canViewEveryone", "true");
		}

		return reply;
	}

	private Reply getMeetMeRoomsReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "name", "number", "temp", "display", "owner", "privateMode" };
		
		if (tenant.isFull()) {
			Enumeration e = tenant.getMeetMeRooms().elements();
		
			while (e.hasMoreElements()) {
				MeetMeRoom room = (MeetMeRoom)e.nextElement();
			
				if (room.isActive()) {
					reply.addElement("meetMeRoom", names, new String[] { room.getName(), room.getNumber(), String.valueOf(room.getOwner() != null), String.valueOf(room.isDisplayedFor(profile)), room.getOwner() != null ? room.getOwner().getUserName() : "", String.valueOf(room.isPrivateMode()) });
				}
			}
		}
	
		return reply;
	}
	
	private Reply getMeetMeRoomUsersReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "userNumber", "channelId", "callerIdName", "callerIdNumber", "muted", "duration" };
	
		if (tenant.isFull()) {
			MeetMeRoom room = tenant.getMeetMeRoom(request.getParameter("roomNumber"));

			if (room != null) {
				Enumeration e = room.getUsers().elements();

				while (e.hasMoreElements()) {
					MeetMeUserEntry entry = (MeetMeUserEntry)e.nextElement();

					reply.addElement("user", names, new String[] { entry.user.getUserNumber().toString(), entry.user.getChannel().getId(), tenant.getCallerIdName(entry.user.getChannel()), tenant.getCallerIdNumber(entry.user.getChannel()), String.valueOf(entry.muted), String.valueOf((new java.util.Date().getTime() - entry.joinTime) / 1000) });
				}
			}
		}
		
		return reply;
	}

	private Reply getTempMeetMeRoomOptionsReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		if (tenant.isFull()) {

			MeetMeRoom room = tenant.getMeetMeRoom(request.getParameter("roomNumber"));

			if (room != null) {
				if (room.getOwner() == profile) {
					reply.addValue("message", "");
					reply.addValue("actionPerformed", "yes");
					reply.addValue("announceUserCount", String.valueOf(room.isAnnounceUserCount()));
					reply.addValue("announceJoinOrLeave", String.valueOf(room.isAnnounceJoinOrLeave()));
					reply.addValue("musicOnHoldForOneUser", String.valueOf(room.isMusicOnHoldForOneUser()));
					reply.addValue("quietMode", String.valueOf(room.isQuietMode()));
					reply.addValue("allowUserToExitViaPound", String.valueOf(room.isAllowUserToExitViaPound()));
					reply.addValue("record", String.valueOf(room.isRecord()));
					reply.addValue("presentMenuOnStar", String.valueOf(room.isPresentMenuOnStar()));
					reply.addValue("privateMode", String.valueOf(room.isPrivateMode()));
				}
				else {
					reply.addValue("actionPerformed", "no");
					reply.addValue("message", "0000");
				}
			}
			else {
				reply.addValue("actionPerformed", "no");
				reply.addValue("message", "0002");
			}
		}
		else {
			reply.addValue("message", "0001");
			reply.addValue("actionPerformed", "no");
		}

		return reply;
	}

	private Reply getExtensionsInboxVoiceMailReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));
		
			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();
		
				if (mailbox != null) {
					Enumeration e = mailbox.getInbox().elements();
		
					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();
		
						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}
		
		return reply;
	}

	private Reply getExtensionsOldVoiceMailReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));
	
			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();

				if (mailbox != null) {
					Enumeration e = mailbox.getOldFolder().elements();
		
					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();
		
						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}

	private Reply getExtensionsWorkVoiceMailReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));

			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();

				if (mailbox != null) {
					Enumeration e = mailbox.getWorkFolder().elements();

					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();

						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}

	private Reply getExtensionsFamilyVoiceMailReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));

			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();

				if (mailbox != null) {
					Enumeration e = mailbox.getFamilyFolder().elements();

					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();

						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}
	
	private Reply getExtensionsFriendsVoiceMailReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };

		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));

			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();

				if (mailbox != null) {
					Enumeration e = mailbox.getFriendsFolder().elements();

					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();

						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}
	
	private Reply getExtensionButtonEnabledFlagsReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		if (tenant.isFull()) {

			reply.addValue("holdExtensionButtonEnabled", String.valueOf(ISymphonyServer.isHoldButtonEnabled()));
			reply.addValue("parkExtensionButtonEnabled", String.valueOf(ISymphonyServer.isParkButtonEnabled()));
			reply.addValue("recordExtensionButtonEnabled", String.valueOf(ISymphonyServer.isRecordButtonEnabled()));
			reply.addValue("hangupExtensionButtonEnabled", String.valueOf(ISymphonyServer.isHangupButtonEnabled()));
			reply.addValue("cellPhoneExtensionButtonEnabled", String.valueOf(ISymphonyServer.isCellPhoneButtonEnabled()));
			reply.addValue("voiceMailExtensionButtonEnabled", String.valueOf(ISymphonyServer.isVoiceMailButtonEnabled()));
			reply.addValue("emailExtensionButtonEnabled", String.valueOf(ISymphonyServer.isEmailButtonEnabled()));
			reply.addValue("chatExtensionButtonEnabled", String.valueOf(ISymphonyServer.isChatButtonEnabled()));
			reply.addValue("muteExtensionButtonEnabled", String.valueOf(ISymphonyServer.isMuteButtonEnabled()));
			reply.addValue("bargeExtensionButtonEnabled", String.valueOf(ISymphonyServer.isBargeButtonEnabled()));
			reply.addValue("doNotDisturbExtensionButtonEnabled", profile.getTenant().getLocation().isDoNotDisturbEnabled() ? String.valueOf(ISymphonyServer.isDoNotDisturbButtonEnabled()) : "false");
			
			if (ISymphonyServer.getEdition().equals("star2star") && profile.getAccountType() != AccountType.CALL_CENTER) {
				reply.addValue("agentExtensionButtonEnabled", "false");
			}
			else {
				reply.addValue("agentExtensionButtonEnabled", String.valueOf(ISymphonyServer.isAgentButtonEnabled()));
			}
		}
		else {
			reply.addValue("holdExtensionButtonEnabled", "true");
			reply.addValue("parkExtensionButtonEnabled", "true");
			reply.addValue("recordExtensionButtonEnabled", "true");
			reply.addValue("hangupExtensionButtonEnabled", "true");
			reply.addValue("cellPhoneExtensionButtonEnabled", "true");
			reply.addValue("voiceMailExtensionButtonEnabled", "true");
			reply.addValue("agentExtensionButtonEnabled", "true");
			reply.addValue("emailExtensionButtonEnabled", "true");
			reply.addValue("chatExtensionButtonEnabled", "true");
			reply.addValue("muteExtensionButtonEnabled", "true");
			reply.addValue("bargeExtensionButtonEnabled", "true");
			reply.addValue("doNotDisturbExtensionButtonEnabled", "false");
		}
		
		return reply;
	}
	
	private Reply getQueueWindowEnabledFlagReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		if (tenant.isFull() && ISymphonyServer.getEdition().equals("star2star")) {
			reply.addValue("enabled", String.valueOf(profile.getAccountType() == AccountType.CALL_CENTER));
		}
		else {
			reply.addValue("enabled", "true");
		}
		
		return reply;
	}

	private Reply getDemoPopupIntervalReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		reply.addValue("interval", String.valueOf(tenant.getSettings().getRefreshInterval()));
	
		return reply;
	}
	
	private Reply getIsFullLicenseReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		reply.addValue("full", String.valueOf(tenant.isFull()));
		
		return reply;
	}
	
	private Reply chatActionReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "jabberUserName" };
		
		if (tenant.isFull()) {
			if (ISymphonyServer.permissions.hasExtensionPermission(location.getId(), tenant.getId(), profile.getUserName(), location.getId(), tenant.getId(), request.getParameter("extension"), "chat")) {
				boolean result = false;
				Enumeration profiles = tenant.getProfiles().elements();
		
				while (profiles.hasMoreElements()) {
					Profile profile = (Profile)profiles.nextElement();

					if (profile.getExtensions().containsKey(request.getParameter("extension")) && !profile.getMappedJabberUserName().equals("")) {
						result = true;
						reply.addElement("jabberUser", names, new String[] { profile.getMappedJabberUserName() });
					}
				}

				reply.addValue("actionPerformed", result ? "yes" : "no");
				reply.addValue("message", result ? "" : "0003");
			}
			else {
				reply.addValue("actionPerformed", "no");
				reply.addValue("message", "0000");
			}
		}
		else {
			reply.addValue("actionPerformed", "no");
			reply.addValue("message", "0001");
		}
		
		return reply;
	}

	private Reply logChatActionReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		if (tenant.isFull() && location.isChatLogEnabled()) {
			try {
				ChatLogStore.save(request.getParameter("localUser"), request.getParameter("remoteUser"), DateFormat.getDateTimeInstance().parse(request.getParameter("sessionDate")), request.getParameter("message"));
			}
			catch (ParseException e) {
				new StringBuilder("Filed to parse date on incoming chat log request:").append(request.getParameter("date"));
				Logger.log(e, Logger.ERROR);
			}
		}

		reply.addValue("actionPerformed", "yes");
		reply.addValue("message", "");
	
		return reply;
	}
	
	private Reply getLatestChatSessionActionReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		if (tenant.isFull()) {
			ChatLog chatLog = ChatLogStore.load(request.getParameter("localUser"), request.getParameter("remoteUser"));
			reply.addValue("contents", chatLog.contents);
			reply.addValue("sessionDate", DateFormat.getDateTimeInstance().format(chatLog.sessionDate));
		}
		else {
			reply.addValue("contents", "");
			reply.addValue("sessionDate", DateFormat.getDateTimeInstance().format(new java.util.Date()));
		}
		
		reply.addValue("actionPerformed", "yes");
		reply.addValue("message", "");
		
		return reply;
	}
	
	private Reply getExtensionDirectoriesReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "name", "owner" };
		
		if (tenant.isFull()) {
			Iterator iterator = Database.directoryStore.directories.iterator();
			while (iterator.hasNext()) {
				Directory directory = (Directory)iterator.next();

				if (location.getId().equals(directory.locationId) && tenant.getId().equals(directory.tenantId)) {
					reply.addElement("directory", names, new String[] { directory.name, directory.owner });
				}
			}
		}

		return reply;
	}

	private Reply getExtensionDirectoryExtensionsReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "ext", "name" };
		
		if (tenant.isFull()) {
			Directory directory = Database.directoryStore.findDirectory(location.getId(), tenant.getId(), request.getParameter("directory"));
			if (directory != null) {
				CopyOnWriteArrayList extensions = directory.extensions;
				for (int i = 0; i < extensions.size(); i++) {
					String name;
					Extension extension = tenant.getExtension((String)extensions.get(i));
					
					name = extension != null ? extension.getName() : "Unknown";
					reply.addElement("extension", names, new String[] { (String)extensions.get(i), name });
				}
			}
		}

		return reply;
	}

	private Reply getExtensionDirectoryPermissionsReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "profile", "admin", "addExtension", "removeExtension" };
		
		if (tenant.isFull()) {
			Directory directory = Database.directoryStore.findDirectory(location.getId(), tenant.getId(), request.getParameter("directory"));
			if (directory != null) {
				Enumeration e = directory.permissions.elements();
				while(e.hasMoreElements()) {
					PermissionConfig pt = (PermissionConfig)e.nextElement();
					reply.addElement("permission", names, new String[] { pt.profile, String.valueOf(pt.admin), String.valueOf(pt.addExtension), String.valueOf(pt.removeExtension) });

				}
			}
		}

		return reply;
	}

	private Reply setExtensionUserAvailabilityStatusActionReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		if (tenant.isFull()) {
			boolean result = true;
			
			if (tenant.isFull()) {
				// The profile's own extensions are checked against the profile permission, others per extension
				if (profile.getExtensions().containsKey(request.getParameter("extension"))) {
					result = ISymphonyServer.permissions.hasProfilePermission(location.getId(), tenant.getId(), profile.getUserName(), "setUserStatus");
				}
				else {
					result = ISymphonyServer.permissions.hasExtensionPermission(location.getId(), tenant.getId(), profile.getUserName(), location.getId(), tenant.getId(), request.getParameter("extension"), "setUserStatus");
				}
			}

			if (result) {
				location.setUserStatus(tenant.getId(), request.getParameter("extension"), request.getParameter("userAvailabilityStatus"));
			}

			reply.addValue("message", result ? "" : "0000");
			reply.addValue("actionPerformed", result ? "yes" : "no");
		}
		else {
			reply.addValue("message", "0001");
			reply.addValue("actionPerformed", "no");
		}

		return reply;
	}

	private Reply emailActionReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		boolean result = ISymphonyServer.permissions.hasExtensionPermission(location.getId(), tenant.getId(), profile.getUserName(), location.getId(), tenant.getId(), request.getParameter("extension"), "email");
		
		if (result) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));
			
			if (extension != null && !extension.getEmail().equals("")) {
				reply.addValue("email", extension.getEmail());
				reply.addValue("actionPerformed", "yes");
				reply.addValue("message", "");
			}
			else {
				reply.addValue("actionPerformed", "no");
				reply.addValue("message", "0004");
			}
		}
		else {
			reply.addValue("actionPerformed", "no");
			reply.addValue("message", "0000");
		}
		
		return reply;
	}
	
	private Reply setExtensionStatusNoteActionReply(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		if (tenant.isFull()) {
			boolean result = true;
			
			if (tenant.isFull()) {
				// The profile's own extensions are checked against the profile permission, others per extension
				if (profile.getExtensions().containsKey(request.getParameter("extension"))) {
					result = ISymphonyServer.permissions.hasProfilePermission(location.getId(), tenant.getId(), profile.getUserName(), "setUserStatusNote");
				}
				else {
					result = ISymphonyServer.permissions.hasExtensionPermission(location.getId(), tenant.getId(), profile.getUserName(), location.getId(), tenant.getId(), request.getParameter("extension"), "setUserStatusNote");
				}
			}

			if (result) {
				location.setUserStatusNote(tenant.getId(), request.getParameter("extension"), request.getParameter("note"), Long.parseLong(request.getParameter("returnTime")));
			}

			reply.addValue("message", result ? "" : "0000");
			reply.addValue("actionPerformed", result ? "yes" : "no");
		}
		else {
			reply.addValue("message", "0001");
			reply.addValue("actionPerformed", "no");
		}

		return reply;
	}

    // Login operations and call control.
    private Response changeAgentLoginStatusActionReply(Request rq)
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
    private Response changeDynamicAgentLoginStatusActionReply(Request rq)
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

    private Response pauseUnpauseQueueMemberActionReply(Request rq)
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

    private Response toggleDoNotDisturbActionReply(Request rq)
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
    private Response addExtensionDirectoryActionReply(Request rq)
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

    private Response removeExtensionDirectoryActionReply(Request rq)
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

    private Response renameExtensionDirectoryActionReply(Request rq)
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

    private Response addExtensionToDirectoryActionReply(Request rq)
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

    private Response removeExtensionFromDirectoryActionReply(Request rq)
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

    private Response setExtensionDirectoryOwnerActionReply(Request rq)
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

    private Response addPermissionToExtensionDirectoryActionReply(Request rq)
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

    private Response removePermissionFromExtensionDirectoryActionReply(Request rq)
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

    private Response updateExtensionDirectoryPermissionActionReply(Request rq)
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
    private Response unparkCallActionReply(Request rq)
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

    private Response setParkedCallNoteActionReply(Request rq)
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

    private Response setHeldCallNoteActionReply(Request rq)
    {
        Response rp = new Response(rq.getName() + "Reply");
        location.setHeldCallNote(tenant.getTenantName(), rq.getParameter("extension"), rq.getParameter("id"), rq.getParameter("note"));
        rp.set("actionPerformed", "yes");
        return rp;
    }

    private Response monitorCallActionReply(Request rq)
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

    private Response stopMonitorCallActionReply(Request rq)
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

    private Response muteCallActionReply(Request rq)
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

    private Response unmuteCallActionReply(Request rq)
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

    private Response muteSpyActionReply(Request rq)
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

    private Response unmuteSpyActionReply(Request rq)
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

    private Response muteMeetMeRoomUserActionReply(Request rq)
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

    private Response unmuteMeetMeRoomUserActionReply(Request rq)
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

    private Response kickMeetMeRoomUserActionReply(Request rq)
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

    private Response bargeActionReply(Request rq)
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

    private Response addTempMeetMeRoomActionReply(Request rq)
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

    private Reply removeTempMeetMeRoomActionReply(Request request) {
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

    private Reply updateTempMeetMeRoomOptionsActionReply(Request request) {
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

    private Reply originateInsideActionReply(Request request) {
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

    private Reply hangupCallActionReply(Request request) {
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

    private Reply originateToVoicemailActionReply(Request request) {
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

    private Reply originateToCellphoneActionReply(Request request) {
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

    private Reply originateToMeetMeRoomActionReply(Request request) {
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

    private Reply resolveAssistedTransferActionReply(Request request) {
        Reply reply = new Reply(new StringBuilder().append(request.getName()).append("Reply").toString());
        this.location.setCallType(request.getValue("id"), request.getValue("type"));
        reply.setValue("message", "");
        reply.setValue("actionPerformed", "yes");
        return reply;
    }

    private Reply transferActionReply(Request request) {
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

    private Reply listenToVoiceMailActionReply(Request request) {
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

    private Reply deleteVoiceMailActionReply(Request request) {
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

    private Reply moveVoiceMailActionReply(Request request) {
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

    private Reply forwardVoiceMailActionReply(Request request) {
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
