package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.MouseEvent;

/**
 * Runs a drag-detect check for the listener's canvas with a mouse event captured earlier, so the
 * check can be posted to the display thread and run later.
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
