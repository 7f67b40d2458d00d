package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Edits groups in Config.groupStore for one tenant. Each method returns "OK" or a four-digit code.
 * Checks run in a fixed order, so the first failing check decides the code.
 */
public final class PermissionEditor
{
   private OperatorLocation location = null;
   private Tenant2 tenant = null;
   private ConnectionMonitor monitor = null;

   public PermissionEditor(Tenant2 tenant, ConnectionMonitor monitor)
   {
      this.tenant = tenant;
      this.monitor = monitor;
      this.location = tenant.getServer();
   }

   /**
    * Returns "0009" for a taken name, "0011" when the owner has no group in the tenant, and "0012"
    * or "0013" for a reserved name. The taken-name check runs first, so an existing "Everyone"
    * group yields "0009".
    */
   public final String addGroup(String groupName, String owner)
   {
      Directory group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);

      if (group != null)
      {
         return "0009";
      } 
      if (this.tenant.getGroup(owner) == null)
      {
         return "0011";
      } 
      // Reserved names are compared case-sensitively, so "everyone" is accepted.
      if (groupName.equals("Everyone"))
      {
         return "0012";
      }
      if (groupName.equals("(none)"))
      {
         return "0013";
      }
      Config.groupStore.directories.add(new Directory(Config.groupStore, this.location.getLocationName(), this.tenant.getTenantName(), groupName, owner, new CopyOnWriteArrayList(), new ConcurrentHashMap()));

      Config.groupStore.save();

      this.monitor.groupAdded(this.tenant.getTenantName(), groupName, owner);

