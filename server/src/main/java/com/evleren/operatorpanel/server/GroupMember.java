package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The parking lot permissions of a permission group (a ParkingLotPermission element): the
 * location whose parking lot they apply to and its access rules.
 */
public final class GroupMember
{
	public String location;
	/** Action name to AccessRule. */
	public ConcurrentHashMap permissions;
	private final PermissionStore owner;

	public GroupMember(PermissionStore owner, String location, ConcurrentHashMap permissions)
	{
		this.owner = owner;
		this.location = location;
		this.permissions = permissions;
	}

	@Override
	public final String toString()
	{
		return TextFormat.tabs(2) + "<ParkingLotPermission location=\"" + TextFormat.escapeXml(location) + "\" "
				+ PermissionStore.joinAccessRules(permissions) + "/>" + owner.newline;
	}
}
