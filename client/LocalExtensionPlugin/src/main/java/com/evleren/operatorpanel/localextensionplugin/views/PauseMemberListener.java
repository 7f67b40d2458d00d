/*
 * A selection handler for one queue member, bound to an extension, a queue name and a member name.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PauseMemberListener extends SelectionAdapter {

	private final Extension extension;
	private final String queueName;
	private final String memberName;
	
	PauseMemberListener(final Extension extension, final String queueName, final String memberName) {
		this.extension = extension;
		this.queueName = queueName;
		this.memberName = memberName;
	}
	
	public final void widgetSelected(final SelectionEvent arg0) {
		
		// No paused check is made here: every selection sends the queue, member and extension
		// number to the shared pause/unpause action.
		extension.getProfile().pauseUnpauseQueueMemberAction(queueName, memberName, extension.getExtension());			
	}
}
