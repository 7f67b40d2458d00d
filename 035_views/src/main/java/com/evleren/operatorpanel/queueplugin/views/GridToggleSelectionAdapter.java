package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class GridToggleSelectionAdapter extends SelectionAdapter {
	private MemberDetailView view;

	GridToggleSelectionAdapter(MemberDetailView view) {
		this.view = view;
	}

	/**
	 * Flips whatever the grid state currently is.
	 */
	public final void widgetSelected(SelectionEvent arg0) {
		this.view.callsTable.setGridVisible(!this.view.callsTable.isGridVisible());
	}
	
}
