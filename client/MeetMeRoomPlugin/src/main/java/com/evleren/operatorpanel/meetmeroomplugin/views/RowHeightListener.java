/*
 * Sets the view's row height to the fixed value given at construction when this menu item is
 * selected.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RowHeightListener extends SelectionAdapter {
	private ViewOptionsMenuBuilder holder;
	private final int height;

	RowHeightListener(ViewOptionsMenuBuilder holder, int height) {
		this.holder = holder;
		this.height = height;
	}

	public final void widgetSelected(SelectionEvent e) {
		this.holder.viewContext.view.setRowHeight(this.height);
	}
}
