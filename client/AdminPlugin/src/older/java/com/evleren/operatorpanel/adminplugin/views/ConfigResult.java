package com.evleren.operatorpanel.adminplugin.views;

import java.util.Hashtable;

/**
 * Holds a name together with its values
 */
final class ConfigResult {
	public String name = null;
	public Hashtable values = null;
	/**
	 * Both fields are public and mutable. The owner argument is not stored.
	 */
	public ConfigResult(final PermissionWindow2 owner, String name, Hashtable values) {
		this.name = name;
		this.values = values;
	}
}
