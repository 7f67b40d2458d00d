/*
 * Menu handler that transfers a single call to another extension when its item is chosen, going
 * through the profile of the call reached via its owning drop listener.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class BlindTransferSelectionAdapter extends SelectionAdapter {

	private TransferDropListener	owner;

	private final Call	call;

	BlindTransferSelectionAdapter(TransferDropListener owner, Call call) {
		this.owner = owner;
		this.call = call;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The arguments match the assisted handler except the trailing false, which selects the
		// blind mode; the channel moves onto the owner's extension.
		owner.owner.call.getProfile().transferAction(call.getLinkedChannelId(),
				"extension", call.getExtension().getExtension(), "extension",
				owner.owner.call.getExtension(), false);
	}
}
