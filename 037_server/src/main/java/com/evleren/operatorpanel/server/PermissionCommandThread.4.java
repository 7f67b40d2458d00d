package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one console session's editing state: the object kind in mode, the scope, the target name,
 * the location/tenant/group/profile context and the pending property values. Each command method
 * reads and resets these fields.
 */
public final class PermissionCommandThread extends Thread {
   /**
    * Turns the pending extension settings into named flags and applies them by scope: case 1 sends
    * them as extension defaults, case 2 creates or updates the target's entry in a permission
    * group, and case 3 creates or updates a profile exception. Returns "" on success, or a
    * formatted error that leaves the state untouched.
    */
   private String applyExtensionPermissions() {
      // Every setting read below must be present in properties, since a missing one fails on
      // .value. Any stored value other than "true" (case ignored), including null, parses to
      // false.
      ConcurrentHashMap permissionValues;
      (permissionValues = new ConcurrentHashMap()).put("stealCall", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.STEAL_CALL)).value));
      permissionValues.put("originateTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ORIGINATE_TO)).value));
      permissionValues.put("transferTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_TO)).value));
      permissionValues.put("transferToVoicemail", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL)).value));
      permissionValues.put("transferToCellPhone", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE)).value));
      permissionValues.put("callVoicemail", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_VOICE_MAIL)).value));
      permissionValues.put("callCellPhone", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_CELL_PHONE)).value));
      permissionValues.put("record", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.RECORD)).value));
      permissionValues.put("barge", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.BARGE)).value));
      permissionValues.put("chat", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CHAT)).value));
      permissionValues.put("email", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.EMAIL)).value));
      permissionValues.put("agentLogin", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.AGENT_LOGIN)).value));
      permissionValues.put("viewCalls", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.VIEW_CALLS)).value));
      permissionValues.put("viewCID", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.VIEW_CALLER_ID)).value));
      permissionValues.put("forwardVoiceMailTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.FORWARD_VOICE_MAIL_TO)).value));
      permissionValues.put("setUserStatus", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS)).value));
      permissionValues.put("setUserStatusNote", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS_NOTE)).value));
      permissionValues.put("pauseMember", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PAUSE_MEMBER)).value));
      permissionValues.put("doNotDisturb", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DO_NOT_DISTURB)).value));
      PermissionStore store = ServerConfig.databaseConfig;
      ServerSettings settings = ServerConfig.settingsLoader;
      Object key;
      // The lookup table turns the scope into a case number. Any scope that maps to none of 1 to 3
      // ends in the default error.
      switch(permissionModeOrdinals()[this.scope.ordinal()]) {
      case 1:
         // keys[i] and values[i] stay paired. Both arrays take their size from a map built only
         // here, so the size cannot change while they are filled.
         String[] keys = new String[permissionValues.size()];
         String[] values = new String[permissionValues.size()];
         int index = 0;
         // ConcurrentHashMap enumeration order is unspecified, so consumers of the message must
         // match by name, not by position.
         Enumeration keyEnumeration = permissionValues.keys();

         while(keyEnumeration.hasMoreElements()) {
            key = keyEnumeration.nextElement();
            keys[index] = (String)key;
            values[index] = String.valueOf(permissionValues.get(key));
            ++index;
         }

         MessageBuilder message;
         (message = new MessageBuilder("updateDefaultExtensionPermissions")).addPart("extension", keys, values);
         store.applyExtensionDefaults(new XmlMessage2(message.build()));
         break;
      case 2:
         PermissionGroup group = null;

         // A group is identified by location, tenant and name together. The same group name under
         // another tenant never matches.
         Iterator groupIterator = store.groups.iterator();

         while(groupIterator.hasNext()) {
            PermissionGroup candidateGroup;
            if ((candidateGroup = (PermissionGroup)groupIterator.next()).location.equals(this.context.get("location")) && candidateGroup.tenant.equals(this.context.get("tenant")) && candidateGroup.name.equals(this.context.get("group"))) {
               group = candidateGroup;
               break;
            }
         }

         // Group lookup has to succeed in both the create and the update path.
         if (group == null) {
            return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
         }

         ExtensionPermission permission = null;
         Iterator permissionIterator = group.extensionPermissions.iterator();

         while(permissionIterator.hasNext()) {
            ExtensionPermission candidatePermission;
            if ((candidatePermission = (ExtensionPermission)permissionIterator.next()).location.equals(this.context.get("location")) && candidatePermission.tenant.equals(this.context.get("tenant")) && candidatePermission.extension.equals(this.target)) {
               permission = candidatePermission;
               break;
            }
         }

         // editing is true only for an element that has been added but not yet committed. It then
         // means "create", so an existing entry for the same target is a duplicate.
         if (this.editing) {
            if (permission != null) {
               return formatError("Remote permissions for extension \"" + this.target + "\" already exist in this permission group", true);
            }

            // "all" is not checked against the configured extensions. It is stored as a literal
            // target.
            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               // A missing location and a missing tenant both produce the same "not found in this
               // tenant" message as a missing extension.
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("Extension \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.extensionConfigs.containsKey(this.target)) {
                  return formatError("Extension \"" + this.target + "\" not found in this tenant", true);
               }
            }

            // The new entry is keyed by the context's location and tenant, which are the same
            // values the lookup above matches on.
            group.extensionPermissions.add(store.createExtensionPermission((String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.toPermissions(permissionValues)));
         } else {
            if (permission == null) {
               return formatError("Remote permissions for extension \"" + this.target + "\" could not be found", true);
            }

            // Only rule names already in the stored entry are updated. A flag built above with no
            // matching stored rule is ignored, and each stored name is looked up in
            // permissionValues by the same string.
            Enumeration ruleKeys = permission.permissions.keys();

            while(ruleKeys.hasMoreElements()) {
               key = ruleKeys.nextElement();
               ((AccessRule)permission.permissions.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      case 3:
         ExtensionPermissionOverride override = null;

         Iterator overrideIterator = store.extensionOverrides.iterator();

         while(overrideIterator.hasNext()) {
            ExtensionPermissionOverride candidateOverride;
            // An exception matches only when both its owner location and tenant and its target
            // location and tenant equal the context. A profile can therefore only hold exceptions
            // for items in its own location and tenant.
            if ((candidateOverride = (ExtensionPermissionOverride)overrideIterator.next()).overrideLocation.equals(this.context.get("location")) && candidateOverride.overrideTenant.equals(this.context.get("tenant")) && candidateOverride.overrideProfile.equals(this.context.get("profile")) && candidateOverride.location.equals(this.context.get("location")) && candidateOverride.tenant.equals(this.context.get("tenant")) && candidateOverride.extension.equals(this.target)) {
               override = candidateOverride;
               break;
            }
         }

         if (this.editing) {
            if (override != null) {
               return formatError("Remote permission exceptions for extension \"" + this.target + "\" already exist for this profile.", true);
            }

            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("Extension \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.extensionConfigs.containsKey(this.target)) {
                  return formatError("Extension \"" + this.target + "\" not found in this tenant", true);
               }
            }

            // Location and tenant are passed twice, as owner and as target, so the new exception
            // satisfies the matching rule above.
            store.extensionOverrides.add(store.createExtensionOverride((String)this.context.get("location"), (String)this.context.get("tenant"), (String)this.context.get("profile"), (String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.toPermissions(permissionValues)));
         } else {
            if (override == null) {
               return formatError("Remote permission exceptions for extension \"" + this.target + "\" could not be found", true);
            }

            Enumeration overrideKeys = override.attributes.keys();

            while(overrideKeys.hasMoreElements()) {
               key = overrideKeys.nextElement();
               ((AccessRule)override.attributes.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      default:
         return formatError("Invalid command. Type \"help\" for a list of commands", true);
      }

      // Reached only after a case succeeds. Every error return skips the save and leaves editing
      // set, so the same element can be corrected and committed again.
      store.save();
      ISymphonyServer.resetServerState();
      // Clearing editing means the next apply call on this element updates instead of creating.
      this.editing = false;
      this.isModified = false;
      return "";
   }

   /**
    * Same flow as the extension variant, with only four flag names. Any stored queue rule outside
    * these four is left unchanged on update.
    */
   private String applyQueuePermissions() {
      ConcurrentHashMap permissionValues;
      (permissionValues = new ConcurrentHashMap()).put("transferTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_TO)).value));
      permissionValues.put("stealCall", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.STEAL_CALL)).value));
      permissionValues.put("dynamicLogin", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DYNAMIC_LOGIN)).value));
      permissionValues.put("display", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DISPLAY)).value));
      PermissionStore store = ServerConfig.databaseConfig;
      ServerSettings settings = ServerConfig.settingsLoader;
      Object key;
      // Same scope-to-case mapping as for extensions.
      switch(permissionModeOrdinals()[this.scope.ordinal()]) {
      case 1:
         String[] keys = new String[permissionValues.size()];
         String[] values = new String[permissionValues.size()];
         int index = 0;
         Enumeration keyEnumeration = permissionValues.keys();

         while(keyEnumeration.hasMoreElements()) {
            key = keyEnumeration.nextElement();
            keys[index] = (String)key;
            values[index] = String.valueOf(permissionValues.get(key));
            ++index;
         }

         MessageBuilder message;
         (message = new MessageBuilder("updateDefaultQueuePermissions")).addPart("queue", keys, values);
         store.applyQueueDefaults(new XmlMessage2(message.build()));
         break;
      case 2:
         PermissionGroup group = null;

         Iterator groupIterator = store.groups.iterator();

         while(groupIterator.hasNext()) {
            PermissionGroup candidateGroup;
            if ((candidateGroup = (PermissionGroup)groupIterator.next()).location.equals(this.context.get("location")) && candidateGroup.tenant.equals(this.context.get("tenant")) && candidateGroup.name.equals(this.context.get("group"))) {
               group = candidateGroup;
               break;
            }
         }

         if (group == null) {
            return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
         }

         GroupPermission permission = null;
         Iterator permissionIterator = group.groupPermissions.iterator();

         while(permissionIterator.hasNext()) {
            GroupPermission candidatePermission;
            if ((candidatePermission = (GroupPermission)permissionIterator.next()).location.equals(this.context.get("location")) && candidatePermission.tenant.equals(this.context.get("tenant")) && candidatePermission.queue.equals(this.target)) {
               permission = candidatePermission;
               break;
            }
         }

         if (this.editing) {
            if (permission != null) {
               return formatError("Permissions for queue \"" + this.target + "\" already exist in this permission group", true);
            }

            // "all" again skips the existence check.
            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("Queue \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               // Queue names are checked against the tenant's queueConfigs.
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.queueConfigs.containsKey(this.target)) {
                  return formatError("Queue \"" + this.target + "\" not found in this tenant", true);
               }
            }

            group.groupPermissions.add(store.createQueuePermission((String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.toPermissions(permissionValues)));
         } else {
            if (permission == null) {
               return formatError("Permissions for queue \"" + this.target + "\" could not be found", true);
            }

            Enumeration ruleKeys = permission.permissions.keys();

            while(ruleKeys.hasMoreElements()) {
               key = ruleKeys.nextElement();
               ((AccessRule)permission.permissions.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      case 3:
         QueuePermissionOverride override = null;

         Iterator overrideIterator = store.queueOverrides.iterator();

         while(overrideIterator.hasNext()) {
            QueuePermissionOverride candidateOverride;
            if ((candidateOverride = (QueuePermissionOverride)overrideIterator.next()).overrideLocation.equals(this.context.get("location")) && candidateOverride.overrideTenant.equals(this.context.get("tenant")) && candidateOverride.overrideProfile.equals(this.context.get("profile")) && candidateOverride.location.equals(this.context.get("location")) && candidateOverride.tenant.equals(this.context.get("tenant")) && candidateOverride.queue.equals(this.target)) {
               override = candidateOverride;
               break;
            }
         }

         if (this.editing) {
            if (override != null) {
               return formatError("Permission exceptions for queue \"" + this.target + "\" already exist for this profile.", true);
            }

            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("Queue \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.queueConfigs.containsKey(this.target)) {
                  return formatError("Queue \"" + this.target + "\" not found in this tenant", true);
               }
            }

            store.queueOverrides.add(store.createQueueOverride((String)this.context.get("location"), (String)this.context.get("tenant"), (String)this.context.get("profile"), (String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.toPermissions(permissionValues)));
         } else {
            if (override == null) {
               return formatError("Permission exceptions for queue \"" + this.target + "\" could not be found", true);
            }

            Enumeration overrideKeys = override.permissions.keys();

            while(overrideKeys.hasMoreElements()) {
               key = overrideKeys.nextElement();
               ((AccessRule)override.permissions.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      default:
         return formatError("Invalid command. Type \"help\" for a list of commands", true);
      }

      store.save();
      ISymphonyServer.resetServerState();
      this.editing = false;
      this.isModified = false;
      return "";
   }

   /**
    * Same flow as the extension variant for meetMe rooms, with six flag names.
    */
   private String applyMeetMePermissions() {
      ConcurrentHashMap permissionValues;
      (permissionValues = new ConcurrentHashMap()).put("stealCall", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.STEAL_CALL)).value));
      permissionValues.put("transferTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_TO)).value));
      permissionValues.put("originateTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ORIGINATE_TO)).value));
      permissionValues.put("muteUser", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MUTE_USERS)).value));
      permissionValues.put("kickUser", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.KICK_USERS)).value));
      permissionValues.put("display", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DISPLAY)).value));
      PermissionStore store = ServerConfig.databaseConfig;
      ServerSettings settings = ServerConfig.settingsLoader;
      Object key;
      switch(permissionModeOrdinals()[this.scope.ordinal()]) {
      case 1:
         String[] keys = new String[permissionValues.size()];
         String[] values = new String[permissionValues.size()];
         int index = 0;
         Enumeration keyEnumeration = permissionValues.keys();

         while(keyEnumeration.hasMoreElements()) {
            key = keyEnumeration.nextElement();
            keys[index] = (String)key;
            values[index] = String.valueOf(permissionValues.get(key));
            ++index;
         }

         MessageBuilder message;
         (message = new MessageBuilder("updateDefaultMeetMeRoomPermissions")).addPart("meetMeRoom", keys, values);
         store.applyMeetMeDefaults(new XmlMessage2(message.build()));
         break;
      case 2:
         PermissionGroup group = null;

         Iterator groupIterator = store.groups.iterator();

         while(groupIterator.hasNext()) {
            PermissionGroup candidateGroup;
            if ((candidateGroup = (PermissionGroup)groupIterator.next()).location.equals(this.context.get("location")) && candidateGroup.tenant.equals(this.context.get("tenant")) && candidateGroup.name.equals(this.context.get("group"))) {
               group = candidateGroup;
               break;
            }
         }

         if (group == null) {
            return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
         }

         MeetMeRoomPermission permission = null;
         Iterator permissionIterator = group.meetMeRooms.iterator();

         while(permissionIterator.hasNext()) {
            MeetMeRoomPermission candidatePermission;
            if ((candidatePermission = (MeetMeRoomPermission)permissionIterator.next()).location.equals(this.context.get("location")) && candidatePermission.tenant.equals(this.context.get("tenant")) && candidatePermission.meetMeRoom.equals(this.target)) {
               permission = candidatePermission;
               break;
            }
         }

         if (this.editing) {
            if (permission != null) {
               return formatError("Permissions for meetMe room \"" + this.target + "\" already exist in this permission group", true);
            }

            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("MeetMe room \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               // Room names are checked against the tenant's ruleConfigs, not a separate room
               // table.
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.ruleConfigs.containsKey(this.target)) {
                  return formatError("MeetMe room \"" + this.target + "\" not found in this tenant", true);
               }
            }

            group.meetMeRooms.add(store.createMeetMePermission((String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.toPermissions(permissionValues)));
         } else {
            if (permission == null) {
               return formatError("Permissions for meetMe room \"" + this.target + "\" could not be found", true);
            }

            Enumeration ruleKeys = permission.permissions.keys();

            while(ruleKeys.hasMoreElements()) {
               key = ruleKeys.nextElement();
               ((AccessRule)permission.permissions.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      case 3:
         MeetMeRoomOverride override = null;

         Iterator overrideIterator = store.meetMeOverrides.iterator();

         while(overrideIterator.hasNext()) {
            MeetMeRoomOverride candidateOverride;
            if ((candidateOverride = (MeetMeRoomOverride)overrideIterator.next()).overrideLocation.equals(this.context.get("location")) && candidateOverride.overrideTenant.equals(this.context.get("tenant")) && candidateOverride.overrideProfile.equals(this.context.get("profile")) && candidateOverride.location.equals(this.context.get("location")) && candidateOverride.tenant.equals(this.context.get("tenant")) && candidateOverride.meetMeRoom.equals(this.target)) {
               override = candidateOverride;
               break;
            }
         }

         if (this.editing) {
            if (override != null) {
               return formatError("Permission exceptions for meetMe room \"" + this.target + "\" already exist for this profile.", true);
            }

            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("MeetMe room \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.ruleConfigs.containsKey(this.target)) {
                  return formatError("MeetMe room \"" + this.target + "\" not found in this tenant", true);
               }
            }

            store.meetMeOverrides.add(store.createMeetMeOverride((String)this.context.get("location"), (String)this.context.get("tenant"), (String)this.context.get("profile"), (String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.toPermissions(permissionValues)));
         } else {
            if (override == null) {
               return formatError("Permission exceptions for meetMe room \"" + this.target + "\" could not be found", true);
            }

            // Room exceptions keep their rules in overrides, while queue exceptions use
            // permissions and extension exceptions use attributes. The update loops must use the
            // matching field.
            Enumeration overrideKeys = override.overrides.keys();

            while(overrideKeys.hasMoreElements()) {
               key = overrideKeys.nextElement();
               ((AccessRule)override.overrides.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      default:
         return formatError("Invalid command. Type \"help\" for a list of commands", true);
      }

      store.save();
      ISymphonyServer.resetServerState();
      this.editing = false;
      this.isModified = false;
      return "";
   }

   /**
    * Starts a new, uncommitted permission group under the tenant currently being viewed. Returns
    * "" on success, otherwise an error with the state left unchanged.
    */
   private String addPermissionGroup(String name) {
      PermissionStore store = ServerConfig.databaseConfig;
      // The name is trimmed before the empty check and the duplicate check. A name of only spaces
      // counts as empty, and " sales " collides with "sales". A null name fails here.
      name = name.trim();
      // Groups can only be added from the tenant level. While mode is TENANT, target holds the
      // tenant's name.
      if (this.mode == ObjectType.TENANT) {
         Iterator groupIterator;
         PermissionGroup group;
         // Only one uncommitted element is allowed at a time. Adding while editing would replace
         // its unsaved properties.
         if (this.editing) {
            return formatError("Commit the current element before attempting to add children", true);
         } else if (name.equals("")) {
            return formatError("Please provide a name", true);
         } else {
            groupIterator = store.groups.iterator();

            // The loop runs until it finds a group with the same location, tenant and name, then
            // falls through to the duplicate error. Running out of groups means the name is free.
            do {
               if (!groupIterator.hasNext()) {
                  // Scope is reset to NONE because a new group has no permission scope selected
                  // yet.
                  this.mode = ObjectType.PERMISSION_GROUP;
                  this.scope = AccessMode.NONE;
                  ConcurrentHashMap newContext;
                  (newContext = new ConcurrentHashMap()).put("location", (String)this.context.get("location"));
                  newContext.put("tenant", this.target);
                  this.context = newContext;
                  this.target = name;
                  // editing marks the group as new and uncommitted. This blocks adding children
                  // until it is committed.
                  this.editing = true;
                  this.isModified = false;
                  // Properties from the previous element are discarded, and NAME is the only
                  // property the new group starts with.
                  this.properties = new ConcurrentHashMap();
                  this.properties.put(PanelSetting.NAME, new PermissionSetting(this, SettingType.STRING, true, name));
                  return "";
               }
            } while(!(group = (PermissionGroup)groupIterator.next()).location.equals(this.context.get("location")) || !group.tenant.equals(this.target) || !group.name.equals(name));

            return formatError("A permission group with the name \"" + name + "\" already exists in this tenant", true);
         }
      } else {
         return formatError("Invalid command. Type \"help\" for a list of commands", true);
      }
   }

   private CliServer connection = null;
   private ObjectType mode = null;
   /**
    * Selects which case the apply methods run. It is reset to NONE when a new group is started.
    */
   private AccessMode scope = null;
   /**
    * Name of the element being edited. The value "all" is accepted by the apply methods without an
    * existence check.
    */
   private String target = "";
   private ConcurrentHashMap properties = null;
   /**
    * Keys read here are "location", "tenant", "group" and "profile". The map is replaced, not
    * modified, when the mode changes.
    */
   private ConcurrentHashMap context = null;
   /**
    * True only between adding an element and committing it. The apply methods create a new entry
    * when it is set and update an existing one when it is clear.
    */
   private boolean editing = false;
   private boolean isModified = false;
   private static int[] modeOrdinals;
   private static int[] modeCases;
   private static int[] agentOrdinals;
}
