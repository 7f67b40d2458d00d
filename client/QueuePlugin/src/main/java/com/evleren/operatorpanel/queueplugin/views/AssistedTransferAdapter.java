/*
 * Selection handler bound to one target extension and one call, both fixed at construction; on
 * selection it asks the target extension's profile to perform the transfer.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AssistedTransferAdapter extends SelectionAdapter {
	private final Extension extension;
	private final Call call;

	AssistedTransferAdapter(QueueMembersDropAdapter adapter, Extension extension, Call call) {
		this.extension = extension;
		this.call = call;
	}

	/**
	 * Moves the call's linked channel from its extension to this one. The final true is the only
	 * difference from BlindTransferAdapter.
	 */
	public final void widgetSelected(SelectionEvent e) {
		// The source number is read from the call's current extension at selection time; if that
		// extension is null, this line throws NullPointerException.
		this.extension.getProfile().transferAction(this.call.getLinkedChannelId(), "extension",
				this.call.getExtension().getExtension(), "extension", this.extension.getExtension(), true);
	}
}
