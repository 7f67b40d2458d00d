/*
 * Paints the settings button from the detail view's two flags, which the hover and mouse adapters
 * set.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class SettingsButtonPaintListener implements PaintListener {

	private QueueDetailView detailView;

	SettingsButtonPaintListener(QueueDetailView detailView2) {
		this.detailView = detailView2;
	}

	public void paintControl(PaintEvent event) {
		// The overlay is only drawn while the pointer is over the button. While pressed it uses
		// the push image, otherwise the hover image.
		if (detailView.fontSizeDirty) {
			event.gc.drawImage(detailView.layoutDirty ? ImageBank.getImage("buttonPushOverlay") : ImageBank.getImage("buttonHoverOverlay"), 0, 0);
		}
		// The icon is drawn last, so it sits on top of any overlay, inset by 2 pixels.
		event.gc.drawImage(ImageBank.getImage("tableSettings"), 2, 2);
	}
}
