package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RowHeightListener extends SelectionAdapter {

	private final VoiceMailComposite panel;
	private final int index;

	RowHeightListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailComposite panel, int index) {
		this.panel = panel;
		this.index = index;
	}

	public final void widgetSelected(SelectionEvent e) {
		// The stored index goes to setRowHeight as is; no range check happens here.
		this.panel.setRowHeight(this.index);
	}
}
