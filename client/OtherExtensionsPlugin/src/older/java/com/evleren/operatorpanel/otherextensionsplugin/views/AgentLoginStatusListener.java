/*
 * Menu selection handler that asks the extension's profile to change an agent's login status,
 * passing the extension number and the agent id stored at construction.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AgentLoginStatusListener extends SelectionAdapter {
	private final Extension extension;
	private final String agentId;
	
	AgentLoginStatusListener(Extension extension, String agentId) {
		super();
		this.extension = extension;
		this.agentId = agentId;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		// The extension number string is sent, not the Extension object.
		extension.getProfile().changeAgentLoginStatusAction(extension.getExtension(), agentId);
	}
}
