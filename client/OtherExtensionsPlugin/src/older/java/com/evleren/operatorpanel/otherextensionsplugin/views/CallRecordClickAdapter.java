/*
 * Toggles recording on a row's call when the second column is clicked. A call that is recording
 * gets a stop-monitor action, and any other call gets a monitor action; both are keyed by the call
 * id and the call's extension number.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class CallRecordClickAdapter extends CustomTableSelectionAdapter {

	private OtherExtensionTable owner;
	
	CallRecordClickAdapter(OtherExtensionTable owner) {
		this.owner = owner;
		}
	
	public final void clicked(Object object, int column) {
		Call call = OtherExtensionTable.getCallFor(owner, object);
		// Clicks in any other column, or on rows with no call, do nothing.
		if (column != 1 || call == null) return;
		if (call.isRecording()) owner.profile.stopMonitorCallAction(call.getId(), call.getExtension().getExtension()); 
		else owner.profile.monitorCallAction(call.getId(), call.getExtension().getExtension());
		}
	}
