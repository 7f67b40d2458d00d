/*
 * Forwards each SWT paint event for the canvas to the static CallPanelCanvas.handlePaint, passing
 * the canvas given at construction.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class CanvasPaintListener implements PaintListener {

	private CallPanelCanvas owner;

	CanvasPaintListener(CallPanelCanvas canvas) {
		owner = canvas;
	}

	@Override
	public final void paintControl(PaintEvent e) {
		CallPanelCanvas.handlePaint(owner, e);
	}
}
