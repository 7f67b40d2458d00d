/*
 * Holds one call on hold: its id, caller id, note, owning profile and the epoch time at which the
 * hold began. Note and caller id changes are reported to registered JFace listeners as
 * PropertyChangeEvents; the other setters change fields without any event.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * 
 * Utility class for encapuslating information about a held call
 * 
 */
public class HeldCall
{	
	private String id = null;
	
	private String name = null;
	
	private String number = null;
	
	private String note = null;
	
	/**
	 * Epoch milliseconds at which the hold began, not a duration.
	 */
	private long timeHeld = 0;
	
	private Profile profile = null;
	
	Vector<IPropertyChangeListener> heldCallModificationListeners = null;
	
	public HeldCall(String id, String name, String number, String note, long timeHeld, Profile profile)
	{
		this.id = id;
		this.name = name;
		this.number = number;
		this.note = note;
		// The argument is seconds already on hold: 30 seconds at a clock of 1,000,000 ms gives
		// 1,000,000 − 30,000 = 970,000.
		this.timeHeld = new Date().getTime() - (timeHeld * 1000);
		this.profile = profile;
		this.heldCallModificationListeners = new Vector<IPropertyChangeListener>();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		String oldNote = this.note;
		this.note = note;
		broadcastHeldCallModification("noteUpdated", oldNote, note);
	}
	
	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public Profile getProfile()
	{
		return profile;
	}

	public void setProfile(Profile profile)
	{
		this.profile = profile;
	}
	
	public long getTimeHeld()
	{
		return timeHeld;
	}

	/**
	 * Stores the value as given, with no seconds conversion, so callers must pass epoch
	 * milliseconds.
	 */
	public void setTimeHeld(long timeHeld)
	{
		this.timeHeld = timeHeld;
	}
	
	public void updateCallerId(String callerIdName, String callerIdNumber)
	{
		// The current name and number must be non-null for equals; an event fires only when either
		// of them differs.
		if(!this.name.equals(callerIdName) || !this.number.equals(callerIdNumber))
		{
			this.name = callerIdName;
			this.number = callerIdNumber;
			// Both values are null, so listeners read getName and getNumber for the new caller id.
			broadcastHeldCallModification("callerIdUpdated", null, null);
		}
	}
	
	public void addHeldCallModificationListener(IPropertyChangeListener listener)
	{
		if(!heldCallModificationListeners.contains(listener))
		{
			heldCallModificationListeners.add(listener);
		}			
	}
	
	public void removeHeldCallModificationListener(IPropertyChangeListener listener)
	{
		heldCallModificationListeners.remove(listener);
	}
	
	private void broadcastHeldCallModification(String type, Object oldValue, Object newValue)
	{
		Enumeration<IPropertyChangeListener> e = heldCallModificationListeners.elements();
		while(e.hasMoreElements())
		{
			e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}
	}
}
