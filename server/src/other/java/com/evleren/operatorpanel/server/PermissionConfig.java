/*
 * Holds one profile's admin, add-extension and remove-extension flags within a PermissionGroup and
 * writes them as a Permission element.
 */
package com.evleren.operatorpanel.server;

public final class PermissionConfig
{
  public String profile = null;
  public boolean admin = false;
  public boolean addExtension = false;
  public boolean removeExtension = false;
  private PermissionGroup group = null;
  private String indent = ChannelIdentity.getText(2);

  public PermissionConfig(PermissionGroup group, String profile, boolean admin, boolean addExtension, boolean removeExtension)
  {
    this.group = group;
    this.profile = profile;
    this.admin = admin;
    this.addExtension = addExtension;
    this.removeExtension = removeExtension;
  }

  /**
   * Each flag becomes "allow" or "deny"; with only admin set, the element reads admin="allow"
   * addExtension="deny" removeExtension="deny", ending with the group's line separator.
   */
  public final String toString() {
    return this.indent + "<Permission profile=\"" + ChannelIdentity.escape(this.profile) + "\" admin=\"" + (this.admin ? "allow" : "deny") + "\" addExtension=\"" + (this.addExtension ? "allow" : "deny") + "\" removeExtension=\"" + (this.removeExtension ? "allow" : "deny") + "\"/>" + this.group.lineSeparator;
  }
}
