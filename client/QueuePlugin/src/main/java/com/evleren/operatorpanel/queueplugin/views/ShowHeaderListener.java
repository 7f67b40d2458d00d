/*
 * Toggles the column headers of a MemberDetailView's calls table on each selection event, reading
 * the table's current state instead of keeping its own.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShowHeaderListener extends SelectionAdapter {
	private MemberDetailView view;

	ShowHeaderListener(MemberDetailView view) {
		this.view = view;
	}

	/**
	 * Flips whatever the header state currently is.
	 */
	public final void widgetSelected(SelectionEvent arg0) {
		this.view.callsTable.setHeaderVisible(!this.view.callsTable.isHeaderVisible());
	}
}
