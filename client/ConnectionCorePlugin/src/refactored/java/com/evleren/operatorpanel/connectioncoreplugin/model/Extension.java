/*
 * Holds the live state of one extension and reports each change to registered listeners as a JFace
 * PropertyChangeEvent named by a string property. Calls are kept twice: in a table keyed by
 * channel id, and in a stack whose index 0 is the newest call. Adding or removing a call, or
 * changing the ringing, pending or registration flags, recomputes one derived ExtensionStatus.
 * Queue membership, logged-in agents and Jabber roster users are kept in separate collections, and
 * the roster users are combined into one Jabber status on request. Events are delivered
 * synchronously on the caller's thread, inside the method that caused them.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.jivesoftware.smack.packet.Presence;

public class Extension {

	//Status fields
	private String extension=null;
	private String name=null;
	private String note=null;
	private long returnTime=0;
	private String email=null;
	private Profile profile=null;
	private UserAvailabilityStatus userAvailabilityStatus=null;
	
	//Transient fields
	private ExtensionStatus extensionStatus=ExtensionStatus.UNREGISTERD;
	private boolean expanded=false;
	private boolean registered=false;
	private boolean doNotDisturb=false;
	private boolean ringing=false;
	private boolean callPending=false;
	
	/**
	 * Maps channel id to Call. It holds the same Call objects as callStack, and addCall and
	 * removeCall update both together.
	 */
	private Hashtable linkedCalls=null;
	/**
	 * Calls ordered newest first. Only the element at index 0 feeds the derived extension status.
	 */
	private Vector callStack=null;
	
	//Agent related data
	private boolean agentLoggedIn=false;
	/**
	 * Maps queue name to a Vector of member strings. A queue's entry is dropped once its last
	 * member is removed.
	 */
	private Hashtable members=null;
	private Vector agents=null;
	
	//Jabber users for this extension
	private Hashtable jabberUsers=null;
	
	//Listeners
	private Vector listeners=null;
	
	/**
	 * All collections are created here, so the add, remove and get methods never meet a null
	 * collection. The derived status starts as UNREGISTERD and registered starts as false,
	 * whatever the arguments are.
	 */
	public Extension(String extension, String name, String email, UserAvailabilityStatus userAvailibilityStatus, String note, long returnTime, boolean agentLoggedIn, Profile profile) {
		super();
		this.extension = extension;
		this.name = name;
		this.email = email;
		this.profile = profile;
		this.userAvailabilityStatus=userAvailibilityStatus;
		this.note=note;
		this.returnTime=returnTime;
		this.agentLoggedIn=agentLoggedIn;
		
		linkedCalls=new Hashtable();
		callStack=new Vector();
		listeners=new Vector();
		members=new Hashtable();
		agents=new Vector();
		jabberUsers=new Hashtable();
	}
	
	public Profile getProfile() {
		return profile ;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}
	
	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		// Fires only when the value actually changes. The current value must be non-null, since
		// equals is called on it.
		if(!this.extension.equals(extension)) {
			String oldExtension=this.extension;
			this.extension = extension;
			firePropertyChange("extensionUpdated",oldExtension,extension);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if(!this.name.equals(name)) {
			String oldName=this.name;
			this.name = name;
			firePropertyChange("nameChanged",oldName,name);
		}
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		if(!this.note.equals(note)) {
			this.note = note;
			// Unlike setName, this passes null as the event's old value.
			firePropertyChange("noteUpdated",null,note);
		}
	}
	
	public long getReturnTime() {
		return returnTime;
	}
	
	public void setReturnTime(long returnTime) {
		if(this.returnTime!=returnTime) {
			this.returnTime=returnTime;
			firePropertyChange("returnTimeUpdated",null,Long.valueOf(returnTime));
		}
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isRegisterd() {
		return registered;
	}

	public void setRegisterd(boolean registered) {
		// XOR is true only when the registration flag flips, and that forces an event even if the
		// derived status stays the same. For example, registering while ringing keeps RINGING but
		// still notifies listeners.
		boolean statusChanged=this.registered^registered;
		this.registered = registered;
		updateExtensionStatus(statusChanged);
	}

	public boolean isDoNotDisturb() {
		return doNotDisturb;
	}

	public void setDoNotDisturb(boolean doNotDisturb) {
		if(this.doNotDisturb!=doNotDisturb) {
			this.doNotDisturb = doNotDisturb;
			firePropertyChange("doNotDisturbUpdated",null,new Boolean(doNotDisturb));
		}
	}
	
	public boolean isRinging() {
		return ringing;
	}

	public void setRinging(boolean ringing) {
		this.ringing = ringing;
		// Always recomputes the status, but fires only if the derived status differs.
		updateExtensionStatus(false);
	}
	
	public boolean isAgentLoggedIn() {
		return agentLoggedIn;
	}

	public void setAgentLoggedIn(boolean agentLoggedIn) {
		if(this.agentLoggedIn!=agentLoggedIn) {
			this.agentLoggedIn = agentLoggedIn;
			firePropertyChange("agentStatusUpdated",null,new Boolean(agentLoggedIn));
		}
	}
	
	public boolean isCallPending() {
		return callPending;
	}

	public void setCallPending(boolean callPending) {
		this.callPending=callPending;
		updateExtensionStatus(false);
	}

	public UserAvailabilityStatus getUserAvailabilityStatus() {
		return userAvailabilityStatus;
	}

	public void setUserAvailabilityStatus(
		UserAvailabilityStatus userAvailabilityStatus) {
		
		UserAvailabilityStatus oldStatus=this.userAvailabilityStatus;
		this.userAvailabilityStatus = userAvailabilityStatus;
		// Fires on every call, even when the new status equals the old one.
		firePropertyChange("userAvailabilityStatusUpdated",oldStatus,userAvailabilityStatus);
	}
	
	/**
	 * Derives the status by priority: ringing, then call pending, then the newest call's link
	 * state, then registration. Example: a registered extension whose newest call is
	 * OUTSIDE_LINKED gets OUTSIDE_LINKED, and once that call is removed it falls back to
	 * REGISTERD. Listeners are told only when the result changes or force is true.
	 */
	private void updateExtensionStatus(boolean force) {
	
		ExtensionStatus oldStatus=extensionStatus;
		if(ringing) {
			extensionStatus=ExtensionStatus.RINGING;
		} else if(callPending) {
			extensionStatus=ExtensionStatus.CALLPENDING;
		} else if(!callStack.isEmpty()) {
			switch(((Call)callStack.get(0)).getCallStatus()) {
				case LOCAL_LINKED: extensionStatus=ExtensionStatus.LOCAL_LINKED;
					break;
				case OUTSIDE_LINKED: extensionStatus=ExtensionStatus.OUTSIDE_LINKED;
					break;
				case QUEUE_LINKED: extensionStatus=ExtensionStatus.QUEUE_LINKED;
					break;
				// When the newest call has any other status, the previous extension status stays
				// in place.
				default:
					break;
			}
		} else if(registered) {
			extensionStatus=ExtensionStatus.REGISTERD;
		} else {
			extensionStatus=ExtensionStatus.UNREGISTERD;
		}
		
		if(oldStatus!=extensionStatus || force) {
			firePropertyChange("extensionStatusUpdated",oldStatus,extensionStatus);
		}
	}
	
	public ExtensionStatus getExtensionStatus() {
		return extensionStatus;
	}

	public boolean isExpanded() {
		return expanded ;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		firePropertyChange("expandedUpdated", Boolean.valueOf(expanded), Boolean.valueOf(expanded));
	}
	
	/**
	 * A duplicate channel id is ignored. The new call goes to index 0 of the stack, so it becomes
	 * the call that drives the extension status.
	 */
	public void addCall(String id, String type, String location, String status, Call.CallStatus callStatus, long durationSeconds, boolean cdrLogged, boolean linked, boolean queued, boolean transfering, String bridgedId, String bridgedLocation) {
		if(linkedCalls.containsKey(id)) {
			return;
		}
		
		//The call started durationSeconds ago
		long connectTime=new Date().getTime()-durationSeconds*1000;
		Call call=new Call(id,type,location,status,callStatus,connectTime,cdrLogged,linked,queued,transfering,bridgedId,bridgedLocation,this);
		linkedCalls.put(id,call);
		callStack.add(0,call);		
		updateExtensionStatus(false);
		
		firePropertyChange("callAdded", null, call);
	}
	
	/**
	 * With onlyRemovePending true, a call is removed only while its status is PENDING; otherwise
	 * any call with that id is removed. An unknown id does nothing and fires nothing.
	 */
	public void removeCall(String id, boolean onlyRemovePending) {
		Call call=(Call)linkedCalls.get(id);
		if(call!=null) {
			if(!onlyRemovePending || call.getCallStatus()==Call.CallStatus.PENDING) {
				callStack.remove(call);
				linkedCalls.remove(id);
				updateExtensionStatus(false);
				
				// The removed id is sent as the event's old value, with null as the new value.
				firePropertyChange("callRemoved", id, null);
			}
		}
	}
	
    /**
     * Returns the live table and stack, not copies. Changes made through them skip the status
     * recomputation and the events.
     */
    public Hashtable getLinkedCalls() {
        return linkedCalls;
    }
    
    public Vector getCallStack() {
        return callStack;
    }
    
	public Call getLinkedCall(String id) {
		return (Call)linkedCalls.get(id);
	}
	
	/**
	 * True if any call, at any stack position, is in one of the three linked states. PENDING and
	 * all other states do not count.
	 */
	public boolean hasLinkedCall() {
		Enumeration enumeration=linkedCalls.elements();
		while(enumeration.hasMoreElements()) {
			Call call=(Call)enumeration.nextElement();
			if(call.getCallStatus()==Call.CallStatus.LOCAL_LINKED || call.getCallStatus()==Call.CallStatus.OUTSIDE_LINKED || call.getCallStatus()==Call.CallStatus.QUEUE_LINKED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks every call, so several calls sharing the linked id can each update and each fire. An
	 * event fires only when the call reports that its caller id changed.
	 */
	public void updateLinkedCallCallerId(String linkedId,String type, String location) {
		Enumeration e=linkedCalls.elements();
		Call call;
		while(e.hasMoreElements()) {
			call=(Call)e.nextElement();
			if(call.getLinkedChannelId().equals(linkedId)) {
				if(call.updateLinkedChannelCallerId(type,location)) {
					firePropertyChange("linkedCallerIdUpdated", null, null);
				}
			}	
		}
	}
		
	/**
	 * Rekeys the call under newId. The stack holds the same Call object, so it needs no change.
	 * The extension status is not recomputed.
	 */
	public void updateChannelId(String oldId, String newId) {
		Call call=(Call)linkedCalls.get(oldId);
		if(call!=null) {
			call.setId(newId);
			linkedCalls.put(newId,call);
			linkedCalls.remove(oldId);
			firePropertyChange("callIdChanged",oldId,newId);
		}
	}
	
	/**
	 * Rewrites the linked channel id on every matching call and fires no event.
	 */
	public void updateLinkedChannelId(String oldLinkedId, String newLinkedId) {
		Enumeration e=linkedCalls.elements();
		while(e.hasMoreElements()) {
			Call call=(Call)e.nextElement();
			if(call.getLinkedChannelId().equals(oldLinkedId)) {
				call.setLinkedChannelId(newLinkedId);
			}
		}
	}
	
	/**
	 * Returns the first matching call in the table's enumeration order, or null if none matches.
	 */
	public Call getOtherSideOfLinkedCall(String linkedChannelId) {
		Enumeration e=linkedCalls.elements();
		while(e.hasMoreElements()) {
			Call call=(Call)e.nextElement();
			if(call.getLinkedChannelId().equals(linkedChannelId)) {
				return call;
			}
		}
		return null;
	}

	/**
	 * Adding a member already listed for the queue does nothing.
	 */
	public void addMember(String queue, String member) {
		
		//Maintain a list of members logged in to each queue
		Vector queueMembers=(Vector)members.get(queue);
		if(queueMembers==null) {
			queueMembers=new Vector();
			members.put(queue,queueMembers);
		}
		if(!queueMembers.contains(member)) {
			queueMembers.add(member);
		}
	}
	
	public void removeMember(String queue, String member) {
		//Maintain a list of queues the extension is logged in to
		Vector queueMembers=(Vector)members.get(queue);
		if(queueMembers!=null) {
			if(queueMembers.contains(member)) {
				queueMembers.remove(member);
				if(queueMembers.isEmpty()) {
					members.remove(queue);
				}
			}
		}
	}
	
	/**
	 * Moves a queue's member list to the new queue name. An unknown old name does nothing.
	 */
	public void renameQueueRegisrty(String oldName, String newName) {
		Vector vector=(Vector)members.get(oldName);
		if(vector!=null) {
			members.put(newName,vector);
			members.remove(oldName);
		}
	}

	public boolean isLoggedIntoQueueDynamicly(String queue) {
		Vector queueMembers=(Vector)members.get(queue);
		if(queueMembers!=null) {
			//A member name that doesn't start with Agent means the extension itself is logged in to the queue
			Enumeration enumeration=queueMembers.elements();
			while(enumeration.hasMoreElements()) {
				if(!((String)enumeration.nextElement()).startsWith("Agent")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Searches every queue's member list for "Agent/" followed by the agent. For example, agent
	 * 1001 matches Agent/1001.
	 */
	public boolean isLoggedIntoAgent(String agent) {
		Enumeration enumeration=members.elements();
		while(enumeration.hasMoreElements()) {
			Vector vector=(Vector)enumeration.nextElement();
			if(vector.contains("Agent/"+agent)) {
				return true;
			}
		}
		return false;
	}
	
	public Hashtable getMembers() {
		return members;
	}
	
	public void addAgent(String agent) {
		//Maintain a list of agent the extension is logged in to
		if(!agents.contains(agent)) {
			agents.add(agent);
		}
	}
	
	public void removeAgent(String agent) {
		if(agents.contains(agent)) {
			agents.remove(agent);
		}
	}
	
	public Vector getAgents() {
		return agents;
	}
	
	/**
	 * Only forwards the vector to listeners as an openChatList event; nothing is stored.
	 */
	public void openChatList(Vector chatsVector) {
		firePropertyChange("openChatList", null, chatsVector);
	}
	
	public void addJabberUser(String jid, JabberRosterUser jabberUser) {
		// When the jid is already present, the existing user is kept and no event fires.
		if(!jabberUsers.containsKey(jid)) {
			jabberUsers.put(jid,jabberUser);
			firePropertyChange("jabberUserListUpdated", null, null);
		}
	}
	
	public void removeJabberUser(String jid) {
		if(jabberUsers.containsKey(jid)) {
			jabberUsers.remove(jid);
			firePropertyChange("jabberUserListUpdated", null, null);
		}
	}
	
	/**
	 * Replaces the table instead of clearing it, so a table obtained earlier from getJabberUsers
	 * still holds the old entries.
	 */
	public void removeAllJabberUsers() {
		jabberUsers=new Hashtable();
		firePropertyChange("jabberUserListUpdated", null, null);
	}
	
	/**
	 * Fires the list event without changing any state, so listeners re-read the presences held in
	 * the stored roster users.
	 */
	public void updateJabberUserPresence() {
		firePropertyChange("jabberUserListUpdated", null, null);
	}
	
	public Hashtable getJabberUsers() {
		return jabberUsers;
	}
	
	/**
	 * Combines all roster users into one status, with precedence extended away, then do not
	 * disturb, then away, then available. With no users the result is UNAVAILABLE with a null
	 * note. Example: one user in away mode and one in dnd gives DND.
	 */
	public JabberStatusHolder getjabberStatus() {
		JabberStatus jabberStatus=JabberStatus.UNAVAILABLE;
		String statusString=null;
		if(!jabberUsers.isEmpty()) {
			boolean extended_away=false;
			boolean dnd=false;
			boolean away=false;
			boolean available=false;
			Enumeration jabberUserEnumeration=jabberUsers.elements();
			while(jabberUserEnumeration.hasMoreElements()) {
				JabberRosterUser jabberRosterUser=(JabberRosterUser)jabberUserEnumeration.nextElement();
				// The note is the status text of whichever user is enumerated last, including
				// users whose presence type is not available.
				statusString=jabberRosterUser.presence.getStatus();
				if(jabberRosterUser.presence.getType()==Presence.Type.available) {
					available=true;
					// An available presence with no mode still counts as available.
					if(jabberRosterUser.presence.getMode()!=null) {				
						switch(jabberRosterUser.presence.getMode()) {
							case chat:
							case available: available=true;
								break;
							case away: away=true;
								break;
							case xa: extended_away=true;
								break;
							case dnd: dnd=true;
								break;
							default:
								break;
						}
					}
				}
			}
			
			if(extended_away) {
				jabberStatus=JabberStatus.EXTENDED_AWAY;			
			} else if(dnd) {
				jabberStatus=JabberStatus.DND;
			} else if(away) {
				jabberStatus=JabberStatus.AWAY;
			} else if(available) {
				jabberStatus=JabberStatus.AVAILABLE;			
			}
		}
		return new JabberStatusHolder(jabberStatus,statusString);
	}
		
	/**
	 * A listener that is already registered is not added again, so it receives each event once.
	 */
	public void addExtensionModificationListener(IPropertyChangeListener listener) {	
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeExtensionModificationListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Listeners are called in registration order, each with its own event object. A listener that
	 * throws stops delivery to the listeners after it.
	 */
	private void firePropertyChange(String property, Object oldValue, Object newValue) {
		Enumeration enumeration=listeners.elements();
		while(enumeration.hasMoreElements()) {
			((IPropertyChangeListener)enumeration.nextElement()).propertyChange(new PropertyChangeEvent(this,property,oldValue,newValue));
		}
	}

	/**
	 * Values of the status derived in updateExtensionStatus.
	 */
	public enum ExtensionStatus {
		UNREGISTERD,
		REGISTERD,
		RINGING,
		CALLPENDING,
		LOCAL_LINKED,
		OUTSIDE_LINKED,
		QUEUE_LINKED
	}

	public enum JabberStatus {
		AVAILABLE,
		UNAVAILABLE,
		AWAY,
		EXTENDED_AWAY,
		DND
	}

	/**
	 * Pairs the combined Jabber status with the status text chosen in getjabberStatus.
	 */
	public class JabberStatusHolder {

		public JabberStatus status=null;
		public String note=null;
		
		public JabberStatusHolder(JabberStatus status, String note) {
			this.status=status;
			this.note=note;
		}

	}
}
