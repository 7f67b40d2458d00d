/*
 * Flips whether the view paints alternating row backgrounds each time the menu item is selected,
 * reading the current state and setting its opposite.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleAlternateRowsListener extends SelectionAdapter {
	private ViewOptionsMenuBuilder holder;

	ToggleAlternateRowsListener(ViewOptionsMenuBuilder holder) {
		this.holder = holder;
	}

	public final void widgetSelected(SelectionEvent e) {
		this.holder.viewContext.view
				.setAlternateRowBackgroundEnabled(!this.holder.viewContext.view
						.isAlternateRowBackgroundEnabled());
	}
}
