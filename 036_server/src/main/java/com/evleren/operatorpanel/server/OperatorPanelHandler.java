package com.evleren.operatorpanel.server;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class OperatorPanelHandler implements RequestHandler {
   private ClientConnectionManager client = null;
   private AuthState authState = AuthState.UNAUTHENTICATED;
   private AccessLevel accessLevel;
   private ClientConnection connection;
   OperatorLocation location;
   Tenant2 tenant;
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
}
