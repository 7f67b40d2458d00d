/*
 * Bridges SWT dispose notifications of an AgentPanel to AgentPanel.handleDispose, passing the
 * panel it was built for with each event.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class AgentPanelDisposeHandler implements DisposeListener {
	/**
	 * The panel handed to handleDispose, fixed at construction.
	 */
	private AgentPanel view;

	AgentPanelDisposeHandler(final AgentPanel view) {
		this.view = view;
	}

	public final void widgetDisposed(final DisposeEvent event) {
		// Cleanup for the widget lives in AgentPanel; this only forwards the event.
		AgentPanel.handleDispose(view, event);
	}
}
