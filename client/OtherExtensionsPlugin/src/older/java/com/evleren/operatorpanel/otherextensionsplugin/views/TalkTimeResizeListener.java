/*
 * On each resize, stores the new width in the table's preference store under
 * talkingToNumberColumnWidthKey, overwriting the previous value.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class TalkTimeResizeListener extends
		CustomTableColumnResizeAdapter {
	private OtherExtensionTable view = null;
	TalkTimeResizeListener(final OtherExtensionTable view) {
		this.view = view;
	}

	public final void columnResized(final int newWidth) {
		this.view.preferenceStore.setValue(view.talkingToNumberColumnWidthKey,
				newWidth);
	}
}
