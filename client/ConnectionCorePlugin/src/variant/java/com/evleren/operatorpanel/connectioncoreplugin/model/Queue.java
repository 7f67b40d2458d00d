/*
 * Models a queue: its statistics, the callers waiting in it keyed by channel id, the members keyed
 * by location, and its alarms grouped by type. Each mutator broadcasts a named PropertyChangeEvent
 * when it changes state, copying the listener list under a lock first so listeners may register or
 * unregister during a broadcast. Adding or removing a caller re-ranks all callers by entry time
 * before the event goes out, so listeners read current positions. Queues sort by name.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Represents an Asterisk queue
 */
public class Queue implements Comparable<Queue> {
	
	/**
	 * Represents a call waiting in the queue
	 */
	public class QueueChannel implements Comparable<QueueChannel> {
		public String id = null;					// unique id of channel
		public int position = 0;					// postion of caller in queue
		public String callerIdName = null;			// callerid if available
		public String callerIdNumber = null;		// number if available
		/**
		 * Entry time is in epoch milliseconds, derived in addChannel from the reported wait
		 * duration.
		 */
		public long eventTime = 0;					// time call entered queue
		public Queue queue = null;					// parent queue
		
		public QueueChannel(String id, String callerIdName, String callerIdNumber, long eventTime, Queue queue) {
			this.id = id;
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			this.eventTime = eventTime;
			this.queue = queue;
		}
		
		/**
		 * Orders callers by entry time, earliest first; equal times compare as equal.
		 */
		@Override
		public int compareTo(QueueChannel queueChannel) {
			return new Long(eventTime).compareTo(queueChannel.eventTime);
		}
	}
	
	private String name = null;									// name of queue
	private String extension = null;							// extension for queue
	private Profile profile = null;								// reference to parent profile
	private boolean display = true;								// whether or not to display the queue on the main screen
	private int abandonedCallNum = 0;							// number of abandoned calls
	private int completedCallNum = 0;							// number of completed calls
	private int averageHoldTime = 0;							// average time a caller has waited on hold
	private int max = 0;										// maximum callers in a queue
	private int serviceLevel = 0;								// definition of a good service level
	private double serviceLevelPerf = 0.0;						// performance against servce level
	private int weight = 0;										// weight of queue
	private Hashtable<String, QueueChannel> queueChannels = null;  // queueChannel, repesents a caller in a queue
	private Hashtable<String, QueueMember> queueMembers = null; 	// collection of Members
	private Vector<IPropertyChangeListener> queueModificationListeners = null;	// listener for the model
	/**
	 * A type with no alarms has no entry, so lookups for it return null.
	 */
	private Hashtable<QueueAlarm.Type, Vector<QueueAlarm>> alarms;
	
	public Queue(String name, String extension, Profile profile, int abandonedCallNum, int completedCallNum, int averageHoldTime, int max, int serviceLevel, double serviceLevelPerf, int weight, boolean display) {
		this.name = name;
		this.extension = extension;
		this.profile = profile;
		this.abandonedCallNum = abandonedCallNum;
		this.completedCallNum = completedCallNum;
		this.averageHoldTime = averageHoldTime;
		this.max = max;
		this.serviceLevel = serviceLevel;
		this.serviceLevelPerf = serviceLevelPerf;
		this.weight = weight;
		this.display = display;
		queueChannels = new Hashtable<String, Queue.QueueChannel>();
		queueMembers = new Hashtable<String, QueueMember>();
		queueModificationListeners = new Vector<IPropertyChangeListener>();
		alarms = new Hashtable<QueueAlarm.Type, Vector<QueueAlarm>>();
	}

	// ----- methods to update model
	
