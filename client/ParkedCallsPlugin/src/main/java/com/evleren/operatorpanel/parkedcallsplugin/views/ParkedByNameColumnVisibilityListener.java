/*
 * Toggles the parked-by-name column's visibility each time the selection fires, reaching the view
 * through the menu builder's owning action and reading its current visibility first.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ParkedByNameColumnVisibilityListener extends SelectionAdapter {
	private ParkedCallsContextMenuBuilder owner;
	
	ParkedByNameColumnVisibilityListener(ParkedCallsContextMenuBuilder owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent e) {
		owner.owner.view.setColumnVisible(ParkedCallColumn.PARKED_BY_NAME, !owner.owner.view.isColumnVisible(ParkedCallColumn.PARKED_BY_NAME));
	}
}
