/*
 * Holds a profile's override of its own permissions, keyed by override location, tenant and
 * profile, and renders it as one self-closing XML line.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The own (self) permissions of one profile, overriding those of its groups.
 */
public final class SelfPermissionOverride
{
	public String overrideLocation;
	public String overrideTenant;
	public String overrideProfile;
	/** Action name to AccessRule. */
	public ConcurrentHashMap permissions;
	/**
	 * Used only for the newline at the end of the rendered line.
	 */
	private final PermissionStore owner;

	public SelfPermissionOverride(PermissionStore owner, String overrideLocation, String overrideTenant, String overrideProfile,
			ConcurrentHashMap permissions)
	{
		this.owner = owner;
		this.overrideLocation = overrideLocation;
		this.overrideTenant = overrideTenant;
		this.overrideProfile = overrideProfile;
		this.permissions = permissions;
	}

	@Override
	public final String toString()
	{
		// Uses the same layout as the parking-lot override, minus the location attribute. That is
		// one tab, escaped text attributes, the rule attributes from joinAccessRules, then the
		// owner's newline.
		return TextFormat.tabs(1) + "<SelfPermissionOverride overrideLocation=\"" + TextFormat.escapeXml(overrideLocation)
				+ "\" overrideTenant=\"" + TextFormat.escapeXml(overrideTenant) + "\" overrideProfile=\""
				+ TextFormat.escapeXml(overrideProfile) + "\" " + PermissionStore.joinAccessRules(permissions) + "/>"
				+ owner.newline;
	}
}
