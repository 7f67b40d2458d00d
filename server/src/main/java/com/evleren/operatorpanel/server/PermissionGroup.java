/*
 * Holds one permission group of the permission store: its location, tenant, name and own access
 * rules, plus five lists of child entries. toString renders the group as an XML element whose
 * children are the entries' own renderings, in a fixed order. The store supplies only the newline.
 * Every field is public, so other code may replace a list between renderings.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a permission group and renders it as XML with one level of indent. The lists are kept as
 * passed, so later changes to them show up in the next toString.
 */
public final class PermissionGroup
{
   /**
    * Read only for its newline.
    */
   private PermissionStore owner;
   public String location;
   public String tenant;
   public String name;
   public ConcurrentHashMap accessRules;
   public CopyOnWriteArrayList extensionPermissions;
   public CopyOnWriteArrayList parkingLotPermissions;
   public CopyOnWriteArrayList queuePermissions;
   public CopyOnWriteArrayList meetMeRoomPermissions;
   public CopyOnWriteArrayList members;
   /**
    * One tab, fixed in the constructor, used for both the opening and the closing tag.
    */
   private String indent;

   public PermissionGroup(PermissionStore formatter, String location, String tenant, String name, ConcurrentHashMap props, CopyOnWriteArrayList extensions, CopyOnWriteArrayList members, CopyOnWriteArrayList groups, CopyOnWriteArrayList rules, CopyOnWriteArrayList devices)
   {
      this.owner = formatter;
      this.location = null;
      this.tenant = null;
      this.name = null;
      this.accessRules = null;
      this.extensionPermissions = null;
      this.parkingLotPermissions = null;
      this.queuePermissions = null;
      this.meetMeRoomPermissions = null;
      this.members = null;

      this.indent = TextFormat.tabs(1);

      this.location = location;
      this.tenant = tenant;
      this.name = name;
      this.accessRules = props;

      // Arguments are not stored under their own names: members fills parkingLotPermissions,
      // groups fills queuePermissions, rules fills meetMeRoomPermissions and devices fills
      // members. Callers must therefore pass the lists in this position order, not by what the
      // parameter names suggest.
      this.extensionPermissions = extensions;
      this.parkingLotPermissions = members;
      this.queuePermissions = groups;
      this.meetMeRoomPermissions = rules;
      this.members = devices;
   }

   /**
    * All five lists must be non-null, or the loops throw NullPointerException. Each list is walked
    * by index, so it is read as it stands at that moment.
    */
   public final String toString()
   {
      // Attribute values go through escapeXml; the property attributes are formatted by
      // PermissionStore.
      String temp = this.indent + "<PermissionGroup location=\"" + TextFormat.escapeXml(this.location) + "\" tenant=\"" + TextFormat.escapeXml(this.tenant) + "\" name=\"" + TextFormat.escapeXml(this.name) + "\" " + PermissionStore.joinAccessRules(this.accessRules) + ">" + this.owner.newline;

      // Child order is fixed: members, extensions, parking lots, queues, rooms. parkingLotPermissions must hold
      // ParkingLotPermission, queuePermissions GroupPermission and meetMeRoomPermissions MeetMeRoomPermission, or a
      // ClassCastException is thrown. Empty lists give just the open and close tags.
      for (int i = 0;i < this.members.size();i++)
      {
         temp = temp + ((Member)this.members.get(i)).toString();
      }
      for (int i = 0;i < this.extensionPermissions.size();i++)
      {
         temp = temp + ((ExtensionPermission)this.extensionPermissions.get(i)).toString();
      }
      for (int i = 0;i < this.parkingLotPermissions.size();i++)
      {
         temp = temp + ((ParkingLotPermission)this.parkingLotPermissions.get(i)).toString();
      }
      for (int i = 0;i < this.queuePermissions.size();i++)
      {
         temp = temp + ((GroupPermission)this.queuePermissions.get(i)).toString();
      }
      for (int i = 0;i < this.meetMeRoomPermissions.size();i++)
      {
         temp = temp + ((MeetMeRoomPermission)this.meetMeRoomPermissions.get(i)).toString();
      }
      // The closing tag repeats the opening indent and newline, so a group with no children
      // renders as exactly two lines.
      return temp + this.indent + "</PermissionGroup>" + this.owner.newline;
   }
}
