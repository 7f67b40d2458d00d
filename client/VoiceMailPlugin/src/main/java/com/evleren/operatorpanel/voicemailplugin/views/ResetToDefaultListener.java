/*
 * Forwards a menu selection to the panel's restoreDefaults, keeping only the panel reference given
 * at construction.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetToDefaultListener extends SelectionAdapter {

	private final VoiceMailComposite panel;

	ResetToDefaultListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailComposite panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		this.panel.restoreDefaults();
	}
}
