package com.evleren.operatorpanel.server;

import static com.evleren.operatorpanel.server.PropertyKey.*;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One command session on a CLI connection. The fields from mode to isModified describe the object
 * currently selected for editing, and processCommand replaces that selection.
 */
public final class PermissionCommandThread extends Thread {
   private CliServer connection = null;
   private Socket socket = null;
   private PrintWriter writer = null;
   private BufferedReader reader = null;

   /**
    * mode, scope, target, context and properties always change together. Every successful load
    * replaces all five, and a failed load leaves all of them as they were.
    */
   private ObjectType mode = null;
   private SubNodeType scope = null;
   private String target = "";
   private ConcurrentHashMap<String, String> context = null;
   private ConcurrentHashMap<PropertyKey, PermissionSetting> properties = null;

   /**
    * Every successful load resets both flags to false, so unsaved edits to the previous object are
    * dropped when another object is loaded.
    */
   private boolean editing = false;
   private boolean isModified = false;

   // lazily built lookup tables that map enum ordinals to the case numbers of the switches
   private static int[] propertyKeySwitchValues;
   private static int[] commandTypeSwitchValues;
   private static int[] objectTypeSwitchValues;
   private static int[] commandOptionSwitchValues;
   private static int[] settingTypeSwitchValues;
   private static int[] subNodeTypeSwitchValues;

