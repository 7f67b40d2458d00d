/*
 * Holds the state of one call on an extension and tells registered listeners about some of its
 * changes. Plain setters update fields silently, while setRecording, setMuted, setOnHold and
 * updateLinkedChannelCallerId fire a PropertyChangeEvent through broadcastCallModification.
 * Listeners are kept in a Vector without duplicates and are called synchronously in registration
 * order. Each listener gets its own event whose source is this call.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class Call {

	/** Call Status
	 * 	LOCAL_LINKED - linked to a local extension
	 *  OUTSIDE_LINKED - linked to an outside party
	 *  QUEUE_LINKED - linked to a local extension within a queue location
	 *  RINGING - ringing but not answered
	 *  PENDING - pending
	 */
	public enum CallStatus { LOCAL_LINKED, OUTSIDE_LINKED, QUEUE_LINKED, RINGING, PENDING };
	
	/**
	 * Holds the constructor's channelName argument.
	 */
	private String id = null;
	private String linkedChannelId = null;
	private String talkingToName = null;
	private String talkingToNumber = null;
	private CallStatus callStatus = null;
	private long linkedTime = 0;
	private Extension extension = null;
	private boolean recording = false;
	private boolean inConference = false;
	/**
	 * Not a constructor argument, so every call starts off hold until setOnHold(true).
	 */
	private boolean onHold = false;
	/**
	 * Set only by the constructor; no setter changes it.
	 */
	private boolean spy = false;
	private boolean muted = false;
	private String userNumber = null;
	private String roomNumber = null;
	
	/**
	 * Created empty in the constructor, so add and remove never see null.
	 */
	Vector<IPropertyChangeListener> callModificationListeners = null;
	
	public Call(String channelName, String linkedChannelId, String talkingToName, String talkingToNumber, CallStatus status, long linkedTime, boolean recording, boolean inConference, boolean spy, boolean muted, String userNumber, String roomNumber, Extension extension){
		this.id = channelName;
		this.linkedChannelId = linkedChannelId;
		this.talkingToName = talkingToName;
		this.talkingToNumber = talkingToNumber;
		this.callStatus = status;
		this.linkedTime = linkedTime;
		this.extension = extension;
		this.recording = recording;
		this.inConference = inConference;
		this.spy = spy;
		this.muted = muted;
		this.userNumber = userNumber;
		this.roomNumber = roomNumber;
		
		this.callModificationListeners = new Vector<IPropertyChangeListener>();
	}

	public CallStatus getCallStatus() {
		return callStatus;
	}
	
	public void setCallStatus(CallStatus status){
		callStatus = status;
	}
	
	public String getTalkingToName() {
		return talkingToName;
	}
	
	public void setTalkingToName(String callerIdName){
		this.talkingToName = callerIdName;
	}

	public String getTalkingToNumber() {
		return talkingToNumber;
	}
	
	public void setTalkingToNumber(String callerIdNumber){
		this.talkingToNumber = callerIdNumber;
	}

	public long getLinkedTime() {
		return linkedTime;
	}
	
	public void setLinkedTime(long time){
		this.linkedTime = time;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getLinkedChannelId(){
		return linkedChannelId;
	}
	
	public void setLinkedChannelId(String linkedChannelId){
		this.linkedChannelId = linkedChannelId;
	}
	
	public Extension getExtension(){
		return extension;
	}
	
	public void setExtension(Extension extension){
		this.extension = extension;
	}
	
	public boolean isRecording(){
		return recording;
	}
	
	public void setRecording(boolean recording){
		this.recording = recording;
		// Fires on every call, even when the value is unchanged, with null as the old value.
		broadcastCallModification("recordingStatusUpdated", null, new Boolean(recording));
	}
	
	public boolean isInConference(){
		return inConference;
	}
	
	public boolean isSpy(){
		return spy;
	}
	
	public void setInConference(boolean value){
		this.inConference = value;
	}
	
	public boolean isMuted(){
		return muted;
	}
	
	public void setMuted(boolean muted){
		boolean oldMuted = this.muted;
		this.muted = muted;
		// Unlike setRecording, this reports both old and new values, and it also fires when they
		// are equal.
		broadcastCallModification("muteStatusUpdated", new Boolean(oldMuted), new Boolean(muted));
	}
	
	public String getUserNumber(){
		return userNumber;
	}
	
	public void setUserNumber(String userNumber){
		this.userNumber = userNumber;
	}
	
	public String getRoomNumber(){
		return roomNumber;
	}
	
	public void setRoomNumber(String roomNumber){
		this.roomNumber = roomNumber;
	}

	public boolean updateLinkedChannelCallerId(String callerIdName, String callerIdNumber) {
		// Both current values must be non-null, since equals is called on them. If both match the
		// new ones, nothing changes and false is returned. Example: current "Ann"/"100", updated
		// to "Ann"/"101", stores both, fires callerIdUpdated with null values and returns true.
		if(this.talkingToName.equals(callerIdName) && this.talkingToNumber.equals(callerIdNumber))
			return false;
		this.talkingToName = callerIdName;
		this.talkingToNumber = callerIdNumber;
		
		broadcastCallModification("callerIdUpdated", null, null);
		return true;
	}

	public boolean isOnHold() {
		return this.onHold;
	}
	
	public void setOnHold(boolean hold){
		// Fires onHoldUpdated only on an actual change, so repeated setOnHold(true) calls notify
		// once.
		if(this.onHold != hold){
			this.onHold = hold;
			broadcastCallModification("onHoldUpdated", null, new Boolean(hold));
		}
	}
	
	public void addCallModificationListener(IPropertyChangeListener listener) {
		// contains uses equals, so a listener already present is not added twice and is notified
		// once per change.
		if(!callModificationListeners.contains(listener))
			this.callModificationListeners.add(listener);
	}

	public void removeCallModificationListener(IPropertyChangeListener listener) {
		// Removing an unregistered listener does nothing.
		this.callModificationListeners.remove(listener);
	}
	
	private void broadcastCallModification(String propertyName, Object oldValue, Object newValue){
		// notify every registered listener of the change
		Enumeration<IPropertyChangeListener> e = this.callModificationListeners.elements();
		while(e.hasMoreElements()){
			IPropertyChangeListener listener = e.nextElement();
			// A fresh event is made for each listener, and the listeners run on the caller's
			// thread before the setter returns.
			listener.propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		}
	}
}
