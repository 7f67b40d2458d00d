/*
 * A selection handler bound to one extension and one queue that asks the extension's profile to
 * change the extension's dynamic agent login for that queue.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DynamicAgentLoginListener extends SelectionAdapter {

	private final Extension extension;
	private final Queue queue;
	
	DynamicAgentLoginListener(final Extension extension, final Queue queue) {					
		this.extension = extension;
		this.queue = queue;		
	}
	
	public final void widgetSelected(final SelectionEvent arg0) {

		// Only the queue's name is passed, and it is read when the event fires, not when the
		// listener is built.
		extension.getProfile().changeDynamicAgentLoginStatusAction(extension.getExtension(), queue.getName());
	}	
}
