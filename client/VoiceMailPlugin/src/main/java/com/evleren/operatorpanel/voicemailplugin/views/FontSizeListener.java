package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FontSizeListener extends SelectionAdapter {

	private final VoiceMailComposite panel;
	private final int fontSize;

	FontSizeListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailComposite panel, int fontSize) {
		this.panel = panel;
		this.fontSize = fontSize;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// The stored size goes to setFontSize as is; no range check happens here.
		this.panel.setFontSize(this.fontSize);
	}
}
