/*
 * A header click cycles the sort, checking the current sort column against talkingToNumberColumn:
 * another column gives updateSort(6, false), that column unreversed gives updateSort(6, true),
 * reversed gives updateSort(0, false).
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class TalkTimeHeaderListener extends CustomTableHeaderSelectionAdapter {

	private OtherExtensionTable view = null;
	TalkTimeHeaderListener(final OtherExtensionTable view) {
		this.view = view;
	}

	public final void headerSelected() {
		if (this.view.table.getSortingColumn() == view.talkingToNumberColumn
				&& this.view.table.isSortReversed()) {
			this.view.extensionView.updateSort(0, false);
		} else if (this.view.table.getSortingColumn() == view.talkingToNumberColumn
				&& !view.table.isSortReversed()) {
			this.view.extensionView.updateSort(6, true);
		} else {
			this.view.extensionView.updateSort(6, false);
		}
	}
}
