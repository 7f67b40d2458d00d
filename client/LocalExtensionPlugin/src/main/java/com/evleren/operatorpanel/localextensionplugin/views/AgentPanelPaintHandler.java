/*
 * Forwards SWT paint events of an AgentPanel to the static AgentPanel.handlePaint together with
 * the panel it was built for.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class AgentPanelPaintHandler implements PaintListener {
	/**
	 * The panel passed to handlePaint on every paint.
	 */
	private AgentPanel view;

	AgentPanelPaintHandler(final AgentPanel view) {
		this.view = view;
	}

	public final void paintControl(final PaintEvent event) {
		// All drawing lives in AgentPanel; this only forwards the paint event.
		AgentPanel.handlePaint(view, event);
	}
}
