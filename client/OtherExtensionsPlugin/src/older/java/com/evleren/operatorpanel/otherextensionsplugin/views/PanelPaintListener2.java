/*
 * Forwards each paint event to GradientTextCanvas.paintGradient with the canvas given at
 * construction, which does all the drawing.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class PanelPaintListener2 implements PaintListener {
	private GradientTextCanvas panel = null;

	PanelPaintListener2(final GradientTextCanvas panel) {
		this.panel = panel;
	}

	public final void paintControl(final PaintEvent event) {
		GradientTextCanvas.paintGradient(this.panel, event);
	}
}
