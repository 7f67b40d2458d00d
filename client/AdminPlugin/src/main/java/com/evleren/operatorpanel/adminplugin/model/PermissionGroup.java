package com.evleren.operatorpanel.adminplugin.model;

public final class PermissionGroup
{
	private Tenant tenant = null;
	private String name = null;

	// Constructor
  public PermissionGroup(Tenant tenant, String name)
	{
		// These nulls are overwritten at once. The group is fixed after construction; only the
		// name can change.
		this.tenant = null;
		this.name = null;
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
