/*
 * Records one queue permission override: the location, tenant and profile it overrides for, the
 * location, tenant and queue it targets, and a permissions map. toString renders it as a single
 * self-closing XML element indented by one tab. The element ends with the rules text from
 * PermissionStore.joinAccessRules and the owner's newline.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

public final class QueuePermissionOverride
{
    public String overrideLocation;
    public String overrideTenant;
    public String overrideProfile;
    public String location;
    public String tenant;
    public String queue;
    /**
     * The constructor keeps the very map it is given, so later changes made through that map show
     * up in toString.
     */
    public ConcurrentHashMap permissions;
    private String indent;
    private PermissionStore owner;

    public QueuePermissionOverride(PermissionStore ownerParam, String overrideLocationParam, String overrideTenantParam, String overrideProfileParam, String locationParam, String tenantParam, String queueParam, ConcurrentHashMap permissionsParam)
    {
        this.overrideLocation = null;
        this.overrideTenant = null;
        this.overrideProfile = null;
        this.location = null;
        this.tenant = null;
        this.queue = null;
        this.permissions = null;
        indent = null;

        owner = ownerParam;
        indent = TextFormat.tabs(1);
        this.overrideLocation = overrideLocationParam;
        this.overrideTenant = overrideTenantParam;
        this.overrideProfile = overrideProfileParam;
        this.location = locationParam;
        this.tenant = tenantParam;
        this.queue = queueParam;
        this.permissions = permissionsParam;
    }

    public final String toString()
    {
        // Each attribute value is escaped, but the joinAccessRules text is inserted as it is, so
        // it must already be valid attribute markup.
        return indent + "<QueuePermissionOverride overrideLocation=\"" + TextFormat.escapeXml(overrideLocation) + "\" overrideTenant=\"" + TextFormat.escapeXml(overrideTenant) + "\" overrideProfile=\"" + TextFormat.escapeXml(overrideProfile) + "\" location=\"" + TextFormat.escapeXml(location) + "\" tenant=\"" + TextFormat.escapeXml(tenant) + "\" queue=\"" + TextFormat.escapeXml(queue) + "\" " + PermissionStore.joinAccessRules(permissions) + "/>" + owner.newline;
    }
}
