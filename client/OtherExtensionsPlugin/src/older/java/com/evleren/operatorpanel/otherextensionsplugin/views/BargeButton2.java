/*
 * Table button that shows a barge icon and tooltip on a row only when the profile enables barge
 * buttons and the table finds a barge call for the row element.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class BargeButton2 extends CustomTableButton {

	private OtherExtensionTable view;

	BargeButton2(OtherExtensionTable view) {
		this.view = view;
	}

	@Override
	public boolean isVisible(Object element) {
		// A null from getBargeCall hides the button, so a row with no barge call shows no icon.
		return view.profile.isBargeExtensionButtonEnabled()
				&& view.getBargeCall(element) != null;
	}

	@Override
	public Image getImage(Object element) {
		return ImageBank.getImage("barge");
	}

	@Override
	public String getToolTip(Object element) {
		return Messages.CallTable_barge_tooltip;
	}
}
