/*
 * Shows or hides the queue view's weight column on each menu selection, negating its current
 * visibility.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class WeightColumnToggleListener extends SelectionAdapter {
	private ColumnMenuBuilder owner;
	WeightColumnToggleListener(ColumnMenuBuilder owner) {
		this.owner = owner;
	}
	public void widgetSelected(SelectionEvent e) {
		owner.controller.queueView.setColumnVisible(QueueColumn.WEIGHT, !owner.controller.queueView.isColumnVisible(QueueColumn.WEIGHT));
	}
}
