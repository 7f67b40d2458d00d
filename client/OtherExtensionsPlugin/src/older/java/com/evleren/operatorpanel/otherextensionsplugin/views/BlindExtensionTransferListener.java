package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A context menu listener for a blind transfer to the extension.
 */
final class BlindExtensionTransferListener extends SelectionAdapter {
	private final Call call;
	private CallTransferDropHandler owner;

	/**
	 * Construct the blind transfer to extension listener.
	 *
	 * @param pCall
	 *            The call to be transferred.
	 */
	BlindExtensionTransferListener(final CallTransferDropHandler owner, final Call pCall) {
		super();
		this.owner = owner;
		call = pCall;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void widgetSelected(final SelectionEvent pEvent) {
		// Moves the call's linked channel from its current extension to the box's extension. The
		// final false makes it blind, where the assisted listener passes true.
		owner.box.extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
				call.getExtension().getExtension(), "extension", owner.box.extension.getExtension(), false);
	}
}
