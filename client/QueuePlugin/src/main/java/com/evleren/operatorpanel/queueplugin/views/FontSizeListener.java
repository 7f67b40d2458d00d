/*
 * Sets the queue view's font size to the value fixed when the listener was built, so each font
 * size menu item gets its own listener.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FontSizeListener extends SelectionAdapter {
	private ColumnMenuBuilder owner;
	private final int fontSize;
	FontSizeListener(ColumnMenuBuilder owner, int fontSize) {
		this.owner = owner;
		this.fontSize = fontSize;
	}
	public void widgetSelected(SelectionEvent e) {
		owner.controller.queueView.setFontSize(fontSize);
	}
}
