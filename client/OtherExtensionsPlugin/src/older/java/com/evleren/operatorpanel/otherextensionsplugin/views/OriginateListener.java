package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.EventListener;

/**
 * A listener that originates a call from the selected originating extension
 * to this extension.
 */
public class OriginateListener implements EventListener {
	final OtherExtensionSingleCallBox owner;

	/**
	 * Originates a call from the selected originating extension to this
	 * extension, if one is selected.
	 */
	public void originateSelected() {
		// Nothing happens unless the profile has an originating extension selected. The call then
		// goes from that extension to this box's extension.
		Extension lThisExtension = owner.extension.getProfile().getSelectedOriginatingExtension();
		if (lThisExtension != null)
			owner.extension.getProfile().originateInsideAction(lThisExtension.getExtension(),
					owner.extension.getExtension(), false);
	}

	OriginateListener(OtherExtensionSingleCallBox box) {
		this.owner = box;
	}

}
