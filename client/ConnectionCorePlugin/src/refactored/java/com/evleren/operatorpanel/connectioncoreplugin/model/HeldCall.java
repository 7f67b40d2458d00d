package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Model of one call on hold. timeHeld stores the moment the hold began as epoch milliseconds, not
 * how long the call has been held.
 */
public class HeldCall {

	private String id = null;
	private String name = null;
	private String number = null;
	private String note = null;
	private long timeHeld = 0;
	private Profile profile = null;
	private Vector listeners = null;
	
	/**
	 * Constructor for HeldCall object
	 * @param id ID
	 * @param name name
	 * @param number number
	 * @param note note
	 * @param timeHeld held time in seconds
	 * @param profile Associated profile for the held call
	 */
	public HeldCall(String id, String name, String number, String note, long timeHeld, Profile profile) {
		//Set values
		this.id = id;
		this.name = name;
		this.number = number;
		this.note = note;

		// Set held time
		Date currentTime = new Date();
		long currentTimeMillis = currentTime.getTime();
		// Turns seconds already on hold into a start time. For example, timeHeld 30 gives now
		// minus 30,000 ms.
		this.timeHeld = currentTimeMillis - (timeHeld*1000);
		
		this.profile = profile;
		listeners = new Vector();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		// A note event is sent even when the new note equals the old one.
		String oldNote = this.note;
		this.note = note;
		//Update old info with new info
		notifyListeners("noteUpdated", oldNote, note);
	}

	/**
	 * @return the extension
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param extension the extension to set
	 */
	public void setNumber(String extension) {
		this.number = extension;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the profile
	 */
	public Profile getProfile() {
		return profile;
	}

	/**
	 * @param profile the profile to set
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * @return the timeHeld
	 */
	public long getTimeHeld() {
		return timeHeld;
	}

	/**
	 * @param timeHeld the timeHeld to set
	 */
	public void setTimeHeld(long timeHeld) {
		// The value is stored as given, so callers must pass epoch milliseconds, not seconds as
		// the constructor takes.
		this.timeHeld = timeHeld;
	}

	/**
	 * Method to update callerId
	 * @param name The updated name
	 * @param number The updated number
	 */
	public void updateCallerId(String name, String number) {
		// The stored name and number must be non-null or this throws. A null argument counts as a
		// change.
		if (this.name.equals(name) && this.number.equals(number)) {
			return;
		} else {
			this.name = name;
			this.number = number; 
			// The event carries no old or new values, so listeners must read getName and getNumber
			// again.
			notifyListeners("callerIdUpdated", null, null);
		}
	}
	
	/**
	 * This is a method to add listener to held call
	 * @param listener listener
	 */
	public void addHeldCallModificationListener (IPropertyChangeListener listener){
	    // Duplicates are ignored, so each listener gets a single event per change.
	    if (listeners.contains(listener)) return;
	    listeners.add(listener);
	}

	/** 
	 * This is a method to remove held call listener
	 * @param listener The held call listener to remove
	 */
	public void removeHeldCallModificationListener (IPropertyChangeListener listener){
		listeners.remove(listener);
	}

	/** 
	 * Notify listeners of held call modifications
	 * @param property The property being updated
	 * @param oldValue The old value of the property
	 * @param newValue The new value of the property
	 */
	private void notifyListeners (String property, Object oldValue, Object newValue) {

	    for (Enumeration elements = listeners.elements() ; elements.hasMoreElements() ;) {
	    	IPropertyChangeListener l = (IPropertyChangeListener)elements.nextElement();
	    	// Each listener gets its own event, with this held call as the source.
	    	l.propertyChange(new PropertyChangeEvent (this, property, oldValue, newValue));
	    }
	}

}
