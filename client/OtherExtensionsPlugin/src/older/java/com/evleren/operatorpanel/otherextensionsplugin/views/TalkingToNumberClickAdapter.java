/*
 * Routes a click to OtherExtensionTable.handleColumnClick with talkingToNameColumn as the column,
 * for button 3 only; any other button returns without action.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class TalkingToNumberClickAdapter extends CustomTableSelectionAdapter {
	private OtherExtensionTable view = null;
	TalkingToNumberClickAdapter(final OtherExtensionTable view) {
		this.view = view;
	}

	public final void clicked(final Object element, final int button) {
		if (button != 3) {
			return;
		}
		OtherExtensionTable.handleColumnClick(view,
				view.talkingToNameColumn, element);
	}
}
