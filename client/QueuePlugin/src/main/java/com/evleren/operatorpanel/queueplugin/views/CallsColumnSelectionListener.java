/*
 * Menu handler for one entry of a column-visibility menu on a QueueDetailView's queueTable; it
 * keeps the whole filters array plus the index of its own entry, both fixed at construction.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CallsColumnSelectionListener extends SelectionAdapter {

	/**
	 * Stored by reference, so a later change to an element of the array changes which column this
	 * entry toggles.
	 */
	private final QueueSortColumn[] filters;

	private final int index;

	private QueueDetailView detailView;

	CallsColumnSelectionListener(QueueDetailView detailView2, QueueSortColumn[] filters2, int index) {
		this.detailView = detailView2;
		this.filters = filters2;
		this.index = index;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Flips visibility of the column at the fixed index. The index must be within the filters
		// array.
		detailView.queueTable.setColumnVisible(filters[index], !detailView.queueTable.isColumnVisible(filters[index]));
	}
}
