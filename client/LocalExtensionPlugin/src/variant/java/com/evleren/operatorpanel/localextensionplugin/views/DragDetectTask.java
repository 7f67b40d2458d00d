/*
 * Wraps a mouse event so that running it passes the event to dragDetect on the owning
 * DragSourceBox's control.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.MouseEvent;

final class DragDetectTask implements Runnable {
	
	private DragSourceBox owner = null;
	private final MouseEvent event;
	
	DragDetectTask(DragSourceBox owner, MouseEvent event) {
		this.owner = owner;
		this.event = event;
	}

	public final void run() {
		owner.control.dragDetect(event);
	}
	
}
