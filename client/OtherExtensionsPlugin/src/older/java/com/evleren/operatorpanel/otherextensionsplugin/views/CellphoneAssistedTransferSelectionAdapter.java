/*
 * Menu handler that transfers a single call when its item is chosen, going through the profile of
 * the call reached via its owning drop listener.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CellphoneAssistedTransferSelectionAdapter extends
		SelectionAdapter {

	private TransferDropListener	owner;

	private final Call	call;

	CellphoneAssistedTransferSelectionAdapter(TransferDropListener owner,
			Call call) {
		this.owner = owner;
		this.call = call;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same as the assisted extension handler except the fourth argument is "cellphone" instead
		// of "extension"; the trailing true keeps the assisted mode.
		owner.owner.call.getProfile().transferAction(call.getLinkedChannelId(),
				"extension", call.getExtension().getExtension(), "cellphone",
				owner.owner.call.getExtension(), true);
	}
}
