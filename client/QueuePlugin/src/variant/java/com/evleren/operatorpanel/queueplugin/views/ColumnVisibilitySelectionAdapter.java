/*
 * On selection, asks the view's settings to toggle the column at the index fixed at construction;
 * how the toggle is done is left to the settings object.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ColumnVisibilitySelectionAdapter extends SelectionAdapter
{
	private QueueDetailView view;
	private final int index;
	
	ColumnVisibilitySelectionAdapter(QueueDetailView view, int index)
	{
		this.view = view;
		this.index = index;
	}
	
	public final void widgetSelected(SelectionEvent e)
	{
		this.view.settings.toggleColumn(this.index);
	}
}
