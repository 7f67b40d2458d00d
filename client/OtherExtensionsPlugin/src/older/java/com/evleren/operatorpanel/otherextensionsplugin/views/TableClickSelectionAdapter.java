/*
 * Table click handler that runs the panel's action handler when a cell in column index 3 is
 * clicked, passing the panel's extensionColumn and the clicked row element.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class TableClickSelectionAdapter extends CustomTableSelectionAdapter {

	private ExtensionTablePanel panel;

	TableClickSelectionAdapter(ExtensionTablePanel otPanel) {
		panel = otPanel;
	}

	/**
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter#clicked(Object,
	 *      int)
	 */
	@Override
	public final void clicked(Object element, int columnIndex) {
		if (columnIndex == 3) {
			ExtensionTablePanel.handleActionClick(panel, panel.extensionColumn, element);
		}
	}
}
