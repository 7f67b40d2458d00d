/*
 * Menu selection handler that switches alternating row shading of a MemberDetailView's calls table
 * on or off, reading the current setting from the table on every event.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AlternateRowBackgroundListener extends SelectionAdapter {
	private MemberDetailView view;

	AlternateRowBackgroundListener(MemberDetailView view) {
		this.view = view;
	}

	/**
	 * Each selection flips the table's current state rather than setting a fixed value.
	 */
	public final void widgetSelected(SelectionEvent arg0) {
		this.view.callsTable.setAlternatingRowBackground(!this.view.callsTable.isAlternatingRowBackground());
	}

}
