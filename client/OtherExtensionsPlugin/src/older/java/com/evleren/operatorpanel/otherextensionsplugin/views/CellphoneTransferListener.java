package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A context menu listener for transferring to your cell phone.
 */
final class CellphoneTransferListener extends SelectionAdapter {
	private final Call call;
	private CallTransferDropHandler owner;

	/**
	 * Construct the transfer to cellphone listener.
	 *
	 * @param pCall
	 *            The call to be transferred.
	 */
	CellphoneTransferListener(final CallTransferDropHandler owner, final Call pCall) {
		super();
		this.owner = owner;
		this.call = pCall;
	}

	@Override
	public final void widgetSelected(final SelectionEvent pEvent) {
		// Sends the call's linked channel to the cell phone of the box's extension without
		// assistance (final argument false).
		owner.box.extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
				call.getExtension().getExtension(), "cellphone", owner.box.extension.getExtension(), false);
	}
}
