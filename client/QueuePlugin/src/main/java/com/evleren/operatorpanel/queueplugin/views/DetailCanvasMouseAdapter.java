package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Canvas;

/**
 * Holds the row-height flag fixed while a mouse button is down on the canvas.
 */
final class DetailCanvasMouseAdapter extends MouseAdapter {
	private MemberDetailView view;
	private final Canvas canvas;

	
	DetailCanvasMouseAdapter(MemberDetailView view, Canvas canvas ) {
		this.view = view;
		this.canvas = canvas;
	}
	
	public final void mouseDown(MouseEvent arg0) {
		// Set the flag and redraw before the font size menu opens, so the repaint already sees the
		// pressed button.
		this.view.rowHeightFixed = true;
		this.canvas.redraw();
		MemberDetailView.showFontSizeMenu( this.view );
	}

	public final void mouseUp(MouseEvent arg0) {
		// Releasing the button always unfixes the height again.
		this.view.rowHeightFixed = false;
		this.canvas.redraw();
	}

}
