/*
 * Holds a room name together with its permission table; the PermissionWindow argument is ignored
 * and both fields are public.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Hashtable;

final class RoomPermissionSet
{
  public String roomName = null;
  public Hashtable permissions = null;

  public RoomPermissionSet(PermissionWindow permissionWindow, String roomName, Hashtable permissions)
  {
    this.roomName = roomName;
    this.permissions = permissions;
  }
}
