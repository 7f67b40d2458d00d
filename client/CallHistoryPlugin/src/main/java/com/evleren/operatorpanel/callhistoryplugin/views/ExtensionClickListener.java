/*
 * Opens the call history composite's option menu for the extension column when a cell in it is
 * clicked with the right mouse button, passing the clicked row object along.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * @brief Shows an option menu when the column is clicked using the right mouse button.
 */
final class ExtensionClickListener extends CustomTableSelectionAdapter {
	/**
	 * Composite that owns the extension column and shows the menu.
	 */
	private CallHistoryComposite panel;

	ExtensionClickListener(CallHistoryComposite panel) {
		this.panel = panel;
	}
	
	@Override
	public final void clicked(Object element, int button) {
		// Only recognizes right button clicks
		if (button != 3) {
			// SWT numbers the right mouse button 3; clicks with any other button are left
			// unhandled.
			return;
		}

		// Show option menu
		this.panel.showOptionMenu(this.panel.extensionColumn, element);
	}
}
