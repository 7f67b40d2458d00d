/*
 * On selection, applies the row height in pixels fixed at construction to the view, one instance
 * per height choice.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RowHeightSelectionAdapter extends SelectionAdapter
{
	private QueueDetailView view;
	private final int height;
	
	RowHeightSelectionAdapter(QueueDetailView view, int height)
	{
		this.view = view;
		this.height = height;
	}
	
	public final void widgetSelected(SelectionEvent e)
	{
		this.view.setRowHeight(this.height);
	}
}
