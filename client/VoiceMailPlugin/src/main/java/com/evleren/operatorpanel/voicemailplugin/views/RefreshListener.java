package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshListener extends SelectionAdapter {

	private final VoiceMailView2 panel;

	RefreshListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailView2 panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Each selection calls normalizeColumns on the panel and does nothing else.
		this.panel.normalizeColumns();
	}
}
