/*
 * Each selection reads the fit-columns flag of MemberDetailView's callsTable and sets the
 * opposite, so two selections restore the original state. The listener keeps no state of its own.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Flips whether the member detail view's calls table fits its columns to the table width.
 */
final class ExpandColumnsListener extends SelectionAdapter {
	private MemberDetailView view;

	ExpandColumnsListener(MemberDetailView view) {
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent arg0) {
		this.view.callsTable.setFitColumns(!this.view.callsTable.isFitColumns());
	}
}
