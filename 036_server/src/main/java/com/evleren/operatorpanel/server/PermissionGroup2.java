package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a permission group and renders it as XML with one level of indent. The lists are kept as
 * passed, so later changes to them show up in the next toString.
 */
public final class PermissionGroup2
{
   private PermissionFormatter owner;
   public String location;
   public String tenant;
   public String name;
   public ConcurrentHashMap properties;
   public CopyOnWriteArrayList extensions;
   public CopyOnWriteArrayList members;
   public CopyOnWriteArrayList groups;
   public CopyOnWriteArrayList rules;
   public CopyOnWriteArrayList devices;
   private String indent;

   public PermissionGroup2(PermissionFormatter formatter, String location, String tenant, String name, ConcurrentHashMap props, CopyOnWriteArrayList extensions, CopyOnWriteArrayList members, CopyOnWriteArrayList groups, CopyOnWriteArrayList rules, CopyOnWriteArrayList devices)
   {
      this.owner = formatter;
      this.location = null;
      this.tenant = null;
      this.name = null;
      this.properties = null;
      this.extensions = null;
      this.members = null;
      this.groups = null;
      this.rules = null;
      this.devices = null;

      this.indent = ChannelIdentity.indent(1);

      this.location = location;
      this.tenant = tenant;
      this.name = name;
      this.properties = props;

      this.extensions = extensions;
      this.members = members;
      this.groups = groups;
      this.rules = rules;
      this.devices = devices;
   }

   public final String toString()
   {
      // Attribute values go through escapeXml; the property attributes are formatted by
      // PermissionFormatter.
      String temp = this.indent + "<PermissionGroup location=\"" + ChannelIdentity.escapeXml(this.location) + "\" tenant=\"" + ChannelIdentity.escapeXml(this.tenant) + "\" name=\"" + ChannelIdentity.escapeXml(this.name) + "\" " + PermissionFormatter.formatProperties(this.owner, this.properties) + ">" + this.owner.lineSeparator;

      // Child order is fixed: devices, extensions, members, groups, rules. members must hold
      // ParkingLotPermission, groups QueueEntry2 and rules MeetMeRoomEntry, or a
      // ClassCastException is thrown. Empty lists give just the open and close tags.
      for (int i = 0;i < this.devices.size();i++)
      {
         temp = temp + ((GroupMember)this.devices.get(i)).toString();
      }
      for (int i = 0;i < this.extensions.size();i++)
      {
         temp = temp + ((ExtensionPermission)this.extensions.get(i)).toString();
      }
      for (int i = 0;i < this.members.size();i++)
      {
         temp = temp + ((ParkingLotPermission)this.members.get(i)).toString();
      }
      for (int i = 0;i < this.groups.size();i++)
      {
         temp = temp + ((QueueEntry2)this.groups.get(i)).toString();
      }
      for (int i = 0;i < this.rules.size();i++)
      {
         temp = temp + ((MeetMeRoomEntry)this.rules.get(i)).toString();
      }
      return temp + this.indent + "</PermissionGroup>" + this.owner.lineSeparator;
   }
}
