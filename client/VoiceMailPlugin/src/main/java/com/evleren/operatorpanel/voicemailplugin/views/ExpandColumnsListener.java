/*
 * Selection listener that flips the voice mail panel's column fitting each time it fires.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExpandColumnsListener extends SelectionAdapter {

	/**
	 * Each click both reads and writes this panel's fit flag.
	 */
	private final VoiceMailComposite panel;

	ExpandColumnsListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailComposite panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Reads the current state and writes its inverse, so each click flips column fitting.
		this.panel.setFitColumns(!this.panel.isFitColumns());
	}
}
