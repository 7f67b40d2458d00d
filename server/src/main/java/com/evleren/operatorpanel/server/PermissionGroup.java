package com.evleren.operatorpanel.server;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A permission group of permissions.xml: its own (self) access rules, its extension, parking lot,
 * queue and conference room permissions, and the profiles that are its members.
 */
public final class PermissionGroup
{
	public String location;
	public String tenant;
	public String name;
	/** Action name to AccessRule. */
	public ConcurrentHashMap accessRules;
	/** ExtensionPermission entries. */
	public CopyOnWriteArrayList extensionPermissions;
	/** GroupMember entries (parking lot permissions). */
	public CopyOnWriteArrayList parkingLotPermissions;
	/** GroupPermission entries (queue permissions). */
	public CopyOnWriteArrayList queuePermissions;
	/** MeetMeRoomPermission entries. */
	public CopyOnWriteArrayList meetMeRoomPermissions;
	/** Member entries. */
	public CopyOnWriteArrayList members;
	private final PermissionStore owner;

	public PermissionGroup(PermissionStore owner, String location, String tenant, String name, ConcurrentHashMap accessRules,
			CopyOnWriteArrayList extensionPermissions, CopyOnWriteArrayList parkingLotPermissions,
			CopyOnWriteArrayList queuePermissions, CopyOnWriteArrayList meetMeRoomPermissions, CopyOnWriteArrayList members)
	{
		this.owner = owner;
		this.location = location;
		this.tenant = tenant;
		this.name = name;
		this.accessRules = accessRules;
		this.extensionPermissions = extensionPermissions;
		this.parkingLotPermissions = parkingLotPermissions;
		this.queuePermissions = queuePermissions;
		this.meetMeRoomPermissions = meetMeRoomPermissions;
		this.members = members;
	}

	@Override
	public final String toString()
	{
		StringBuilder xml = new StringBuilder(TextFormat.tabs(1)).append("<PermissionGroup location=\"")
				.append(TextFormat.escapeXml(location)).append("\" tenant=\"").append(TextFormat.escapeXml(tenant))
				.append("\" name=\"").append(TextFormat.escapeXml(name)).append("\" ")
				.append(PermissionStore.joinAccessRules(accessRules)).append(">").append(owner.newline);
		CopyOnWriteArrayList[] lists = { members, extensionPermissions, parkingLotPermissions, queuePermissions, meetMeRoomPermissions };
		for (int i = 0; i < lists.length; i++)
		{
			for (Iterator iterator = lists[i].iterator(); iterator.hasNext();)
			{
				xml.append(iterator.next().toString());
			}
		}
		return xml.append(TextFormat.tabs(1)).append("</PermissionGroup>").append(owner.newline).toString();
	}
}
