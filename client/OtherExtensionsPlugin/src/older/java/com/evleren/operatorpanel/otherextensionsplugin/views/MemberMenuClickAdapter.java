/*
 * Click handler that opens the view's member menu for a clicked extension through a static call,
 * so it holds no reference to the table.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class MemberMenuClickAdapter extends CustomTableSelectionAdapter {

	MemberMenuClickAdapter(OtherExtensionTable view) {
	}

	@Override
	public void clicked(Object target, int data) {
		// Data values other than 1, and targets that are not Extension rows, return without
		// opening anything.
		if (data != 1) {
			return;
		}
		if (!(target instanceof Extension)) {
			return;
		}
		OtherExtensionView.openMemberMenu((Extension) target);
	}

}
