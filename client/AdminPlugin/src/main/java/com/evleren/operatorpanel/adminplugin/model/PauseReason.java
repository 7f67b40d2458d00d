package com.evleren.operatorpanel.adminplugin.model;

/**
 * A pause reason of a tenant, known by its name.
 */
public final class PauseReason
{
	private Tenant tenant = null;
	private String name = null;

	public PauseReason(Tenant tenant, String name)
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
