/*
 * Menu selection handler that calls normalizeColumns on the table panel; the builder argument is
 * not stored.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InvokePanelActionListener extends SelectionAdapter {
	private final ExtensionTablePanel panel;
	
	InvokePanelActionListener(final ExtensionMenuBuilder builder, final ExtensionTablePanel panel) {
		super();
		this.panel = panel;
	}
	
	public final void widgetSelected(SelectionEvent event) {
		panel.normalizeColumns();
	}
}
