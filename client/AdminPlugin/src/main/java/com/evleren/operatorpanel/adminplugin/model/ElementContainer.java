/*
 * Groups one kind of child element with its owner: a map of elements, tagged with the owning
 * object and a Type value, so one holder can stand for the whole collection.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.util.Hashtable;

public class ElementContainer {
	public Object parent;

	public enum Type {
		LOCATION, TENANT, EXTENSION, PROFILE, QUEUE, CONFERENCE_ROOM, STATUS, PAUSE_REASON, PREMMISION_GROUP
	};

	public Type type;

	public Hashtable hashtable;

	public ElementContainer(Object parent, Type type, Hashtable hashtable) {
		super();
		this.parent = parent;
		this.type = type;
		this.hashtable = hashtable;
	}
}
