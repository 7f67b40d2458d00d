/*
 * Models one conference room: its number, name, owner and flags, plus the users currently in it,
 * keyed by user number. Room changes go to the room's listener list, while each MeetMeUser keeps a
 * separate list for mute and talking changes. A view that shows those states must therefore
 * register on every user as well as on the room. Setters compare with the current value and stay
 * silent when nothing changes; setName and setNumber need a non-null current value.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * 
 * Utility class for encapuslating information about a conference room
 * 
 */
public class MeetMeRoom
{	
	private String name = null;
	
	private String number = null;
	
	private Profile profile = null;
	
	private boolean temp = false;
	
	private boolean display = true;
	
	private String owner = null;
	
	private boolean privateMode = false;
	
	/**
	 * Keyed by user number; addUser ignores a number already present, so the first channel and
	 * caller id stay.
	 */
	private Hashtable<String,MeetMeUser> users = null;
	
	private Vector<IPropertyChangeListener> meetMeRoomModificationListeners = null;
	
	/**
	 * One participant. Its fields are public and updateUserCallerId writes the caller id directly,
	 * but mute and talking changes go through the setters so that this user's own listeners are
	 * told.
	 */
	public class MeetMeUser
	{	
		public String userNumber = null;
		public String channelId = null;
		public String callerIdName = null;
		public String callerIdNumber = null;
		/**
		 * Epoch milliseconds at which the user joined, as computed by addUser.
		 */
		public long eventTime = 0;
		public boolean muted = false;
		public boolean talking = false;
		public MeetMeRoom room = null;
		
		private Vector<IPropertyChangeListener> userModificationListeners = null;
		
		public MeetMeUser(String userNumber, String channelId, String callerIdName, String callerIdNumber, long eventTime, boolean muted, boolean talking, MeetMeRoom room)
		{
			this.userNumber = userNumber;
			this.channelId = channelId;
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			this.eventTime = eventTime;
			this.muted = muted;
			this.talking = talking;
			this.room = room;
			
			this.userModificationListeners = new Vector<IPropertyChangeListener>();
		}
		
		public void setMuteStatus(boolean muted)
		{
			if(this.muted != muted)
			{
				this.muted = muted;
				// The event source is this MeetMeUser, not the room, and the flag is boxed into
				// the new value.
				broadcastUserModification("muteStatusUpdated", null, muted);
			}
		}
		
		public void setTalkingStatus(boolean talking)
		{
			if(this.talking != talking)
			{
				this.talking = talking;
				broadcastUserModification("talkingStatusUpdated", null, talking);
			}
		}

		public void addUserModificationListener(IPropertyChangeListener listener)
		{
			if(!userModificationListeners.contains(listener))
			{
				userModificationListeners.add(listener);
			}			
		}
		
		public void removeUserModificationListener(IPropertyChangeListener listener)
		{
			userModificationListeners.remove(listener);
		}
		
		private void broadcastUserModification(String type, Object oldValue, Object newValue)
		{
			Enumeration<IPropertyChangeListener> e = userModificationListeners.elements();
			while(e.hasMoreElements())
			{
				e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
			}
		}
	}
	
	/**
	 * Takes the number before the name, the reverse of the field order.
	 */
	public MeetMeRoom(String number, String name, boolean temp, boolean display, String owner, boolean privateMode, Profile profile)
	{
		this.name = name;
		this.number = number;
		this.temp = temp;
		this.profile = profile;
		this.display = display;
		this.owner = owner;
		this.privateMode = privateMode;
					
		this.users = new Hashtable<String,MeetMeUser>();
		
		this.meetMeRoomModificationListeners = new Vector<IPropertyChangeListener>();
	}
	
	public void setName(String name)
	{
		// this.name must be non-null for equals; a null argument counts as a change.
		if(!this.name.equals(name))
		{
			String oldName = this.name;
			this.name = name;
			broadcastMeetMeRoomModification("meetMeRoomNameUpdated", oldName, name);
		}
	}

	public String getName()
	{
		return name;
	}
	
	public void setNumber(String number)
	{
		if(!this.number.equals(number))
		{
			String oldNumber = this.number;
			this.number = number;
			broadcastMeetMeRoomModification("meetMeRoomNumberUpdated", oldNumber, number);
		}
	}
	
