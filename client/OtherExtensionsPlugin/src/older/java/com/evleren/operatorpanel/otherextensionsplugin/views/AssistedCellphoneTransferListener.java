package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A context menu listener for an assisted transfer to the cell phone.
 */
final class AssistedCellphoneTransferListener extends SelectionAdapter {
	private final Call call;
	private CallTransferDropHandler owner;

	/**
	 * Construct the assisted transfer to cellphone listener.
	 *
	 * @param pCall
	 *            The call to be transferred.
	 */
	AssistedCellphoneTransferListener(final CallTransferDropHandler owner, final Call pCall) {
		super();
		this.owner = owner;
		call = pCall;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void widgetSelected(final SelectionEvent pEvent) {
		// Assisted counterpart of the cell phone transfer: the linked channel goes to the box
		// extension's cell phone, with the final flag true.
		owner.box.extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
				call.getExtension().getExtension(), "cellphone", owner.box.extension.getExtension(), true);
	}
}
