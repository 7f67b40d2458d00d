/*
 * Menu handler that transfers a single call to another extension when its item is chosen, going
 * through the profile of the call reached via its owning drop listener.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AssistedTransferSelectionAdapter extends SelectionAdapter {

	private TransferDropListener	owner;

	private final Call	call;

	AssistedTransferSelectionAdapter(TransferDropListener owner, Call call) {
		this.owner = owner;
		this.call = call;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Moves this call's linked channel off its own extension onto the owner's extension; the
		// trailing true is the only argument that differs from the blind handler.
		owner.owner.call.getProfile().transferAction(call.getLinkedChannelId(),
				"extension", call.getExtension().getExtension(), "extension",
				owner.owner.call.getExtension(), true);
	}
}
