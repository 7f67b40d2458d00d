/*
 * Holds one permission entry for an extension, identified by location, tenant and extension,
 * together with its map of access rules, and renders it as a single XML element.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

public final class ExtensionPermission
{
  public String location = null;
  public String tenant = null;
  public String extension = null;
  public ConcurrentHashMap permissions = null;
  private String prefix = TextFormat.tabs(2);
  private PermissionStore store = null;

  /**
   * Constructor
   */
  public ExtensionPermission(
    PermissionStore STORE_UP, String location, String tenant, String extension,
    ConcurrentHashMap permissions
  ) {
    this.store = STORE_UP;
    this.location = null;
    this.tenant = null;
    this.extension = null;
    this.permissions = null;

    this.location = location;
    this.tenant = tenant;
    this.extension = extension;
    this.permissions = permissions;
  }

  /**
   * Document serializer
   */
  public final String toString() {
    // Emits a self-closing element indented by two tabs, with the three identifiers escaped, the
    // rules joined in by PermissionStore.joinAccessRules() and the store's newline appended.
    return (
      prefix + "<ExtensionPermission location=\"" +
        TextFormat.escapeXml(location) + "\" tenant=\"" +
        TextFormat.escapeXml(tenant) + "\" extension=\"" +
        TextFormat.escapeXml(extension) + "\" " +
      PermissionStore.joinAccessRules(permissions) + "/>" +
      store.newline
    );
  }
}