	public void setName(String name) {
		if (!this.name.equals(name)) {
			String oldValue = this.name;
			this.name = name;
			broadcastQueueModification("queueNameUpdated", oldValue, name);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public String getExtension() {
		return extension;
	}
	
	public void setExtension(String extension) {
		if (!this.extension.equals(extension)) {
			String oldValue = this.extension;
			this.extension = extension;
			broadcastQueueModification("queueExtensionUpdated", oldValue, extension);
		}
	}
	
	public Profile getProfile() {
		return profile;
	}
		
	public void updateStatistics(int abandonedCallNum, int completedCallNum, int averageHoldTime, int max, int serviceLevel, double serviceLevelPerf, int weight) {
		
		this.abandonedCallNum = abandonedCallNum;
		this.completedCallNum = completedCallNum;
		this.averageHoldTime = averageHoldTime;
		this.max = max;
		this.serviceLevel = serviceLevel;
		this.serviceLevelPerf = serviceLevelPerf;
		this.weight = weight;
		// Always broadcasts, even if nothing changed; the event has no old value and the queue
		// itself as new value, so listeners read fresh figures through the getters.
		broadcastQueueModification("queueStatisticsUpdated", null, this);
	}
	
	public int getAbandonedCallNum() {
		return abandonedCallNum;
	}
	
	public int getCompletedCallNum() {
		return completedCallNum;
	}
	
	public int getAverageHoldTime() {
		return averageHoldTime;
	}
	
	public int getMax() {
		return max;
	}
	
	public int getServiceLevel() {
		return serviceLevel;
	}
	
	public double getServiceLevelPerf() {
		return serviceLevelPerf;
	}
	
	public int getWeight() {
		return weight;
	}
	
	public void addChannel(String id, String callerIdName, String callerIdNumber, long duration) {
		// An id already present is ignored, keeping the earlier entry time.
		if (!queueChannels.containsKey(id)) {
			// duration is seconds already waited; e.g. 40 gives an entry time 40000 ms before now,
			// so a caller reported with a longer wait ranks ahead.
			long eventTime = new Date().getTime() - (duration*1000);
			QueueChannel channel = new QueueChannel(id, callerIdName, callerIdNumber, eventTime, this);
			queueChannels.put(id, channel);
			// Positions are reassigned before broadcasting so listeners see the new caller's rank.
			positionChannels();
			broadcastQueueModification("channelAdded", null, channel);
		}
	}
	
	public void removeChannel(String id) {
		if (queueChannels.containsKey(id)) {
			queueChannels.remove(id);
			// Callers behind the removed one move up a place, e.g. removing position 1 of three
			// turns 2 and 3 into 1 and 2.
			positionChannels();
			broadcastQueueModification("channelRemoved", null, id);
		}
	}
	
	public void updateChannelCallerId(String id, String callerIdName, String callerIdNumber) {
		QueueChannel channel = null;
		if (( channel = queueChannels.get(id)) != null) {
			// Null-aware comparison: an event fires only if the name or number actually differs,
			// treating null as a distinct value; both fields are then replaced.
			if ((channel.callerIdName == null ? callerIdName != null : !channel.callerIdName.equals(callerIdName)) || 
					(channel.callerIdNumber == null ? callerIdNumber != null : !channel.callerIdNumber.equals(callerIdNumber))) {
				channel.callerIdName = callerIdName;
				channel.callerIdNumber = callerIdNumber;
				broadcastQueueModification("channelCallerIdUpdated", null, id);
			}
		}
	}
	
	/**
	 * Returns the live table, not a copy; changes made through it skip repositioning and events.
	 */
	public Hashtable<String, QueueChannel> getChannels() {
		return queueChannels;
	}
	
	// helper method to position channels in queue
	private void positionChannels() {
		// Sorts a copy of the callers by entry time and numbers them from 1 in that order, e.g.
		// callers that entered 40 s and 10 s ago get positions 1 and 2.
		Vector<QueueChannel> sortedChannels = new Vector<QueueChannel>(queueChannels.values());
		Collections.sort(sortedChannels);
		
		int position = 1;
		for (Enumeration<QueueChannel> e = sortedChannels.elements(); e.hasMoreElements(); ) {
			e.nextElement().position = position;
			position++;
		}
	}
	
	/**
	 * Computes the rank afresh instead of reading the stored position; a channel not in this queue
	 * yields 0 because indexOf returns -1.
	 */
	public int getQueueChannelPosition(QueueChannel channel) {
		Vector<QueueChannel> sortedChannels = new Vector<QueueChannel>(queueChannels.values());
		Collections.sort(sortedChannels);
		
		return sortedChannels.indexOf(channel) + 1;
	}
	
	public Hashtable<String, QueueMember> getMembers() {
		return queueMembers;
	}
	
	public QueueMember getMember(String location) {
		return queueMembers.get(location);
	}
	
	// counts dynamic members and members whose device is busy, in use or not in use
	public int getLoggedInMemberNumber() { 
	    int returnVal = 0; 
	    for (Enumeration<QueueMember> e = queueMembers.elements(); e.hasMoreElements();) { 
	        QueueMember member = e.nextElement(); 
	        if (member.isDynamic() || (
	        		member.getStatus() == QueueMember.QueueMemberStatus.AST_DEVICE_BUSY || 
	        		member.getStatus() == QueueMember.QueueMemberStatus.AST_DEVICE_INUSE ||
	        		member.getStatus() == QueueMember.QueueMemberStatus.AST_DEVICE_NOT_INUSE)) {          
	        	returnVal++; 
	        } 
	    } 
	    return returnVal; 
	}

	
	public void addMember(String location, String agentName, boolean isDynamic, int callsTaken, long lastCallTime, boolean paused, int penalty, QueueMember.QueueMemberStatus status, Extension extension) {
		// Members are keyed by location, so a second add for the same location is ignored; the new
		// member gets this queue as its parent.
		if (!queueMembers.containsKey(location)) {
			QueueMember member = new QueueMember(this, location, agentName, isDynamic, extension, callsTaken, lastCallTime, paused, penalty, status);
			queueMembers.put(location, member);
			broadcastQueueModification("queueMemberAdded", null, member);
		}
	}
	
	public void removeMember(String location) {
		if (queueMembers.containsKey(location)) {
			queueMembers.remove(location);
			broadcastQueueModification("queueMemberRemoved", null, location);
		}
	}
	
	public int getNumberOfMembersOnCall() {
		int returnValue = 0;
		for (Enumeration<QueueMember> e = queueMembers.elements(); e.hasMoreElements();) {
			QueueMember member = e.nextElement();
			Extension extension = null;
			// A member counts as on a call only if it has an extension and that extension reports
			// a linked call; members without an extension are skipped.
			if ((extension = member.getExtension()) != null &&
					extension.hasLinkedCall()) {
				returnValue++;
			}
		}
		return returnValue;
	}

	public void setAlarms(ArrayList<QueueAlarm> alarms) {
		// Replaces all alarms: the table is cleared, then each alarm is appended to the list for
		// its type in the given order, creating the list on first use; one event with no values
		// follows.
		this.alarms.clear();
		for (QueueAlarm alarm : alarms) {
			Vector<QueueAlarm> typeContainer = this.alarms.get(alarm.getType());
			if (typeContainer == null) {
				typeContainer = new Vector<QueueAlarm>();
				this.alarms.put(alarm.getType(), typeContainer);
			}
			typeContainer.add(alarm);
		}
		broadcastQueueModification("alarmsUpdated", null, null);
	}
	
	public Vector<QueueAlarm> getAlarms(QueueAlarm.Type type) {
		// Returns null, not an empty list, for a type with no alarms.
		return alarms.get(type);
	}
	
	public boolean hasAlarms() {
		// True once setAlarms has been given at least one alarm, since a type gets an entry only
		// when an alarm of it is added.
		return !alarms.isEmpty();
	}
	
	public boolean getDisplay() {
		return display;
	}
	
	public void setDisplay(boolean display) {
		if (this.display != display) {
			this.display = display;
			broadcastQueueModification("displayUpdated", null, display);
		}
	}
	
	// ----- add listener registration methods
	
	public void addQueueModificationListener(IPropertyChangeListener listener) {
		synchronized (queueModificationListeners) {
			// Checks and adds under the same lock the broadcast copies with, so a listener is
			// never added twice.
			if (!queueModificationListeners.contains(listener)) {
				queueModificationListeners.add(listener);
			}
		}
	}
	
	public void removeQueueModificationListener(IPropertyChangeListener listener) {
		synchronized(queueModificationListeners) {
			queueModificationListeners.remove(listener);
		}
	}

	// broadcast a given event to all registered listeners
	private void broadcastQueueModification(String type, Object oldValue, Object newValue) {
		
		// copy the listeners so they can be changed while the broadcast runs
		Vector<IPropertyChangeListener> tempList = null;
		synchronized (queueModificationListeners) {
			tempList = new Vector<IPropertyChangeListener>(queueModificationListeners);
		}
		
		// Events go to the listeners present when the copy was taken; one removed mid-broadcast
		// may still receive this event.
		for (Enumeration<IPropertyChangeListener> e = tempList.elements(); e.hasMoreElements(); ) {
			e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}
	}

	@Override
	public int compareTo(Queue queue) {
		// Orders queues by name with String.compareTo, so the ordering is case-sensitive.
		return getName().compareTo(queue.getName());
	}
}
