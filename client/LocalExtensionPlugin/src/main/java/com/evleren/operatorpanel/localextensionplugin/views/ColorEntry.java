package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.graphics.Color;

final class ColorEntry {

	/**
	 * Public mutable fields that callers read and write directly.
	 */
	public Color color = null;
	public int left = 0;
	public int top = 0;

	public ColorEntry(final PresenceCanvas view, final Color color, final int left, final int top) {
		super();
		this.color = color;
		this.left = 0;
		this.top = 0;
	}
}
