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
 * A queue has a name, an extension, queue statistics (max calls waiting, number
 * of abandoned calls, ...), some queue channels (the calls waiting in the
 * queue) and the queue members.
 * 
 */
public class Queue implements Comparable<Queue> {
	/**
	 * A queue channel is a call in a specific position in a queue.
	 * 
	 */
	public class QueueChannel implements Comparable<QueueChannel> {
		/**
		 * Key of this channel in the queue's channel table.
		 */
		public String id = null;
		/**
		 * 1-based rank among the queue's channels. It is only refreshed by positionChannels(), and
		 * stays 0 until then.
		 */
		public int position = 0;
		public String callerIdName = null;
		public String callerIdNumber = null;
		/**
		 * Milliseconds since the epoch. A smaller value means the call has waited longer.
		 */
		public long eventTime = 0;
		public Queue queue = null;
		
		/**
		 * Builds a queue channel from the given parameters.
		 * @param id The queue channel Id.
		 * @param callerIdName The caller Id Name of the queue caller.
		 * @param callerIdNumber The caller Id Number of the queue caller.
		 * @param eventTime The time the call has been put in the queue.
		 * @param queue The queue that the new channel belongs to.
		 */
		public QueueChannel(String id,
							String callerIdName,
							String callerIdNumber,
							long eventTime,
							Queue queue) {
			this.id = id;
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			this.eventTime = eventTime;
			this.queue = queue;
		}
		
		/**
		 * Compare two queue channels. The comparison is done based on their
		 * event times. The oldest call is the lowest in the comparison.
		 * @param queueChannel The queue channel that the current one will be
		 * compared with.
		 * @return < 0 if the current queue channel is placed before the outer
		 * queue channel, 0 if they are in the same position, > 0 if the current
		 * queue channel is placed after the outer queue channel.
		 */
		public int compareTo(QueueChannel queueChannel) {
			// Orders by arrival time, so the longest-waiting call sorts first. Channels with equal
			// event times compare as 0.
			return new Long(eventTime).compareTo(queueChannel.eventTime);
		}
	}
	
	private String name = null;
	private String extension = null;
	private Profile profile = null;
	private boolean display = true;
	private int abandonedCallNum = 0;
	private int completedCallNum = 0;
	private int averageHoldTime = 0;
	private int max = 0;
	private int serviceLevel = 0;
	private double serviceLevelPerf = 0;
	private int weight = 0;
	/**
	 * Channels are keyed by channel id, members by queue location.
	 */
	private Hashtable<String, QueueChannel> queueChannels = null;
	private Hashtable<String, QueueMember> queueMembers = null;
	/**
	 * Guarded by synchronizing on the Vector itself.
	 */
	private Vector<IPropertyChangeListener> queueModificationListeners = null;
	private Hashtable<QueueAlarm.Type, Vector<QueueAlarm>> alarms;
	
	/**
	 * Builds a queue with all unread fields.
	 * @param name The name of a queue.
	 * @param extension The extension of a queue.
	 * @param profile The profile to which a queue lingers.
	 * @param abandonedCallNum The number of abandoned call in a queue.
	 * @param completedCallNum The number of completed call in a queue.
	 * @param averageHoldTime The average hold time for a queue.
	 * @param max Max calls in a queue.
	 * @param serviceLevel The service level set for a queue.
	 * @param serviceLevelPerf The real service level of a queue.
	 * @param weight The weight set for a queue.
	 * @param display Whether this queue must be displayed.
	 */
	public Queue(String name,
				 String extension,
				 Profile profile,
				 int abandonedCallNum,
				 int completedCallNum,
				 int averageHoldTime,
				 int max,
				 int serviceLevel,
				 double serviceLevelPerf,
				 int weight,
				 boolean display) {
		super();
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
		queueChannels = new Hashtable<String, QueueChannel>();
		queueMembers = new Hashtable<String, QueueMember>();
		queueModificationListeners = new Vector<IPropertyChangeListener>();
		alarms = new Hashtable<QueueAlarm.Type, Vector<QueueAlarm>>();
	}
	
	/**
	 * Sets the name of this queue. If the name is different than the existing
	 * one, a queue modification event is broadcasted.
	 * @param name The new name of this queue.
	 */
	public void setName(String name) {
		// Events fire only when the value actually changes. Setting the same name again is silent.
		if(!this.name.equals(name)) {
			String oldValue = this.name;
			this.name = name;
			broadcastQueueModification("queueNameUpdated",
									   oldValue,
									   name);
		}
	}
	
	/**
	 * Return the name of this queue.
	 * @return The name of this queue.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the extension of this queue.
	 * @return The extension of this queue.
	 */
	public String getExtension() {
		return extension;
	}
	
