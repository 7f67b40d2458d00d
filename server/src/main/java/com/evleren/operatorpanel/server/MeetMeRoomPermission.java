/*
 * Describes one access rule set for a conference room, scoped by location and tenant, and renders
 * it as an XML element for the owning PermissionStore's file.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

public final class MeetMeRoomPermission
{
	public String location = null;
	public String tenant = null;
	public String meetMeRoom = null;
	public ConcurrentHashMap permissions = null;
	/**
	 * Two tab stops, so each element sits nested one level inside its enclosing parent element.
	 */
	private String indent = TextFormat.tabs(2);
	private PermissionStore owner;

	public MeetMeRoomPermission(PermissionStore permissionStore, String location, String tenant, String meetMeRoom, ConcurrentHashMap permissions)
	{
		this.owner = permissionStore;
		this.location = location;
		this.tenant = tenant;
		this.meetMeRoom = meetMeRoom;
		this.permissions = permissions;
	}

	@Override
	public final String toString()
	{
		// Attribute values go through escapeXml so quotes or angle brackets in names cannot break
		// the element; the line ends with the owner's newline rather than a fixed separator.
		return this.indent + "<MeetMeRoomPermission"
				+ " location=\"" + TextFormat.escapeXml(this.location)
				+ "\" tenant=\"" + TextFormat.escapeXml(this.tenant)
				+ "\" meetMeRoom=\"" + TextFormat.escapeXml(this.meetMeRoom)
				+ "\" " + PermissionStore.joinAccessRules(this.permissions)
				+ "/>" + this.owner.newline;
	}
}
