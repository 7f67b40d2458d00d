/*
 * Asks the parked calls view, reached through the menu builder's owning action, to reset its
 * columns to their defaults.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetColumnsListener extends SelectionAdapter {
	private ParkedCallsContextMenuBuilder owner;
	
	ResetColumnsListener(ParkedCallsContextMenuBuilder owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent e) {
		owner.owner.view.resetToDefault();
	}
}
