/*
 * Tracks mouse presses on the settings canvas through the detail view's pressed flag, which the
 * paint listener turns into the pushed overlay.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Canvas;

final class OverlayMouseAdapter extends MouseAdapter {
	private QueueDetailView detailView;
	private final Canvas canvas;

	OverlayMouseAdapter(QueueDetailView detailView2, Canvas canvas) {
		this.detailView = detailView2;
		this.canvas = canvas;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		detailView.layoutDirty = true;
		canvas.redraw();

		// The canvas is marked for repaint before the menu opens, so the pushed state can appear
		// while the menu is up.
		detailView.showMembersSettingsMenu();
	}

	@Override
	public void mouseUp(MouseEvent e) {
		detailView.layoutDirty = false;
		canvas.redraw();
	}
}