	/**
	 * Sets the extension of this queue. If the extension is different than the
	 * already set, a queue modification event is broadcasted.
	 * @param extension The new extension of this queue.
	 */
	public void setExtension(String extension) {
		if(!this.extension.equals(extension)) {
			String oldValue = this.extension;
			this.extension = extension;
			broadcastQueueModification("queueExtensionUpdated",
									   oldValue,
									   extension);
		}
	}

	/**
	 * Returns the profile where this queue lingers on.
	 * @return The profile where this queue lingers on.
	 */
	public Profile getProfile() {
		return profile;
	}
	
	/**
	 * Updates the statistics of this queue and broadcasts a queue modification
	 * event.
	 * @param abandonedCallNum New number of abandoned calls.
	 * @param completedCallNum New number of completed calls.
	 * @param averageHoldTime New average hold time.
	 * @param max New number maximum calls in the queue queue.
	 * @param serviceLevel New service level setting.
	 * @param serviceLevelPerf New real service level.
	 * @param weight New queue weight.
	 */
	public void updateStatistics(int abandonedCallNum,
								 int completedCallNum,
								 int averageHoldTime,
								 int max,
								 int serviceLevel,
								 double serviceLevelPerf,
								 int weight) {
		this.abandonedCallNum = abandonedCallNum;
		this.completedCallNum = completedCallNum;
		this.averageHoldTime = averageHoldTime;
		this.max = max;
		this.serviceLevel = serviceLevel;
		this.serviceLevelPerf = serviceLevelPerf;
		this.weight = weight;
		// Fires on every call, even if nothing changed. The new value is this queue, so listeners
		// read the fresh figures through the getters.
		broadcastQueueModification("queueStatisticsUpdated",
								   null,
								   this);
	}
	
	/**
	 * Returns the queue number of abandoned calls.
	 * @return The queue number of abandoned calls.
	 */
	public int getAbandonedCallNum() {
		return abandonedCallNum;
	}
	
	/**
	 * Returns the queue number of completed calls.
	 * @return The queue number of completed calls.
	 */
	public int getCompletedCallNum() {
		return completedCallNum;
	}
	
	/**
	 * Returns the queue average hold time.
	 * @return The queue average hold time.
	 */
	public int getAverageHoldTime() {
		return averageHoldTime;
	}
	
	/**
	 * Returns the queue max calls.
	 * @return The queue max calls.
	 */
	public int getMax() {
		return max;
	}
	
	/**
	 * Returns the service level of a queue.
	 * @return The service level of a queue.
	 */
	public int getServiceLevel() {
		return serviceLevel;
	}
	
	/**
	 * Returns the service level performance of a queue.
	 * @return The service level performance of a queue.
	 */
	public double getServiceLevelPerf() {
		return serviceLevelPerf;
	}
	
	/**
	 * Returns the weight of this queue.
	 * @return The weight of this queue.
	 */
	public int getWeight() {
		return weight;
	}
	
	/**
	 * Adds a channel to a queue.
	 * @param id The channel Id of the newly added channel.
	 * @param callerIdName The caller Id Name of the new channel.
	 * @param callerIdNumber The caller Id Number of the new channel.
	 * @param duration The time the call has been in the queue, in seconds.
	 */
	public void addChannel(String id,
						   String callerIdName,
						   String callerIdNumber,
						   long duration) {
		// A duplicate id is ignored, with no event.
		if(!queueChannels.containsKey(id)) {
			// Turns the wait in seconds into an arrival time. For example, a 30 s wait at now =
			// 1,000,000 ms gives 970,000 ms.
			long eventTime = new Date().getTime() - duration * 1000;
			QueueChannel channel = new QueueChannel(id,
													callerIdName,
													callerIdNumber,
													eventTime,
													this);
			queueChannels.put(id, channel);
			// Positions are recomputed before listeners are told, so they see up-to-date ranks.
			positionChannels();
			broadcastQueueModification("channelAdded",
									   null,
									   channel);
		}
	}
	
	/**
	 * Removes a channel from a queue.
	 * @param id The channel Id of the call that has gone out of queue.
	 */
	public void removeChannel(String id) {
		// Unknown ids are ignored, with no event.
		if(queueChannels.containsKey(id)) {
			queueChannels.remove(id);
			positionChannels();
			broadcastQueueModification("channelRemoved",
									   null,
									   id);
		}
	}
	
