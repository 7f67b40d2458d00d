/*
 * Applies a fixed font size to the extension table panel when a menu item is selected; the size is
 * set at construction, and the menu builder argument is not stored.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Callback that will set the panel table's font.
 */
final class FontSizeListener extends SelectionAdapter {
	private final ExtensionTablePanel panel;
	private final int fontSize;

	FontSizeListener(ExtensionMenuBuilder extensionMenuBuilder, ExtensionTablePanel panel, int fontSize) {
		super();
		this.panel = panel;
		this.fontSize = fontSize;
	}

	public final void widgetSelected(SelectionEvent event) {
		panel.setFontSize(fontSize);
	}
}
