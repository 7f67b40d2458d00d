/*
 * Forwards a PresenceCanvas dispose event to the static PresenceCanvas.onDispose, together with
 * the canvas given at construction.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class DisposeHandler implements DisposeListener {

	private PresenceCanvas canvas;
	
	DisposeHandler(final PresenceCanvas canvas) {
		this.canvas = canvas;
	}
	
	public final void widgetDisposed(final DisposeEvent de) {
		PresenceCanvas.onDispose(canvas, de);
	}
}