	/**
	 * Updates the Caller Id Name and Caller Id Number of a channel.
	 * @param id The channel Id where the update needs to be applied.
	 * @param callerIdName The new Caller Id Name.
	 * @param callerIdNumber The new Caller Id Number.
	 */
	public void updateChannelCallerId(String id,
									  String callerIdName,
									  String callerIdNumber) {
		QueueChannel channel = null;
		if((channel = queueChannels.get(id)) != null) {
			// Fires the event only when the name or number differs. An unknown id does nothing.
			if(!channel.callerIdName.equals(callerIdName) ||
			   !channel.callerIdNumber.equals(callerIdNumber)) {
				channel.callerIdName = callerIdName;
				channel.callerIdNumber = callerIdNumber;
				broadcastQueueModification("channelCallerIdUpdated",
										   null,
										   id);
			}
		}
	}
	
	/**
	 * Returns all the channels in a queue.
	 * @return The channels in a queue.
	 */
	public Hashtable<String, QueueChannel> getChannels() {
		// Returns the internal table itself. Changes made through it skip positionChannels() and
		// fire no events.
		return queueChannels;
	}
	
	/**
	 * Refresh the position of each queue channel.
	 */
	private void positionChannels() {
		// Ranks start at 1. For example, channels that have waited 40 s, 10 s and 25 s get
		// positions 1, 3 and 2.
		Vector<QueueChannel> sortedChannels = new Vector<QueueChannel>(queueChannels.values());
		Collections.sort(sortedChannels);
		Enumeration<QueueChannel> e = sortedChannels.elements();
		int position = 1;
		while(e.hasMoreElements()) {
			(e.nextElement()).position = position;
			position++;
		}
	}
	
	/**
	 * Returns the position of a given queue channel within this queue. If the
	 * queue channel does not exist, 0 is returned.
	 * @param channel The channel that will be searched.
	 * @return The position of the queue channel.
	 */
	public int getQueueChannelPosition(QueueChannel channel) {
		// Computes the rank directly instead of reading the position field. indexOf gives -1 for
		// an absent channel, so the method returns 0.
		Vector<QueueChannel> sortedChannels = new Vector<QueueChannel>(queueChannels.values());
		Collections.sort(sortedChannels);
		return sortedChannels.indexOf(channel) + 1;
	}

	/**
	 * Returns all the members of this queue.
	 * @return The members of this queue.
	 */
	public Hashtable<String, QueueMember> getMembers() {
		return queueMembers;
	}
	
	/**
	 * Return the queue member with the given location.
	 * @param location The queue location of the queue member that is searched.
	 * @return The queue member with the given location if a member with
	 * that location exists, null otherwise.
	 */
	public QueueMember getMember(String location) {
		return queueMembers.get(location);
	}
	
	/**
	 * Returns the number of logged in members of this queue. Dynamic members
	 * are always counted; static members are counted only when their status
	 * is busy, in use or not in use.
	 * @return The number of logged in members of this queue.
	 */
	public int getLoggedInMemberNumber() {
		int returnVal = 0;
		Enumeration<QueueMember> e = queueMembers.elements();
		while(e.hasMoreElements()) {
			QueueMember member = e.nextElement();
			// Static members in the unavailable, invalid or unknown state are not counted.
			if(member.isDynamic() ||
			   member.getStatus() == QueueMember.QueueMemberStatus.AST_DEVICE_BUSY ||
			   member.getStatus() == QueueMember.QueueMemberStatus.AST_DEVICE_INUSE ||
			   member.getStatus() == QueueMember.QueueMemberStatus.AST_DEVICE_NOT_INUSE) {
				returnVal++;
			}
		}
		return returnVal;
	}
	
	/**
	 * Adds a queue member to this queue.
	 * @param location The queue member queue location.
	 * @param agentName The queue member agent name.
	 * @param isDynamic Whether the queue member is dynamic.
	 * @param callsTaken Number of calls taken by the queue member in this queue.
	 * @param lastCallTime Last call time in this queue for this queue member.
	 * @param status The queue member status in this queue.
	 * @param extension A reference to an extension to attach to this queue member.
	 */
	public void addMember(String location,
						  String agentName,
						  boolean isDynamic,
						  int callsTaken,
						  long lastCallTime,
						  boolean paused,
						  long pausedTime,
						  String pauseReason,
						  int penalty,
						  QueueMember.QueueMemberStatus status,
						  Extension extension) {
		// Members are keyed by location. A second add for the same location is ignored, with no
		// event, even if the other values differ.
		if(!queueMembers.containsKey(location)) {
			QueueMember member = new QueueMember(this,
												 location,
												 agentName,
												 isDynamic,
												 extension,
												 callsTaken,
												 lastCallTime,
												 paused,
												 pausedTime,
												 pauseReason,
												 penalty,
												 status);
			queueMembers.put(location, member);
			broadcastQueueModification("queueMemberAdded",
									   null,
									   member);
		}
	}
	
