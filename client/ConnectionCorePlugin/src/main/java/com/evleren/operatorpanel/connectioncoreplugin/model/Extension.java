/*
 * Models one phone extension for a panel: contact details, registration, do-not-disturb, ringing
 * and call state, queue memberships, agents and chat roster entries. Most setters compare against
 * the current value and then call broadcastExtensionModification with an event name such as
 * "callAdded" or "extensionStatusUpdated". Each listener gets that event synchronously, on the
 * caller's thread. ExtensionStatus is never set directly: setRegisterd, setRinging,
 * setCallPending, addCall and removeCall change an input and then recompute the status in
 * updateExtensionStatus. linkedCalls (keyed by id) and callStack (newest first) hold the same Call
 * objects, and addCall and removeCall keep them in step.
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
	private String extension = null;
	private String name = null;
	private String note = null;
	private long returnTime = 0;
	private String email = null;  
	private String cellPhone = null; 
	private boolean setPenaltyOnAgentLogin = false;
	private int agentLoginPenalty = 0;
	
	private Profile profile = null;
	
	private UserAvailabilityStatus userAvailabilityStatus = null;
	/**
	 * Derived value: only updateExtensionStatus assigns it, and that method is what sends the
	 * extensionStatusUpdated event.
	 */
	private ExtensionStatus extensionStatus = ExtensionStatus.UNREGISTERD;
	private boolean expanded = false;
	private boolean isRegistered = false;
	private boolean isDoNotDisturb = false;
	private boolean isRinging = false;
	private boolean callPending = false;
	/**
	 * Calls keyed by channel id; every entry here is also in callStack as the same object.
	 */
	private Hashtable<String, Call> linkedCalls = null;
	/**
	 * The same calls, ordered newest first; element 0 decides the linked status in
	 * updateExtensionStatus.
	 */
	private Vector<Call> callStack =null;
    private boolean agentLoggedIn = false;
	
	/**
	 * Maps a queue name to the locations logged into it. Entries starting with "Agent" are agent
	 * logins; others are dynamic members. removeMember drops a queue once its list becomes empty.
	 */
	private Hashtable<String, Vector<String>> members = null;
	private Hashtable<String, JabberRosterUser> jabberUsers = null;
	private Vector<String> agents = null;
	
	/**
	 * Listeners are notified in registration order; addExtensionModificationListener rejects
	 * duplicates.
	 */
	Vector<IPropertyChangeListener> extensionModificationListeners = null;
		
	/**
	 * Starts with no calls, members, agents, roster users or listeners, and with a null cell
	 * phone. No event is sent here. extensionStatus stays UNREGISTERD until one of its inputs
	 * changes.
	 */
	public Extension(String extension, String name, String email,UserAvailabilityStatus userAvailabilityStatus,  String note,
			long returnTime,boolean agentLoggedIn, Profile profile){
		this.extension = extension;
		this.name = name;
		this.email = email;
		this.profile = profile;
		this.userAvailabilityStatus = userAvailabilityStatus;
		this.note = note;
		this.returnTime = returnTime;
		this.agentLoggedIn = agentLoggedIn;
		linkedCalls = new Hashtable<String, Call>();
		callStack = new Vector<Call>();
		
		extensionModificationListeners = new Vector<IPropertyChangeListener>();
		members = new Hashtable<String, Vector<String>>();
		agents = new Vector<String>();
		jabberUsers = new Hashtable<String, JabberRosterUser>();
	}
	
	/**
     * @return the profile
     */
    public Profile getProfile()
    {
        return profile;
    }
    /**
     * @param profile the profile to set
     */
    public void setProfile(Profile profile)
    {
        this.profile = profile;
    }
	
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		// Only a changed value broadcasts, and the event carries both the old and the new number.
		if (!this.extension.equals(extension)){
			String oldName = this.extension;
			this.extension = extension;
			broadcastExtensionModification("extensionUpdated", oldName, extension);
		}
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		if (!this.name.equals(name)){
			String oldValue = this.name;
			this.name = name;
			broadcastExtensionModification("nameChanged", oldValue, name);
		}
	}
	
	public String getNote() {
		return note;
	}
	
	public void setNote(String note) {
		// Unlike setName, the noteUpdated event passes null as the old value, so listeners only
		// see the new note.
		if (!this.note.equals(note)){
			this.note = note;
			broadcastExtensionModification("noteUpdated", null, note);
		}
	}
	
	public long getReturnTime() {
		return returnTime;
	}
	
	public void setReturnTime(long returnTime) {
		if (this.returnTime != returnTime){
			this.returnTime = returnTime;
			// Boxed because PropertyChangeEvent carries Objects.
			broadcastExtensionModification("returnTimeUpdated", null, Long.valueOf(returnTime));
		}
	}
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		// Compares references, so an equal but distinct String still triggers a broadcast.
		if (this.email != email){
			this.email = email;
			broadcastExtensionModification("emailUpdated", null, email);
		}
	}
	
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		if (this.cellPhone != cellPhone){
			this.cellPhone = cellPhone;
			broadcastExtensionModification("cellPhoneUpdated", null, cellPhone);
		}
	}
	
	public boolean isSetPenaltyOnAgentLogin() {
		return setPenaltyOnAgentLogin;
	}
	/**
	 * Neither penalty setter broadcasts; listeners learn these values only by reading them.
	 */
	public void setSetPenaltyOnAgentLogin(boolean setPenaltyOnAgentLogin) {
		this.setPenaltyOnAgentLogin = setPenaltyOnAgentLogin;
	}
	public int getAgentLoginPenalty() {
		return agentLoginPenalty;
	}
	public void setAgentLoginPenalty(int agentLoginPenalty) {
		this.agentLoginPenalty = agentLoginPenalty;
	}
	
	public boolean isRegisterd() {
		return isRegistered;
	}
	
	public void setRegisterd(boolean isRegistered) {
		
		// XOR is true only when registration flips. The forced broadcast matters because the
		// derived status may stay the same: registering while a call is LOCAL_LINKED leaves
		// LOCAL_LINKED in place, yet listeners still get extensionStatusUpdated.
		boolean forceBroadcast = (this.isRegistered ^ isRegistered);
		this.isRegistered = isRegistered;
		updateExtensionStatus(forceBroadcast);
	}
	
	public boolean isDoNotDisturb() {
		return isDoNotDisturb;
	}
	
	public void setDoNotDisturb(boolean isDoNotDisturb) {
		if (this.isDoNotDisturb != isDoNotDisturb){
			this.isDoNotDisturb = isDoNotDisturb;
			broadcastExtensionModification("doNotDisturbUpdated", null, new Boolean(isDoNotDisturb));
		}
	}
	
	public boolean isRinging() {
		return isRinging;
	}
	
	public void setRinging(boolean isRinging) {
		// No change check here, because updateExtensionStatus only broadcasts if the derived
		// status actually moves.
		this.isRinging = isRinging;
		updateExtensionStatus(false);
	}
	
	public boolean isAgentLoggedIn()
    {
        return agentLoggedIn;
    }
	
	public void setAgentLoggedIn(boolean agentLoggedIn)
    {
	    if(this.agentLoggedIn != agentLoggedIn)
	    {
	        this.agentLoggedIn = agentLoggedIn;
	        broadcastExtensionModification("agentStatusUpdated", null, new Boolean(agentLoggedIn));
	    }
    }
	
	public boolean isCallPending() {
		return callPending;
	}
	
	public void setCallPending(boolean callPending) {
		this.callPending = callPending;
		updateExtensionStatus(false);
	}
	
	public UserAvailabilityStatus getUserAvailabilityStatus() {
		return userAvailabilityStatus;
	}
	
	/**
	 * Broadcasts on every call, even when the same status is set again.
	 */
	public void setUserAvailabilityStatus(UserAvailabilityStatus userAvailabilityStatus) {
		
		UserAvailabilityStatus oldValue = this.userAvailabilityStatus;
		
		this.userAvailabilityStatus = userAvailabilityStatus;
		
		broadcastExtensionModification("userAvailabilityStatusUpdated", oldValue, userAvailabilityStatus);
	}
	
	/**
	 * Picks the status by priority: ringing, then a pending call, then the newest call in
	 * callStack, then registration. Example: not ringing, no pending flag and a top call of
	 * OUTSIDE_LINKED gives OUTSIDE_LINKED, even if the extension is unregistered. An event goes
	 * out if the status changed or forceBroadcast is set.
	 */
	private void updateExtensionStatus(boolean forceBroadcast) {
		
		ExtensionStatus oldStatus = extensionStatus; 
		
		if (isRinging)
			extensionStatus = ExtensionStatus.RINGING;
		else if (callPending)
			extensionStatus = ExtensionStatus.CALLPENDING;
		else if (!callStack.isEmpty()){
			
			// the most recently added call determines the status
			switch (callStack.elementAt(0).getCallStatus()){ 
			
			case OUTSIDE_LINKED:
				extensionStatus = ExtensionStatus.OUTSIDE_LINKED;
				break;
				
			case LOCAL_LINKED:
				extensionStatus = ExtensionStatus.LOCAL_LINKED;
				break;
				
			case QUEUE_LINKED:
				extensionStatus = ExtensionStatus.QUEUE_LINKED;
				break;

			// Any other call status, such as PENDING, keeps the previous extensionStatus instead
			// of falling back to registration.
			default:
				break;
			}
			
		}
		else if (isRegistered)
			extensionStatus = ExtensionStatus.REGISTERD;
		else 
			extensionStatus = ExtensionStatus.UNREGISTERD;
		
		if (oldStatus != extensionStatus || forceBroadcast)
			broadcastExtensionModification("extensionStatusUpdated", oldStatus, extensionStatus);
	}

	public ExtensionStatus getExtensionStatus() {
		return extensionStatus;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public void setExpanded(boolean expanded) {
		
		boolean oldExpandedValue = this.expanded; 
		
		this.expanded = expanded;
		
		// Fires even when the value is unchanged; the booleans are autoboxed for the event.
		broadcastExtensionModification("expandedUpdated", oldExpandedValue, expanded);
	}
	
	public void addCall(String id, String linkedChannelId, String talkingToName, String talkingToNumber, Call.CallStatus callStatus, long linkedTime, boolean recording, boolean inConference, boolean spy, boolean muted, String userNumber, String roomNumber){
		// A duplicate id is ignored, with no event.
		if (!linkedCalls.containsKey(id)){
			// linkedTime is in seconds
			long timeCallStarted = new Date().getTime() - (linkedTime * 1000);
			Call tempCall = new Call(id, linkedChannelId, talkingToName, talkingToNumber, callStatus, timeCallStarted, recording, inConference, spy, muted, userNumber, roomNumber, this);
			linkedCalls.put(id, tempCall);
			// Index 0 keeps the newest call on top, where updateExtensionStatus reads it. The
			// status is recomputed before callAdded, so listeners get extensionStatusUpdated
			// first.
			callStack.insertElementAt(tempCall, 0);
			updateExtensionStatus(false);
			broadcastExtensionModification("callAdded", null, tempCall);
		}
	}
	
	public void removeCall(String id, boolean onlyIfPending){
		Call tempCall = null;
		// With onlyIfPending set, a call is removed only while it is still PENDING, so a call that
		// has since linked survives. An unknown id does nothing.
		if ((tempCall = linkedCalls.get(id)) != null && (!onlyIfPending || tempCall.getCallStatus() == Call.CallStatus.PENDING)){
			callStack.remove(tempCall);
			linkedCalls.remove(id);
			updateExtensionStatus(false);
			// The event carries the removed id as the old value and null as the new one.
			broadcastExtensionModification("callRemoved", id, null);
		}
	}
	
	public Hashtable<String, Call> getLinkedCalls(){
		return linkedCalls;
	}
	
	public Vector<Call> getCallStack() {
		return callStack;
	}
	
	public Call getLinkedCall(String id){
		return linkedCalls.get(id);
	}
	
	/**
	 * True if any call, not just the newest, is in one of the three linked states; pending calls
	 * don't count.
	 */
	public boolean hasLinkedCall() {
		
    	Enumeration<Call> e = linkedCalls.elements();
    	Call call;
    	
    	while (e.hasMoreElements()){
    		call = e.nextElement();
    		if (call.getCallStatus() == Call.CallStatus.LOCAL_LINKED || call.getCallStatus() == Call.CallStatus.OUTSIDE_LINKED || call.getCallStatus() == Call.CallStatus.QUEUE_LINKED)
    			return true;
    	}
    	
    	return false;
    }
	
	/**
	 * Checks every call whose linked channel matches. It broadcasts once for each call whose
	 * caller id actually changed.
	 */
	public void updateLinkedCallCallerId(String linkedChannleId, String callerIdName, String callerIdNumber){
		
		Enumeration<Call> e = linkedCalls.elements();
		
		while (e.hasMoreElements()){
			Call call = e.nextElement();
			if (call.getLinkedChannelId().equals(linkedChannleId)){ 
				if (call.updateLinkedChannelCallerId(callerIdName, callerIdNumber))
					broadcastExtensionModification("linkedCallerIdUpdated", null, null);
			}
		}
	}
	
	/**
	 * Re-keys the call under newId; callStack holds the same object, so it needs no change.
	 */
	public void updateChannelId(String oldId, String newId) {
		
		Call call = null;
		if ((call = linkedCalls.get(oldId)) != null){
			call.setId(newId);
			linkedCalls.put(newId, call);
			linkedCalls.remove(oldId);
			broadcastExtensionModification("callIdChanged", oldId, newId);
		}
	}
	
	/**
	 * Unlike the other updaters, this one sends no event.
	 */
	public void updateLinkedChannelId(String oldId, String newId) {
		Enumeration<Call> k = linkedCalls.elements();
		while (k.hasMoreElements()){
			Call call = k.nextElement();
			if (call.getLinkedChannelId().equals(oldId)){
				call.setLinkedChannelId(newId);
			}
		}
	}
	
	/**
	 * Returns the first call linked to channel id, or null. Hashtable enumeration order is
	 * unspecified, so with several matches the call returned is not fixed.
	 */
	public Call getOtherSideOfLinkedCall(String id){
		Enumeration<Call> k = linkedCalls.elements();
		while (k.hasMoreElements()){
			Call call = k.nextElement();
			if (call.getLinkedChannelId().equals(id)){
				return call;
			}
		}
		return null;
		
	}
	
	/**
	 * A location already listed for the queue is not added a second time.
	 */
	public void addMember(String queue, String location){
		
		Vector<String> queueContainer = null;
		
		if ((queueContainer = members.get(queue)) == null){
			queueContainer = new Vector<String>();
			members.put(queue, queueContainer);
		}
		if (!queueContainer.contains(location))
			queueContainer.add(location);
	}
	
	public void removeMember(String queue, String location){
		
		Vector<String> queueContainer = null;
		
		if ((queueContainer = members.get(queue)) != null){
			if (queueContainer.contains(location)){
				queueContainer.remove(location);
				if (queueContainer.isEmpty()) {
                    members.remove(queue);
                }
			}
		}
			
	}
	
	/**
	 * If newName already has a list, oldName's list replaces it.
	 */
	public void renameQueueRegisrty(String oldName, String newName){
		
		Vector<String> queueContainer = null;
		
		if ((queueContainer = members.get(oldName)) != null){
			members.put(newName, queueContainer);
			members.remove(oldName);
		}
	}
	
	/**
	 * True if the queue lists any location that does not start with "Agent". A queue that is
	 * missing, or that holds only agent logins, gives false.
	 */
	public boolean isLoggedIntoQueueDynamicly(String queue){
		
		Vector<String> queueContainer = null;
		boolean loggedIn = false;
		
		
		if ((queueContainer = members.get(queue)) != null){
			Enumeration<String> e = queueContainer.elements();
			while (e.hasMoreElements()){
				String member = e.nextElement();
				// agent logins don't count as dynamic members
				if (!member.startsWith("Agent")){
					loggedIn = true;
					break;
				}
				
			}
		}
		
		return loggedIn;
	}
	
	/**
	 * Searches every queue for the exact entry "Agent/" plus agent; for example, agent 1001
	 * matches "Agent/1001".
	 */
	public boolean isLoggedIntoAgent(String agent){
		
		boolean loggedIn = false;
		
		Enumeration<Vector<String>> e = members.elements();
		while (e.hasMoreElements()){
			Vector<String> extentions = e.nextElement();
			if (extentions.contains("Agent/"+agent)){
				loggedIn = true;
				break;
			}
			
		}
		
		return loggedIn;
	}
	
	/**
	 * Returns the live table; changes made through it skip the duplicate and empty-queue handling
	 * above.
	 */
	public Hashtable<String, Vector<String>> getMembers(){
		return members;
	}
	
	public void addAgent(String agent){
		if (!agents.contains(agent))
			agents.add(agent);
	}
	
	public void removeAgent(String agent){
		if (agents.contains(agent))
			agents.remove(agent);
	}
	
	public Vector<String> getAgents(){
		return agents;
	}
	
	/**
	 * Only forwards the profiles to listeners; nothing is stored.
	 */
	public void openChatList(Vector<String> profiles){
		broadcastExtensionModification("openChatList", null, profiles);
	}
	
	public void addJabberUser(String username, JabberRosterUser jabberUser){
		
		if (!jabberUsers.containsKey(username)){ 
			jabberUsers.put(username, jabberUser);
			broadcastExtensionModification("jabberUserListUpdated", null, null);
		}
	}
	
	public void removeJabberUser(String username){
		
		if (jabberUsers.containsKey(username)){
			jabberUsers.remove(username);
			broadcastExtensionModification("jabberUserListUpdated", null, null);
		}
	}
	
	public void removeAllJabberUsers(){
		// Replaces the table instead of clearing it, so a table obtained earlier from
		// getJabberUsers keeps its old entries. The event fires even if the table was already
		// empty.
		jabberUsers = new Hashtable<String, JabberRosterUser>();
		broadcastExtensionModification("jabberUserListUpdated", null, null);
	}
	
	/**
	 * Presence lives in the JabberRosterUser objects; this only tells listeners to read them
	 * again.
	 */
	public void updateJabberUserPresence() {
		broadcastExtensionModification("jabberUserListUpdated", null, null);
	}
	
	public Hashtable<String, JabberRosterUser> getJabberUsers(){
		return jabberUsers;
	}
	
	/**
	 * Combines the presence of every roster entry into one status. With no entries it returns
	 * UNAVAILABLE and a null note. Example: one entry away and one available gives AWAY. Entries
	 * whose type is not available set no flag.
	 */
	public JabberStatusHolder getjabberStatus(){
		
		JabberStatus jabberStatus = JabberStatus.UNAVAILABLE;
		String jabberNote = null;
		
		
		if (!jabberUsers.isEmpty()){
			JabberRosterUser jabberRosterUser = null;
			boolean availableFound = false; 
			boolean awayFound = false; 
			boolean dndFound = false; 
			boolean extendedAwayFound = false;
			for(Enumeration<JabberRosterUser> e = jabberUsers.elements(); e.hasMoreElements();) {
				jabberRosterUser = e.nextElement();
				
				// The note comes from whichever entry is enumerated last, whatever its type.
				jabberNote = jabberRosterUser.presence.getStatus();
				
				if(jabberRosterUser.presence.getType() == Presence.Type.available){ 
					availableFound = true;
					// An available presence with no mode counts as AVAILABLE.
					if (jabberRosterUser.presence.getMode() != null)
						switch (jabberRosterUser.presence.getMode()){
							case available: 
							case chat: 
								availableFound = true;
								break;
							case away: 
								awayFound = true;
								break;
							case xa:
								extendedAwayFound = true;
								break;
							case dnd:
								dndFound = true;
								break;
							default:
								break;
						}
				}
			}
			// the least available state found across all resources wins
			if (extendedAwayFound)
				jabberStatus = JabberStatus.EXTENDED_AWAY;
			else if (dndFound)
				jabberStatus = JabberStatus.DND;
			else if (awayFound)
				jabberStatus = JabberStatus.AWAY;
			else if (availableFound)
				jabberStatus = JabberStatus.AVAILABLE;
			else 
				jabberStatus = JabberStatus.UNAVAILABLE;
		}
		
		return new JabberStatusHolder(jabberStatus, jabberNote);
	}
	
	public void addExtensionModificationListener(IPropertyChangeListener listener){
		if (!extensionModificationListeners.contains(listener))
			extensionModificationListeners.add(listener);
	}
	
	public void removeExtensionModificationListener(IPropertyChangeListener listener){
		extensionModificationListeners.remove(listener);
	}
	
	/**
	 * Builds a fresh event for each listener and calls it synchronously on the caller's thread;
	 * with no listeners nothing happens.
	 */
	private void broadcastExtensionModification(String type, Object oldValue, Object newValue){
		
		PropertyChangeEvent event = null;
		
		for (Enumeration<IPropertyChangeListener> e = extensionModificationListeners.elements(); e.hasMoreElements();) {
			
			event = new PropertyChangeEvent(this, type, oldValue, newValue);
			e.nextElement().propertyChange(event);
		}
	}

	public enum JabberStatus {AVAILABLE, UNAVAILABLE, AWAY, EXTENDED_AWAY, DND}
	/**
	 * Priority between these values is decided in updateExtensionStatus, not by declaration order.
	 */
	public enum ExtensionStatus {UNREGISTERD, REGISTERD, RINGING, CALLPENDING, LOCAL_LINKED, OUTSIDE_LINKED, QUEUE_LINKED}

	/**
	 * Pairs the combined status with the note chosen by getjabberStatus.
	 */
	public class JabberStatusHolder{
		
		public JabberStatus status = null;
		public String note = null;
		
		public JabberStatusHolder(JabberStatus status, String note){
			this.status = status;
			this.note  = note;
		}
	}
	
}
