package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds every rule once, in the constructor, from ServerConfig.databaseConfig. Nothing shown here
 * adds rules afterwards, so later configuration changes need a new manager.
 */
public final class PermissionManager
{
  private ConcurrentHashMap rules = null;

  /**
   * Constructor
   */
  public PermissionManager() {
    // Three-level tree of location, then tenant, then profile, ending in a PermissionIndex.
    rules = new ConcurrentHashMap();

    CopyOnWriteArrayList key = ServerConfig.databaseConfig.permissionGroups;
    int _index = 0;

    // Group permissions are applied first so that the individual overrides below replace or add to
    // them. Reordering these passes would let group settings win.
    while (_index < key.size()) {
      PermissionGroup group = (PermissionGroup)key.get(_index);
      CopyOnWriteArrayList members = group.members;
      ConcurrentHashMap defaultPermission = group.accessRules;
      CopyOnWriteArrayList extensionPermission = group.extensionPermissions;
      CopyOnWriteArrayList memberPermission = group.parkingLotPermissions;
      CopyOnWriteArrayList queuePermission = group.queuePermissions;
      CopyOnWriteArrayList meetMeRoomPermission = group.meetMeRoomPermissions;
      int _index2 = 0;
      for (; _index2 < members.size(); ++_index2) {
        Member member = (Member)members.get(_index2);

        PermissionIndex r = getOrCreateRule(
          member.location, member.tenant, member.profile
        );

        // Assigns the group's map by reference, so all members of a group share it. A member of
        // several groups keeps the defaults of the last group listed.
        r.defaultEntries = defaultPermission;
        for (
          int _index3 = 0; _index3 < extensionPermission.size(); ++_index3
        ) {
          ExtensionPermission permission = (ExtensionPermission)
            extensionPermission.get(_index3);

          // Group entries pass false, while the override passes below pass true for the same kind
          // of entry.
          r.putRead(
            permission.location, permission.tenant, permission.extension,
            permission.permissions, false
          );
        }

        for (int _index3 = 0; _index3 < memberPermission.size(); ++_index3) {
          ParkingLotPermission permission = (ParkingLotPermission)memberPermission.get(_index3);

          r.putNamed(permission.location, permission.permissions);
        }

        for (int _index3 = 0; _index3 < queuePermission.size(); ++_index3) {
          GroupPermission permission = (GroupPermission)
            queuePermission.get(_index3);

          r.putWrite(
            permission.location, permission.tenant, permission.queue,
            permission.permissions, false
          );
        }

        for (
          int _index3 = 0; _index3 < meetMeRoomPermission.size(); ++_index3
        ) {
          MeetMeRoomPermission permission = (MeetMeRoomPermission)
            meetMeRoomPermission.get(_index3);

          r.putShare(
            permission.location, permission.tenant, permission.meetMeRoom,
            permission.permissions, false
          );
        }
      }

      ++_index;
    }

    // Handle individual permissions.
    key = ServerConfig.databaseConfig.selfOverrides;

    for (int _count = 0; _count < key.size(); ++_count) {
      SelfPermissionOverride r = (SelfPermissionOverride)key.get(_count);

      PermissionIndex rule = getOrCreateRule(r.overrideLocation, r.overrideTenant, r.overrideProfile);

      // Replaces any group default outright. This must run after the group loop, or the group
      // value would overwrite it.
      rule.defaultEntries = r.permissions;
    }

    // Handle extension level overrides.
    key = ServerConfig.databaseConfig.extensionOverrides;

    for (int _count = 0; _count < key.size(); ++_count) {
      ExtensionPermissionOverride override = (ExtensionPermissionOverride)
        key.get(_count);

      PermissionIndex r = getOrCreateRule(
        override.overrideLocation, override.overrideTenant, override.overrideProfile
      );

      r.putRead(
        override.location, override.tenant,
        override.extension, override.attributes, true
      );
    }

    // Handle ParkingLot level overrides.
    key = ServerConfig.databaseConfig.parkingLotOverrides;

    for (int _count = 0; _count < key.size(); ++_count) {
      ParkingLotOverride override = (ParkingLotOverride)key.get(_count);

      PermissionIndex r = getOrCreateRule(
        override.overrideLocation, override.overrideTenant, override.overrideProfile
      );

      // Parking lot overrides go into the same named-permission sets as group named permissions.
      r.putNamed(override.location, override.permissions);
    }

    // Handle queue level overrides.
    key = ServerConfig.databaseConfig.queueOverrides;

    for (int _count = 0; _count < key.size(); ++_count) {
      QueuePermissionOverride override = (QueuePermissionOverride)
        key.get(_count);

      PermissionIndex r = getOrCreateRule(
        override.overrideLocation, override.overrideTenant, override.overrideProfile
      );

      r.putWrite(
        override.location, override.tenant, override.queue,
        override.permissions, true
      );
    }

    // Handle meetme room level overrides.
    key = ServerConfig.databaseConfig.meetMeRoomOverrides;

    for (int _count = 0; _count < key.size(); ++_count) {
      MeetMeRoomOverride override = (MeetMeRoomOverride)key.get(_count);

      PermissionIndex r = getOrCreateRule(
        override.overrideLocation, override.overrideTenant, override.overrideProfile
      );

      r.putShare(
        override.location, override.tenant, override.meetMeRoom,
        override.overrides, true
      );
    }
  }