      return "OK";
   }

   /**
    * Returns "0010" for an unknown group and "0000" when the login is not authorized.
    */
   public final String removeGroup(String groupName, String login)
   {
      Directory group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);

      if (group == null)
      {
         return "0010";
      }
      
      if (!Config.groupStore.isAuthorized(this.location.getLocationName(), this.tenant.getTenantName(), groupName, login))
      {
         return "0000";
      }

      Directory removed = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);
      if (removed != null)
      {
         Config.groupStore.directories.remove(removed);
      }

      Config.groupStore.save();

      this.monitor.groupRemoved(this.tenant.getTenantName(), groupName);

      return "OK";
   }

   /**
    * Codes in check order: "0010" unknown group, "0009" new name taken, "0000" not authorized,
    * "0012" or "0013" reserved. Renaming a group to its own name returns "0009", because the group
    * itself is found.
    */
   public final String renameGroup(String groupName, String newName, String login)
   {
      Directory group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);

      if (group == null)
      {
         return "0010";
      }

      Directory existing_group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), newName);
      if (existing_group != null)
      {
         return "0009";
      }

      if (!Config.groupStore.isAuthorized(this.location.getLocationName(), this.tenant.getTenantName(), groupName, login))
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

      // The Directory is renamed in place, so its members, owner and permissions stay attached.
      group.name = newName;

      Config.groupStore.save();

      this.monitor.groupRenamed(this.tenant.getTenantName(), groupName, newName);

      return "OK";
   }

   /**
    * Returns "0014" when the id is already a member.
    */
   public final String addMember(String groupName, String id, String login)
   {
      Directory group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);

      if (group == null)
      {
         return "0010";
      }
      
      if (group.members.contains(id))
      {
         return "0014";
      }

      // The owner may always add members; others need the edit permission.
      boolean allowed;
      Directory target = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);
      if (target != null)
      {
         if (target.owner.equals(login))
         {
            allowed = true;
         }
         else
         {
            // A login with no permission entry is refused.
            PermissionConfig entry = (PermissionConfig)target.permissions.get(login);
            if (entry != null)
            {
               allowed = entry.edit;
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

      String name = "Unknown";
      Extension2 peer = this.tenant.getPeer(id);
      if (peer != null)
      {
         name = peer.getDisplayName();
      }

      group.members.add(id);

      Config.groupStore.save();

      this.monitor.memberAdded(this.tenant.getTenantName(), groupName, id, name);

      return "OK";
   }

   /**
    * Returns "0015" when the id is not a member. Removing needs the admin flag, while adding needs
    * only edit.
    */
   public final String removeMember(String groupName, String id, String login)
   {
      Directory group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);

      if (group == null)
      {
         return "0010";
      }
      
      if (!group.members.contains(id))
      {
         return "0015";
      } 

      // The owner may always remove members; others need the admin permission.
      boolean allowed;
      Directory target = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);
      if (target != null)
      {
         if (target.owner.equals(login))
         {
            allowed = true;
         }
         else
         {
            PermissionConfig entry = (PermissionConfig)target.permissions.get(login);
            if (entry != null)
            {
               allowed = entry.admin;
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

      group.members.remove(id);

      Config.groupStore.save();

      this.monitor.memberRemoved(this.tenant.getTenantName(), groupName, id);

      return "OK";
   }

   /**
    * Returns "0016" when the id has no group in the tenant. Here the monitor is told before the
    * store is saved.
    */
   public final String setDirectoryOwner(String groupName, String id, String login)
   {
      Directory group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);

      if (group == null)
      {
         return "0010";
      }

      if (this.tenant.getGroup(id) == null)
      {
         return "0016";
      }

      if (!Config.groupStore.isAuthorized(this.location.getLocationName(), this.tenant.getTenantName(), groupName, login))
      {
         return "0000";
      }

      group.owner = id;

      this.monitor.ownerChanged(this.tenant.getTenantName(), groupName, id);

      // The new owner's permission entry is dropped. Owners always pass the member checks, and
      // addPermissionEntry refuses them with "0018".
      if (group.permissions.containsKey(id))
      {
         group.permissions.remove(id);

         this.monitor.permissionEntryRemoved(this.tenant.getTenantName(), groupName, id);
      }

      Config.groupStore.save();

      return "OK";
   }

   /**
    * Codes: "0010" unknown group, "0017" id has no group, "0018" id is the owner, "0019" entry
    * exists, "0000" not authorized.
    */
   public final String addPermissionEntry(String groupName, String id, String login)
   {
      Directory group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);

      if (group == null)
      {
         return "0010";
      }

      if (this.tenant.getGroup(id) == null)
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

      if (!Config.groupStore.isAuthorized(this.location.getLocationName(), this.tenant.getTenantName(), groupName, login))
      {
         return "0000";
      }

      Directory group2 = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);
      if (group2 != null)
      {
         // New entries start with all three flags false; setPermissions grants them.
         group2.permissions.put(id, new PermissionConfig(Config.groupStore, id, false, false, false));
      }

      Config.groupStore.save();

      this.monitor.permissionEntryAdded(this.tenant.getTenantName(), groupName, id);

      return "OK";
   }

   /**
    * Returns "0020" when the id has no permission entry.
    */
   public final String removePermissionEntry(String groupName, String id, String login)
   {
      Directory group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), groupName);

      if (group == null)
      {
         return "0010";
      } 

      if (!group.permissions.containsKey(id))
      {
         return "0020";
      }

      if (!Config.groupStore.isAuthorized(this.location.getLocationName(), this.tenant.getTenantName(), groupName, login))
      {
         return "0000";
      }

      group.permissions.remove(id);

      Config.groupStore.save();

      this.monitor.permissionEntryRemoved(this.tenant.getTenantName(), groupName, id);

      return "OK";
   }

   /**
    * Here id is the group name and entryId the permission key. All three flags are overwritten
    * together.
    */
   public final String setPermissions(String id, String entryId, boolean read, boolean edit, boolean admin, String login)
   {
      Directory group = Config.groupStore.findDirectory(this.location.getLocationName(), this.tenant.getTenantName(), id);

      if (group == null)
      {
         return "0010";
      }

      PermissionConfig entry = (PermissionConfig)group.permissions.get(entryId);
      if (entry == null)
      {
         return "0020";
      }

      if (!Config.groupStore.isAuthorized(this.location.getLocationName(), this.tenant.getTenantName(), id, login))
      {
         return "0000";
      }

      entry.read = read;
      entry.edit = edit;
      entry.admin = admin;

      Config.groupStore.save();

      this.monitor.permissionsChanged(this.tenant.getTenantName(), id, entryId, read, edit, admin);

      return "OK";
   }
}
