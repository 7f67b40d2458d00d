/*
 * Holds one parked call's caller, parker, lot and note details, plus the time parking began and
 * the owning profile. Only setNote notifies listeners: it fires a "noteUpdated"
 * PropertyChangeEvent carrying the old and new note to every registered IPropertyChangeListener,
 * while the other setters change their fields silently.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * class to represent a parked call
 */
public class ParkedCall {

	// unique id
	private String id = null;
	
	// name of channel target 
	private String name = null;
	
	// number of call target 
	private String number = null;
	
	// name of channel who is parked call 
	private String parkedByName = null;
	
	// number of channel who is parked call 
	private String parkedByNumber = null;
	
	// parked lot number 
	private String lotNumber = null;
	
	// note attached to the parked call
	private String note = null;
	
	// calculated parked time 
	private long parkTime = 0;
	
	private Profile profile = null;
	
	// listener for the model
	Vector<IPropertyChangeListener> parkedCallModificationListeners = null;
	
	
	public ParkedCall(String id, String name, String number, String parkedByName, String parkedByNumber, String lotNumber, String note, long parkTime, Profile profile) {
		this.id = id;
		this.name = name;
		this.number = number;
		this.parkedByName = parkedByName;
		this.parkedByNumber = parkedByNumber;
		this.lotNumber = lotNumber;
		this.note = note;
		// The parkTime argument is the number of seconds the call has already been parked; it
		// becomes the epoch milliseconds when parking began, e.g. 30 gives now minus 30000 ms.
		this.parkTime = new Date().getTime() - (parkTime * 1000);
		this.profile = profile;
		parkedCallModificationListeners = new Vector<IPropertyChangeListener>();
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		String oldValue = this.note;
		this.note = note;
		broadcastParkedCallModification("noteUpdated", oldValue, note);
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getParkedByName() {
		return parkedByName;
	}

	public void setParkedByName(String parkedByName) {
		this.parkedByName = parkedByName;
	}

	public String getParkedByNumber() {
		return parkedByNumber;
	}

	public void setParkedByNumber(String parkedByNumber) {
		this.parkedByNumber = parkedByNumber;
	}

	public long getParkTime() {
		return parkTime;
	}

	/**
	 * Stores the value as given, with no seconds conversion, so it must already be an epoch
	 * millisecond start time to match what the constructor keeps.
	 */
	public void setParkTime(long parkTime) {
		this.parkTime = parkTime;
	}
	
	public Profile getProfile() {
		return profile;
	}
	
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
	
	// --- add listener registration methods
	
	public void addParkedCallModificationListener(IPropertyChangeListener listener) {
		// A listener already in the list is not added again, so it is notified once per change.
		if (!parkedCallModificationListeners.contains(listener)) {
			parkedCallModificationListeners.add(listener);
		}
	}
	
	public void removeParkedCallModificationListener(IPropertyChangeListener listener) {
		parkedCallModificationListeners.remove(listener);
	}
	
	// broadcast a given event to all registered listeners
	private void broadcastParkedCallModification(String type, Object oldValue, Object newValue) {
		for (Enumeration<IPropertyChangeListener> e = parkedCallModificationListeners.elements(); e.hasMoreElements(); ) {
			// Each listener gets its own PropertyChangeEvent with this call as the source, in
			// registration order.
			e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}
	}

}
