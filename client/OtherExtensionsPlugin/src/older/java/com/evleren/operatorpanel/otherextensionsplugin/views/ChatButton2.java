/*
 * Table button for the chat action on extension rows. It is shown only when the profile enables
 * chat buttons, takes its icon from the table's chat image helper, and uses the extension's chat
 * status note as its tooltip.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;

import org.eclipse.swt.graphics.Image;

final class ChatButton2 extends CustomTableButton {

	private OtherExtensionTable view;

	ChatButton2(OtherExtensionTable view) {
		this.view = view;
	}

	@Override
	public boolean isVisible(Object element) {
		// Rows whose element is not an Extension never show it; getImage and getToolTip then
		// return null.
		return view.profile.isChatExtensionButtonEnabled()
				&& element instanceof Extension;
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof Extension) {
			return OtherExtensionTable.getChatImage(((Extension) element));
		}
		return null;
	}

	@Override
	public String getToolTip(Object element) {
		if (element instanceof Extension) {
			Extension e = (Extension) element;
			String status = e.getjabberStatus().note;
			// A null or empty note falls back to the generic chat tooltip; for example, a note of
			// "" shows the default text.
			if (status != null && !status.equals("")) {
				return status;
			} else {
				return Messages.OtherExtensionMultiCallBox_chat_tooltip;
			}
		}
		return null;
	}
}
