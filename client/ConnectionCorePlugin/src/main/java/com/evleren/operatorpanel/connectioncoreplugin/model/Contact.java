/*
 * A mutable holder of one contact's fields plus a listener list. The setters change fields without
 * notifying anyone. A caller sets what changed and then calls fireUpdate once, which sends each
 * registered listener a "contactUpdated" event. The event carries no old or new values, so
 * listeners must reread the contact.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * A contact of a profile's shared contact list, as the server holds it.
 */
public class Contact
{
	private Profile profile = null;

	/**
	 * The id has no setter, so it never changes after construction.
	 */
	private String id = null;

	private String firstName = null;

	private String lastName = null;

	private String phoneNumber = null;

	private String note = null;

	/**
	 * A package-visible Vector, so add and remove are synchronized; add keeps it free of
	 * duplicates.
	 */
	Vector<IPropertyChangeListener> contactModificationListeners = null;

	public Contact(Profile profile, String id, String firstName, String lastName, String phoneNumber, String note)
	{
		this.profile = profile;
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.phoneNumber = phoneNumber;
		this.note = note;
		this.contactModificationListeners = new Vector<IPropertyChangeListener>();
	}

	public Profile getProfile()
	{
		return profile;
	}

	public String getId()
	{
		return id;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	/**
	 * Tells the listeners ("contactUpdated", the contact as source) that the setters have run.
	 */
	public void fireUpdate()
	{
		// Vector's Enumeration does not fail fast, so a listener added or removed during the loop
		// does not throw.
		Enumeration<IPropertyChangeListener> e = contactModificationListeners.elements();
		while(e.hasMoreElements())
		{
			e.nextElement().propertyChange(new PropertyChangeEvent(this, "contactUpdated", null, null));
		}
	}

	public void addContactModificationListener(IPropertyChangeListener listener)
	{
		if(!contactModificationListeners.contains(listener))
		{
			contactModificationListeners.add(listener);
		}
	}

	public void removeContactModificationListener(IPropertyChangeListener listener)
	{
		contactModificationListeners.remove(listener);
	}
}
