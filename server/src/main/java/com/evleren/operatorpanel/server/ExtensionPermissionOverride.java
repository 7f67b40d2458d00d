/*
 * Renders one extension permission override as a single XML line: indentation, the group triple
 * and the target as quoted attributes, then the joined access rules, ending with the owning
 * store's newline. The fields are public, and ServerOperations reads them directly to match and
 * remove overrides.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One extension override, written as a single self-closing XML element indented by one tab. The
 * override fields hold the group triple that ServerOperations matches on; location, tenant and
 * extension hold the target.
 */
public final class ExtensionPermissionOverride {
	/**
	 * Used only for its newline, so toString fails with a null owner.
	 */
	private PermissionStore owner;

	public String overrideLocation;
	public String overrideTenant;
	public String overrideProfile;
	public String location;
	public String tenant;
	public String extension;
	/**
	 * Passed whole to PermissionStore.joinAccessRules, whose output follows the extension
	 * attribute without any separator of its own.
	 */
	public ConcurrentHashMap attributes;

	private String header;

	public ExtensionPermissionOverride(PermissionStore owner,
																		 String overrideLocation, String overrideTenant,
																		 String overrideProfile,
																		 String location, String tenant, String extension,
																		 ConcurrentHashMap attributes) {
		this.owner = owner;
		this.overrideLocation = null;
		this.overrideTenant = null;
		this.overrideProfile = null;
		this.location = null;
		this.tenant = null;
		this.extension = null;
		this.attributes = null;
		header = TextFormat.tabs(1);

		this.overrideLocation = overrideLocation;
		this.overrideTenant = overrideTenant;
		this.overrideProfile = overrideProfile;
		this.location = location;
		this.tenant = tenant;
		this.extension = extension;
		this.attributes = attributes;
	}

	@Override
	public final String toString() {
		// A trailing space after the extension quote separates it from the joined rules.
		return header + "<ExtensionPermissionOverride overrideLocation=\"" +
				TextFormat.escapeXml(overrideLocation) +
				"\" overrideTenant=\"" +
				TextFormat.escapeXml(overrideTenant) +
				"\" overrideProfile=\"" +
				TextFormat.escapeXml(overrideProfile) +
				"\" location=\"" + TextFormat.escapeXml(location) +
				"\" tenant=\"" + TextFormat.escapeXml(tenant) +
				"\" extension=\"" + TextFormat.escapeXml(extension) +
				"\" " +
				PermissionStore.joinAccessRules(attributes) + "/>" +
				owner.newline;
	}
}
