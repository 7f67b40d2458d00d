/*
 * Header click handler that turns the table's current sort state into a sort order for the
 * extension view.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class SortHeaderSelectionAdapter3 extends
		CustomTableHeaderSelectionAdapter {

	private OtherExtensionTable view;

	SortHeaderSelectionAdapter3(OtherExtensionTable view) {
		this.view = view;
	}

	@Override
	public void headerSelected() {
		// Name column sorted in reverse gives updateSort(0, false); name column in normal order
		// gives (1, true); any other sorting column gives (1, false).
		if (view.table.getSortingColumn() == view.nameColumn && view.table.isSortReversed()) {
			view.extensionView.updateSort(0, false);
		} else if (view.table.getSortingColumn() == view.nameColumn && !view.table.isSortReversed()) {
			view.extensionView.updateSort(1, true);
		} else {
			view.extensionView.updateSort(1, false);
		}
	}

}
