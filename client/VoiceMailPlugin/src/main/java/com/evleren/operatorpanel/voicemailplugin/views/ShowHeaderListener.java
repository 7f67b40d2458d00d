/*
 * A menu action that flips a voice mail panel's table header on or off. Because it goes through
 * setHeaderVisible, each click also saves the new state under the panel's header key.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShowHeaderListener extends SelectionAdapter {

	private final VoiceMailComposite panel;

	ShowHeaderListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailComposite panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Reads the current state and writes its inverse, so each click flips header visibility.
		this.panel.setHeaderVisible(!this.panel.isHeaderVisible());
	}
}
