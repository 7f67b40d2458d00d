package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * This is the class that represents a meetme room
 *
 */
public class MeetMeRoom {

	private String name = null;
	private String number = null;
	private Profile profile = null;
	private boolean temp = false;
	private boolean display = true;
	private String owner = null;
	private boolean privateMode = false;
	/**
	 * Users are keyed by user number (the room argument of addUser). Hashtable rejects null keys
	 * and values.
	 */
	private Hashtable users = null;
	private Vector listeners = null;

	/**
	 * Constructor for MeetMeRoom
	 * 
	 * @param number The room number
	 * @param name The name of this room
	 * @param temp Boolean to denote if this room is temperary
	 * @param display Boolean to denote if this room is to be displayed in the meetme room view
	 * @param owner The user that is the owner of this room
	 * @param privateMode Boolean to denote if this room is private/locked
	 * @param profile Associated profile for the added meetme room
	 */
	public MeetMeRoom(String number, String name, boolean temp, boolean display, String owner, boolean privateMode, Profile profile) {

		//Set values
		this.name = name;
		this.number = number;
		this.temp = temp;
		this.profile = profile;
		this.display = display;
		this.owner = owner;
		this.privateMode = privateMode;
		users = new Hashtable();
		listeners = new Vector();
	}
	
	/**
	 * Method to set the name of the room
	 * 
	 * @param name The name of the room
	 */
	public void setName(String name) {
		//Set name if different
		if (!this.name.equals(name)) {
			// Reached only when the name differs. The current name must be non-null or the check
			// above throws.
			String oldName = this.name; 
			this.name = name;
			//Notify Listeners
			notifyListeners("meetMeRoomNameUpdated", oldName, name);
		}
	}
	
	/**
	 * Method to get the name of the room
	 * 
	 * @return the name of the room
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Method to set the number of the room
	 * 
	 * @param number The number of the room
	 */
	public void setNumber(String number) {
		//Set number if different
		if (!this.number.equals(number)) {
			// Reached only when the number differs. The current number must be non-null or the
			// check above throws.
			String oldNumber = this.number;
			this.number = number;
			//Notify Listeners
			notifyListeners("meetMeRoomNumberUpdated", oldNumber, number);
		}
	}
	
	/**
	 * Method to get the number of the room
	 * 
	 * @return The room number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * Method to get the asosiated profile for this room. 
	 * 
	 * @return User profile
	 */
	public Profile getProfile() {
		return profile;
	}
	
	
	/**
	 * Method to get TempRoom boolen
	 * 
	 * @return Temperary room boolen
	 */
	public boolean isTemp() {
		return temp;
	}
	
	/**
	 * 
	 * Method to denote that this is a private room
	 * @param privateMode Boolean to private mode
	 * 
	 */
	public void setPrivateMode(boolean privateMode) {
		//Only change and notify if value is different
		if (this.privateMode != privateMode) {
			this.privateMode = privateMode;
			// Only the new value is sent. The old value is always null here.
			notifyListeners("privateModeUpdated", null, new Boolean(privateMode));
		}
	}
	
	/**
	 * Method to determine if this is a private room
	 * 
	 * @return Boolean to indicate if this is a private room
	 */
	public boolean getPrivateMode() {
		return privateMode;
	}
	
	/**
	 * Method to get the owner (user name) of this room
	 * 
	 * @return The user name for the owner of thhe room. 
	 */
	public String getOwner() {
		return owner;
	}
	
	/**
	 * Method to add a user to this room
	 * 
	 * @param room The user number used as the key in the users table
	 * @param channelId The channel id of the user
	 * @param callerIdName The caller id name of the user
	 * @param callerIdNumber The caller id number of the user
	 * @param timeJoined Seconds since the user joined
	 * @param isMuted Boolean to denote if the user is muted
	 */
	public void addUser(String room, String channelId, String callerIdName, String callerIdNumber, long timeJoined, boolean isMuted) {
		//Do not add clients that already exist
		if (!users.containsKey(room)) {
			
			// A user number already present is ignored, with no event. timeJoined is seconds since
			// joining; for example, 90 gives now minus 90,000 ms as the join time.
			Date currentTime = new Date();
			long currentTimeMillis = currentTime.getTime();
			long durationInMillis = (timeJoined * 1000);
			long eventTime = currentTimeMillis - durationInMillis;

			// The room is passed twice: once as parentRoom, which is not stored, and once as room,
			// which the user keeps.
			MeetMeUser user = new MeetMeUser(this, room, channelId, callerIdName, callerIdNumber, eventTime, isMuted, this);
			//Add user to room
			users.put(room, user);
			//Notify listeners
			notifyListeners("userAddedToMeetMeRoom", null, user);
		}
	}
	
	/**
	 * Method to remove a user from this room
	 * 
	 * @param room The user number used as the key in the users table
	 */
	public void removeUser(String room) {
		//Remove clients if in the hash table
		if (users.containsKey(room)) {
			//Remove user from room
			users.remove(room);
			//Notify listeners
			notifyListeners("userRemovedFromMeetMeRoom", null, room);
		}
	}
	
	/**
	 * Method to update if a room user is mutted or not
	 * 
	 * @param room The user number used to track the user in the hash table
	 * @param isMuted The mute status for the user
	 */
	public void setUserMuteStatus(String room, boolean isMuted) {
		//Handel null pointer
		MeetMeUser user = (MeetMeUser)users.get(room);
		// An unknown user number is ignored without any event.
		if (user != null) {
			//Call into user object
			user.setMuteStatus(isMuted);
		}
	}
	
