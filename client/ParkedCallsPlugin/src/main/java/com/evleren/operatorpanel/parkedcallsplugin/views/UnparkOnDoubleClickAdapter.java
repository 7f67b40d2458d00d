/*
 * Unparks a call when its row is double-clicked with mouse button 1, asking the profile to send
 * that lot to the currently selected originating extension.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class UnparkOnDoubleClickAdapter extends CustomTableSelectionAdapter {
	private ParkedCallsView view;
	
	UnparkOnDoubleClickAdapter(ParkedCallsView view) {
		this.view = view;
	}

	@Override
	public void doubleClicked(Object rowData, int button) {
		if (button == 1) {
			ParkedCall parkedCall = (ParkedCall)rowData;
			Extension extension = view.profile.getSelectedOriginatingExtension();
			// With no originating extension selected, the double-click does nothing.
			if (extension != null)
				view.profile.unparkCallAction(extension.getExtension(), parkedCall.getLotNumber());
		}
	}

}
