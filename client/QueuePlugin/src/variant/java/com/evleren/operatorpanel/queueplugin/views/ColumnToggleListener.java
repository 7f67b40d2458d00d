/*
 * Forwards every event it receives to QueueDetailView.toggleColumn, passing the view and the
 * column index fixed at construction.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ColumnToggleListener implements Listener
{
	private QueueDetailView view;
	private final int index;
	
	ColumnToggleListener(QueueDetailView view, int index)
	{
		this.view = view;
		this.index = index;
	}
	
	public final void handleEvent(Event e)
	{
		QueueDetailView.toggleColumn(this.view, this.index);
	}
}
