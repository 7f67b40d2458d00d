package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * The Queue model. Each <code>Queue</code> model has a list of channels and a
 * list of members.
 */
public class Queue implements Comparable {

	/**
	 * This is an inner class to hold information about a channel in queue. Each
	 * queueChannel has position which determines its ordering in the queue.
	 * This means that two queueChannels will be compared using their enqueue
	 * time, from which the position is derived. Thus a position of 1 is "higher" and closer to
	 * being served than a position of 2.
	 */
	public class QueueChannel implements Comparable {

		/**
		 * The channel id
		 */
		private String channelId = null;

		/**
		 * The caller name
		 */
		private String callerIdName = null;

		/**
		 * The caller id
		 */
		private String callerIdNumber = null;

		/**
		 * The channel position in queue
		 */
		private int position = 0;

		/**
		 * The time when the channel was added to the queue
		 */
		private Date timeEnqueued = null;

		/**
		 * The associated queue
		 */
		private Queue queue = null;

		/**
		 * Constructor
		 * 
		 * @param channelId
		 * @param callerIdName
		 * @param callerIdNumber
		 * @param timeEnqueued
		 * @param queue
		 */
		public QueueChannel(String channelId, String callerIdName,
				String callerIdNumber, long timeEnqueued, Queue queue) {
			this.channelId = channelId;
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			// timeEnqueued is in milliseconds since the epoch. Position stays 0 until the owning
			// queue renumbers its channels.
			this.timeEnqueued = new Date(timeEnqueued);
			this.queue = queue;
		}

		/**
		 * Get time enqueued
		 * 
		 * @return
		 */
		public Date getTimeEnqueued() {
			return this.timeEnqueued;
		}

		/**
		 * Get position
		 * 
		 * @return
		 */
		public int getPosition() {
			return position;
		}

		/**
		 * Get the callerIdName
		 * 
		 * @return
		 */
		public String getCallerIdName() {
			return callerIdName;
		}

		/**
		 * Get the callerIdNumber
		 * 
		 * @return
		 */
		public String getCallerIdNumber() {
			return callerIdNumber;
		}

		/**
		 * Comparable object
		 */
		public int compareTo(Object o) {
			if (o instanceof QueueChannel) {
				return this.timeEnqueued.compareTo(((QueueChannel) o).timeEnqueued);
			}
			return 0;
		}

		/**
		 * Used by Collections
		 */
		public boolean equals(Object o) {
			if (o instanceof QueueChannel) {
				return (((QueueChannel) o).channelId == this.channelId);
			}
			return false;
		}
	}

	/**
	 * The queue name
	 */
	private String name = null;

	/**
	 * The profile with this queue configuration
	 */
	private Profile profile = null;

	/**
	 * The flag indicating whether the queue should be shown or not
	 */
	private boolean display = true;

	/**
	 * The number of abandoned calls
	 */
	private int abandonedCallNum = 0;

	/**
	 * The number of completed calls
	 */
	private int completedCallNum = 0;

	/**
	 * The average hold time
	 */
	private int averageHoldTime = 0;

	/**
	 * The max number of callers
	 */
	private int max = 0;

	/**
	 * The service level
	 */
	private int serviceLevel = 0;

	/**
	 * The service level performance
	 */
	private double serviceLevelPerf = 0;

	/**
	 * Queue weight
	 */
	private int weight = 0;

	/**
	 * Map with the channels in queue
	 */
	private Hashtable channels = null;

	/**
	 * Map with the queue members
	 */
	private Hashtable members = null;

	/**
	 * Notify listeners
	 */
	private Vector listeners = null;

