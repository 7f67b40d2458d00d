package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * @brief Saves the extension column width to the preferences when the column is resized.
 */
final class ExtensionColumnResizeAdapter extends CustomTableColumnResizeAdapter {
	private CallHistoryComposite panel;

	ExtensionColumnResizeAdapter(CallHistoryComposite panel) {
		this.panel = panel;
	}
	
	/**
	 * Only saves the width under this scope and profile's key. createColumns reads it when the
	 * table is next built.
	 */
	public final void columnResized(int width) {
		// Save column widths to preferences
		this.panel.preferences.setValue(this.panel.extensionColumnWidthKey, width);
	}
}
