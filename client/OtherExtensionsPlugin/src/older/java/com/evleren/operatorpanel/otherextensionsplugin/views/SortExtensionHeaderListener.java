/*
 * A header click cycles the sort: from another column it calls updateSort(2, false); with the
 * extension column already sorting unreversed, updateSort(2, true); when reversed, updateSort(0,
 * false).
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class SortExtensionHeaderListener extends
		CustomTableHeaderSelectionAdapter {

	private OtherExtensionTable view = null;

	SortExtensionHeaderListener(final OtherExtensionTable view) {
		this.view = view;
	}

	public final void headerSelected() {
		if (this.view.table.getSortingColumn() == view.extensionColumn
				&& this.view.table.isSortReversed()) {
			this.view.extensionView
					.updateSort(0, false);
		} else if (this.view.table.getSortingColumn() == view.extensionColumn
				&& !view.table.isSortReversed()) {
			this.view.extensionView.updateSort(2, true);
		} else {
			this.view.extensionView.updateSort(2, false);
		}
	}
}
