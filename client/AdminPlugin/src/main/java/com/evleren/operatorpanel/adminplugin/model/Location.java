/*
 * Holds a location's name and its tenants, keyed by tenant name, and reports changes to registered
 * listeners as PropertyChangeEvents whose property name says what happened. Name changes, tenant
 * adds and removes, and several UI requests all go through broadcastModification; renaming a
 * tenant does not.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class Location 
{
	private String name = null;
	/**
	 * The same table is handed to tenantContainer in the constructor, so every add, remove or
	 * rename done here is seen through the container too.
	 */
	private Hashtable<String, Tenant> tenants = null;
	private ElementContainer tenantContainer = null;
	
	private Vector<IPropertyChangeListener> modificationListeners = new Vector<IPropertyChangeListener>();
	
	public Location(String name)
	{
		this.name = name;
		this.tenants = new Hashtable<String, Tenant>(); 
		this.tenantContainer = new ElementContainer(this, ElementContainer.Type.TENANT, this.tenants);
	}
	
	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		// The old name is captured before the assignment so the event can carry both values.
		String oldValue = new String(this.name);
		this.name = name;
		this.broadcastModification("locationNameUpdated", oldValue, name);
	}
	
	public void addTenant(String tenant, SocketMessageParser properties)
	{
		// A name already present is ignored, with no new Tenant and no event. The event's old
		// value slot carries the properties, not a previous value.
		if (!this.tenants.containsKey(tenant))
		{
			Tenant t = new Tenant(tenant, this);
			this.tenants.put(tenant, t);
			
			this.broadcastModification("tenantAddedToLocation", properties, t);
		}
	}   
	
	public void removeTenant(String tenant)
	{
		if (this.tenants.containsKey(tenant))
		{
			this.tenants.remove(tenant);
			this.broadcastModification("tenantRemovedFromLocation", null, tenant);
		}
	} 

	public void renameTenant(String oldName, String newName)
	{
		Tenant t = null;
		
		// Re-keys the tenant without broadcasting. If newName is already a key, put replaces that
		// entry.
		if ((t = this.tenants.get(oldName)) != null)
		{
			t.setName(newName);
			this.tenants.remove(oldName);
			this.tenants.put(newName, t);
		}
	} 
	
	public Hashtable<String, Tenant> getTenants()
	{
		return this.tenants;
	}
	
	public ElementContainer getTenantContainer()
	{
		return this.tenantContainer;
	}
	
	public Tenant getTenant(String tenant)
	{
		return tenants.get(tenant);
	}
	
	public void openLocationPropertyWindow(SocketMessageParser properties)
	{
		this.broadcastModification("openLocationPropertyWindow", null, properties);
	}
	
	public void reenableTenantAddActionButton(String tenant)
	{
		this.broadcastModification("reenableTenantAddActionButton", null, tenant);
	}
	
	public void updateAsteriskConnectionStatus(boolean connected)
	{
		this.broadcastModification("updateLocationAsteriskConnectionStatus", null, new Boolean(connected));
	}
	
	public void updateVoiceMailAgentConnectionStatus(boolean connected)
	{
		this.broadcastModification("updateVoiceMailAgentConnectionStatus", null, new Boolean(connected));
	}	
	
	public void addModificationListener(IPropertyChangeListener listener)
	{
		// Listeners are compared with equals, so registering the same one twice still gives one
		// call per event.
		if (!this.modificationListeners.contains(listener))
		{
			this.modificationListeners.add(listener);
		}
	}
	
	public void removeModificationListener(IPropertyChangeListener listener)
	{
		this.modificationListeners.remove(listener);
	}	
	
	private void broadcastModification(String type, Object oldValue, Object newValue)
	{
		Enumeration<IPropertyChangeListener> e = this.modificationListeners.elements();
		
		while (e.hasMoreElements())
		{
			// Each listener gets its own event instance, with this location as source, in
			// registration order.
			e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}	
	}
}
