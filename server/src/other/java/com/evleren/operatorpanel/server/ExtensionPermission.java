/*
 * Holds one extension permission entry, keyed by location, tenant and extension, together with its
 * permission map, and renders itself as a self-closing ExtensionPermission XML element.
 * PermissionChecker reads the public fields when it copies group entries into its permission tree.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

public final class ExtensionPermission {

    public ExtensionPermission(PermissionFormatter owner, String location, String tenant, String extension, ConcurrentHashMap permissions) {
        this.location = null;
        this.tenant = null;
        this.extension = null;
        this.permissions = null;
        this.owner = owner;
        this.prefix = ChannelIdentity.indent(2);
        this.location = location;
        this.tenant = tenant;
        this.extension = extension;
        this.permissions = permissions;
    }

    /**
     * Builds the element two indent levels deep with each attribute XML-escaped. The permission
     * attributes come from owner.formatPermissions, and the line ends with owner.newline.
     */
    public final String toString() {
        return new StringBuilder(new StringBuilder(String.valueOf(this.prefix)).append("<ExtensionPermission location=\"").append(ChannelIdentity.escapeXml(this.location)).append("\" tenant=\"").append(ChannelIdentity.escapeXml(this.tenant)).append("\" extension=\"").append(ChannelIdentity.escapeXml(this.extension)).append("\" ").toString()).append(this.owner.formatPermissions(this.permissions)).append("/>").append(this.owner.newline).toString();
    }

    private PermissionFormatter owner;

    private String prefix;

    public String location;

    public String tenant;

    public String extension;

    /**
     * Permission names mapped to their entries; also the map that owner.formatPermissions turns
     * into attributes.
     */
    public ConcurrentHashMap permissions;
}
