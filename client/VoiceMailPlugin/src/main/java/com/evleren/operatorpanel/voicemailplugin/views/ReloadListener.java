package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReloadListener extends SelectionAdapter {

	private final VoiceMailView2 panel;

	ReloadListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailView2 panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Each selection resets the panel through restoreDefaults and does nothing else.
		this.panel.restoreDefaults();
	}
}
