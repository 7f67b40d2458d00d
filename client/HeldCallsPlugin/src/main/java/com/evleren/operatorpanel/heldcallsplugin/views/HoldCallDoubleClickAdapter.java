package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class HoldCallDoubleClickAdapter extends CustomTableSelectionAdapter {
	private HeldCallsView view = null;

	HoldCallDoubleClickAdapter( HeldCallsView parent ) {
		this.view = parent;
	}

	/**
	 * Only left double clicks (mouse button 1) act. The held call is transferred from hold back to the
	 * selected originating extension. Without a selected extension nothing happens.
	 */
	public void doubleClicked( Object element, int mouseButton ) {
		if ( mouseButton == 1 ){
			HeldCall call = (HeldCall)element;
			Extension originating =
					view.controller.getSelectedOriginatingExtension();
			if ( originating != null ){
				view.controller.transferAction(
						call.getId(),
						"hold",
						originating.getExtension(),
						"extension",
						originating.getExtension(),
						false );
			}
		}
	}
}
