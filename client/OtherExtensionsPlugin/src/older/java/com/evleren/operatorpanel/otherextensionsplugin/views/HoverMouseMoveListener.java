/*
 * Keeps each row's hovered flag in step with the mouse: on every move it tests each row's bounds,
 * then redraws that row's own canvas and the owner, with no check for change.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

final class HoverMouseMoveListener implements MouseMoveListener {

	private CallPanelCanvas owner;

	HoverMouseMoveListener(CallPanelCanvas client) {
		owner = client;
	}

	@Override
	public final void mouseMove(MouseEvent e) {
		Enumeration enumeration = owner.entries.elements();
		while (enumeration.hasMoreElements()) {
			CallBoxStyle style = (CallBoxStyle) enumeration.nextElement();
			style.hovered = CallPanelCanvas.getRowBounds(owner, style).contains(e.x, e.y);
			style.canvas.redraw();
		}
		owner.redraw();
	}
}
