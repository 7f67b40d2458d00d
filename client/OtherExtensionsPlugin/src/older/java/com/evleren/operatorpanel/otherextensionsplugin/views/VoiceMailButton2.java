/*
 * Table button with a fixed voice-mail icon and tooltip, shown on a row only when the profile
 * enables voice-mail buttons and the row element is an Extension.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class VoiceMailButton2 extends CustomTableButton {

	private OtherExtensionTable view;

	VoiceMailButton2(OtherExtensionTable view) {
		this.view = view;
	}

	@Override
	public boolean isVisible(Object element) {
		// Both conditions must hold; getImage and getToolTip return the same values for any
		// element, so visibility is the only per-row decision.
		return view.profile.isVoiceMailExtensionButtonEnabled()
				&& element instanceof Extension;
	}

	@Override
	public Image getImage(Object element) {
		return ImageBank.getImage("voiceMail");
	}

	@Override
	public String getToolTip(Object element) {
		return Messages.OtherExtensionMultiCallBox_voice_mail_tooltip;
	}
}
