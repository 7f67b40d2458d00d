package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * One instance per column menu item; each keeps its own column value for the selection handler.
 */
final class ColumnToggleAdapter extends SelectionAdapter {
	private final CallHistoryComposite table;
	private final int column;

	ColumnToggleAdapter(ColumnMenuBuilder builder, CallHistoryComposite table,
			int column) {
		super();
		this.table = table;
		this.column = column;
	}

	/* (non-Javadoc)
	 * @see 
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent) */
	public final void widgetSelected(SelectionEvent event) {
		this.table.setFontSize(this.column);
	}
}