	/**
	 * Remove a queue member from this queue.
	 * @param location The queue location of the member that has been removed.
	 */
	public void removeMember(String location) {
		if(queueMembers.containsKey(location)) {
			queueMembers.remove(location);
			broadcastQueueModification("queueMemberRemoved",
									   null,
									   location);
		}
	}
	
	/**
	 * Returns the number of members of this queue that have a call. Only
	 * members with an associated extension are included in the count.
	 * @return The number of members of this queue that have a call.
	 */
	public int getNumberOfMembersOnCall() {
		int returnValue = 0;
		Enumeration<QueueMember> e = queueMembers.elements();
		while(e.hasMoreElements()) {
			QueueMember member = e.nextElement();
			Extension extension = null;
			if((extension = member.getExtension()) != null &&
				extension.hasLinkedCall()) {
				returnValue++;
			}
		}
		return returnValue;
	}
	
	/**
	 * Sets the Queue alarms belonging to this queue.
	 * @param alarms A list of all alarms affecting this queue.
	 */
	public void setAlarms(ArrayList<QueueAlarm> alarms) { 
		// Clears first, so a type missing from the new list makes getAlarms return null for it.
		this.alarms.clear();
		for(QueueAlarm alarm : alarms) {
			Vector<QueueAlarm> typeContainer = this.alarms.get(alarm.getType());
			if(typeContainer == null) {
				typeContainer = new Vector<QueueAlarm>();
				this.alarms.put(alarm.getType(), typeContainer);
			}
			typeContainer.add(alarm);
		}
		// The event carries no values. Listeners must query the alarms themselves.
		broadcastQueueModification("alarmsUpdated",
								   null,
								   null);
	}
	
	/**
	 * Returns the alarms on this queue corresponding to the given type.
	 * @param type The type of the alarms to return.
	 * @return The alarms corresponding to the ordered type.
	 */
	public Vector<QueueAlarm> getAlarms(QueueAlarm.Type type) {
		return alarms.get(type);
	}
	
	/**
	 * True only when at least one alarm was given to the last setAlarms call.
	 */
	public boolean hasAlarms() {
		return !alarms.isEmpty();
	}

	/**
	 * Returns true this queue must be displayed, false otherwise.
	 * @return True this queue must be displayed, false otherwise.
	 */
	public boolean getDisplay() {
		return display;
	}
	
	/**
	 * Sets the displey attribute for this Queue, and broadcasts a queue
	 * modification event if the attribute changes its state.
	 * @param display The new value of the display attribute.
	 */
	public void setDisplay(boolean display) {
		if(this.display != display) {
			this.display = display;
			broadcastQueueModification("displayUpdated",
									   null,
									   display);
		}
	}
	
	/**
	 * Adds a listener for queue modifications.
	 * @param listener The listener to add.
	 */
	public void addQueueModificationListener(IPropertyChangeListener listener) {
		// The contains check keeps a listener from being registered twice, so it gets one event
		// per change.
		synchronized(queueModificationListeners) {
			if(!queueModificationListeners.contains(listener)) {
				queueModificationListeners.add(listener);
			}
		}
	}
	
	/**
	 * Removes a listener for queue modifications.
	 * @param listener The listener to remove.
	 */
	public void removeQueueModificationListener(IPropertyChangeListener listener) {
		synchronized(queueModificationListeners) {
			queueModificationListeners.remove(listener);
		}
	}
	
	/**
	 * Broadcast a queue modification event.
	 * @param type The modified queue property.
	 * @param oldValue The previous queue property value.
	 * @param newValue The new queue property value.
	 */
	private void broadcastQueueModification(String type,
			 								Object oldValue,
			 								Object newValue) { 
		// Copies the listeners under the lock and notifies them outside it. A listener may then
		// add or remove listeners during the callback without disturbing the loop.
		Vector<IPropertyChangeListener> tempList = null;
		synchronized(queueModificationListeners) {
			tempList = new Vector<IPropertyChangeListener>(queueModificationListeners);
		}
		Enumeration<IPropertyChangeListener> e = tempList.elements();
		while(e.hasMoreElements()) {
			(e.nextElement()).propertyChange(new PropertyChangeEvent(this,
																	type,
																	oldValue,
																	newValue));
		}
	}

	/**
	 * Compares two queues. The comparison is based on the name of the queues.
	 * @param queue The queue that the current one will be compared with.
	 * @return < 0 if the current queue is placed before the outer
	 * queue, 0 if they are in the same position, > 0 if the current
	 * queue is placed after the outer queue.
	 */
	public int compareTo(Queue queue) {
		// Queues order by name alone. Two queues with the same name compare as equal.
		return getName().compareTo(queue.getName());
	}
}
