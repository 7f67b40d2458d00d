/*
 * Forwards a menu selection to the panel's normalizeColumns, keeping only the panel reference
 * given at construction.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NormalizeColumnsListener extends SelectionAdapter {

	private final VoiceMailComposite panel;

	NormalizeColumnsListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailComposite panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		this.panel.normalizeColumns();
	}
}
