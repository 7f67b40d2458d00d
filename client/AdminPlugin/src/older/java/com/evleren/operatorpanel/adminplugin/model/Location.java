package com.evleren.operatorpanel.adminplugin.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Object for accessing and storing client-side data for a location.
 * 
 * This object holds information about the tenants that roll up under
 * each location, as well as the property sheet for the location node itself.
 */
public final class Location
{
  /** Display name for this location. */
  private String name = null;

  /** Tenant information stored under this location. */
  private Hashtable tenants = null;

  /** Property sheet object stored under this location. */
  private TenantRecord settings = null;

  /** Vector of registered property change listeners. */
  private Vector listeners = null;

  /**
   * Constructor.
   * 
   * @param locName Display name for this location.
   */
  public Location(final String locName)
  {
    //--------------------------------------------------------------
    // Assign the display name and a new tenants Hashtable object.
    //--------------------------------------------------------------
    this.name = locName;
    // This same table is handed to the settings record below, so tenant changes show up there
    // without copying.
    this.tenants = new Hashtable();

    //---------------------------------------------------------------------
    // Set the collection of property change listeners to be empty at first.
    //---------------------------------------------------------------------
    this.listeners = new Vector();

    //---------------------------------------------------------------------
    // Create the property sheet entry object for the location.
    //---------------------------------------------------------------------
    this.settings = new TenantRecord(this, NodeType.TENANT, this.tenants);
  }

  /**
   * Get the display name for this location.
   * 
   * @return Display name for this location.
   */
  public final String getName()
  {
    return this.name;
  }

  /**
   * Set the display name for this location.
   * 
   * @param locName Display name for this location.
   */
  public final void setName(final String locName)
  {
    // The current name must be non-null here; copying a null name throws NullPointerException.
    final String oldName = new String(this.name);
    this.name = locName;
    // Listeners get the old and new names; the event fires even when both are equal.
    this.fireEvent("locationNameUpdated", oldName, locName);
  }

  /**
   * Add a tenant to this location.
   * 
   * @param tName Name of the tenant to be added.
   */
  public final void addTenant(final String tName, final SocketMessage mess)
  {
    //---------------------------------------------
    // Only bother to add the entry if not present.
    //---------------------------------------------
    TenantEntry newTenant = null;

    // A duplicate name is ignored and fires no event. Hashtable rejects a null name with
    // NullPointerException.
    if(!this.tenants.containsKey(tName))
    {
      newTenant = new TenantEntry(tName, this);
      this.tenants.put(tName, newTenant);
      // The socket message rides as the old value and the new entry as the new value.
      this.fireEvent("tenantAddedToLocation", mess, newTenant);
    }
  }

  /**
   * Remove a named tenant.
   * 
   * @param tName Name of the tenant to be removed.
   */
  public final void removeTenant(final String tName)
  {
    if(this.tenants.containsKey(tName))
    {
      this.tenants.remove(tName);
      // Old value is always null; the new value is the removed name, not the entry.
      this.fireEvent("tenantRemovedFromLocation", null, tName);
    }
  }

  /**
   * Rename a tenant.
   * 
   * @param oldName Old Tenant name, used as key in the Hashtable.
   * @param newName New name, to replace the key in the Hashtable.
   */
  public final void renameTenant(final String oldName, final String newName)
  {
    TenantEntry tent = null;
    // An unknown old name does nothing. No event is fired for a rename.
    if((tent = (TenantEntry)this.tenants.get(oldName)) != null)
    {
      tent.setName(newName);
      // The old key goes first, so a rename to the same name keeps the entry; an entry already
      // under the new key is replaced.
      this.tenants.remove(oldName);
      this.tenants.put(newName, tent);
    }
  }

  /**
   * Get the list of tenants registered under this location.
   * 
   * @return List of tenants registered under this location.
   */
  public final Hashtable getTenants()
  {
    // Returns the live table, so callers' changes affect this location and its settings record.
    return this.tenants;
  }

  /**
   * Get the property sheet object for this location node.
   * 
   * @return Property sheet object for this location node.
   */
  public final TenantRecord getSettings()
  {
    return this.settings;
  }

  /**
   * Get a tenant entry associated with this location.
   * 
   * @param tName Name of the tenant.
   * @return Tenant entry, if one exists for the location.
   */
  public final TenantEntry getTenant(final String tName)
  {
    return (TenantEntry)this.tenants.get(tName);
  }

  /**
   * Notify listeners that a property sheet should be opened with this
   * location's tenant information.
   * 
   * @param message SocketMessage object passed on to the listeners.
   */
  public final void openPropertyWindow(final SocketMessage message)
  {
    this.fireEvent("openLocationPropertyWindow", null, message);
  }

  /**
   * Notify listeners that the add action button on the view should be reenabled.
   * 
   * @param tenName Name passed on to the listeners.
   */
  public final void reenableTenantAddButton(final String tenName)
  {
    this.fireEvent("reenableTenantAddActionButton", null, tenName);
  }

  /**
   * Update the status for the location's Asterisk connection.
   * 
   * @param isConnected New status for the Asterisk connection.
   */
  public final void setAsteriskStatus(final boolean isConnected)
  {
    // Old value is always null; the status travels as a Boolean in the new value.
    this.fireEvent("updateLocationAsteriskConnectionStatus", null, new Boolean(isConnected));
  }

  /**
   * Update the status for the location's Voice Mail Agent connection.
   * 
   * @param isConnected New status for the Voice Mail Agent connection.
   */
  public final void setVoiceMailStatus(final boolean isConnected)
  {
    this.fireEvent("updateVoiceMailAgentConnectionStatus", null, new Boolean(isConnected));
  }

  /**
   * Add a property change listener to the list.
   * 
   * @param listener Listener object to be triggered when the event is fired.
   */
  public final void addListener(final IPropertyChangeListener listener)
  {
    // Equal listeners are added only once, so a repeated call changes nothing.
    if(!this.listeners.contains(listener))
    {
      this.listeners.add(listener);
    }
  }

  /**
   * Remove a property change listener from the list.
   * 
   * @param listener Listener object to be triggered when the event is fired.
   */
  public final void removeListener(final IPropertyChangeListener listener)
  {
    this.listeners.remove(listener);
  }

  /**
   * Send a property change event out to all the listeners on the list.
   * 
   * @param eventName Event identifier name of this event.
   * @param oldValue Old value.
   * @param newValue New value.
   */
  private void fireEvent(final String eventName, final Object oldValue, final Object newValue)
  {
    // Listeners are called in registration order on the caller's thread, each with its own event
    // object; an exception from one stops delivery to the rest.
    final Enumeration e = this.listeners.elements();
    while(e.hasMoreElements())
    {
      ((IPropertyChangeListener)e.nextElement()).propertyChange(new PropertyChangeEvent(this, eventName, oldValue, newValue));
    }
  }
}
