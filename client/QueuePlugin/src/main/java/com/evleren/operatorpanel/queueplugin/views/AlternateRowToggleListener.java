/*
 * Flips the queue view's alternate row background setting each time its menu item is selected,
 * reading the current state first.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AlternateRowToggleListener extends SelectionAdapter {
	private ColumnMenuBuilder owner;
	AlternateRowToggleListener(ColumnMenuBuilder owner) {
		this.owner = owner;
	}
	public void widgetSelected(SelectionEvent e) {
		// Reads the view's current flag and stores its negation, so each selection reverses
		// whatever state the view now holds.
		owner.controller.queueView.setAlternateRowBackgroundEnabled(!owner.controller.queueView.isAlternateRowBackgroundEnabled());
	}
}
