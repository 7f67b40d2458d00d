/*
 * Menu selection handler that flips the table panel's alternate row background. Each click reads
 * the current setting and writes the inverse, so two clicks restore it.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleOptionCListener extends SelectionAdapter {
	private final ExtensionTablePanel panel;
	
	ToggleOptionCListener(final ExtensionMenuBuilder builder, final ExtensionTablePanel panel) {
		super();
		this.panel = panel;
	}
	
	public final void widgetSelected(SelectionEvent event) {
		// toggle alternate row background
		panel.setAlternateRowBackground(!panel.hasAlternateRowBackground());
	}
}
