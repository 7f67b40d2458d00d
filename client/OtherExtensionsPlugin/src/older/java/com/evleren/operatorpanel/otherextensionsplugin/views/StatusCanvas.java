/*
 * Double-buffered canvas that paints a colour gradient behind a single line of status text.
 * Setting the text triggers a redraw. onPaint fills the gradient with either a colour derived by
 * the owning panel or the style's own colour, then draws the text at the top-left corner.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

final class StatusCanvas extends Canvas {

	CallBoxStyle style = null;;
	CallPanelCanvas owner;

	String text = ""; //$NON-NLS-1$

	public StatusCanvas(CallPanelCanvas owner, Composite parent, int style,
			CallBoxStyle callBoxStyle) {

		// NO_BACKGROUND skips the erase before painting, so onPaint must cover the whole area
		// itself; double buffering keeps the repaint from flickering.
		super(parent, SWT.NONE | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		this.owner = owner;

		this.style = callBoxStyle;
		addDisposeListener(new EmptyDisposeListener(this));

		addPaintListener(new ChatPaintListener(this));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// redraw only queues a repaint, so the new text appears on the next paint pass.
		redraw();
	}

	void onPaint(PaintEvent event) {
		GC gc = event.gc;
		Rectangle bounds = getBounds();
		// The gradient starts at the parent's left edge so it lines up with the panel
		if (style.useDerivedColor) {
			Color color = owner.deriveColor(style.color);
			gc.setForeground(color);
			gc.setBackground(CallPanelCanvas.BACKGROUND);
			// With the canvas at x=40 in its parent, the gradient begins 40 pixels to its left and
			// spans style.width pixels, so only the part past those 40 pixels shows here.
			gc.fillGradientRectangle(-bounds.x, 0, style.width, bounds.height,
					false);
			gc.setForeground(CallPanelCanvas.FOREGROUND);
			// The derived colour is disposed right after use, while the style's fixed colour in
			// the else branch is left alone.
			color.dispose();
		} else {
			gc.setForeground(style.color);
			gc.setBackground(CallPanelCanvas.BACKGROUND);
			gc.fillGradientRectangle(-bounds.x, 0, style.width, bounds.height,
					false);
			gc.setForeground(CallPanelCanvas.FOREGROUND);
		}
		gc.setForeground(CallPanelCanvas.FOREGROUND);
		// The true flag draws the text transparently over the gradient instead of filling a
		// background box behind it.
		gc.drawText(text, 0, 0, true);
	}

}
