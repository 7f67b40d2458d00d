/*
 * Mutable holder of an SWT color with public width and height fields that callers may read or
 * change directly.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.graphics.Color;

final class ColorEntry {

	public Color color = null;
	public int width = 0;
	public int height = 0;

	public ColorEntry(final PresenceCanvas view, final Color color, final int width, final int height) {
		super();
		this.color = color;
		this.width = 0;
		this.height = 0;
	}
}
