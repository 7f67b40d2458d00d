/*
 * On selection, flips the visibility of one sort column in the view's settings. The column is
 * looked up by the fixed index in an array shared at construction.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ColumnToggleSelectionAdapter extends SelectionAdapter
{
	private QueueDetailView view;
	private final SortColumn[] columns;
	private final int index;
	
	ColumnToggleSelectionAdapter(QueueDetailView view, SortColumn[] columns, int index)
	{
		this.view = view;
		this.columns = columns;
		this.index = index;
	}
	
	public final void widgetSelected(SelectionEvent e)
	{
		// The array element is read at selection time, so replacing the element at this index
		// changes which column gets toggled.
		this.view.settings.setColumnVisible(this.columns[this.index], !this.view.settings.isColumnVisible(this.columns[this.index]));
	}
}
