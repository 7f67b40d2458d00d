/*
 * Handles presses on the settings canvas: a press marks the view pressed, redraws it and opens the
 * column menu, and a release clears the flag and redraws.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Canvas;

final class ButtonMouseAdapter extends MouseAdapter
{
	private QueueDetailView view;
	private final Canvas canvas;
	
	ButtonMouseAdapter(QueueDetailView view, Canvas canvas)
	{
		this.view = view;
		this.canvas = canvas;
	}
	
	public final void mouseDown(MouseEvent e)
	{
		this.view.pressed = true;
		this.canvas.redraw();
		
		// The menu opens on mouse down rather than on a full click, right after the pressed state
		// is set and the redraw requested.
		QueueDetailView.openColumnMenu(this.view);
	}
	
	public final void mouseUp(MouseEvent e)
	{
		this.view.pressed = false;
		this.canvas.redraw();
	}
}
