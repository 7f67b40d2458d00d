/*
 * Creates, deletes and edits per-tenant groups held in the shared ServerConfig.securityConfig,
 * each identified by the handler's server id, the tenant name and the group name. Every method
 * runs the same pattern: it looks the group up, runs its checks in a fixed order, changes the
 * group in place, persists the whole configuration with save(), and tells connected clients
 * through the ClientBroadcaster. Most editing methods take the caller's login and ask
 * securityConfig.isAllowed before changing anything; addMember and removeMember instead check the
 * owner and the per-login permission flags directly.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Edits groups in ServerConfig.securityConfig for one tenant. Each method returns "OK" or a four-digit code.
 * Checks run in a fixed order, so the first failing check decides the code.
 */
public final class PermissionEditor
{
   /**
    * Read once in the constructor, so every lookup uses the server id of the handler the tenant
    * had at that moment.
    */
   private AsteriskActionHandler location = null;
   private Tenant tenant = null;
   private ClientBroadcaster monitor = null;

   public PermissionEditor(Tenant tenant, ClientBroadcaster monitor)
   {
      this.tenant = tenant;
      this.monitor = monitor;
      this.location = tenant.getAsteriskHandler();
   }

   /**
    * Needs no caller login; the only requirements are that the name is unused, the owner has a
    * profile in this tenant, and the name is not reserved. An existing group named "Everyone"
    * yields "0009" rather than "0012", because the duplicate check runs first.
    */
   public final String addGroup(String groupName, String owner)
   {
      Directory group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);

      if (group != null)
      {
         return "0009";
      } 
      if (this.tenant.getProfile(owner) == null)
      {
         return "0011";
      } 
      // "Everyone" and "(none)" are refused as group names here and again in renameGroup.
      if (groupName.equals("Everyone"))
      {
         return "0012";
      }
      if (groupName.equals("(none)"))
      {
         return "0013";
      }
      // Starts the group with an empty member list and an empty permission map, so only the owner
      // can edit it until entries are added.
      ServerConfig.securityConfig.directories.add(new Directory(ServerConfig.securityConfig, this.location.getServerId(), this.tenant.getName(), groupName, owner, new CopyOnWriteArrayList(), new ConcurrentHashMap()));

      // Persisting comes before the broadcast, so clients are only told about a change that has
      // already been saved.
      ServerConfig.securityConfig.save();

      this.monitor.notifyExtensionDirectoryAdded(this.tenant.getName(), groupName, owner);

