/*
 * A selection handler bound to one extension and one agent login status string, both fixed at
 * construction.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AgentLoginStatusListener extends SelectionAdapter {
	
	private final Extension extension;
	private final String status;
	
	AgentLoginStatusListener(final Extension extension, final String status) {					
		this.extension = extension;
		this.status = status;
	}
	
	public final void widgetSelected(final SelectionEvent arg0) {

		// The selection event is ignored; on every selection the extension number and the stored
		// status go unchanged to the profile's changeAgentLoginStatusAction.
		extension.getProfile().changeAgentLoginStatusAction(extension.getExtension(), status);
	}	
}
