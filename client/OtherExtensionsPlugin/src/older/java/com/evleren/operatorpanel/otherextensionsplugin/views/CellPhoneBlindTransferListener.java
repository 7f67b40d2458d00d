/*
 * Handles a selection by asking the target extension's profile to blind-transfer the call's linked
 * channel from the call's own extension number to the target extension's cellphone.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CellPhoneBlindTransferListener extends SelectionAdapter {
	/**
	 * Target of the transfer; its profile issues the request and its extension number is given as
	 * the cellphone destination.
	 */
	private final Extension extension;
	/**
	 * Call being moved; supplies the linked channel id and the source extension number.
	 */
	private final Call call;
	
	CellPhoneBlindTransferListener(CellphoneTransferDropAdapter owner, 
			Extension extension, Call call) {
		this.extension = extension;
		this.call = call;
	}

	/**{@inheritDoc}*/
	@Override
	public  void widgetSelected(SelectionEvent e) {
		// Same transfer as the assisted listener except for the final false, which makes it blind.
		extension.getProfile().transferAction(call.getLinkedChannelId(), 
				"extension", call.getExtension().getExtension(),
				"cellphone", extension.getExtension(), false);
	}
}
