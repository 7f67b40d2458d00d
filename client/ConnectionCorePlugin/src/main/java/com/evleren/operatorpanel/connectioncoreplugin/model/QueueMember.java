package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * A queue member has a location in a queue, some statistics (number of calls
 * taken, penalty, ...) and a status (available, in use, ...).
 * 
 */
public class QueueMember {
	/**
	 * Queue.getLoggedInMemberNumber treats BUSY, INUSE and NOT_INUSE as logged in for static
	 * members.
	 */
	public enum QueueMemberStatus { AST_DEVICE_BUSY,
									AST_DEVICE_INUSE,
									AST_DEVICE_INVALID,
									AST_DEVICE_NOT_INUSE,
									AST_DEVICE_UNAVAILABLE,
									AST_DEVICE_UNKNOWN };
	
	private Queue queue = null;
	private String location = null;
	private String agentName = null;
	private boolean isDynamic = false;
	private Extension extension = null;
	private int callsTaken = 0;
	private long lastCallTime = 0;
	private boolean paused = false;
	/**
	 * Starts at -1 until a time is supplied through the constructor or setPausedTime.
	 */
	private long pausedTime = -1;
	private String pauseReason;
	private int penalty = 0;
	private QueueMemberStatus status = null;
	/**
	 * Each listener appears at most once, because of the contains check in
	 * addQueueMemberModificationListener.
	 */
	private Vector<IPropertyChangeListener> queueMemberModificationListeners = null;
	
	/**
	 * Builds a QueueMember with all the special parameters.
	 * @param queue The queue to which the new queue member belongs.
	 * @param location The queue location of the new queue member.
	 * @param agentName The agent name of the new queue member.
	 * @param isDynamic True is the queue member is dynamic.
	 * @param extension An extension with which this queue members needs to be
	 * associated.
	 * @param callsTaken The number of calls taken by this queue member in
	 * the new queue.
	 * @param lastCallTime The time of the last call of this new queue member
	 * in the new queue.
	 * @param paused True if the new queue member is in pause state.
	 * @param pausedTime The time since the new queue member is in pause state.
	 * @param pauseReason The reason for the pause of this new queue member.
	 * @param penalty The penalty of the new queue member.
	 * @param status The in-queue status of the new queue member.
	 */
	public QueueMember(Queue queue,
					   String location,
					   String agentName,
					   boolean isDynamic,
					   Extension extension,
					   int callsTaken,
					   long lastCallTime,
					   boolean paused,
					   long pausedTime,
					   String pauseReason,
					   int penalty,
					   QueueMemberStatus status) {
		this.queue = queue;
		this.location = location;
		this.agentName = agentName;
		this.isDynamic = isDynamic;
		this.extension = extension;
		this.callsTaken = callsTaken;
		this.lastCallTime = lastCallTime;
		this.paused = paused;
		this.pausedTime = pausedTime;
		this.pauseReason = pauseReason;
		this.penalty = penalty;
		this.status = status;
		queueMemberModificationListeners = new Vector<IPropertyChangeListener>();
	}

	/**
	 * Returns the location of this queue member.
	 * @return The location of this queue member.
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * Returns the agent name of this queue member.
	 * @return The agent name of this queue member.
	 */
	public String getAgentName() {
		return agentName;
	}
	
	/**
	 * Returns true if the queue member is dynamic, false if it is static.
	 * @return True if the queue member is dynamic, false if it is static.
	 */
	public boolean isDynamic() {
		return isDynamic;
	}
	
	/**
	 * Associates this queue member with an extension.
	 * @param extension The extension which this queue member needs to be
	 * associated with; if null, it means that no extension needs to be
	 * associated to this queue member.
	 */
	public void setExtension(Extension extension) {
		// Compares by reference. A null extension means the member is not linked to any extension.
		if(this.extension != extension) {
			Extension oldExtension = this.extension;
			this.extension = extension;
			broadcastQueueMemberModification("queueMembersExtensionUpdated",
											 oldExtension,
											 extension);
		}
	}
	
	/**
	 * Returns the extension which this queue member is associated to.
	 * @return The extension which this queue member is associated to.
	 */
	public Extension getExtension() {
		return extension;
	}
	
	/**
	 * Returns the queue where this queue member lingers.
	 * @return The queue where this queue member lingers.
	 */
	public Queue getQueue() {
		return queue;
	}