	/**
	 * Queue alarms (unordered)
	 */
	private Hashtable alarms;

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param profile
	 * @param abandonedCallNum
	 * @param completedCallNum
	 * @param averageHoldTime
	 * @param max
	 * @param serviceLevel
	 * @param serviceLevelPerf
	 * @param weight
	 * @param display
	 */
	public Queue(String name, Profile profile, int abandonedCallNum,
			int completedCallNum, int averageHoldTime, int max,
			int serviceLevel, double serviceLevelPerf, int weight,
			boolean display) {
		this.name = name;
		this.profile = profile;
		this.abandonedCallNum = abandonedCallNum;
		this.completedCallNum = completedCallNum;
		this.averageHoldTime = averageHoldTime;
		this.max = max;
		this.serviceLevel = serviceLevel;
		this.serviceLevelPerf = serviceLevelPerf;
		this.weight = weight;
		this.display = display;
		// All four collections are created here and never replaced, so the getters never return
		// null tables.
		this.channels = new Hashtable();
		this.members = new Hashtable();
		this.listeners = new Vector();
		this.alarms = new Hashtable();
	}

	/**
	 * Set the Queue name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// The current name must be non-null. The event fires only when the name actually changes.
		if (this.name.equals(name) == false) {
			String oldName = this.name;
			this.name = name;
			firePropertyChange("queueNameUpdated", oldName, name);
		}
	}

	/**
	 * Gets the Queue name
	 * 
	 * @return
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Get profile
	 * 
	 * @return
	 */
	public Profile getProfile() {
		return this.profile;
	}

	/**
	 * Update Queue statistics
	 * 
	 * @param abandonedCallNum
	 * @param completedCallNum
	 * @param averageHoldTime
	 * @param max
	 * @param serviceLevel
	 * @param serviceLevelPerf
	 * @param weight
	 */
	public void updateStatistics(int abandonedCallNum, int completedCallNum,
			int averageHoldTime, int max, int serviceLevel,
			double serviceLevelPerf, int weight) {
		this.abandonedCallNum = abandonedCallNum;
		this.completedCallNum = completedCallNum;
		this.averageHoldTime = averageHoldTime;
		this.max = max;
		this.serviceLevel = serviceLevel;
		this.serviceLevelPerf = serviceLevelPerf;
		this.weight = weight;
		// This always fires, even if no value changed. Listeners get the whole queue as the new
		// value and null as the old one.
		firePropertyChange("queueStatisticsUpdated", null, this);
	}

	/**
	 * Gets the number of calls Abandonned
	 * 
	 * @return
	 */
	public int getAbandonedCallNum() {
		return this.abandonedCallNum;
	}

	/**
	 * Gets the Completed number of calls
	 * 
	 * @return
	 */
	public int getCompletedCallNum() {
		return this.completedCallNum;
	}

	/**
	 * Get the average hold time
	 * 
	 * @return
	 */
	public int getAverageHoldTime() {
		return this.averageHoldTime;
	}

	/**
	 * Gets the Queue MAX waiting calls capacity
	 * 
	 * @return
	 */
	public int getMax() {
		return this.max;
	}

	/**
	 * Gets the ServiceLevel
	 * 
	 * @return
	 */
	public int getServiceLevel() {
		return this.serviceLevel;
	}

	/**
	 * Gets the ServiceLevel Performance
	 * 
	 * @return
	 */
	public double getServiceLevelPerf() {
		return this.serviceLevelPerf;
	}

	/**
	 * Gets the weight
	 * 
	 * @return
	 */
	public int getWeight() {
		return this.weight;
	}

	/**
	 * Add a channel in the queue
	 * 
	 * @param channelId
	 * @param callerIdName
	 * @param callerIdNumber
	 * @param wait
	 */
	public void addChannel(String channelId, String callerIdName,
			String callerIdNumber, long wait) {
		// A channel id that is already queued is ignored, with no event.
		if (!this.channels.containsKey(channelId)) {
			// wait is in seconds and counted back from now. For example, wait 30 sets the enqueue
			// time 30000 ms before the current time.
			long tStart = (new Date()).getTime() - wait * 1000;
			QueueChannel qc = new QueueChannel(channelId, callerIdName,
					callerIdNumber, tStart, this);
			this.channels.put(channelId, qc);
			// Positions are renumbered before the event so listeners see the new ordering.
			updateChannelPositions();
			firePropertyChange("channelAdded", null, qc);
		}
	}

	/**
	 * Remove a channel
	 * 
	 * @param channelId
	 */
	public void removeChannel(String channelId) {
		// Unknown ids are ignored, with no event.
		if (this.channels.containsKey(channelId)) {
			this.channels.remove(channelId);
			// The remaining channels are renumbered so positions stay contiguous from 1.
			updateChannelPositions();
			firePropertyChange("channelRemoved", null, channelId);
		}
	}

