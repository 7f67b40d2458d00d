/*
 * Holds a location id, a tenant id and a ValueSetter handle in public mutable fields that the
 * constructor sets together.
 */
package com.evleren.operatorpanel.server;

final class ConnectionScope
{
	/** Location Id */
	public String location = null;

	/** Tenant Id */
	public String tenant = null;

	/** Associated handle */
	public ValueSetter handle = null;



	/**
	 * Constructor
	 */
	public ConnectionScope(String location, String tenant, ValueSetter handle)
	{
		this.location = location;
		this.tenant = tenant;
		this.handle = handle;
	}

}
