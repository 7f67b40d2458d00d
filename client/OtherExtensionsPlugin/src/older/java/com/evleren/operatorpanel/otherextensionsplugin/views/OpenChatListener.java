/*
 * An SWT listener that, on any event it receives, opens the profile's chat view and then opens a
 * chat tab for the jid it was given.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class OpenChatListener implements Listener {
	private final String jid;

	private ExtensionBoxController owner;

	OpenChatListener(ExtensionBoxController owner, String jid) {
		this.owner = owner;
		this.jid = jid;
	}

	public final void handleEvent(Event event) {
		owner.model.getProfile().openChatView();

		owner.model.getProfile().openChatTab(this.jid, true);
	}
}
