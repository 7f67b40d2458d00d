package com.evleren.operatorpanel.adminplugin.model;

/**
 * A queue of a tenant, known by its name.
 */
public final class Queue
{
	private Tenant tenant = null;
	private String name = null;

	public Queue(Tenant tenant, String name)
	{
		this.tenant = tenant;
		this.name = name;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final Tenant getTenant()
	{
		return tenant;
	}
}
