/*
 * Click handler that starts a chat with the clicked extension through the table's profile.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ChatClickAdapter extends CustomTableSelectionAdapter {

	private OtherExtensionTable view;

	ChatClickAdapter(OtherExtensionTable view) {
		this.view = view;
	}

	@Override
	public void clicked(Object target, int data) {

		// Only a data value of 1 acts; any other value, and any target that is not an Extension,
		// is ignored.
		if (data != 1) {
			return;
		}

		if (target instanceof Extension) {
			view.profile.chatAction(((Extension) target).getExtension());
		}
	}
}