	public String getNumber()
	{
		return number;
	}
	
	public Profile getProfile()
	{
		return profile;
	}
	
	public boolean isTemp()
	{
		return temp;
	}

	public void setPrivateMode(boolean privateMode)
	{
		if(this.privateMode  != privateMode)
		{
			this.privateMode  = privateMode;
			broadcastMeetMeRoomModification("privateModeUpdated", null, new Boolean(privateMode));
		}
	}

	public boolean getPrivateMode()
	{
		return privateMode ;
	}
	
	public String getOwner()
	{
		return owner;
	}

	public void addUser(String userNumber, String channelId, String callerIdName, String callerIdNumber, long duration, boolean muted, boolean talking)
	{
		if(!users.containsKey(userNumber))
		{
			// duration is seconds already spent in the room, turned back into a join time: 45
			// seconds at a clock of 2,000,000 ms gives 2,000,000 − 45,000 = 1,955,000.
			long eventTime = new Date().getTime() - (duration * 1000);
			MeetMeUser user = new MeetMeUser(userNumber, channelId, callerIdName, callerIdNumber, eventTime, muted, talking, this);
			users.put(userNumber, user);
			broadcastMeetMeRoomModification("userAddedToMeetMeRoom", null, user);
		}
	}
	
	public void removeUser(String userNumber)
	{
		if(users.containsKey(userNumber))
		{
			users.remove(userNumber);
			broadcastMeetMeRoomModification("userRemovedFromMeetMeRoom", null, userNumber);
		}	
	}
	
	/**
	 * Unknown user numbers are ignored. The change and its event are left to the user, so room
	 * listeners are not told.
	 */
	public void setUserMuteStatus(String userNumber, boolean muted)
	{
		MeetMeUser user = null;
		
		if((user = users.get(userNumber)) != null)
		{
			user.setMuteStatus(muted);
		}
	}
	
	public void setUserTalkingStatus(String userNumber, boolean talking)
	{
		MeetMeUser user = null;
		
		if((user = users.get(userNumber)) != null)
		{
			user.setTalkingStatus(talking);
		}
	}
	
	public void updateUserCallerId(String userNumber, String callerIdName, String callerIdNumber)
	{
		MeetMeUser user = null;
				
		// The stored caller id name and number must be non-null. The event that follows carries
		// neither the user nor the new values.
		if(((user = users.get(userNumber)) != null) && (!user.callerIdName.equals(callerIdName) || !user.callerIdNumber.equals(callerIdNumber)))
		{
			user.callerIdName = callerIdName;
			user.callerIdNumber = callerIdNumber;
			broadcastMeetMeRoomModification("userCallerIdUpdated", null, null);
		}
	}
	
	public Hashtable<String,MeetMeUser> getUsers()
	{
		return users;
	}

	public boolean getDisplay()
	{
		return display;
	}

	public void setDisplay(boolean display)
	{
		if(this.display != display)
		{
			this.display = display;
			broadcastMeetMeRoomModification("displayUpdated", null, display);
		}
	}

	/**
	 * Stores nothing and only forwards the parsed options to room listeners; opening any window is
	 * left to them.
	 */
	public void openMeetMeRoomOptionWindow(SocketMessageParser options)
	{
		broadcastMeetMeRoomModification("openMeetMeRoomOptionWindow", null, options);
	}
	
	public void addMeetMeRoomModificationListener(IPropertyChangeListener listener)
	{
		if(!meetMeRoomModificationListeners.contains(listener))
		{
			meetMeRoomModificationListeners.add(listener);
		}			
	}
	
	public void removeMeetMeRoomModificationListener(IPropertyChangeListener listener)
	{
		meetMeRoomModificationListeners.remove(listener);
	}
	
	/**
	 * Builds a new event for each listener, with the room as source, and calls the listeners one
	 * after another on the caller's thread.
	 */
	private void broadcastMeetMeRoomModification(String type, Object oldValue, Object newValue)
	{
		Enumeration<IPropertyChangeListener> e = meetMeRoomModificationListeners.elements();
		while(e.hasMoreElements())
		{
			e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}
	}
}
