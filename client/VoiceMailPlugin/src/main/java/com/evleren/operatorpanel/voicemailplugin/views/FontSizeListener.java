package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FontSizeListener extends SelectionAdapter {

	private final VoiceMailComposite panel;
	private final int index;

	FontSizeListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailComposite panel, int index) {
		this.panel = panel;
		this.index = index;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// The stored index goes to setFontSize as is; no range check happens here.
		this.panel.setFontSize(this.index);
	}
}
