/*
 * On selection, calls normalizeColumns on the table widget reached through table.view.tableView;
 * SelectionAdapter ignores default selection.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NormalizeColumnsListener extends SelectionAdapter {

	private MeetMeRoomTableView table;
	
	NormalizeColumnsListener(MeetMeRoomTableView parent) {
		this.table = parent;
	}

	public final void widgetSelected(SelectionEvent selectionEvent) {
		this.table.view.tableView.normalizeColumns();
	}
	
}
