/*
 * Holds one permission setting: its type, whether it is required, and its text value. All are
 * public and stay null or false until set.
 */
package com.evleren.operatorpanel.server;

final class PermissionSetting
{
   public SettingType type = null;
   public boolean required = false;
   public String value = null;

   /**
    * The source handler is not kept; only the type, the required flag and the value are.
    */
   public PermissionSetting(PermissionCommandThread source, SettingType key, boolean link, String linkLabel)
   {
      this.type = key;
      this.required = link;
      this.value = linkLabel;
   }
}
