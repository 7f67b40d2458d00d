/*
 * Record button column for member calls, with an image that shows whether each call is being
 * recorded.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class RecordButton extends CustomTableButton {

	private MemberCallsPanel queueTab;

	RecordButton(MemberCallsPanel queueTab) {
		this.queueTab = queueTab;
	}

	@Override
	public boolean isVisible(Object element) {
		// Shown or hidden for every row together, following one profile setting.
		return queueTab.profile.isRecordExtensionButtonEnabled();
	}

	@Override
	public Image getImage(Object element) {
		Call call = (Call) element;
		// Each row's image is chosen from its own call's recording state, so it changes once that
		// state changes and the row is repainted.
		return call.isRecording() ? ImageBank.getImage("recordOn") : ImageBank.getImage("recordOff");
	}

	@Override
	public String getToolTip(Object element) {
		return Messages.QueueView_record_tooltip;
	}

}