	/**
	 * Updates the statistics of this queue member, broadcasting a queue member
	 * modification event.
	 * @param callsTaken New number of calls taken by this queue member in his
	 * queue.
	 * @param lastCallTime The time of the last call taken by this queue member
	 * in his queue.
	 * @param paused True if the queue member is in pause state, false otherwise.
	 * @param penalty The penalty of this queue member.
	 * @param status The status of the queue member.
	 */
	public void updateStatistics(int callsTaken,
								 long lastCallTime,
								 boolean paused,
								 int penalty,
								 QueueMemberStatus status) {
		// Pause time and pause reason are not touched here. They only change through their own
		// setters.
		this.callsTaken = callsTaken;
		this.lastCallTime = lastCallTime;
		this.paused = paused;
		this.penalty = penalty;
		this.status = status;
		// Fires on every call, even if nothing changed. The new value is this member.
		broadcastQueueMemberModification("queueMemberStatisticsUpdated",
										 null,
										 this);
	}
	
	/**
	 * Sets the paused status of this queue member.
	 * @param paused The paused status in input.
	 */
	public void setPaused(boolean paused) {
		// Events fire only on a real change. The old and new values arrive as boxed Booleans.
		if(this.paused != paused) {
			boolean oldValue = this.paused;
			this.paused = paused;
			broadcastQueueMemberModification("queueMemberPausedStatusUpdated",
											 oldValue,
											 paused);
		}
	}

	/**
	 * Returns the time which this queue member has been in paused status.
	 * @return The time which this queue member has been in paused status.
	 */
	public long getPausedTime() {
		return pausedTime;
	}
	
	/**
	 * Sets the time of pause for this queue member.
	 * @param pausedTime The time which this entry has been in paused status.
	 */
	public void setPausedTime(long pausedTime) {
		// Events fire only on a real change. The old and new values arrive as boxed Longs.
		if(this.pausedTime != pausedTime) {
			long oldValue = this.pausedTime;
			this.pausedTime = pausedTime;
			broadcastQueueMemberModification("queueMemberPausedTimeUpdated",
											 oldValue,
											 pausedTime);
		}
	}
	
	/**
	 * Returns the pause reason of this queue member.
	 * 
	 * @return The pause reason of this queue member.
	 */
	public String getPauseReason() {
		return pauseReason;
	}

	/**
	 * Sets the pause reason for this queue member.
	 * @param pauseReason The pause reason of this queue member.
	 */
	public void setPauseReason(String pauseReason) {
		// The check compares references, not string contents.
		if(this.pauseReason != pauseReason) {
			String oldValue = this.pauseReason;
			this.pauseReason = pauseReason;
			broadcastQueueMemberModification("queueMemberPausedReasonUpdated",
											 oldValue,
											 pauseReason);
		}
	}

	/**
	 * Returns the number of calls taken by this queue member in the queue.
	 * @return The number of calls taken by this queue member in the queue.
	 */
	public int getCallsTaken() {
		return callsTaken;
	}

	/**
	 * Returns the time of the last call of this queue member in the queue.
	 * @return The time of the last call of this queue member in the queue.
	 */
	public long getLastCallTime() {
		return lastCallTime;
	}

	/**
	 * Returns true if this queue member is paused, false otherwise.
	 * @return True if this queue member is paused, false otherwise.
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Returns the queue member penalty.
	 * @return The queue member penalty.
	 */
	public int getPenalty() {
		return penalty;
	}

	/**
	 * Returns the queue member status.
	 * @return The queue member status.
	 */
	public QueueMemberStatus getStatus() {
		return status;
	}

	/**
	 * Adds a listener for queue member modifications.
	 * @param listener The listener to add.
	 */
	public void addQueueMemberModificationListener(IPropertyChangeListener listener) {
		// Only registers the listener if it is not already present.
		if(!queueMemberModificationListeners.contains(listener)) {
			queueMemberModificationListeners.add(listener);
		}
	}
	
	/**
	 * Removes a listener for queue member modifications.
	 * @param listener The listener to remove.
	 */
	public void removeQueueMemberModificationListener(IPropertyChangeListener listener) {
		queueMemberModificationListeners.remove(listener);
	}
	
	/**
	 * Broadcast a queue member modification event.
	 * @param type The modified queue member property.
	 * @param oldValue The previous queue member property value.
	 * @param newValue The new queue member property value.
	 */
	private void broadcastQueueMemberModification(String type,
			 									  Object oldValue,
			 									  Object newValue) { 
		// One event is built per listener, all with this member as the source.
		Enumeration<IPropertyChangeListener> e = queueMemberModificationListeners.elements();
		while(e.hasMoreElements()) {
			(e.nextElement()).propertyChange(new PropertyChangeEvent(this,
																	 type,
																	 oldValue,
																	 newValue));
		}
	}
}
