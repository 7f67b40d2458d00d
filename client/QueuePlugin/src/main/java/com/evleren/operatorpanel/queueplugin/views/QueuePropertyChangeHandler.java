/*
 * Applies one property-change event from the connection model to the queue view, choosing what to
 * do by the property name. Some events refresh the whole table or one queue's row. Queue
 * additions, removals and renames, and member additions, removals and extension changes, go to the
 * view's own handler methods. Property names that match no branch change nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import java.util.Hashtable;

import org.eclipse.jface.util.PropertyChangeEvent;

final class QueuePropertyChangeHandler implements Runnable {
	private final PropertyChangeEvent event;
	private QueueView view;

	QueuePropertyChangeHandler(QueueView view, PropertyChangeEvent event) {
		this.view = view;
		this.event = event;
	}

	public final void run() {
		if (event.getProperty().equals("connectionStatusChange")) {
			// Only a change to DISCONNECTED acts: the table is refreshed and the queue extension
			// map is replaced with a new, empty Hashtable; other statuses do nothing.
			if ((Profile.ConnectionStatus) event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED) {
				this.view.table.refresh();
				this.view.queueExtensions = new Hashtable<String, Extension>();
			}
		} else if (event.getProperty().equals("queueRemoved")) {
			// A removed queue is given by a String in the new value, while an added queue arrives
			// as the Queue object itself.
			this.view.removeQueue((String) event.getNewValue());
		} else if (event.getProperty().equals("queueAdded")) {
			QueueView.queueAdded(this.view, (Queue) event.getNewValue());
		} else if ((event.getProperty().equals("queueStatisticsUpdated"))
				|| (event.getProperty().equals("channelAdded"))
				|| (event.getProperty().equals("channelRemoved"))) {
			// Statistics and channel changes redraw only the source queue's row, not the whole
			// table.
			this.view.table.refreshItem((Queue) event.getSource());
		} else if (event.getProperty().equals("queueNameUpdated")) {
			// The queue is the event source, with its old name as the old value and its new name
			// as the new value.
			this.view.renameQueue((Queue) event.getSource(), (String) event.getOldValue(), (String) event.getNewValue());
		} else if (event.getProperty().equals("queueMemberAdded")) {
			QueueView.queueMemberAdded(this.view, (QueueMember) event.getNewValue());
		} else if (event.getProperty().equals("queueMemberRemoved")) {
			// For member removal the queue is the source and the member is a String new value,
			// while addition carries the QueueMember object.
			QueueView.queueMemberRemoved(this.view, (Queue) event.getSource(), (String) event.getNewValue());
		} else if ((event.getProperty().equals("displayUpdated")) || (event.getProperty().equals("alarmsUpdated"))) {
			this.view.table.refresh();
		} else if (event.getProperty().equals("queueMembersExtensionUpdated")) {
			// Here the member is the event source, with its previous and new Extension as the old
			// and new values.
			QueueView.queueMemberExtensionChanged(this.view, (QueueMember) event.getSource(), (Extension) event.getOldValue(),
					(Extension) event.getNewValue());
		} else if ((event.getProperty().equals("callAdded")) || (event.getProperty().equals("callRemoved")))
			this.view.table.refresh();
	}
}
