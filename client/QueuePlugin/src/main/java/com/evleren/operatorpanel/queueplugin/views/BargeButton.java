/*
 * Defines the barge column button in the member calls table: a fixed image and tooltip, shown on
 * every row or on none.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class BargeButton extends CustomTableButton {

	private MemberCallsPanel queueTab;

	BargeButton(MemberCallsPanel queueTab) {
		this.queueTab = queueTab;
	}

	@Override
	public boolean isVisible(Object element) {
		// Visibility ignores the row element and follows one profile-wide setting.
		return queueTab.profile.isBargeExtensionButtonEnabled();
	}

	@Override
	public Image getImage(Object element) {
		return ImageBank.getImage("barge");
	}

	@Override
	public String getToolTip(Object element) {
		return Messages.QueueView_barge_tooltip;
	}

}
