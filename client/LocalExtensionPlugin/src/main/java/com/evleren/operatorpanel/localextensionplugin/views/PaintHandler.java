/*
 * Forwards each PresenceCanvas paint event to the static PresenceCanvas.onPaint, together with the
 * canvas given at construction.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class PaintHandler implements PaintListener {

	private PresenceCanvas canvas;
	
	PaintHandler(final PresenceCanvas canvas) {
		this.canvas = canvas;
	}
    
	public final void paintControl(final PaintEvent pe) {		
		PresenceCanvas.onPaint(canvas, pe);
	}
}
