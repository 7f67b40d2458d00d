package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class PaintHandler2 implements PaintListener {
	private AgentPanel view;

	PaintHandler2(final AgentPanel view) {
		this.view = view;
	}

	public final void paintControl(final PaintEvent event) {
		// All drawing lives in AgentPanel; this only forwards the paint event.
		AgentPanel.handlePaint(view, event);
	}
}
