/*
 * Holds a string with both its clip box and its measured extent. The owner argument is not kept.
 * Tests find boxes by this text: Harness.box matches a box whose primaryLabel text equals a header
 * such as "Reception<100>".
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.widgets.Canvas;

/**
 * A text drawn on a box. width and height are the clip box its layout gives it; textWidth and
 * textHeight are the text's own extent, which the box's computeSize adds up.
 */
class TextLabel {

	public String text = null;
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	public int textWidth = 0;
	public int textHeight = 0;

	TextLabel(final Canvas owner, final String text, final int x, final int y, final int width, final int height,
			final int textWidth, final int textHeight) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.textWidth = textWidth;
		this.textHeight = textHeight;
	}
}
