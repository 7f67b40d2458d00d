/*
 * Menu selection handler that asks the extension's profile to pause or unpause one named member of
 * one named queue for this extension.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PauseQueueMemberListener extends SelectionAdapter {
	private final Extension extension;
	private final String queueName;
	private final String memberName;
	
	PauseQueueMemberListener(Extension extension, String queueName, String memberName) {
		super();
		this.extension = extension;
		this.queueName = queueName;
		this.memberName = memberName;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		// The argument order is queue name, member name, then extension number.
		extension.getProfile().pauseUnpauseQueueMemberAction(queueName, memberName, extension.getExtension());
	}
}
