/*
 * Writes itself as one self-closing XML line. The location, tenant and queue are escaped
 * attributes, PermissionStore.joinAccessRules turns the permissions map into the remaining
 * attributes, and the line ends with the owning store's newline.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The permissions of a permission group on one queue (a QueuePermission element).
 */
public final class GroupPermission
{
	public String location;
	public String tenant;
	public String queue;
	/** Action name to AccessRule. */
	public ConcurrentHashMap permissions;
	/**
	 * Read only for its newline string in toString.
	 */
	private final PermissionStore owner;

	public GroupPermission(PermissionStore owner, String location, String tenant, String queue, ConcurrentHashMap permissions)
	{
		this.owner = owner;
		this.location = location;
		this.tenant = tenant;
		this.queue = queue;
		this.permissions = permissions;
	}

	@Override
	public final String toString()
	{
		// The map is passed as it is at call time, so later changes to the shared map show up in
		// the next output.
		return TextFormat.tabs(2) + "<QueuePermission location=\"" + TextFormat.escapeXml(location) + "\" tenant=\""
				+ TextFormat.escapeXml(tenant) + "\" queue=\"" + TextFormat.escapeXml(queue) + "\" "
				+ PermissionStore.joinAccessRules(permissions) + "/>" + owner.newline;
	}
}
