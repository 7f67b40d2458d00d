package com.evleren.operatorpanel.server;

/** Contains the various types of remote administration connections which can be established. */
public enum AdminType {

	/** Administrator is a controller of a server and all its connected locations. */
	SYSTEM,

	/** Administrator is a controller of a location and all of its tenants. */
	LOCATION,

	/** Administrator is a controller limited to a tenant. */
	TENANT
}
