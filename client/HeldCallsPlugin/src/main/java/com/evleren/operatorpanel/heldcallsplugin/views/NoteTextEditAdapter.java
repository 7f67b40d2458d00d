/*
 * Sends an edited note for a held call to the controller, tagged with the call id and the selected
 * originating extension.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.customtable.adapters.CustomTableTextEditAdapter;

final class NoteTextEditAdapter extends CustomTableTextEditAdapter {
	private HeldCallsView view = null;

	NoteTextEditAdapter( HeldCallsView parent ){
		this.view = parent;
	}

	public void edited(Object element, String modifiedText) {
		HeldCall call = (HeldCall)element;

		Extension originatingExtension =
				view.controller.getSelectedOriginatingExtension();
		
		// Without a selected originating extension the edit is dropped. Otherwise the surrounding
		// spaces are trimmed, so "  call back " is stored as "call back".
		if ( originatingExtension != null ){
			view.controller.setHeldCallNoteAction(
					call.getId(), originatingExtension.getExtension(), modifiedText.trim() );
		}
	}
}
