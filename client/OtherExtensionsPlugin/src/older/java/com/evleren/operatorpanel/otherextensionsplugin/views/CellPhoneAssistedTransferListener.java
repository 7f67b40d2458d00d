package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CellPhoneAssistedTransferListener extends SelectionAdapter {
	private final Extension extension;
	private final Call call;
	
	CellPhoneAssistedTransferListener(CellphoneTransferDropAdapter owner, 
			Extension extension, Call call) {
		this.extension = extension;
		this.call = call;
	}

	/**{@inheritDoc}*/
	@Override
	public  void widgetSelected(SelectionEvent e) {
		// Transfers from the call's own extension to this extension's cellphone. The final true
		// (assisted) makes it assisted; the blind listener passes false.
		extension.getProfile().transferAction(call.getLinkedChannelId(), 
			"extension", call.getExtension().getExtension(),
			"cellphone", extension.getExtension(), 
			true);
	}
}