	/**
	 * Update a channel caller id
	 * 
	 * @param channelId
	 * @param callerIdName
	 * @param callerIdNumber
	 */
	public void updateChannelCallerId(String channelId, String callerIdName,
			String callerIdNumber) {
		QueueChannel currentChannel;
		// Unknown ids are ignored. The stored caller id name and number must be non-null for the
		// comparison below.
		if ((currentChannel = (QueueChannel) this.channels.get(channelId)) != null) {
			if (currentChannel.callerIdName.equals(callerIdName) == false
					|| currentChannel.callerIdNumber.equals(callerIdNumber) == false) {

				// Channel caller id is changed
				currentChannel.callerIdName = callerIdName;
				currentChannel.callerIdNumber = callerIdNumber;
				// The event carries only the channel id, so listeners read the new caller id from
				// the channel.
				firePropertyChange("channelCallerIdUpdated", null,
						channelId);
			}
		}
	}

	/**
	 * Get the list of QueueChannels
	 * 
	 * @return
	 */
	public Hashtable getChannels() {
		// This returns the live table, not a copy.
		return this.channels;
	}

	/**
	 * Update the channel positions
	 */
	private void updateChannelPositions() {
		// A copy is sorted so the hashtable itself is left untouched.
		Vector array = new Vector(this.channels.values());
		Collections.sort(array);
		// Numbering starts at 1, so the first channel after sorting is closest to being served.
		int i = 1;
		for (Enumeration e = array.elements(); e.hasMoreElements(); i++)
			((QueueChannel) e.nextElement()).position = i;
	}

	/**
	 * Get the channel position in queue
	 * 
	 * @param qc
	 * @return
	 */
	public int getQueueChannelPosition(QueueChannel qc) {
		Vector array = new Vector(this.channels.values());
		Collections.sort(array);
		// indexOf relies on QueueChannel.equals. A channel not in this queue yields -1 + 1 = 0.
		return array.indexOf(qc) + 1;
	}

	/**
	 * Get the members
	 * 
	 * @return
	 */
	public Hashtable getMembers() {
		return this.members;
	}

	/**
	 * Get a member by id
	 * 
	 * @param queueMemberId
	 * @return
	 */
	public QueueMember getMember(String queueMemberId) {
		// Returns null for an unknown id.
		return (QueueMember) this.members.get(queueMemberId);
	}

	/**
	 * Get number of members logged in
	 * 
	 * @return
	 */
	public int getLoggedInMemberNumber() {
		int count = 0;
		for (Enumeration e = this.members.elements(); e.hasMoreElements();) {
			QueueMember qm = (QueueMember) e.nextElement();
			// Dynamic members always count. Static members count only while their device is busy,
			// in use or not in use.
			if (qm.isDynamic()
					|| qm.getStatus() == QueueMember.QueueMemberStatus.AST_DEVICE_BUSY
					|| qm.getStatus() == QueueMember.QueueMemberStatus.AST_DEVICE_INUSE
					|| qm.getStatus() == QueueMember.QueueMemberStatus.AST_DEVICE_NOT_INUSE)
				count++;
		}
		return count;
	}

	/**
	 * Add a member in the queue
	 * 
	 * @param queueMemberId
	 * @param memberName
	 * @param static_
	 * @param penalty
	 * @param lastCall
	 * @param paused
	 * @param callTaken
	 * @param status
	 * @param ext
	 */
	public void addMember(String queueMemberId, String memberName,
			boolean static_, int penalty, long lastCall, boolean paused,
			int callTaken, QueueMember.QueueMemberStatus status, Extension ext) {
		// A member id that is already present is ignored, with no event.
		if (!this.members.containsKey(queueMemberId)) {
			QueueMember qm = new QueueMember(this, queueMemberId, memberName,
					static_, ext, penalty, lastCall, paused, callTaken, status);
			this.members.put(queueMemberId, qm);
			firePropertyChange("queueMemberAdded", null, qm);
		}
	}

