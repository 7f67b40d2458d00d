package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DetailOptionSelectionAdapter extends SelectionAdapter {
	private MemberDetailView view;
	private final int index;

	/**
	 * Each row height item gets its own adapter, bound to its height.
	 */
	DetailOptionSelectionAdapter( MemberDetailView view, int index) {
		this.view = view;
		this.index = index;
	}
	
	public final void widgetSelected(SelectionEvent arg0) {
		this.view.callsTable.setRowHeight(this.index);
	}
	
}
