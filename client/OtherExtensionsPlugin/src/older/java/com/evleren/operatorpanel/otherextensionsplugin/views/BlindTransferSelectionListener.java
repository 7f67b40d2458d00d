/*
 * When the widget is selected, asks the stored extension's profile to transfer the call's linked
 * channel from the call's extension number to the stored extension's number, with both sides typed
 * as "extension" and false as the last argument.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class BlindTransferSelectionListener extends SelectionAdapter {

	private final Extension extension;
	private final Call call;

	BlindTransferSelectionListener(final TransferDropAdapter owner,
			final Extension extension, final Call call) {
		this.extension = extension;
		this.call = call;
	}

	public final void widgetSelected(final SelectionEvent arg0) {
		// The false flag is the only difference from AttendedTransferSelectionListener.
		extension.getProfile().transferAction(call.getLinkedChannelId(),
				"extension", call.getExtension().getExtension(),
				"extension", extension.getExtension(), false);

	}
}
