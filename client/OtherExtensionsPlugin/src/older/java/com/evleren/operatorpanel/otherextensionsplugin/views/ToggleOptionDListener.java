/*
 * Menu selection handler that flips the table panel's fit-columns setting by reading the current
 * value and setting its opposite.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleOptionDListener extends SelectionAdapter {
	private final ExtensionTablePanel panel;
	
	ToggleOptionDListener(final ExtensionMenuBuilder builder, final ExtensionTablePanel panel) {
		super();
		this.panel = panel;
	}
	
	public final void widgetSelected(SelectionEvent event) {
		// toggle fit columns
		panel.setFitColumns(!panel.isFitColumns());
	}
}
