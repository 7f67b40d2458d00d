/*
 * Toggles call monitoring when the monitor cell of a member call row is clicked. The profile
 * action sent depends on whether the call is already recording.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class MonitorButtonListener extends CustomTableSelectionAdapter {

	private MemberCallsPanel queueTab;

	MonitorButtonListener(MemberCallsPanel queueTab) {
		this.queueTab = queueTab;
	}

	@Override
	public void clicked(Object element, int index) {
		Call call = (Call) element;

		// Only clicks in column index 1 react; clicks elsewhere in the row are ignored.
		if (index == 1) {
			if (call.isRecording()) {
				queueTab.profile.stopMonitorCallAction(call.getId(), queueTab.extension.getExtension());
			} else {
				queueTab.profile.monitorCallAction(call.getId(), queueTab.extension.getExtension());
			}
		}
	}
}
