/*
 * Passes a click in an extension column cell to OtherExtensionTable.handleColumnClick with the
 * extension column, only for button number 3; other buttons are ignored.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ExtensionColumnClickAdapter extends
		CustomTableSelectionAdapter {
	private OtherExtensionTable view = null;
	ExtensionColumnClickAdapter(final OtherExtensionTable view) {
		this.view = view;
	}

	public final void clicked(final Object element, final int button) {
		if (button != 3) {
			return;
		}
		OtherExtensionTable.handleColumnClick(view,
				view.extensionColumn, element);
	}
}
