package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * One instance per font size menu item; each keeps its own font size for the selection handler.
 */
final class FontSizeListener extends SelectionAdapter {
	private final CallHistoryComposite table;
	private final int fontSize;

	FontSizeListener(ColumnMenuBuilder builder, CallHistoryComposite table,
			int fontSize) {
		super();
		this.table = table;
		this.fontSize = fontSize;
	}

	/* (non-Javadoc)
	 * @see 
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent) */
	public final void widgetSelected(SelectionEvent event) {
		this.table.setFontSize(this.fontSize);
	}
}
