/*
 * Paints the given image at the control's top-left corner on each repaint; the image must stay
 * undisposed while the control can still paint.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;

final class PopupImagePainter implements PaintListener {
	private final Image image;
	PopupImagePainter(IncomingMessagePopup owner, Image image) {
		this.image = image;
	}
	
	public void paintControl(PaintEvent e) {
		e.gc.drawImage(this.image, 0, 0);
	}
}
