/*
 * Handles a displayUpdated change on the member detail view: if the source queue is now displayed,
 * it becomes the view's queue, the view's queue listener is removed from it and lastQueue is
 * cleared.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

import org.eclipse.jface.util.PropertyChangeEvent;

final class DisplayUpdateRunnable implements Runnable {
	private MemberDetailPropertyListener monitor;

	private final PropertyChangeEvent event;

	DisplayUpdateRunnable(MemberDetailPropertyListener monitor, PropertyChangeEvent event) {
		this.monitor = monitor;
		this.event = event;
	}

	public final void run() {
		// All other properties are ignored and cause no refresh.
		if (this.event.getProperty().equals("displayUpdated")) {
			Queue queue;
			if ((queue = (Queue) this.event.getSource()).getDisplay()) {
				this.monitor.memberDetailView.setQueue(queue);
				queue.removeQueueModificationListener(this.monitor.memberDetailView.queueListener);
				this.monitor.memberDetailView.lastQueue = null;
			}
			// These two refreshes run for every displayUpdated event, whether the queue's display
			// flag is set or cleared.
			this.monitor.memberDetailView.updatePartName();
			this.monitor.memberDetailView.refreshMemberInfo();
		}
	}
}
