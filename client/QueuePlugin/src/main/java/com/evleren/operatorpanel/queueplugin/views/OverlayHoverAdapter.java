/*
 * Sets the detail view's shared hover flag when the pointer enters the settings canvas, and clears
 * it when the pointer leaves. Each change triggers a repaint.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Canvas;

final class OverlayHoverAdapter extends MouseTrackAdapter {

	private QueueDetailView detailView;
	private final Canvas canvas;

	OverlayHoverAdapter(QueueDetailView detailView2, Canvas canvas) {
		this.detailView = detailView2;
		this.canvas = canvas;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		detailView.fontSizeDirty = true;
		canvas.redraw();
	}

	@Override
	public void mouseExit(MouseEvent e) {
		// Leaving also clears the pressed flag, so a press released outside the canvas does not
		// leave the pushed overlay drawn.
		detailView.layoutDirty = false;
		detailView.fontSizeDirty = false;
		canvas.redraw();
	}
}
