/*
 * Menu selection handler that flips the table panel's row line visibility: each click reads the
 * current state and sets its opposite.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleOptionBListener extends SelectionAdapter {
	private final ExtensionTablePanel panel;
	
	ToggleOptionBListener(final ExtensionMenuBuilder builder, final ExtensionTablePanel panel) {
		super();
		this.panel = panel;
	}
	
	public final void widgetSelected(SelectionEvent event) {
		// toggle row lines
		panel.setLinesVisible(!panel.areLinesVisible());
	}
}
