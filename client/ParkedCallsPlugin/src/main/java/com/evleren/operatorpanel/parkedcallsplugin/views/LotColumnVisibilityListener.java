/*
 * Toggles the lot column's visibility each time the selection fires, reaching the view through the
 * menu builder's owning action and reading its current visibility first.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class LotColumnVisibilityListener extends SelectionAdapter {
	private ParkedCallsContextMenuBuilder owner;
	
	LotColumnVisibilityListener(ParkedCallsContextMenuBuilder owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent e) {
		owner.owner.view.setColumnVisible(ParkedCallColumn.LOT, !owner.owner.view.isColumnVisible(ParkedCallColumn.LOT));
	}
}
