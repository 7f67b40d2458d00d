/*
 * Forwards a selection on the member detail view to the view's static calls-table reset, keeping
 * no state other than the view.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DetailRefreshSelectionAdapter extends SelectionAdapter {
	private MemberDetailView view;

	DetailRefreshSelectionAdapter(MemberDetailView view) {
		this.view = view;
	}

	/**
	 * A selection resets the calls table to its defaults.
	 */
	public final void widgetSelected(SelectionEvent arg0) {
		MemberDetailView.resetCallsTable(this.view);
	}
}
