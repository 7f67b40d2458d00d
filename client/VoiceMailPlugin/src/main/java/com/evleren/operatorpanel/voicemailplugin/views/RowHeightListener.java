package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RowHeightListener extends SelectionAdapter {

	private final VoiceMailComposite panel;
	private final int rowHeight;

	RowHeightListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailComposite panel, int rowHeight) {
		this.panel = panel;
		this.rowHeight = rowHeight;
	}

	public final void widgetSelected(SelectionEvent e) {
		// The stored height goes to setRowHeight as is; no range check happens here.
		this.panel.setRowHeight(this.rowHeight);
	}
}
