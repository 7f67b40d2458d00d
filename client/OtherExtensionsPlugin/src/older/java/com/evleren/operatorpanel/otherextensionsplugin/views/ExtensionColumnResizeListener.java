/*
 * On each resize of the extension column, writes the new width into the table's preference store
 * under extensionColumnWidthKey, replacing the earlier value.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ExtensionColumnResizeListener extends
		CustomTableColumnResizeAdapter {
	private OtherExtensionTable view = null;
	ExtensionColumnResizeListener(final OtherExtensionTable view) {
		this.view = view;
	}

	public final void columnResized(final int newWidth) {
		this.view.preferenceStore.setValue(view.extensionColumnWidthKey,
				newWidth);
	}
}
