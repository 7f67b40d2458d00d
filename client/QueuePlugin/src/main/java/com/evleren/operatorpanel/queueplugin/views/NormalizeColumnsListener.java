/*
 * Menu listener that asks the queue view, reached through the owning ColumnMenuBuilder's
 * controller, to normalize its columns when the entry is chosen.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NormalizeColumnsListener extends SelectionAdapter {
	private ColumnMenuBuilder owner;
	NormalizeColumnsListener(ColumnMenuBuilder owner) {
		this.owner = owner;
	}
	/**
	 * Delegates to the controller, which does the normalizing.
	 */
	public void widgetSelected(SelectionEvent e) {
		owner.controller.queueView.normalizeColumns();
	}
}
