/*
 * Flips whether the queue view's grid lines are shown, negating the view's current state on each
 * menu selection.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class LinesVisibleToggleListener extends SelectionAdapter {
	private ColumnMenuBuilder owner;
	LinesVisibleToggleListener(ColumnMenuBuilder owner) {
		this.owner = owner;
	}
	public void widgetSelected(SelectionEvent e) {
		owner.controller.queueView.setLinesVisible(!owner.controller.queueView.areLinesVisible());
	}
}
