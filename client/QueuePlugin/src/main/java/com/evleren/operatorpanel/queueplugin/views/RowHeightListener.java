/*
 * Sets the queue view's row height to the value fixed at construction, one listener per row height
 * menu item.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RowHeightListener extends SelectionAdapter {
	private ColumnMenuBuilder owner;
	private final int height;
	RowHeightListener(ColumnMenuBuilder owner, int height) {
		this.owner = owner;
		this.height = height;
	}
	public void widgetSelected(SelectionEvent e) {
		owner.controller.queueView.setRowHeight(height);
	}
}
