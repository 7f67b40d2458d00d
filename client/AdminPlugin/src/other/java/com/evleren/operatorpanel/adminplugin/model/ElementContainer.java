/*
 * Pairs a parent object with a Type and the table of its child elements; it keeps the caller's
 * table itself, so later changes show through.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.util.Hashtable;

public class ElementContainer 
{
	public enum Type
	{
		LOCATION, TENANT, EXTENSION, PROFILE, QUEUE, CONFERENCE_ROOM, STATUS, PREMMISION_GROUP
	}
	
	public Object parent = null;
	public Type type = null;
	public Hashtable hashtable = null;
	
	public ElementContainer(Object parent, Type type, Hashtable table)
	{
		this.parent = parent;
		this.type = type;
		this.hashtable = table;
	}
}