  /**
   * Retrieves a profile rule.  If the profile doesn't have an existing
   * permission rule set, a new one is created.
   */
  private PermissionIndex getOrCreateRule(
    String location, String tenant, String profile
  ) {
    // ConcurrentHashMap rejects null keys, so a null location, tenant or profile throws
    // NullPointerException. Check-then-put is not atomic; it is only called from the constructor.
    PermissionIndex entry = null;

    // If the entry for the location doesn't exist, create a new one.
    ConcurrentHashMap key = (ConcurrentHashMap)rules.get(location);

    if (key == null) {
      key = new ConcurrentHashMap();

      rules.put(location, key);
    }

    // If the entry for the tenant doesn't exist, create a new one.
    ConcurrentHashMap manager = (ConcurrentHashMap)key.get(tenant);

    if (manager == null) {
      manager = new ConcurrentHashMap();

      key.put(tenant, manager);
    }

    // If the entry for the profile doesn't exist, create a new one.
    if (!manager.containsKey(profile)) {
      entry = new PermissionIndex(this);

      manager.put(profile, entry);
    } else {
      entry = (PermissionIndex)manager.get(profile);
    }

    return entry;
  }

  /**
   * Retrieves a profile rule
   */
  private PermissionIndex findRule(
    String location, String tenant, String profile
  ) {
    // Find the rule for the location.
    ConcurrentHashMap entry = (ConcurrentHashMap)rules.get(
      location
    );

    // A missing level means no rule, and callers then fall back to the configured defaults.
    if (entry == null) {
      return null;
    }

    // Find the rule for the tenant.
    ConcurrentHashMap key = (ConcurrentHashMap)entry.get(tenant);

    if (key == null) {
      return null;
    }

    // Find the entry for the profile.
    return (PermissionIndex)key.get(profile);
  }

  /**
   * Checks if the extension defined by location/tenant/profile can use keys.
   */
  public final boolean canUse(
    String location, String tenant, String profile, String key
  ) {
    PermissionIndex rule = findRule(location, tenant, profile);
    ConcurrentHashMap condition = null;

    // If no permissions are defined, use the default key permissions.
    if ((rule == null) || (rule.defaultEntries == null)) {
      // The configured default must be non-null, because isKeyAllowed dereferences the map.
      condition = ServerConfig.databaseConfig.selfPermissions;
    } else {
      condition = rule.defaultEntries;
    }

    return isKeyAllowed(condition, key);
  }

  /**
   * Checks if the extension defined by location/tenant/profile is allowed to
   * see the line defined by contextLocation/contextTenant/contextExtension.
   */
  public final boolean isAllowedInContext(
    String location, String tenant, String profile, String contextLocation,
    String contextTenant, String contextExtension, String key
  ) {
    ConcurrentHashMap map = null;
    ConcurrentHashMap all = null;

    PermissionIndex rule;
    boolean specificEntry = false;
    boolean allEntry = false;

    // Find the rule that defines the effective permissions for this
    // extension.
    if ((rule = findRule(location, tenant, profile)) != null) {
      // Retrieve the read permissions.
      map = rule.getRead(
        contextLocation, contextTenant, contextExtension
      );

      // "all" is a reserved name: an extension literally called "all" would be read as the
      // wildcard entry.
      all = rule.getRead(contextLocation, contextTenant, "all");
      specificEntry = rule.hasRead(
        contextLocation, contextTenant, contextExtension
      );

      allEntry = rule.hasRead(contextLocation, contextTenant, "all");

      // If no permissions are defined, use the default permissions.
      if ((map == null) && (all == null)) {
        map = ServerConfig.databaseConfig.extensionPermissions;
      }
    } else {
      // Use the default profile if none is defined.
      map = ServerConfig.databaseConfig.extensionPermissions;
    }

    // Choose between the extension specific map and the 'all' map.
    if ((map != null) && (all != null)) {
      // Precedence: when an "all" entry exists it wins; otherwise a specific entry is used if
      // present. Example: specific {transfer=deny}, all {transfer=allow}, hasRead(all) true, so
      // "transfer" is allowed. The defaults apply only when neither map exists.
      if (allEntry) {
        // The all map takes over the specific map.
        map = all;
      } else if (!specificEntry) {
        // The specific map is empty. All of the permissions come from the 'all'
        // map.
        map = all;
      } else {
        // The specific map has an entry; keep it.
      }
    } else if (all != null) {
      map = all;
    }

    // If the rule exists but the configured default is null, map can be null here and isKeyAllowed
    // throws.
    return isKeyAllowed(map, key);
  }

