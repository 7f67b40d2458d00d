/*
 * Toggles the grid lines of a MemberDetailView's calls table on every selection event, reading the
 * table's current state instead of keeping its own.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShowLinesListener extends SelectionAdapter {
	private MemberDetailView view;

	ShowLinesListener(MemberDetailView view) {
		this.view = view;
	}

	/**
	 * Flips whatever the grid state currently is.
	 */
	public final void widgetSelected(SelectionEvent arg0) {
		this.view.callsTable.setLinesVisible(!this.view.callsTable.isLinesVisible());
	}
	
}
