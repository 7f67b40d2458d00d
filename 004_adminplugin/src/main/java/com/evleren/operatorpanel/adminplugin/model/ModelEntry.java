package com.evleren.operatorpanel.adminplugin.model;

/**
 * Pairs a tenant with a name and a description. The tenant is fixed when the entry is built; the
 * other two can change later.
 */
public final class ModelEntry {

	private Tenant item = null;
	private String name = null;
	private String description = null;
	
	public ModelEntry(Tenant item, String name, String description) {
		
		this.item = item;
		
		this.name = name;
		this.description = description;
		
	}
	
	public final Tenant getItem() {
		return (item);
	}
	
	public final String getName() {
		return (name);
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getDescription() {
		return (description);
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
}
