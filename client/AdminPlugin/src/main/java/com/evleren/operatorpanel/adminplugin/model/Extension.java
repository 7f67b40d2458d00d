package com.evleren.operatorpanel.adminplugin.model;

/**
 * Pairs a tenant with a name and a description (the extension number). The tenant is fixed when the entry is built; the
 * other two can change later.
 */
public final class Extension {

	private Tenant item = null;
	private String name = null;
	private String description = null;
	
	public Extension(Tenant item, String name, String description) {
		
		this.item = item;
		
		this.name = name;
		this.description = description;
		
	}
	
	public final Tenant getTenant() {
		return (item);
	}
	
	public final String getName() {
		return (name);
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getExtension() {
		return (description);
	}
	
	public final void setExtension(String description) {
		this.description = description;
	}
	
}
