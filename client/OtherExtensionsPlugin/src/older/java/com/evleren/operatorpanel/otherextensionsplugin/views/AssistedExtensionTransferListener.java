package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A context menu listener for an assisted transfer to the extension.
 */
final class AssistedExtensionTransferListener extends SelectionAdapter {
	private final Call call;
	private CallTransferDropHandler owner;

	/**
	 * Construct the assisted transfer to extension listener.
	 *
	 * @param pCall
	 *            The call to be transferred.
	 */
	AssistedExtensionTransferListener(final CallTransferDropHandler owner, final Call pCall) {
		super();
		this.owner = owner;
		call = pCall;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void widgetSelected(final SelectionEvent pEvent) {
		// Same as the blind extension transfer, except the final true requests an assisted
		// transfer of the linked channel to the box's extension.
		owner.box.extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
				call.getExtension().getExtension(), "extension", owner.box.extension.getExtension(), true);
	}
}
