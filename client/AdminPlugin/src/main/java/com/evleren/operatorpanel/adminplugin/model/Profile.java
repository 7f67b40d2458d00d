package com.evleren.operatorpanel.adminplugin.model;

/**
 * A profile of a tenant, known by its name.
 */
public final class Profile
{
	private Tenant tenant = null;
	private String name = null;

	public Profile(Tenant tenant, String name)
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