	/**
	 * Updates the caller id of one user by writing its public fields directly. The stored caller
	 * id must be non-null. Room listeners get an event with null values, and the user's own
	 * listeners are not told.
	 */
	public void updateUserCallerId(String room, String callerIdName, String callerIdNumber) {
		//Handel null pointer
		MeetMeUser user = (MeetMeUser)users.get(room);
		if (user != null) {
			//Set id if it has changed
			if (user.callerIdName.equals(callerIdName) && user.callerIdNumber.equals(callerIdNumber)) {
				return;
			} else {
				//Update user
				user.callerIdName = callerIdName;
				user.callerIdNumber = callerIdNumber;
				//Notify listeners
				notifyListeners("userCallerIdUpdated", null, null );
			}
		}
	}
	
	/**
	 * Method to get the list of users
	 * @return Hashtable of users
	 */
	public Hashtable getUsers() {
		// Returns the internal table itself. Adding or removing through it sends no events.
		return users;
	}

	/**
	 * Method to determine of room is to be displayed in list or not
	 * 
	 * @return Boolean to denote if user is to be displayed or not
	 */
	public boolean getDisplay() {
		return display;
	}
	
	/**
	 * Method to set boolean if room is to be displayed or not
	 * @param display Boolean to denote if the room is to be displayed
	 */
	public void setDisplay(boolean display) {
		//Notify if changed
		if (this.display != display) {
			this.display = display;
			// Only the new value is sent. The old value is always null here.
			notifyListeners("displayUpdated", null, Boolean.valueOf(display));
		}
	}
	
	/**
	 * Changes no state. It only hands the parser to room listeners as the event's new value.
	 */
	public void openMeetMeRoomOptionWindow(SocketMessageParser messageParser) {
		//Notify listeners
		notifyListeners("openMeetMeRoomOptionWindow", null, messageParser);
	}
	
	public void addMeetMeRoomModificationListener (IPropertyChangeListener listener){
	    if (listeners.contains(listener)) return;
	    // Duplicates are ignored, so each listener gets a single event per change.
	    listeners.add(listener);
	}

	public void removeMeetMeRoomModificationListener (IPropertyChangeListener listener){
		listeners.remove(listener);
	}

	private void notifyListeners (String property, Object oldValue, Object newValue) {

	    for (Enumeration elements = listeners.elements() ; elements.hasMoreElements() ;) {
	    	IPropertyChangeListener l = (IPropertyChangeListener)elements.nextElement();
	    	// Each listener gets its own event, with this room as the source.
	    	l.propertyChange(new PropertyChangeEvent (this, property, oldValue, newValue));
	    }
	}	

	/**
	 * This is the class that represents a user in a meetme room
	 *
	 */
	public static class MeetMeUser {
		
		/**
		 * These fields are public and are written by MeetMeRoom without going through the user's
		 * listeners.
		 */
		public String userNumber = null;
		public String channelId = null;
		public String callerIdName = null;
		public String callerIdNumber = null;
		/**
		 * Epoch milliseconds at which the user joined, as worked out in MeetMeRoom.addUser.
		 */
		public long eventTime = 0;
		public boolean muted = false;
		public MeetMeRoom room = null;
		private Vector listeners = null;

		/**
		 * Constructor for MeetMeUser
		 * @param parentRoom The room creating this user (not stored)
		 * @param userNumber The user number
		 * @param channelId The channel id associated with this user
		 * @param callerIdName The user callerIdName
		 * @param callerIdNumber The user callerIdNumber
		 * @param eventTime The event time
		 * @param muted Boolean to denote if user is muted
		 * @param room The room this user belongs to
		 */
		public MeetMeUser(MeetMeRoom parentRoom, String userNumber, String channelId, String callerIdName, String callerIdNumber, long eventTime, boolean muted, MeetMeRoom room) {
			// Set values
			this.userNumber = userNumber;
			this.channelId = channelId;
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			this.eventTime = eventTime;
			this.muted = muted;
			this.room = room;
			listeners = new Vector();
		}
		
		/**
		 * Method to update if the user is mutted or not
		 * 
		 * @param isMuted The mute status
		 */
		public void setMuteStatus(boolean isMuted) {
			// Only a real change notifies. Events go to listeners on this user, not the room, with
			// the user as the source.
			if (muted != isMuted) {
				muted = isMuted;
				//Notify listeners
				Boolean mutedValue = Boolean.valueOf(muted);
				Enumeration elements = listeners.elements();
				while(elements.hasMoreElements()){
					IPropertyChangeListener l = (IPropertyChangeListener)elements.nextElement();
					l.propertyChange(new PropertyChangeEvent(this, "muteStatusUpdated", null, mutedValue));
				}	
			}
		}

		/**
		 * Method to add a listener for user modifications
		 * @param listener The listener to add
		 */
		public void addUserModificationListener (IPropertyChangeListener listener){
		    if (listeners.contains(listener)) return;
		    listeners.add(listener);
		}

		/**
		 * Method to remove a listener for user modifications
		 * @param listener The listener to remove
		 */
		public void removeUserModificationListener (IPropertyChangeListener listener){
			listeners.remove(listener);
		}

	}
}
