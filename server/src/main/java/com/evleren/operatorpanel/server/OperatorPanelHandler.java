/*
 * Dispatches the XML requests of one client connection to handlers that read live PBX state and
 * the saved server settings, and answers each with a reply message. handleRequest picks a branch
 * from authState: before login only the two login commands are served, after an admin login the
 * configuration requests and actions, and after a client login the operator requests. The login
 * handlers fill the shared location, tenant and profile fields and accessLevel, and later handlers
 * read these for their scope and permission checks. Each request gets one reply through the
 * connection. A failed login, a logout or an unreadable request before login is followed by
 * disconnect.
 */
package com.evleren.operatorpanel.server;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves operator panel requests for one connection. It is scoped by accessLevel and, below
 * SYSTEM, by the location and tenant fields. Every handler answers with a reply whose command is
 * the request command plus "Reply".
 */
public final class OperatorPanelHandler implements ResponseListener {
   /**
    * Registry that created this handler. disconnect(true) removes the handler from it, so it has
    * to stay set for the handler's whole life.
    */
   private ClientRegistry client = null;
   /**
    * Moves from UNAUTHENTICATED to ADMIN_AUTHENTICATED or CLIENT_AUTHENTICATED only when a login
    * handler succeeds, and nothing here sets it back. handleRequest picks its branch from it, and
    * disconnect uses it to choose which registrations to undo.
    */
   private AuthenticationLevel authState = AuthenticationLevel.UNAUTHENTICATED;
   /**
    * Defaults to SYSTEM, so every permission gate passes until a narrower scope is assigned.
    */
   private AdminType accessLevel;
   /**
    * Set in the constructor and never replaced, so every reply and the disconnect teardown go
    * through the same connection object.
    */
   private ClientConnection connection;
   /**
    * Must be non-null whenever accessLevel is LOCATION or TENANT, since the gates dereference it.
    * Under SYSTEM the gates never reach it.
    */
   AsteriskActionHandler location;
   /**
    * Must be non-null under TENANT scope for the gates. The extension, agent, status and queue
    * queries also dereference it, whatever the scope.
    */
   Tenant tenant;
   /**
    * Read by the extension, held-call, queue and visibility code, so it has to be set before
    * those handlers run.
    */
   private Profile profile;
   /**
    * Number of milliseconds disconnect sleeps before it detaches and closes the connection. The
    * value 1000 gives a one-second wait on the thread that calls disconnect.
    */
   private static int maxRecentLogins = 1000;
   /**
    * Switch table for AccountType, built on first use by clientTypeSwitchTable. handleLogin reads
    * it to pick the client-type error code.
    */
   private static int[] clientTypeOrdinals;
   /**
    * Switch table for AdminType, built on first use by accessLevelSwitchTable. listLocations and
    * listTenants use it to branch on accessLevel.
    */
   private static int[] profileCodes;
   /**
    * Switch table for AcceptResult, built on first use by loginResultSwitchTable. handleLogin uses
    * it to read the result of secureClient.
    */
   private static int[] codeTable;
   /**
    * Switch table for AuthenticationLevel, built on first use by loginTypeOrdinals. handleRequest
    * uses it to choose the state branch.
    */
   private static int[] sequenceIds;

   /**
    * Only stores the registry and connection, registers this handler on the connection and starts
    * it. accessLevel starts as SYSTEM and location, tenant and profile start as null, so no scope
    * exists until a login handler succeeds.
    */
   public OperatorPanelHandler(ClientRegistry manager, ClientConnection clientConnection) {
      this.accessLevel = AdminType.SYSTEM;
      this.connection = null;
      this.location = null;
      this.tenant = null;
      this.profile = null;
      // The connection's socket must already be set, because its address is read for this log line
      // before any field is assigned.
      DebugLog.log("Creating client request handler IP:" + clientConnection.getSocket().getInetAddress().toString(), DebugLog.CORE_LEVEL);
      this.client = manager;
      this.connection = clientConnection;
      // The handler is attached to the connection before start2 is called, and start2 runs last,
      // after every field has been set.
      clientConnection.setRequestHandler(this);
      clientConnection.start2();
   }

   /**
    * Any error the connection reports is logged at error level and ends in disconnect(true). That
    * call undoes the login registrations, closes the connection and removes this handler from the
    * registry.
    */
   public final void onError(Exception exception) {
      new StringBuilder("Cleint connection lost IP:").append(this.connection.getSocket().getInetAddress().toString());
      DebugLog.logException(exception, DebugLog.ERROR_LEVEL);
      this.disconnect(true);
   }

   /**
    * Returns the AuthenticationLevel case table and builds it on the first call. Entry i holds i +
    * 1, so handleRequest's case 1, 2 and 3 are the first, second and third constants in
    * declaration order.
    */
   private static int[] loginTypeOrdinals() {
      if (sequenceIds == null) {
         sequenceIds = caseNumbers(AuthenticationLevel.values().length);
      }
      return sequenceIds;
   }

   /**
    * Returns the AcceptResult case table, built on first use. handleLogin switches on it with the
    * ordinal of the value secureClient returns.
    */
   private static int[] loginResultSwitchTable() {
      if (codeTable == null) {
         codeTable = caseNumbers(AcceptResult.values().length);
      }
      return codeTable;
   }

   /**
    * Returns the AccountType case table, built on first use. It maps a profile's account type to
    * case 1, 2 or 3 when the client-type limit is reported.
    */
   private static int[] clientTypeSwitchTable() {
      if (clientTypeOrdinals == null) {
         clientTypeOrdinals = caseNumbers(AccountType.values().length);
      }
      return clientTypeOrdinals;
   }

   /**
    * Returns the AdminType case table, built on first use. With it, case 1 is SYSTEM, case 2
    * LOCATION and case 3 TENANT, as the list handlers' case labels show.
    */
   private static int[] accessLevelSwitchTable() {
      if (profileCodes == null) {
         profileCodes = caseNumbers(AdminType.values().length);
      }
      return profileCodes;
   }

   // case number of each enum constant in the switches above: declaration order, from 1
   private static int[] caseNumbers(int count) {
      // For a count of 3 the table is {1, 2, 3}. A constant with ordinal 2 is then matched by case
      // 3 in the switches above.
      int[] table = new int[count];
      for (int i = 0; i < count; i++) {
         table[i] = i + 1;
      }
      return table;
   }

   public final ClientConnection getConnection() {
      return this.connection;
   }

   /**
    * Reports UNAUTHENTICATED until handleLogin or handleAdminLogin succeeds, then the level that
    * login set.
    */
   public final AuthenticationLevel getLoginType() {
      return this.authState;
   }

   /**
    * Null until a client login, or a location or tenant admin login, has found a live location.
    * System admins never set it.
    */
   public final AsteriskActionHandler getLocation() {
      return this.location;
   }

   /**
    * A request that a handler cannot read (a parameter missing or not in the form the server
    * takes) gets the answer to a client the server does not support, 0082, instead of none.
    */
   public final void onResult(String messageId, XmlMessage request) {
      // Every RuntimeException a handler throws is logged and answered here. Examples are a failed
      // Integer or Long parse, an enum valueOf with an unknown name, or a dereference of a lookup
      // that returned null. Other throwables are not caught.
      try {
         this.handleRequest(messageId, request);
      } catch (RuntimeException e) {
         DebugLog.logException(e, DebugLog.ERROR_LEVEL);
         // Before login, the failure goes out as an AuthenticationReply with code 0082 and the
         // connection is closed, as for a rejected login. onResult calls disconnect itself here
         // rather than reading the grant's flag.
         if (this.authState == AuthenticationLevel.UNAUTHENTICATED) {
            this.connection.sendRequest(this.replyAuthFailure("Login Failed: Unreadable login request.", "0082").profile, messageId);
            this.disconnect(true);
         } else {
            // After login, the reply keeps the request command plus Reply, like every handler,
            // with message 0082 and actionPerformed no, and the connection stays open.
            MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
            reply.addParam("message", "0082");
            reply.addParam("actionPerformed", "no");
            this.connection.sendRequest(reply, messageId);
         }
      }
   }

