package com.evleren.operatorpanel.adminplugin.model;

/**
 * Pairs a tenant with a name and an extension number. The tenant is fixed when the entry is built; the
 * other two can change later.
 */
public final class Extension {

	private Tenant tenant = null;
	private String name = null;
	private String extension = null;
	
	public Extension(Tenant tenant, String name, String extension) {
		
		this.tenant = tenant;
		
		this.name = name;
		this.extension = extension;
		
	}
	
	public final Tenant getTenant() {
		return (tenant);
	}
	
	public final String getName() {
		return (name);
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getExtension() {
		return (extension);
	}
	
	public final void setExtension(String extension) {
		this.extension = extension;
	}
	
}
