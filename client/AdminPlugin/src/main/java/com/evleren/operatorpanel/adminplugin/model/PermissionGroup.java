package com.evleren.operatorpanel.adminplugin.model;

public final class PermissionGroup
{
	private Tenant group = null;
	private String name = null;

	// Constructor
  public PermissionGroup(Tenant elementgroup, String s)
	{
		// These nulls are overwritten at once. The group is fixed after construction; only the
		// name can change.
		group = null;
		name = null;
		group = elementgroup;
		name = s;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String s)
	{
		name = s;
	}

	public final Tenant getTenant()
	{
		return group;
	}
}