      return "OK";
   }

   /**
    * The existence check runs before the permission check, so an unknown group yields "0010" for
    * any login.
    */
   public final String removeGroup(String groupName, String login)
   {
      Directory group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);

      if (group == null)
      {
         return "0010";
      }
      
      if (!ServerConfig.securityConfig.isAllowed(this.location.getServerId(), this.tenant.getName(), groupName, login))
      {
         return "0000";
      }

      // Looks the group up a second time and removes that instance from the directory list.
      Directory removed = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);
      if (removed != null)
      {
         ServerConfig.securityConfig.directories.remove(removed);
      }

      ServerConfig.securityConfig.save();

      this.monitor.notifyExtensionDirectoryRemoved(this.tenant.getName(), groupName);

      return "OK";
   }

   /**
    * Checks run as: source exists, target name free, caller allowed, target not reserved. For
    * example, renaming "Sales" to "Sales" returns "0009", because the lookup of the new name finds
    * the group itself.
    */
   public final String renameGroup(String groupName, String newName, String login)
   {
      Directory group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);

      if (group == null)
      {
         return "0010";
      }

      Directory existing_group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), newName);
      if (existing_group != null)
      {
         return "0009";
      }

      if (!ServerConfig.securityConfig.isAllowed(this.location.getServerId(), this.tenant.getName(), groupName, login))
      {
         return "0000";
      }

      if (newName.equals("Everyone"))
      {
         return "0012";
      }
      if (newName.equals("(none)"))
      {
         return "0013";
      }

      // Renaming mutates the existing object, so its members, owner and permissions carry over
      // unchanged.
      group.name = newName;

      ServerConfig.securityConfig.save();

      this.monitor.notifyExtensionDirectoryRenamed(this.tenant.getName(), groupName, newName);

      return "OK";
   }

   /**
    * The result is "0014" when the extension is already a member, and this check runs before any
    * permission check.
    */
   public final String addMember(String groupName, String id, String login)
   {
      Directory group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);

      if (group == null)
      {
         return "0010";
      }
      
      if (group.extensions.contains(id))
      {
         return "0014";
      }

      // The owner may always add members; others need the edit permission.
      boolean allowed;
      Directory target = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);
      if (target != null)
      {
         if (target.owner.equals(login))
         {
            allowed = true;
         }
         else
         {
            // A login with no entry in the group's permission map is denied; with an entry, its
            // addExtension flag decides.
            Permission entry = (Permission)target.permissions.get(login);
            if (entry != null)
            {
               allowed = entry.addExtension;
            }
            else
            {
               allowed = false;
            }
         }
      }
      else
      {
         allowed = false;
      }
      if (!allowed)
      {
         return "0000";
      }

      // When the tenant has no extension with this id, the member is still added, and clients
      // receive the name "Unknown".
      String name = "Unknown";
      PbxExtension peer = this.tenant.getExtension(id);
      if (peer != null)
      {
         name = peer.getDisplayName();
      }

      group.extensions.add(id);

      ServerConfig.securityConfig.save();

      this.monitor.notifyExtensionAddedToDirectory(this.tenant.getName(), groupName, id, name);

      return "OK";
   }

   /**
    * This mirrors addMember: it returns "0015" for a non-member, and a non-owner is judged by the
    * removeExtension flag of their permission entry.
    */
   public final String removeMember(String groupName, String id, String login)
   {
      Directory group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);

      if (group == null)
      {
         return "0010";
      }
      
      if (!group.extensions.contains(id))
      {
         return "0015";
      } 

      // The owner may always remove members; others need the admin permission.
      boolean allowed;
      Directory target = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);
      if (target != null)
      {
         if (target.owner.equals(login))
         {
            allowed = true;
         }
         else
         {
            Permission entry = (Permission)target.permissions.get(login);
            if (entry != null)
            {
               allowed = entry.removeExtension;
            }
            else
            {
               allowed = false;
            }
         }
      }
      else
      {
         allowed = false;
      }
      if (!allowed)
      {
         return "0000";
      }

      group.extensions.remove(id);

      ServerConfig.securityConfig.save();

      this.monitor.notifyExtensionRemovedFromDirectory(this.tenant.getName(), groupName, id);

      return "OK";
   }

   /**
    * Changes the owner without checking whether the new owner is already the owner; the id must
    * only belong to a profile in the tenant.
    */
   public final String setDirectoryOwner(String groupName, String id, String login)
   {
      Directory group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);

      if (group == null)
      {
         return "0010";
      }

      if (this.tenant.getProfile(id) == null)
      {
         return "0016";
      }

      if (!ServerConfig.securityConfig.isAllowed(this.location.getServerId(), this.tenant.getName(), groupName, login))
      {
         return "0000";
      }

      group.owner = id;

      this.monitor.notifyExtensionDirectoryOwner(this.tenant.getName(), groupName, id);

      // Drops any permission entry held by the new owner, matching addPermissionEntry's refusal
      // ("0018") to give the owner an entry. Here clients are notified before save() runs.
      if (group.permissions.containsKey(id))
      {
         group.permissions.remove(id);

         this.monitor.notifyDirectoryPermissionRemoved(this.tenant.getName(), groupName, id);
      }

      ServerConfig.securityConfig.save();

      return "OK";
   }

   /**
    * Checks run as: group exists, profile exists, id is not the owner, no entry yet, caller
    * allowed. Each failure has its own code.
    */
   public final String addPermissionEntry(String groupName, String id, String login)
   {
      Directory group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);

      if (group == null)
      {
         return "0010";
      }

      if (this.tenant.getProfile(id) == null)
      {
         return "0017";
      }

      if (group.owner.equals(id))
      {
         return "0018";
      } 

      if (group.permissions.containsKey(id))
      {
         return "0019";
      }

      if (!ServerConfig.securityConfig.isAllowed(this.location.getServerId(), this.tenant.getName(), groupName, login))
      {
         return "0000";
      }

      Directory group2 = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);
      if (group2 != null)
      {
         // A new entry starts with all three flags false, so it grants nothing until
         // setPermissions updates it.
         group2.permissions.put(id, new Permission(ServerConfig.securityConfig, id, false, false, false));
      }

      ServerConfig.securityConfig.save();

      this.monitor.notifyDirectoryPermissionAdded(this.tenant.getName(), groupName, id);

      return "OK";
   }

   public final String removePermissionEntry(String groupName, String id, String login)
   {
      Directory group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), groupName);

      if (group == null)
      {
         return "0010";
      } 

      if (!group.permissions.containsKey(id))
      {
         return "0020";
      }

      if (!ServerConfig.securityConfig.isAllowed(this.location.getServerId(), this.tenant.getName(), groupName, login))
      {
         return "0000";
      }

      group.permissions.remove(id);

      ServerConfig.securityConfig.save();

      this.monitor.notifyDirectoryPermissionRemoved(this.tenant.getName(), groupName, id);

      return "OK";
   }

   /**
    * Here id names the group and entryId the login whose entry is changed; the entry must already
    * exist, or the result is "0020".
    */
   public final String setPermissions(String id, String entryId, boolean read, boolean edit, boolean admin, String login)
   {
      Directory group = ServerConfig.securityConfig.findDirectory(this.location.getServerId(), this.tenant.getName(), id);

      if (group == null)
      {
         return "0010";
      }

      Permission entry = (Permission)group.permissions.get(entryId);
      if (entry == null)
      {
         return "0020";
      }

      if (!ServerConfig.securityConfig.isAllowed(this.location.getServerId(), this.tenant.getName(), id, login))
      {
         return "0000";
      }

      entry.admin = read;
      entry.addExtension = edit;
      entry.removeExtension = admin;

      ServerConfig.securityConfig.save();

      this.monitor.notifyDirectoryPermissionUpdated(this.tenant.getName(), id, entryId, read, edit, admin);

      return "OK";
   }
}
