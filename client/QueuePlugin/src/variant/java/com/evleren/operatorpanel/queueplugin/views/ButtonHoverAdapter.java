/*
 * Tracks the mouse entering and leaving the settings canvas. It stores hover state in the view's
 * shared hovered and pressed flags and requests a redraw, so the paint listener draws the matching
 * overlay.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Canvas;

final class ButtonHoverAdapter extends MouseTrackAdapter
{
	private QueueDetailView view;
	private final Canvas canvas;
	
	ButtonHoverAdapter(QueueDetailView view, Canvas canvas)
	{
		this.view = view;
		this.canvas = canvas;
	}
	
	public final void mouseEnter(MouseEvent e)
	{
		this.view.hovered = true;
		this.canvas.redraw();
	}
	
	public final void mouseExit(MouseEvent e)
	{
		// Leaving also clears pressed, so a press dragged off the canvas does not leave the pushed
		// overlay drawn.
		this.view.pressed = this.view.hovered = false;
		this.canvas.redraw();
	}
}