   // loads the object named by the command's argument and fills the editable properties for it
   private String processCommand(Command command) {
      String result = "";
      ServerSettings settingsManager = ServerConfig.settings;

      // The case labels are values from the lookup table, not ordinals. A case number must match
      // the value the table assigns to that command type.
      switch(commandTypeSwitchTable()[command.commandType.ordinal()]) {
         case 19:
            String locationName = command.argument;
            LocationConfig location = settingsManager.locations.get(locationName);

            // If the name is unknown, only result is set, so the object selected before stays
            // current.
            if(location != null) {
               mode = ObjectType.LOCATION;
               scope = SubNodeType.NONE;
               target = locationName;
               // A location is loaded with an empty context, because nothing sits above it.
               context = new ConcurrentHashMap<String, String>();
               editing = false;
               isModified = false;
               // A fresh map is built instead of clearing the old one, so no key of the previously
               // selected object survives. Keys not put here are absent, not null.
               properties = new ConcurrentHashMap<PropertyKey, PermissionSetting>();
               properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, location.name));
               properties.put(ADMIN_PASSWORD, new PermissionSetting(this, SettingType.STRING, true, location.adminPassword));
               properties.put(ASTERISK_HOST, new PermissionSetting(this, SettingType.STRING, true, location.host));
               // Numbers and booleans are stored as text through String.valueOf. The SettingType
               // tells how each value is read back.
               properties.put(ASTERISK_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(location.port)));
               properties.put(ASTERISK_LOGIN, new PermissionSetting(this, SettingType.STRING, true, location.login));
               properties.put(ASTERISK_PASSWORD, new PermissionSetting(this, SettingType.STRING, true, location.password));
               properties.put(ORIGINATE_TIMEOUT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(location.originateTimeout)));
               properties.put(JABBER_HOST, new PermissionSetting(this, SettingType.STRING, false, location.jabberHost));
               properties.put(JABBER_DOMAIN, new PermissionSetting(this, SettingType.STRING, false, location.jabberDomain));
               properties.put(JABBER_RESOURCE, new PermissionSetting(this, SettingType.STRING, false, location.jabberResource));
               properties.put(JABBER_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(location.jabberPort)));
               properties.put(MASK_JABBER_USER_NAME_WITH_PROFILE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.maskJabberUserNameWithProfile)));
               properties.put(LOG_JABBER_MESSAGES, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.logJabberMessages)));
               properties.put(DEVICE_USER_MODE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.deviceUserMode)));
               properties.put(FORCE_DND, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.forceDND)));
               properties.put(RELOAD_ON_DIAL_PLAN_RELOAD, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.reloadOnDialPlanReload)));
               properties.put(FORCE_CLIENT_UPDATE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.forceClientUpdate)));
               properties.put(USE_VOICE_MAIL_AGENT, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.useVoiceMailAgent)));
               properties.put(VOICE_MAIL_AGENT_HOST, new PermissionSetting(this, SettingType.STRING, false, location.voiceMailAgentHost));
               properties.put(VOICE_MAIL_AGENT_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(location.voiceMailAgentPort)));
               properties.put(VOICE_MAIL_AGENT_USER_NAME, new PermissionSetting(this, SettingType.STRING, false, location.voiceMailAgentUserName));
               properties.put(VOICE_MAIL_AGENT_PASSWORD, new PermissionSetting(this, SettingType.STRING, false, location.voiceMailAgentPassword));
               properties.put(VOICE_MAIL_DIRECTORY, new PermissionSetting(this, SettingType.STRING, true, location.voiceMailDirectory));
               properties.put(CONF_BRIDGE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.confBridge)));
            } else {
               result = formatError("Location \"" + locationName + "\" not found", true);
            }
            break;
         case 20:
            // A missing option gives the same error text as an unknown option.
            if(command.option != null) {
               switch(commandOptionSwitchTable()[command.option.ordinal()]) {
                  case 5:
                     result = applyLocalExtensionPermissions();
                     break;
                  case 6:
                     result = applyRemoteExtensionPermissions(command.argument);
                     break;
                  case 7:
                     result = enableParkingLotPermission();
                     break;
                  case 8:
                     result = enableQueuePermission(command.argument);
                     break;
                  case 9:
                     result = enableMeetMePermission(command.argument);
                     break;
                  default:
                     result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                     break;
               }
            } else {
               result = formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
            break;
         case 27:
            result = applyPermissionGroup(command.argument);
            break;
         case 21:
            mode = ObjectType.SERVER;
            scope = SubNodeType.NONE;
            // The server is not a named object, so target is reset to "".
            target = "";
            context = new ConcurrentHashMap<String, String>();
            editing = false;
            isModified = false;
            properties = new ConcurrentHashMap<PropertyKey, PermissionSetting>();
            properties.put(CLIENT_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(settingsManager.clientPort)));
            properties.put(CLI_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(settingsManager.cliPort)));
            properties.put(HTTP_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(settingsManager.httpPort)));
            properties.put(USERNAME, new PermissionSetting(this, SettingType.STRING, true, settingsManager.credentials.userName));
            properties.put(PASSWORD, new PermissionSetting(this, SettingType.STRING, true, settingsManager.credentials.password));
            properties.put(UPDATE_SITE_URL, new PermissionSetting(this, SettingType.STRING, true, settingsManager.updateSiteUrl));
            // The REMOTE_ keys exist only in this connection mode, so in any other mode the server
            // map has no REMOTE_ entries at all.
            if(settingsManager.connectionMode.equals("star2star")) {
               properties.put(REMOTE_HOST, new PermissionSetting(this, SettingType.STRING, true, settingsManager.remote.host));
               properties.put(REMOTE_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(settingsManager.remote.port)));
               properties.put(REMOTE_LOGIN, new PermissionSetting(this, SettingType.STRING, true, settingsManager.remote.login));
               properties.put(REMOTE_PASSWORD, new PermissionSetting(this, SettingType.STRING, true, settingsManager.remote.password));
            }
            properties.put(HOLD_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.holdButtonEnabled)));
            properties.put(PARK_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.parkButtonEnabled)));
            properties.put(RECORD_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.recordButtonEnabled)));
            properties.put(HANGUP_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.hangupButtonEnabled)));
            properties.put(CELL_PHONE_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.cellPhoneButtonEnabled)));
            properties.put(VOICE_MAIL_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.voiceMailButtonEnabled)));
            properties.put(AGENT_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.agentButtonEnabled)));
            properties.put(EMAIL_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.emailButtonEnabled)));
            properties.put(CHAT_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.chatButtonEnabled)));
            properties.put(MUTE_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.muteButtonEnabled)));
            properties.put(BARGE_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.bargeButtonEnabled)));
            properties.put(DO_NOT_DISTURB_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.doNotDisturbButtonEnabled)));
            break;
         case 22:
            String tenantName = command.argument;
            // location was declared in the location branch. Java keeps that declaration in scope
            // for the rest of the switch block but not its value, so it must be assigned here
            // before use.
            location = null;
            TenantConfig tenant = null;

            // mode is dereferenced here, and it starts as null. An earlier load must have set it
            // before this branch can run.
            switch(objectTypeSwitchTable()[mode.ordinal()]) {
               case 2:
                  // In this mode target is read as the location name, because a location stores no
                  // context.
                  location = settingsManager.locations.get(target);
                  if(location != null) {
                     tenant = location.subEntries.get(tenantName);
                  }
                  break;
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  // In these modes the location comes from the "location" key of context, not from
                  // target.
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = location.subEntries.get(tenantName);
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  // In these modes the scope decides. Only two scope values allow the lookup, and
                  // every other scope reports an error.
                  switch(subNodeTypeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = location.subEntries.get(tenantName);
                        }
                        break;
                     default:
                        result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                        break;
                  }
                  break;
               default:
                  result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                  break;
            }

            // An empty result means no branch reported an error yet. Only then does a missing
            // tenant count as "not found".
            if(result.equals("")) {
               // tenant can only be non-null if location was found, so location.name below is
               // reached only with a location in hand.
               if(tenant != null) {
                  mode = ObjectType.TENANT;
                  scope = SubNodeType.NONE;
                  target = tenantName;
                  context = new ConcurrentHashMap<String, String>();
                  // The name is taken from the loaded location, not from the typed argument.
                  // ConcurrentHashMap rejects null values, so the name must be non-null here.
                  context.put("location", location.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PropertyKey, PermissionSetting>();
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, tenant.name));
                  properties.put(ADMIN_PASSWORD, new PermissionSetting(this, SettingType.STRING, true, tenant.adminPassword));
                  properties.put(ORIGINATING_CONTEXT, new PermissionSetting(this, SettingType.STRING, true, tenant.originatingContext));
                  properties.put(REDIRECTING_CONTEXT, new PermissionSetting(this, SettingType.STRING, true, tenant.redirectingContext));
                  properties.put(AGENT_LOGIN_CONTEXT, new PermissionSetting(this, SettingType.STRING, true, tenant.agentLoginContext));
                  properties.put(MUSIC_ON_HOLD_CLASS, new PermissionSetting(this, SettingType.STRING, true, tenant.musicOnHoldClass));
                  properties.put(NATIVE_ASSISTED_TRANSFER, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(tenant.nativeAssistedTransfer)));
                  properties.put(RECORD_FILE_NAME, new PermissionSetting(this, SettingType.STRING, true, tenant.recordFileNameParseString));
                  properties.put(RECORD_FILE_EXTENSION, new PermissionSetting(this, SettingType.STRING, true, tenant.recordFileExtension));
                  properties.put(MIX_MODE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(tenant.recordMixMode)));
                  properties.put(PAGE_STATUS_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(tenant.pageStatusEnabled)));
                  properties.put(PAGE_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, tenant.pageContext));
                  properties.put(RINGING_STATUS_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(tenant.ringingStatusEnabled)));
                  properties.put(OUTSIDE_LINE_NUMBER, new PermissionSetting(this, SettingType.STRING, false, tenant.outsideLineNumber));
               } else {
                  result = formatError("Tenant \"" + tenantName + "\" not found", true);
               }
            }
            break;
         case 23:
            String extensionName = command.argument;
            location = null;
            // tenant was declared in the tenant branch and is in scope here only by the switch
            // block rule. It is assigned before use, like location.
            tenant = null;
            Extension2 extension = null;

            switch(objectTypeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     // In this mode target is read as the tenant name itself, while the other
                     // modes read it from the "tenant" key of context.
                     tenant = location.subEntries.get(target);
                     if(tenant != null) {
                        extension = tenant.extensionConfigs.get(extensionName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     // Both names come from context. If either key is missing, the lookup fails
                     // and ends in the not-found message.
                     tenant = location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        extension = tenant.extensionConfigs.get(extensionName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(subNodeTypeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              extension = tenant.extensionConfigs.get(extensionName);
                           }
                        }
                        break;
                     default:
                        result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                        break;
                  }
                  break;
               default:
                  result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                  break;
            }

            if(result.equals("")) {
               // extension is reached only through a found location and tenant, so both are
               // non-null below.
               if(extension != null) {
                  mode = ObjectType.EXTENSION;
                  scope = SubNodeType.NONE;
                  target = extensionName;
                  context = new ConcurrentHashMap<String, String>();
                  // An extension carries both its location and its tenant in context. Child
                  // lookups in the later branches rely on those two keys.
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PropertyKey, PermissionSetting>();
                  properties.put(EXTENSION_VAL, new PermissionSetting(this, SettingType.STRING, true, extension.extensionNumber));
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, extension.name));
                  properties.put(CELL_PHONE, new PermissionSetting(this, SettingType.STRING, false, extension.cellPhoneNumber));
                  properties.put(EMAIL, new PermissionSetting(this, SettingType.STRING, false, extension.email));
                  properties.put(PEER, new PermissionSetting(this, SettingType.STRING, false, extension.peerName));
                  properties.put(ALT_ORIGINATION_METHOD, new PermissionSetting(this, SettingType.STRING, false, extension.alternateOriginationMethod));
                  properties.put(VOICE_MAIL, new PermissionSetting(this, SettingType.STRING, false, extension.voiceMailBox));
                  properties.put(VOICE_MAIL_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, extension.voiceMailBoxContext));
                  properties.put(ORIGINATING_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, extension.originatingContext));
                  properties.put(REDIRECTING_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, extension.redirectingContext));
                  properties.put(AGENT_LOGIN_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, extension.agentLoginContext));
                  properties.put(AGENT_LOGIN_INTERFACE, new PermissionSetting(this, SettingType.STRING, false, extension.agentLoginInterface));
                  properties.put(AGENT_LOGIN_NAME, new PermissionSetting(this, SettingType.STRING, false, extension.agentLoginName));
                  properties.put(AGENT_LOGIN_PENALTY, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(extension.agentLoginPenalty)));
                  properties.put(ACCOUNT_CODE, new PermissionSetting(this, SettingType.STRING, false, extension.accountCode));
                  properties.put(MUSIC_ON_HOLD_CLASS, new PermissionSetting(this, SettingType.STRING, false, extension.musicOnHoldClass));
                  properties.put(AUTO_ANSWER, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(extension.autoAnswer)));
                  properties.put(SET_PENALTY_ON_AGENT_LOGIN, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(extension.setPenaltyOnAgentLogin)));
                  // When getMode() returns "", the extension map has no ORIGINATION_LOCATION_ID
                  // key at all.
                  if(!ISymphonyServer.getMode().equals("")) {
                     properties.put(ORIGINATION_LOCATION_ID, new PermissionSetting(this, SettingType.STRING, false, extension.originationLocationId));
                  }
               } else {
                  result = formatError("Extension \"" + extensionName + "\" not found", true);
               }
            }
            break;
         case 24:
            String profileName = command.argument;
            location = null;
            tenant = null;
            // The profile branch follows the same three-way lookup as the extension branch. It
            // searches profileConfigs instead.
            Profile2 profile = null;

            switch(objectTypeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = location.subEntries.get(target);
                     if(tenant != null) {
                        profile = tenant.profileConfigs.get(profileName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        profile = tenant.profileConfigs.get(profileName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(subNodeTypeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              profile = tenant.profileConfigs.get(profileName);
                           }
                        }
                        break;
                     default:
                        result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                        break;
                  }
                  break;
               default:
                  result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                  break;
            }

            if(result.equals("")) {
               if(profile != null) {
                  mode = ObjectType.PROFILE;
                  scope = SubNodeType.NONE;
                  target = profileName;
                  context = new ConcurrentHashMap<String, String>();
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PropertyKey, PermissionSetting>();
                  // NAME holds the profile's login, not a separate name field.
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, profile.login));
                  properties.put(PASSWORD, new PermissionSetting(this, SettingType.STRING, true, profile.password));
                  properties.put(JABBER_HOST, new PermissionSetting(this, SettingType.STRING, false, profile.jabberHost));
                  properties.put(JABBER_DOMAIN, new PermissionSetting(this, SettingType.STRING, false, profile.jabberDomain));
                  properties.put(JABBER_RESOURCE, new PermissionSetting(this, SettingType.STRING, false, profile.jabberResource));
                  properties.put(JABBER_PORT, new PermissionSetting(this, SettingType.INTEGER, false, String.valueOf(profile.jabberPort)));
                  properties.put(JABBER_USER_NAME, new PermissionSetting(this, SettingType.STRING, false, profile.jabberUserName));
                  properties.put(JABBER_PASSWORD, new PermissionSetting(this, SettingType.STRING, false, profile.jabberPassword));
                  properties.put(CAN_VIEW_EVERYONE_DIRECTORY, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(profile.canViewEveryone)));
                  properties.put(CHAN_SPY_BARGE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(profile.chanSpyBarge)));
                  // Colors are stored as their toString text under the RGB type. Each color field
                  // must be non-null here, or toString throws.
                  properties.put(UNREGISTERED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.unregisteredColor.toString()));
                  properties.put(REGISTERED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.registeredColor.toString()));
                  properties.put(RINGING_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.ringingColor.toString()));
                  properties.put(PENDING_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.pendingColor.toString()));
                  properties.put(LOCAL_LINKED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.localLinkedColor.toString()));
                  properties.put(OUTSIDE_LINKED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.outsideLinkedColor.toString()));
                  properties.put(QUEUE_LINKED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.queueLinkedColor.toString()));
                  // EDITION exists only when the server mode is "star2star". In any other mode the
                  // profile map has no such key.
                  if(ISymphonyServer.getMode().equals("star2star")) {
                     properties.put(EDITION, new PermissionSetting(this, SettingType.EDITION, true, String.valueOf(profile.edition)));
                  }
               } else {
                  result = formatError("Profile \"" + profileName + "\" not found", true);
               }
            }
            break;
         case 25:
            String queueName = command.argument;
            location = null;
            tenant = null;
            // This branch follows the same lookup as the extension branch, over queueConfigs.
            QueueEntry queue = null;

            switch(objectTypeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = location.subEntries.get(target);
                     if(tenant != null) {
                        queue = tenant.queueConfigs.get(queueName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        queue = tenant.queueConfigs.get(queueName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(subNodeTypeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              queue = tenant.queueConfigs.get(queueName);
                           }
                        }
                        break;
                     default:
                        result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                        break;
                  }
                  break;
               default:
                  result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                  break;
            }

            if(result.equals("")) {
               if(queue != null) {
                  mode = ObjectType.QUEUE;
                  scope = SubNodeType.NONE;
                  target = queueName;
                  context = new ConcurrentHashMap<String, String>();
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PropertyKey, PermissionSetting>();
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, queue.name));
                  // QUEUE_VAL holds the queue field, which is kept apart from the display name
                  // under NAME.
                  properties.put(QUEUE_VAL, new PermissionSetting(this, SettingType.STRING, true, queue.queue));
                  properties.put(EXTENSION_VAL, new PermissionSetting(this, SettingType.STRING, false, queue.extension));
                  properties.put(CONTEXT, new PermissionSetting(this, SettingType.STRING, false, queue.context));
               } else {
                  result = formatError("Queue \"" + queueName + "\" not found", true);
               }
            }
            break;
         case 26:
            String meetMeName = command.argument;
            location = null;
            tenant = null;
            // This branch follows the same lookup as the extension branch, over meetMeConfigs.
            MeetMeRoomConfig meetMe = null;

            switch(objectTypeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = location.subEntries.get(target);
                     if(tenant != null) {
                        meetMe = tenant.meetMeConfigs.get(meetMeName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        meetMe = tenant.meetMeConfigs.get(meetMeName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(subNodeTypeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              meetMe = tenant.meetMeConfigs.get(meetMeName);
                           }
                        }
                        break;
                     default:
                        result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                        break;
                  }
                  break;
               default:
                  result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                  break;
            }

            if(result.equals("")) {
               if(meetMe != null) {
                  mode = ObjectType.MEETME;
                  scope = SubNodeType.NONE;
                  target = meetMeName;
                  context = new ConcurrentHashMap<String, String>();
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PropertyKey, PermissionSetting>();
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, meetMe.name));
                  properties.put(PREDEFINED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.predefined)));
                  properties.put(ROOM_NUMBER, new PermissionSetting(this, SettingType.STRING, true, meetMe.number));
                  properties.put(EXTENSION_VAL, new PermissionSetting(this, SettingType.STRING, true, meetMe.extension));
                  properties.put(CONTEXT, new PermissionSetting(this, SettingType.STRING, true, meetMe.context));
                  properties.put(ANNOUNCE_USER_COUNT, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.announceUserCount)));
                  properties.put(MUSIC_ON_HOLD_FOR_SINGLE_USER, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.musicOnHoldForOneUser)));
                  properties.put(EXIT_ROOM_VIA_POUND, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.allowUserToExitViaPound)));
                  properties.put(PRESENT_MENU_VIA_STAR, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.presentMenuOnStar)));
                  properties.put(ANNOUNCE_USER_JOIN_LEAVE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.announceJoinOrLeave)));
                  properties.put(DISABLE_JOIN_LEAVE_NOTIFICATION, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.quietMode)));
                  properties.put(RECORD, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.recordEnabled)));
                  properties.put(PEER_ORIGINATE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.peerOriginate)));
               } else {
                  result = formatError("MeetMe \"" + meetMeName + "\" not found", true);
               }
            }
            break;
         case 28:
            String statusName = command.argument;
            location = null;
            tenant = null;
            // This branch follows the same lookup as the extension branch, over statusConfigs.
            UserStatus status = null;

            switch(objectTypeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = location.subEntries.get(target);
                     if(tenant != null) {
                        status = tenant.statusConfigs.get(statusName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        status = tenant.statusConfigs.get(statusName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(subNodeTypeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              status = tenant.statusConfigs.get(statusName);
                           }
                        }
                        break;
                     default:
                        result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                        break;
                  }
                  break;
               default:
                  result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                  break;
            }

            if(result.equals("")) {
               if(status != null) {
                  mode = ObjectType.STATUS;
                  scope = SubNodeType.NONE;
                  target = statusName;
                  context = new ConcurrentHashMap<String, String>();
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PropertyKey, PermissionSetting>();
                  // NAME holds the status's userName field.
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, status.userName));
                  // The availability value is stored lowercased, as the STATUS_TYPE text. For
                  // example, a constant AWAY is stored as "away".
                  properties.put(TYPE, new PermissionSetting(this, SettingType.STATUS_TYPE, true, status.availability.toString().toLowerCase()));
               } else {
                  result = formatError("Status \"" + statusName + "\" not found", true);
               }
            }
            break;
         // Command types with no case here get the generic help error, and the selection is left
         // unchanged.
         default:
            result = formatError("Invalid command. Type \"help\" for a list of commands", true);
            break;
      }
      return result;
   }
}
