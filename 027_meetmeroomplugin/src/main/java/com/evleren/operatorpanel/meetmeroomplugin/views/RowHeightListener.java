package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Applies a fixed row height chosen at construction. Repeated selection changes nothing further.
 */
final class RowHeightListener extends SelectionAdapter {
	private TableHolder holder;
	private final int height;

	RowHeightListener(TableHolder holder, int height) {
		this.holder = holder;
		this.height = height;
	}

	public final void widgetSelected(SelectionEvent e) {
		this.holder.table.tree.setRowHeight(this.height);
	}
}
