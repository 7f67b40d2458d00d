/*
 * Mouse tracking for a call panel canvas. Entering turns on the gradient header, and hovering
 * inside the preferred bounds shows the tooltip. Leaving clears the hover and pressed flags of
 * every button, and the hover, pressed and highlighted flags of each entry, then repaints.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

/**
 * Resets the tool tip and the hover and pressed state of the canvas and its entries as the
 * mouse enters, hovers over and leaves it.
 */
final class MouseTrackHandler extends MouseTrackAdapter {
	private CallPanelCanvas canvas;

	MouseTrackHandler(CallPanelCanvas canvas) {
		super();
		this.canvas = canvas;
	}

	public final void mouseHover(MouseEvent event) {
		// Hovers outside the preferred bounds leave the tooltip untouched.
		if (canvas.getPreferredBounds().contains(event.x, event.y)) {
			canvas.setToolTipText("");
			canvas.showToolTip(event);
		}
	}

	public final void mouseEnter(MouseEvent event) {
		canvas.setToolTipText("");
		canvas.gradientHeader = true;
		canvas.redraw();
	}

	public final void mouseExit(MouseEvent event) {
		canvas.phoneHover = false;
		canvas.voiceMailHover = false;
		canvas.agentHover = false;
		canvas.dndHover = false;
		canvas.chatHover = false;
		canvas.emailHover = false;
		canvas.phonePressed = false;
		canvas.voiceMailPressed = false;
		canvas.agentPressed = false;
		canvas.dndPressed = false;
		canvas.chatPressed = false;
		canvas.emailPressed = false;
		for (Enumeration enumeration = canvas.entries.elements(); enumeration.hasMoreElements();) {
			CallEntry entry = (CallEntry)enumeration.nextElement();
			entry.hover = false;
			entry.pressed = false;
			entry.highlighted = false;
			// Each entry asks its own owner to redraw, in addition to the canvas redraw that
			// follows.
			entry.owner.redraw();
		}
		canvas.setToolTipText("");
		canvas.gradientHeader = false;
		canvas.redraw();
	}
}
