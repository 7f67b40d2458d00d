package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Model of one parked call. parkTime stores the moment of parking as epoch milliseconds, not a
 * duration.
 */
public class ParkedCall {

	private String id = null;
	private String name = null;
	private String number = null;
	private String parkedByName = null;
	private String parkedByNumber = null;
	private String lotNumber = null;
	private String note = null;
	private long parkTime = 0;
	private Profile profile = null;
	/**
	 * Listeners are only notified from setNote. The other setters change fields silently.
	 */
	private Vector listeners = null;
	
	/**
	 * Constructor for ParkedCall
	 * @param id ID
	 * @param name Name
	 * @param number Number
	 * @param parkedByName parked by name
	 * @param parkedByNumber parked by number
	 * @param lotNumber lot number
	 * @param note Note
	 * @param parkTime Time parked in seconds
	 * @param profile Associated profile for the added parked call
	 */
	public ParkedCall(String id, String name, String number, String parkedByName, String parkedByNumber, String lotNumber, String note, long parkTime, Profile profile) {
		this.id = id;
		this.name = name;
		this.number = number;
		this.parkedByName = parkedByName;
		this.parkedByNumber = parkedByNumber;
		this.lotNumber = lotNumber;
		this.note = note;
		// Set time for the user
		Date currentTime = new Date();
		long currentTimeMillis = currentTime.getTime();
		// Turns seconds already parked into a start time. For example, parkTime 45 gives now minus
		// 45,000 ms.
		this.parkTime = currentTimeMillis - (parkTime*1000); 
		this.profile = profile;
		listeners = new Vector();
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
	 * @return the lotNumber
	 */
	public String getLotNumber() {
		return lotNumber;
	}

	/**
	 * @param lotNumber the lotNumber to set
	 */
	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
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
		// Sends no event, so listeners do not see name changes.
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
		// A note event is sent even when the new note equals the old one, with both values given.
		String oldNote = this.note;
		this.note = note;
		//Update old info with new info
		Enumeration elements = listeners.elements();
		while(elements.hasMoreElements()){
			IPropertyChangeListener l = (IPropertyChangeListener)elements.nextElement();
			// Each listener gets its own event, with this parked call as the source.
			l.propertyChange(new PropertyChangeEvent(this, "noteUpdated", oldNote, note));
		}

	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @return the parkedByName
	 */
	public String getParkedByName() {
		return parkedByName;
	}

	/**
	 * @param parkedByName the parkedByName to set
	 */
	public void setParkedByName(String parkedByName) {
		this.parkedByName = parkedByName;
	}

	/**
	 * @return the parkedByNumber
	 */
	public String getParkedByNumber() {
		return parkedByNumber;
	}

	/**
	 * @param parkedByNumber the parkedByNumber to set
	 */
	public void setParkedByNumber(String parkedByNumber) {
		this.parkedByNumber = parkedByNumber;
	}

	/**
	 * @return the parkTime
	 */
	public long getParkTime() {
		return parkTime;
	}

	/**
	 * @param parkTime the parkTime to set
	 */
	public void setParkTime(long parkTime) {
		// The value is stored as given, so callers must pass epoch milliseconds, not seconds as
		// the constructor takes.
		this.parkTime = parkTime;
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
	 * This is a method to set a property listener
	 * @param listener The listener
	 */
	public void addParkedCallModificationListener (IPropertyChangeListener listener){
	    // Duplicates are ignored, so each listener gets a single event per note change.
	    if (listeners.contains(listener)) return;
	    listeners.add(listener);
	}

	/**
	 * This is a method to remove a property listener
	 * @param listener The listener
	 */
	public void removeParkedCallModificationListener (IPropertyChangeListener listener){
		listeners.remove(listener);
	}
}
