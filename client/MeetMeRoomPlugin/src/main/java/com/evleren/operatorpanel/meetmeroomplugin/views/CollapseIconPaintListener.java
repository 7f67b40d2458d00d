/*
 * Paints one image onto an SWT control through the paint event's graphics context. The image is
 * fixed at construction and reused on every repaint, never replaced.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;

/**
 * Draws the image at the control's top-left on every paint. The owner argument is ignored.
 */
final class CollapseIconPaintListener implements PaintListener {
	private final Image image;

	CollapseIconPaintListener(AddNewMeetMeRoomWindow owner, Image image) {
		this.image = image;
	}

	public final void paintControl(PaintEvent e) {
		e.gc.drawImage(this.image, 0, 0);
	}
}
