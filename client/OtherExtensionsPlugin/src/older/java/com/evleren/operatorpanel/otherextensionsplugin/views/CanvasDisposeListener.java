/*
 * Forwards the canvas's SWT dispose event to the static CallPanelCanvas.handleDispose, passing the
 * canvas given at construction as the owner.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class CanvasDisposeListener implements DisposeListener {

	private CallPanelCanvas owner;

	CanvasDisposeListener(CallPanelCanvas client) {
		owner = client;
	}

	@Override
	public final void widgetDisposed(DisposeEvent e) {
		CallPanelCanvas.handleDispose(owner, e);
	}
}
