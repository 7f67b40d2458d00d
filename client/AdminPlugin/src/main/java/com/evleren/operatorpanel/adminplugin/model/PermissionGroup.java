/*
 * A permission group of a tenant: the tenant is set once by the constructor, and setName is the
 * only way the group changes afterwards.
 */
package com.evleren.operatorpanel.adminplugin.model;

public final class PermissionGroup
{
	private Tenant tenant = null;
	private String name = null;

	// Constructor
  public PermissionGroup(Tenant tenant, String name)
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
