/*
 * Flips the queue view's fit-columns-to-table setting on each selection of its menu item, negating
 * the view's current state.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FitColumnsToggleListener extends SelectionAdapter {
	private ColumnMenuBuilder owner;
	FitColumnsToggleListener(ColumnMenuBuilder owner) {
		this.owner = owner;
	}
	public void widgetSelected(SelectionEvent e) {
		owner.controller.queueView.setFitColumnsEnabled(!owner.controller.queueView.isFitColumnsEnabled());
	}
}
