/*
 * Holds one agent's membership in a queue: its location, optional extension, call statistics,
 * pause flag, penalty and device status. setExtension and setPaused notify listeners only on a
 * real change, while updateStatistics always notifies; each notification is a named
 * PropertyChangeEvent sent to every registered listener. The parent Queue creates members through
 * addMember and keys them by location.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * An Asterisk agent that can take calls in a queue or a Dynamic agent
 */
public class QueueMember {
	
	/**
	 * Device states read by Queue.getLoggedInMemberNumber, which counts BUSY, INUSE and NOT_INUSE
	 * as logged in.
	 */
	public enum QueueMemberStatus {
		AST_DEVICE_BUSY,
		AST_DEVICE_INUSE,
		AST_DEVICE_INVALID,
		AST_DEVICE_NOT_INUSE,
		AST_DEVICE_UNAVAILABLE,
		AST_DEVICE_UNKNOWN
	}
	
	private Queue queue = null;					// parent queue of agent
	private String location = null;				// location (such as SIP/1234)
	private String agentName = null;			// name of the agent
	private boolean isDynamic = false;			// whether an agent is a dynamic agent
	private Extension extension = null;		// reference to extension
	private int callsTaken = 0;					// number of call taken
	private long lastCallTime = 0;				// time lst call was taken
	private boolean paused = false;				// whether agent is current paused in queue
	private int penalty = 0;					// penalty value
	private QueueMemberStatus status = null;	// status of agent
	
	private Vector<IPropertyChangeListener> queueMemberModificationListeners = null;		// listener model
	
	public QueueMember(Queue queue, String location, String agentName, boolean isDynamic, Extension extension, int callsTaken, long lastCallTime, boolean paused, int penalty, QueueMemberStatus status) {
		this.queue = queue;
		this.location = location;
		this.agentName = agentName;
		this.isDynamic = isDynamic;
		this.extension = extension;
		this.callsTaken = callsTaken;
		this.lastCallTime = lastCallTime;
		this.paused = paused;
		this.penalty = penalty;
		this.status = status;
		queueMemberModificationListeners = new Vector<IPropertyChangeListener>();
	}
	
	public String getLocation() {
		return location;
	}

	public String getAgentName() {
		return agentName;
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	public void setExtension(Extension extension) {
		// Compares by reference, so a different Extension object with the same content still
		// counts as a change and fires an event with the old and new extensions.
		if (this.extension != extension) {
			Extension oldExtension = this.extension;
			this.extension = extension;
			broadcastQueueMemberModification("queueMembersExtensionUpdated", oldExtension, extension);
		}
	}
	
	public Extension getExtension() {
		return extension;
	}

	public Queue getQueue() {
		return queue;
	}
	
	public void updateStatistics(int callsTaken, long lastCallTime, boolean paused, int penalty, QueueMemberStatus status) {
		
		this.callsTaken = callsTaken;
		this.lastCallTime = lastCallTime;
		this.paused = paused;
		this.penalty = penalty;
		this.status = status;
		// Fires even when nothing changed; the old value is null and the member itself is the new
		// value, so listeners read the updated fields through the getters.
		broadcastQueueMemberModification("queueMemberStatisticsUpdated", null, this);
	}
	
	public void setPaused(boolean paused) {
		if (this.paused != paused) {
			boolean oldValue = this.paused;
			this.paused = paused;
			// The event carries the old and new paused flags as boxed booleans.
			broadcastQueueMemberModification("queueMemberPausedStatusUpdated", oldValue, paused);
		}
	}
	
	public int getCallsTaken() {
		return callsTaken;
	}

	public long getLastCallTime() {
		return lastCallTime;
	}

	public boolean isPaused() {
		return paused;
	}

	public int getPenalty() {
		return penalty;
	}

	public QueueMemberStatus getStatus() {
		return status;
	}

	// --- add listener registration methods
	
	public void addQueueMemberModificationListener(IPropertyChangeListener listener) {
		// Duplicate registrations are ignored, so each listener is notified once per change.
		if (!queueMemberModificationListeners.contains(listener)) {
			queueMemberModificationListeners.add(listener);
		}
	}
	
	public void removeQueueMemberModificationListener(IPropertyChangeListener listener) {
		queueMemberModificationListeners.remove(listener);
	}
	
	// broadcast a give event to all registered listeners
	private void broadcastQueueMemberModification(String type, Object oldValue, Object newValue) {
		// Iterates the live listener list in registration order, creating a separate event for
		// each listener with this member as source.
		for (Enumeration<IPropertyChangeListener> e = queueMemberModificationListeners.elements(); e.hasMoreElements(); ) {
			e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}
	}
}
