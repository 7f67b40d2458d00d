/*
 * Table button with a fixed email icon and tooltip, shown on a row only when the profile enables
 * email buttons and the row element is an Extension.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class EmailButton extends CustomTableButton {

	private OtherExtensionTable view;

	EmailButton(OtherExtensionTable view) {
		this.view = view;
	}

	@Override
	public boolean isVisible(Object element) {
		// Both conditions must hold; getImage and getToolTip return the same values for any
		// element, so visibility is the only per-row decision.
		return view.profile.isEmailExtensionButtonEnabled()
				&& element instanceof Extension;
	}

	@Override
	public Image getImage(Object element) {
		return ImageBank.getImage("email");
	}

	@Override
	public String getToolTip(Object element) {
		return Messages.OtherExtensionRow_email_tooltip;
	}
}