  /**
   * Checks if the extension defined by location/tenant/profile is allowed to
   * use the keys of the named permission set intercomGroup.
   */
  public final boolean isHandlerAllowed(
    String location, String tenant, String profile, String intercomGroup,
    String key
  ) {
    PermissionIndex rule = findRule(location, tenant, profile);
    ConcurrentHashMap entry = null;

    // Find the entry for the named permission set.
    if (rule != null) {
      // Named sets have no "all" wildcard; a missing set falls back to the configured default as a
      // whole.
      entry = (ConcurrentHashMap)rule.namedEntries.get(intercomGroup);

      // If no keys are defined, use the default named list.
      if (entry == null) {
        entry = ServerConfig.databaseConfig.parkingLotPermissions;
      }
    } else {
      entry = ServerConfig.databaseConfig.parkingLotPermissions;
    }

    return isKeyAllowed(entry, key);
  }

  /**
   * Checks if the extension defined by location/tenant/profile is allowed to
   * administer queueName.
   */
  public final boolean isAllowedInScope(
    String location, String tenant, String profile, String queueLocation,
    String queueTenant, String queueName, String key
  ) {
    ConcurrentHashMap map = null;
    ConcurrentHashMap all = null;

    PermissionIndex rule;
    boolean specificEntry = false;
    boolean allEntry = false;

    // Find the rule that defines the effective permissions for this
    // extension.
    if ((rule = findRule(location, tenant, profile)) != null) {
      // Retrieve the write permissions.
      map = rule.getWrite(queueLocation, queueTenant, queueName);
      // Same precedence as isAllowedInContext, using write entries keyed by queue.
      all = rule.getWrite(queueLocation, queueTenant, "all");
      specificEntry = rule.hasWrite(queueLocation, queueTenant, queueName);
      allEntry = rule.hasWrite(queueLocation, queueTenant, "all");

      // If no permissions are defined, use the default permissions.
      if ((map == null) && (all == null)) {
        map = ServerConfig.databaseConfig.queuePermissions;
      }
    } else {
      // Use the default profile if none is defined.
      map = ServerConfig.databaseConfig.queuePermissions;
    }

    // Choose between the queue specific map and the 'all' map.
    if ((map != null) && (all != null)) {
      if (allEntry) {
        // The all map takes over the specific map.
        map = all;
      } else if (!specificEntry) {
        // The specific map is empty. All of the permissions come from the 'all'
        // map.
        map = all;
      } else {
        // The specific map has an entry; keep it.
      }
    } else if (all != null) {
      map = all;
    }

    return isKeyAllowed(map, key);
  }

  /**
   * Checks if the extension defined by location/tenant/profile is allowed to
   * access the meetme room defined by groupLocation/groupTenant/groupName.
   */
  public final boolean isAllowedInGroup(
    String location, String tenant, String profile, String groupLocation,
    String groupTenant, String groupName, String key
  ) {
    ConcurrentHashMap map = null;
    ConcurrentHashMap all = null;

    PermissionIndex rule;
    boolean specificEntry = false;
    boolean allEntry = false;

    // Find the rule that defines the effective permissions for this
    // extension.
    if ((rule = findRule(location, tenant, profile)) != null) {
      // Retrieve the permissions.
      map = rule.getShare(groupLocation, groupTenant, groupName);
      // Same precedence as isAllowedInContext, using share entries keyed by meetme room.
      all = rule.getShare(groupLocation, groupTenant, "all");
      specificEntry = rule.hasShare(
        groupLocation, groupTenant, groupName
      );

      allEntry = rule.hasShare(groupLocation, groupTenant, "all");

      // If no permissions are defined, use the default permissions.
      if ((map == null) && (all == null)) {
        map = ServerConfig.databaseConfig.meetMeRoomPermissions;
      }
    } else {
      // Use the default profile if none is defined.
      map = ServerConfig.databaseConfig.meetMeRoomPermissions;
    }

    // Choose between the room specific map and the 'all' map.
    if ((map != null) && (all != null)) {
      if (allEntry) {
        // The all map takes over the specific map.
        map = all;
      } else if (!specificEntry) {
        // The specific map is empty. All of the permissions come from the 'all'
        // map.
        map = all;
      } else {
        // The specific map has an entry; keep it.
      }
    } else if (all != null) {
      map = all;
    }

    return isKeyAllowed(map, key);
  }

  /**
   * Default-allow: a key absent from the map is permitted. Example: {transfer=deny} gives "hangup"
   * true and "transfer" false. The map must be non-null, its values must be AccessRule, and the
   * key must not be null.
   */
  private static boolean isKeyAllowed(
    ConcurrentHashMap entry, String key
  ) {
    // Assume that it is allowed to use a key if not in the map.
    boolean allowed = true;

    // Look for the key.
    if (entry.containsKey(key)) {
      // Get the allowed value.
      allowed = ((AccessRule)entry.get(key)).allowed;
    }

    return allowed;
  }
}
