/*
 * Runnable that applies one tenant property change to the queue-permission window, chosen by the
 * event's property name; names other than the three handled here are ignored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.util.PropertyChangeEvent;

final class QueuePropertyChangeRunnable
	implements Runnable
{

	private QueuePermissionWindow window;
	private final PropertyChangeEvent event;

	QueuePropertyChangeRunnable(QueuePermissionWindow queuepermissionwindow, PropertyChangeEvent propertychangeevent)
	{
		window = null;
		window = queuepermissionwindow;
		event = propertychangeevent;
	}

	public final void run()
	{
		// For a removal the new value carries the queue name; for a rename the old and new values
		// hold the old and new names.
		if(event.getProperty().equals("queueAddedToTenant"))
			window.queueViewer.refresh();
		else
		if(event.getProperty().equals("queueRemovedFromTenant"))
			QueuePermissionWindow.notifyQueueRemoved(window, (String)event.getNewValue());
		else
		if(event.getProperty().equals("queueRenamed"))
			QueuePermissionWindow.notifyQueueRenamed(window, (String)event.getOldValue(), (String)event.getNewValue());
	}
}
