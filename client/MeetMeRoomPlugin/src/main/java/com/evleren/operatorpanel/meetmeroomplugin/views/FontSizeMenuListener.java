/*
 * Radio-item handler from the view options menu that applies the point size captured when the item
 * was built, so the 12pt item calls setFontSize(12).
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FontSizeMenuListener extends SelectionAdapter {

	private ViewOptionsMenuBuilder owner;
	private final int fontSize;

	FontSizeMenuListener(ViewOptionsMenuBuilder owner, int value) {
		super();
		this.owner = owner;
		this.fontSize = value;
	}

	public final void widgetSelected(SelectionEvent event) {
		owner.viewContext.view.setFontSize(fontSize);
	}
}
