/*
 * Pairs a name with a Hashtable of values, held in two public, mutable fields.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Hashtable;

final class NamedTable {
	public String name = null;
	public Hashtable values = null;
	
	public NamedTable (QueuePermissionWindow o, final String name, final Hashtable values){
		this.name = name;
		this.values = values;
	}
}
