package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * This class defines a user availability status.
 * 
 */
public class UserAvailabilityStatus implements Comparable<UserAvailabilityStatus> {
	
	/**
	 * The user availability status type.
	 */
	public enum UserAvailabilityStatusType {
		AVAILABLE,
		UNAVAILABLE,
		OUT
	}
	
	/**
	 * The name of this user availability status.
	 */
	private String name = null;
	
	/**
	 * The type of this user availability status.
	 */
	private UserAvailabilityStatusType type = null;
	
	/**
	 * A list of listeners who wish to be notified of modifications to this user availability status.
	 */
	private Vector<IPropertyChangeListener> userAvailabilityStatusModificationListeners = null;
	
	
	/**
	 * Constructor.
	 * 
	 * @param	name	The name of the user availability status.
	 * @param	type	The type of the user availability status.
	 */
	public UserAvailabilityStatus(String name, UserAvailabilityStatusType type) {
		this.name = name;
		this.type = type;
		
		this.userAvailabilityStatusModificationListeners = new Vector<IPropertyChangeListener>();
	}
	
	
	/**
	 * Returns the name of this user availability status.
	 * 
	 * @return	The name of the user availability status.
	 */
	public String getName() {
		return this.name;
	}
	
	
	/**
	 * Sets the name of this user availability status.
	 * 
	 * @param	name	The new name of the user availability status.
	 */
	public void setName(String name) {
		// Compares references, not contents, so a new String equal to the current name still fires
		// the update event; null is handled on both sides.
		if (this.name != name) {
			String oldName = this.name;
			this.name = name;
			
			this.broadcastUserAvailabilityStatusModification("userAvailabilityStatusNameUpdated", oldName, name);
		}
	}
	
	
	/**
	 * Returns the type of this user availability status.
	 * 
	 * @return	The type of the user availability status.
	 */
	public UserAvailabilityStatusType getType() {
		return this.type;
	}
	
	
	/**
	 * Sets the type of this user availability status.
	 * 
	 * @param	type	The new type of the user availability status.
	 */
	public void setType(UserAvailabilityStatusType type) {
		// Enum constants are singletons, so this fires only on a real type change, including to or
		// from null.
		if (this.type != type) {
			UserAvailabilityStatusType oldType = this.type;
			this.type = type;
			
			this.broadcastUserAvailabilityStatusModification("userAvailabilityStatusTypeUpdated", oldType, type);
		}
	}
	
	
	/**
	 * Adds a listener which wishes to be notified of changes to this user availability status.
	 * 
	 * @param	userAvailabilityStatusModificationListener	The listener in question.
	 */
	public void addUserAvailabilityStatusModificationListener(IPropertyChangeListener userAvailabilityStatusModificationListener) {
		// Duplicates are ignored, so each listener gets one event per change.
		if (!this.userAvailabilityStatusModificationListeners.contains(userAvailabilityStatusModificationListener)) {
			this.userAvailabilityStatusModificationListeners.add(userAvailabilityStatusModificationListener);
		}
	}
	
	
	/**
	 * Removes the listener from the list of those who need to know about user availability status changes.
	 * 
	 * @param	userAvailabilityStatusModificationListener	The listener in question.
	 */
	public void removeUserAvailabilityStatusModificationListener(IPropertyChangeListener userAvailabilityStatusModificationListener) {
		this.userAvailabilityStatusModificationListeners.remove(userAvailabilityStatusModificationListener);
	}
	
	
	/**
	 * Broadcasts the occurrence of a user availability status modification to all registered listeners.
	 * 
	 * @param	type		The type of the property associated with the modification.
	 * @param	oldValue	The old value of whatever property was modified.
	 * @param	newValue	The new value of whatever property was modified.
	 */
	private void broadcastUserAvailabilityStatusModification(String type, Object oldValue, Object newValue) {
		// Each listener gets its own event, with this status as the source and old and new values
		// in the order passed in.
		for (Enumeration<IPropertyChangeListener> e = this.userAvailabilityStatusModificationListeners.elements(); e.hasMoreElements();) {
			e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}
	}
	
	
	/**
	 * Compares this user availability status to another one by name.
	 * 
	 * @param	userAvailabilityStatus	The other user availability status being compared to.
	 * 
	 * @return	A negative value if this user availability status is alphabetically before the other,
	 * 			 a positive value if this user availability status is alphabetically after the other,
	 * 			 0 if the two names are the same.
	 */
	@Override
	public int compareTo(UserAvailabilityStatus userAvailabilityStatus) {
		// Orders by name only, case-sensitively, so two statuses with the same name but different
		// types compare as 0; a null name on either side throws NullPointerException.
		return this.name.compareTo(userAvailabilityStatus.name);
	}
}
