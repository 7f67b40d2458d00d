/*
 * Flips whether the queue view's table header is shown, reading the current visibility and storing
 * its opposite on each selection.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class HeaderVisibleToggleListener extends SelectionAdapter {
	private ColumnMenuBuilder owner;
	HeaderVisibleToggleListener(ColumnMenuBuilder owner) {
		this.owner = owner;
	}
	public void widgetSelected(SelectionEvent e) {
		owner.controller.queueView.setHeaderVisible(!owner.controller.queueView.isHeaderVisible());
	}
}
