package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Click handler for the extension table that calls the clicked extension's voicemail.
 */
final class VoicemailSelectionAdapter extends CustomTableSelectionAdapter {
	private ExtensionTablePanel owner;

	/**
	 * Instantiates a new voicemail selection adapter.
	 * 
	 * @param tablePanel
	 *            the table panel
	 */
	VoicemailSelectionAdapter(ExtensionTablePanel tablePanel) {
		owner = tablePanel;
	}

	/**
	 * A click in column 1 on an extension calls its voicemail from the
	 * selected originating extension.
	 */
	public final void clicked(Object element, int column) {
		// Clicks in other columns, or on anything but an extension, are ignored.
		if (column == 1) {
			if (element instanceof Extension) {
				Extension extenC = (Extension) element;
				Extension toExten = owner.profile
						.getSelectedOriginatingExtension();
				// Without a selected originating extension the click does nothing.
				if (toExten != null) {
					owner.profile.originateToVoicemailAction(
							toExten.getExtension(), extenC.getExtension());
				}
			}
		}
	}
}
