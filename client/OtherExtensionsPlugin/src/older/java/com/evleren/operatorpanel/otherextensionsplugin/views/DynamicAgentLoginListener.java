/*
 * Menu selection handler that asks the extension's profile to change the extension's dynamic agent
 * login status for one queue, identified by the queue's name.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DynamicAgentLoginListener extends SelectionAdapter {
	private final Extension extension;
	private final Queue queue;
	
	DynamicAgentLoginListener(Extension extension, Queue queue) {
		super();
		this.extension = extension;
		this.queue = queue;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		// The queue name is read when the item is clicked, not at construction.
		extension.getProfile().changeDynamicAgentLoginStatusAction(extension.getExtension(), queue.getName());
	}
}
