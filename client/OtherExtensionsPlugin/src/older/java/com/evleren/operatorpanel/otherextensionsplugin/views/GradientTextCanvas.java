/*
 * Double-buffered canvas that draws a text label over its slice of the owning call box's gradient.
 * Paint and dispose are handled by listener classes that are given this canvas. Painting reads the
 * owner's gradient, highlight flag and shared colours, so the canvas blends with the box around
 * it.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

final class GradientTextCanvas extends Canvas {

	CallBoxWidget view;
	String text = ""; //default textValue
	
	public GradientTextCanvas(CallBoxWidget view, Composite parent, int style) {
		// The style argument is ignored. With NO_BACKGROUND, nothing is cleared before painting,
		// so the paint code is the only thing filling the area.
		super(parent, SWT.NULL | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		this.view = view;
		
		addDisposeListener(new PanelDisposeListener2(this)); 	
		addPaintListener(new PanelPaintListener2(this));
		}
	
	public final String getText() { return text;}
	/**
	 * redraw queues a repaint so that the new text is drawn.
	 */
	public final void setText(String text) { this.text = text; redraw(); }
	
	// paints the owner's gradient shifted by this canvas' position, darkened when highlighted, then the text
	static void paintCanvas(GradientTextCanvas canvas, PaintEvent event) {
		GC gc = event.gc;
		Rectangle bounds = canvas.getBounds();
		if (canvas.view.gradient != null) {
			gc.setForeground(CallBoxWidget.gradientStartColor);
			if (canvas.view.highlighted) {
				// Each channel is darkened by highlightOffset and clamped at 0. With red 30 and an
				// offset of 40, red becomes 0 rather than -10, which the SWT Color constructor
				// would reject.
				int red = canvas.view.gradient.color.getRed() - CallBoxWidget.highlightOffset;
				int green = canvas.view.gradient.color.getGreen() - CallBoxWidget.highlightOffset;
				int blue = canvas.view.gradient.color.getBlue() - CallBoxWidget.highlightOffset;
				Color color = new Color(Display.getCurrent(), red > 0 ? red : 0, green > 0 ? green : 0, blue > 0 ? blue : 0);
				gc.setBackground(color);
				// Drawing at minus the canvas's own position lines this slice up with the gradient
				// spread across the whole box.
				gc.fillGradientRectangle(-bounds.x, -bounds.y, canvas.view.gradient.width, canvas.view.gradient.height, true);
				// A new darkened Color is made on every highlighted paint, so it is disposed right
				// after use.
				color.dispose();
			} else {
				gc.setBackground(canvas.view.gradient.color);
				gc.fillGradientRectangle(-bounds.x, -bounds.y, canvas.view.gradient.width, canvas.view.gradient.height, true);
				}
			}
		gc.setForeground(CallBoxWidget.textColor);
		gc.drawText(canvas.text, 0, 0, true);
		}
	
	}
