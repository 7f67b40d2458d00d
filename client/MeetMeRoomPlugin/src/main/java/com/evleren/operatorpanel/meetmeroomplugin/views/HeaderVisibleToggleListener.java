/*
 * Flips the view's header visibility on each selection of the options menu item, reading the
 * current state first and setting its opposite.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class HeaderVisibleToggleListener extends SelectionAdapter {
	private ViewOptionsMenuBuilder holder;

	HeaderVisibleToggleListener(ViewOptionsMenuBuilder holder) {
		this.holder = holder;
	}

	public final void widgetSelected(SelectionEvent e) {
		this.holder.viewContext.view
				.setHeaderVisible(!this.holder.viewContext.view.isHeaderVisible());
	}
}
