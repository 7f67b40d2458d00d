package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.MouseEvent;

/**
 * Runs a drag-detect check for the listener's canvas with the mouse event of the press; it runs
 * during that press, as SWT detects a drag only while the button is held.
 */
final class DragDetectRunnable implements Runnable
{
	private CanvasMouseListener	view;
	private final MouseEvent	event;

	DragDetectRunnable( CanvasMouseListener listView, MouseEvent event )
	{
		this.view = listView;
		this.event = event;
	}

	/**
	 * Runs on whichever thread executes it; SWT only allows Control.dragDetect on the display
	 * thread.
	 */
	public final void run()
	{
		this.view.canvas.dragDetect( this.event );
	}
}
