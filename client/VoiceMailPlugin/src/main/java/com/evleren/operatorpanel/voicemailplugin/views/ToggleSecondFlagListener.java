package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleSecondFlagListener extends SelectionAdapter {

	private final VoiceMailView2 panel;

	ToggleSecondFlagListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailView2 panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Reads the current state and writes its inverse, so each click flips column fitting.
		this.panel.setFitColumns(!this.panel.isFitColumns());
	}
}
