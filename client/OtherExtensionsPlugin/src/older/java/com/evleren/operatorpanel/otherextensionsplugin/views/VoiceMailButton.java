/*
 * Column button that puts a voice mail image and tooltip on extension rows, and appears only when
 * the owning panel's profile enables the voice mail extension button.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

/**
 * A column button for voice mail.
 */
final class VoiceMailButton extends CustomTableButton {
	private ExtensionTablePanel owner;

	/**
	 * Constructs a new column button.
	 */
	VoiceMailButton(final ExtensionTablePanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final boolean isVisible(final Object pObject) {
		// Checked per row: false for rows that aren't an Extension, such as calls, and for every
		// row while the profile setting is off.
		if (!owner.profile.isVoiceMailExtensionButtonEnabled() || !(pObject instanceof Extension)) {
			return false;
		}
		return true;
	}

	@Override
	public final Image getImage(final Object pObject) {
		return ImageBank.getImage("voiceMail");
	}

	@Override
	public final String getToolTip(final Object pObject) {
		return Messages.OtherExtensionMultiCallBox_voice_mail_tooltip;
	}
}