	/**
	 * Remove a member
	 * 
	 * @param queueMemberId
	 */
	public void removeMember(String queueMemberId) {
		// Unknown ids are ignored, with no event.
		if (this.members.containsKey(queueMemberId)) {
			this.members.remove(queueMemberId);
			firePropertyChange("queueMemberRemoved", null,
					queueMemberId);
		}
	}

	/**
	 * Get the number of members on call
	 * 
	 * @return
	 */
	public int getNumberOfMembersOnCall() {
		int count = 0;
		Extension extension;
		// Members without an extension are never counted as on call.
		for (Enumeration e = this.members.elements(); e.hasMoreElements();)
			if ((extension = ((QueueMember) e.nextElement()).getExtension()) != null
					&& extension.hasLinkedCall()) {
				count++;
			}
		return count;
	}

	/**
	 * Set the alarm definitions in the queue model
	 * 
	 * @param alarms
	 */
	public void setAlarms(ArrayList alarms) {
		// Existing alarms are dropped first, so an empty list leaves the queue with none. The list
		// must be non-null.
		this.alarms.clear();
		for (Iterator it = alarms.iterator(); it.hasNext();) {
			QueueAlarm qa = (QueueAlarm) it.next();
			Vector alarmsByType;
			// Alarms are grouped by type, each type keeping its list order.
			if ((alarmsByType = (Vector) this.alarms.get(qa.getType())) == null) {
				alarmsByType = new Vector();
				this.alarms.put(qa.getType(), alarmsByType);
			}
			alarmsByType.add(qa);
		}
		// A single event is sent after all alarms are stored, not one per alarm.
		firePropertyChange("alarmsUpdated", null, null);
	}

	/**
	 * Get the queue alarms
	 * 
	 * @return
	 */
	public Vector getAlarms(QueueAlarm.Type type) {
		// Returns null when no alarm of that type was set.
		return (Vector) this.alarms.get(type);
	}

	/**
	 * The queue has alarms
	 * 
	 * @return
	 */
	public boolean hasAlarms() {
		// This counts any stored alarm, whether it is switched on or not.
		if (this.alarms.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * Get display (should the queue be shown or not)
	 * 
	 * @return
	 */
	public boolean getDisplay() {
		return this.display;
	}

	/**
	 * Set display
	 * 
	 * @param display
	 */
	public void setDisplay(boolean display) {
		// The event fires only on an actual change.
		if (this.display != display) {
			this.display = display;
			firePropertyChange("displayUpdated", null, Boolean.valueOf(
					display));
		}
	}

	/**
	 * Add a listener
	 * 
	 * @param listener
	 */
	public void addQueueModificationListener(IPropertyChangeListener listener) {
		synchronized (this.listeners) {
			// Adding the same listener twice keeps one entry, so it is notified once per event.
			if (!this.listeners.contains(listener))
				this.listeners.add(listener);
		}
	}

	/**
	 * Remove a listener
	 * 
	 * @param listener
	 */
	public void removeQueueModificationListener(IPropertyChangeListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	/**
	 * Notify all QMLs
	 * 
	 * @param eventName
	 * @param oldValue
	 * @param newValue
	 */
	private void firePropertyChange(String eventName, Object oldValue,
			Object newValue) {
		Vector tmpListenerVector;
		synchronized (this.listeners) {
			// Listeners are copied under the lock and called outside it. A listener can therefore
			// add or remove listeners during notification without affecting this round.
			tmpListenerVector = new Vector(this.listeners);
		}
		for (Enumeration e = tmpListenerVector.elements(); e.hasMoreElements();)
			((IPropertyChangeListener) e.nextElement())
					.propertyChange(new PropertyChangeEvent(this, eventName,
							oldValue, newValue));
	}

	/**
	 * Comparable
	 * 
	 * @param queue
	 * @return
	 */
	public int compareTo(Queue queue) {
		// Queues order by name, case-sensitive and lexicographic.
		return this.getName().compareTo(queue.getName());
	}

	public int compareTo(Object o) {
		// Passing anything other than a Queue throws ClassCastException.
		return compareTo((Queue) o);
	}
}
