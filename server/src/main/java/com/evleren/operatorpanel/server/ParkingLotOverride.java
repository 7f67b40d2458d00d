/*
 * Holds one profile's parking-lot permissions for a location, keyed by override location, tenant
 * and profile. It renders them as a single self-closing XML line for the permission store.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The parking lot permissions of one profile on a location's parking lot, overriding those of its
 * groups.
 */
public final class ParkingLotOverride
{
	public String overrideLocation;
	public String overrideTenant;
	public String overrideProfile;
	public String location;
	/** Action name to AccessRule. */
	public ConcurrentHashMap permissions;
	/**
	 * Used only for the newline that ends the rendered line.
	 */
	private final PermissionStore owner;

	public ParkingLotOverride(PermissionStore owner, String overrideLocation, String overrideTenant, String overrideProfile,
			String location, ConcurrentHashMap permissions)
	{
		this.owner = owner;
		this.overrideLocation = overrideLocation;
		this.overrideTenant = overrideTenant;
		this.overrideProfile = overrideProfile;
		this.location = location;
		this.permissions = permissions;
	}

	@Override
	public final String toString()
	{
		// The line is indented one tab, and the four text attributes go through escapeXml. The
		// permissions map is turned into attributes by PermissionStore.joinAccessRules, and the
		// line is closed with the owner's newline.
		return TextFormat.tabs(1) + "<ParkingLotPermissionOverride overrideLocation=\"" + TextFormat.escapeXml(overrideLocation)
				+ "\" overrideTenant=\"" + TextFormat.escapeXml(overrideTenant) + "\" overrideProfile=\""
				+ TextFormat.escapeXml(overrideProfile) + "\" location=\"" + TextFormat.escapeXml(location) + "\" "
				+ PermissionStore.joinAccessRules(permissions) + "/>" + owner.newline;
	}
}
