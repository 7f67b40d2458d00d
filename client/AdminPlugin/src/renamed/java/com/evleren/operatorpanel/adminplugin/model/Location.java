/*
 * Holds a location's name and its tenants, one ElementGroup per tenant name, and reports changes
 * to registered JFace property-change listeners. Every mutator and UI request goes through fire,
 * which hands each listener, in registration order, a fresh PropertyChangeEvent with this location
 * as source. The tenants table is shared by reference with the LocationModel built in the
 * constructor and with callers of getTenants, so all of them see the same live contents.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public final class Location
{
	private String name = null;
	/**
	 * Keyed by tenant name; as a Hashtable it rejects null keys and values.
	 */
	private Hashtable tenants = null;
	private LocationModel model = null;
	private Vector listeners = new Vector();

	// Constructor
  public Location(String s)
	{
		name = null;
		tenants = null;
		model = null;
		name = s;
		tenants = new Hashtable();
		model = new LocationModel(this, ModelKey.TENANT, tenants);
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String s)
	{
		// Copies the old name for the event, so the current name must be non-null here or the copy
		// throws.
		String s1 = new String(name);
		name = s;
		fire("locationNameUpdated", s1, s);
	}

	public final void addTenant(String s, ServerResponse serverresponse)
	{
		// A tenant name already present is ignored and fires no event.
		if(!tenants.containsKey(s))
		{
			ElementGroup elementgroup = new ElementGroup(s, this);
			tenants.put(s, elementgroup);
			fire("tenantAddedToLocation", serverresponse, elementgroup);
		}
	}

	public final void removeTenant(String s)
	{
		if(tenants.containsKey(s))
		{
			tenants.remove(s);
			fire("tenantRemovedFromLocation", null, s);
		}
	}

	public final void renameTenant(String s, String s1)
	{
		// Renaming an unknown tenant does nothing; no event is fired, and an existing entry under
		// the new name is replaced.
		ElementGroup elementgroup = (ElementGroup)tenants.get(s);
		if(elementgroup != null)
		{
			elementgroup.setName(s1);
			tenants.remove(s);
			tenants.put(s1, elementgroup);
		}
	}

	public final Hashtable getTenants()
	{
		return tenants;
	}

	public final LocationModel getModel()
	{
		return model;
	}

	public final ElementGroup getTenant(String s)
	{
		return (ElementGroup)tenants.get(s);
	}

	public final void openPropertyWindow(ServerResponse serverresponse)
	{
		fire("openLocationPropertyWindow", null, serverresponse);
	}

	public final void reenableTenantAddButton(String s)
	{
		fire("reenableTenantAddActionButton", null, s);
	}

	public final void setAsteriskConnected(boolean flag)
	{
		fire("updateLocationAsteriskConnectionStatus", null, new Boolean(flag));
	}

	public final void addPropertyChangeListener(IPropertyChangeListener ipropertychangelistener)
	{
		// Adding a listener that is already registered has no effect, so it is never notified
		// twice.
		if(!listeners.contains(ipropertychangelistener))
			listeners.add(ipropertychangelistener);
	}

	public final void removePropertyChangeListener(IPropertyChangeListener ipropertychangelistener)
	{
		listeners.remove(ipropertychangelistener);
	}

	private void fire(String s, Object obj, Object obj1)
	{
		IPropertyChangeListener ipropertychangelistener;
		// The update clause delivers the event after the body fetches each listener, so each
		// listener is called exactly once per fire.
		for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ipropertychangelistener.propertyChange(new PropertyChangeEvent(this, s, obj, obj1)))
	    ipropertychangelistener = (IPropertyChangeListener)enumeration.nextElement();

	}
}