   private void handleRequest(String messageId, XmlMessage request) {
      // Stays the nomatch reply when an authenticated request names no known command. Such a
      // request is still answered, with a reply whose command is nomatch.
      MessageBuilder reply = new MessageBuilder("nomatch");
      // Set only for logout and for the login branch. When it is non-null, its message is sent
      // instead of reply, and its granted flag decides whether the connection is then closed.
      ProfileGrant session = null;
      String requestName;

      // Logout is tested before the authState switch, so it is served in every state, including
      // before any login.
      if ((requestName = request.getType()).equals("logout")) {
         OperatorPanelHandler handler = this;
         String message = "Client logged out. IP:" + handler.connection.getSocket().getInetAddress().toString() + " Login Type:" + handler.authState;
         // Case 2 is the admin state and case 3 the client state, by the case numbers from
         // loginTypeOrdinals. The unauthenticated state adds nothing beyond the IP and login type.
         switch(loginTypeOrdinals()[handler.authState.ordinal()]) {
         case 2:
            message = message + " Type: Admin Admin Type:" + handler.accessLevel;
            if (handler.location != null) {
               message = message + " Location:" + handler.location.getServerId();
            }

            if (handler.tenant != null) {
               message = message + " Tenant:" + handler.tenant.getName();
            }
            break;
         case 3:
            // The client logout line reads location, tenant and profile without null checks. A
            // successful client login has set all three before authState reaches the client state.
            message = message + " Location:" + handler.location.getServerId() + " Tenant:" + handler.tenant.getName() + " Profile:" + handler.profile.getProfileName();
         }

         DebugLog.log(message, DebugLog.CORE_LEVEL);
         // The logout reply is built with a true flag, so the block at the end of this method
         // disconnects right after sending it.
         session = new ProfileGrant(handler, new MessageBuilder("logoutRequestReply"), true);
      } else {
         // Only one state branch runs per request. A command that belongs to another state falls
         // through to the nomatch reply, or to a login failure before login.
         switch(loginTypeOrdinals()[this.authState.ordinal()]) {
         // not logged in yet: only login requests are accepted
         case 1:
            // Only the two login commands are served here. Any other command before login is
            // answered with an AuthenticationReply carrying 0082, and the connection is closed.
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
            // Admin commands are matched by exact, case-sensitive comparison, in this order. The
            // first match builds the reply, and later branches are not tried.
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
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               LocationConfig locationConfig;
               AsteriskActionHandler onlineLocation;
               // Both the saved configuration and the live location must exist. If either is
               // missing, the reply carries no parameters at all.
               if ((locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(request.getParam("location"))) != null && (onlineLocation = ISymphonyServer.getLocation(request.getParam("location"))) != null) {
                  // TENANT admins always reach the blank branch. LOCATION admins get real values
                  // only for their own location, and SYSTEM admins get them for any location.
                  if (this.accessLevel != AdminType.TENANT && (this.accessLevel != AdminType.LOCATION || locationConfig.name.equals(this.location.getServerId()))) {
                     result.addParam("host", locationConfig.host);
                     result.addParam("port", String.valueOf(locationConfig.port));
                     result.addParam("login", locationConfig.login);
                     result.addParam("password", locationConfig.password);
                     result.addParam("originateTimeout", String.valueOf(locationConfig.originateTimeout));
                     result.addParam("jabberHost", locationConfig.jabberHost);
                     result.addParam("jabberDomain", locationConfig.jabberDomain);
                     result.addParam("jabberResource", locationConfig.jabberResource);
                     result.addParam("jabberPort", String.valueOf(locationConfig.jabberPort));
                     result.addParam("maskJabberUserNameWithProfile", String.valueOf(locationConfig.maskJabberUserNameWithProfile));
                     result.addParam("logJabberMessages", String.valueOf(locationConfig.logJabberMessages));
                     result.addParam("adminPassword", locationConfig.adminPassword);
                     result.addParam("deviceUserMode", String.valueOf(locationConfig.deviceUserMode));
                     result.addParam("reloadOnDialPlanReload", String.valueOf(locationConfig.reloadOnDialPlanReload));
                     result.addParam("forceClientUpdate", String.valueOf(locationConfig.forceClientUpdate));
                     // connected is read from the live location, not from the saved settings.
                     result.addParam("connected", String.valueOf(onlineLocation.isConnected()));
                     result.addParam("voiceMailDirectory", locationConfig.voiceMailDirectory);
                     // the settings the admin edits and sends back with updateLocationPropertiesAction
                     result.addParam("forceDND", String.valueOf(locationConfig.forceDND));
                     result.addParam("useVoiceMailAgent", String.valueOf(locationConfig.useVoiceMailAgent));
                     result.addParam("voiceMailAgentHost", locationConfig.voiceMailAgentHost);
                     result.addParam("voiceMailAgentPort", String.valueOf(locationConfig.voiceMailAgentPort));
                     result.addParam("voiceMailAgentUserName", locationConfig.voiceMailAgentUserName);
                     result.addParam("voiceMailAgentPassword", locationConfig.voiceMailAgentPassword);
                     // True only when the voice-mail agent's state is exactly CONNECTED. Any other
                     // state is reported as false.
                     result.addParam("voiceMailAgentConnected", String.valueOf(onlineLocation.getVoiceMailAgent().getState() == com.evleren.operatorpanel.server.agent.ConnectionState.CONNECTED));
                     result.addParam("confBridge", String.valueOf(locationConfig.confBridge));
                     // the settings keep a location's extension URLs in this ITSP mode only (ServerSettings)
                     result.addParam("showExtensionUrls", String.valueOf(ServerConfig.settingsLoader.itspMode.equals("gt4b")));
                     // Adds one child per configured name and URL, in the iteration order of the
                     // extensionUrls map.
                     Iterator urls = locationConfig.extensionUrls.entrySet().iterator();
                     while (urls.hasNext()) {
                        Map.Entry url = (Map.Entry)urls.next();
                        // the admin reads the tag under this spelling
                        result.addPart("extenisonUrl", new String[] { "name", "url" }, new String[] { (String)url.getKey(), (String)url.getValue() });
                     }
                  } else {
                     // Out-of-scope callers get placeholder values under the same names. This set
                     // has no voice-mail agent, forceDND, confBridge, showExtensionUrls or
                     // extension URL entries.
                     result.addParam("host", "");
                     result.addParam("port", "");
                     result.addParam("login", "");
                     result.addParam("password", "");
                     result.addParam("originateTimeout", "");
                     result.addParam("jabberHost", "");
                     result.addParam("jabberDomain", "");
                     result.addParam("jabberResource", "");
                     result.addParam("jabberPort", "");
                     result.addParam("maskJabberUserNameWithProfile", "false");
                     result.addParam("logJabberMessages", "false");
                     result.addParam("adminPassword", "");
                     result.addParam("connected", "");
                     result.addParam("deviceUserMode", "false");
                     result.addParam("reloadOnDialPlanReload", "false");
                     result.addParam("forceClientUpdate", "true");
                     result.addParam("voiceMailDirectory", "");
                  }
               }
               reply = result;
            } else if (requestName.equals("getServerPropertiesRequest")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               // Only SYSTEM admins get the real server values. LOCATION and TENANT admins get the
               // fixed placeholders in the else branch.
               if (this.accessLevel != AdminType.TENANT && this.accessLevel != AdminType.LOCATION) {
                  result.addParam("clientPort", String.valueOf(ServerConfig.settingsLoader.clientConnectionPort));
                  result.addParam("cliPort", String.valueOf(ServerConfig.settingsLoader.cliPort));
                  result.addParam("httpPort", String.valueOf(ServerConfig.settingsLoader.httpPort));
                  result.addParam("adminUserName", ServerConfig.settingsLoader.systemAdmin.userName);
                  result.addParam("adminPassword", ServerConfig.settingsLoader.systemAdmin.password);
                  // Remote-server mode is the getMode value tested here. In any other mode every
                  // remote field is an empty string and showRemoteServer is false.
                  boolean remoteEnabled = ISymphonyServer.getMode().equals("star2star");
                  result.addParam("showRemoteServer", String.valueOf(remoteEnabled));
                  result.addParam("remoteHost", remoteEnabled ? ServerConfig.settingsLoader.remoteServer.host : "");
                  result.addParam("remotePort", remoteEnabled ? String.valueOf(ServerConfig.settingsLoader.remoteServer.port) : "");
                  result.addParam("remoteLogin", remoteEnabled ? ServerConfig.settingsLoader.remoteServer.login : "");
                  result.addParam("remotePassword", remoteEnabled ? ServerConfig.settingsLoader.remoteServer.password : "");
                  result.addParam("remoteConnected", remoteEnabled ? String.valueOf(ISymphonyServer.getRemoteServer().isConnected()) : "");
                  // task, message, work and workDone are all read from the one UpdateState that
                  // getStatus returns.
                  UpdateState updateStatus = ISymphonyServer.getUpdateManager().getStatus();
                  result.addParam("task", updateStatus.status.toString());
                  result.addParam("message", updateStatus.message);
                  // work carries the status's startTime and workDone its endTime, each sent as its
                  // decimal number.
                  result.addParam("work", String.valueOf(updateStatus.startTime));
                  result.addParam("workDone", String.valueOf(updateStatus.endTime));
                  result.addParam("autoInstall", String.valueOf(ServerConfig.settingsLoader.updateSiteAutoInstall));
                  result.addParam("updateSiteUrl", ServerConfig.settingsLoader.updateSiteUrl);
                  result.addParam("holdExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.holdExtensionButton));
                  result.addParam("parkExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.parkExtensionButton));
                  result.addParam("recordExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.recordExtensionButton));
                  result.addParam("hangupExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.hangupExtensionButton));
                  result.addParam("cellPhoneExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.cellPhoneExtensionButton));
                  result.addParam("voiceMailExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.voiceMailExtensionButton));
                  result.addParam("agentExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.agentExtensionButton));
                  result.addParam("emailExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.emailExtensionButton));
                  result.addParam("chatExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.chatExtensionButton));
                  result.addParam("muteExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.muteExtensionButton));
                  result.addParam("bargeExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.bargeExtensionButton));
                  result.addParam("doNotDisturbExtensionButtonEnabled", String.valueOf(ServerConfig.settingsLoader.doNotDisturbExtensionButton));
               } else {
                  // Placeholders for scoped admins: empty ports and credentials, task NONE, zero
                  // progress, and every extension button reported as enabled.
                  result.addParam("clientPort", "");
                  result.addParam("cliPort", "");
                  result.addParam("httpPort", "");
                  result.addParam("adminUserName", "");
                  result.addParam("adminPassword", "");
                  result.addParam("showRemoteServer", "false");
                  result.addParam("remoteHost", "");
                  result.addParam("remotePort", "");
                  result.addParam("remoteLogin", "");
                  result.addParam("remotePassword", "");
                  result.addParam("remoteConnected", "");
                  result.addParam("task", "NONE");
                  result.addParam("message", "");
                  result.addParam("work", "0");
                  result.addParam("workDone", "0");
                  result.addParam("autoInstall", "true");
                  result.addParam("updateSiteUrl", "");
                  result.addParam("holdExtensionButtonEnabled", "true");
                  result.addParam("parkExtensionButtonEnabled", "true");
                  result.addParam("recordExtensionButtonEnabled", "true");
                  result.addParam("hangupExtensionButtonEnabled", "true");
                  result.addParam("cellPhoneExtensionButtonEnabled", "true");
                  result.addParam("voiceMailExtensionButtonEnabled", "true");
                  result.addParam("agentExtensionButtonEnabled", "true");
                  result.addParam("emailExtensionButtonEnabled", "true");
                  result.addParam("chatExtensionButtonEnabled", "true");
                  result.addParam("muteExtensionButtonEnabled", "true");
                  result.addParam("bargeExtensionButtonEnabled", "true");
                  result.addParam("doNotDisturbExtensionButtonEnabled", "true");
               }
               reply = result;
            } else if (requestName.equals("getStatusPropertiesRequest")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               LocationConfig locationConfig;
               TenantConfig tenantConfig;
               UserStatus status;
               // The location, the tenant under it and the named status must all exist in the
               // settings. Otherwise the reply has no type parameter.
               if ((locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(request.getParam("location"))) != null && (tenantConfig = (TenantConfig)locationConfig.subEntries.get(request.getParam("tenant"))) != null && (status = (UserStatus)tenantConfig.userAvailabilityConfigs.get(request.getParam("status"))) != null) {
                  // Out-of-scope callers get AVAILABLE in place of the stored availability type.
                  // The same scope test guards the queue and meet-me room property requests below.
                  if (this.accessLevel == AdminType.TENANT && (!locationConfig.name.equals(this.location.getServerId()) || !tenantConfig.name.equals(this.tenant.getName())) || this.accessLevel == AdminType.LOCATION && !locationConfig.name.equals(this.location.getServerId())) {
                     result.addParam("type", "AVAILABLE");
                  } else {
                     result.addParam("type", status.availability.toString());
                  }
               }
               reply = result;
            } else if (requestName.equals("getTenantPropertiesRequest")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               LocationConfig locationConfig;
               TenantConfig tenantConfig;
               AsteriskActionHandler onlineLocation;
               Tenant onlineTenant;
               // Besides the settings entries, the location must be live and must know the tenant,
               // because the license fields are read from the live Tenant object.
               if ((locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(request.getParam("location"))) != null && (tenantConfig = (TenantConfig)locationConfig.subEntries.get(request.getParam("tenant"))) != null && (onlineLocation = ISymphonyServer.getLocation(request.getParam("location"))) != null && (onlineTenant = onlineLocation.getTenant(request.getParam("tenant"))) != null) {
                  if (this.accessLevel == AdminType.TENANT && (!locationConfig.name.equals(this.location.getServerId()) || !tenantConfig.name.equals(this.tenant.getName())) || this.accessLevel == AdminType.LOCATION && !locationConfig.name.equals(this.location.getServerId())) {
                     // Placeholder branch for out-of-scope callers. It sends blanks and fixed
                     // defaults such as pageContext "page", and omits licenseDescription and
                     // nativeAssistedTransfer.
                     result.addParam("adminPassword", "");
                     result.addParam("originatingContext", "");
                     result.addParam("redirectingContext", "");
                     result.addParam("agentLoginContext", "");
                     result.addParam("musicOnHoldClass", "");
                     result.addParam("recordFileNameParseString", "");
                     result.addParam("recordFileExtension", "");
                     result.addParam("recordMixMode", "false");
                     result.addParam("pageStatusEnabled", "true");
                     result.addParam("pageContext", "page");
                     result.addParam("ringingStatusEnabled", "true");
                     result.addParam("licenseType", "");
                     result.addParam("activated", "");
                     result.addParam("licensedTo", "");
                     result.addParam("serial", "");
                     result.addParam("licenseExpier", "");
                     result.addParam("licenseClients", "");
                     result.addParam("licenseQueues", "");
                     result.addParam("outsideLineNumber", "");
                     result.addParam("showClientTypeLicenses", "false");
                     result.addParam("personalEditionClients", "0");
                     result.addParam("operatorEditionClients", "0");
                     result.addParam("callCenterEditionClients", "0");
                  } else {
                     result.addParam("adminPassword", tenantConfig.adminPassword);
                     result.addParam("licenseDescription", onlineTenant.getLicenseDescription());
                     result.addParam("nativeAssistedTransfer", String.valueOf(tenantConfig.nativeAssistedTransfer));
                     result.addParam("originatingContext", tenantConfig.originatingContext);
                     result.addParam("redirectingContext", tenantConfig.redirectingContext);
                     result.addParam("agentLoginContext", tenantConfig.agentLoginContext);
                     result.addParam("musicOnHoldClass", tenantConfig.musicOnHoldClass);
                     result.addParam("recordFileNameParseString", tenantConfig.recordFileNameParseString);
                     result.addParam("recordFileExtension", tenantConfig.recordFileExtension);
                     result.addParam("recordMixMode", String.valueOf(tenantConfig.recordMixMode));
                     result.addParam("pageStatusEnabled", String.valueOf(tenantConfig.pageStatusEnabled));
                     result.addParam("pageContext", tenantConfig.pageContext);
                     result.addParam("ringingStatusEnabled", String.valueOf(tenantConfig.ringingStatusEnabled));
                     // The license type name, active flag, id and expiry all come from the same
                     // getLicense object of the live tenant.
                     result.addParam("licenseType", onlineTenant.getLicense().getTypeName());
                     result.addParam("activated", Boolean.toString(onlineTenant.getLicense().isActive()));
                     result.addParam("licensedTo", onlineTenant.getLicenseHolderName());
                     result.addParam("serial", onlineTenant.getLicense().getId());
                     // An expiration date after the epoch is formatted as month/day/year. The
                     // epoch itself or an earlier date means no expiry and gives an empty string,
                     // the same rule handleLogin applies.
                     result.addParam("licenseExpier", onlineTenant.getLicense().getExpirationDate().after(new Date(0L)) ? new SimpleDateFormat("MM/dd/yyyy").format(onlineTenant.getLicense().getExpirationDate()) : "");
                     result.addParam("licenseClients", Integer.toString(onlineTenant.getMaxClients()));
                     result.addParam("licenseQueues", Integer.toString(onlineTenant.getMaxQueues()));
                     result.addParam("outsideLineNumber", tenantConfig.outsideLineNumber);
                     // This test uses endsWith, while the getShowClientTypeLicensesRequest branch
                     // uses equals. Here any mode string ending in the tested word turns the flag
                     // on.
                     result.addParam("showClientTypeLicenses", String.valueOf(ISymphonyServer.getMode().endsWith("star2star")));
                     result.addParam("personalEditionClients", Integer.toString(onlineTenant.getMaxPersonalEditionClients()));
                     result.addParam("operatorEditionClients", Integer.toString(onlineTenant.getMaxOperatorEditionClients()));
                     result.addParam("callCenterEditionClients", Integer.toString(onlineTenant.getMaxCallCenterEditionClients()));
                  }
               }
               reply = result;
            } else if (requestName.equals("getExtensionPropertiesRequest")) {
               reply = this.getExtensionPropertiesReply(request);
            } else if (requestName.equals("getQueuePropertiesRequest")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               LocationConfig locationConfig;
               TenantConfig tenantConfig;
               QueueConfig queue;
               // The location, the tenant and the named queue must all exist in the settings, or
               // the reply carries no parameters.
               if ((locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(request.getParam("location"))) != null && (tenantConfig = (TenantConfig)locationConfig.subEntries.get(request.getParam("tenant"))) != null && (queue = (QueueConfig)tenantConfig.queueConfigs.get(request.getParam("queue"))) != null) {
                  if (this.accessLevel == AdminType.TENANT && (!locationConfig.name.equals(this.location.getServerId()) || !tenantConfig.name.equals(this.tenant.getName())) || this.accessLevel == AdminType.LOCATION && !locationConfig.name.equals(this.location.getServerId())) {
                     result.addParam("queue", "");
                     result.addParam("extension", "");
                     result.addParam("context", "");
                  } else {
                     result.addParam("queue", queue.queue);
                     result.addParam("extension", queue.extension);
                     result.addParam("context", queue.context);
                     // Each alarm in the queue config's members map becomes one alarm child, with
                     // the six fields that readAlarms reads back on update.
                     for (Iterator alarms = queue.members.values().iterator(); alarms.hasNext();) {
                        Alarm alarm = (Alarm)alarms.next();
                        result.addPart("alarm", new String[] { "name", "type", "on", "upper", "lower", "color" }, new String[] { alarm.name, alarm.type.toString(), String.valueOf(alarm.on), String.valueOf(alarm.upper), String.valueOf(alarm.lower), alarm.color.toString() });
                     }
                  }
               }
               reply = result;
            } else if (requestName.equals("getMeetMeRoomPropertiesRequest")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               LocationConfig locationConfig;
               TenantConfig tenantConfig;
               MeetMeRoomConfig room;
               // The location, the tenant and the named room must all exist in the settings, or
               // the reply is empty.
               if ((locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(request.getParam("location"))) != null && (tenantConfig = (TenantConfig)locationConfig.subEntries.get(request.getParam("tenant"))) != null && (room = (MeetMeRoomConfig)tenantConfig.meetMeRoomConfigs.get(request.getParam("meetMeRoom"))) != null) {
                  if (this.accessLevel == AdminType.TENANT && (!locationConfig.name.equals(this.location.getServerId()) || !tenantConfig.name.equals(this.tenant.getName())) || this.accessLevel == AdminType.LOCATION && !locationConfig.name.equals(this.location.getServerId())) {
                     result.addParam("name", "");
                     result.addParam("number", "");
                     // Placeholders for out-of-scope callers report the room as predefined with
                     // every option false.
                     result.addParam("predefined", "true");
                     result.addParam("announceUserCount", "false");
                     result.addParam("announceJoinOrLeave", "false");
                     result.addParam("musicOnHoldForOneUser", "false");
                     result.addParam("quietMode", "false");
                     result.addParam("allowUserToExitViaPound", "false");
                     result.addParam("record", "false");
                     result.addParam("presentMenuOnStar", "false");
                     result.addParam("extension", "");
                     result.addParam("context", "");
                     result.addParam("peerOriginate", "");
                  } else {
                     result.addParam("name", room.name);
                     result.addParam("number", room.number);
                     result.addParam("predefined", String.valueOf(room.predefined));
                     result.addParam("announceUserCount", String.valueOf(room.announceUserCount));
                     result.addParam("announceJoinOrLeave", String.valueOf(room.announceJoinOrLeave));
                     result.addParam("musicOnHoldForOneUser", String.valueOf(room.musicOnHoldForOneUser));
                     result.addParam("quietMode", String.valueOf(room.quietMode));
                     result.addParam("allowUserToExitViaPound", String.valueOf(room.allowUserToExitViaPound));
                     result.addParam("record", String.valueOf(room.record));
                     result.addParam("presentMenuOnStar", String.valueOf(room.presentMenuOnStar));
                     result.addParam("extension", room.extension);
                     result.addParam("context", room.context);
                     result.addParam("peerOriginate", String.valueOf(room.peerOriginate));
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
               MessageBuilder result;
               (result = new MessageBuilder(request.getType() + "Reply")).addParam("showClientTypeLicenses", String.valueOf(ISymphonyServer.getMode().equals("star2star")));
               reply = result;
            } else if (requestName.equals("reloadServerAction")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               boolean allowed;
               // Only SYSTEM admins may restart. The restart runs on its own thread, so a yes
               // reply means the thread was started, not that the restart finished.
               if (allowed = this.accessLevel == AdminType.SYSTEM) {
                  (new DelayedServerRestartThread(this)).start();
               }

               // 0000 is the denial code that every gated admin action sends.
               result.addParam("message", allowed ? "" : "0000");
               result.addParam("actionPerformed", allowed ? "yes" : "no");
               reply = result;
            } else if (requestName.equals("shutdownServerAction")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               boolean allowed;
               // Same rule as reload: SYSTEM only, done on a separate thread, and the reply is
               // sent before the stop happens.
               if (allowed = this.accessLevel == AdminType.SYSTEM) {
                  (new DelayedServerStopThread(this)).start();
               }

               result.addParam("message", allowed ? "" : "0000");
               result.addParam("actionPerformed", allowed ? "yes" : "no");
               reply = result;
            } else if (requestName.equals("updateServerPropertiesAction")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               // Server settings are global, so only SYSTEM admins may change them.
               boolean allowed = this.accessLevel == AdminType.SYSTEM;
               String message = null;
               if (allowed) {
                  // validateServerPorts returns an empty string when the ports and credentials
                  // pass. ExtensionButtonConfigThread is started for every allowed request,
                  // whatever that result is.
                  message = OperatorPanelCommands.validateServerPorts(request.getParam("clientPort"), request.getParam("cliPort"), request.getParam("httpPort"), request.getParam("adminUserName"), request.getParam("adminPassword"), request.getParam("remoteHost"), request.getParam("remotePort"), request.getParam("remoteLogin"), request.getParam("remotePassword"));
                  (new ExtensionButtonConfigThread(this, request)).start();
               }

               if (allowed) {
                  result.addParam("message", message);
                  // actionPerformed reflects only the validation message. A non-empty message is
                  // passed back with no.
                  result.addParam("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.addParam("message", "0000");
                  result.addParam("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("checkForUpdatesAction")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               boolean allowed = this.accessLevel == AdminType.SYSTEM;
               String message = "";
               // message is never changed from the empty string, so an allowed request always
               // answers yes. The update check itself runs afterwards on CheckForUpdatesThread.
               if (allowed) {
                  (new CheckForUpdatesThread(this)).start();
               }

               if (allowed) {
                  result.addParam("message", message);
                  result.addParam("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.addParam("message", "0000");
                  result.addParam("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("downloadAndUnpackUpdateAction")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               boolean allowed = this.accessLevel == AdminType.SYSTEM;
               String message = "";
               // SYSTEM only. The download and unpack run on their own thread, and the reply
               // reports only that it was started.
               if (allowed) {
                  (new DownloadAndUnpackUpdateThread(this)).start();
               }

               if (allowed) {
                  result.addParam("message", message);
                  result.addParam("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.addParam("message", "0000");
                  result.addParam("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("cancelUpdateAction")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               boolean allowed = this.accessLevel == AdminType.SYSTEM;
               String message = "";
               // SYSTEM only. The cancel runs on its own thread, and an allowed request always
               // answers yes.
               if (allowed) {
                  (new CancelUpdateThread(this)).start();
               }

               if (allowed) {
                  result.addParam("message", message);
                  result.addParam("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.addParam("message", "0000");
                  result.addParam("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("installUpdateAction")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               boolean allowed = this.accessLevel == AdminType.SYSTEM;
               String message = "";
               // SYSTEM only. The install runs on InstallUpdateThread, and the reply does not wait
               // for it.
               if (allowed) {
                  (new InstallUpdateThread(this)).start();
               }

               if (allowed) {
                  result.addParam("message", message);
                  result.addParam("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.addParam("message", "0000");
                  result.addParam("actionPerformed", "no");
               }
               reply = result;
            } else if (requestName.equals("setAutoInstallAction")) {
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               boolean allowed = this.accessLevel == AdminType.SYSTEM;
               String message = "";
               if (allowed) {
                  // Boolean.parseBoolean gives true only for the text true, in any letter case. A
                  // missing or different value switches auto install off.
                  ServerConfig.settingsLoader.updateSiteAutoInstall = Boolean.parseBoolean(request.getParam("autoInstall"));
                  // The change is written to the settings store at once, before the reply is
                  // built.
                  ServerConfig.settingsLoader.save();
               }

               if (allowed) {
                  result.addParam("message", message);
                  result.addParam("actionPerformed", message.equals("") ? "yes" : "no");
               } else {
                  result.addParam("message", "0000");
                  result.addParam("actionPerformed", "no");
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
            } else if (requestName.equals("getPauseReasonElementsRequest")) {
               reply = this.getPauseReasonElementsReply(request);
            } else if (requestName.equals("removePauseReasonAction")) {
               // The three pause reason commands share changePauseReasons. Remove passes only the
               // old name, rename passes both names, and add passes only the new one.
               reply = this.changePauseReasons(request, request.getParam("reason"), null);
            } else if (requestName.equals("renamePauseReasonAction")) {
               reply = this.changePauseReasons(request, request.getParam("oldName"), request.getParam("newName"));
            } else if (requestName.equals("addPauseReasonAction")) {
               reply = this.changePauseReasons(request, null, request.getParam("reason"));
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
               MessageBuilder result = new MessageBuilder(request.getType() + "Reply");
               boolean allowed;
               if (allowed = this.accessLevel == AdminType.SYSTEM) {
                  // Default permissions form one system-wide table, so only SYSTEM admins may
                  // change them. applyAll reads the new values from the whole request.
                  ServerOperations.applyAll(request);
               }

               result.addParam("message", allowed ? "" : "0000");
               result.addParam("actionPerformed", allowed ? "yes" : "no");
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
            // Client commands. Every handler below reads the location, tenant and profile fields
            // that handleLogin filled.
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
               // changeDynamicAgentLoginStatusAction and setAgentPenaltyAction share one handler.
               // The boolean chooses between toggling the agent's queue membership and only
               // setting its penalty.
               reply = this.changeDynamicAgentLoginStatusActionReply(request, false);
            } else if (requestName.equals("setAgentPenaltyAction")) {
               reply = this.changeDynamicAgentLoginStatusActionReply(request, true);
            } else if (requestName.equals("pauseUnpauseQueueMemberAction")) {
               // pauseUnpauseQueueMemberAction and setQueueMemberPauseReasonAction share one
               // handler. The boolean chooses between toggling the pause and only setting its
               // reason.
               reply = this.pauseUnpauseQueueMemberActionReply(request, false);
            } else if (requestName.equals("setQueueMemberPauseReasonAction")) {
               reply = this.pauseUnpauseQueueMemberActionReply(request, true);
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
            } else if (requestName.equals("getContactsRequest")) {
               reply = this.getContactsReply(request);
            } else if (requestName.equals("addContactAction")) {
               reply = this.addContactActionReply(request);
            } else if (requestName.equals("editContactAction")) {
               reply = this.editContactActionReply(request);
            } else if (requestName.equals("removeContactAction")) {
               reply = this.removeContactActionReply(request);
            } else if (requestName.equals("getPauseReasonsRequest")) {
               reply = this.getPauseReasonsReply(request);
            } else if (requestName.equals("getQueuesAlarmsRequest")) {
               reply = this.getQueuesAlarmsReply(request);
            } else if (requestName.equals("getExtensionUrlRequest")) {
               reply = this.getExtensionUrlReply(request);
            } else if (requestName.equals("getViewEnabledFlagsRequest")) {
               reply = this.getViewEnabledFlagsReply(request);
            }
         }
      }

      // A login or logout result takes priority over reply. Its message is sent first, and
      // disconnect runs only after the send, on this same thread.
      if (session != null) {
         this.connection.sendRequest(session.profile, messageId);
         if (session.granted) {
            this.disconnect(true);
         }
      } else {
         // Every other request is answered with the builder its handler returned, or with the
         // nomatch reply when no command matched.
         this.connection.sendRequest(reply, messageId);
      }

   }

   /**
    * Authenticates an operator client, checking in this order: edition code, revision, location,
    * tenant, license state, profile and password, server connections, license expiry, and the
    * tenant's client limits. The first failing check ends the method with an AuthenticationReply
    * that closes the connection. The location, tenant and profile fields are assigned as each
    * lookup runs, so a later failure leaves them set while authState stays UNAUTHENTICATED.
    */
   private ProfileGrant handleLogin( XmlMessage request ) {
      // The password is never written to the log. clientDate is parsed here as epoch milliseconds,
      // so a missing or non-numeric value throws before any check runs, and onResult then answers
      // 0082.
      DebugLog.log( "Login Attempt: IP:" + connection.getSocket().getInetAddress().toString() + " Location:" + request.getParam( "location" ) + " Tenant:" + request.getParam( "tenant" ) + " Login:" + request.getParam( "login" ) + " Password:" + "********" + " Revision:" + request.getParam( "revision" ) + " CompanyId:" + request.getParam( "companyId" ) + " Client Date:" + DateFormat.getDateTimeInstance().format( new Date( Long.parseLong( request.getParam( "clientDate" ) ) ) ), DebugLog.CORE_LEVEL );

      // companyId must equal the server's edition code exactly. A client of any other edition is
      // refused with 0082.
      if ( ! request.getParam( "companyId" ).equals( ProductInfo.editionCode ) ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // Parse revision numbers from version strings.
      int requestRevision;
      int serverRevision;

      try {
         // Both values must be plain decimal integers. A revision such as 12a fails the parse and
         // the login ends with 0081.
         requestRevision = Integer.parseInt( request.getParam( "revision" ) );
         serverRevision = Integer.parseInt( ProductInfo.buildNumber );
      } catch ( NumberFormatException nfe ) {
         return replyAuthFailure( "Login Failed: Invalid revision string while checking server client revision.", "0081" );
      }

      // An older client gets an update reply that carries the server's HTTP port. For example,
      // revision 100 against build 105 takes this branch.
      if ( requestRevision < serverRevision ) {
         LocationConfig location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

         // forceClientUpdate comes from the saved settings of the requested location. When that
         // location is not in the settings, it defaults to true.
         return buildUpdateReply( "Login Failed: Version out of date.", "update", ServerConfig.settingsLoader.httpPort, ( ( location != null ) ? location.forceClientUpdate : true ) );
      } else if ( requestRevision > serverRevision ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // Validate the location
      location = ( AsteriskActionHandler )ISymphonyServer.getLocations().get( request.getParam( "location" ) );

      // The location is looked up among the AsteriskActionHandler entries that ISymphonyServer
      // holds. An unknown name fails with 0081.
      if ( location == null ) {
         return replyAuthFailure( "Login Failed: Location Not Found", "0081" );
      }

      // Validate the tenant
      tenant = location.getTenant( request.getParam( "tenant" ) );

      // An unknown tenant name under a known location fails with 0080.
      if ( tenant == null ) {
         return replyAuthFailure( "Login Failed: Tenant Not Found", "0080" );
      }

      // Check the tenants license.
      if ( !tenant.getLicense().isActive() ) {
         // An inactive tenant license ends the login with 0079 before the profile is checked, so
         // even correct credentials fail.
         return replyAuthFailure( "Login Failed: Tenant Deactivated", "0079" );
      }

      // Validate the username/password
      profile = ( Profile )tenant.getProfiles().get( request.getParam( "login" ) );

      // The login name is the key into the tenant's profile map and must match it exactly.
      if ( profile == null ) {
         return replyAuthFailure( "Login Failed: Profile Not Found", "0078" );
      }

      // matchesTenant decides the password check. A wrong password gets the same 0078 code as an
      // unknown profile, so the reply does not say which one failed.
      if ( !profile.matchesTenant( request.getParam( "password" ) ) ) {
         return replyAuthFailure( "Login Failed: Invalid password", "0078" );
      }

      // Both failures here share 0114. The location's manager connection must be up, and in
      // remote-server mode the remote server must exist and be connected too.
      if ( !location.isConnected() ) {
         // The specified location is not connected.
         return replyAuthFailure( "Login Failed: Asterisk server not connected", "0114" );
      } else if ( ISymphonyServer.getMode().equals( "star2star" ) && ( ( ISymphonyServer.getRemoteServer() == null ) || !ISymphonyServer.getRemoteServer().isConnected() ) ) {
         // The remote server is not connected.
         return replyAuthFailure( "Login Failed: Asterisk server not connected", "0114" );
      }

      // Check the tenants license expiration
      if ( tenant.getLicense().getExpirationDate().after( new Date( 0L ) ) && !( new Date( Long.parseLong( request.getParam( "clientDate" ) ) ).before( tenant.getLicense().getExpirationDate() ) ) ) {
         // Tenant license has expired, so uninstall it.
         DebugLog.log( "License has expired. Uninstalling tenant license \"" + tenant.getName() + "\"", DebugLog.CORE_LEVEL );
         // The tenant's license is uninstalled as a side effect of this login attempt, before the
         // failure reply is built.
         tenant.uninstallLicense();

         // Expiry is judged against the client's own clientDate, not the server clock. A client
         // date equal to or later than the expiration date counts as expired. An expiration date
         // at or before the epoch means no expiry, so this check is skipped.
         return replyAuthFailure( "Login Failed: Tenant license experation has been reached.", "0076" );
      }

      // secureClient is given the socket and the profile's account type. The case number of its
      // result picks the outcome, and any result other than cases 2 and 3 lets the login continue.
      switch ( loginResultSwitchTable()[tenant.secureClient( connection.getSocket(), profile.getPresence() ).ordinal()] ) {
      case 2:
         // Case 2 reports that the tenant's total client limit is reached.
         return replyAuthFailure( "Login Failed: Tenant client limit reached.", "0077" );

      case 3:
         String errorCode = null;

         // The code says which edition's limit was hit. Account type case 1 gives 0115, case 2
         // gives 0116 and case 3 gives 0117. Any other type leaves the code null.
         switch ( clientTypeSwitchTable()[profile.getPresence().ordinal()] ) {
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

      DebugLog.log( "Login Successful.", DebugLog.CORE_LEVEL );

      // authState is set before addClient, so from here on requests go to the client branch of
      // handleRequest.
      authState = AuthenticationLevel.CLIENT_AUTHENTICATED;
      // Registers this connection with the location's notifier under the logged-in profile.
      // disconnect undoes this with removeClient.
      location.getNotifier().addClient( profile, connection );

      // The success reply carries the tenant's license description as its message, and its false
      // flag keeps the connection open.
      return buildAuthReply( true, tenant.getLicenseDescription(), false );
   }

   /**
    * Authenticates an admin in one of three scopes chosen by adminType. system checks the
    * configured user name and password, location checks the live location's admin password, and
    * tenant checks the tenant's admin password. Edition and revision are checked first, as in
    * handleLogin, but an outdated admin client is never forced to update. Each scope has its own
    * failure code, 0078, 0083 or 0084, shared by its not-found and wrong-password cases.
    */
   private ProfileGrant handleAdminLogin( XmlMessage request ) {
      // The password is masked in the log. Unlike the client login, no clientDate is read, so its
      // absence cannot fail the login.
      DebugLog.log( "Admin Login Attempt: IP:" + connection.getSocket().getInetAddress().toString() + " Admin Type:" + request.getParam( "adminType" ) + " Location:" + request.getParam( "location" ) + " Tenant:" + request.getParam( "tenant" ) + " UserName:" + request.getParam( "userName" ) + " Password:" + "********" + " Revision:" + request.getParam( "revision" ) + " CompanyId:" + request.getParam( "companyId" ), DebugLog.CORE_LEVEL );

      if ( ! request.getParam( "companyId" ).equals( ProductInfo.editionCode ) ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // Parse revision numbers from version strings.
      int requestRevision;
      int serverRevision;

      try {
         requestRevision = Integer.parseInt( request.getParam( "revision" ) );
         serverRevision = Integer.parseInt( ProductInfo.buildNumber );
      } catch ( NumberFormatException nfe ) {
         return replyAuthFailure( "Login Failed: Invalid revision string while checking server client revision.", "0081" );
      }

      if ( requestRevision < serverRevision ) {
         // Admin update replies always pass false for forceClientUpdate, whatever the location
         // settings say.
         return buildUpdateReply( "Login Failed: Version out of date.", "update", ServerConfig.settingsLoader.httpPort, false );
      } else if ( requestRevision > serverRevision ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // adminType is compared case-sensitively with system, location and tenant. For example,
      // System with a capital letter fails as an invalid admin type with 0085.
      String adminType = request.getParam( "adminType" );
      AdminType level = null;

      if ( adminType.equals( "system" ) ) {
         level = AdminType.SYSTEM;

         // The user name and password are compared exactly with the system admin entry in the
         // settings. Only this scope reads a user name.
         if ( !ServerConfig.settingsLoader.systemAdmin.userName.equals( request.getParam( "userName" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid userName", "0078" );
         }

         if ( !ServerConfig.settingsLoader.systemAdmin.password.equals( request.getParam( "password" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid password", "0078" );
         }
      } else if ( adminType.equals( "location" ) ) {
         // Validate the location
         level = AdminType.LOCATION;
         location = ( AsteriskActionHandler )ISymphonyServer.getLocations().get( request.getParam( "location" ) );

         // Location admins are checked against the live location list. An unknown name fails with
         // 0083.
         if ( location == null ) {
            return replyAuthFailure( "Login Failed: Location Not Found", "0083" );
         }

         // A location admin sends only the location name and password, and no user name is
         // compared.
         if ( !location.getAdminPassword().equals( request.getParam( "password" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid password", "0083" );
         }
      } else if ( adminType.equals( "tenant" ) ) {
         // Validate the location
         level = AdminType.TENANT;
         location = ( AsteriskActionHandler )ISymphonyServer.getLocations().get( request.getParam( "location" ) );

         // Tenant admins need both a live location and a tenant under it. Either one missing gives
         // 0084.
         if ( location == null ) {
            return replyAuthFailure( "Login Failed: Location Not Found", "0084" );
         }

         // Validate the tenant
         tenant = location.getTenant( request.getParam( "tenant" ) );

         if ( tenant == null ) {
            return replyAuthFailure( "Login Failed: Tenant Not Found", "0084" );
         }

         // The tenant's own admin password is compared exactly. A wrong password shares 0084 with
         // the not-found cases.
         if ( !tenant.getAdminPassword().equals( request.getParam( "password" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid password", "0084" );
         }
      } else {
         // Any other adminType ends the login with 0085, and accessLevel keeps its SYSTEM default.
         return replyAuthFailure( "Invalid admin type.", "0085" );
      }

      DebugLog.log( "Login Successful.", DebugLog.CORE_LEVEL );

      // accessLevel is assigned only here, after every check has passed. Until then it holds its
      // SYSTEM default, but the authState switch keeps the admin handlers unreachable.
      authState = AuthenticationLevel.ADMIN_AUTHENTICATED;
      accessLevel = level;
      // The location monitor receives the scope and the connection. For a system admin, location
      // and tenant are still null when passed. disconnect undoes this with unregisterAdmin.
      ISymphonyServer.locationMonitor.registerAdmin( location, tenant, level, connection );

      // An admin success reply carries an empty message and keeps the connection open.
      return buildAuthReply( true, "", false );
   }

   /**
    * Lists location names for the admin tree. SYSTEM gets every location in the settings, while
    * LOCATION and TENANT admins get only the id of their own live location.
    */
   private MessageBuilder listLocations( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      String fields[] = { "name" };
      Enumeration locations = null;

      switch ( accessLevelSwitchTable()[accessLevel.ordinal()] ) {
      case 1: // SYSTEM
         // Enumerates the saved location configs, not the live locations, so a configured location
         // is listed even when it is not connected.
         locations = ServerConfig.settingsLoader.locations.elements();

         while ( locations.hasMoreElements() ) {
            LocationConfig location = ( LocationConfig )locations.nextElement();

            reply.addPart( "location", fields, new String[] { location.name } );
         }

         break;

      case 2: // LOCATION
      case 3: // TENANT
         // Scoped admins get their own location without a lookup in the settings.
         reply.addPart( "location", fields, new String[] { this.location.getServerId() } );

         break;
      }

      return reply;
   }

   /**
    * Lists the tenants of the requested location from the settings. An unknown location gives an
    * empty reply.
    */
   private MessageBuilder listTenants( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      String fields[] = { "name" };
      Enumeration tenants = null;
      LocationConfig location = null;

      location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

      if ( location != null ) {
         switch ( accessLevelSwitchTable()[accessLevel.ordinal()] ) {
         case 1: // SYSTEM
         case 2: // LOCATION
            // SYSTEM and LOCATION admins get every tenant of the requested location, in the
            // iteration order of its subEntries map.
            tenants = location.subEntries.elements();

            while ( tenants.hasMoreElements() ) {
               TenantConfig tenant = ( TenantConfig )tenants.nextElement();

               reply.addPart( "tenant", fields, new String[] { tenant.name } );
            }

            break;

         case 3: // TENANT
            // A TENANT admin sees only its own tenant, and only when the requested location is its
            // own.
            if ( location.name.equals( this.location.getServerId() ) ) {
               reply.addPart( "tenant", fields, new String[] { this.tenant.getName() } );
            }

            break;
         }
      }

      return reply;
   }

   /**
    * Lists the availability status names of one tenant. An unknown location or tenant, or a scope
    * mismatch, gives an empty reply.
    */
   private MessageBuilder listStatuses( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      TenantConfig tenant = null;

      location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

      if ( location != null ) {
         tenant = (TenantConfig)location.subEntries.get( request.getParam( "tenant" ) );

         if ( tenant != null ) {
            // The scope test shared by the list handlers. A TENANT admin must match both location
            // and tenant, a LOCATION admin only the location, and SYSTEM always passes.
            // Short-circuiting means the location and tenant fields are read only under a scope
            // that sets them.
            if ( ( accessLevel == AdminType.TENANT && ( !location.name.equals( this.location.getServerId() ) || !tenant.name.equals( this.tenant.getName() ) ) ) || ( accessLevel == AdminType.LOCATION && !location.name.equals( this.location.getServerId() ) ) ) {
               return reply;
            }

            Enumeration statuses = tenant.userAvailabilityConfigs.elements();

            while ( statuses.hasMoreElements() ) {
               UserStatus status = ( UserStatus )statuses.nextElement();

               // The status name is read from the userName field of each UserStatus.
               reply.addPart( "status", fields, new String[] { status.userName } );
            }
         }
      }

      return reply;
   }

   /**
    * Lists one tenant's extensions as name and number pairs, under the same lookups and scope test
    * as listStatuses.
    */
   private MessageBuilder listExtensions( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      String fields[] = { "name", "number" };
      LocationConfig location = null;
      TenantConfig tenant = null;

      location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

      if ( location != null ) {
         tenant = (TenantConfig)location.subEntries.get( request.getParam( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AdminType.TENANT && ( !location.name.equals( this.location.getServerId() ) || !tenant.name.equals( this.tenant.getName() ) ) ) || ( accessLevel == AdminType.LOCATION && !location.name.equals( this.location.getServerId() ) ) ) {
               return reply;
            }

            Enumeration extensions = tenant.extensionConfigs.elements();

            while ( extensions.hasMoreElements() ) {
               ExtensionConfig extension = ( ExtensionConfig )extensions.nextElement();

               // Each extension child carries the display name and the extension number from the
               // saved config.
               reply.addPart( "extension", fields, new String[] { extension.name, extension.extensionNumber } );
            }
         }
      }

      return reply;
   }

   /**
    * Lists one tenant's queue names from the settings, with the same lookup and scope rules as the
    * other list handlers.
    */
   private MessageBuilder listQueues( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      TenantConfig tenant = null;

      location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

      if ( location != null ) {
         tenant = (TenantConfig)location.subEntries.get( request.getParam( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AdminType.TENANT && ( !location.name.equals( this.location.getServerId() ) || !tenant.name.equals( this.tenant.getName() ) ) ) || ( accessLevel == AdminType.LOCATION && !location.name.equals( this.location.getServerId() ) ) ) {
               return reply;
            }

            Enumeration queues = tenant.queueConfigs.elements();

            while ( queues.hasMoreElements() ) {
               QueueConfig queue = ( QueueConfig )queues.nextElement();

               reply.addPart( "queue", fields, new String[] { queue.name } );
            }
         }
      }

      return reply;
   }

   /**
    * Lists one tenant's configured meet-me room names. Temporary rooms that exist only on the live
    * tenant are not in this config map.
    */
   private MessageBuilder listMeetMeRooms( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      TenantConfig tenant = null;

      location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

      if ( location != null ) {
         tenant = (TenantConfig)location.subEntries.get( request.getParam( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AdminType.TENANT && ( !location.name.equals( this.location.getServerId() ) || !tenant.name.equals( this.tenant.getName() ) ) ) || ( accessLevel == AdminType.LOCATION && !location.name.equals( this.location.getServerId() ) ) ) {
               return reply;
            }

            Enumeration rooms = tenant.meetMeRoomConfigs.elements();

            while ( rooms.hasMoreElements() ) {
               MeetMeRoomConfig room = ( MeetMeRoomConfig )rooms.nextElement();

               reply.addPart( "meetMeRoom", fields, new String[] { room.name } );
            }
         }
      }

      return reply;
   }

   /**
    * Lists one tenant's profile names from the settings, with the same scope test as the other
    * list handlers.
    */
   private MessageBuilder listProfiles( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      TenantConfig tenant = null;

      location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

      if ( location != null ) {
         tenant = (TenantConfig)location.subEntries.get( request.getParam( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AdminType.TENANT && ( !location.name.equals( this.location.getServerId() ) || !tenant.name.equals( this.tenant.getName() ) ) ) || ( accessLevel == AdminType.LOCATION && !location.name.equals( this.location.getServerId() ) ) ) {
               return reply;
            }

            Enumeration colorSets = tenant.profileConfigs.elements();

            while ( colorSets.hasMoreElements() ) {
               ProfileConfig colorSet = ( ProfileConfig )colorSets.nextElement();

               // A profile's name is the login field of its ProfileConfig.
               reply.addPart( "profile", fields, new String[] { colorSet.login } );
            }
         }
      }

      return reply;
   }

   /**
    * Returns one extension's saved settings. The scope test here is the positive form of the list
    * handlers' test. An unknown location, tenant or extension gives an empty reply.
    */
   private MessageBuilder getExtensionPropertiesReply( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      LocationConfig location = null;
      TenantConfig tenant = null;
      ExtensionConfig extension = null;

      location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

      if ( location != null ) {
         tenant = (TenantConfig)location.subEntries.get( request.getParam( "tenant" ) );

         if ( tenant != null ) {
            extension = ( ExtensionConfig )tenant.extensionConfigs.get( request.getParam( "extension" ) );

            if ( extension != null ) {
               if ( ( accessLevel != AdminType.TENANT || ( location.name.equals( this.location.getServerId() ) && tenant.name.equals( this.tenant.getName() ) ) ) && ( accessLevel != AdminType.LOCATION || location.name.equals( this.location.getServerId() ) ) ) {
                  reply.addParam( "name", extension.name );
                  reply.addParam( "peerName", extension.peerName );
                  reply.addParam( "alternateOriginationMethod", extension.alternateOriginationMethod );
                  reply.addParam( "voiceMailBox", extension.voiceMailBox );
                  reply.addParam( "voiceMailBoxContext", extension.voiceMailBoxContext );
                  reply.addParam( "cellPhoneNumber", extension.cellPhoneNumber );
                  reply.addParam( "email", extension.email );
                  // deviceUserMode is a location-wide setting, copied from the location config
                  // rather than from the extension.
                  reply.addParam( "deviceUserMode", String.valueOf( location.deviceUserMode ) );
                  reply.addParam( "originatingContext", extension.originatingContext );
                  reply.addParam( "redirectingContext", extension.redirectingContext );
                  reply.addParam( "agentLoginContext", extension.agentLoginContext );
                  reply.addParam( "agentLoginInterface", extension.agentLoginInterface );
                  reply.addParam( "agentLoginName", extension.agentLoginName );
                  reply.addParam( "agentLoginPenalty", String.valueOf( extension.agentLoginPenalty ) );
                  reply.addParam( "accountCode", extension.accountCode );
                  reply.addParam( "musicOnHoldClass", extension.musicOnHoldClass );
                  reply.addParam( "autoAnswer", String.valueOf( extension.autoAnswer ) );
                  reply.addParam( "originationLocationId", extension.originationLocationId );

                  // Adds one agent child per entry of agentExtensions, in list order.
                  // updateExtensionPropertiesActionReply reads the same tag back.
                  Iterator agents = extension.agentExtensions.iterator();

                  while ( agents.hasNext() ) {
                     reply.addPart( "agent", new String[] { "agent" }, new String[] { ( String )agents.next() } );
                  }
               } else {
                  // Out-of-scope callers get blanks, false flags and a penalty of 0 under the same
                  // names.
                  reply.addParam( "name", "" );
                  reply.addParam( "peerName", "" );
                  reply.addParam( "alternateOriginationMethod", "" );
                  reply.addParam( "voiceMailBox", "" );
                  reply.addParam( "voiceMailBoxContext", "" );
                  reply.addParam( "cellPhoneNumber", "" );
                  reply.addParam( "email", "" );
                  reply.addParam( "agent", "" );
                  reply.addParam( "deviceUserMode", "false" );
                  reply.addParam( "originatingContext", "" );
                  reply.addParam( "redirectingContext", "" );
                  reply.addParam( "agentLoginContext", "" );
                  reply.addParam( "agentLoginInterface", "" );
                  reply.addParam( "agentLoginName", "" );
                  reply.addParam( "agentLoginPenalty", "0" );
                  reply.addParam( "musicOnHoldClass", "" );
                  reply.addParam( "autoAnswer", "false" );
               }
            }
         }
      }

      return reply;
   }

   /**
    * Returns one profile's saved settings, its seven state colours and its extension list, under
    * the same lookups and scope test as getExtensionPropertiesReply.
    */
   private MessageBuilder getProfilePropertiesReply( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      LocationConfig location = null;
      TenantConfig tenant = null;
      ProfileConfig colorSet = null;

      location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

      if ( location != null ) {
         tenant = (TenantConfig)location.subEntries.get( request.getParam( "tenant" ) );

         if ( tenant != null ) {
            colorSet = ( ProfileConfig )tenant.profileConfigs.get( request.getParam( "profile" ) );

            if ( colorSet != null ) {
               if ( ( accessLevel != AdminType.TENANT || ( location.name.equals( this.location.getServerId() ) && tenant.name.equals( this.tenant.getName() ) ) ) && ( accessLevel != AdminType.LOCATION || location.name.equals( this.location.getServerId() ) ) ) {
                  reply.addParam( "password", colorSet.password );
                  reply.addParam( "jabberHost", colorSet.jabberHost );
                  reply.addParam( "jabberDomain", colorSet.jabberDomain );
                  reply.addParam( "jabberResource", colorSet.jabberResource );
                  // A stored jabber port of -1 means none was set and is sent as an empty string.
                  // Any other value is sent as its number, so 5222 stays 5222.
                  reply.addParam( "jabberPort", ( colorSet.jabberPort != -1 ) ? String.valueOf( colorSet.jabberPort ) : "" );
                  reply.addParam( "jabberUserName", colorSet.jabberUserName );
                  reply.addParam( "jabberPassword", colorSet.jabberPassword );
                  reply.addParam( "canViewEveryone", String.valueOf( colorSet.canViewEveryone ) );
                  reply.addParam( "chanSpyBarge", String.valueOf( colorSet.chanSpyBarge ) );
                  reply.addParam( "unregisteredColor", colorSet.unregisteredColor.toString() );
                  reply.addParam( "registeredColor", colorSet.registeredColor.toString() );
                  reply.addParam( "ringingColor", colorSet.ringingColor.toString() );
                  reply.addParam( "pendingColor", colorSet.pendingColor.toString() );
                  reply.addParam( "localLinkedColor", colorSet.localLinkedColor.toString() );
                  reply.addParam( "outsideLinkedColor", colorSet.outsideLinkedColor.toString() );
                  reply.addParam( "queueLinkedColor", colorSet.queueLinkedColor.toString() );
                  // edition is sent as the AccountType constant name, which
                  // updateProfilePropertiesActionReply parses back with valueOf.
                  reply.addParam( "edition", colorSet.edition.toString() );

                  String fields[] = { "extNumber" };

                  // Adds one extension child per entry of profileExtensions, in list order, each
                  // holding the extension number as extNumber.
                  for ( int i = 0; i < colorSet.profileExtensions.size(); i++ ) {
                     reply.addPart( "extension", fields, new String[] { ( String )colorSet.profileExtensions.get( i ) } );
                  }
               } else {
                  reply.addParam( "password", "" );
                  reply.addParam( "jabberHost", "" );
                  reply.addParam( "jabberDomain", "" );
                  reply.addParam( "jabberResource", "" );
                  reply.addParam( "jabberPort", "" );
                  reply.addParam( "jabberUserName", "" );
                  reply.addParam( "jabberPassword", "" );
                  reply.addParam( "canViewEveryone", "true" );
                  reply.addParam( "chanSpyBarge", "true" );
                  reply.addParam( "unregisteredColor", "" );
                  reply.addParam( "registeredColor", "" );
                  reply.addParam( "ringingColor", "" );
                  reply.addParam( "pendingColor", "" );
                  reply.addParam( "localLinkedColor", "" );
                  reply.addParam( "outsideLinkedColor", "" );
                  reply.addParam( "queueLinkedColor", "" );
                  // Placeholder edition for out-of-scope callers.
                  reply.addParam( "edition", "PERSONAL" );
               }
            }
         }
      }

      return reply;
   }

   /**
    * Returns the system-wide default rules in five groups: self, extension, parkingLot, queue and
    * meetMeRoom. Each group is one child whose attribute names are PermissionStore's action names.
    * Scoped admins get every value false, and SYSTEM admins get the stored allowed flags.
    */
   private MessageBuilder getDefaultPermissionsReply( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      String selfFields[] = PermissionStore.selfActions;
      String extensionFields[] = PermissionStore.extensionActions;
      String parkingLotFields[] = PermissionStore.parkingLotActions;
      String queueFields[] = PermissionStore.queueActions;
      String meetMeRoomFields[] = PermissionStore.meetMeRoomActions;
      String selfValues[] = new String[ selfFields.length ];
      String extensionValues[] = new String[ extensionFields.length ];
      String parkingLotValues[] = new String[ parkingLotFields.length ];
      String queueValues[] = new String[ queueFields.length ];
      String meetMeRoomValues[] = new String[ meetMeRoomFields.length ];

      // LOCATION and TENANT admins cannot see the real defaults, so every flag of every group is
      // reported as false.
      if ( accessLevel == AdminType.TENANT || accessLevel == AdminType.LOCATION ) {
         for ( int i = 0; i < selfFields.length; i++ ) {
            selfValues[ i ] = String.valueOf( false );
         }

         reply.addPart( "self", selfFields, selfValues );

         for ( int i = 0; i < extensionFields.length; i++ ) {
            extensionValues[ i ] = String.valueOf( false );
         }

         reply.addPart( "extension", extensionFields, extensionValues );

         for ( int i = 0; i < parkingLotFields.length; i++ ) {
            parkingLotValues[ i ] = String.valueOf( false );
         }

         reply.addPart( "parkingLot", parkingLotFields, parkingLotValues );

         for ( int i = 0; i < queueFields.length; i++ ) {
            queueValues[ i ] = String.valueOf( false );
         }

         reply.addPart( "queue", queueFields, queueValues );

         for ( int i = 0; i < meetMeRoomFields.length; i++ ) {
            meetMeRoomValues[ i ] = String.valueOf( false );
         }

         reply.addPart( "meetMeRoom", meetMeRoomFields, meetMeRoomValues );
      } else {
         ConcurrentHashMap self = ServerConfig.databaseConfig.selfPermissions;

         for ( int i = 0; i < selfFields.length; i++ ) {
            // Each action name is looked up in the stored map and its AccessRule's allowed flag is
            // sent. The map must hold an entry for every name PermissionStore lists.
            selfValues[ i ] = String.valueOf( ( ( AccessRule )self.get( selfFields[ i ] ) ).allowed );
         }

         reply.addPart( "self", selfFields, selfValues );

         ConcurrentHashMap extensions = ServerConfig.databaseConfig.extensionPermissions;

         for ( int i = 0; i < extensionFields.length; i++ ) {
            extensionValues[ i ] = String.valueOf( ( ( AccessRule )extensions.get( extensionFields[ i ] ) ).allowed );
         }

         reply.addPart( "extension", extensionFields, extensionValues );

         ConcurrentHashMap parkingLots = ServerConfig.databaseConfig.parkingLotPermissions;

         for ( int i = 0; i < parkingLotFields.length; i++ ) {
            parkingLotValues[ i ] = String.valueOf( ( ( AccessRule )parkingLots.get( parkingLotFields[ i ] ) ).allowed );
         }

         reply.addPart( "parkingLot", parkingLotFields, parkingLotValues );

         ConcurrentHashMap queues = ServerConfig.databaseConfig.queuePermissions;

         for ( int i = 0; i < queueFields.length; i++ ) {
            queueValues[ i ] = String.valueOf( ( ( AccessRule )queues.get( queueFields[ i ] ) ).allowed );
         }

         reply.addPart( "queue", queueFields, queueValues );

         ConcurrentHashMap meetMeRooms = ServerConfig.databaseConfig.meetMeRoomPermissions;

         for ( int i = 0; i < meetMeRoomFields.length; i++ ) {
            meetMeRoomValues[ i ] = String.valueOf( ( ( AccessRule )meetMeRooms.get( meetMeRoomFields[ i ] ) ).allowed );
         }

         reply.addPart( "meetMeRoom", meetMeRoomFields, meetMeRoomValues );
      }

      return reply;
   }

   /**
    * Lists the permission groups whose stored location and tenant equal the requested ones. The
    * location and tenant must also exist in the settings, and the caller must pass the scope test.
    */
   private MessageBuilder getPermissionGroupElementsReply( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      String permissionGroupFields[] = { "name" };
      LocationConfig location = null;
      TenantConfig tenant = null;

      location = ( LocationConfig )ServerConfig.settingsLoader.locations.get( request.getParam( "location" ) );

      if ( location != null ) {
         tenant = (TenantConfig)location.subEntries.get( request.getParam( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AdminType.TENANT && ( !location.name.equals( this.location.getServerId() ) || !tenant.name.equals( this.tenant.getName() ) ) ) || ( accessLevel == AdminType.LOCATION && !location.name.equals( this.location.getServerId() ) ) ) {
               return reply;
            }

            // Scans the whole group list, so the reply follows the list's order.
            for ( PermissionGroup group : ( CopyOnWriteArrayList<PermissionGroup> )ServerConfig.databaseConfig.permissionGroups ) {
               if ( group.location.equals( location.name ) && group.tenant.equals( tenant.name ) ) {
                  reply.addPart( "permissionGroup", permissionGroupFields, new String[] { group.name } );
               }
            }
         }
      }

      return reply;
   }

   /**
    * Finds the first group matching location, tenant and name, then lists its members' profile
    * names. No match gives an empty reply.
    */
   private MessageBuilder getPermissionGroupPropertiesReply( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      boolean foundPermissionGroup = false;
      PermissionGroup permissionGroup = null;

      for ( PermissionGroup group : ( CopyOnWriteArrayList<PermissionGroup> )ServerConfig.databaseConfig.permissionGroups ) {
         // permissionGroup keeps the last group visited even when none matched, so only
         // foundPermissionGroup tells whether it is the match.
         permissionGroup = group;

         if ( permissionGroup.location.equals( request.getParam( "location" ) ) && permissionGroup.tenant.equals( request.getParam( "tenant" ) ) && permissionGroup.name.equals( request.getParam( "permissionGroup" ) ) ) {
            foundPermissionGroup = true;
            break;
         }
      }

      if ( foundPermissionGroup ) {
         // The group's own location and tenant are compared with the admin's fields. The group
         // matched the request, so this is the same as testing the request's values.
         if ( ( accessLevel == AdminType.TENANT && ( !permissionGroup.location.equals( location.getServerId() ) || !permissionGroup.tenant.equals( tenant.getName() ) ) ) || ( accessLevel == AdminType.LOCATION && !permissionGroup.location.equals( location.getServerId() ) ) ) {
            return reply;
         }

         String groupMemberFields[] = { "name" };
         Iterator members = permissionGroup.members.iterator();

         while ( members.hasNext() ) {
            Member member = ( Member )members.next();

            // Each member child carries the member's profile name.
            reply.addPart( "member", groupMemberFields, new String[] { member.profile } );
         }
      }

      return reply;
   }

   /**
    * Returns the named group's self rules as one self child. A group outside the caller's scope is
    * reported with every flag false, and an unknown group gives an empty reply.
    */
   private MessageBuilder getPermissionGroupSelfPermissionsReply( XmlMessage request ) {
      MessageBuilder reply = new MessageBuilder( request.getType() + "Reply" );
      boolean foundPermissionGroup = false;
      PermissionGroup permissionGroup = null;

      for ( PermissionGroup group : ( CopyOnWriteArrayList<PermissionGroup> )ServerConfig.databaseConfig.permissionGroups ) {
         permissionGroup = group;

         if ( permissionGroup.location.equals( request.getParam( "location" ) ) && permissionGroup.tenant.equals( request.getParam( "tenant" ) ) && permissionGroup.name.equals( request.getParam( "permissionGroup" ) ) ) {
            foundPermissionGroup = true;
            break;
         }
      }

      if ( foundPermissionGroup ) {
         String selfFields[] = PermissionStore.selfActions;
         String selfValues[] = new String[ selfFields.length ];

         if ( ( accessLevel == AdminType.TENANT && ( !permissionGroup.location.equals( location.getServerId() ) || !permissionGroup.tenant.equals( tenant.getName() ) ) ) || ( accessLevel == AdminType.LOCATION && !permissionGroup.location.equals( location.getServerId() ) ) ) {
            for ( int i = 0; i < selfFields.length; i++ ) {
               selfValues[ i ] = String.valueOf( false );
            }

            reply.addPart( "self", selfFields, selfValues );

            return reply;
         }

         ConcurrentHashMap groupSelf = permissionGroup.accessRules;

         for ( int i = 0; i < selfFields.length; i++ ) {
            // Each self action name must have an AccessRule in the group's accessRules map.
            selfValues[ i ] = String.valueOf( ( ( AccessRule )groupSelf.get( selfFields[ i ] ) ).allowed );
         }

         reply.addPart( "self", selfFields, selfValues );
      }

      return reply;
   }

    /**
     * Finds the named group, then the first of its parking lot permissions whose location equals
     * the requested location. That entry supplies the reply.
     */
    private MessageBuilder getPermissionGroupParkingLotPermissionsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean found = false;
        PermissionGroup pg = null;
        ParkingLotPermission p = null;

        // Find the permission group and then see if it
        // holds a parking lot permission entry for the location
        for (final PermissionGroup apg : (CopyOnWriteArrayList<PermissionGroup>) ServerConfig.databaseConfig.permissionGroups) {
            pg = apg;

            if (pg.location.equals(request.getParam("location")) &&
                pg.tenant.equals(request.getParam("tenant")) &&
                pg.name.equals(request.getParam("permissionGroup"))) {
                for (final ParkingLotPermission app : (CopyOnWriteArrayList<ParkingLotPermission>) pg.parkingLotPermissions) {
                    p = app;

                    if (p.location.equals(request.getParam("location"))) {
                        found = true;
                        break;
                    }
                }

                // The outer loop stops at the first matching group even when that group has no
                // parking lot entry for the location. found then stays false and the reply is
                // empty.
                break;
            }
        }

        if (found) {
            final String[] permissionNames = PermissionStore.parkingLotActions;
            final String[] permissionValues = new String[permissionNames.length];

            if (((accessLevel == AdminType.TENANT) &&
                 ((!pg.location.equals(location.getServerId())) ||
                  (!pg.tenant.equals(tenant.getName())))) ||
                ((accessLevel == AdminType.LOCATION) &&
                 ((!pg.location.equals(location.getServerId()))))) {
                // A caller outside its scope gets every parking lot flag as false.
                for (int i = 0; i < permissionNames.length; i++) {
                    permissionValues[i] = String.valueOf(false);
                }

                reply.addPart("parkinglot", permissionNames, permissionValues);

                return reply;
            }

            final ConcurrentHashMap permissions = p.permissions;

            for (int i = 0; i < permissionNames.length; i++) {
                // Each parking lot action must have an AccessRule in the entry's permissions map.
                final AccessRule e = (AccessRule) permissions.get(permissionNames[i]);
                permissionValues[i] = String.valueOf(e.allowed);
            }

            reply.addPart("parkingLot", permissionNames, permissionValues);

            return reply;
        }

        return reply;
    }

    /**
     * Lists the named group's extension rules, one extension child per entry whose location and
     * tenant equal the request's. Each child holds the extension first and then one allowed flag
     * per action.
     */
    private MessageBuilder getPermissionGroupExtensionPermissionsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean found = false;
        PermissionGroup pg = null;

        for (final PermissionGroup apg : (CopyOnWriteArrayList<PermissionGroup>) ServerConfig.databaseConfig.permissionGroups) {
            pg = apg;

            if (pg.location.equals(request.getParam("location")) &&
                pg.tenant.equals(request.getParam("tenant")) &&
                pg.name.equals(request.getParam("permissionGroup"))) {
                found = true;
                break;
            }
        }

        if (found) {
            // The field list is name followed by the extension actions, so index 0 carries the
            // extension and the loop from index 1 fills the flags. With three actions, for
            // example, the array has four entries.
            final String[] permissionNames = TextFormat.concatArrays(new String[] { "name", },
                    PermissionStore.extensionActions);

            // Only fill the "extension" elements if the
            // tenant and location are correct according
            // to the access level
            if (((accessLevel == AdminType.TENANT) &&
                 ((!pg.location.equals(location.getServerId())) ||
                  (!pg.tenant.equals(tenant.getName())))) ||
                ((accessLevel == AdminType.LOCATION) &&
                 ((!pg.location.equals(location.getServerId()))))) {
                // An out-of-scope caller gets an empty reply rather than false flags.
                return reply;
            }

            for (final ExtensionPermission aep : (CopyOnWriteArrayList<ExtensionPermission>) pg.extensionPermissions) {
                final ExtensionPermission ep = aep;

                if (ep.location.equals(request.getParam("location")) &&
                    ep.tenant.equals(request.getParam("tenant"))) {
                    final String[] permissionValues = new String[permissionNames.length];
                    permissionValues[0] = ep.extension;

                    for (int i = 1; i < permissionNames.length; i++) {
                        final AccessRule e = (AccessRule) ep.permissions.get(permissionNames[i]);
                        permissionValues[i] = String.valueOf(e.allowed);
                    }

                    reply.addPart("extension", permissionNames, permissionValues);
                }
            }

            return reply;
        }

        return reply;
    }

    /**
     * Lists the named group's queue rules, one queue child per entry for the requested location
     * and tenant, with the queue name first.
     */
    private MessageBuilder getPermissionGroupQueuePermissionsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean found = false;
        PermissionGroup pg = null;

        for (final PermissionGroup apg : (CopyOnWriteArrayList<PermissionGroup>) ServerConfig.databaseConfig.permissionGroups) {
            pg = apg;

            if (pg.location.equals(request.getParam("location")) &&
                pg.tenant.equals(request.getParam("tenant")) &&
                pg.name.equals(request.getParam("permissionGroup"))) {
                found = true;
                break;
            }
        }

        if (found) {
            final String[] permissionNames = TextFormat.concatArrays(new String[] { "name", },
                    PermissionStore.queueActions);

            if (((accessLevel == AdminType.TENANT) &&
                 ((!pg.location.equals(location.getServerId())) ||
                  (!pg.tenant.equals(tenant.getName())))) ||
                ((accessLevel == AdminType.LOCATION) &&
                 ((!pg.location.equals(location.getServerId()))))) {
                return reply;
            }

            for (final GroupPermission aep : (CopyOnWriteArrayList<GroupPermission>) pg.queuePermissions) {
                final GroupPermission ep = aep;

                if (ep.location.equals(request.getParam("location")) &&
                    ep.tenant.equals(request.getParam("tenant"))) {
                    final String[] permissionValues = new String[permissionNames.length];
                    // Index 0 holds the queue name, and indexes from 1 hold one flag per queue
                    // action.
                    permissionValues[0] = ep.queue;

                    for (int i = 1; i < permissionNames.length; i++) {
                        final AccessRule e = (AccessRule) ep.permissions.get(permissionNames[i]);
                        permissionValues[i] = String.valueOf(e.allowed);
                    }

                    reply.addPart("queue", permissionNames, permissionValues);
                }
            }

            return reply;
        }

        return reply;
    }

    /**
     * Lists the named group's meet-me room rules, one child per entry for the requested location
     * and tenant, with the room name first.
     */
    private MessageBuilder getPermissionGroupMeetMeRoomPermissionsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean found = false;
        PermissionGroup pg = null;

        for (final PermissionGroup apg : (CopyOnWriteArrayList<PermissionGroup>) ServerConfig.databaseConfig.permissionGroups) {
            pg = apg;

            if (pg.location.equals(request.getParam("location")) &&
                pg.tenant.equals(request.getParam("tenant")) &&
                pg.name.equals(request.getParam("permissionGroup"))) {
                found = true;
                break;
            }
        }

        if (found) {
            final String[] permissionNames = TextFormat.concatArrays(new String[] { "name", },
                    PermissionStore.meetMeRoomActions);

            if (((accessLevel == AdminType.TENANT) &&
                 ((!pg.location.equals(location.getServerId())) ||
                  (!pg.tenant.equals(tenant.getName())))) ||
                ((accessLevel == AdminType.LOCATION) &&
                 ((!pg.location.equals(location.getServerId()))))) {
                return reply;
            }

            for (final MeetMeRoomPermission aep : (CopyOnWriteArrayList<MeetMeRoomPermission>) pg.meetMeRoomPermissions) {
                final MeetMeRoomPermission ep = aep;

                if (ep.location.equals(request.getParam("location")) &&
                    ep.tenant.equals(request.getParam("tenant"))) {
                    final String[] permissionValues = new String[permissionNames.length];
                    // Index 0 holds the room name, and the rest follow the order of
                    // PermissionStore.meetMeRoomActions.
                    permissionValues[0] = ep.meetMeRoom;

                    for (int i = 1; i < permissionNames.length; i++) {
                        final AccessRule e = (AccessRule) ep.permissions.get(permissionNames[i]);
                        permissionValues[i] = String.valueOf(e.allowed);
                    }

                    reply.addPart("meetMeRoom", permissionNames, permissionValues);
                }
            }

            return reply;
        }

        return reply;
    }

    /**
     * Reads the first self override stored for the requested location, tenant and profile. Without
     * one the reply is empty, so the client sees no override.
     */
    private MessageBuilder getProfileSelfPermissionsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        final String[] permissionNames = PermissionStore.selfActions;
        boolean found = false;
        SelfPermissionOverride dp = null;

        for (final SelfPermissionOverride adp : (CopyOnWriteArrayList<SelfPermissionOverride>) ServerConfig.databaseConfig.selfOverrides) {
            dp = adp;

            if ((dp.overrideLocation.equals(request.getParam("location"))) &&
                (dp.overrideTenant.equals(request.getParam("tenant"))) &&
                (dp.overrideProfile.equals(request.getParam("profile")))) {
                found = true;
                break;
            }
        }

        if (found) {
            // The override's own location and tenant are tested against the admin's scope. An
            // out-of-scope override gives an empty reply.
            if (((accessLevel == AdminType.TENANT) &&
                 ((!dp.overrideLocation.equals(location.getServerId())) ||
                  (!dp.overrideTenant.equals(tenant.getName())))) ||
                ((accessLevel == AdminType.LOCATION) &&
                 ((!dp.overrideLocation.equals(location.getServerId()))))) {
                return reply;
            }

            final String[] permissionValues = new String[permissionNames.length];

            for (int i = 0; i < permissionNames.length; i++) {
                final AccessRule e = (AccessRule) dp.permissions.get(permissionNames[i]);
                permissionValues[i] = String.valueOf(e.allowed);
            }

            reply.addPart("self", permissionNames, permissionValues);
        }

        return reply;
    }

    /**
     * Reads the first parking lot override for the requested location, tenant and profile, under
     * the same scope rules as the self override.
     */
    private MessageBuilder getProfileParkingLotPermissionsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        final String[] permissionNames = PermissionStore.parkingLotActions;
        boolean found = false;
        ParkingLotOverride plpo = null;

        for (final ParkingLotOverride aplpo : (CopyOnWriteArrayList<ParkingLotOverride>) ServerConfig.databaseConfig.parkingLotOverrides) {
            plpo = aplpo;

            if ((plpo.overrideLocation.equals(request.getParam("location"))) &&
                (plpo.overrideTenant.equals(request.getParam("tenant"))) &&
                (plpo.overrideProfile.equals(request.getParam("profile")))) {
                found = true;
                break;
            }
        }

        if (found) {
            if (((accessLevel == AdminType.TENANT) &&
                 ((!plpo.overrideLocation.equals(location.getServerId())) ||
                  (!plpo.overrideTenant.equals(tenant.getName())))) ||
                ((accessLevel == AdminType.LOCATION) &&
                 ((!plpo.overrideLocation.equals(location.getServerId()))))) {
                return reply;
            }

            final String[] permissionValues = new String[permissionNames.length];

            for (int i = 0; i < permissionNames.length; i++) {
                final AccessRule e = (AccessRule) plpo.permissions.get(permissionNames[i]);
                permissionValues[i] = String.valueOf(e.allowed);
            }

            reply.addPart("parkingLot", permissionNames, permissionValues);
        }

        return reply;
    }

    /**
     * Unlike the self and parking lot readers, this lists every matching override, one extension
     * child each, with the extension name first.
     */
    private MessageBuilder getProfileExtensionPermissionsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        final String[] permissionNames = TextFormat.concatArrays(new String[] { "name", },
                PermissionStore.extensionActions);

        for (ExtensionPermissionOverride aeg : (CopyOnWriteArrayList<ExtensionPermissionOverride>) ServerConfig.databaseConfig.extensionOverrides) {
            final ExtensionPermissionOverride eg = aeg;

            if ((eg.overrideLocation.equals(request.getParam("location"))) &&
                (eg.overrideTenant.equals(request.getParam("tenant"))) &&
                (eg.overrideProfile.equals(request.getParam("profile")))) {
                if (((accessLevel == AdminType.TENANT) &&
                     ((!eg.overrideLocation.equals(location.getServerId())) ||
                      (!eg.overrideTenant.equals(tenant.getName())))) ||
                    ((accessLevel == AdminType.LOCATION) &&
                     ((!eg.overrideLocation.equals(location.getServerId()))))) {
                    // continue skips an out-of-scope entry but keeps scanning. Every matching
                    // entry carries the requested location and tenant, so a scope mismatch skips
                    // them all and the reply ends empty.
                    continue;
                }

                final String[] permissionValues = new String[permissionNames.length];
                permissionValues[0] = eg.extension;

                for (int i = 1; i < permissionNames.length; i++) {
                    // Extension overrides keep their rules in a map named attributes, and every
                    // extension action must have an entry there.
                    final AccessRule e = (AccessRule) eg.attributes.get(permissionNames[i]);
                    permissionValues[i] = String.valueOf(e.allowed);
                }

                reply.addPart("extension", permissionNames, permissionValues);
            }
        }

        return reply;
    }

    /**
     * Lists every queue override for the requested location, tenant and profile, one queue child
     * each, with the queue name first.
     */
    private MessageBuilder getProfileQueuePermissionsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        final String[] permissionNames = TextFormat.concatArrays(new String[] { "name", },
                PermissionStore.queueActions);

        for (QueuePermissionOverride aeg : (CopyOnWriteArrayList<QueuePermissionOverride>) ServerConfig.databaseConfig.queueOverrides) {
            final QueuePermissionOverride eg = aeg;

            if ((eg.overrideLocation.equals(request.getParam("location"))) &&
                (eg.overrideTenant.equals(request.getParam("tenant"))) &&
                (eg.overrideProfile.equals(request.getParam("profile")))) {
                if (((accessLevel == AdminType.TENANT) &&
                     ((!eg.overrideLocation.equals(location.getServerId())) ||
                      (!eg.overrideTenant.equals(tenant.getName())))) ||
                    ((accessLevel == AdminType.LOCATION) &&
                     ((!eg.overrideLocation.equals(location.getServerId()))))) {
                    continue;
                }

                final String[] permissionValues = new String[permissionNames.length];
                permissionValues[0] = eg.queue;

                for (int i = 1; i < permissionNames.length; i++) {
                    final AccessRule e = (AccessRule) eg.permissions.get(permissionNames[i]);
                    permissionValues[i] = String.valueOf(e.allowed);
                }

                reply.addPart("queue", permissionNames, permissionValues);
            }
        }

        return reply;
    }

    /**
     * Lists every meet-me room override for the requested location, tenant and profile. The rules
     * of these overrides are read from their overrides map.
     */
    private MessageBuilder getProfileMeetMeRoomPermissionsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        final String[] permissionNames = TextFormat.concatArrays(new String[] { "name", },
                PermissionStore.meetMeRoomActions);

        for (MeetMeRoomOverride aeg : (CopyOnWriteArrayList<MeetMeRoomOverride>) ServerConfig.databaseConfig.meetMeRoomOverrides) {
            final MeetMeRoomOverride eg = aeg;

            if ((eg.overrideLocation.equals(request.getParam("location"))) &&
                (eg.overrideTenant.equals(request.getParam("tenant"))) &&
                (eg.overrideProfile.equals(request.getParam("profile")))) {
                if (((accessLevel == AdminType.TENANT) &&
                     ((!eg.overrideLocation.equals(location.getServerId())) ||
                      (!eg.overrideTenant.equals(tenant.getName())))) ||
                    ((accessLevel == AdminType.LOCATION) &&
                     ((!eg.overrideLocation.equals(location.getServerId()))))) {
                    continue;
                }

                final String[] permissionValues = new String[permissionNames.length];
                permissionValues[0] = eg.meetMeRoom;

                for (int i = 1; i < permissionNames.length; i++) {
                    final AccessRule e = (AccessRule) eg.overrides.get(permissionNames[i]);
                    permissionValues[i] = String.valueOf(e.allowed);
                }

                reply.addPart("meetMeRoom", permissionNames, permissionValues);
            }
        }

        return reply;
    }

    /**
     * SYSTEM admins, or a LOCATION admin naming its own location, may reload it. TENANT admins may
     * not. The reload runs on its own thread, so yes only means it was started.
     */
    private MessageBuilder reloadLocationActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location"))))) {
            allowed = true;
            new DelayedLocationReloadThread(this, request).start();
        } else {
            allowed = false;
        }

        reply.addParam("message", allowed ? "" : "0000");
        reply.addParam("actionPerformed", allowed ? "yes" : "no");

        return reply;
    }

    /**
     * Only SYSTEM admins may remove a location. removeServer returns an empty string on success,
     * or the message to show.
     */
    private MessageBuilder removeLocationActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if (accessLevel == AdminType.SYSTEM) {
            allowed = true;
            message = OperatorPanelCommands.removeServer(request.getParam("location"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            // Any non-empty text from OperatorPanelCommands is passed back unchanged as the
            // message, with actionPerformed no.
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Only SYSTEM admins may rename a location. The old and new names come from oldName and
     * newName.
     */
    private MessageBuilder renameLocationActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if (accessLevel == AdminType.SYSTEM) {
            allowed = true;
            message = OperatorPanelCommands.renameServer(request.getParam("oldName"),
                    request.getParam("newName"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Has two paths. A LOCATION admin editing its own location gets the endpoint fields validated
     * here, and the change is applied on ServerConfigThread. A SYSTEM admin's update is applied
     * directly by updateLocation with every field, including the extension URLs.
     */
    private MessageBuilder updateLocationPropertiesActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location"))))) {
            allowed = true;
        } else {
            allowed = false;
        }

        if (allowed) {
            // This repeats the gate's location test, so under LOCATION it always holds here, and
            // the SYSTEM path always takes the else branch.
            if ((accessLevel == AdminType.LOCATION) &&
                (location.getServerId().equals(request.getParam("location")))) {
                request.getParam("location");
                final String newHost = request.getParam("host");
                final String newPort = request.getParam("port");
                final String newLogin = request.getParam("login");
                final String newPassword = request.getParam("password");
                final String newOriginateTimeout = request.getParam("originateTimeout");
                request.getParam("jabberHost");
                final String newJabberPort = request.getParam("jabberPort");
                final String adminPassword = request.getParam("adminPassword");

                // validateServerEndpoint receives only the connection fields, the admin password
                // and the voice-mail agent settings. Its result becomes the reply's message, and
                // the thread is started whatever it returns.
                message = OperatorPanelCommands.validateServerEndpoint(newHost, newPort, newLogin, newPassword,
                        newOriginateTimeout, newJabberPort, adminPassword,
                        Boolean.valueOf(request.getParam("useVoiceMailAgent")).booleanValue(),
                        request.getParam("voiceMailAgentHost"), request.getParam("voiceMailAgentPort"),
                        request.getParam("voiceMailAgentUserName"), request.getParam("voiceMailAgentPassword"));
                new ServerConfigThread(this, request).start();
            } else {
                // Flags are read with Boolean.valueOf, so a missing flag counts as false.
                // readExtensionUrls collects every extensionUrl tag of the request.
                message = OperatorPanelCommands.updateLocation(request.getParam("location"),
                        request.getParam("host"), request.getParam("port"),
                        request.getParam("login"), request.getParam("password"),
                        request.getParam("originateTimeout"),
                        request.getParam("jabberHost"), request.getParam("jabberDomain"),
                        request.getParam("jabberResource"), request.getParam("jabberPort"),
                        Boolean.valueOf(request.getParam("maskJabberUserNameWithProfile"))
                               .booleanValue(),
                        Boolean.valueOf(request.getParam("logJabberMessages")).booleanValue(),
                        request.getParam("adminPassword"),
                        Boolean.valueOf(request.getParam("deviceUserMode")).booleanValue(),
                        Boolean.valueOf(request.getParam("forceDND")).booleanValue(),
                        Boolean.valueOf(request.getParam("reloadOnDialPlanReload"))
                               .booleanValue(),
                        Boolean.valueOf(request.getParam("forceClientUpdate")).booleanValue(),
                        Boolean.valueOf(request.getParam("useVoiceMailAgent")).booleanValue(),
                        request.getParam("voiceMailAgentHost"), request.getParam("voiceMailAgentPort"),
                        request.getParam("voiceMailAgentUserName"), request.getParam("voiceMailAgentPassword"),
                        request.getParam("voiceMailDirectory"),
                        Boolean.valueOf(request.getParam("confBridge")).booleanValue(), readExtensionUrls(request));
            }
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Only SYSTEM admins may add a location. The new location starts with an empty extension URL
     * map, whatever extensionUrl tags the request holds.
     */
    private MessageBuilder addLocationActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if (accessLevel == AdminType.SYSTEM) {
            allowed = true;
            message = OperatorPanelCommands.createLocation(request.getParam("name"),
                    request.getParam("host"), request.getParam("port"),
                    request.getParam("login"), request.getParam("password"),
                    request.getParam("originateTimeout"), request.getParam("jabberHost"),
                    request.getParam("jabberDomain"), request.getParam("jabberResource"),
                    request.getParam("jabberPort"),
                    Boolean.valueOf(request.getParam("maskJabberUserNameWithProfile"))
                           .booleanValue(),
                    Boolean.valueOf(request.getParam("logJabberMessages")).booleanValue(),
                    request.getParam("adminPassword"),
                    Boolean.valueOf(request.getParam("deviceUserMode")).booleanValue(),
                    Boolean.valueOf(request.getParam("forceDND")).booleanValue(),
                    Boolean.valueOf(request.getParam("reloadOnDialPlanReload")).booleanValue(),
                    Boolean.valueOf(request.getParam("forceClientUpdate")).booleanValue(),
                    Boolean.valueOf(request.getParam("useVoiceMailAgent")).booleanValue(),
                    request.getParam("voiceMailAgentHost"), request.getParam("voiceMailAgentPort"),
                    request.getParam("voiceMailAgentUserName"), request.getParam("voiceMailAgentPassword"),
                    request.getParam("voiceMailDirectory"),
                    Boolean.valueOf(request.getParam("confBridge")).booleanValue(), new ConcurrentHashMap());
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * The status actions admit all three admin scopes. TENANT admins are admitted only for their
     * own location and tenant.
     */
    private MessageBuilder removeStatusActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location")))) ||
            ((accessLevel == AdminType.TENANT) &&
             (location.getServerId().equals(request.getParam("location"))) &&
             (tenant.getName().equals(request.getParam("tenant"))))) {
            allowed = true;
            // deleteEntry receives the location, tenant and status names and returns an empty
            // string on success.
            message = OperatorPanelCommands.deleteEntry(request.getParam("location"),
                    request.getParam("tenant"), request.getParam("status"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Renames a status under the same three-scope gate. OperatorPanelCommands.replaceEntry
     * receives the old and new names.
     */
    private MessageBuilder renameStatusActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location")))) ||
            ((accessLevel == AdminType.TENANT) &&
             (location.getServerId().equals(request.getParam("location"))) &&
             (tenant.getName().equals(request.getParam("tenant"))))) {
            allowed = true;
            message = OperatorPanelCommands.replaceEntry(request.getParam("location"),
                    request.getParam("tenant"), request.getParam("oldName"),
                    request.getParam("newName"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Changes a status's type under the same gate. The type text is passed on unparsed to
     * setAgentState.
     */
    private MessageBuilder updateStatusPropertiesActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location")))) ||
            ((accessLevel == AdminType.TENANT) &&
             (location.getServerId().equals(request.getParam("location"))) &&
             (tenant.getName().equals(request.getParam("tenant"))))) {
            allowed = true;
            message = OperatorPanelCommands.setAgentState(request.getParam("location"),
                    request.getParam("tenant"), request.getParam("status"),
                    request.getParam("type"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Adds a status with a name and a type under the same three-scope gate, through
     * OperatorPanelCommands.addAgent.
     */
    private MessageBuilder addStatusActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location")))) ||
            ((accessLevel == AdminType.TENANT) &&
             (location.getServerId().equals(request.getParam("location"))) &&
             (tenant.getName().equals(request.getParam("tenant"))))) {
            allowed = true;
            message = OperatorPanelCommands.addAgent(request.getParam("location"),
                    request.getParam("tenant"), request.getParam("status"),
                    request.getParam("type"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Only SYSTEM admins and LOCATION admins of that location may remove a tenant. A TENANT admin
     * cannot remove its own.
     */
    private MessageBuilder removeTenantActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location"))))) {
            allowed = true;
            message = OperatorPanelCommands.removeCallerEntry(request.getParam("location"),
                    request.getParam("tenant"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Tenant renames follow the same two-scope gate as removal. The location is named by the
     * request, and the tenant by oldName and newName.
     */
    private MessageBuilder renameTenantActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location"))))) {
            allowed = true;
            message = OperatorPanelCommands.renameCallerEntry(request.getParam("location"),
                    request.getParam("oldName"), request.getParam("newName"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * All three scopes may edit tenant properties, a TENANT admin only its own tenant. Flags are
     * read with Boolean.parseBoolean, so anything other than true counts as false.
     */
    private MessageBuilder updateTenantPropertiesActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location")))) ||
            ((accessLevel == AdminType.TENANT) &&
             (location.getServerId().equals(request.getParam("location"))) &&
             (tenant.getName().equals(request.getParam("tenant"))))) {
            allowed = true;

            // The tenant's new values go to OperatorPanelCommands.addExtension, which returns an
            // empty string on success.
            message = OperatorPanelCommands.addExtension(request.getParam("location"),
                    request.getParam("tenant"), request.getParam("adminPassword"),
                    request.getParam("originatingContext"),
                    request.getParam("redirectingContext"),
                    request.getParam("agentLoginContext"),
                    request.getParam("musicOnHoldClass"),
                    Boolean.parseBoolean(request.getParam("nativeAssistedTransfer")),
                    request.getParam("recordFileNameParseString"),
                    request.getParam("recordFileExtension"),
                    Boolean.parseBoolean(request.getParam("recordMixMode")),
                    Boolean.parseBoolean(request.getParam("pageStatusEnabled")),
                    request.getParam("pageContext"),
                    Boolean.parseBoolean(request.getParam("ringingStatusEnabled")),
                    request.getParam("outsideLineNumber"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Only SYSTEM admins and LOCATION admins of that location may create a tenant. The new
     * tenant's name comes from the name parameter.
     */
    private MessageBuilder addTenantActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        boolean allowed;
        String message = null;

        if ((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location"))))) {
            allowed = true;

            message = OperatorPanelCommands.createTenant(request.getParam("location"),
                    request.getParam("name"), request.getParam("adminPassword"),
                    request.getParam("originatingContext"),
                    request.getParam("redirectingContext"),
                    request.getParam("agentLoginContext"),
                    request.getParam("musicOnHoldClass"),
                    Boolean.parseBoolean(request.getParam("nativeAssistedTransfer")),
                    request.getParam("recordFileNameParseString"),
                    request.getParam("recordFileExtension"),
                    Boolean.parseBoolean(request.getParam("recordMixMode")),
                    Boolean.parseBoolean(request.getParam("pageStatusEnabled")),
                    request.getParam("pageContext"),
                    Boolean.parseBoolean(request.getParam("ringingStatusEnabled")),
                    request.getParam("outsideLineNumber"));
        } else {
            allowed = false;
        }

        if (allowed) {
            reply.addParam("message", message);
            reply.addParam("actionPerformed", (message.equals("") ? "yes" : "no"));
        } else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Installs the license key from the key parameter. A TENANT admin may activate its own tenant.
     */
    private MessageBuilder activateTenantActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.installLicense(request.getParam("location"), request.getParam("tenant"), request.getParam("key"));
        }
        
        // an empty result means the action was performed; a denied request answers "0000"
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }
        return reply;
    }

    /**
     * Removes an extension through OperatorPanelCommands.removeMailbox under the three-scope gate.
     */
    private MessageBuilder removeExtensionActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.removeMailbox(request.getParam("location"), request.getParam("tenant"), request.getParam("extension"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Renames an extension through renameRoutingEntry, which receives the old and new names.
     */
    private MessageBuilder renameExtensionActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.renameRoutingEntry(request.getParam("location"), request.getParam("tenant"), request.getParam("oldName"), request.getParam("newName"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Replaces an extension's settings under the three-scope gate. The agent list is built from
     * every agent tag's agent attribute, in request order. agentLoginPenalty is passed on as text.
     */
    private MessageBuilder updateExtensionPropertiesActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            CopyOnWriteArrayList agentLoginList = new CopyOnWriteArrayList<>();
            // getParamCount gives the number of agent tags. With no tags the list is empty, and
            // updateExtension receives an empty agent list.
            int agentLoginListSize = request.getParamCount("agent");
            for(int i = 0; i < agentLoginListSize; ++i) {
                agentLoginList.add(request.getTagParam("agent", i, "agent"));
            }
            returnValue = OperatorPanelCommands.updateExtension(request.getParam("location"), request.getParam("tenant"), request.getParam("extension"), request.getParam("name"), request.getParam("peerName"), request.getParam("alternateOriginationMethod"), request.getParam("voiceMailBox"), request.getParam("voiceMailBoxContext"), request.getParam("cellPhoneNumber"), request.getParam("email"), request.getParam("originatingContext"), request.getParam("redirectingContext"), request.getParam("agentLoginContext"), request.getParam("agentLoginInterface"), request.getParam("agentLoginName"), request.getParam("agentLoginPenalty"), request.getParam("accountCode"), request.getParam("musicOnHoldClass"), Boolean.parseBoolean(request.getParam("autoAnswer")), Boolean.parseBoolean(request.getParam("setPenaltyOnAgentLogin")), request.getParam("originationLocationId"), agentLoginList);
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Creates an extension with the same fields and agent list as the update handler, through
     * createExtension.
     */
    private MessageBuilder addExtensionActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            CopyOnWriteArrayList agentLoginList = new CopyOnWriteArrayList<>();
            int agentLoginListSize = request.getParamCount("agent");
            for(int i = 0; i < agentLoginListSize; ++i) {
                agentLoginList.add(request.getTagParam("agent", i, "agent"));
            }
            returnValue = OperatorPanelCommands.createExtension(request.getParam("location"), request.getParam("tenant"), request.getParam("extension"), request.getParam("name"), request.getParam("peerName"), request.getParam("alternateOriginationMethod"), request.getParam("voiceMailBox"), request.getParam("voiceMailBoxContext"), request.getParam("cellPhoneNumber"), request.getParam("email"), request.getParam("originatingContext"), request.getParam("redirectingContext"), request.getParam("agentLoginContext"), request.getParam("agentLoginInterface"), request.getParam("agentLoginName"), request.getParam("agentLoginPenalty"), request.getParam("accountCode"), request.getParam("musicOnHoldClass"), Boolean.parseBoolean(request.getParam("autoAnswer")), Boolean.parseBoolean(request.getParam("setPenaltyOnAgentLogin")), request.getParam("originationLocationId"), agentLoginList);
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Removes a queue through OperatorPanelCommands.removeChannel under the three-scope gate.
     */
    private MessageBuilder removeQueueActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.removeChannel(request.getParam("location"), request.getParam("tenant"), request.getParam("queue"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Renames a queue through renameChannel, which receives oldName and newName.
     */
    private MessageBuilder renameQueueActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.renameChannel(request.getParam("location"), request.getParam("tenant"), request.getParam("oldName"), request.getParam("newName"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * The extension URLs of a location request: one extensionUrl tag (name, url) each.
     */
    static ConcurrentHashMap readExtensionUrls(XmlMessage request) {
        // The map is keyed by name, so a later tag with the same name replaces an earlier one.
        // ConcurrentHashMap accepts no null key or value, so every tag needs both attributes.
        ConcurrentHashMap extensionUrls = new ConcurrentHashMap();
        for (int i = 0; i < request.getParamCount("extensionUrl"); i++) {
            extensionUrls.put(request.getTagParam("extensionUrl", i, "name"), request.getTagParam("extensionUrl", i, "url"));
        }
        return extensionUrls;
    }

    /**
     * The queue alarms of a request: one alarm tag each (name, type, on, lower, upper, color), keyed
     * by name as the settings hold them.
     */
    private static ConcurrentHashMap readAlarms(XmlMessage request) {
        // Duplicate names keep the last alarm. upper and lower must parse as integers and type
        // must name a StatisticType constant exactly. Otherwise the exception reaches onResult,
        // which answers 0082.
        ConcurrentHashMap alarms = new ConcurrentHashMap();
        for (int i = 0; i < request.getParamCount("alarm"); i++) {
            String name = request.getTagParam("alarm", i, "name");
            // The constructor receives upper before lower. The colour text is converted by the
            // settings loader's parseColor.
            alarms.put(name, new Alarm(name, StatisticType.valueOf(request.getTagParam("alarm", i, "type")),
                    Boolean.parseBoolean(request.getTagParam("alarm", i, "on")),
                    Integer.parseInt(request.getTagParam("alarm", i, "upper")),
                    Integer.parseInt(request.getTagParam("alarm", i, "lower")),
                    ServerConfig.settingsLoader.parseColor(request.getTagParam("alarm", i, "color"))));
        }
        return alarms;
    }

    /**
     * Updates a queue and its alarms. readAlarms runs only after the gate passes, so a denied
     * request is never parsed.
     */
    private MessageBuilder updateQueuePropertiesActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.renameMailbox(request.getParam("location"), request.getParam("tenant"), request.getParam("name"), request.getParam("queue"), request.getParam("extension"), request.getParam("context"), readAlarms(request));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Creates a queue with its alarms through OperatorPanelCommands.addMailbox under the
     * three-scope gate.
     */
    private MessageBuilder addQueueActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.addMailbox(request.getParam("location"), request.getParam("tenant"), request.getParam("name"), request.getParam("queue"), request.getParam("extension"), request.getParam("context"), readAlarms(request));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Removes a configured room. The removeAllUsers flag is read with parseBoolean and passed on,
     * so a missing value counts as false.
     */
    private MessageBuilder removeMeetMeRoomActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.removeUser(request.getParam("location"), request.getParam("tenant"), request.getParam("meetMeRoom"), Boolean.parseBoolean(request.getParam("removeAllUsers")));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Renames a configured meet-me room through renameUser, which receives oldName and newName.
     */
    private MessageBuilder renameMeetMeRoomActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.renameUser(request.getParam("location"), request.getParam("tenant"), request.getParam("oldName"), request.getParam("newName"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    private MessageBuilder updateMeetMeRoomPropertiesActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            // Every option is read with Boolean.parseBoolean, so a missing attribute, predefined
            // for example, is sent as false.
            returnValue = OperatorPanelCommands.updateUser(request.getParam("location"), request.getParam("tenant"), request.getParam("name"), request.getParam("number"), request.getParam("extension"), request.getParam("context"), Boolean.parseBoolean(request.getParam("predefined")), Boolean.parseBoolean(request.getParam("announceUserCount")), Boolean.parseBoolean(request.getParam("announceJoinOrLeave")), Boolean.parseBoolean(request.getParam("musicOnHoldForOneUser")), Boolean.parseBoolean(request.getParam("quietMode")), Boolean.parseBoolean(request.getParam("allowUserToExitViaPound")), Boolean.parseBoolean(request.getParam("record")), Boolean.parseBoolean(request.getParam("presentMenuOnStar")), Boolean.parseBoolean(request.getParam("peerOriginate")));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Creates a configured room with the same fields and parsing as the update handler.
     */
    private MessageBuilder addMeetMeRoomActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.addUser(request.getParam("location"), request.getParam("tenant"), request.getParam("name"), request.getParam("number"), request.getParam("extension"), request.getParam("context"), Boolean.parseBoolean(request.getParam("predefined")), Boolean.parseBoolean(request.getParam("announceUserCount")), Boolean.parseBoolean(request.getParam("announceJoinOrLeave")), Boolean.parseBoolean(request.getParam("musicOnHoldForOneUser")), Boolean.parseBoolean(request.getParam("quietMode")), Boolean.parseBoolean(request.getParam("allowUserToExitViaPound")), Boolean.parseBoolean(request.getParam("record")), Boolean.parseBoolean(request.getParam("presentMenuOnStar")), Boolean.parseBoolean(request.getParam("peerOriginate")));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Removes a profile under the three-scope gate. The profile parameter names it.
     */
    private MessageBuilder removeProfileActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.removeProfile(request.getParam("location"), request.getParam("tenant"), request.getParam("profile"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Renames a profile through OperatorPanelCommands.renameProfile, which receives oldName and
     * newName.
     */
    private MessageBuilder renameProfileActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.renameProfile(request.getParam("location"), request.getParam("tenant"), request.getParam("oldName"), request.getParam("newName"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * The extension list comes from every extension tag's extNumber. edition must name an
     * AccountType constant exactly, or valueOf throws and onResult answers 0082.
     */
    private MessageBuilder updateProfilePropertiesActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            int extensionSize = request.getParamCount("extension");
            CopyOnWriteArrayList extensions = new CopyOnWriteArrayList<>();
            for(int i = 0; i < extensionSize; ++i) {
                extensions.add(request.getTagParam("extension", i, "extNumber"));
            }
            returnValue = OperatorPanelCommands.updateProfile(request.getParam("location"), request.getParam("tenant"), request.getParam("profile"), request.getParam("password"), request.getParam("jabberHost"), request.getParam("jabberDomain"), request.getParam("jabberResource"), request.getParam("jabberPort"), request.getParam("jabberUserName"), request.getParam("jabberPassword"), request.getParam("canViewEveryone"), request.getParam("chanSpyBarge"), AccountType.valueOf(request.getParam("edition")), request.getParam("unregisteredColor"), request.getParam("registeredColor"), request.getParam("ringingColor"), request.getParam("pendingColor"), request.getParam("localLinkedColor"), request.getParam("outsideLinkedColor"), request.getParam("queueLinkedColor"),  extensions);
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Creates a profile with the same fields as the update handler. The new profile's name comes
     * from the name parameter.
     */
    private MessageBuilder addProfileActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            int extensionSize = request.getParamCount("extension");
            CopyOnWriteArrayList extensions = new CopyOnWriteArrayList<>();
            for(int i = 0; i < extensionSize; ++i) {
                extensions.add(request.getTagParam("extension", i, "extNumber"));
            }
            returnValue = OperatorPanelCommands.addProfile(request.getParam("location"), request.getParam("tenant"), request.getParam("name"), request.getParam("password"), request.getParam("jabberHost"), request.getParam("jabberDomain"), request.getParam("jabberResource"), request.getParam("jabberPort"), request.getParam("jabberUserName"), request.getParam("jabberPassword"), request.getParam("canViewEveryone"), request.getParam("chanSpyBarge"), AccountType.valueOf(request.getParam("edition")), request.getParam("unregisteredColor"), request.getParam("registeredColor"), request.getParam("ringingColor"), request.getParam("pendingColor"), request.getParam("localLinkedColor"), request.getParam("outsideLinkedColor"), request.getParam("queueLinkedColor"), extensions);
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Sends the seven state colours of the request to setProfileSchedules for the whole tenant.
     */
    private MessageBuilder applyColorsToAllProfilesReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = OperatorPanelCommands.setProfileSchedules(request.getParam("location"), request.getParam("tenant"), request.getParam("unregisteredColor"), request.getParam("registeredColor"), request.getParam("ringingColor"), request.getParam("pendingColor"), request.getParam("localLinkedColor"), request.getParam("outsideLinkedColor"), request.getParam("queueLinkedColor"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Deletes a permission group through ServerOperations.deleteEntry under the three-scope gate.
     */
    private MessageBuilder removePermissionGroupActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = ServerOperations.deleteEntry(request.getParam("location"), request.getParam("tenant"), request.getParam("permissionGroup"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Renames a permission group through ServerOperations.updateValue, which receives oldName and
     * newName.
     */
    private MessageBuilder renamePermissionGroupActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            returnValue = ServerOperations.updateValue(request.getParam("location"), request.getParam("tenant"), request.getParam("oldName"), request.getParam("newName"));
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

    /**
     * Replaces a group's members with the name attribute of every member tag, in request order.
     */
    private MessageBuilder updatePermissionGroupPropertiesActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

        // check access level and only return if permitted
        boolean allowed = accessLevel == AdminType.SYSTEM
                || (accessLevel == AdminType.LOCATION && location.getServerId().equals(request.getParam("location")))
                || (accessLevel == AdminType.TENANT && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")));
        String returnValue = null;
        if(allowed) {
            int memberListSize = request.getParamCount("member");
            CopyOnWriteArrayList memberList = new CopyOnWriteArrayList<>();
            for(int i = 0; i < memberListSize; ++i) {
                memberList.add(request.getTagParam("member", i, "name"));
            }
            returnValue = ServerOperations.moveEntries(request.getParam("location"), request.getParam("tenant"), request.getParam("permissionGroup"), memberList);
        }
        
        if(allowed) {
            reply.addParam("message", returnValue);
            reply.addParam("actionPerformed", returnValue.equals("") ? "yes" : "no");
        }
        else {
            reply.addParam("message", "0000");
            reply.addParam("actionPerformed", "no");
        }

        return reply;
    }

	// ------------------
	// Permission Methods
	// ------------------

	private MessageBuilder addPermissionGroupActionReply(XmlMessage request) {

		// Sets the named group's members to the names in the "member" children, in request order.
		// A request with no members passes an empty list.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// Stays null when the gate denies, and is read only on the allowed path.
		String returnMessage = null;

		boolean actionPerformed = false;

		// Because && binds tighter than ||, this admits SYSTEM, or LOCATION with a matching
		// "location" attribute, or TENANT with matching "location" and "tenant" attributes.
		// Short-circuiting leaves location and tenant untouched under SYSTEM. Every handler in
		// this group repeats this gate.
		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		if (actionPerformed) {

			// The count is taken once, before the loop, and each index reads the name attribute of
			// that member tag.
			int memberNumber = request.getParamCount("member");

			CopyOnWriteArrayList<String> membersToAdd = new CopyOnWriteArrayList<String>();

			for (int i = 0; i < memberNumber; i++)
				membersToAdd.add(request.getTagParam("member", i, "name"));

			// The location and tenant sent on are the same request attributes the gate compared,
			// so a scoped operator cannot target another location or tenant.
			returnMessage = ServerOperations.addEntries(request.getParam("location"), request.getParam("tenant"), request.getParam("name"), membersToAdd);
		}

		if (actionPerformed) {

			// An empty message from ServerOperations means success. Any other text is passed
			// back with actionPerformed set to "no".
			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			// A denied request never reaches ServerOperations and is answered with the fixed
			// code "0000".
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updatePermissionGroupSelfPermissionsActionReply(XmlMessage request) {

		// Runs an action on the group named by the "permissionGroup" attribute. The whole request
		// is passed on so the action can read its own fields.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// Stays null unless the gate admits the request, and is read only on the allowed path.
		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// replaceEntry receives the request itself, so it reads the new self rules from its
		// attributes.
		if (actionPerformed)
			returnMessage = ServerOperations.replaceEntry(request.getParam("location"), request.getParam("tenant"), request.getParam("permissionGroup"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updatePermissionGroupParkingLotPermissionsActionReply(XmlMessage request) {

		// Same gate and reply shape as the other group handlers; the update itself is delegated
		// with the full request.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		// Admits SYSTEM, or a LOCATION or TENANT admin whose own scope covers the requested
		// location and tenant.
		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// ServerOperations.updateEntry receives the whole request and reads the parking lot rules
		// from it.
		if (actionPerformed)
			returnMessage = ServerOperations.updateEntry(request.getParam("location"), request.getParam("tenant"), request.getParam("permissionGroup"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updatePermissionGroupExtensionPermissionsActionReply(XmlMessage request) {

		// Same gate and reply shape as the other group handlers. A denied removal changes nothing.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// setEntryState receives the request and reads the extension rules from it. Its empty
		// result means success.
		if (actionPerformed)
			returnMessage = ServerOperations.setEntryState(request.getParam("location"), request.getParam("tenant"), request.getParam("permissionGroup"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updatePermissionGroupQueuePermissionsActionReply(XmlMessage request) {

		// Same gate and reply shape as the other group handlers; the assignment details are read
		// from the request by ServerOperations.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// resetEntry receives the request and reads the queue rules from it.
		if (actionPerformed)
			returnMessage = ServerOperations.resetEntry(request.getParam("location"), request.getParam("tenant"), request.getParam("permissionGroup"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updatePermissionGroupMeetMeRoomPermissionsActionReply(XmlMessage request) {

		// Even a query goes through the scope gate, and its result is reported through the message
		// attribute.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// clearEntry receives the request, and its returned text becomes the reply's message.
		if (actionPerformed)
			returnMessage = ServerOperations.clearEntry(request.getParam("location"), request.getParam("tenant"), request.getParam("permissionGroup"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updateProfileSelfPermissionsActionReply(XmlMessage request) {

		// Profile handlers key on the "profile" attribute instead of "permissionGroup"; the gate
		// and reply shape match the group handlers.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// deleteBinding receives the profile name and the request, and reads the self rules from
		// the request.
		if (actionPerformed)
			returnMessage = ServerOperations.deleteBinding(request.getParam("location"), request.getParam("tenant"), request.getParam("profile"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updateProfileParkingLotPermissionsActionReply(XmlMessage request) {

		// Same gate and reply rules as handleProfileAction.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// deleteRule receives the profile name and the request, and reads the parking lot rules
		// from it.
		if (actionPerformed)
			returnMessage = ServerOperations.deleteRule(request.getParam("location"), request.getParam("tenant"), request.getParam("profile"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updateProfileExtensionPermissionsActionReply(XmlMessage request) {

		// Same gate and reply rules as handleProfileAction.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// deleteExtensionOverride receives the profile name and the whole request.
		if (actionPerformed)
			returnMessage = ServerOperations.deleteExtensionOverride(request.getParam("location"), request.getParam("tenant"), request.getParam("profile"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updateProfileQueuePermissionsActionReply(XmlMessage request) {

		// Same gate and reply rules as handleProfileAction.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// deleteTenantOverride receives the profile name and the request, and reads the queue
		// rules from it.
		if (actionPerformed)
			returnMessage = ServerOperations.deleteTenantOverride(request.getParam("location"), request.getParam("tenant"), request.getParam("profile"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder updateProfileMeetMeRoomPermissionsActionReply(XmlMessage request) {

		// Same gate and reply rules as handleProfileAction.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AdminType.SYSTEM) || (accessLevel == AdminType.LOCATION) && location.getServerId().equals(request.getParam("location")) || (accessLevel == AdminType.TENANT) && location.getServerId().equals(request.getParam("location")) && tenant.getName().equals(request.getParam("tenant")))
			actionPerformed = true;

		// deleteProfileOverride receives the profile name and the request, and reads the meet-me
		// room rules from it.
		if (actionPerformed)
			returnMessage = ServerOperations.deleteProfileOverride(request.getParam("location"), request.getParam("tenant"), request.getParam("profile"), request);

		if (actionPerformed) {

			reply.addParam("message", returnMessage);
			reply.addParam("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addParam("message", "0000");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	// -------
	// Methods
	// -------

	private MessageBuilder getProfilesLocalExtensionsReply(XmlMessage request) {

		// Lists the extensions of this operator's own profile, one "extension" child each. The
		// order follows map iteration, not extension number.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// The profile's extension map is keyed by extension number, as the containsKey checks
		// elsewhere in this file use the requested number as the key.
		Map<String, PbxExtension> extensions = profile.getExtensions();

		Enumeration<PbxExtension> extensionList = Collections.enumeration(extensions.values());

		while (extensionList.hasMoreElements()) {

			PbxExtension ext = extensionList.nextElement();

			final String[] fieldNames = new String[] { "extension", "name", "email", "userAvailabilityStatus", "note", "returnTime", "agentLoggedIn" };
			// agentLoggedIn is reported as false for tenants without advanced features, whatever
			// the extension holds.
			final String[] values = new String[] { ext.getNumber(), ext.getDisplayName(), ext.getEmail(), ext.getPresence().getNote(), ext.getPeer(), String.valueOf(ext.getStatusTime()), String.valueOf(tenant.isLicenseFull() ? ext.isLoggedIn() : false) };

			// Adds one extension child per extension of the profile, with no license check on the
			// list itself.
			reply.addPart("extension", fieldNames, values);
		}

		return reply;
	}

	private MessageBuilder getTenantExtensionsReply(XmlMessage request) {

		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// Unlike getExtensionsReply, this lists the tenant's agent extensions rather than the
		// profile's.
		ConcurrentHashMap<String, PbxExtension> agents = tenant.getExtensions();

		PbxExtension agent;
		// elements enumerates the tenant's live extension map, so an extension added or removed
		// during the loop may or may not appear.
		Enumeration<PbxExtension> agentList = agents.elements();

		while (agentList.hasMoreElements()) {

			agent = agentList.nextElement();

			final String[] fieldNames = new String[] { "extension", "name", "email", "userAvailabilityStatus", "note", "returnTime", "agentLoggedIn", "cellPhone" };
			// This list has one field more than the profile's list: the extension's cell phone
			// number.
			final String[] values = new String[] { agent.getNumber(), agent.getDisplayName(), agent.getEmail(), agent.getPresence().getNote(), agent.getPeer(), String.valueOf(agent.getStatusTime()), String.valueOf(tenant.isLicenseFull() ? agent.isLoggedIn() : false), agent.getCellPhone() };

			reply.addPart("extension", fieldNames, values);
		}

		return reply;
	}

	private MessageBuilder getExtensionStateElementsReply(XmlMessage request) {

		// Returns the call records, ring, registration and DND state of one extension. With
		// advanced features it also returns queue, agent and jabber data. An unknown extension
		// yields an empty reply.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		PbxExtension extension;

		// The extension is looked up in the operator's own tenant, so an extension number from
		// another tenant is treated as unknown.
		if ((extension = tenant.getExtension(request.getParam("extension"))) != null) {

			// Each call of the extension becomes one call child, in list order, unless a
			// visibility check drops it.
			CopyOnWriteArrayList<Call> calls = extension.getCalls();

			for (int i = 0; i < calls.size(); i++) {

				final String[] fieldNames = new String[] { "id", "linkedChannelId", "talkingToName", "talkingToNumber", "linkedTime", "callStatus", "recording", "inConference", "spy", "muted", "userNumber", "roomNumber" };

				boolean isVisible1 = true;

				// Barge legs are shown only when the extension belongs to the profile itself.
				if (calls.get(i).talkingToName.equals("Barge") && !profile.getExtensions().containsKey(request.getParam("extension")))
					isVisible1 = false;

				boolean isVisible2 = true;

				// With advanced features, extensions outside the profile need the viewCalls
				// permission. Without advanced features every call passes this check.
				if (tenant.isLicenseFull() && !profile.getExtensions().containsKey(request.getParam("extension")) && !ISymphonyServer.permissionManager.isAllowedInContext(profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), profile.getProfileName(), profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), request.getParam("extension"), "viewCalls"))
					isVisible2 = false;

				// Caller ID is masked when the profile lacks the viewCID permission
				boolean isVisible3 = true;

				// This check reads the license through profile.getAccount() rather than through
				// the tenant field.
				if (profile.getAccount().isLicenseFull() && !profile.getExtensions().containsKey(request.getParam("extension")) && !ISymphonyServer.permissionManager.isAllowedInContext(profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), profile.getProfileName(), profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), request.getParam("extension"), "viewCID"))
					isVisible3 = false;

				// A call that fails either check is dropped entirely. A call that fails only the
				// viewCID check is still sent, with its caller details masked.
				if (isVisible1 && isVisible2) {

					// linkedTime is in milliseconds and the age is truncated to whole seconds. For
					// example, a call linked 90,750 ms ago reports "90".
					final String[] values = new String[] { calls.get(i).id, calls.get(i).linkedChannelId, isVisible3 ? calls.get(i).talkingToName : "xxxx", isVisible3 ? calls.get(i).talkingToNumber : "xxxxxxxxxx", String.valueOf((new Date().getTime() - calls.get(i).linkedTime) / 1000), calls.get(i).callStatus.toString(), String.valueOf(calls.get(i).recording), String.valueOf(calls.get(i).inConference), String.valueOf(calls.get(i).spy), String.valueOf(calls.get(i).muted),
							String.valueOf(calls.get(i).userNumber), String.valueOf(calls.get(i).roomNumber) };

					// The call child's twelve values follow the twelve field names in order.
					reply.addPart("call", fieldNames, values);
				}
			}

			// Evaluated outside the loop so that ringing and callPending are hidden even when the
			// extension has no calls.
			boolean isVisible2 = true;

			if (tenant.isLicenseFull() && !profile.getExtensions().containsKey(request.getParam("extension")) && !ISymphonyServer.permissionManager.isAllowedInContext(profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), profile.getProfileName(), profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), request.getParam("extension"), "viewCalls"))
				isVisible2 = false;

			// Both ringing and callPending fall back to the literal false for a hidden extension,
			// so the client cannot tell a hidden extension from an idle one.
			reply.addParam("ringing", isVisible2 ? String.valueOf(extension.isRinging()) : Boolean.FALSE.toString());

			// callPending reports hasMonitoredChannels.
			reply.addParam("callPending", isVisible2 ? String.valueOf(extension.hasMonitoredChannels()) : Boolean.FALSE.toString());

			// Registration is reported whatever the viewCalls result.
			reply.addParam("registered", String.valueOf(extension.isZapOrSccp()));

			// DND is reported only when the extension's own location enables it and its own tenant
			// has advanced features; otherwise the value is "false".
			reply.addParam("doNotDisturb", extension.getServer().getAsteriskHandler().isForceDND() && extension.getServer().isLicenseFull() ? String.valueOf(extension.isDnd()) : "false");

			// Queue memberships, available agents and jabber users are sent only to full-license
			// tenants.
			if (tenant.isLicenseFull()) {

				// Memberships are a map of maps, and every inner QueueMember becomes its own
				// "member" child.
				ConcurrentHashMap<String, ConcurrentHashMap<String, QueueMember>> agentQueues = extension.getQueueMembers();

				Enumeration<ConcurrentHashMap<String, QueueMember>> queueList = agentQueues.elements();

				while (queueList.hasMoreElements()) {

					ConcurrentHashMap<String, QueueMember> queue = queueList.nextElement();

					Enumeration<QueueMember> memberList = queue.elements();

					while (memberList.hasMoreElements()) {

						QueueMember member = memberList.nextElement();

						String[] fieldNames = new String[] { "queue", "location" };
						// Each member child carries the queue's name and the member's location.
						String[] values = new String[] { member.getQueue().getName(), member.getLocation() };

						reply.addPart("member", fieldNames, values);
					}
				}

				// Adds one agent child per available agent name.
				Iterator<String> agentList = extension.getAvailableAgents().iterator();

				while (agentList.hasNext())
					reply.addPart("agent", new String[] { "agent" }, new String[] { agentList.next() });

				// Adds one jabberUser child per jabber user of the extension.
				Iterator<String> userList = extension.getJabberUsers().iterator();

				while (userList.hasNext())
					reply.addPart("jabberUser", new String[] { "userName" }, new String[] { userList.next() });
			}
		}

		return reply;
	}

	private MessageBuilder getExtensionsCallsReply(XmlMessage request) {

		// Applies the same call filtering as getExtensionDetailReply but adds no status
		// attributes. An unknown extension yields an empty reply.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		PbxExtension extension;

		// Returns only the call children of one extension, under the same three visibility checks
		// as the state reply.
		if ((extension = tenant.getExtension(request.getParam("extension"))) != null) {

			CopyOnWriteArrayList<Call> calls = extension.getCalls();

			for (int i = 0; i < calls.size(); i++) {

				final String[] fieldNames = new String[] { "id", "linkedChannelId", "talkingToName", "talkingToNumber", "linkedTime", "callStatus", "recording", "inConference", "spy", "muted", "userNumber", "roomNumber" };

				boolean isVisible1 = true;

				if (calls.get(i).talkingToName.equals("Barge") && !profile.getExtensions().containsKey(request.getParam("extension")))
					isVisible1 = false;

				boolean isVisible2 = true;

				if (tenant.isLicenseFull() && !profile.getExtensions().containsKey(request.getParam("extension")) && !ISymphonyServer.permissionManager.isAllowedInContext(profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), profile.getProfileName(), profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), request.getParam("extension"), "viewCalls"))
					isVisible2 = false;

				// Caller ID is masked when the profile lacks the viewCID permission
				boolean isVisible3 = true;

				if (profile.getAccount().isLicenseFull() && !profile.getExtensions().containsKey(request.getParam("extension")) && !ISymphonyServer.permissionManager.isAllowedInContext(profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), profile.getProfileName(), profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), request.getParam("extension"), "viewCID"))
					isVisible3 = false;

				if (isVisible1 && isVisible2) {

					// The age is whole seconds since linkedTime. For example, a current time of
					// 1,000,500 ms with linkedTime 940,000 gives 60,500 / 1000, reported as 60.
					final String[] values = new String[] { calls.get(i).id, calls.get(i).linkedChannelId, isVisible3 ? calls.get(i).talkingToName : "xxxx", isVisible3 ? calls.get(i).talkingToNumber : "xxxxxxxxxx", String.valueOf((new Date().getTime() - calls.get(i).linkedTime) / 1000), calls.get(i).callStatus.toString(), String.valueOf(calls.get(i).recording), String.valueOf(calls.get(i).inConference), String.valueOf(calls.get(i).spy), String.valueOf(calls.get(i).muted),
							String.valueOf(calls.get(i).userNumber), String.valueOf(calls.get(i).roomNumber) };

					reply.addPart("call", fieldNames, values);
				}
			}
		}

		return reply;
	}

	private MessageBuilder getExtensionsLoggedInQueueMembersReply(XmlMessage request) {

		// Returns nothing unless the tenant has advanced features and the extension exists.
		// findExtension is not called when advanced features are off.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		PbxExtension extension;

		// isLicenseFull is tested first, so the extension lookup runs only for full-license
		// tenants.
		if (tenant.isLicenseFull() && (extension = tenant.getExtension(request.getParam("extension"))) != null) {

			ConcurrentHashMap<String, ConcurrentHashMap<String, QueueMember>> agentQueues = extension.getQueueMembers();

			Enumeration<ConcurrentHashMap<String, QueueMember>> queueList = agentQueues.elements();

			while (queueList.hasMoreElements()) {

				ConcurrentHashMap<String, QueueMember> queue = queueList.nextElement();

				Enumeration<QueueMember> memberList = queue.elements();

				while (memberList.hasMoreElements()) {

					QueueMember member = memberList.nextElement();

					String[] fieldNames = new String[] { "queue", "location" };
					// Each member child carries the queue's name and the member's location, one
					// per inner QueueMember.
					String[] values = new String[] { member.getQueue().getName(), member.getLocation() };

					reply.addPart("member", fieldNames, values);
				}
			}
		}

		return reply;
	}

	private MessageBuilder getExtensionsAgentsReply(XmlMessage request) {

		// Lists agent names only for advanced-feature tenants and known extensions; otherwise the
		// reply has no children.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		PbxExtension extension;

		// Without the full license, or for an unknown extension, the reply has no agent children.
		if (tenant.isLicenseFull() && (extension = tenant.getExtension(request.getParam("extension"))) != null) {

			Iterator<String> agentList = extension.getAvailableAgents().iterator();

			while (agentList.hasNext())
				reply.addPart("agent", new String[] { "agent" }, new String[] { agentList.next() });
		}

		return reply;
	}

	private MessageBuilder getProfilesHeldCallsReply(XmlMessage request) {

		// Covers only extensions in the operator's profile. heldTime is the seconds since the call
		// was held, truncated.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		Map<String, PbxExtension> extensionList = profile.getExtensions();

		// These six field names are shared by every heldCall child.
		final String[] fieldNames = new String[] { "id", "callerIdName", "callerIdNumber", "extension", "note", "heldTime" };

		Enumeration<PbxExtension> extensions = Collections.enumeration(extensionList.values());

		while (extensions.hasMoreElements()) {

			PbxExtension extension = extensions.nextElement();

			// Each extension of the profile contributes all of its held calls, so the reply covers
			// only the operator's own extensions.
			ConcurrentHashMap<String, HeldCall> heldCallList = extension.getHeldCalls();

			Enumeration<HeldCall> heldCalls = heldCallList.elements();

			while (heldCalls.hasMoreElements()) {

				HeldCall holdRecord = heldCalls.nextElement();

				// heldTime is whole seconds since heldSince. A call held 125,900 ms ago reports
				// 125.
				String[] values = new String[] { holdRecord.channel.getId(), holdRecord.callerIdName, holdRecord.callerIdNumber, extension.getNumber(), holdRecord.note, String.valueOf((new Date().getTime() - holdRecord.heldSince) / 1000) };

				reply.addPart("heldCall", fieldNames, values);
			}
		}

		return reply;
	}

	private MessageBuilder getExtensionsStateReply(XmlMessage request) {

		// ringing and callPending are forced to "false" under the same viewCalls rule as the
		// detail reply. registered and doNotDisturb follow the detail reply too.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		PbxExtension extension;

		if ((extension = tenant.getExtension(request.getParam("extension"))) != null) {

			// Uses the same viewCalls rule as the detail reply. Own extensions and tenants without
			// the full license are always visible.
			boolean isVisible = true;

			if (tenant.isLicenseFull() && !profile.getExtensions().containsKey(request.getParam("extension")) && !ISymphonyServer.permissionManager.isAllowedInContext(profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), profile.getProfileName(), profile.getAccount().getAsteriskHandler().getServerId(), profile.getAccount().getName(), request.getParam("extension"), "viewCalls"))
				isVisible = false;

			reply.addParam("ringing", isVisible ? String.valueOf(extension.isRinging()) : Boolean.FALSE.toString());

			reply.addParam("callPending", isVisible ? String.valueOf(extension.hasMonitoredChannels()) : Boolean.FALSE.toString());

			// registered is sent whatever the viewCalls result.
			reply.addParam("registered", String.valueOf(extension.isZapOrSccp()));

			// DND is reported only when the extension's own location forces DND and its tenant has
			// the full license. Otherwise the value is false.
			reply.addParam("doNotDisturb", extension.getServer().getAsteriskHandler().isForceDND() && extension.getServer().isLicenseFull() ? String.valueOf(extension.isDnd()) : "false");
		}

		return reply;
	}

	private MessageBuilder getParkedCallsReply(XmlMessage request) {

		// Parked calls come from the whole location and are not filtered by tenant or profile.
		// parkTime is the age in whole seconds.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// The parked calls are read from the whole location's map, not from the tenant.
		ConcurrentHashMap<String, ParkedCall> parkedCallList = location.getParkedChannels();

		Enumeration<ParkedCall> parkedCalls = parkedCallList.elements();

		final String[] fieldNames = new String[] { "id", "lotNumber", "parkingNumber", "parkingName", "callerIdName", "callerIdNumber", "note", "parkTime" };

		while (parkedCalls.hasMoreElements()) {

			ParkedCall parkedCall = parkedCalls.nextElement();

			// parkTime is the park's age in whole seconds, worked out from parkedCall.parkTime in
			// milliseconds.
			String[] values = new String[] { parkedCall.channel.getId(), parkedCall.lotNumber, parkedCall.parkingNumber, parkedCall.parkingName, parkedCall.callerIdName, parkedCall.callerIdNumber, parkedCall.note, Long.toString((new Date().getTime() - parkedCall.parkTime) / 1000), Long.toString(new Date().getTime()) };

			reply.addPart("parkedCall", fieldNames, values);
		}

		return reply;
	}

	private MessageBuilder getUserAvailabilityStatusReply(XmlMessage request) {

		// Lists the tenant's availability statuses, one "userAvailabilityStatus" child each, with
		// name and type.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// Lists every availability status of the tenant. Without the full license, only the one
		// named Available is listed.
		ConcurrentHashMap<String, ExtensionState> availabilityList = tenant.getUserStatuses();

		final String[] fieldNames = new String[] { "name", "type" };

		Enumeration<ExtensionState> extensionStates = availabilityList.elements();

		while (extensionStates.hasMoreElements()) {

			ExtensionState extensionState = extensionStates.nextElement();

			// Without advanced features only the status named "Available" is listed.
			if (extensionState.getNote().equals("Available") || tenant.isLicenseFull()) {

				String[] values = new String[9];
				// name is the state's note and type is its status enum name.
				values[0] = extensionState.getNote();
				values[1] = extensionState.getStatus().toString();

				reply.addPart("userAvailabilityStatus", fieldNames, values);
			}
		}

		return reply;
	}

	private MessageBuilder getQueuesReply(XmlMessage request) {

		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// One queue child per queue carries these ten values, in this order.
		final String[] fieldNames = new String[] { "name", "extension", "abandonedCallNum", "completedCallNum", "averageHoldTime", "max", "serviceLevel", "serviceLevelPerf", "weight", "display" };

		// Tenants without advanced features get a reply with no queue children.
		if (tenant.isLicenseFull()) {

			// Queues come from the live tenant. Their statistics are whatever the OperatorQueue
			// objects hold at the moment they are read.
			ConcurrentHashMap<String, OperatorQueue> queueList = tenant.getQueues();

			Enumeration<OperatorQueue> queueStats = queueList.elements();

			while (queueStats.hasMoreElements()) {

				OperatorQueue q = queueStats.nextElement();

				// display is computed per profile, so two operators may see different values for
				// the same queue.
				String[] values = new String[] { q.getName(), q.getDescription(), String.valueOf(q.getAbandonedCalls()), String.valueOf(q.getCompletedCalls()), String.valueOf(q.getAverageHoldTime()), String.valueOf(q.getMaxCalls()), String.valueOf(q.getServiceLevel()), String.valueOf(q.getServiceLevelPref()), String.valueOf(q.getWeight()), String.valueOf(q.hasDisplayPermission(profile)) };

				// Adds one queue child per queue of the tenant.
				reply.addPart("queue", fieldNames, values);
			}
		}

		return reply;
	}

	private MessageBuilder getQueuesChannelsReply(XmlMessage request) {
		// Lists the channels in one queue, with caller ID and the seconds since each channel
		// entered the queue.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration" };
		
		if (tenant.isLicenseFull()) {
			// An unknown queue name gives an empty reply.
			OperatorQueue queue = tenant.getQueue(request.getParam("queue"));
			if (queue != null) {
				Enumeration e = queue.getChannels().elements();
				while (e.hasMoreElements()) {
					ChannelEntry entry = (ChannelEntry)e.nextElement();
					// findTenant works out the channel's tenant from its channel name. If that
					// tenant is known, its display-name and number rules are used; otherwise the
					// raw caller ID is sent.
					Tenant channelTenant = location.getTenant(location.findTenant(entry.channel.getName()));
					String callerIdName;
					String callerIdNumber;
				
					if (channelTenant != null) {
						callerIdName = channelTenant.getChannelDisplayName(entry.channel);
						callerIdNumber = channelTenant.getChannelNumber(entry.channel);
					}
					else {
						callerIdName = entry.channel.getCallerId().getName();
						callerIdNumber = entry.channel.getCallerId().getNumber();	
					}
				
					// duration is whole seconds since enteredAt. For example, 45,200 ms gives 45.
					reply.addPart("channel", names, new String[] { entry.channel.getId(), callerIdName, callerIdNumber, String.valueOf((new java.util.Date().getTime() - entry.enteredAt) / 1000) });
				}
			}
		}
		
		return reply;
	}

	private MessageBuilder getQueuesMembersReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		// Each member child carries these twelve values in order.
		String names[] = { "location", "isDynamic", "callsTaken", "lastCallTime", "paused", "penalty", "status", "name", "extension", "agentName", "pausedDuration", "pauseReason" };

		if (tenant.isLicenseFull()) {
			OperatorQueue queue = tenant.getQueue(request.getParam("queue"));
		
			if (queue != null) {
				Enumeration e = queue.getMembers().elements();
		
				while (e.hasMoreElements()) {
					QueueMember member = (QueueMember)e.nextElement();
					// name and extension are empty strings for a member with no linked extension.
					// agentName is the member's interface name.
					reply.addPart("member", names, new String[] { member.getLocation(), String.valueOf(member.isDynamic()), String.valueOf(member.getCallsTaken()), String.valueOf(member.getLastCallTime()), String.valueOf(member.isPaused()), String.valueOf(member.getPenalty()), String.valueOf(member.getStatus()), member.getExtension() != null ? member.getExtension().getDisplayName() : "", member.getExtension() != null ? member.getExtension().getNumber() : "", member.getInterfaceName(), String.valueOf(member.getPausedDuration()), member.getPauseReason() });
				}
			}
		}
		
		return reply;
	}
	
	private MessageBuilder getProfilesReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		// Lists every profile of the tenant, not only the operator's, and has no license check.
		String names[] = { "userName", "jabberUserName" };
		Enumeration profiles = tenant.getProfiles().elements();

		while (profiles.hasMoreElements()) {
			// This loop variable shadows the profile field, so inside the loop it means each
			// tenant profile in turn.
			Profile profile = (Profile)profiles.nextElement();
			// jabberUserName is built from the profile's login domain, an at sign and the
			// location's jabber domain.
			reply.addPart("profile", names, new String[] { profile.getProfileName(), profile.getLoginDomain() + "@" + location.getJabberDomain() });
		}

		return reply;
	}

	private MessageBuilder getJabberConnectionInfoReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		
		// With the full license, buildLoginInfo supplies the jabber host, domain, resource, port,
		// user name and password for this operator.
		if (tenant.isLicenseFull()) {
		
		ConnectionInfo settings = profile.buildLoginInfo();
		
		reply.addParam("host", settings.host);
		reply.addParam("domain", settings.domain);
		reply.addParam("resource", settings.resource);
		reply.addParam("port", String.valueOf(settings.port));
		reply.addParam("userName", settings.userName);
		reply.addParam("password", settings.password);
		}
		else {
			reply.addParam("host", "");
			reply.addParam("domain", "");
			reply.addParam("resource", "");
			// 5222 is the standard XMPP client port. It is sent even when every other field is
			// blank.
			reply.addParam("port", "5222");
			reply.addParam("userName", "");
			reply.addParam("password", "");
		}
		
		return reply;
	}
	
	private MessageBuilder getMaskJabberUserNameWithProfileReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// This is a location-wide flag with no license check.
		reply.addParam("maskJabberUserNameWithProfile", String.valueOf(location.isMaskJabberUserNameWithProfile()));

		return reply;
	}

	private MessageBuilder getJabberUserProfileMapReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// Only full-license tenants get the map. Profiles with an empty login user are left out,
		// and the loop variable shadows the profile field.
		if (tenant.isLicenseFull()) {
			Enumeration profiles = tenant.getProfiles().elements();
			while (profiles.hasMoreElements()) {
				Profile profile = (Profile)profiles.nextElement();
				String username = profile.getLoginUser();
				if (!username.equals("")) {
					reply.addPart("jabberUserMapEntry", new String[] { "profile", "username" }, new String[] {  profile.getProfileName(), username });
				}
			}
		}
		return reply;
	}
	
	private MessageBuilder getProfileExtensionStateColorsReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// The colours come from the saved settings for this login's location, tenant and profile
		// name. If any level is missing, the reply has no colour parameters.
		LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(profile.getAccount().getAsteriskHandler().getServerId());
		if (locationConfig != null) {
			TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(profile.getAccount().getName());
			if (tenantConfig != null) {
				ProfileConfig groupConfig = (ProfileConfig)tenantConfig.profileConfigs.get(profile.getProfileName());
				if (groupConfig != null) {
					reply.addParam("unregisteredColor", groupConfig.unregisteredColor.toString());
					reply.addParam("registeredColor", groupConfig.registeredColor.toString());
					reply.addParam("ringingColor", groupConfig.ringingColor.toString());
					reply.addParam("pendingColor", groupConfig.pendingColor.toString());
					reply.addParam("localLinkedColor", groupConfig.localLinkedColor.toString());
					reply.addParam("outsideLinkedColor", groupConfig.outsideLinkedColor.toString());
					reply.addParam("queueLinkedColor", groupConfig.queueLinkedColor.toString());
				}
			}
		}
		return reply;
	}

	private MessageBuilder getCanViewEveryoneReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
	
		// With the full license, the value is the profile's getEnabled flag. Without it, every
		// operator may view everyone.
		if (tenant.isLicenseFull()) {
			reply.addParam("canViewEveryone", String.valueOf(profile.getEnabled()));
		}
		else {
			reply.addParam("canViewEveryone", "true");
		}

		return reply;
	}

	private MessageBuilder getMeetMeRoomsReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		// One meetMeRoom child per listed room carries these six values.
		String names[] = { "name", "number", "temp", "display", "owner", "privateMode" };
		
		if (tenant.isLicenseFull()) {
			Enumeration e = tenant.getConferences().elements();
		
			while (e.hasMoreElements()) {
				ConferenceRoom room = (ConferenceRoom)e.nextElement();
			
				// Only rooms whose isJoined is true are listed.
				if (room.isJoined()) {
					// temp is true when the room has an owner, and owner is then that profile's
					// name. display is worked out per operator by hasDisplayProfile.
					reply.addPart("meetMeRoom", names, new String[] { room.getRoomName(), room.getRoomNumber(), String.valueOf(room.getOwner() != null), String.valueOf(room.hasDisplayProfile(profile)), room.getOwner() != null ? room.getOwner().getProfileName() : "", String.valueOf(room.isPrivateMode()) });
				}
			}
		}
	
		return reply;
	}
	
	private MessageBuilder getMeetMeRoomUsersReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "userNumber", "channelId", "callerIdName", "callerIdNumber", "muted", "duration", "talking" };
	
		if (tenant.isLicenseFull()) {
			// The room is found by its number in the roomNumber parameter. Without the full
			// license, or for an unknown room, the reply is empty.
			ConferenceRoom room = tenant.getConference(request.getParam("roomNumber"));

			if (room != null) {
				Enumeration e = room.getUsers().elements();

				while (e.hasMoreElements()) {
					MeetMeUserEntry entry = (MeetMeUserEntry)e.nextElement();

					// muted is the entry's joined field, which the MeetMeUserEntry constructor
					// fills from its flag argument. duration is whole seconds since joinTime.
					reply.addPart("user", names, new String[] { entry.meetMeUser.getUserNumber().toString(), entry.meetMeUser.getChannel().getId(), tenant.getChannelDisplayName(entry.meetMeUser.getChannel()), tenant.getChannelNumber(entry.meetMeUser.getChannel()), String.valueOf(entry.joined), String.valueOf((new java.util.Date().getTime() - entry.joinTime) / 1000), String.valueOf(entry.meetMeUser.isTalking()) });
				}
			}
		}
		
		return reply;
	}

	private MessageBuilder getTempMeetMeRoomOptionsReply(XmlMessage request) {
		// Returns a temporary room's options to its owner only. The codes are 0001 without the
		// full license, 0002 for an unknown room and 0000 for a caller who is not the owner.
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
	
		if (tenant.isLicenseFull()) {

			ConferenceRoom room = tenant.getConference(request.getParam("roomNumber"));

			if (room != null) {
				// The test is by identity, so the owner must be the very Profile object this login
				// holds.
				if (room.getOwner() == profile) {
					reply.addParam("message", "");
					reply.addParam("actionPerformed", "yes");
					reply.addParam("announceUserCount", String.valueOf(room.isAnnounceUserCount()));
					reply.addParam("announceJoinOrLeave", String.valueOf(room.isAnnounceJoinOrLeave()));
					reply.addParam("musicOnHoldForOneUser", String.valueOf(room.isMusicOnHoldForOneUser()));
					reply.addParam("quietMode", String.valueOf(room.isQuietMode()));
					reply.addParam("allowUserToExitViaPound", String.valueOf(room.isAllowUserToExitViaPound()));
					reply.addParam("record", String.valueOf(room.isRecord()));
					reply.addParam("presentMenuOnStar", String.valueOf(room.isPresentMenuOnStar()));
					reply.addParam("privateMode", String.valueOf(room.isPrivateMode()));
				}
				else {
					reply.addParam("actionPerformed", "no");
					reply.addParam("message", "0000");
				}
			}
			else {
				reply.addParam("actionPerformed", "no");
				reply.addParam("message", "0002");
			}
		}
		else {
			reply.addParam("message", "0001");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	/**
	 * The voicemails of one folder of an extension: from the voice-mail agent's mailbox, or from
	 * the local spool when the location reads it itself; null when the extension has neither.
	 */
	private static ConcurrentHashMap voiceMails(PbxExtension extension, MailboxFolder folder) {
		// A mailbox from the voice-mail agent is used first. The local spool is read only when the
		// extension has no such mailbox.
		if (extension.getMailbox() != null) {
			return extension.getMailbox().getFolder(folder);
		}
		VoiceMailbox spool = extension.getVoicemailInbox();
		if (spool == null) {
			return null;
		}
		// INBOX and any folder not listed here fall to the default, the spool's inbox map.
		switch (folder) {
		case OLD:
			return spool.getOldIdMap();
		case WORK:
			return spool.getWorkIdMap();
		case FAMILY:
			return spool.getFamilyIdMap();
		case FRIENDS:
			return spool.getFriendsIdMap();
		default:
			return spool.getInboxIdMap();
		}
	}

	private MessageBuilder getExtensionsInboxVoiceMailReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isLicenseFull()) {
			PbxExtension extension = tenant.getExtension(request.getParam("extension"));
		
			if (extension != null) {
				// Lists the inbox folder. Without the full license, for an unknown extension, or
				// with neither mailbox nor spool, the reply is empty.
				ConcurrentHashMap mailbox = voiceMails(extension, MailboxFolder.INBOX);
		
				if (mailbox != null) {
					Enumeration e = mailbox.elements();
		
					while (e.hasMoreElements()) {
						VoiceMail entry = (VoiceMail)e.nextElement();
		
						// Each voiceMail child carries the entry's id, caller ID, duration and
						// time, all as strings.
						reply.addPart("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}
		
		return reply;
	}

	private MessageBuilder getExtensionsOldVoiceMailReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isLicenseFull()) {
			PbxExtension extension = tenant.getExtension(request.getParam("extension"));
	
			if (extension != null) {
				// Reads the OLD folder through voiceMails. A null result gives an empty reply.
				ConcurrentHashMap mailbox = voiceMails(extension, MailboxFolder.OLD);

				if (mailbox != null) {
					Enumeration e = mailbox.elements();
		
					while (e.hasMoreElements()) {
						VoiceMail entry = (VoiceMail)e.nextElement();
		
						reply.addPart("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}

	private MessageBuilder getExtensionsWorkVoiceMailReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isLicenseFull()) {
			PbxExtension extension = tenant.getExtension(request.getParam("extension"));

			if (extension != null) {
				// Reads the WORK folder through voiceMails, with the same empty-reply rules.
				ConcurrentHashMap mailbox = voiceMails(extension, MailboxFolder.WORK);

				if (mailbox != null) {
					Enumeration e = mailbox.elements();

					while (e.hasMoreElements()) {
						VoiceMail entry = (VoiceMail)e.nextElement();

						reply.addPart("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}

	private MessageBuilder getExtensionsFamilyVoiceMailReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isLicenseFull()) {
			PbxExtension extension = tenant.getExtension(request.getParam("extension"));

			if (extension != null) {
				// Reads the FAMILY folder through voiceMails.
				ConcurrentHashMap mailbox = voiceMails(extension, MailboxFolder.FAMILY);

				if (mailbox != null) {
					Enumeration e = mailbox.elements();

					while (e.hasMoreElements()) {
						VoiceMail entry = (VoiceMail)e.nextElement();

						reply.addPart("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}
	
	private MessageBuilder getExtensionsFriendsVoiceMailReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };

		if (tenant.isLicenseFull()) {
			PbxExtension extension = tenant.getExtension(request.getParam("extension"));

			if (extension != null) {
				// Reads the FRIENDS folder through voiceMails.
				ConcurrentHashMap mailbox = voiceMails(extension, MailboxFolder.FRIENDS);

				if (mailbox != null) {
					Enumeration e = mailbox.elements();

					while (e.hasMoreElements()) {
						VoiceMail entry = (VoiceMail)e.nextElement();

						reply.addPart("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}
	
	private MessageBuilder getExtensionButtonEnabledFlagsReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		
		// With the full license, each button follows the server-wide flags from ISymphonyServer.
		// Without it, every button except DND is reported as enabled.
		if (tenant.isLicenseFull()) {

			reply.addParam("holdExtensionButtonEnabled", String.valueOf(ISymphonyServer.getHoldButtonEnabled()));
			reply.addParam("parkExtensionButtonEnabled", String.valueOf(ISymphonyServer.getParkButtonEnabled()));
			reply.addParam("recordExtensionButtonEnabled", String.valueOf(ISymphonyServer.getRecordButtonEnabled()));
			reply.addParam("hangupExtensionButtonEnabled", String.valueOf(ISymphonyServer.getHangupButtonEnabled()));
			reply.addParam("cellPhoneExtensionButtonEnabled", String.valueOf(ISymphonyServer.getCellPhoneButtonEnabled()));
			reply.addParam("voiceMailExtensionButtonEnabled", String.valueOf(ISymphonyServer.getVoiceMailButtonEnabled()));
			reply.addParam("emailExtensionButtonEnabled", String.valueOf(ISymphonyServer.getEmailButtonEnabled()));
			reply.addParam("chatExtensionButtonEnabled", String.valueOf(ISymphonyServer.getChatButtonEnabled()));
			reply.addParam("muteExtensionButtonEnabled", String.valueOf(ISymphonyServer.getMuteButtonEnabled()));
			reply.addParam("bargeExtensionButtonEnabled", String.valueOf(ISymphonyServer.getBargeButtonEnabled()));
			// The DND button is enabled only when this login's location forces DND, and then it
			// follows the server flag.
			reply.addParam("doNotDisturbExtensionButtonEnabled", profile.getAccount().getAsteriskHandler().isForceDND() ? String.valueOf(ISymphonyServer.getDoNotDisturbButtonEnabled()) : "false");
			
			// In remote-server mode, only CALL_CENTER profiles get the agent button from the
			// server flag. Every other profile gets false.
			if (ISymphonyServer.getMode().equals("star2star") && profile.getPresence() != AccountType.CALL_CENTER) {
				reply.addParam("agentExtensionButtonEnabled", "false");
			}
			else {
				reply.addParam("agentExtensionButtonEnabled", String.valueOf(ISymphonyServer.getAgentButtonEnabled()));
			}
		}
		else {
			reply.addParam("holdExtensionButtonEnabled", "true");
			reply.addParam("parkExtensionButtonEnabled", "true");
			reply.addParam("recordExtensionButtonEnabled", "true");
			reply.addParam("hangupExtensionButtonEnabled", "true");
			reply.addParam("cellPhoneExtensionButtonEnabled", "true");
			reply.addParam("voiceMailExtensionButtonEnabled", "true");
			reply.addParam("agentExtensionButtonEnabled", "true");
			reply.addParam("emailExtensionButtonEnabled", "true");
			reply.addParam("chatExtensionButtonEnabled", "true");
			reply.addParam("muteExtensionButtonEnabled", "true");
			reply.addParam("bargeExtensionButtonEnabled", "true");
			// Without the full license, DND is the one button reported as disabled.
			reply.addParam("doNotDisturbExtensionButtonEnabled", "false");
		}
		
		return reply;
	}
	
	private MessageBuilder getQueueWindowEnabledFlagReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		
		// Only full-license tenants in remote-server mode restrict the queue window, to
		// CALL_CENTER profiles. In every other case it is enabled.
		if (tenant.isLicenseFull() && ISymphonyServer.getMode().equals("star2star")) {
			reply.addParam("enabled", String.valueOf(profile.getPresence() == AccountType.CALL_CENTER));
		}
		else {
			reply.addParam("enabled", "true");
		}
		
		return reply;
	}

	private MessageBuilder getDemoPopupIntervalReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
	
		// Reads the interval from the tenant's current license, with no other check.
		reply.addParam("interval", String.valueOf(tenant.getLicense().getDemoPopupInterval()));
	
		return reply;
	}
	
	private MessageBuilder getIsFullLicenseReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		
		// Clients read this flag to learn whether the full-license features apply to them.
		reply.addParam("full", String.valueOf(tenant.isLicenseFull()));
		
		return reply;
	}
	
	private MessageBuilder chatActionReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "jabberUserName" };
		
		if (tenant.isLicenseFull()) {
			// The chat permission is checked against the requested extension, not against the
			// operator's own profile.
			if (ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(), location.getServerId(), tenant.getName(), request.getParam("extension"), "chat")) {
				boolean result = false;
				Enumeration profiles = tenant.getProfiles().elements();
		
				while (profiles.hasMoreElements()) {
					// This loop variable shadows the profile field, so here it means each tenant
					// profile, not the operator's.
					Profile profile = (Profile)profiles.nextElement();

					// A profile counts when it holds the extension and has a non-empty jabber
					// login user. Every such profile adds one jabberUser child.
					if (profile.getExtensions().containsKey(request.getParam("extension")) && !profile.getLoginUser().equals("")) {
						result = true;
						reply.addPart("jabberUser", names, new String[] { profile.getLoginUser() });
					}
				}

				// When no profile with a jabber user holds the extension, the reply is no with
				// code 0003.
				reply.addParam("actionPerformed", result ? "yes" : "no");
				reply.addParam("message", result ? "" : "0003");
			}
			else {
				reply.addParam("actionPerformed", "no");
				reply.addParam("message", "0000");
			}
		}
		else {
			reply.addParam("actionPerformed", "no");
			reply.addParam("message", "0001");
		}
		
		return reply;
	}

	private MessageBuilder logChatActionReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// A message is logged only when the tenant has the full license, the location logs jabber
		// messages and localUser is this login's own jabber user. Any other request is skipped
		// without notice.
		if (tenant.isLicenseFull() && location.isLogJabberMessages() && isOwnJabberUser(request.getParam("localUser"))) {
			try {
				// sessionDate must be in the default locale's date-time format, the same format
				// getLatestChatSessionActionReply writes.
				ChatLogger.logChatMessage(request.getParam("localUser"), request.getParam("remoteUser"), DateFormat.getDateTimeInstance().parse(request.getParam("sessionDate")), request.getParam("message"));
			}
			catch (ParseException e) {
				new StringBuilder("Filed to parse date on incoming chat log request:").append(request.getParam("date"));
				// A date that fails to parse is logged at error level, and the message is not
				// stored.
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}
		}

		// The reply is yes in every case, whether or not anything was logged.
		reply.addParam("actionPerformed", "yes");
		reply.addParam("message", "");
	
		return reply;
	}
	
	/**
	 * A chat log is read or written only for the jabber address of the profile this client logged in with.
	 */
	private boolean isOwnJabberUser(String localUser) {
		// A null profile, as before a client login, makes every user foreign. localUser is the
		// receiver of equals, so it must be present.
		return profile != null && localUser.equals(profile.getLoginUser());
	}

	private MessageBuilder getLatestChatSessionActionReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		
		if (tenant.isLicenseFull() && isOwnJabberUser(request.getParam("localUser"))) {
			// The chat session is loaded only for the operator's own jabber user and the requested
			// remote user.
			DatedNote chatLog = ChatLogger.loadChatSession(request.getParam("localUser"), request.getParam("remoteUser"));
			reply.addParam("contents", chatLog.note);
			// sessionDate is written in the default locale's date-time format, which
			// logChatActionReply parses back.
			reply.addParam("sessionDate", DateFormat.getDateTimeInstance().format(chatLog.date));
		}
		else {
			// Without the full license, or for another user's log, the reply is an empty session
			// dated now.
			reply.addParam("contents", "");
			reply.addParam("sessionDate", DateFormat.getDateTimeInstance().format(new java.util.Date()));
		}
		
		reply.addParam("actionPerformed", "yes");
		reply.addParam("message", "");
		
		return reply;
	}
	
	private MessageBuilder getExtensionDirectoriesReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "name", "owner" };
		
		if (tenant.isLicenseFull()) {
			// Reads the saved directories and keeps those whose location and tenant equal this
			// login's own.
			Iterator iterator = ServerConfig.securityConfig.directories.iterator();
			while (iterator.hasNext()) {
				Directory directory = (Directory)iterator.next();

				if (location.getServerId().equals(directory.location) && tenant.getName().equals(directory.tenant)) {
					reply.addPart("directory", names, new String[] { directory.name, directory.owner });
				}
			}
		}

		return reply;
	}

	private MessageBuilder getExtensionDirectoryExtensionsReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "ext", "name" };
		
		if (tenant.isLicenseFull()) {
			// findDirectory looks the directory up by location, tenant and name. An unknown
			// directory gives an empty reply.
			Directory directory = ServerConfig.securityConfig.findDirectory(location.getServerId(), tenant.getName(), request.getParam("directory"));
			if (directory != null) {
				CopyOnWriteArrayList extensions = directory.extensions;
				for (int i = 0; i < extensions.size(); i++) {
					String name;
					PbxExtension extension = tenant.getExtension((String)extensions.get(i));
					
					// A directory entry that names no extension of the tenant is listed with the
					// name Unknown.
					name = extension != null ? extension.getDisplayName() : "Unknown";
					reply.addPart("extension", names, new String[] { (String)extensions.get(i), name });
				}
			}
		}

		return reply;
	}

	private MessageBuilder getExtensionDirectoryPermissionsReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
		String names[] = { "profile", "admin", "addExtension", "removeExtension" };
		
		if (tenant.isLicenseFull()) {
			Directory directory = ServerConfig.securityConfig.findDirectory(location.getServerId(), tenant.getName(), request.getParam("directory"));
			if (directory != null) {
				Enumeration e = directory.permissions.elements();
				while(e.hasMoreElements()) {
					Permission pt = (Permission)e.nextElement();
					// Each permission child carries the profile name and its admin, addExtension
					// and removeExtension flags.
					reply.addPart("permission", names, new String[] { pt.profile, String.valueOf(pt.admin), String.valueOf(pt.addExtension), String.valueOf(pt.removeExtension) });

				}
			}
		}

		return reply;
	}

	private MessageBuilder setExtensionUserAvailabilityStatusActionReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
	
		if (tenant.isLicenseFull()) {
			// Starts as true, and the permission result then replaces it.
			boolean result = true;
			
			if (tenant.isLicenseFull()) {
				// The profile's own extensions are checked against the profile permission, others per extension
				if (profile.getExtensions().containsKey(request.getParam("extension"))) {
					result = ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(), "setUserStatus");
				}
				else {
					result = ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(), location.getServerId(), tenant.getName(), request.getParam("extension"), "setUserStatus");
				}
			}

			if (result) {
				// The status name is passed to the location exactly as sent. The location makes
				// the change.
				location.setExtensionStatus(tenant.getName(), request.getParam("extension"), request.getParam("userAvailabilityStatus"));
			}

			// A denied request gets 0000, and a tenant without the full license gets 0001.
			reply.addParam("message", result ? "" : "0000");
			reply.addParam("actionPerformed", result ? "yes" : "no");
		}
		else {
			reply.addParam("message", "0001");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

	private MessageBuilder emailActionReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");

		// The email permission is checked even without the full license, unlike most client
		// actions.
		boolean result = ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(), location.getServerId(), tenant.getName(), request.getParam("extension"), "email");
		
		if (result) {
			PbxExtension extension = tenant.getExtension(request.getParam("extension"));
			
			// An unknown extension and an extension with an empty email both give 0004.
			if (extension != null && !extension.getEmail().equals("")) {
				reply.addParam("email", extension.getEmail());
				reply.addParam("actionPerformed", "yes");
				reply.addParam("message", "");
			}
			else {
				reply.addParam("actionPerformed", "no");
				reply.addParam("message", "0004");
			}
		}
		else {
			reply.addParam("actionPerformed", "no");
			reply.addParam("message", "0000");
		}
		
		return reply;
	}
	
	private MessageBuilder setExtensionStatusNoteActionReply(XmlMessage request) {
		MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
	
		if (tenant.isLicenseFull()) {
			boolean result = true;
			
			if (tenant.isLicenseFull()) {
				// The profile's own extensions are checked against the profile permission, others per extension
				if (profile.getExtensions().containsKey(request.getParam("extension"))) {
					result = ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(), "setUserStatusNote");
				}
				else {
					result = ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(), location.getServerId(), tenant.getName(), request.getParam("extension"), "setUserStatusNote");
				}
			}

			if (result) {
				// returnTime must be a decimal long. Otherwise parseLong throws and onResult
				// answers 0082.
				location.setExtensionStatusNote(tenant.getName(), request.getParam("extension"), request.getParam("note"), Long.parseLong(request.getParam("returnTime")));
			}

			reply.addParam("message", result ? "" : "0000");
			reply.addParam("actionPerformed", result ? "yes" : "no");
		}
		else {
			reply.addParam("message", "0001");
			reply.addParam("actionPerformed", "no");
		}

		return reply;
	}

    // Login operations and call control.
    private MessageBuilder changeAgentLoginStatusActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        // Stays false without the full license, where the reply is always 0001.
        boolean		actionPerformed	= false;
        if (tenant.isLicenseFull())
        {
            // Permission depends on whether the extension is managed by this profile.
            if (profile.getExtensions().containsKey(rq.getParam("extension")))
                actionPerformed = ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(),
                        "agentLogin");
            else
                actionPerformed = ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(),
                        location.getServerId(), tenant.getName(), rq.getParam("extension"), "agentLogin");
            // setAgentLoginStatus receives the tenant, the extension and the agent value of the
            // request. The location makes the change.
            if (actionPerformed)
                location.setAgentLoginStatus(tenant.getName(), rq.getParam("extension"), rq.getParam("agent"));
            rp.addParam("message", actionPerformed ? "" : "0000");
            rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    // Queue and agent controls.
    private MessageBuilder changeDynamicAgentLoginStatusActionReply(XmlMessage rq, boolean penaltyOnly)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        if (tenant.isLicenseFull())
        {
            // Both checks must pass: agentLogin on the extension, checked at profile level for own
            // extensions and per extension otherwise, and dynamicLogin on the queue.
            if (profile.getExtensions().containsKey(rq.getParam("extension")))
                actionPerformed = ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(),
                        "agentLogin")
                        && ISymphonyServer.permissionManager.isAllowedInScope(location.getServerId(), tenant.getName(), profile.getProfileName(),
                                location.getServerId(), tenant.getName(), rq.getParam("queue"), "dynamicLogin");
            else
                actionPerformed = ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(),
                        location.getServerId(), tenant.getName(), rq.getParam("extension"), "agentLogin")
                        && ISymphonyServer.permissionManager.isAllowedInScope(location.getServerId(), tenant.getName(), profile.getProfileName(),
                                location.getServerId(), tenant.getName(), rq.getParam("queue"), "dynamicLogin");
            // penalty must parse as an int in both modes, or onResult answers 0082. penaltyOnly
            // sets the penalty without toggling membership.
            if (actionPerformed)
                if (penaltyOnly)
                    location.setDynamicAgentPenalty(tenant.getName(), rq.getParam("extension"), rq.getParam("queue"), Integer.parseInt(rq.getParam("penalty")));
                else
                location.toggleDynamicAgent(tenant.getName(), rq.getParam("extension"), rq.getParam("queue"), Integer.parseInt(rq.getParam("penalty")));
            rp.addParam("message", actionPerformed ? "" : "0000");
            rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder pauseUnpauseQueueMemberActionReply(XmlMessage rq, boolean reasonOnly)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        if (tenant.isLicenseFull())
        {
            // Own extensions need the profile-level pauseMember permission. Other extensions need
            // it granted for that extension.
            if (profile.getExtensions().containsKey(rq.getParam("extension")))
                actionPerformed = ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(),
                        "pauseMember");
            else
                // If user can control the given extension then can control all of its members despite the given queue
                actionPerformed = ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(),
                        location.getServerId(), tenant.getName(), rq.getParam("extension"), "pauseMember");
            // The queue member is named by member, and pauseReason is passed in both modes.
            if (actionPerformed)
                if (reasonOnly)
                    location.setQueueMemberPauseReason(tenant.getName(), rq.getParam("queue"), rq.getParam("member"), rq.getParam("pauseReason"));
                else
                location.toggleQueueMemberPause(tenant.getName(), rq.getParam("queue"), rq.getParam("member"), rq.getParam("pauseReason"));
            rp.addParam("message", actionPerformed ? "" : "0000");
            rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder toggleDoNotDisturbActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        if (tenant.isLicenseFull())
        {
            // Inside this branch the license is known to be full, so the !isLicenseFull() operand
            // is false and the permission alone decides.
            if (profile.getExtensions().containsKey(rq.getParam("extension")))
                actionPerformed = !tenant.isLicenseFull()
                        || ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(),
                                "doNotDisturb");
            else
                actionPerformed = !tenant.isLicenseFull()
                        || ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(),
                                location.getServerId(), tenant.getName(), rq.getParam("extension"), "doNotDisturb");
            if (actionPerformed)
                location.toggleDnd(tenant.getName(), rq.getParam("extension"));
            rp.addParam("message", actionPerformed ? "" : "0000");
            rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    // Extension directories.
    private MessageBuilder addExtensionDirectoryActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        String		actionPerformed;
        if (tenant.isLicenseFull())
        {
            // Creating a directory needs the profile-level addExtensionDirectory permission. The
            // other directory actions give this profile's name to the monitor.
            boolean permitted = ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(),
                    "addExtensionDirectory");
            if (permitted)
            {
                // addGroup returns OK on success. Any other string is passed back as the message,
                // with actionPerformed no.
                actionPerformed = tenant.getMonitor().addGroup(rq.getParam("name"), rq.getParam("owner"));
                rp.addParam("message", actionPerformed.equals("OK") ? "" : actionPerformed);
                rp.addParam("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
            }
            else
            {
                rp.addParam("message", "0000");
                rp.addParam("actionPerformed", "no");
            }
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder removeExtensionDirectoryActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        String		actionPerformed;
        if (tenant.isLicenseFull())
        {
            // removeGroup receives this profile's name along with the directory name, and its OK
            // or error text shapes the reply.
            actionPerformed = tenant.getMonitor().removeGroup(rq.getParam("name"), profile.getProfileName());
            rp.addParam("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.addParam("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder renameExtensionDirectoryActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        String		actionPerformed;
        if (tenant.isLicenseFull())
        {
            // renameGroup receives the old and new names and this profile's name. OK means the
            // rename was done.
            actionPerformed = tenant.getMonitor().renameGroup(rq.getParam("oldName"), rq.getParam("newName"), profile.getProfileName());
            rp.addParam("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.addParam("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder addExtensionToDirectoryActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        String		actionPerformed;
        if (tenant.isLicenseFull())
        {
            // addMember receives the directory, the extension and this profile's name. A result
            // other than OK becomes the message.
            actionPerformed = tenant.getMonitor().addMember(rq.getParam("directory"), rq.getParam("extension"),
                    profile.getProfileName());
            rp.addParam("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.addParam("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder removeExtensionFromDirectoryActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        String		actionPerformed;
        if (tenant.isLicenseFull())
        {
            // removeMember receives the directory, the extension and this profile's name, and
            // reports OK on success.
            actionPerformed = tenant.getMonitor().removeMember(rq.getParam("directory"), rq.getParam("extension"),
                    profile.getProfileName());
            rp.addParam("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.addParam("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder setExtensionDirectoryOwnerActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        String		actionPerformed;
        if (tenant.isLicenseFull())
        {
            // setDirectoryOwner receives the new owner and this profile's name. OK maps to yes.
            actionPerformed = tenant.getMonitor().setDirectoryOwner(rq.getParam("directory"), rq.getParam("owner"), profile.getProfileName());
            rp.addParam("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.addParam("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder addPermissionToExtensionDirectoryActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        String		actionPerformed;
        if (tenant.isLicenseFull())
        {
            // addPermissionEntry grants the named user an entry on the directory. This profile's
            // name is passed along.
            actionPerformed = tenant.getMonitor().addPermissionEntry(rq.getParam("directory"), rq.getParam("user"), profile.getProfileName());
            rp.addParam("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.addParam("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder removePermissionFromExtensionDirectoryActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        String		actionPerformed;
        if (tenant.isLicenseFull())
        {
            // removePermissionEntry removes the named user's entry. Its OK or error text shapes
            // the reply.
            actionPerformed = tenant.getMonitor().removePermissionEntry(rq.getParam("directory"), rq.getParam("user"), profile.getProfileName());
            rp.addParam("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.addParam("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder updateExtensionDirectoryPermissionActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        String		actionPerformed;
        if (tenant.isLicenseFull())
        {
            // The three flags are read with Boolean.parseBoolean, so a missing flag counts as
            // false.
            actionPerformed = tenant.getMonitor().setPermissions(rq.getParam("directory"), rq.getParam("user"),
                    Boolean.parseBoolean(rq.getParam("admin")), Boolean.parseBoolean(rq.getParam("addExtension")),
                    Boolean.parseBoolean(rq.getParam("removeExtension")), profile.getProfileName());
            rp.addParam("message", actionPerformed.equals("OK") ? "" : actionPerformed);
            rp.addParam("actionPerformed", actionPerformed.equals("OK") ? "yes" : "no");
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    // Parked and held calls, call monitoring, and meet-me rooms.
    private MessageBuilder unparkCallActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        // Without the full license, unpark is always allowed. Own extensions need the
        // location-level unpark permission, and other extensions also need transferTo on the
        // extension.
        if (profile.getExtensions().containsKey(rq.getParam("extension")))
            actionPerformed = !tenant.isLicenseFull()
                    || ISymphonyServer.permissionManager.isHandlerAllowed(location.getServerId(), tenant.getName(), profile.getProfileName(),
                            location.getServerId(), "unpark");
        else
            actionPerformed = !tenant.isLicenseFull()
                    || (ISymphonyServer.permissionManager.isHandlerAllowed(location.getServerId(), tenant.getName(), profile.getProfileName(),
                            location.getServerId(), "unpark") && ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(),
                            tenant.getName(), profile.getProfileName(), location.getServerId(), tenant.getName(), rq.getParam("extension"),
                            "transferTo"));
        if (actionPerformed)
        {
            String prefix = "";
            // Only in remote-server mode is a dial prefix looked up for the parked call.
            if (ISymphonyServer.getMode().equals("star2star"))
            {
                ParkedCall parkedCall = null;
                // The first parked call whose lot number equals the request's lot number is used.
                for (Enumeration z = location.getParkedChannels().elements(); z.hasMoreElements(); )
                {
                    ParkedCall candidate = (ParkedCall)z.nextElement();
                    if (candidate.lotNumber.equals(rq.getParam("lotNumber")))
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
                        // The prefix is found from the peer of the parked channel: peer name, then
                        // peer IP, then parking prefix. A database error is logged and leaves the
                        // prefix empty.
                        prefix = AsteriskActionHandler.getParkingPrefix(AsteriskActionHandler.getPeerIp(Tenant.extractPeerName(parkedCall.channel.getName())));
                    }
                    catch (SQLException ex)
                    {
                        DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
                    }
                }
            }
            // The extension is called to the prefix followed by the lot number. For example,
            // prefix 9 and lot 701 dial 9701, and an empty prefix dials 701.
            location.originateCall(tenant.getName(), rq.getParam("extension"), prefix + rq.getParam("lotNumber"));
        }
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder setParkedCallNoteActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        // Without the full license every note is allowed. With it, the location-level
        // setParkedCallNote permission decides.
        actionPerformed = !tenant.isLicenseFull()
                || ISymphonyServer.permissionManager.isHandlerAllowed(location.getServerId(), tenant.getName(), profile.getProfileName(),
                        location.getServerId(), "setParkedCallNote");
        if (actionPerformed)
            location.setParkedCallNote(rq.getParam("id"), rq.getParam("note"));
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder setHeldCallNoteActionReply(XmlMessage rq)
    {
        MessageBuilder rp = new MessageBuilder(rq.getType() + "Reply");
        // There is no permission check and no message parameter. The reply is always yes.
        location.setHeldCallNote(tenant.getName(), rq.getParam("extension"), rq.getParam("id"), rq.getParam("note"));
        rp.addParam("actionPerformed", "yes");
        return rp;
    }

    private MessageBuilder monitorCallActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        // Own extensions need the profile-level record permission. Other extensions need record
        // granted for that extension.
        if (profile.getExtensions().containsKey(rq.getParam("extension")))
            actionPerformed = !tenant.isLicenseFull()
                    || ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(), "record");
        else
            actionPerformed = !tenant.isLicenseFull()
                    || ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(),
                            location.getServerId(), tenant.getName(), rq.getParam("extension"), "record");
        // monitorCall receives the tenant, the extension and the call id.
        if (actionPerformed)
            location.monitorCall(tenant.getName(), rq.getParam("extension"), rq.getParam("id"));
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder stopMonitorCallActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        // Stopping a recording uses the same record permission rules as starting one.
        if (profile.getExtensions().containsKey(rq.getParam("extension")))
            actionPerformed = !tenant.isLicenseFull()
                    || ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(), "record");
        else
            actionPerformed = !tenant.isLicenseFull()
                    || ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(),
                            location.getServerId(), tenant.getName(), rq.getParam("extension"), "record");
        if (actionPerformed)
            location.stopMonitoringCall(tenant.getName(), rq.getParam("extension"), rq.getParam("id"));
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder muteCallActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        // Uses the profile-level mute permission. The target is named by roomNumber and
        // userNumber.
        actionPerformed = !tenant.isLicenseFull()
                || ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(), "mute");
        if (actionPerformed)
            location.muteUser(tenant.getName(), rq.getParam("roomNumber"), rq.getParam("userNumber"));
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder unmuteCallActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        // Unmuting uses the same profile-level mute permission as muting.
        actionPerformed = !tenant.isLicenseFull()
                || ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(), "mute");
        if (actionPerformed)
            location.unmuteUser(tenant.getName(), rq.getParam("roomNumber"), rq.getParam("userNumber"));
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder muteSpyActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        actionPerformed = !tenant.isLicenseFull()
                || ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(), "mute");
        // Muting a spy sets the spy mode to the empty string. The unmute handler sets it to
        // whisper.
        if (actionPerformed)
            location.setChanSpyMode(rq.getParam("id"), "");
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder unmuteSpyActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        actionPerformed = !tenant.isLicenseFull()
                || ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(), "mute");
        // whisper is the spy mode set on unmute.
        if (actionPerformed)
            location.setChanSpyMode(rq.getParam("id"), "whisper");
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder muteMeetMeRoomUserActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        ConferenceRoom	room			= tenant.getConference(rq.getParam("roomNumber"));
        // In a room with an owner, only the owner may mute, even without the full license. Unowned
        // or unknown rooms fall back to the muteUser permission on the roomName parameter.
        if ((room != null) && (room.getOwner() != null))
            actionPerformed = (room.getOwner() == profile);
        else
            actionPerformed = !tenant.isLicenseFull()
                    || ISymphonyServer.permissionManager.isAllowedInGroup(location.getServerId(), tenant.getName(), profile.getProfileName(),
                            location.getServerId(), tenant.getName(), rq.getParam("roomName"), "muteUser");
        // The user is named by roomNumber and userNumber, while the permission is checked on
        // roomName.
        if (actionPerformed)
            location.muteUser(tenant.getName(), rq.getParam("roomNumber"), rq.getParam("userNumber"));
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder unmuteMeetMeRoomUserActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        ConferenceRoom	room			= tenant.getConference(rq.getParam("roomNumber"));
        if ((room != null) && (room.getOwner() != null))
            actionPerformed = (room.getOwner() == profile);
        else
            actionPerformed = !tenant.isLicenseFull()
                    || ISymphonyServer.permissionManager.isAllowedInGroup(location.getServerId(), tenant.getName(), profile.getProfileName(),
                            location.getServerId(), tenant.getName(), rq.getParam("roomName"), "muteUser");
        // unmuteUser uses the same owner and muteUser rules as muting.
        if (actionPerformed)
            location.unmuteUser(tenant.getName(), rq.getParam("roomNumber"), rq.getParam("userNumber"));
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder kickMeetMeRoomUserActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        ConferenceRoom	room			= tenant.getConference(rq.getParam("roomNumber"));
        // Kicking follows the owner rule, and otherwise needs kickUser on the roomName parameter.
        if ((room != null) && (room.getOwner() != null))
            actionPerformed = (room.getOwner() == profile);
        else
            actionPerformed = !tenant.isLicenseFull()
                    || ISymphonyServer.permissionManager.isAllowedInGroup(location.getServerId(), tenant.getName(), profile.getProfileName(),
                            location.getServerId(), tenant.getName(), rq.getParam("roomName"), "kickUser");
        if (actionPerformed)
            location.kickUser(tenant.getName(), rq.getParam("roomNumber"), rq.getParam("userNumber"));
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder bargeActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        // The permission is checked on bargieExtension, and the barge is made from
        // bargerExtension.
        actionPerformed = !tenant.isLicenseFull()
                || ISymphonyServer.permissionManager.isAllowedInContext(location.getServerId(), tenant.getName(), profile.getProfileName(),
                        location.getServerId(), tenant.getName(), rq.getParam("bargieExtension"), "barge");
        if (actionPerformed)
        {
            // A profile whose getAutoStart is false barges as a spy. One with it set joins the
            // call.
            if (!profile.getAutoStart())
                location.bargeInSpy(tenant.getName(), rq.getParam("bargerExtension"), rq.getParam("id"));
            else
                location.bargeInCall(tenant.getName(), rq.getParam("bargerExtension"), rq.getParam("id"));
        }
        rp.addParam("message", actionPerformed ? "" : "0000");
        rp.addParam("actionPerformed", actionPerformed ? "yes" : "no");
        return rp;
    }

    private MessageBuilder addTempMeetMeRoomActionReply(XmlMessage rq)
    {
        MessageBuilder	rp				= new MessageBuilder(rq.getType() + "Reply");
        boolean		actionPerformed	= false;
        if (tenant.isLicenseFull())
        {
            // Creating a temporary room needs the profile-level addMeetMeRoom permission.
            actionPerformed = ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(),
                    "addMeetMeRoom");
            String error = "";
            if (actionPerformed)
            {
                // The room number is the MD5 hex of location, tenant, room name and the current
                // time in milliseconds, so the same name gets a new number each time.
                String roomNumber = TextFormat.md5Hex(location.getServerId() + tenant.getName() + rq.getParam("name") + new Date().getTime());
                String locationName = location.getServerId();
                String tenantName = tenant.getName();
                String name = rq.getParam("name");
                boolean announceUserCount = Boolean.parseBoolean(rq.getParam("announceUserCount"));
                boolean announceJoinOrLeave = Boolean.parseBoolean(rq.getParam("announceJoinOrLeave"));
                boolean musicOnHoldForOneUser = Boolean.parseBoolean(rq.getParam("musicOnHoldForOneUser"));
                boolean quietMode = Boolean.parseBoolean(rq.getParam("quietMode"));
                boolean allowUserToExitViaPound = Boolean.parseBoolean(rq.getParam("allowUserToExitViaPound"));
                boolean record = Boolean.parseBoolean(rq.getParam("record"));
                boolean presentMenuOnStar = Boolean.parseBoolean(rq.getParam("presentMenuOnStar"));
                boolean privateMode = Boolean.parseBoolean(rq.getParam("privateMode"));
                boolean peerOriginate = Boolean.parseBoolean(rq.getParam("peerOriginate"));
                AsteriskActionHandler roomLocation = ISymphonyServer.getLocation(locationName);
                // The error codes are 0027 for no live location, 0028 for no tenant, 0046 for an
                // empty name, 0061 for a name already in use and 0065 when the settings refuse the
                // room.
                if (roomLocation == null)
                    error = "0027";
                else
                {
                    Tenant roomTenant = roomLocation.getTenant(tenantName);
                    if (roomTenant == null)
                        error = "0028";
                    else if (name.equals(""))
                        error = "0046";
                    else if (roomTenant.findConferenceByName(name) != null)
                        error = "0061";
                    else
                    {
                        // The room is saved as not predefined, with empty extension and context.
                        MeetMeRoomConfig roomConfig = ServerConfig.settingsLoader.addMeetMeRoom(locationName, tenantName, name, roomNumber, false,
                                announceUserCount, announceJoinOrLeave, musicOnHoldForOneUser, quietMode, allowUserToExitViaPound, record,
                                presentMenuOnStar, false, "", "", false, peerOriginate);
                        if (roomConfig == null)
                            error = "0065";
                        else
                        {
                            // The room is added to the live tenant with this profile as its owner,
                            // which gives it the owner rules used elsewhere.
                            roomTenant.addConference(roomConfig, profile, privateMode);
                            error = "";
                        }
                    }
                }
                if (error.equals(""))
                {
                    // Invitations are placed only when the room was created. Each invite tag's
                    // extension is called into the new room number.
                    int inviteCount = rq.getParamCount("invite");
                    for (int z = 0; z < inviteCount; z++)
                        location.originateToMeetMeRoom(tenant.getName(), roomNumber, rq.getTagParam("invite", z, "extension"));
                }
            }
            // A denied permission gives 0000. Otherwise the error code, or an empty message,
            // decides the reply.
            if (actionPerformed)
            {
                rp.addParam("message", error);
                rp.addParam("actionPerformed", error.equals("") ? "yes" : "no");
            }
            else
            {
                rp.addParam("message", "0000");
                rp.addParam("actionPerformed", "no");
            }
        }
        else
        {
            rp.addParam("message", "0001");
            rp.addParam("actionPerformed", "no");
        }
        return rp;
    }

    private MessageBuilder removeTempMeetMeRoomActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        if (this.tenant.isLicenseFull()) {
            // The room is found by the name parameter and must be owned by this very profile.
            ConferenceRoom room = this.tenant.findConferenceByName(request.getParam("name"));
            String message = null;
            boolean performAction = false;
            if ((room != null) && (room.getOwner() == this.profile)) {
                performAction = true;
                String locationName = this.location.getServerId();
                String tenantName = this.tenant.getName();
                String roomName = request.getParam("name");
                boolean removeAllUsers = Boolean.parseBoolean(request.getParam("removeAllUsers"));
                // the room is looked up again through the server's own location and tenant
                AsteriskActionHandler roomLocation = ISymphonyServer.getLocation(locationName);
                if (roomLocation == null) {
                    message = "0027";
                } else {
                    Tenant roomTenant = roomLocation.getTenant(tenantName);
                    if (roomTenant == null) {
                        message = "0028";
                    } else {
                        // The room is looked up again by name on the tenant found through
                        // ISymphonyServer. A miss there gives 0060.
                        ConferenceRoom targetRoom = roomTenant.findConferenceByName(roomName);
                        if (targetRoom == null) {
                            message = "0060";
                        } else {
                            // The room is removed by the number of the room found, and
                            // removeAllUsers is passed through.
                            roomTenant.removeConference(targetRoom.getRoomNumber(), removeAllUsers);
                            message = "";
                        }
                    }
                }
            }
            if (performAction) {
                reply.addParam("message", message);
                reply.addParam("actionPerformed", message.equals("") ? "yes" : "no");
            } else {
                reply.addParam("message", "0000");
                reply.addParam("actionPerformed", "no");
            }
        } else {
            reply.addParam("message", "0001");
            reply.addParam("actionPerformed", "no");
        }
        return reply;
    }

    private MessageBuilder updateTempMeetMeRoomOptionsActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        if (this.tenant.isLicenseFull()) {
            // The codes are 0001 without the full license, 0002 for an unknown room and 0000 for a
            // caller who is not the owner.
            ConferenceRoom room = this.tenant.getConference(request.getParam("roomNumber"));
            if (room != null) {
                if (room.getOwner() == this.profile) {
                    // Every option is read with parseBoolean and set on the live room, so an
                    // attribute left out turns that option off.
                    room.setAnnounceUserCount(Boolean.parseBoolean(request.getParam("announceUserCount")));
                    room.setAnnounceJoinOrLeave(Boolean.parseBoolean(request.getParam("announceJoinOrLeave")));
                    room.setMusicOnHoldForOneUser(Boolean.parseBoolean(request.getParam("musicOnHoldForOneUser")));
                    room.setQuietMode(Boolean.parseBoolean(request.getParam("quietMode")));
                    room.setAllowUserToExitViaPound(Boolean.parseBoolean(request.getParam("allowUserToExitViaPound")));
                    room.setRecord(Boolean.parseBoolean(request.getParam("record")));
                    room.setPresentMenuOnStar(Boolean.parseBoolean(request.getParam("presentMenuOnStar")));
                    room.setPrivateMode(Boolean.parseBoolean(request.getParam("privateMode")));
                    reply.addParam("actionPerformed", "yes");
                    reply.addParam("message", "");
                } else {
                    reply.addParam("actionPerformed", "no");
                    reply.addParam("message", "0000");
                }
            } else {
                reply.addParam("actionPerformed", "no");
                reply.addParam("message", "0002");
            }
        } else {
            reply.addParam("message", "0001");
            reply.addParam("actionPerformed", "no");
        }
        return reply;
    }

    private MessageBuilder originateInsideActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        boolean performAction = true;
        // Only a target that is an extension of this tenant is checked, and only under the full
        // license. Any other target passes.
        if (performAction && this.tenant.hasExtension(request.getParam("to")) && this.tenant.isLicenseFull() && (! ISymphonyServer.permissionManager.isAllowedInContext(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("to"), "originateTo"))) {
            performAction = false;
        }
        if (performAction) {
            // The call is placed on OutboundCallThread, so yes means the thread was started.
            new OutboundCallThread(this, request).start();
        }
        reply.addParam("message", performAction ? "" : "0000");
        reply.addParam("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private MessageBuilder hangupCallActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        boolean performAction = true;
        // Under the full license, hangup needs the profile-level hangup permission. The channel is
        // named by id.
        if (performAction && this.tenant.isLicenseFull() && (! ISymphonyServer.permissionManager.canUse(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), "hangup"))) {
            performAction = false;
        }
        if (performAction) {
            this.location.hangupChannel(request.getParam("id"));
        }
        reply.addParam("message", performAction ? "" : "0000");
        reply.addParam("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private MessageBuilder originateToVoicemailActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        boolean performAction = true;
        // The permission is judged on the destination extension: profile-level callVoicemail for
        // own extensions, per extension otherwise.
        if (this.profile.getExtensions().containsKey(request.getParam("toExtension"))) {
            if (this.tenant.isLicenseFull() && (! ISymphonyServer.permissionManager.canUse(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), "callVoicemail"))) {
                performAction = false;
            }
        } else {
            if (this.tenant.isLicenseFull() && (! ISymphonyServer.permissionManager.isAllowedInContext(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("toExtension"), "callVoicemail"))) {
                performAction = false;
            }
        }
        if (performAction) {
            this.location.originateToVoicemail(this.tenant.getName(), request.getParam("fromExtension"), request.getParam("toExtension"));
        }
        reply.addParam("message", performAction ? "" : "0000");
        reply.addParam("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private MessageBuilder originateToCellphoneActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        boolean performAction = true;
        // Uses the same rules as the voicemail call, with the callCellPhone permission.
        if (this.profile.getExtensions().containsKey(request.getParam("toExtension"))) {
            if (this.tenant.isLicenseFull() && (! ISymphonyServer.permissionManager.canUse(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), "callCellPhone"))) {
                performAction = false;
            }
        } else {
            if (this.tenant.isLicenseFull() && (! ISymphonyServer.permissionManager.isAllowedInContext(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("toExtension"), "callCellPhone"))) {
                performAction = false;
            }
        }
        if (performAction) {
            this.location.originateToCellphone(this.tenant.getName(), request.getParam("fromExtension"), request.getParam("toExtension"));
        }
        reply.addParam("message", performAction ? "" : "0000");
        reply.addParam("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private MessageBuilder originateToMeetMeRoomActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        boolean performAction = true;
        // Without the full license the reply is 0001, and an unknown room gives 0002.
        if (performAction && this.tenant.isLicenseFull()) {
            ConferenceRoom room = this.tenant.getConference(request.getParam("roomNumber"));
            if (room != null) {
                if (room.getOwner() != null) {
                    // An owned room admits only its owner. An unowned room needs originateTo on
                    // the roomName parameter.
                    performAction = room.getOwner() == this.profile;
                } else {
                    performAction = ISymphonyServer.permissionManager.isAllowedInGroup(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("roomName"), "originateTo");
                }
                if (performAction) {
                    this.location.originateToMeetMeRoom(this.tenant.getName(), request.getParam("roomNumber"), request.getParam("extension"));
                }
                reply.addParam("message", performAction ? "" : "0000");
                reply.addParam("actionPerformed", performAction ? "yes" : "no");
            } else {
                reply.addParam("message", "0002");
                reply.addParam("actionPerformed", "no");
            }
        } else {
            reply.addParam("message", "0001");
            reply.addParam("actionPerformed", "no");
        }
        return reply;
    }

    private MessageBuilder resolveAssistedTransferActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        // There is no permission check here. The location resolves the call by id and type, and
        // the reply is always yes.
        this.location.resolveCall(request.getParam("id"), request.getParam("type"));
        reply.addParam("message", "");
        reply.addParam("actionPerformed", "yes");
        return reply;
    }

    private MessageBuilder transferActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        boolean performAction;
        PbxExtension extension = null;
        // An empty id is refused with 0005 before any permission check.
        if (request.getParam("id").equals("")) {
            reply.addParam("actionPerformed", "no");
            reply.addParam("message", "0005");
            return reply;
        }
        if (this.tenant.isLicenseFull()) {
            boolean sourceAllowed;
            // checking access to source type being stealable
            if (request.getParam("sourceType").equals("queue")) {
                // A queue source needs stealCall on that queue.
                sourceAllowed = ISymphonyServer.permissionManager.isAllowedInScope(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("source"), "stealCall");
            } else if (request.getParam("sourceType").equals("hold")) {
                // A held source is always allowed. The loop only finds which of the operator's
                // extensions holds a call keyed by the target value, and leaves extension null
                // when none does.
                Enumeration extensions = Collections.enumeration(this.profile.getExtensions().values());
                sourceAllowed = true;
                while (extensions.hasMoreElements()) {
                    PbxExtension currentExtension = (PbxExtension) extensions.nextElement();
                    if (currentExtension.getHeldCalls().containsKey(request.getParam("target"))) {
                        extension = currentExtension;
                        break;
                    }
                }
            } else if (request.getParam("sourceType").equals("extension")) {
                // An extension source is allowed outright when it is one of the operator's own
                // extensions.
                sourceAllowed = this.profile.getExtensions().containsKey(request.getParam("source"));
                // In remote-server mode a PERSONAL profile may move calls only from its own
                // extensions. Other profiles may also hold stealCall for the extension.
                if (ISymphonyServer.getMode().equals("star2star") && this.profile.getPresence() == AccountType.PERSONAL) {
                    sourceAllowed = this.profile.getExtensions().containsKey(request.getParam("source"));
                } else if (! sourceAllowed) {
                    sourceAllowed = ISymphonyServer.permissionManager.isAllowedInContext(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("source"), "stealCall");
                }
                // extension is the live source extension, and it is later passed to the redirect
                // calls. It is null for an unknown number.
                extension = this.tenant.getExtension(request.getParam("source"));
            } else if (request.getParam("sourceType").equals("meetMeRoom")) {
                // A meet-me room source is allowed for its owner. Otherwise stealCall on the
                // room's name decides, and an unknown room ends with 0006.
                ConferenceRoom room = this.tenant.getConference(request.getParam("source"));
                if (room != null) {
                    if (room.getOwner() == this.profile) {
                        sourceAllowed = true;
                    } else {
                        sourceAllowed = ISymphonyServer.permissionManager.isAllowedInGroup(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), room.getRoomName(), "stealCall");
                    }
                } else {
                    reply.addParam("actionPerformed", "no");
                    reply.addParam("message", "0006");
                    return reply;
                }
            } else {
                // An unknown sourceType ends with 0007 before any target check.
                reply.addParam("actionPerformed", "no");
                reply.addParam("message", "0007");
                return reply;
            }
            boolean targetAllowed;
            // checking access to target type
            if (request.getParam("targetType").equals("hold")) {
                // Hold needs the profile-level hold permission, and park needs the location-level
                // park permission.
                targetAllowed = ISymphonyServer.permissionManager.canUse(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), "hold");
            } else if (request.getParam("targetType").equals("park")) {
                targetAllowed = ISymphonyServer.permissionManager.isHandlerAllowed(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), "park");
            } else if (request.getParam("targetType").equals("extension")) {
                // An extension target is allowed outright when it is the operator's own. Otherwise
                // transferTo on the extension decides.
                targetAllowed = this.profile.getExtensions().containsKey(request.getParam("target"));
                if (! targetAllowed) {
                    targetAllowed = ISymphonyServer.permissionManager.isAllowedInContext(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("target"), "transferTo");
                }
            } else if (request.getParam("targetType").equals("queue")) {
                // A queue target needs transferTo on that queue.
                targetAllowed = ISymphonyServer.permissionManager.isAllowedInScope(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("target"), "transferTo");
            } else if (request.getParam("targetType").equals("voicemail")) {
                // Voicemail: own extensions need the profile-level permission, and other
                // extensions need transferToVoicemail on the extension.
                targetAllowed = this.profile.getExtensions().containsKey(request.getParam("target"));
                if (targetAllowed) {
                    targetAllowed = ISymphonyServer.permissionManager.canUse(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), "transferToVoicemail");
                } else {
                    targetAllowed = ISymphonyServer.permissionManager.isAllowedInContext(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("target"), "transferToVoicemail");
                }
            } else if (request.getParam("targetType").equals("cellphone")) {
                // Cell phone: own extensions need the profile-level permission, and other
                // extensions need transferToCellPhone on the extension.
                targetAllowed = this.profile.getExtensions().containsKey(request.getParam("target"));
                if (targetAllowed) {
                    targetAllowed = ISymphonyServer.permissionManager.canUse(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), "transferToCellPhone");
                } else {
                    targetAllowed = ISymphonyServer.permissionManager.isAllowedInContext(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("target"), "transferToCellPhone");
                }
            } else if (request.getParam("targetType").equals("meetMeRoom")) {
                // A room target is allowed for its owner, or with transferTo on the room's name.
                // An unknown room ends with 0006.
                ConferenceRoom room = this.tenant.getConference(request.getParam("target"));
                if (room != null) {
                    if (room.getOwner() == this.profile) {
                        targetAllowed = true;
                    } else {
                        targetAllowed = ISymphonyServer.permissionManager.isAllowedInGroup(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), room.getRoomName(), "transferTo");
                    }
                } else {
                    reply.addParam("actionPerformed", "no");
                    reply.addParam("message", "0006");
                    return reply;
                }
            } else if (request.getParam("targetType").equals("contact")) {
                // A contact target needs no permission.
                targetAllowed = true;
            } else {
                reply.addParam("actionPerformed", "no");
                // An unknown targetType ends with 0008.
                reply.addParam("message", "0008");
                return reply;
            }
            // Both the source and the target must pass.
            performAction = sourceAllowed && targetAllowed;
        } else {
            // Without the full license nothing is checked, not even the source and target types.
            // An unknown targetType then does nothing but still answers yes.
            performAction = true;
        }
        // Performing the target action if access validated successfully
        if (performAction) {
            if (request.getParam("targetType").equals("hold")) {
                this.location.holdCall(this.tenant.getName(), request.getParam("target"), request.getParam("id"));
            } else if (request.getParam("targetType").equals("park")) {
                this.location.parkChannel(this.tenant.getName(), request.getParam("target"), request.getParam("id"));
            } else if (request.getParam("targetType").equals("extension")) {
                // An assisted transfer passes localId and source as well. Its last argument is
                // false for an extension target and true for a cell phone.
                if (Boolean.parseBoolean(request.getParam("assisted"))) {
                    this.location.redirectAssistedCall(this.tenant.getName(), request.getParam("id"), request.getParam("localId"), request.getParam("source"), request.getParam("target"), this.profile.getProfileName(), false);
                } else {
                    // extension is the source extension found above, or null for queue, room and
                    // some held sources.
                    this.location.redirectCall(this.tenant.getName(), request.getParam("id"), request.getParam("target"), extension);
                }
            } else if (request.getParam("targetType").equals("queue")) {
                this.location.transferToQueue(this.tenant.getName(), request.getParam("target"), request.getParam("id"));
            } else if (request.getParam("targetType").equals("voicemail")) {
                this.location.redirectToVoiceMail(this.tenant.getName(), request.getParam("id"), request.getParam("target"), extension);
            } else if (request.getParam("targetType").equals("cellphone")) {
                if (Boolean.parseBoolean(request.getParam("assisted"))) {
                    this.location.redirectAssistedCall(this.tenant.getName(), request.getParam("id"), request.getParam("localId"), request.getParam("source"), request.getParam("target"), this.profile.getProfileName(), true);
                } else {
                    this.location.redirectToCellphone(this.tenant.getName(), request.getParam("id"), request.getParam("target"), extension);
                }
            } else if (request.getParam("targetType").equals("meetMeRoom")) {
                this.location.redirectToMeetMeRoom(this.tenant.getName(), request.getParam("target"), request.getParam("id"));
            } else if (request.getParam("targetType").equals("contact")) {
                // a contact's phone number, dialled by its digits as the contacts view dials it
                String number = request.getParam("target").replaceAll("[^0-9\\*#]", "");
                if (Boolean.parseBoolean(request.getParam("assisted"))) {
                    this.location.redirectAssistedCallToNumber(this.tenant.getName(), request.getParam("id"), request.getParam("localId"), request.getParam("source"), number);
                } else {
                    this.location.redirectCall(this.tenant.getName(), request.getParam("id"), number, extension);
                }
            }
        }
        reply.addParam("message", performAction ? "" : "0000");
        reply.addParam("actionPerformed", performAction ? "yes" : "no");
        return reply;
    }

    private MessageBuilder listenToVoiceMailActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        if (this.tenant.isLicenseFull()) {
            if (! ISymphonyServer.permissionManager.canUse(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), "listenToVoiceMail")) {
                reply.addParam("message", "0000");
                reply.addParam("actionPerformed", "no");
            } else {
                // Folder names are matched exactly: inbox, old, work and family. Any other text,
                // Inbox with a capital letter for example, selects FRIENDS.
                MailboxFolder folder = request.getParam("folder").equals("inbox") ? MailboxFolder.INBOX : request.getParam("folder").equals("old") ? MailboxFolder.OLD  : request.getParam("folder").equals("work") ? MailboxFolder.WORK : request.getParam("folder").equals("family") ? MailboxFolder.FAMILY : MailboxFolder.FRIENDS;
                // The operator's profile is passed so the location can play the message to this
                // operator.
                this.location.listenToVoiceMail(this.tenant.getName(), request.getParam("originatingExtension"), request.getParam("mailBoxExtension"), folder, request.getParam("voiceMailId"), this.profile);
                reply.addParam("message", "");
                reply.addParam("actionPerformed", "yes");
            }
        } else {
            reply.addParam("message", "0001");
            reply.addParam("actionPerformed", "no");
        }
        return reply;
    }

    private MessageBuilder deleteVoiceMailActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        if (this.tenant.isLicenseFull()) {
            if (! ISymphonyServer.permissionManager.canUse(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), "deleteVoiceMail")) {
                reply.addParam("message", "0000");
                reply.addParam("actionPerformed", "no");
            } else {
                // The folder mapping is the same as for listening, so an unknown name selects
                // FRIENDS.
                MailboxFolder folder = request.getParam("folder").equals("inbox") ? MailboxFolder.INBOX : request.getParam("folder").equals("old") ? MailboxFolder.OLD : request.getParam("folder").equals("work") ? MailboxFolder.WORK : request.getParam("folder").equals("family") ? MailboxFolder.FAMILY : MailboxFolder.FRIENDS;
                this.location.deleteVoiceMail(this.tenant.getName(), request.getParam("mailBoxExtension"), folder, request.getParam("voiceMailId"));
                reply.addParam("actionPerformed", "yes");
                reply.addParam("message", "");
            }
        } else {
            reply.addParam("message", "0001");
            reply.addParam("actionPerformed", "no");
        }
        return reply;
    }

    private MessageBuilder moveVoiceMailActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        if (this.tenant.isLicenseFull()) {
            if (! ISymphonyServer.permissionManager.canUse(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), "moveVoiceMail")) {
                reply.addParam("message", "0000");
                reply.addParam("actionPerformed", "no");
            } else {
                // The source and destination folders are mapped separately, with the same exact
                // names and the same FRIENDS default.
                MailboxFolder source = request.getParam("sourceFolder").equals("inbox") ? MailboxFolder.INBOX : request.getParam("sourceFolder").equals("old") ? MailboxFolder.OLD : request.getParam("sourceFolder").equals("work") ? MailboxFolder.WORK : request.getParam("sourceFolder").equals("family") ? MailboxFolder.FAMILY  : MailboxFolder.FRIENDS;
                MailboxFolder destination = request.getParam("destinationFolder").equals("inbox") ? MailboxFolder.INBOX : request.getParam("destinationFolder").equals("old") ? MailboxFolder.OLD : request.getParam("destinationFolder").equals("work") ? MailboxFolder.WORK : request.getParam("destinationFolder").equals("family") ? MailboxFolder.FAMILY  : MailboxFolder.FRIENDS;
                this.location.moveVoiceMail(this.tenant.getName(), request.getParam("mailBoxExtension"), source, destination, request.getParam("voiceMailId"));
                reply.addParam("actionPerformed", "yes");
                reply.addParam("message", "");
            }
        } else {
            reply.addParam("message", "0001");
            reply.addParam("actionPerformed", "no");
        }
        return reply;
    }

    private MessageBuilder forwardVoiceMailActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(new StringBuilder().append(request.getType()).append("Reply").toString());
        if (this.tenant.isLicenseFull()) {
            // Forwarding is checked only against the destination extension, with
            // forwardVoiceMailTo.
            if (! ISymphonyServer.permissionManager.isAllowedInContext(this.location.getServerId(), this.tenant.getName(), this.profile.getProfileName(), this.location.getServerId(), this.tenant.getName(), request.getParam("destinationExtension"), "forwardVoiceMailTo")) {
                reply.addParam("message", "0000");
                reply.addParam("actionPerformed", "no");
            } else {
                MailboxFolder source = request.getParam("sourceFolder").equals("inbox") ? MailboxFolder.INBOX : request.getParam("sourceFolder").equals("old") ? MailboxFolder.OLD : request.getParam("sourceFolder").equals("work") ? MailboxFolder.WORK : request.getParam("sourceFolder").equals("family") ? MailboxFolder.FAMILY : MailboxFolder.FRIENDS;
                this.location.forwardVoiceMail(this.tenant.getName(), request.getParam("mailBoxExtension"), request.getParam("destinationExtension"), source, request.getParam("voiceMailId"));
                reply.addParam("actionPerformed", "yes");
                reply.addParam("message", "");
            }
        } else {
            reply.addParam("message", "0001");
            reply.addParam("actionPerformed", "no");
        }
        return reply;
    }

    private MessageBuilder getContactsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        String names[] = { "id", "firstName", "lastName", "phoneNumber", "note" };
        // Contacts are the profile's channels, each read as a ConfigSnapshot.
        Iterator contacts = profile.getChannels().values().iterator();
        while (contacts.hasNext()) {
            ConfigSnapshot contact = (ConfigSnapshot)contacts.next();
            // The five accessors fill the five fields in the order of names.
            reply.addPart("contact", names, new String[] { contact.getName(), contact.getAddress(), contact.getPort(), contact.getContext(), contact.getExtension() });
        }
        return reply;
    }

    private MessageBuilder addContactActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        // the server names the new contact
        String id = TextFormat.md5Hex(location.getServerId() + tenant.getName() + profile.getProfileName() + request.getParam("phoneNumber") + System.nanoTime());
        // The contact is created in the agent config with the new id and the four request values.
        Contact contact = new Contact(ServerConfig.agentConfig, id, request.getParam("firstName"), request.getParam("lastName"), request.getParam("phoneNumber"), request.getParam("note"));
        // The contact is stored in this profile's group, which contactGroup creates when missing,
        // and is then saved.
        contactGroup().members.put(id, contact);
        ServerConfig.agentConfig.save();
        // The notifier receives the value that profile.addChannel returns, so the live profile
        // gains the contact before clients are told.
        location.getNotifier().notifyContactAdded(tenant.getName(), profile.getProfileName(), profile.addChannel(contact));
        reply.addParam("message", "");
        reply.addParam("actionPerformed", "yes");
        return reply;
    }

    private MessageBuilder editContactActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        // An unknown id changes nothing, yet the reply still says yes.
        Contact contact = (Contact)contactGroup().members.get(request.getParam("id"));
        if (contact != null) {
            contact.firstName = request.getParam("firstName");
            contact.lastName = request.getParam("lastName");
            contact.phoneNumber = request.getParam("phoneNumber");
            contact.note = request.getParam("note");
            // All four fields are replaced, including with null or empty values, and then saved
            // and announced.
            ServerConfig.agentConfig.save();
            location.getNotifier().notifyContactUpdated(tenant.getName(), profile.getProfileName(), profile.addChannel(contact));
        }
        reply.addParam("message", "");
        reply.addParam("actionPerformed", "yes");
        return reply;
    }

    private MessageBuilder removeContactActionReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        // Only a contact that was actually removed is taken off the profile, saved and announced.
        // The reply is yes in every case.
        if (contactGroup().members.remove(request.getParam("id")) != null) {
            profile.removeChannel(request.getParam("id"));
            ServerConfig.agentConfig.save();
            location.getNotifier().notifyContactRemoved(tenant.getName(), profile.getProfileName(), request.getParam("id"));
        }
        reply.addParam("message", "");
        reply.addParam("actionPerformed", "yes");
        return reply;
    }

    /**
     * The profile's contacts in contacts.xml; its location, tenant and profile entries are made
     * when missing.
     */
    private ProfileGroup contactGroup() {
        // Walks location, tenant and profile inside the contact list, creating any missing level.
        // It does not save; each caller saves after its change.
        ContactList contactList = ServerConfig.agentConfig;
        ContactLocation contactLocation = (ContactLocation)contactList.contacts.get(location.getServerId());
        if (contactLocation == null) {
            contactList.contacts.put(location.getServerId(), contactLocation = new ContactLocation(contactList, location.getServerId(), new ConcurrentHashMap()));
        }
        ContactTenant contactTenant = (ContactTenant)contactLocation.tenants.get(tenant.getName());
        if (contactTenant == null) {
            contactLocation.tenants.put(tenant.getName(), contactTenant = new ContactTenant(contactList, tenant.getName(), new ConcurrentHashMap()));
        }
        ProfileGroup group = (ProfileGroup)contactTenant.profiles.get(profile.getProfileName());
        if (group == null) {
            contactTenant.profiles.put(profile.getProfileName(), group = new ProfileGroup(contactList, profile.getProfileName(), new ConcurrentHashMap()));
        }
        return group;
    }

    private MessageBuilder getPauseReasonsReply(XmlMessage request) {
        // Lists the pause reasons of this login's own location and tenant, with no further check.
        return pauseReasons(new MessageBuilder(request.getType() + "Reply"), (LocationConfig)ServerConfig.settingsLoader.locations.get(location.getServerId()), tenant.getName());
    }

    private MessageBuilder getPauseReasonElementsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        // Scoped admins may read only their own location and tenant. A SYSTEM admin is not tested,
        // so the null fields are never read.
        if ((accessLevel == AdminType.TENANT && (!location.getServerId().equals(request.getParam("location")) || !tenant.getName().equals(request.getParam("tenant")))) || (accessLevel == AdminType.LOCATION && !location.getServerId().equals(request.getParam("location")))) {
            return reply;
        }
        return pauseReasons(reply, (LocationConfig)ServerConfig.settingsLoader.locations.get(request.getParam("location")), request.getParam("tenant"));
    }

    /** One pauseReason tag (reason) for each pause reason of the tenant, when it exists. */
    private static MessageBuilder pauseReasons(MessageBuilder reply, LocationConfig locationConfig, String tenantName) {
        // A missing location or tenant gives no pauseReason children.
        TenantConfig tenantConfig = locationConfig == null ? null : (TenantConfig)locationConfig.subEntries.get(tenantName);
        if (tenantConfig != null) {
            Enumeration reasons = tenantConfig.pauseReasonConfigs.elements();
            while (reasons.hasMoreElements()) {
                reply.addPart("pauseReason", new String[] { "reason" }, new String[] { ((PauseReason)reasons.nextElement()).reason });
            }
        }
        return reply;
    }

    /**
     * Takes the pause reason 'removed' out of the tenant's list and puts 'added' in (either may be
     * null), saves the settings and tells the admins and the tenant's clients.
     */
    private MessageBuilder changePauseReasons(XmlMessage request, String removed, String added) {
        // The checks run in order: scope with 0000, missing location config or live location with
        // 0027, missing tenant with 0028, and an empty new name with 0046.
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        String message = "";
        LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(request.getParam("location"));
        TenantConfig tenantConfig = locationConfig == null ? null : (TenantConfig)locationConfig.subEntries.get(request.getParam("tenant"));
        AsteriskActionHandler onlineLocation = ISymphonyServer.getLocation(request.getParam("location"));

        if (!((accessLevel == AdminType.SYSTEM) ||
            ((accessLevel == AdminType.LOCATION) &&
             (location.getServerId().equals(request.getParam("location")))) ||
            ((accessLevel == AdminType.TENANT) &&
             (location.getServerId().equals(request.getParam("location"))) &&
             (tenant.getName().equals(request.getParam("tenant")))))) {
            message = "0000";
        } else if (locationConfig == null || onlineLocation == null) {
            message = "0027";
        } else if (tenantConfig == null) {
            message = "0028";
        } else if ("".equals(added)) {
            message = "0046";
        } else {
            if (removed != null) {
                // A rename is a remove followed by a put. If the old name is absent, the new one
                // is still added.
                tenantConfig.pauseReasonConfigs.remove(removed);
            }
            if (added != null) {
                tenantConfig.pauseReasonConfigs.put(added, new PauseReason(added));
            }
            // The settings are saved before anyone is told.
            ServerConfig.settingsLoader.save();
            // A null removed name announces an addition, a null added name a removal, and both
            // names a rename.
            if (removed == null) {
                ISymphonyServer.locationMonitor.notifyPauseReasonAdded(locationConfig.name, tenantConfig.name, added);
            } else if (added == null) {
                ISymphonyServer.locationMonitor.notifyPauseReasonRemoved(locationConfig.name, tenantConfig.name, removed);
            } else {
                ISymphonyServer.locationMonitor.notifyPauseReasonRenamed(locationConfig.name, tenantConfig.name, removed, added);
            }
            // The tenant's clients receive the full current list of reason names after every
            // change.
            onlineLocation.getNotifier().notifyQueuePauseReasons(tenantConfig.name, tenantConfig.pauseReasonConfigs.keySet());
        }
        reply.addParam("message", message);
        reply.addParam("actionPerformed", message.equals("") ? "yes" : "no");
        return reply;
    }

    private MessageBuilder getQueuesAlarmsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        String names[] = { "name", "type", "on", "upper", "lower", "color" };
        // Without the full license, or for an unknown queue, the reply has no alarm children.
        if (tenant.isLicenseFull()) {
            OperatorQueue queue = tenant.getQueue(request.getParam("queue"));
            if (queue != null) {
                // Each alarm comes from the live queue's attributes map, with the same six fields
                // as the admin reply.
                Iterator alarms = queue.getAttributes().values().iterator();
                while (alarms.hasNext()) {
                    Alarm alarm = (Alarm)alarms.next();
                    reply.addPart("alarm", names, new String[] { alarm.name, alarm.type.toString(), String.valueOf(alarm.on), String.valueOf(alarm.upper), String.valueOf(alarm.lower), alarm.color.toString() });
                }
            }
        }
        return reply;
    }

    private MessageBuilder getExtensionUrlReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        // Reads the saved settings of this login's own location, which must be present there.
        Iterator urls = ((LocationConfig)ServerConfig.settingsLoader.locations.get(location.getServerId())).extensionUrls.entrySet().iterator();
        while (urls.hasNext()) {
            Map.Entry url = (Map.Entry)urls.next();
            reply.addPart("extensionUrl", new String[] { "name", "url" }, new String[] { (String)url.getKey(), (String)url.getValue() });
        }
        return reply;
    }

    /** viewXEnabled for each view permission, as Tenant.refreshProfileViews announces them. */
    private MessageBuilder getViewEnabledFlagsReply(XmlMessage request) {
        MessageBuilder reply = new MessageBuilder(request.getType() + "Reply");
        // Each self action whose name starts with view produces one flag, its name plus Enabled,
        // from the profile-level check.
        for (String view : PermissionStore.selfActions) {
            if (view.startsWith("view")) {
                reply.addParam(view + "Enabled", String.valueOf(ISymphonyServer.permissionManager.canUse(location.getServerId(), tenant.getName(), profile.getProfileName(), view)));
            }
        }
        return reply;
    }

    /**
     * Logs the reason and returns a failed AuthenticationReply that closes the connection.
     */
    private ProfileGrant replyAuthFailure(String logMessage, String message) {
        DebugLog.log(logMessage, DebugLog.CORE_LEVEL);
        return buildAuthReply(false, message, true);
    }

    /**
     * authenticated is yes or no. closeConnection becomes the grant's flag, which handleRequest
     * reads to decide on disconnect.
     */
    private ProfileGrant buildAuthReply(boolean authenticated, String message, boolean closeConnection) {
        MessageBuilder reply = new MessageBuilder("AuthenticationReply");
        reply.addParam("authenticated", authenticated ? "yes" : "no");
        reply.addParam("message", message);
        return new ProfileGrant(this, reply, closeConnection);
    }

    // failed authentication that also tells the client where to fetch an update
    private ProfileGrant buildUpdateReply(String logMessage, String message, int httpPort, boolean forceClientUpdate) {
        // Builds an always-failed reply that also carries the HTTP port and the forceClientUpdate
        // flag, and it always closes the connection.
        DebugLog.log(logMessage, DebugLog.CORE_LEVEL);
        MessageBuilder reply = new MessageBuilder("AuthenticationReply");
        reply.addParam("authenticated", "no");
        reply.addParam("message", message);
        reply.addParam("httpPort", String.valueOf(httpPort));
        reply.addParam("forceClientUpdate", String.valueOf(forceClientUpdate));
        return new ProfileGrant(this, reply, true);
    }

    /**
     * Tears the session down after a one-second wait. It first detaches the handler, then undoes
     * the admin or client registration made at login, closes the connection and, when asked,
     * leaves the registry.
     */
    public final void disconnect(boolean unregister) {
        try {
            // An interrupt cuts the wait short; it is logged and teardown goes on.
            Thread.sleep(maxRecentLogins);
        } catch (InterruptedException e) {
            DebugLog.logException(e, DebugLog.ERROR_LEVEL);
        }
        // The handler is detached first, so no further request reaches it while the rest of
        // teardown runs.
        this.connection.setRequestHandler((ResponseListener) null);
        switch (this.authState) {
            case ADMIN_AUTHENTICATED:
                ISymphonyServer.locationMonitor.unregisterAdmin(this.connection);
                break;
            case CLIENT_AUTHENTICATED:
                // A client's notifier entry is removed and its tenant client slot is released, the
                // reverse of addClient and secureClient at login.
                this.location.getNotifier().removeClient(this.connection);
                this.tenant.releaseClient(this.connection.getSocket());
                break;
            default:
                break;
        }
        // The connection is closed whether or not the login succeeded.
        this.connection.close();
        // onError, logout and failed logins all pass true, so the handler always leaves the
        // registry after those paths.
        if (unregister) {
            this.client.removeHandler(this);
        }
    }
}
