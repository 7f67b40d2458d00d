/*
 * Selection handler that keeps only its MemberDetailView and, on every event, calls
 * normalizeColumns on that view's callsTable field.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Normalizes the column widths of the member detail view's calls table.
 */
final class CallsTableNormalizeListener extends SelectionAdapter {
	private MemberDetailView view;

	CallsTableNormalizeListener(MemberDetailView view) {
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent arg0) {
		this.view.callsTable.normalizeColumns();
	}
}
