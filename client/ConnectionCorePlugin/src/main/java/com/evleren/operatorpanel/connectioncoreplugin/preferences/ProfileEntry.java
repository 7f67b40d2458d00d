/*
 * Holds the editable settings of one connection profile on the profiles preference page, which
 * reads and writes the package-private fields directly.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.widgets.TableItem;

/**
 * One row of the profiles preference page: a profile's settings as edited, and its table row
 * (null until the table is filled).
 */
class ProfileEntry {
	String name;
	String host;
	int port;
	String location;
	String tenant;
	String username;
	String password;
	TableItem tableItem;

	/**
	 * Stores every argument unchanged and checks nothing, so null strings and any port value are
	 * kept as given.
	 */
	ProfileEntry(ProfilePreferencePage page, String name, String host, int port, String location,
			String tenant, String username, String password, TableItem tableItem) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.location = location;
		this.tenant = tenant;
		this.username = username;
		this.password = password;
		this.tableItem = tableItem;
	}
}
